/*
 * Drives a two-step screen for sending a friend request or accepting one, picked by the boolean
 * "add" extra and shown from the "username", "msg", "head" and "shop" extras. The canSend flag
 * records the step and decides what the back controls and the main button do. A send first posts
 * to the app server, then calls Easemob on a worker thread. The outcome comes back through two
 * main-thread Handlers, which show a toast and close the screen on success.
 */
package com.teltenex.Message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.friend.moile.FriendSreachMoilbe;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.view.RoundImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 描述：添加好友  的界面
 */
public class AddFriendsAty extends Activity implements View.OnClickListener {
	
	// 统一头部界面
	RelativeLayout title_back;
	TextView title_tv; 
	// 前部分 显示 好友信息
	RoundImageView addfriends_riv_header; // 头像
	TextView addfriends_tv_name;// 用户名
	TextView addfriends_tv_details; // 详细信息
	EditText addfriends_remarks; // 备注

	EditText editor_et_comment; // 请求理由
	LinearLayout addfriends_ll_authentication; // 验证界面布局
	LinearLayout addfriends_ll_manager; // 给好友添加备注
	
	ImageButton addfriends_btn_clear; // 清除备注按钮
	
	Button addfriends_btn_next; // 添加/发送按钮

	FriendSreachMoilbe.FriendSreachItemMoilbe friendInfo; // 搜索好友
	/**
	 * userName is the Easemob account name; msg is a JSON string from which "nickname" and
	 * "userid" are read.
	 */
	String userName,nickname,friendavatar,friendid,msg;

	
	
	/**
	 * False on the first step (verification layout, button "下一步"); true on the second (remark
	 * layout, button "发送"). onClick and onKeyDown both branch on it.
	 */
	boolean canSend = false;
	boolean isfriend = false;
	
