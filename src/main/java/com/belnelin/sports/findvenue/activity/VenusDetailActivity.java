/*
 * Shows one venue's details, its comments, a row of bookable dates and a time-slot grid. It lets
 * the user pick slots for payment and mark the venue as a favourite. onCreate reads the venue from
 * the Intent extra "content" and then starts separate HTTP posts for comments, dates and favourite
 * status. A successful date response then requests the slot calendar for the first date. Grid taps
 * come back through onVenueItemClick, which changes cell types in mybean and keeps money and
 * subscribeBean's item list in step. getcomment and both pull-to-refresh handlers share comment
 * paging through comment_list, commentListAdapter and page.
 */
package com.belnelin.sports.findvenue.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findvenue.adapter.VenusChoiceDateAdp;
import com.belnelin.sports.findvenue.adapter.VenusChoiceVenusAdp;
import com.belnelin.sports.findvenue.adapter.VenusCommentListAdapter;
import com.belnelin.sports.findvenue.mobile.Bean;
import com.belnelin.sports.findvenue.mobile.FindVenueDetailMobile;
import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;
import com.belnelin.sports.findvenue.mobile.FindVenusComment;
import com.belnelin.sports.findvenue.mobile.VenusDetailChoiceMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.home.mobile.SubscribeBean;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.LoginUtil;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.belnelin.sports.view.GridViewForScrollView;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.belnelin.sports.view.ScrollViewExtend;
import com.belnelin.sports.view.VenueView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself for view clicks, for slot-grid taps from VenueView and for both
 * the header and footer edges of the pull-to-refresh comment list.
 */
