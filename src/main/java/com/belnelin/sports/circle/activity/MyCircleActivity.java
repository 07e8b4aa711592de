/*
 * A fragment that lists the circles belonging to the stored user. onCreateView inflates the list
 * and wires item clicks to open CircleDetailsActivity, passing the tapped circle under "aa" and a
 * "status" extra of 2. Each onStart fetches myCircle.do again. On a successful response it
 * rebuilds the list and the adapter and hides the hint text; when the server reports failure it
 * shows the hint instead.
 */
package com.belnelin.sports.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.circle.adapter.MyCircleAdapter;
import com.belnelin.sports.circle.mobile.CircleInfoMobile;
import com.belnelin.sports.common.MessageMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyCircleActivity extends Fragment
{

	ListView listview_mycircle;
	private MyCircleAdapter adapter;
	List<CircleInfoMobile> circleList;
	private String userId;
	List<Integer> deletelist;
	TextView tv_hind;
	View view;

	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		// With a null parent and attachToRoot false, the inflated root is not attached here, and
		// the fragment manager adds it to its container later.
		view = inflater.inflate( R.layout.circle_mycircle_activity , null , false );
		tv_hind = (TextView) view.findViewById( R.id.tv_hind_speak );
		listview_mycircle = (ListView) view.findViewById( R.id.list_mycircle );
		listview_mycircle.setOnItemClickListener( new AdapterView.OnItemClickListener( )
		{

			@Override
			public void onItemClick( AdapterView<?> parent , View view , int position , long id )
			{
				Intent itcircledetails = new Intent( getActivity( ) , CircleDetailsActivity.class );
				Bundle bundle = new Bundle( );
				// Rows exist only after an adapter is set on circleList, so position always indexes
				// that list.
				bundle.putSerializable( "aa" , circleList.get( position ) );
				itcircledetails.putExtras( bundle );
				// The value 2 travels alongside the circle so the details screen can tell which
				// entry path opened it.
				itcircledetails.putExtra( "status" , 2 );
				startActivity( itcircledetails );

			}
		} );
		return view;
	}

	@Override
	public void onStart( )
	{
		super.onStart( );
		// Running the fetch in onStart reloads the list each time the fragment becomes visible,
		// including when the host switches back to this tab.
		getMyCircleInfo( );
	}

	private void getMyCircleInfo( )
	{
		String url = getString( R.string.ip ) + "/circleMobileController/myCircle.do";
		RequestParams params = new RequestParams( );
		AsyncHttpClient client = new AsyncHttpClient( );
		// Falls back to an empty userId when the "log" preferences hold no "userid".
		userId = getActivity( ).getSharedPreferences( "log" , getActivity( ).MODE_PRIVATE ).getString( "userid" , "" );
		params.put( "userId" , userId );
		client.post( url , params , new AsyncHttpResponseHandler( )
		{

			@Override
			public void onSuccess( int statusCode , Header[] headers , byte[] responseBody )
			{
				String str = new String( responseBody );

				MessageMobile msg = new Gson( ).fromJson( str , MessageMobile.class );

				if( msg.getSuccess( ) )
				{
					// The round trip through JSON turns the generic payload into a typed list, in
					// the same way the other screens do.
					List<CircleInfoMobile> loadedList = new Gson( ).fromJson( new Gson( ).toJson( msg.getObject( ) ) , new TypeToken<List<CircleInfoMobile>>( )
					{
					}.getType( ) );
					// A new list object is built on each load, so the click handler indexes the
					// same list the new adapter shows.
					circleList = new ArrayList<CircleInfoMobile>( );
					circleList.clear( );
					circleList.addAll( loadedList );
					adapter = new MyCircleAdapter( getActivity( ) , circleList );
					listview_mycircle.setAdapter( adapter );
					// A success hides the hint even when the list is empty, so a user with zero
					// circles sees an empty list and no hint.
					tv_hind.setVisibility( View.GONE );
				} else
				{
					// On a failure flag the hint appears and any adapter from an earlier load
					// stays in place.
					tv_hind.setVisibility( View.VISIBLE );
				}
			}

			// A network failure leaves the list and the hint exactly as they were.
			@Override
			public void onFailure( int statusCode , Header[] headers , byte[] responseBody , Throwable error )
			{
			}
		} );

	}
}
