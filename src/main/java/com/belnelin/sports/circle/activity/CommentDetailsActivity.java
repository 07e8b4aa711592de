/*
 * Shows one comment of a circle together with the replies to it. init takes the circle and the
 * comment from the launching intent's "aa" and "bb" extras, fills the header views and starts the
 * image loads. onStart then posts both ids to the server and, when the response's success flag is
 * set, builds the reply adapter and the count label. Because init runs from onCreate before the
 * first onStart, mobile and comment are set before getInfo reads their ids. Tapping the
 * add-comment text passes the same two objects on to AddCommentsActivity.
 */
package com.belnelin.sports.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.circle.adapter.CommentDetailsAdapter;
import com.belnelin.sports.circle.mobile.CircleInfoMobile;
import com.belnelin.sports.circle.mobile.CircleMsgMobile;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.view.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class CommentDetailsActivity extends Activity implements View.OnClickListener
{
	RelativeLayout rl_back;
	TextView title;
	TextView tv_addcomment;

	ListViewForScrollView listview_commentdetails;

	CommentDetailsAdapter adapter;

	/**
	 * Replaced as a whole on each successful fetch and shared with the adapter built from it.
	 */
	List<CircleMsgMobile> replyList;
	TextView tv_commentnumbers;
	TextView tv_name;
	TextView tv_date;
	TextView tv_title;
	ImageView head;
	ImageView iv_pic;

	/**
	 * Shared loader instance; displayImageOptions is applied only to the avatar, and the comment
	 * picture uses the loader's defaults.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance( );
	DisplayImageOptions displayImageOptions = ImageLoaderOption.build( );

	/**
	 * Both objects are set only in init from the intent extras, so the launching intent must carry
	 * both for init and getInfo to work.
	 */
	CircleMsgMobile comment;
	CircleInfoMobile mobile;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.circle_commentdetails_activity );
		init( );

	}

	@Override
	protected void onStart( )
	{
		super.onStart( );
		// Fetching here rather than in onCreate reloads the replies each time the activity returns
		// to the foreground, for example after AddCommentsActivity closes.
		getInfo( );
	}

	private void getInfo( )
	{

		String url = getString( R.string.ip ) + "/circleMobileController/circleCommentsUser.do";
		AsyncHttpClient client = new AsyncHttpClient( );
		RequestParams params = new RequestParams( );
		// The circle id and the parent comment id together select which replies the server
		// returns.
		params.put( "circleId" , mobile.getId( ) );
		params.put( "pId" , comment.getId( ) );
		client.post( url , params , new AsyncHttpResponseHandler( )

		{

			@Override
			public void onSuccess( int statusCode , Header[] headers , byte[] responseBody )
			{
				String string = new String( responseBody );
				MessageMobile msg = new Gson( ).fromJson( string , MessageMobile.class );
				if( msg.getSuccess( ) )
				{
					// Re-serialising msg.getObject() and parsing it with a TypeToken gives a typed
					// List<CircleMsgMobile>, whatever form the first parse left that payload in.
					replyList = new Gson( ).fromJson( new Gson( ).toJson( msg.getObject( ) ) , new TypeToken<List<CircleMsgMobile>>( )
					{
					}.getType( ) );
					// A new adapter is built on every fetch, and the parent comment is passed in
					// along with its replies.
					adapter = new CommentDetailsAdapter( CommentDetailsActivity.this , comment , replyList );
					listview_commentdetails.setAdapter( adapter );
					// The count is the list size, so three replies end the label with "(3)".
					tv_commentnumbers.setText( "评论 (" + replyList.size( ) + ")" );
				}
			}

			// A network failure changes nothing, so the list and the count keep whatever the last
			// successful fetch set.
			@Override
			public void onFailure( int statusCode , Header[] headers , byte[] responseBody , Throwable error )
			{
			}
		} );

	}

	public void init( )
	{
		rl_back = (RelativeLayout) findViewById( R.id.rl_back_public_title_info );
		rl_back.setOnClickListener( this );

		title = (TextView) findViewById( R.id.tv_title_public_title_info );
		title.setText( "详情" );
		tv_addcomment = (TextView) findViewById( R.id.tv_tianjiaPL_plxq );
		tv_addcomment.setOnClickListener( this );
		listview_commentdetails = (ListViewForScrollView) findViewById( R.id.listview_xq );

		mobile = (CircleInfoMobile) getIntent( ).getSerializableExtra( "aa" );
		comment = (CircleMsgMobile) getIntent( ).getSerializableExtra( "bb" );
		tv_commentnumbers = (TextView) findViewById( R.id.tv_PLXQ_commentnumbers );
		tv_name = (TextView) findViewById( R.id.tv_xq_name );
		tv_date = (TextView) findViewById( R.id.tv_xq_date );
		tv_title = (TextView) findViewById( R.id.tv_xq_name2 );

		tv_name.setText( comment.getNickname( ) );
		tv_date.setText( comment.getCreateTime( ) );
		tv_title.setText( comment.getContent( ) );

		head = (ImageView) findViewById( R.id.iv_xq_touxiang );
		iv_pic = (ImageView) findViewById( R.id.iv_xq_datu );
		// The avatar uses the shared options, while the picture below is loaded with defaults.
		imageLoader.displayImage( comment.getPicPath( ) , head , displayImageOptions );
		imageLoader.displayImage( comment.getCommentPic( ) , iv_pic );

	}

	@Override
	public void onClick( View v )
	{
		switch( v.getId( ) )
		{
			case R.id.rl_back_public_title_info:
				this.finish( );
				break;
			case R.id.tv_tianjiaPL_plxq:
				Intent intent = new Intent( CommentDetailsActivity.this , AddCommentsActivity.class );
				Bundle b = new Bundle( );
				b.putSerializable( "aa" , mobile );
				intent.putExtras( b );
				// putExtras merges into the intent's existing extras, so both the "aa" and the
				// "bb" entries reach the started activity.
				Bundle bb = new Bundle( );
				bb.putSerializable( "bb" , comment );
				intent.putExtras( bb );
				// This activity takes no action on the result, so the refreshed reply list comes
				// from getInfo running again in onStart.
				startActivityForResult( intent , 222 );
				break;
		}
	}

}
