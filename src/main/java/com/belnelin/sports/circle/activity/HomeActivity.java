/*
 * Hosts the circle screen, in which two tabs swap MyCircleActivity and RecommendCircleActivity
 * fragments in and out of one container. onCreate shows the my-circle fragment. Each onStart runs
 * init, which binds the views and asks the server whether the stored user may create a circle,
 * then shows or hides the create icon to match. Tab clicks replace the fragment and swap the two
 * tabs' backgrounds and text colours. Both fragment instances are created once per activity and
 * reused on every switch.
 */
package com.belnelin.sports.circle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends FragmentActivity implements View.OnClickListener
{
	RelativeLayout back;
	ImageView iv_newquan;
	ImageView cycle_bianjiImageView;
	TextView tva_circle;
	TextView tvb_circle;
	/**
	 * Reused across tab switches, so switching back re-attaches the same instance and triggers its
	 * onStart fetch again.
	 */
	MyCircleActivity mycircle = new MyCircleActivity( );
	RecommendCircleActivity recommendcircle = new RecommendCircleActivity( );

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.circle_home_activity );
		setDefaultFragment( );
	}

	@Override
	protected void onStart( )
	{
		// init runs before super.onStart on every start, so the create-circle check and the
		// listener binding repeat each time the screen returns.
		init( );
		super.onStart( );
	}

	public void init( )
	{
		back = (RelativeLayout) findViewById( R.id.rl_mycircle_back );
		back.setOnClickListener( this );
		iv_newquan = (ImageView) findViewById( R.id.iv_mycircle_tianjia );

		String url = getString( R.string.ip ) + "/circleMobileController/isCreateCircle.do";
		AsyncHttpClient client = new AsyncHttpClient( );
		RequestParams params = new RequestParams( );
		// Falls back to an empty string when no "userid" has been stored under "log".
		String userId = getSharedPreferences( "log" , MODE_PRIVATE ).getString( "userid" , "" );
		params.put( "userId" , userId );
		client.post( url , params , new AsyncHttpResponseHandler( )
		{

			@Override
			public void onSuccess( int statusCode , Header[] headers , byte[] responseBody )
			{
				String string = new String( responseBody );
				try
				{
					// The response's "object" field is compared as a string with "0": only that
					// value shows the create icon, and any other value hides it.
					if( new JSONObject( string ).get( "object" ).toString( ).equals( "0" ) )
					{
						iv_newquan.setVisibility( View.VISIBLE );

						// This listener is attached only when the server allows creation, and it
						// replaces the one set further down.
						iv_newquan.setOnClickListener( new View.OnClickListener( )
						{

							@Override
							public void onClick( View v )
							{
								Intent itnewcircle = new Intent( HomeActivity.this , NewCircleActivity.class );
								startActivity( itnewcircle );
							}
						} );
					} else
					{
						iv_newquan.setVisibility( View.GONE );
					}
				}
				catch( JSONException e )
				{
					// A missing "object" key or a body that is not JSON ends up here and leaves
					// the icon's visibility unchanged.
					e.printStackTrace( );
				}

			}

			// On a network failure the icon keeps whatever visibility it already has.
			@Override
			public void onFailure( int statusCode , Header[] headers , byte[] responseBody , Throwable error )
			{

			}
		} );

		// Attached synchronously, so a visible icon opens NewCircleActivity even before the server
		// answers.
		iv_newquan.setOnClickListener( new View.OnClickListener( )
		{

			@Override
			public void onClick( View v )
			{
				Intent itnewcircle = new Intent( HomeActivity.this , NewCircleActivity.class );
				startActivity( itnewcircle );
			}
		} );
		tvb_circle = (TextView) findViewById( R.id.tvb_mycircle );
		tvb_circle.setOnClickListener( HomeActivity.this );
		tva_circle = (TextView) findViewById( R.id.tva_mycircle );
		tva_circle.setOnClickListener( this );

	}

	@SuppressLint( "NewApi" )
	private void setDefaultFragment( )
	{
		FragmentManager fm = getSupportFragmentManager( );
		FragmentTransaction transaction = fm.beginTransaction( );
		// replace removes whatever fragment the container holds before adding mycircle.
		transaction.replace( R.id.framelayout_circle , mycircle );
		transaction.commit( );
	}

	@Override
	public void onClick( View v )
	{
		switch( v.getId( ) )
		{
			case R.id.rl_mycircle_back:
				HomeActivity.this.finish( );
				break;
			case R.id.tva_mycircle:
				// Selecting the first tab shows mycircle and gives this tab white text while the
				// other tab's text turns green.
				getSupportFragmentManager( ).beginTransaction( ).replace( R.id.framelayout_circle , mycircle ).commit( );
				tva_circle.setBackgroundResource( R.drawable.a8 );
				tvb_circle.setBackgroundResource( R.drawable.rbb_false );
				tva_circle.setTextColor( getResources( ).getColor( R.color.white_color ) );
				tvb_circle.setTextColor( getResources( ).getColor( R.color.green_color ) );
				break;

			case R.id.tvb_mycircle:
				// This is the mirror of the case above: recommendcircle is shown and the text
				// colours swap.
				getSupportFragmentManager( ).beginTransaction( ).replace( R.id.framelayout_circle , recommendcircle ).commit( );
				tva_circle.setBackgroundResource( R.drawable.rba_false );
				tvb_circle.setBackgroundResource( R.drawable.rbb_true );
				tva_circle.setTextColor( getResources( ).getColor( R.color.green_color ) );
				tvb_circle.setTextColor( getResources( ).getColor( R.color.white_color ) );
				break;
		}
	}

}
