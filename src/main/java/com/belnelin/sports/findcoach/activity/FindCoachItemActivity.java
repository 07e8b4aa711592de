/*
 * Shows one coach's detail page, built from the CoachMobile passed in the "info" extra. init fills
 * the fixed fields once, and each onResume sends four independent POSTs: comment preview, courses
 * (the endpoint depends on login state), photos and collect status. Every reply is JSON wrapped in
 * MessageMobile, whose object is re-serialized with Gson into the concrete type before it fills an
 * adapter. The shared flag scollect is set by the collect-status reply and by successful collect
 * requests, and it decides which status the next tap on the collect icon sends.
 */
package com.belnelin.sports.findcoach.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findcoach.adapter.ClassMoreAdapter;
import com.belnelin.sports.findcoach.adapter.MoreComment;
import com.belnelin.sports.findcoach.mobile.CoachCommentMobile;
import com.belnelin.sports.findcoach.mobile.CoachCurriculumMobile;
import com.belnelin.sports.findcoach.mobile.CoachMobile;
import com.belnelin.sports.findcoach.mobile.FindCoachCommentMobil;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.home.adapter.GridViewAdapter;
import com.belnelin.sports.home.mobile.CoachPicMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.belnelin.sports.view.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 
 * 类名称：FindCoachItemActivity
 * 类描述：查找教练列表跳转改页面
 */