	private InviteMessgeDao messgeDao;
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_addfriends);
		// True means accepting someone else's invitation; false, the default, means applying to
		// add userName.
		isadd = getIntent().getBooleanExtra("add", false);
		userName = getIntent().getStringExtra("username");
		msg = getIntent().getStringExtra("msg");
		// The name shown is the nickname the "msg" JSON carries (as the invitation reason does).
		try {
			nickname = new JSONObject(msg).optString("nickname");
		} catch (Exception e) {
		}
		messgeDao = new InviteMessgeDao(this);
		// intotitle must run before into, because into may call toNext, which writes title_tv;
		// reversed, title_tv would still be unassigned.
		intotitle();
		into();
	}
	
	boolean isadd;
	
	
	private void into(){
		addfriends_riv_header = (RoundImageView)findViewById(R.id.addfriends_riv_header);
		addfriends_tv_name = (TextView)findViewById(R.id.addfriends_tv_name);
		addfriends_tv_details = (TextView)findViewById(R.id.addfriends_tv_details);
		addfriends_remarks = (EditText)findViewById(R.id.addfriends_remarks);
		editor_et_comment = (EditText)findViewById(R.id.editor_et_comment);
		addfriends_ll_authentication = (LinearLayout) findViewById(R.id.addfriends_ll_authentication);
		addfriends_ll_manager = (LinearLayout) findViewById(R.id.addfriends_ll_manager);

		addfriends_btn_clear = (ImageButton) findViewById(R.id.addfriends_btn_clear);

		// The remark layout starts hidden, so the screen opens on the verification step unless
		// isadd moves it on below.
		addfriends_ll_manager.setVisibility(View.GONE);

		addfriends_btn_next = (Button)findViewById(R.id.addfriends_btn_next);
		addfriends_btn_next.setOnClickListener(this);
		
		// The "head" extra is used as an image URL; without it a bundled drawable is shown.
		if(getIntent().getStringExtra("head") != null)
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("head"), addfriends_riv_header);
		else
			addfriends_riv_header.setImageResource(R.drawable.a1);
		
		if(getIntent().getStringExtra("shop") != null)
			addfriends_tv_details.setText(getIntent().getStringExtra("shop"));
		
		// optString gives "" for a missing key, and a JSON null can arrive as the text "null".
		// Either way the account name is shown instead, so {"nickname":"null"} displays userName.
		if (!TextUtils.isEmpty(nickname) && !nickname.equals("null")) {
			addfriends_tv_name.setText(nickname);
		} else {
			addfriends_tv_name.setText(userName);
		}
		
		
		// Accepting needs no reason text, so the screen skips straight to the remark step. toNext
		// already sets canSend, so the next line only repeats it.
		if(isadd){
			toNext();
			canSend = true;
		}
		
		// Shows the clear button only while the remark field has text; cleartext empties the
		// field, which hides the button again through this listener.
		addfriends_remarks.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().length()==0)
					addfriends_btn_clear.setVisibility(View.INVISIBLE);
				else
					addfriends_btn_clear.setVisibility(View.VISIBLE);
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
	}
	
	private void intotitle(){
		title_back = (RelativeLayout)findViewById(R.id.title_rl_back);
		title_tv = (TextView)findViewById(R.id.title_tv_title);
		title_tv.setText("添加好友");
		title_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// On the remark step, the title back button leaves when accepting but returns to the first
		// step when applying.
		case R.id.title_rl_back:
			if(canSend){
				if(isadd)
					finish();
				else
					toBack();
			}
			else
				finish();
			break;

		// When applying, the first press only switches steps, and the second press sends.
		case R.id.addfriends_btn_next:
			if(canSend){
				if(isadd)
					toAcceptSend();
				else
					toAddSend();
				
			}
			else
				toNext();
			break;

		default:
			break;
		}
		
	}

	
	
	
	private void toAddSend(){
		String agreeId=null;
		try {
			JSONObject msgObject = new JSONObject(msg);
			// The "userid" in msg identifies the other user to the server as friendId.
			agreeId = msgObject.getString("userid");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", SportsApplication.getUserId_2());
		params.put("friendId", agreeId);
		// isType 0 is passed unchanged to the server.
		params.put("isType", 0);
		// This records the request as GreettingActivity does, but the response body is not checked:
		// any HTTP success moves on to sendToAdd().
		httpClient.post(getText(R.string.ip) + "/friendsMobileController/saveApplyFriend.do", params,
			new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					System.out.println(arg2);
					sendToAdd();
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					Toast.makeText(AddFriendsAty.this, "网络不畅", Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	/**
	 * Like toAddSend, but the reply is parsed with Gson into MessageMobile, and only getSuccess()
	 * true goes on to the Easemob step; otherwise the server's message is shown.
	 */
	private void toAcceptSend(){
		String agreeId=null;
		try {
			JSONObject msgObject = new JSONObject(msg);
			agreeId = msgObject.getString("userid");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", SportsApplication.getUserId_2());
		params.put("friendId", agreeId);
		httpClient.post(getText(R.string.ip) + "/friendsMobileController/saveAgreeApplyFriend.do", params,
			new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					Gson gson = new Gson();
					MessageMobile messageMobile = gson.fromJson(arg2, MessageMobile.class);
					if(messageMobile.getSuccess())
						sendToAdd();
					else
						Toast.makeText(AddFriendsAty.this, messageMobile.getMessage(), Toast.LENGTH_SHORT).show();
					
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					Toast.makeText(AddFriendsAty.this, "添加好友失败", Toast.LENGTH_LONG).show();
				}
			});
	}
		
	
	
	
	/**
	 * The Easemob calls run on a new thread, and results are posted to handler or handlererror,
	 * which were created on the main thread and so can show toasts and call finish there.
	 */
	private void sendToAdd(){
		new Thread(new Runnable() {
			public void run() {
				if (!isadd) {// 申请加为好友 
					// Applying to one's own account stops here with what-code 2.
					if (userName.equals(SportsApplication.getApplication().getUserName())) {
						handlererror.sendEmptyMessage(2);
				} else if (!isfriend) {
					
						try {

							// The invitation reason sent through Easemob is a JSON string holding
							// the typed reason, the remark, this user's app id and an empty head.
							JSONObject jsonObject = new JSONObject();

							jsonObject.put("Reason", editor_et_comment.getText().toString());

							jsonObject.put("remarks", addfriends_remarks.getText().toString());

							// 获取用户的appuserID
							jsonObject.put("userid", SportsApplication.getUserId_2());

							jsonObject.put("head", "");

							// On success, code 1 makes handler toast and finish; an exception is
							// only printed and the screen stays open.
							EMContactManager.getInstance().addContact(userName, jsonObject.toString());
							handler.sendEmptyMessage(1);
						} catch (EaseMobException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						handlererror.sendEmptyMessage(1);
					}
				} else { // 直接加为好友
					try {
						// Accepting uses acceptInvitation; success sends code 2 (toast and
						// finish), and failure sends handlererror code 3.
						EMChatManager.getInstance().acceptInvitation(userName);
						handler.sendEmptyMessage(2);
					} catch (EaseMobException e) {
						handlererror.sendEmptyMessage(3);
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
		
	/**
	 * Moves to the remark step. toBack reverses the layouts, the button text and canSend, but
	 * leaves the title as "好友管理".
	 */
	private void toNext(){
		addfriends_ll_manager.setVisibility(View.VISIBLE);
		addfriends_ll_authentication.setVisibility(View.GONE);
		addfriends_btn_next.setText("发送");
		title_tv.setText("好友管理");
		canSend = true;
	}
	private void toBack(){
		addfriends_ll_manager.setVisibility(View.GONE);
		addfriends_ll_authentication.setVisibility(View.VISIBLE);
		addfriends_btn_next.setText("下一步");
		canSend = false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the send step it returns to the first step,
		// otherwise it closes the screen; the key is used up either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(canSend)
				toBack();
			else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/** 
	 * 描述：清除已经编辑的内容
	 * @param view 
	 */
	public void cleartext(View view) {
		addfriends_remarks.setText("");
	}
	
	
	/**
	 * What-code 1 means already a friend and 2 means the target is oneself; any other code gives
	 * the generic failure toast. None of these close the screen, so the user can try again.
	 */
	Handler handlererror = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(AddFriendsAty.this, "别闹，已经是你好友了,不需要再添加了", Toast.LENGTH_LONG).show();
			} else if (msg.what == 2) {
				Toast.makeText(AddFriendsAty.this, "别闹，这是你自己", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(AddFriendsAty.this, "添加好友失败", Toast.LENGTH_LONG).show();
			}
		};
	};
	
	/**
	 * Code 1 means a request was sent and code 2 means an invitation was accepted; both close the
	 * screen, and any other code is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(AddFriendsAty.this, "好友请求已发送,请等待答复", Toast.LENGTH_LONG).show();
				finish();
			} else if(msg.what == 2){
				Toast.makeText(AddFriendsAty.this, "添加好友成功，马上开始对话吧", Toast.LENGTH_LONG).show();
				finish();
			}
			super.handleMessage(msg);
		};
	};



}