public class VenusDetailActivity extends Activity implements View.OnClickListener,VenueView.onVenueItemClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	ImageLoader imageLoad; 
	FindVenueListItemModel model;
	GridViewForScrollView findvenus_choice_data;
	HorizontalScrollView findvenus_hsv;
	TextView venus_details_name,venus_details_type_tv,venus_details_price_tv,address_tv,tv_allmoney,
		venus_details_phone_tv,title_tv_title,comment_sum;
	ImageView venus_details_img,venus_details_address_iv,venus_details_phone_iv;
	RelativeLayout title_rl_back;
	DisplayImageOptions option;
	FindVenueDetailMobile venueDetail;
	Button venus_details_appointment_btn,btn_order;
	ImageButton collection_ib;
	ScrollViewExtend venus_detail_slve;
	/**
	 * True means the venue is not a favourite yet, so the next tap on collection_ib sends status 1
	 * (collect). False makes the next tap send 2 (cancel).
	 */
	boolean scollect=true;
	int status;
	Intent intent;
	VenusChoiceDateAdp choiceDateAdp;
	/**
	 * Date entries built by getDate, each with a "date" and an "img" key. venusNumber reads the
	 * date at the tapped index, so the list must be loaded before any date is tapped.
	 */
	List<HashMap<String, String>> list;
	ListViewForScrollView venus_details_commentnum_lv;
	PullToRefreshView ptr;
	/**
	 * Starts empty so the adapter below always has a list to show, and so the refresh handlers
	 * have a list to clear or append to before any load succeeds.
	 */
	FindVenusComment comment_list=new FindVenusComment(new ArrayList<>());
	VenusCommentListAdapter commentListAdapter=new VenusCommentListAdapter(this,comment_list);
	/**
	 * Last comment page loaded. It is 0 until a first load succeeds, so a footer refresh before
	 * then asks for page 1.
	 */
	int page=0;
 
	private VenueView myview;
	Bean bean;
	/**
	 * The slot grid from the latest venusNumber response. onVenueItemClick reads and changes cell
	 * types in it, so it is replaced whenever another date loads.
	 */
	Bean.VenueBean mybean;
	/**
	 * Collects the chosen slots across all dates. It outlives each calendar reload, and
	 * venusNumber uses it to re-mark earlier picks.
	 */
	SubscribeBean subscribeBean;
	double money=0;  //需支付的总金额。
	List newlist; 
	VenusDetailChoiceMobile choiceMobile;
	List<Map<String,String>> venuslist;
	VenusChoiceVenusAdp choiceVenusAdp;
	/**
	 * The order matters: intoView reads the Intent model whose id every later request sends, and
	 * intoChoice must assign the date grid before getDate's response sets its adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findvenus_detail_activity);
		choiceMobile=new VenusDetailChoiceMobile();
		imageLoad=ImageLoader.getInstance();
		subscribeBean=new SubscribeBean();
		option=ImageLoaderOption.build(R.drawable.ic_launcher);
		intoView();
		intoChoice();
		getcomment();
		getDate();//预约日期网络请求
		getCollectStatus();
		
	}
	/**
	 * Binds the views and wires the listeners. It fills the header from venueDetail first and then
	 * overwrites most of those fields with values from the Intent model.
	 */
	private void intoView(){
		venus_details_commentnum_lv =(ListViewForScrollView) findViewById(R.id.venus_details_commentnum_lv);
		LinearLayout ll = (LinearLayout) View.inflate(this, R.layout.findvenus_content_item, null);
		// The inflated venue content layout is added as a list header, so it scrolls together with
		// the comments.
		venus_details_commentnum_lv.addHeaderView(ll);
		ptr = (PullToRefreshView) findViewById(R.id.ptr_list_findvenus_activity);
		ptr.setOnFooterRefreshListener(this);
		ptr.setOnHeaderRefreshListener(this);
		ptr.setEnableFooterView(true);
		title_rl_back=(RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		title_rl_back.setOnClickListener(this);
		title_tv_title=(TextView) findViewById(R.id.tv_title_public_title_info);
		title_tv_title.setText("场馆详情");
		venus_detail_slve=(ScrollViewExtend) findViewById(R.id.venus_detail_slve);
		venus_details_img=(ImageView) findViewById(R.id.venus_details_img);
		venus_details_name=(TextView) findViewById(R.id.venus_details_name);
		venus_details_type_tv=(TextView) findViewById(R.id.venus_details_type_tv);
		venus_details_price_tv=(TextView) findViewById(R.id.venus_details_price_tv);
		address_tv=(TextView) findViewById(R.id.venus_details_address_tv);
		venus_details_phone_tv=(TextView) findViewById(R.id.venus_details_phone_tv);
		tv_allmoney=(TextView) findViewById(R.id.venus_totalprice_tv);
		venus_details_phone_iv=(ImageView) findViewById(R.id.venus_details_phone_iv);
		venus_details_address_iv=(ImageView) findViewById(R.id.venus_details_address_iv);
		findvenus_hsv=(HorizontalScrollView) findViewById(R.id.findvenus_hsv);
		collection_ib=(ImageButton) findViewById(R.id.venus_details_collection_ib);
		venus_details_appointment_btn=(Button) findViewById(R.id.venus_details_appointment_btn);
		venus_details_phone_iv.setOnClickListener(this);
		venus_details_address_iv.setOnClickListener(this);
		collection_ib.setOnClickListener(this);
		myview = (VenueView) (findViewById(R.id.myview));  
		 myview.setonVenueItemClickListener(this); 
		// setUI runs here and writes name, type, price, address, phone and image. Lines further
		// down replace all of these except tv_allmoney and the scroll position.
		getVenusDetailData();//获得场馆详情信息请求。
		btn_order=(Button) findViewById(R.id.venus_details_appointment_btn);
		btn_order.setOnClickListener(this);
		// Must be present: a null extra fails at the next line, and every request method also
		// calls model.getId().
		model=(FindVenueListItemModel) getIntent().getSerializableExtra("content");
		venus_details_name.setText(model.getName());
		// A lowest price of 50, for example, is shown as "50元起".
		venus_details_price_tv.setText(model.getLowestMoney()+"元起");
		ImageLoader imageLoader=ImageLoader.getInstance();
		DisplayImageOptions options=ImageLoaderOption.build(R.drawable.logoinfo);
		imageLoader.displayImage(model.getPicPath()+"", venus_details_img, options);
		venus_details_phone_tv.setText("电话："+model.getPhoneNo());
		// Turns the numeric venue type into a label and a small background drawable for the type
		// tag.
		TypeMap typeValue = SportsType.getType(model.getType());
		venus_details_type_tv.setText(typeValue.getValue());
		venus_details_type_tv.setBackgroundResource(typeValue.getSmallPicture());
		comment_sum=(TextView) findViewById(R.id.venus_details_commentnum_tv);
		address_tv.setText("地址："+model.getProvinceName()+model.getCityName()+model.getAddress());
		// Attaches the venue to the order object that the appointment button later sends to
		// VenusPayActivity.
		subscribeBean.setModel(model);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.rl_back_public_title_info:
			finish();
			break;
		case R.id.venus_details_appointment_btn:
			// The pay screen is reached only when logged in. Otherwise the user is sent to login
			// and the chosen slots stay in subscribeBean.
			if(SportsApplication.isLogin()){
			intent =new Intent(VenusDetailActivity.this,VenusPayActivity.class);
			Bundle bundle = new Bundle();
			// The running total is copied in only at tap time, so the pay screen gets money as it
			// stands at that moment.
			subscribeBean.setTotalprices(money);
			bundle.putSerializable("content", subscribeBean);
			intent.putExtras(bundle);
			startActivity(intent);
			}else{
				LoginUtil.goToLogin(this); 
			}
			break;
		case R.id.venus_details_collection_ib:
			if(SportsApplication.isLogin()){
				// scollect picks the request only. The icon and flag change in getcollection's
				// callback, and only after the server reports success.
				if(scollect){
					status=1;
					getcollection(status);
				}else{
					status=2;
					getcollection(status);
				}
			}else{
				LoginUtil.goToLogin(this); 
			}
			break;
		case R.id.venus_details_address_iv:
			// The venue coordinates go to the map screen as the extras "lat" and "lng".
			intent=new Intent(VenusDetailActivity.this,VenusMapActivity.class);
			intent.putExtra("lat", model.getLat());
			intent.putExtra("lng", model.getLng());
			startActivity(intent);
			break;
		case R.id.venus_details_phone_iv:
			 AlertDialog.Builder builder = new AlertDialog.Builder(VenusDetailActivity.this);
		        builder.setTitle("联系我吧，一起娱乐");
		        builder.setMessage("电话："+model.getPhoneNo());
		        builder.setPositiveButton("点我吧", new DialogInterface.OnClickListener() {
					
		        	@Override
		        	public void onClick(DialogInterface dialog, int which) {
		        		// ACTION_CALL dials at once instead of opening the dialer, which Android
		        		// allows only with the CALL_PHONE permission.
		        		Intent intents = new Intent(
								Intent.ACTION_CALL,
								Uri.parse("tel:" + model.getPhoneNo()));
						startActivity(intents);
		        	}
		        });

		        // A null listener makes "取消" just dismiss the dialog.
		        builder.setNegativeButton("取消", null);
		        builder.create();
		        builder.show();
			break;
		}
	}
	
	
	
	/**
	 * Posts a collect (1) or cancel (2) request for this venue with the stored user id. On success
	 * it sets the icon and scollect to the new state and shows the server message either way.
	 */
	private void getcollection(final int status){
    	String url=getString(R.string.ip)+"/venueMobileController/venueCollection.do";
    	AsyncHttpClient client=new AsyncHttpClient();
    	RequestParams params= new RequestParams();
    	SharedPreferences log=getSharedPreferences("log", MODE_PRIVATE);
    	// The user id comes from the private "log" preferences and defaults to an empty string
    	// when absent.
    	String userIda=log.getString("userid", "");
    	params.put("collectId",model.getId());
    	params.put("userId", userIda);
    	params.put("status", status);//1收藏 2取消
    	client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str=new String(responseBody);
				Gson gs=new Gson();
				MessageMobile msg=gs.fromJson(str, MessageMobile.class);
				// Only a successful reply flips the state. A refused reply leaves icon and flag as
				// they were and only toasts the message.
				if(msg.getSuccess()){
					switch (status) {
					case 1:
						collection_ib.setImageResource(R.drawable.collection_true);
						scollect=false;
						break;
					case 2:
						collection_ib.setImageResource(R.drawable.collection_false);
						scollect=true;
						break;
					}
					Toast.makeText(VenusDetailActivity.this,msg.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(VenusDetailActivity.this,msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
    }
	/**
	 * Asks the server whether this user has collected the venue and sets the icon and scollect to
	 * match.
	 */
	private void getCollectStatus(){
    	String url=getString(R.string.ip)+"/venueMobileController/getCollectStatus.do";
    	AsyncHttpClient client=new AsyncHttpClient();
    	RequestParams params= new RequestParams();
    	SharedPreferences log=getSharedPreferences("log", MODE_PRIVATE);
    	String userIda=log.getString("userid", "");
    	// A logged-out user is sent as an empty userId, whatever the preferences hold.
    	if(SportsApplication.isLogin()){
    	params.put("userId", userIda);
    	}else{
    	params.put("userId", "");	
    	}
    	params.put("collectId",model.getId());
    	client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str=new String(responseBody);
				Gson gs=new Gson();
				MessageMobile msg=gs.fromJson(str, MessageMobile.class);
				 // A non-number object goes through String.valueOf, so a null object becomes the
				 // text "null" and matches neither branch below.
				 String  collect= msg.getObject() instanceof Number?String.valueOf(((Number)msg.getObject()).intValue()):String.valueOf(msg.getObject());
				if(msg.getSuccess()){
					// "2" means not collected and "1" means collected (a number, which Gson reads as
					// 1.0, counts by its whole value). Any other value leaves the icon and flag unchanged.
					if(!TextUtils.isEmpty(collect)&&collect.equals("2")){
						collection_ib.setImageResource(R.drawable.collection_false);
						scollect=true;
					}else if(!TextUtils.isEmpty(collect)&&collect.equals("1")){
						collection_ib.setImageResource(R.drawable.collection_true);
						scollect=false;
					}
					
				}else{
					// A failed status check toasts the server message and keeps the default state,
					// where scollect is true.
					Toast.makeText(VenusDetailActivity.this, msg.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
    }
	/**
	 * Loads the first page of comments into a new adapter and comment_list, which both refresh
	 * handlers then use.
	 */
	private void getcomment(){
    	String url=getString(R.string.ip)+"/venueMobileController/loadAllVenueComments.do";
    	AsyncHttpClient client=new AsyncHttpClient();
    	RequestParams params= new RequestParams();
    	params.put("venueId", model.getId());
    	// Always page 1. The refresh handlers ask for later pages through the page field.
    	params.put("page", 1);
    	client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str=new String(responseBody);
				Gson gs=new Gson();
				MessageMobile msg=gs.fromJson(str, MessageMobile.class);
				if(msg.getSuccess()){
					// The object is re-serialized to JSON and read again, which turns Gson's
					// generic map into a FindVenusComment.
					comment_list=gs.fromJson(gs.toJson(msg.getObject()), FindVenusComment.class);
					comment_sum.setText("("+comment_list.getTotalComment()+")");
					commentListAdapter=new VenusCommentListAdapter(VenusDetailActivity.this,comment_list);
					venus_details_commentnum_lv.setAdapter(commentListAdapter);
					// Marks page 1 as loaded, so the next footer refresh asks for page 2.
					page=1;
				}else{
					// On a refused reply the list still gets the empty initial adapter, so the
					// header view appears.
					venus_details_commentnum_lv.setAdapter(commentListAdapter);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
    }
	
	
	/**
	 * Loads the bookable dates, shows them as a single horizontal row and then requests the slot
	 * calendar for the first date.
	 */
	private void getDate(){
		String url=getString(R.string.ip)+"/venueMobileController/loadSevenDate.do";
    	AsyncHttpClient client=new AsyncHttpClient();
    	RequestParams params= new RequestParams();
    	params.put("venueId", model.getId());
    	client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str=new String(responseBody);
				System.out.println("----李华--str---"+str);
				Gson gs=new Gson();
				MessageMobile msg=gs.fromJson(str, MessageMobile.class);
				if(msg.getSuccess()){
					try {
						// The body is parsed again with org.json because "object" here is a plain
						// array of date strings, not a MessageMobile object.
						JSONObject jsonob=new JSONObject(str);
						boolean success=jsonob.optBoolean("success", false);
						JSONArray array=jsonob.optJSONArray("object");
						list=new ArrayList<HashMap<String, String>>();
						for(int i=0;i<array.length();i++){
							HashMap<String, String> map=new HashMap<String, String>();
							// Only the first date gets "2" in its "img" entry, matching the
							// calendar that venusNumber(0) loads for it below.
							if (i==0) {
								map.put("date", array.getString(i));
								map.put("img", "2");
							}else{
								map.put("date", array.getString(i));
								map.put("img", "1");
							}
							
							list.add(map);
						}
						choiceDateAdp=new VenusChoiceDateAdp(list,VenusDetailActivity.this);
						findvenus_choice_data.setAdapter(choiceDateAdp);
						// The grid is resized to fit every date in one row inside the horizontal
						// scroll view.
						setGridView(list.size(),findvenus_choice_data);
						// Loads the grid for the first date. It runs only after list has been
						// filled, because venusNumber reads list.get(0).
						venusNumber(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
	}
	//场馆详情请求网络
	private void getVenusDetailData(){
		// Both callbacks only call super, so nothing from this response reaches the screen.
		// venueDetail below is built from literal values and passed straight to setUI.
		SportsApplication.getApplication().getHttpManage().getVenusDetailsListData(new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
		//------------------------------用假数据设置场馆详情数据---------
		venueDetail=new FindVenueDetailMobile();
		venueDetail.setAddress("地址：沈阳.");
		venueDetail.setAttention(true);
		venueDetail.setPhoneNum("电话：55501234");
		venueDetail.setPicture("1232222");
		venueDetail.setPrice("123335577");
		venueDetail.setVenueName("123545576");
		venueDetail.setVenueType("1");
		
		setUI();//根据获取的数据填充UI数据。
		}

	/**
	 * Copies venueDetail into the header views, resets the shown total to "0" and scrolls back to
	 * the top.
	 */
	private void setUI() {
		imageLoad.displayImage(venueDetail.getPicture(), venus_details_img, option);
		venus_details_name.setText(venueDetail.getVenueName());
		venus_details_type_tv.setText(venueDetail.getVenueType());
		venus_details_price_tv.setText(venueDetail.getPrice());
		address_tv.setText(venueDetail.getAddress());
		venus_details_phone_tv.setText(venueDetail.getPhoneNum());
		tv_allmoney.setText("0");
		venus_detail_slve.smoothScrollTo(0, 0);
		
	}
		
	/**
	 * Assigns the date grid and handles taps on it. A tap moves the adapter's highlight and
	 * reloads the slot calendar for that date.
	 */
	private void intoChoice(){
		findvenus_choice_data=(GridViewForScrollView) findViewById(R.id.findvenus_choice_data);
		findvenus_choice_data.setOnItemClickListener(new AdapterView.OnItemClickListener() { //某一个日期的点击监听
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int postion,long arg3) {
				findvenus_hsv.clearFocus();
				// The adapter highlights the tapped date. The calendar request follows with the
				// same index into list.
				choiceDateAdp.setWhere(postion);
				venusNumber(postion);
			}
		});
	}	
	/**
	 * 设置GridView的方法
	 * @param gridView
	 */
	private void setGridView(int length,GridView gridView){
		int itemPadding=5;
		DisplayMetrics dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float densityDpi=dm.density;
		// The width is 84 dp per date: 80 dp for the column plus room for spacing. For example, 7
		// dates at density 2.0 give a 1176 px grid with 160 px columns.
		int gridviewWidth=(int)(length*84*densityDpi);
		int itemWidth=(int)(80*densityDpi);
		android.widget.LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				gridviewWidth,LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(itemPadding);
		// With NO_STRETCH and one column per date, the dates stay in a single row at fixed width
		// and never wrap.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(length);	
	}
	//初始化预约数据
	private void inttodare(){
		String mresponse="{\"object\":{\"biginHour\":9,\"column\":1,\"row\":14,\"sitePriceList\":[{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":9,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":0,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":9,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":0,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":10,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":1,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":10,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":11,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":2,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":11,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":12,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":1,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":12,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":13,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":1,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":13,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":14,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":1,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":14,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":15,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":2,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":15,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":16,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":1,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":16,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":17,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":1,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":17,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":18,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":1,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":18,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":19,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":1,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":19,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":20,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":1,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":20,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":21,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":1,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":21,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]},{\"spList\":[{\"date\":\"2015-09-15\",\"hour\":22,\"price\":126.0,\"siteId\":17,\"siteName\":\"2号场\",\"type\":1,\"venueId\":1},{\"date\":\"2015-09-15\",\"hour\":22,\"price\":126.0,\"siteId\":1,\"siteName\":\"1号场\",\"type\":1,\"venueId\":1}]}],\"venueSiteList\":[{\"id\":17,\"text\":\"2号场\",\"venueId\":1},{\"id\":1,\"text\":\"1号场\",\"venueId\":1}]},\"success\":true}";
		Gson gson = new Gson();
	    bean=gson.fromJson(mresponse, Bean.class);
	    mybean=bean.getObject();
	    Log.i("mylist", (bean.getObject().getSitePriceList().size())+"");
		myview.setList(mybean.getSitePriceList(), mybean.getVenueSiteList());
		myview.init(mybean.getRow(), bean.getObject().getVenueSiteList().size(), mybean.getBiginHour());
	}
	//场馆数据+参数
	private void venusNumber(int postion){
		// Posts the venue id and the date at index postion and loads that day's slot grid into
		// mybean and the VenueView.
		String url =  getString(R.string.ip) + "/venueMobileController/loadVenueCalendar.do";
		RequestParams params=new RequestParams();
		AsyncHttpClient hc=new AsyncHttpClient();
		params.put("venueId",  model.getId());
		// postion must be a valid index into list. Both callers take it from the date grid, which
		// has one cell per entry.
		params.put("date",list.get(postion).get("date"));
		System.out.println(url+params.toString());
		hc.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				System.out.println(str);
				Gson gson = new Gson();
			    bean=gson.fromJson(str, Bean.class);
			    mybean=bean.getObject();
			    // Earlier picks are re-marked only when the grid has rows, because the day's date
			    // is read from its first cell.
			    if(mybean.getSitePriceList().size()!=0){
			    	for (int i = 0; i < subscribeBean.getSubscribeItemBeans().size(); i++) {
						  // An item counts as being on this day when its date equals the first
						  // cell's date. The saved 0-based row and column then point at its cell.
						  if(mybean.getSitePriceList().get(0).getSpList().get(0).getDate().equals(subscribeBean.getSubscribeItemBeans().get(i).getDate())){
							  // Type 3 shows the cell as chosen again, so picks survive switching
							  // dates and coming back.
							  mybean.getSitePriceList().get(subscribeBean.getSubscribeItemBeans().get(i).getRow()).getSpList().get(subscribeBean.getSubscribeItemBeans().get(i).getColumn()).setType(3);
						  }
					}
			    }
			    
				myview.setList(mybean.getSitePriceList(), mybean.getVenueSiteList());
				// The row count, number of sites and starting hour set the grid's dimensions
				// before it lays out again.
				myview.init(mybean.getRow(), mybean.getVenueSiteList().size(),  mybean.getBiginHour());
				myview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
				
			}
		});
	}
	
	@Override
	public void onVenueItemClick(int row, int column) {//type 0没,1过期,2预约,3点击状态
		 // row and column are 1-based. A tap with row or column 0, or past the last row or site,
		 // is ignored.
		 if(row!=0&&column!=0&&row<=mybean.getRow()&&column<=bean.getObject().getVenueSiteList().size()){
		 
		    // The cell's type decides the action: 1 and 2 only toast, 3 deselects, and anything
		    // else, including 0, selects.
		    switch (mybean.getSitePriceList().get(row-1).getSpList().get(column-1).getType()) {
			case 1:
				 Toast.makeText(this, "已过期，预约无效", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(this, "已预约，预约无效", Toast.LENGTH_LONG).show();
				break;
			case 3:	//取消选择的场次
				 // Resetting to 0 lets a second tap select the cell again.
				 mybean.getSitePriceList().get(row-1).getSpList().get(column-1).setType(0);
		    	 // For example, if the total was 160.0 and this cell costs 80.0, the total drops
		    	 // to 80.0 and shows "80.0元".
		    	 money=money-mybean.getSitePriceList().get(row-1).getSpList().get(column-1).getPrice();
		    	 tv_allmoney.setText(money+"元");
		    	 // Removes the order item that matches this cell's date and its 0-based row and
		    	 // column.
		    	 for (int i = 0; i < subscribeBean.getSubscribeItemBeans().size(); i++) {
			    		//移除选择的球场。
						if(subscribeBean.getSubscribeItemBeans().get(i).getDate().equals(mybean.getSitePriceList().get(row-1).getSpList().get(column-1).getDate())&&subscribeBean.getSubscribeItemBeans().get(i).getRow()==row-1&&subscribeBean.getSubscribeItemBeans().get(i).getColumn()==column-1){
							subscribeBean.getSubscribeItemBeans().remove(i);
						}
					}
				break;
			default:{
				// Type 3 marks the cell as chosen, so the next tap on it deselects it.
				mybean.getSitePriceList().get(row-1).getSpList().get(column-1).setType(3);
				//money加数据
		    	newlist=new ArrayList();
		    	newlist.add(Double.valueOf(mybean.getSitePriceList().get(row-1).getSpList().get(column-1).getPrice()));
		    	for (int i = 0; i < newlist.size(); i++) {
						double y= (Double) newlist.get(i);
						this.money+= y;
				 }
 	// For example, two 80.0 cells picked from an empty total show "160.0元".
 	tv_allmoney.setText(money+"元");
 	//选中后加入订单列表中。
 	Bean.VenueItemBean bean=mybean.getSitePriceList().get(row-1).getSpList().get(column-1);
 	// Row and column are stored 0-based, in the same form that the deselect branch and venusNumber
 	// use to find the cell again.
 	SubscribeBean.SubscribeItemBean subscribeItemBean =new SubscribeBean.SubscribeItemBean();
 	subscribeItemBean.setSiteId(bean.getSiteId()+"");
 	subscribeItemBean.setDate(bean.getDate());
 	subscribeItemBean.setHour(bean.getHour()+"");
 	subscribeItemBean.setPrice(bean.getPrice()+"");
 	subscribeItemBean.setRow(row-1);
 	subscribeItemBean.setColumn(column-1);
 	subscribeItemBean.setSiteName(bean.getSiteName());
 	subscribeBean.getSubscribeItemBeans().add(subscribeItemBean);
		    }
				break;
			}
		 // Redraws the grid so that type changes show at once.
		 myview.invalidate();
	 }
 }
/**
 * Reloads page 1 and replaces the contents of the existing comment_list in place. That list is
 * empty until a getcomment succeeds.
 */
@Override
public void onHeaderRefresh(PullToRefreshView view) {

	String url=getString(R.string.ip)+"/venueMobileController/loadAllVenueComments.do";
	AsyncHttpClient client=new AsyncHttpClient();
	RequestParams params= new RequestParams();
	params.put("venueId", model.getId());
	params.put("page", 1);
	client.post(url, params, new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String str=new String(responseBody);
			Gson gs=new Gson();
			MessageMobile msg=gs.fromJson(str, MessageMobile.class);
			if(msg.getSuccess()){
				
				FindVenusComment list=gs.fromJson(gs.toJson(msg.getObject()), FindVenusComment.class);
				// Clearing and refilling keeps the same comment_list object that the footer
				// handler appends to.
				comment_list.getClubCommentList().clear();
				comment_list.getClubCommentList().addAll(list.getClubCommentList());
				commentListAdapter=new VenusCommentListAdapter(VenusDetailActivity.this,comment_list);
				venus_details_commentnum_lv.setAdapter(commentListAdapter);
				// Resets paging, so the next footer refresh asks for page 2 after a reload.
				page=1;
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
		}
		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish runs after either success or failure, so the header spinner always stops.
			ptr.onHeaderRefreshComplete();
		}
	});
}
/**
 * Loads the page after the last one and appends its comments to comment_list, which the current
 * adapter shows.
 */
@Override
public void onFooterRefresh(PullToRefreshView view) {

	String url=getString(R.string.ip)+"/venueMobileController/loadAllVenueComments.do";
	AsyncHttpClient client=new AsyncHttpClient();
	RequestParams params= new RequestParams();
	params.put("venueId", model.getId());
	// Before any successful load page is 0, so this asks for page 1. After getcomment it asks for
	// page 2.
	params.put("page", page+1);
	client.post(url, params, new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String str=new String(responseBody);
			Gson gs=new Gson();
			MessageMobile msg=gs.fromJson(str, MessageMobile.class);
			if(msg.getSuccess()){
				FindVenusComment list=gs.fromJson(gs.toJson(msg.getObject()), FindVenusComment.class);
				// Appending to the shared list and notifying the adapter keeps the comments
				// already shown and their scroll position.
				comment_list.getClubCommentList().addAll(list.getClubCommentList());
				commentListAdapter.notifyDataSetChanged();
				// page grows only on success, so a failed load retries the same page on the next
				// pull.
				page++;
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
		}
		@Override
		public void onFinish() {
			super.onFinish();
			// Stops the footer spinner whether or not the load succeeded.
			ptr.onFooterRefreshComplete();
		}
	});
}
}