public class FindCoachItemActivity extends Activity implements View.OnClickListener {
	private RelativeLayout mrl;
	/**
	 * Coach read from the intent in init. Every request uses its id, so init (run from onCreate)
	 * must come before the onResume requests.
	 */
	private CoachMobile mobile;
	private TextView tv_name;
	private TextView tv_age_sex;
	private TextView tv_seniority,tv_type;
	private ImageView miv;
	private TextView tv_self;
	private GridView ga;
	private RelativeLayout rl_ball,rl_baground;
	private RelativeLayout mrlmore,mrlmore_pl;
	private ListViewForScrollView mlv,lv_class;
	private TextView tv_comment;
	private List<CoachCommentMobile> clist;
	private FindCoachCommentMobil coachBean;
	/**获取的页数*/
	private int page = 1;
	/**
	 * Filled by getphoto's reply. The grid's click handler indexes it with the tapped position,
	 * which matches because the same list backs the grid adapter.
	 */
	List<CoachPicMobile> photolist;
	private List<CoachCurriculumMobile>clists;
	private CoachCurriculumMobile classmobile;
	private ClassMoreAdapter madapter;
	private MoreComment myadapter;
	private ImageView miv_collect;
	private TextView mtvtitle;
	private RelativeLayout mrlback;
	/**
	 * True means the next tap on the collect icon sends status 1 (collect); false means it sends
	 * status 2 (uncollect).
	 */
	boolean scollect=true;
	boolean isMy = false;
	/**
	 * Last status sent by a tap on the collect icon; getscollent receives it as its own final
	 * parameter.
	 */
	int status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_coach_item);
		init();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	/**
	 * The requests run concurrently and their replies may arrive in any order. Each callback
	 * updates only its own views, so the order does not matter. Login state is checked again on
	 * every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getComment();
		if(SportsApplication.isLogin()){
			getClassmore();
		}else{
			getNotLoginClassmore();
		}
		getphoto();
		
		getInfo();
	}
	
	
	
	
	private void init(){
		// The cast assumes the caller put a CoachMobile under "info". Every later use of mobile
		// depends on it.
		mobile = (CoachMobile) getIntent().getSerializableExtra("info");
		ga = (GridView) findViewById(R.id.ll_detalis_gv_nearby);
		ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Hands the tapped photo to PhotoBigActivity under "pic", the same key that
				// activity reads.
				Intent it = new Intent(FindCoachItemActivity.this, PhotoBigActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("pic", photolist.get(position));
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		
		tv_comment = (TextView) findViewById(R.id.tv_pinglun_find_coach_item);
		mrlback = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		mrlback.setOnClickListener(this);
		mtvtitle = (TextView) findViewById(R.id.tv_title_public_title_info);
		mtvtitle.setText("教练信息");
		mrlmore = (RelativeLayout) findViewById(R.id.rl_more_find_coach_item);
		mrlmore.setOnClickListener(this);
		mrlmore_pl = (RelativeLayout) findViewById(R.id.rl_pinglun_find_coach_item);
		mrlmore_pl.setOnClickListener(this);
		miv_collect = (ImageView) findViewById(R.id.iv_photo_public_title_info);
		miv_collect.setOnClickListener(this);
		// Starts as not collected until the getInfo reply sets the real state.
		miv_collect.setImageResource(R.drawable.nocollect);
		tv_name = (TextView) findViewById(R.id.tv_title_find_coach_item);
		tv_age_sex = (TextView) findViewById(R.id.tv_sex_age_find_coach_list_item);
		tv_seniority = (TextView) findViewById(R.id.tv_jiaoling_find_coach_item);
		tv_type = (TextView) findViewById(R.id.tv_type_find_coach_item);
		rl_ball = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rl_baground = (RelativeLayout) findViewById(R.id.rl_menage);
		miv = (ImageView) findViewById(R.id.iv_head_find_coach_item);
		tv_self = (TextView) findViewById(R.id.tv_self_content_find_coach_item);
		
		tv_name.setText(mobile.getName());
		// Hides the collect icon when a logged-in user's id, parsed with Long.valueOf, equals the
		// coach's user id; otherwise the icon is shown.
		if(SportsApplication.isLogin()&&Long.valueOf(SportsApplication.getUserId_2()).equals(mobile.getUserId())){
			miv_collect.setVisibility(View.GONE);
		}else{
			miv_collect.setVisibility(View.VISIBLE);
		}
		// Gender 1 selects the male text and background; any other value, including 0, selects the
		// female ones.
		if(mobile.getGender()==1){
			tv_age_sex.setText("男"+mobile.getAge());
			rl_baground.setBackgroundResource(R.drawable.menage);
		}else{
			tv_age_sex.setText("女"+mobile.getAge());
			rl_baground.setBackgroundResource(R.drawable.womenage);
		}
		tv_seniority.setText("教龄:"+mobile.getSeniority()+"年");
		// Concatenating with "" turns a null resume into the text "null".
		tv_self.setText(mobile.getResume()+"");
		
		int type = mobile.getType();
		// SportsType maps the numeric type to a TypeMap that supplies both the label and the small
		// background picture.
		TypeMap typeValue = SportsType.getType(type);
		tv_type.setText(typeValue.getValue());
		rl_ball.setBackgroundResource(typeValue.getSmallPicture());
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = ImageLoaderOption.build(R.drawable.ic_launcher);
		imageLoader.displayImage(mobile.getPicPath(), miv,options);
		
		mlv = (ListViewForScrollView) findViewById(R.id.lv_addcomment_find_coach_item);
		lv_class=(ListViewForScrollView) findViewById(R.id.lv_class_find_coach_item);
		
	}
	
	/**
	 * Lays the grid out as a single row with one column per photo, each 80 dp wide. For example, 3
	 * photos at density 2.0 give a grid width of 3*(80+4)*2 = 504 px and columns of 160 px. An
	 * empty list gives width 0 and 0 columns.
	 */
	private void setGridView(List<CoachPicMobile> list) {
		int size = list.size();

		int length = 80;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 获取当前屏幕的密度
		float density = dm.density;
		
		// Each photo gets 4 dp more than its column width to leave room for spacing between items.
		int gridviewWidth = (int) (size * (length+4) * density);

		int itemWidth = (int) (length * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.FILL_PARENT);

		ga.setLayoutParams(params);
		ga.setColumnWidth(itemWidth);
		ga.setHorizontalSpacing(1);
		ga.setStretchMode(GridView.NO_STRETCH);
		// Setting the column count to the photo count keeps every photo in one row.
		ga.setNumColumns(size);
	}



	private void getphoto() {
		 // Every endpoint is appended to the host held in the R.string.ip resource.
		 String url = getString(R.string.ip) + "/coachMobileController/loadCoachPics.do";
		 AsyncHttpClient client = new AsyncHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("coachId", mobile.getId());
		 client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				 String str=new String(arg2);
                 MessageMobile msg=new Gson().fromJson(str, MessageMobile.class);
                 if(msg.getSuccess()){
                 // Gson reads the object field as generic maps and lists, so it is written back to
                 // JSON and parsed again with a TypeToken to get typed CoachPicMobile items.
                 photolist=new Gson().fromJson(new Gson().toJson(msg.getObject()),new TypeToken<List<CoachPicMobile>>(){}.getType());
     			 GridViewAdapter adapter = new GridViewAdapter(FindCoachItemActivity.this,photolist);
     	         ga.setAdapter(adapter);
     	         // Runs after the adapter is set and sizes the grid to the loaded list.
     	         setGridView(photolist);
     	         
                 }else{
                  Toast.makeText(FindCoachItemActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
                 }   
			}
			
			// A transport failure changes nothing, so the grid keeps whatever it showed before.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
				
			}
		});
	}
	
	
	
	/**
	 * Loads only page 1 with 2 rows as a preview; the full list is reached through the comment
	 * button. The user id comes from the "log" preferences and is an empty string when none is
	 * stored.
	 */
	private void getComment(){
		String url=getString(R.string.ip)+"/coachMobileController/loadCoachComments.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SharedPreferences share = getSharedPreferences("log", Context.MODE_PRIVATE);
		String userIda = share.getString("userid", "");
		params.put("userId", userIda);
		params.put("coachId", mobile.getId());
		params.put("page", 1);
		params.put("rows", 2);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str=new String(arg2);
				Log.i("查询所有评论", str);
                MessageMobile msg=new Gson().fromJson(str, MessageMobile.class);
                if(msg.getSuccess()){
                 coachBean=new Gson().fromJson(new Gson().toJson(msg.getObject()),FindCoachCommentMobil.class);
                 // The heading shows the total comment count from the reply, not the number of
                 // rows in the preview.
                 tv_comment.setText("评论：("+coachBean.getTotalComment().toString()+")");
     			 myadapter = new MoreComment(FindCoachItemActivity.this, coachBean);
   				 mlv.setAdapter(myadapter);
                 // Resets the page counter after each reply, so the preview always starts again
                 // from the first page.
                 page =1;
                }
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
		
	}
	/**
	 * 获取所有课程
	 */
	private void getClassmore(){
		// Courses endpoint for logged-in users. It takes the user id from SportsApplication rather
		// than from the preferences, and it also previews 2 rows of page 1.
		String urls=getString(R.string.ip)+"/coachMobileController/loadCoachCurriculum.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SharedPreferences share = getSharedPreferences("log", Context.MODE_PRIVATE);
		share.getString("userid", "");
		 params.put("coachId", mobile.getId());
		 params.put("page", 1);
		 params.put("rows", 2);
		 params.put("userId", SportsApplication.getUserId_2());
		 client.post(urls, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str=new String(arg2);
                MessageMobile msg=new Gson().fromJson(str, MessageMobile.class);
                if(msg.getSuccess()){
                 clists=new Gson().fromJson(new Gson().toJson(msg.getObject()),new TypeToken<List<CoachCurriculumMobile>>(){}.getType());
                 madapter = new ClassMoreAdapter(FindCoachItemActivity.this,clists, mobile);
   				 lv_class.setAdapter(madapter);
                 page =1;
                }
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
		
	}
	
	/**
	 * Same parameters and reply handling as getClassmore, but sent to the endpoint used when no
	 * user is logged in.
	 */
	private void getNotLoginClassmore(){
		String urls=getString(R.string.ip)+"/coachMobileController/unLoginCurrriculum.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SharedPreferences share = getSharedPreferences("log", Context.MODE_PRIVATE);
		share.getString("userid", "");
		 params.put("coachId", mobile.getId());
		 params.put("page", 1);
		 params.put("rows", 2);
		 params.put("userId", SportsApplication.getUserId_2());
		 client.post(urls, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str=new String(arg2);
				Log.i("查询所有课程", str);
                MessageMobile msg=new Gson().fromJson(str, MessageMobile.class);
                if(msg.getSuccess()){
                 clists=new Gson().fromJson(new Gson().toJson(msg.getObject()),new TypeToken<List<CoachCurriculumMobile>>(){}.getType());
                 madapter = new ClassMoreAdapter(FindCoachItemActivity.this,clists, mobile);
   				 lv_class.setAdapter(madapter);
                 page =1;
                }
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
		
	}
	
	
	

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			finish();
			break;
		case R.id.iv_photo_public_title_info:
			// Chooses the request from the current flag: status 1 when not yet collected, status 2
			// when already collected.
			if(scollect){
				status=1;
				getscollent(status);
			}else{
				status=2;
				getscollent(status);
			}
			
			break;
		case R.id.rl_more_find_coach_item:
			//跳转到更多课程页面
			Intent itmore = new Intent(this, FindCoachClassMoreActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", mobile);
			itmore.putExtras(bundle);
			// putExtras merges into the intent's existing extras, so "info", "content" and "id"
			// all reach the courses page.
			Bundle b=new Bundle();
			b.putSerializable("content", classmobile);
			itmore.putExtras(b);
			itmore.putExtra("id", mobile.getId());
			startActivity(itmore);
		    break;
		case R.id.rl_pinglun_find_coach_item:
			//跳转到评论页面
			Intent itmorepl = new Intent(this, FindCoachCommentMoreActivity.class);
			// The comment page receives only the coach id and loads the comments itself.
			itmorepl.putExtra("id", mobile.getId());
			startActivity(itmorepl);
			break;
			

		default:
			break;
		}
		
	}
	
	/**
	 * 收藏
	 */
	private void getscollent(final int status){
		// Sends the collect or uncollect request. The icon and flag change only when the server
		// reports success. After a failure or rejection the state stays as it was, and the next
		// tap sends the same status again.
		String url=getString(R.string.ip)+"/coachMobileController/coachCollection.do";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		SharedPreferences share = getSharedPreferences("log", Context.MODE_PRIVATE);
		String userIda = share.getString("userid", "");
		
		params.put("collectId", mobile.getId());
		params.put("userId", userIda);
		params.put("status", status);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String message=new String(arg2);
					MessageMobile msg=new Gson().fromJson(message, MessageMobile.class);
					if(msg.getSuccess()){
						// Status 1 shows the collected icon and clears the flag; status 2 shows
						// the uncollected icon and sets it. Any other status changes nothing.
						switch (status) {
						case 1:
							miv_collect.setImageResource(R.drawable.collect);
							scollect=false;
							break;
						case 2:
							miv_collect.setImageResource(R.drawable.nocollect);
							scollect=true;
							break;
						}
						// The server's message is shown only on success; a rejected request shows
						// nothing.
						Toast.makeText(FindCoachItemActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
						
					}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						
			}
		});
	}
	
	/**
	 * 查询是否收藏了教练
	 */
	private void getInfo(){
		// Asks the server whether the current user has collected this coach and sets the icon and
		// flag to match. Because it runs on every resume, it overrides any local state left from
		// earlier taps.
		String url = getString(R.string.ip)+"/coachMobileController/getCollectStatus.do";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		SharedPreferences share = getSharedPreferences("log", Context.MODE_PRIVATE);
		String userIda = share.getString("userid", "");
		params.put("userId", userIda);
		params.put("collectId", mobile.getId());
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String messages=new String(arg2);
				MessageMobile msg=new Gson().fromJson(messages, MessageMobile.class);
				// The object may be a string or a number (which Gson reads as 1.0, so its whole
				// value is taken), and it is compared as text. Only "1"
				// (collected) and "2" (not collected) change the icon and flag. Null, empty or any
				// other value leaves both as they are.
				String collect=msg.getObject() instanceof Number?String.valueOf(((Number)msg.getObject()).intValue()):msg.getObject()!=null?msg.getObject().toString():null;
				// When the reply reports failure, only its message is shown and the icon and flag
				// stay as they were.
				if(msg.getSuccess()){
					if(!TextUtils.isEmpty(collect)&&collect.equals("2")){
						miv_collect.setImageResource(R.drawable.nocollect);
						scollect=true;
				    }else if(!TextUtils.isEmpty(collect)&&collect.equals("1")){
				    	miv_collect.setImageResource(R.drawable.collect);
				    	scollect=false;
					}
				}else{
					Toast.makeText(FindCoachItemActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}
		});
		
	}

}
