/*
 * Main screen of the app. A four-tab bottom bar swaps the home, mall, friend and "me" fragments
 * into one container and recolours the tab icons and labels. Startup also starts push and chat SDK
 * hooks, takes one location fix that is posted to the server, logs in again if a saved login
 * exists, and runs a version check that can download, verify and install a new APK. Chat SDK
 * callbacks keep the in-memory contact map, the user table and the invite table in step, and
 * refresh the friend tab. State shared across screens lives in the static fields here and in
 * SportsApplication's static latitude and longitude.
 */
package com.belnelin.sports.home.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.teltenex.Message.ChatActivity;
import com.teltenex.MessageUtils.InviteMessage;
import com.teltenex.MessageUtils.User;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.friend.fragment.FriendFragment;
import com.belnelin.sports.home.fragment.HomeFragment;
import com.belnelin.sports.mall.activity.MallHomeActivity;
import com.belnelin.sports.mymessage.activity.MyHomeActivity;
import com.belnelin.sports.mymessage.activity.SetActivity;
import com.belnelin.sports.util.LoginUtil;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		EMEventListener {

	/**
	 * Points at the running instance. It is assigned in onCreate and is not reset anywhere in this
	 * class.
	 */
	public static FragmentActivity mainactivity = null;

	/**
	 * The four tab pages are built once in initView and reused. Each tab switch uses isAdded() so
	 * that tapping the tab already shown does not replace the fragment again.
	 */
	private HomeFragment mfrhome;
	private FriendFragment mfrfriend;
	private MyHomeActivity mfrme;
	private MallHomeActivity mfrmall;
	private LinearLayout mllhome;
	private LinearLayout mllstore;
	/**
	 * Static flag for the two-press exit. exit() sets it, and the delayed message to mHandler
	 * clears it 2 seconds later.
	 */
	private static boolean isExit = false;
	private LinearLayout mllfriend;
	private LinearLayout mllme;

	private ImageView mivhome;
	private ImageView mivstore;
	private ImageView mivfriend;
	private ImageView mivme;

	private TextView mtvhome;
	private TextView mtvstore;
	private TextView mtvfriend;
	private TextView mtvme;

	/**
	 * Filled from the city picker result in onActivityResult and passed on to the home fragment.
	 */
	private int cityid;
	private String cityname;
	/**
	 * City name from the location fix, with its last character removed in MyLocationListener.
	 */
	private String baiducityname;
	private LocationClient mLocationClient;
	private BDLocationListener myListener;
	/**
	 * Set to true each time an invite message is saved in saveInviteMsg. Other screens read and
	 * clear it through the static accessors at the end of the class.
	 */
	public static boolean haveNewMsg = false;

	private InviteMessgeDao inviteMessgeDao;

	private UserDao userDao;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The DAOs are created before initView because the contact listener registered there
		// writes through both of them.
		super.onCreate(savedInstanceState);
		inviteMessgeDao = new InviteMessgeDao(this);// 加载消息队列
		userDao = new UserDao(this);
		
		mainactivity = this;
		// Android requires this window feature to be requested before setContentView, so these two
		// lines cannot swap order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initView();
		// Runs after initView because the location callback calls mfrhome, which initView creates.
		initlocation();

		SportsApplication.getApplication();
		// Logs in again automatically only when the application already records a logged-in user.
		if (SportsApplication.isLogin()) {
			LoginUtil.login(this);
		}
		update();

		getSharedPreferences("log", MODE_PRIVATE);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// When the launching intent carries statusType "456", the "me" tab opens. onStart runs on
		// every return to the foreground with the same intent, so this switch repeats; MyInfo does
		// nothing if that page is already shown.
		if ("456".equals(getIntent().getStringExtra("statusType"))) {
			
			MyInfo();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches the superclass handler, so the activity is not finished here; exit()
		// decides what happens instead.
		boolean returnValue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			returnValue = false;
		} else
			returnValue = super.onKeyDown(keyCode, event);
		return returnValue;
	}

	private void exit() {
		// A first press arms the flag and shows a toast. A second press within 2 s opens the
		// launcher. For example, presses at 0 s and 1.5 s leave the app, but a press at 2.5 s only
		// shows the toast again. The activity goes to the background rather than finishing.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
	}

	/**
	 * Any message clears the exit flag. Only what=0 is sent, and only from exit().
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	private void initView() {

		// The fragments must exist before selectHome and before any listener that calls them, such
		// as the location callback and saveInviteMsg.
		mfrhome = new HomeFragment();
		mfrfriend = new FriendFragment();
		mfrme = new MyHomeActivity();
		mfrmall = new MallHomeActivity();

		mllhome = (LinearLayout) findViewById(R.id.mainactivity_ll_home);
		mllstore = (LinearLayout) findViewById(R.id.mainactivity_ll_store);
		mllfriend = (LinearLayout) findViewById(R.id.mainactivity_ll_friend);
		mllme = (LinearLayout) findViewById(R.id.mainactivity_ll_me);

		mivhome = (ImageView) findViewById(R.id.mainactivity_iv_home);
		mivstore = (ImageView) findViewById(R.id.mainactivity_iv_store);
		mivfriend = (ImageView) findViewById(R.id.mainactivity_iv_friend);
		mivme = (ImageView) findViewById(R.id.mainactivity_iv_me);

		mtvhome = (TextView) findViewById(R.id.mainactivity_tv_home);
		mtvstore = (TextView) findViewById(R.id.mainactivity_tv_store);
		mtvfriend = (TextView) findViewById(R.id.mainactivity_tv_friend);
		mtvme = (TextView) findViewById(R.id.mainactivity_tv_me);

		mllhome.setOnClickListener(this);
		mllstore.setOnClickListener(this);
		mllfriend.setOnClickListener(this);
		mllme.setOnClickListener(this);
		// Shows the home tab first. It replaces without an isAdded check because the container is
		// empty at this point.
		selectHome();
		
		// setContactListener监听联系人的变化等
		EMContactManager.getInstance().setContactListener(new MyContactListener());
		// 注册一个透传消息的BroadcastReceiver
		IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getCmdMessageBroadcastAction());
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or
		// unregisterReceiver will throw.
		registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);
		// 注册一个监听连接状态的listener
		EMChatManager.getInstance().addConnectionListener(
				new MyConnectionListener());
		// 调用sdk初始化方法
		EMChat.getInstance().setAppInited();
		// 注册消息监听
		EMChatManager.getInstance().registerEventListener(this);
		

	}

	/**
	 * Shows the home page and highlights its tab. The other three tabs get their normal icon and
	 * text colour.
	 */
	private void selectHome() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.mainactivity_rl, mfrhome).commit();

		mivhome.setImageResource(R.drawable.first_page_new);
		mivstore.setImageResource(R.drawable.store_normal);
		mivfriend.setImageResource(R.drawable.friend_normal);
		mivme.setImageResource(R.drawable.me_normal);

		mtvhome.setTextColor(getResources().getColor(
				R.color.customradionbuttontext_checked));
		mtvstore.setTextColor(getResources().getColor(
				R.color.customradionbuttontext_normal));
		mtvfriend.setTextColor(getResources().getColor(
				R.color.customradionbuttontext_normal));
		mtvme.setTextColor(getResources().getColor(
				R.color.customradionbuttontext_normal));

	}

	@Override
	public void onClick(View v) {

		// Each branch commits a replace only when its fragment is not already attached, then
		// highlights that tab. The friend and "me" tabs check login first and go to the login
		// screen instead when no user is logged in.
		switch (v.getId()) {
		case R.id.mainactivity_ll_home:
			if (!mfrhome.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.mainactivity_rl, mfrhome).commit();

				mivhome.setImageResource(R.drawable.first_page_new);
				mivstore.setImageResource(R.drawable.store_normal);
				mivfriend.setImageResource(R.drawable.friend_normal);
				mivme.setImageResource(R.drawable.me_normal);

				mtvhome.setTextColor(getResources().getColor(
						R.color.customradionbuttontext_checked));
				mtvstore.setTextColor(getResources().getColor(
						R.color.customradionbuttontext_normal));
				mtvfriend.setTextColor(getResources().getColor(
						R.color.customradionbuttontext_normal));
				mtvme.setTextColor(getResources().getColor(
						R.color.customradionbuttontext_normal));

			}
			break;
		case R.id.mainactivity_ll_store:
			if (!mfrmall.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.mainactivity_rl, mfrmall).commit();
				mivhome.setImageResource(R.drawable.home_normal);
				mivstore.setImageResource(R.drawable.shop_new);
				mivfriend.setImageResource(R.drawable.friend_normal);
				mivme.setImageResource(R.drawable.me_normal);

				mtvhome.setTextColor(getResources().getColor(
						R.color.customradionbuttontext_normal));
				mtvstore.setTextColor(getResources().getColor(
						R.color.customradionbuttontext_checked));
				mtvfriend.setTextColor(getResources().getColor(
						R.color.customradionbuttontext_normal));
				mtvme.setTextColor(getResources().getColor(
						R.color.customradionbuttontext_normal));
			}
			break;
		case R.id.mainactivity_ll_friend:
			if (SportsApplication.isLogin()) {
				if (!mfrfriend.isAdded()) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.mainactivity_rl, mfrfriend).commit();
					mivhome.setImageResource(R.drawable.home_normal);
					mivstore.setImageResource(R.drawable.store_normal);
					mivfriend.setImageResource(R.drawable.friend_new);
					mivme.setImageResource(R.drawable.me_normal);

					mtvhome.setTextColor(getResources().getColor(
							R.color.customradionbuttontext_normal));
					mtvstore.setTextColor(getResources().getColor(
							R.color.customradionbuttontext_normal));
					mtvfriend.setTextColor(getResources().getColor(
							R.color.customradionbuttontext_checked));
					mtvme.setTextColor(getResources().getColor(
							R.color.customradionbuttontext_normal));
				}
			} else {
				LoginUtil.goToLogin(this);
			}
			break;
		case R.id.mainactivity_ll_me:
			if (SportsApplication.isLogin()) {
				MyInfo();
			} else {
				LoginUtil.goToLogin(this);
			}
			break;

		}

	}

	/**
	 * 我的界面
	 */
	private void MyInfo() {
		// Shared by the "me" tab click and the statusType launch path in onStart.
		if (!mfrme.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.mainactivity_rl, mfrme).commit();
			mivhome.setImageResource(R.drawable.home_normal);
			mivstore.setImageResource(R.drawable.store_normal);
			mivfriend.setImageResource(R.drawable.friend_normal);
			mivme.setImageResource(R.drawable.my_new);

			mtvhome.setTextColor(getResources().getColor(
					R.color.customradionbuttontext_normal));
			mtvstore.setTextColor(getResources().getColor(
					R.color.customradionbuttontext_normal));
			mtvfriend.setTextColor(getResources().getColor(
					R.color.customradionbuttontext_normal));
			mtvme.setTextColor(getResources().getColor(
					R.color.customradionbuttontext_checked));
		}

	}

	/**
	 * A null data Intent means the picker was cancelled, so the current city stays as it is. Any
	 * result that carries data is treated as a city pick, whatever its request code. The id
	 * defaults to 210100 when the extra is missing.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// 取消选择时没有返回数据
		if (data == null) {
			return;
		}
		cityname = data.getStringExtra("cityname");
		cityid = data.getIntExtra("cityid", 210100);
		mfrhome.afterSelectCity(cityname, cityid);

	}

	/**
	 * Sets up high-accuracy fixes with address data every 5000 ms. Updates continue until
	 * MyLocationListener gets a usable city and stops the client.
	 */
	private void initlocation() {
		myListener = new MyLocationListener();
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setScanSpan(5000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		mLocationClient.start();

	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdloaction) {
			// A fix with an empty or null city is ignored, and the client waits for the next 5 s
			// fix.
			baiducityname = bdloaction.getCity();
			if (!TextUtils.isEmpty(baiducityname)) {
				// 去掉城市名末尾的"市"
				baiducityname = baiducityname.substring(0,
						baiducityname.length() - 1);
				// Stops further fixes once one usable city is found. The coordinates are stored
				// before unloadLocation because that method reads them from SportsApplication.
				mLocationClient.stop();
				SportsApplication.latitude = bdloaction.getLatitude();
				SportsApplication.longitude = bdloaction.getLongitude();
				mfrhome.setPopWindowCityName(baiducityname);
				unloadLocation();
				mLocationClient.unRegisterLocationListener(myListener);
			}
		}
	}

	public void unloadLocation() {
		// Posts lat, lng and the user id to the server's location endpoint. Both response handlers
		// are empty, so the result does not affect the app.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("lat", SportsApplication.latitude);
		params.put("clientUserId", SportsApplication.getUserId_2());
		params.put("lng", SportsApplication.longitude);

		asyncHttpClient.post(getString(R.string.ip)
				+ "/locationTempMobileController/saveLocationTemp.do", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
					}
				});

	}

	@Override
	protected void onStop() {
		// Nothing in this class starts the client again, so location updates end at the first
		// onStop even if no city was found.
		mLocationClient.stop();
		super.onStop();
	}

	/**
	 * Chat SDK contact callbacks. They keep the application's contact map, the user table and the
	 * invite table consistent.
	 */
	public class MyContactListener implements EMContactListener {
		@Override
		public void onContactAdded(List<String> usernameList) {
			// 保存增加的联系人
			Map<String, User> localUsers = SportsApplication.getApplication()
					.getContactList();
			Map<String, User> toAddUsers = new HashMap<String, User>();
			for (String username : usernameList) {
				// The user is written to the database only when the in-memory map does not already
				// hold that name, so a repeated callback does not save a duplicate. The map itself
				// is updated for every name.
				User user = setUserHead(username);
				// 添加好友时可能会回调added方法两次
				if (!localUsers.containsKey(username)) {
					userDao.saveContact(user);
				}
				toAddUsers.put(username, user);
			}
			localUsers.putAll(toAddUsers);
		}

		@Override
		public void onContactDeleted(final List<String> usernameList) {
			// 被删除
			Map<String, User> localUsers = SportsApplication.getApplication()
					.getContactList();
			// The name is removed from the map, the user table and the invite table. The UI work
			// below runs on the main thread because it shows a toast and finishes an activity.
			for (String username : usernameList) {
				localUsers.remove(username);
				userDao.deleteContact(username); // 删除本地数据库联系人
				inviteMessgeDao.deleteMessage(username);// 删除本地消息队列联系人
			}
			runOnUiThread(new Runnable() {
				public void run() {
					// 如果正在与此用户的聊天页面
					String removedNotice = getResources().getString(
							R.string.have_you_removed);
					// When the open chat screen is talking to a removed user, a notice is shown
					// and that chat is closed.
					if (ChatActivity.activityInstance != null
							&& usernameList.contains(ChatActivity.activityInstance
									.getToChatUsername())) {
						Toast.makeText(
								MainActivity.this,
								ChatActivity.activityInstance.getToChatUsername()
										+ removedNotice, Toast.LENGTH_LONG).show();
						ChatActivity.activityInstance.finish();
					}
				}
			});

		}

		@Override
		public void onContactInvited(String username, String reason) {
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
			

			// Earlier non-group invites from the same user are deleted first, so only the newest
			// BEINVITEED record is kept.
			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getGroupId() == null
						&& inviteMessage.getFrom().equals(username)) {
					inviteMessgeDao.deleteMessage(username);
					
				}
			}
			// 自己封装的javabean
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			msg.setReason(reason);
			Log.d("asd", username + "请求加你为好友,reason: " + reason);
			// 设置相应status
			msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
			notifyNewIviteMessage(msg);

		}

		@Override
		public void onContactAgreed(String username) {
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
			// Returns as soon as any stored invite message from this user exists, whatever its
			// status. An agreed record is added only when there is no history for this user.
			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getFrom().equals(username)) {
					 return;
					 }
			}
			// 自己封装的javabean
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			Log.d("asd", username + "同意了你的好友请求");
			msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
			notifyNewIviteMessage(msg);

		}

		@Override
		public void onContactRefused(String username) {
			 // Same early return as onContactAgreed. The remaining lines run only when no stored
			 // message from this user exists.
			 List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
			 for (InviteMessage inviteMessage : msgs) {
			 if (inviteMessage.getFrom().equals(username)) {
			 return;
			 }
			 }

			// 参考同意，被邀请实现此功能,nickname没有赋值
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			msg.setStatus(InviteMessage.InviteMesageStatus.REFUSED);

			ContentValues values = new ContentValues();

			values.put("status",
					msg.getStatus().ordinal());
			inviteMessgeDao.deleteMessage(msg.getFrom());
			Log.d(username, username + "拒绝了你的好友请求");

		}

	}

	/**
	 * 连接监听listener
	 * 
	 */
	public class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {

		}

		@Override
		public void onDisconnected(final int error) {
			getResources().getString(
					R.string.can_not_connect_chat_server_connection);
			getResources().getString(
					R.string.the_current_network);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Code -1023 is ignored. Code -1014 wipes the "log" and "login" preferences,
					// refreshes the cached login state, logs out of chat and ends the process.
					if (error == -1023) {
					} else if (error == -1014) {
						// 显示帐号在其他设备登陆
						SharedPreferences sharedPreferences = getSharedPreferences(
								"log", MODE_PRIVATE);
						SharedPreferences.Editor Editor = sharedPreferences
								.edit();
						Editor.clear();
						Editor.commit();

						SharedPreferences loginPreferences = getSharedPreferences(
								"login", MODE_PRIVATE);
						SharedPreferences.Editor loginEditor = loginPreferences
								.edit();
						loginEditor.clear();
						loginEditor.commit();
						SportsApplication.refreshLoginInfors();
						Toast.makeText(MainActivity.this, "账号在其他设备登录", Toast.LENGTH_LONG).show();
						SportsApplication.getApplication().logout(new EMCallBack() {

									@Override
									public void onSuccess() {

									}

									@Override
									public void onProgress(int arg0,String arg1) {

									}

									@Override
									public void onError(int arg0, String arg1) {

									}
								});
						// The process ends right after logout is called, without waiting for its
						// callbacks, which are empty.
						System.exit(0);

					}
				}

			});
		}
	}

	/**
	 * 根据用户名生成带首字母header的User
	 * 
	 * @param username
	 */
	User setUserHead(String username) {
		// Builds a contact whose index header is "" for the "item_new_friends" entry and "#" when
		// the name starts with a digit. Otherwise the header is the upper-cased first pinyin
		// letter, or "#" if that letter is outside a–z. For example, "7run" gets "#". An empty
		// name makes charAt(0) throw StringIndexOutOfBoundsException.
		User user = new User();
		user.setUsername(username);
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(
					headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}

	/**
	 * 保存提示新消息 邀请消息
	 * 
	 * @param msg
	 */
	private void notifyNewIviteMessage(InviteMessage msg) {
		// Saves the invite before the SDK notifier vibrates and plays the tone.
		saveInviteMsg(msg);
		//通过notifier震动并播放提示音
		HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(null);

	}

	/**
	 * 保存邀请消息
	 * 
	 * @param msg
	 */
	private void saveInviteMsg(InviteMessage msg) {
		// 保存msg
		inviteMessgeDao.saveMessage(msg);
		// Raised for every saved invite. Only the friend fragment is told immediately, and only
		// when it is visible.
		haveNewMsg = true;
		// 未读数加1
		if (mfrfriend.isVisible()) {
			mfrfriend.newMsg();
		}
		// Looks up the "item_new_friends" contact, which must exist in the contact list or the
		// next line throws NullPointerException. Its unread count is raised only from 0 to 1, so
		// further invites leave it at 1.
		User user = SportsApplication.getApplication().getContactList()
				.get("item_new_friends");
		if (user.getUnreadMsgCount() == 0)
			user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
			
	}

	/**
	 * 透传消息的广播接收
	 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the SDK message from the "message" extra and casts its body to CmdMessageBody.
			// A body of another type throws ClassCastException.
			System.out.println(intent);
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = intent.getParcelableExtra("message");
			// 获取透传消息内容
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			String action = cmdMsgBody.action;// 获取自定义action

			
			boolean isAuthentication = message.getIntAttribute("authentication",1) == 1;
			System.out.println(message.toString()+"收到一条新消息");
		}
	};

	/**
	 * 主页刷新
	 */
	private void refreshUI() {
		// 刷新好友页
		if (mfrfriend.isVisible()) {
			// The list is refreshed only while the friend tab is visible. A hidden tab is not
			// refreshed from here.
			mfrfriend.refresh();
		}
	}

	/**
	 * 取消注册透传消息的BroadcastReceiver及各监听
	 */
	@Override
	protected void onDestroy() {
		// Undoes the receiver, event listener and location listener registered in initView and
		// initlocation. The receiver must have been registered, or unregisterReceiver throws.
		unregisterReceiver(cmdMessageReceiver);
		EMChatManager.getInstance().unregisterEventListener(this);
		mLocationClient.unRegisterLocationListener(myListener);
		super.onDestroy();
	}

	/**
	 * 收到消息事件后的处理
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		System.out.println(event.getEvent());
		// New, offline and conversation-list-change events refresh the friend tab. Command
		// messages and every other event type are ignored.
		switch (event.getEvent()) {
		case EventNewCMDMessage: // 透传消息
			break;
		case EventNewMessage: // 普通消息
			System.out.println("普通消息");
			refreshUI();
			break;
		case EventOfflineMessage:

			refreshUI();
			System.out.println("NO普通消息");
			break;
		case EventConversationListChanged:

			refreshUI();
			System.out.println("WTF普通消息");
			break;
		default:
			break;
		}

	}

	private void update() {
		// Posts the installed versionName to the version endpoint. If the package lookup fails,
		// the catch below runs and no request is sent.
		String url = getString(R.string.ip)
				+ "/sysVersionMobileController/updateSysVersion.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String oldversion = packInfo.versionName;
			params.put("versionNo", oldversion);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					 String responSQ = new String(arg2);
					 System.out.println(responSQ);

					// The response is parsed into MessageMobile. Nothing happens when its object
					// is null. success=true means the app is up to date; false opens the update
					// dialog.
					MessageMobile msg = new Gson().fromJson(responSQ,
							MessageMobile.class);
					if (msg.getObject() != null) {
						if (msg.getSuccess()) {
							Toast.makeText(MainActivity.this, "已经是最新版本", 500)
									.show();
						} else {
							showupdate(msg);
						}

					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {

				}

				// Offers the update. The neutral button starts the download, and the negative
				// button closes the dialog without doing anything.
				private void showupdate(final MessageMobile msg) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle("有更新");
					builder.setMessage("存在新版本请更新");
					builder.setNeutralButton("赶紧更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									final NotificationManager nm;
									final NotificationCompat.Builder mBuilder;
									JSONObject jsonObject;
									try {
										// The response object is converted back to JSON so that
										// "size" and "versionNo" can be read. A missing key throws
										// JSONException and leads to the app-store toast below.
										jsonObject = new JSONObject(
												new Gson().toJson(msg
														.getObject()));

										// The size is stored in SetActivity.totle and used as the
										// progress maximum and the divisor in onLoading.
										SetActivity.totle = jsonObject.getInt("size");
										// 通知栏通知下载进度
										nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
										mBuilder = new NotificationCompat.Builder(
												MainActivity.this);
										mBuilder.setSmallIcon(R.drawable.logoenw);// 设置通知图标
										mBuilder.setContentTitle("运动汇");// 设置通知标题
										mBuilder.setContentText("下载进度");// 设置通知内容
										mBuilder.setProgress(100, 0, false);// 设置通知进度条
										Notification notification = mBuilder
												.build();
										notification.flags = Notification.FLAG_AUTO_CANCEL;// 设置点击后自动清除
										// Id 0 is reused for each progress update, so every notify
										// replaces this notification instead of adding a new one.
										nm.notify(0, notification);

										final HttpUtils http = new HttpUtils();
										// The "versionNo" value is used as the download URL. The
										// file is written to a fixed name in external storage, and
										// the success handler opens that same path.
										http.download(
												jsonObject.getString("versionNo"),
												Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()
														+ "/果果运动.apk",
												false,
												true,
												new RequestCallBack<File>() {

													@Override
													public void onStart() {
														super.onStart();
														Toast.makeText(
																MainActivity.this,
																"开始下载", Toast.LENGTH_SHORT)
																.show();
													}

													@Override
													public void onSuccess(
															ResponseInfo<File> arg0) {
														Toast.makeText(
																MainActivity.this,
																"下载成功", Toast.LENGTH_SHORT)
																.show();

														File file = new File(
																Environment
																		.getExternalStorageDirectory()
																		.getAbsolutePath()
																		+ "/果果运动.apk");
														// Installation goes through the signature check in
														// installAPK and is not started directly.
														installAPK(file);

													}

													@Override
													public void onFailure(
															HttpException arg0,
															String arg1) {
														Toast.makeText(
																MainActivity.this,
																"下载失败", Toast.LENGTH_SHORT)
																.show();

													}

													@Override
													public void onLoading(
															long total,
															long current,
															boolean isUploading) {
														super.onLoading(total,
																current,
																isUploading);
														System.out
																.println(total);
														System.out
																.println(current);
														// Percent is 100*current/totle in integer
														// arithmetic. For example, totle 2000000 and current
														// 500000 give "25%". A size of 0 makes the division
														// throw ArithmeticException.
														mBuilder.setProgress(
																SetActivity.totle,
																(int) current,
																false);
														mBuilder.setContentText(("下载进度"
																+ 100 * current
																/ SetActivity.totle + "%"));
														nm.notify(
																0,
																mBuilder.build());

													}

												});

										Toast.makeText(MainActivity.this,
												"有更新开始下载", 500).show();
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(MainActivity.this,
												"更新出错，请前往应用商店下载最新版本",
												500).show();
									}

								}

							});
					builder.setNegativeButton("我就不",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					builder.show();
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A downloaded file that fails hasSameSignature is deleted and reported as a failed download.
	 * Otherwise the system package installer is opened on the file Uri.
	 */
	private void installAPK(File t) {

		if (!hasSameSignature(t)) {
			t.delete();
			Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		// Reads the package name and signatures from the downloaded archive. The check fails if
		// the archive cannot be parsed, has no signatures, or declares a different package name.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures in the same order, each one equal
			// to the installed app's signature.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Static so that other screens can read the flag without holding a reference to this activity.
	 */
	public static boolean isHaveNewMsg() {
		return haveNewMsg;
	}

	public static void setHaveNewMsg(boolean haveNewMsg) {
		MainActivity.haveNewMsg = haveNewMsg;
	}

}
