/*
 * Shows a circle's title and its comment list, and lets the user join the circle, add a post, or
 * open a two-option dialog. onCreate calls init to bind views, reads the circle from extra "aa"
 * and attaches a CircleDetailsAdapter to msgList. It then calls getInfo, which posts the circle id
 * with pId 0 and appends the decoded messages to msgList before refreshing the adapter.
 * PublishActivity is started with request code 22. Any result code 22 clears msgList and loads it
 * again, so the list reflects the server after a post.
 */
package com.belnelin.sports.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.circle.adapter.CircleDetailsAdapter;
import com.belnelin.sports.circle.mobile.CircleInfoMobile;
import com.belnelin.sports.circle.mobile.CircleMsgMobile;
import com.belnelin.sports.common.MessageMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 圈子评论
 */
public class CircleDetailsActivity extends Activity implements OnClickListener {

	ListView listview_commentdetails;
	TextView tv_date, tv_content,tv_title;
	ImageView iv_picture, iv_add,iv_state,cycle_bianjiImageView;
	RelativeLayout back;// 返回
	CircleInfoMobile circleInfo;
	/**
	 * This is the list handed to the adapter in onCreate; the code changes it only through clear
	 * and addAll, then calls notifyDataSetChanged.
	 */
	List<CircleMsgMobile> msgList;// 圈子信息
	/**
	 * Holds the last batch decoded from the server; after it is appended to msgList, it is used
	 * only to log its size.
	 */
	private List<CircleMsgMobile> loadedList;
	private CircleDetailsAdapter adapter;
	int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_circledetails_activity);
		init();
		// circleInfo must be present: the title, the adapter and every request read it, and init
		// runs before it is set without using it.
		circleInfo = (CircleInfoMobile) getIntent().getSerializableExtra("aa");
		tv_title = (TextView) findViewById(R.id.title_itemchange);
		tv_title.setText(circleInfo.getTitle());
		cycle_bianjiImageView=(ImageView) findViewById(R.id.cycle_bianji);
		cycle_bianjiImageView.setOnClickListener(this);
		msgList = new ArrayList<CircleMsgMobile>();
		adapter = new CircleDetailsAdapter(this, msgList, circleInfo);
		listview_commentdetails.setAdapter(adapter);
		getInfo();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	// 获得所有评论信息
	private void getInfo() {

		String str = getString(R.string.ip);

		String path = str + "/circleMobileController/circleCommentsUser.do";

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("circleId", circleInfo.getId());// 圈子id
		// pId 0 is sent here, whereas AddCommentsActivity sends a parent message id under the same
		// key.
		params.put("pId", 0L);// 评论对应id
		client.post(path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				String string = new String(arg2);

				Gson gson = new Gson();

				MessageMobile fromJson = gson.fromJson(string,
						MessageMobile.class);

				if (fromJson.getSuccess()) {
					
					
					Gson gson2 = new Gson();
					// The response's object field is turned back into JSON and parsed with a
					// TypeToken, so the list elements come out as CircleMsgMobile.
					String jsonStr = gson2.toJson(fromJson.getObject());

					Type type = new TypeToken<List<CircleMsgMobile>>() {
					}.getType();
					loadedList = gson2.fromJson(jsonStr, type);
					// addAll appends, so any reload must clear msgList first, as onActivityResult
					// does; a failed or unsuccessful reply leaves the list unchanged.
					msgList.addAll(loadedList);
					Log.i("mimiList1mimiList1mimiList1",
							loadedList.size() + "");
					
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});

	}

	// 申请加入圈子
	private void getcircleState() {
		String str = getString(R.string.ip);
		String path = str + "/circleMobileController/enterCircle.do";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		SharedPreferences sp = getSharedPreferences("log",
				Context.MODE_PRIVATE);
		String userId = sp.getString("userid", "");
		params.put("circleId", circleInfo.getId());// 当前圈子的id
		// Sends isMaster as 0 together with the stored user id; an empty id is sent when none was
		// saved.
		params.put("isMaster", 0L);
		params.put("userId", userId);

		// The join button is shown before the request and hidden only on a success reply, so after
		// a refusal or a failure it stays available for another try.
		iv_state.setVisibility(View.VISIBLE);
		client.post(path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				String string = new String(arg2);
				Gson gson = new Gson();
				MessageMobile fromJson = gson.fromJson(string,
						MessageMobile.class);
				if (fromJson.getSuccess()) {
					Toast.makeText(CircleDetailsActivity.this,
							fromJson.getMessage(), Toast.LENGTH_SHORT).show();
					iv_state.setVisibility(View.GONE);
				}else{
					Toast.makeText(CircleDetailsActivity.this,
							fromJson.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});

	}

	// 初始化
	public void init() {
		listview_commentdetails = (ListView) findViewById(R.id.list_itemchange);
		iv_add = (ImageView) findViewById(R.id.tianjia_circle_itemchange);
		iv_add.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.rl_itemchange_back);
		back.setOnClickListener(this);
		iv_state = (ImageView) findViewById(R.id.iv_state_circle);
		iv_state.setOnClickListener(this);

		// status为1时显示加入按钮，为2时隐藏
		int status = getIntent().getIntExtra("status", 1);
		
		if (status == 1) {
			iv_state.setVisibility(View.VISIBLE);
		} else if(status==2) {
			iv_state.setVisibility(View.GONE);
		}
	}

	/**
	 * Any result that carries data prints its "content"; result code 22 (a post published) reloads
	 * the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			System.out.println(data.getStringExtra("content"));
		}
		if (resultCode == 22) {
			msgList.clear();
			getInfo();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_itemchange_back:
			finish();
			break;

		case R.id.cycle_bianji:
			
			//弹出框
			BianjiAletDilog(this);
			
			
			break;

		case R.id.iv_state_circle:
			getcircleState();

			break;
		// 添加评论
		case R.id.tianjia_circle_itemchange:
			Intent intent = new Intent(this,
					PublishActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("aa", circleInfo);
			// "from" is "1" for this button; the dialog's second option starts the same activity
			// with "2", and both use request code 22.
			b.putString("from", "1");
			intent.putExtras(b);
			startActivityForResult(intent, 22);

		default:
			break;
		}

	}
	
	/**
	 * Builds an AlertDialog around a custom layout with two text options; each one dismisses the
	 * dialog before acting. The option with id dilog_bianji_ycle calls deleteCycle. The option
	 * with id dilog_delete_ycle opens PublishActivity with "from" set to "2".
	 */
	public void BianjiAletDilog(Context context) {
		Builder builder = new AlertDialog.Builder(context);
		// The dialog is created before the listeners so the inner classes can capture it as final
		// and dismiss it.
		final AlertDialog dialog = builder.create();
		
		View view = View.inflate(context, R.layout.bianji_cycyle_dilog, null);
		TextView DialogBianji=(TextView) view.findViewById(R.id.dilog_bianji_ycle);
		TextView DialogDelete=(TextView) view.findViewById(R.id.dilog_delete_ycle);
		
		DialogBianji.setFocusable(true);
		DialogDelete.setFocusable(true);
		DialogBianji.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("setOnClickListener1", "setOnClickListener");
				dialog.dismiss();
				deleteCycle();
			}
		});
		DialogDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("setOnClickListener2", "setOnClickListener2");
				dialog.dismiss();
				Intent intent = new Intent(
						CircleDetailsActivity.this,
						PublishActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("aa", circleInfo);
				b.putString("from", "2");
				intent.putExtras(b);
				startActivityForResult(intent, 22);
				
			}
		});
		
		// The custom view is attached after both listeners are set, then the dialog is shown.
		dialog.setView(view);
		dialog.show();
		
	}
	
	/**
	 * Posts the circle id under the key "Id". A success reply shows the server message and empties
	 * the displayed list while the activity stays open; a failure or an unsuccessful reply changes
	 * nothing.
	 */
	public void deleteCycle() {
		
		String str = getString(R.string.ip);

		String path = str + "/circleMobileController/deleteCircleInfo.do";

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("Id", circleInfo.getId());
		client.post(path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Gson gson = new Gson();
				MessageMobile m = gson.fromJson(new String(arg2),MessageMobile.class);
				
				if (m.getSuccess()) {
					Toast.makeText(CircleDetailsActivity.this, m.getMessage(),Toast.LENGTH_SHORT).show();
					msgList.clear();
					adapter.notifyDataSetChanged();

				}
				
			}
		});
	}
	
	/**
	 * Passes true to the adapter's setBinaji and redraws the list so the adapter can render in
	 * that mode.
	 */
	public void StartDelete(){
		Log.i("setOnClickListener1", "setOnClickListener1");
		adapter.setBinaji(true);
		adapter.notifyDataSetChanged();		
	}

}
