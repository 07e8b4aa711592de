/*
 * Signs the user in either with a phone number and password or through a third-party account
 * reached via ShareSDK. The third-party paths authorize the user and fetch a profile. They then
 * post that profile to the server's thirdLogin endpoint on a worker thread, and the server's reply
 * supplies a loginname and password. Both paths end in tologin, which posts to login.do and then
 * calls login. login signs into the Easemob chat service, records the user in SportsApplication
 * and SharedPreferences, and calls getinfo, which loads avatar and nickname before opening
 * MainActivity. The dialog field holds the progress dialog shown by tologin, and the later success
 * and failure branches dismiss it.
 */
package com.belnelin.sports.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.util.MD5Util;
import com.belnelin.sports.util.VerificationUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginInformationActivity extends Activity implements View.OnClickListener {

	private EditText et_phone_number;
	private EditText et_password;
	private TextView tv_forget_password, tv_register;
	private String account = "";
	/**
	 * Filled from the thirdLogin reply just before that id is saved locally and tologin runs.
	 */
	private long userId;
	private RelativeLayout mrlback, mrllanding;
	/**
	 * Reassigned by every tologin call, so it always refers to the most recently shown progress
	 * dialog.
	 */
	private Dialog dialog;
	/**
	 * Built once in onCreate and reused; each show() creates a new dialog from the same message.
	 */
	private AlertDialog.Builder builder;
	private ImageView qqq, chatt, sina;
	/**
	 * Together with password, written from the thirdLogin reply on the worker thread. onClick uses
	 * its own locals of the same names instead.
	 */
	private String loginname;
	private String password;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		builder = new AlertDialog.Builder(this);
		builder.setMessage("正在登陆..");
		setContentView(R.layout.login_information);
		// ShareSDK must be initialized here, before ShouQuanQQ or ShouQuanChat call
		// ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		init();
	}

	private void init() {

		tv_title = (TextView) findViewById(R.id.tv_public_title);
		tv_title.setText("登录");
		tv_register = (TextView) findViewById(R.id.tv_register_public_title);
		tv_register.setVisibility(View.VISIBLE);
		tv_register.setOnClickListener(this);
		mrlback = (RelativeLayout) findViewById(R.id.rl_public_title_back);
		mrlback.setOnClickListener(this);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number_login_information);
		// Phone input type only changes the soft keyboard; the format is still checked by
		// VerificationUtil on submit.
		et_phone_number.setInputType(InputType.TYPE_CLASS_PHONE);
		et_password = (EditText) findViewById(R.id.et_password_login_information);
		mrllanding = (RelativeLayout) findViewById(R.id.rl_landing_login_information);
		mrllanding.setOnClickListener(this);
		tv_forget_password = (TextView) findViewById(R.id.tv_forgot_password);
		tv_forget_password.setOnClickListener(this);
		qqq = (ImageView) findViewById(R.id.iv_qq);
		qqq.setOnClickListener(this);
		chatt = (ImageView) findViewById(R.id.iv_chat);
		chatt.setOnClickListener(this);
		sina = (ImageView) findViewById(R.id.iv_sina);
		sina.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forgot_password:
			// 跳转忘记密码
			Intent intent = new Intent(this, LoginForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_landing_login_information:
			// Checks run in order: phone format, then empty password, then length. For example, a
			// valid number with password "12345" (length 5) reaches the "too short" toast, and
			// "123456" is accepted.
			if (VerificationUtil.isPhoneNumber(et_phone_number.getText()
					.toString())) {
				if (et_password.getText().toString().equals("")) {

					Toast.makeText(LoginInformationActivity.this, "密码不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					if (et_password.getText().toString().length() >= 6) {
						String loginname = et_phone_number.getText().toString();
						String password = et_password.getText().toString();
						tologin(loginname, password);
					} else {
						Toast.makeText(LoginInformationActivity.this,
								"密码长度不能小于六位", Toast.LENGTH_LONG).show();
					}

				}
			} else {
				// A malformed number is cleared so the user retypes it from scratch.
				et_phone_number.setText("");
				Toast.makeText(LoginInformationActivity.this, "请输入正确手机格式",
						Toast.LENGTH_LONG).show();

			}
			break;

		case R.id.iv_qq:
			ShouQuanQQ();

			break;
		case R.id.iv_chat:
			ShouQuanChat();
			break;
		case R.id.rl_public_title_back:
			finish();
			break;
		case R.id.tv_register_public_title:
			Intent intentregister = new Intent(LoginInformationActivity.this,
					LoginRegisterActivity.class);
			startActivity(intentregister);
			break;
		}

	}

	/**
	 * Authorizes the given platform and reads the profile from its PlatformDb. removeAccount and
	 * removeCookieOnAuthorize(true) drop any stored authorization first, so showUser asks the user
	 * again. Gender maps by suffix: "m" gives 1, while "f" or an empty string gives 2.
	 */
	private void ShouquanSina(Platform sinaload) {

		if (sinaload != null) {
			PlatformActionListener listener = new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Log.e("------>>>>------错误", "11111");
					Log.e("------>>>>------错误", "11111");
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> data) {
					Log.e("------>>>>------", "11111");

					PlatformDb platformDb = platform.getDb();
					String nick = platformDb.getUserName();
					String urlimg = platformDb.getUserIcon();
					String login = platformDb.getUserId();
					long genders;
					if (platformDb.getUserGender().endsWith("m")) {
						genders = 1;
					} else {
						genders = 2;
					}

					ChatPost(nick, urlimg, login, genders);

				}

				@Override
				public void onCancel(Platform platform, int action) {
					Log.e("------>>>>------onCancel", "11111");

				}

			};
			sinaload.setPlatformActionListener(listener);
			// The listener is attached before showUser so its onComplete receives the profile.
			sinaload.removeAccount();
			ShareSDK.removeCookieOnAuthorize(true);
			sinaload.SSOSetting(true);
			sinaload.showUser(null);
		}
	}

	/**
	 * Two-step flow: authorize() completes, then authorizes() swaps in a new listener and calls
	 * showUser to fetch the profile.
	 */
	private void ShouQuanChat() {
		Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		weixin.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> data) {
				authorizes(platform);

			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
		weixin.authorize();
	}

	/**
	 * Replaces the platform's listener so showUser's completion delivers the profile map with keys
	 * nickname, headimgurl, openid and sex. Those values are forwarded to ChatPost.
	 */
	private void authorizes(Platform platform) {

		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform result, int action, Throwable throwable) {

			}

			public void onComplete(Platform result, int action,
					HashMap<String, Object> userInfo) {
					Log.e("------>>>>------错误", userInfo.toString());

				String nick = userInfo.get("nickname").toString();

				String urlimg = userInfo.get("headimgurl").toString();

				String login = userInfo.get("openid").toString();

				int genders;

				// sex 2 is female; the app's codes are 1 男, 2 女
				if (Integer.valueOf(userInfo.get("sex").toString()) == 2) {
					genders = 2;
				} else {
					genders = 1;
				}

				ChatPost(nick, urlimg, login, genders);

			}

			public void onCancel(Platform result, int action) {
				Log.e("------>>>>------取消" ,action+"");
				Toast.makeText(LoginInformationActivity.this, "CANCEL",
						Toast.LENGTH_SHORT).show();
			}
		});
		platform.SSOSetting(true);//设置true表示不使用SSO方式授权
		platform.showUser(null);//授权并获取用户信息
	}

	/**
	 * SyncHttpClient blocks its calling thread, so the post runs on a new thread instead of the UI
	 * thread. Looper.prepare gives that thread a message queue for the Handler-based work started
	 * from it, such as the handler callbacks and tologin.
	 */
	private void ChatPost(final String nick, final String urlimg,
			final String login, final long genders) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();

				String url = getString(R.string.ip)
						+ "/clientUserMobileController/thirdLogin.do";
				RequestParams params = new RequestParams();
				params.add("loginname", login);
				params.add("nickname", nick);
				params.add("headimgurl", urlimg);
				if (genders == 2) {
				} else if (genders == 1) {
				}
				// Gender travels as text, for example 1 becomes "1".
				params.add("gender", genders + "");
				Log.w("------>>>>------", "params=" + params.toString());
				SyncHttpClient client = new SyncHttpClient();
				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] arg1,
							byte[] arg2, Throwable arg3) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String mresponse = new String(responseBody);
						MessageMobile msg = new Gson().fromJson(mresponse,
								MessageMobile.class);
						// msg.getObject() is serialized back to JSON and parsed again so that
						// whatever generic form Gson first gave it becomes a typed LoginMobile.
						if (msg.getSuccess()) {
							LoginMobile lm = new Gson().fromJson(
									new Gson().toJson(msg.getObject()),
									LoginMobile.class);
							loginname = lm.getLoginname();
							password = lm.getPassword();
							userId = lm.getId();
							// The id from thirdLogin is stored now. If the chat login in login()
							// succeeds, the userid entry is overwritten with the id from
							// login.do's reply.
							saveUserIdToLocal(userId + "");
							tologin(loginname, password);
						}

					}

				});
				// Runs this thread's message queue after the synchronous post has returned.
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Same two-step pattern as ShouQuanChat: authorize first, then authorize(platform) fetches the
	 * profile.
	 */
	private void ShouQuanQQ() {
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable throwable) {
				Log.i("--tester--onError", "执行了错误的方法");
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> data) {
				authorize(platform);
				Log.i("--tester--onComplete", "执行了完成的方法");
			}

			public void onCancel(Platform platform, int action) {
				Log.i("--tester--onCancel", "执行了退出的方法");
			}
		});
		qq.authorize();
	}

	/** 授权 */
	private void authorize(Platform platform) {
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform result, int action, Throwable throwable) {
				Log.i("--onError--", "执行了错误的");

			}

			public void onComplete(Platform result, int action,
					HashMap<String, Object> userInfo) {

				Log.e("--------------", userInfo.toString());
				PlatformDb platformDb = result.getDb(); // 获取平台数据DB
				// 通过DB获取各种数据
				String nickname = platformDb.getUserName();

				Integer gender;
				if ("男".equals(userInfo.get("gender"))) {
					gender = 1;
				} else {
					gender = 2;
				}
				String headurl = platformDb.getUserIcon();

				// "city" is cast directly to String, while "province" goes through toString.
				String cityId = (String) userInfo.get("city");
				String privaceId = userInfo.get("province").toString();
				String SID = getLoginName(userInfo.get("figureurl_2")
						.toString());
				Log.i("qqqq", headurl);
				Log.i("qqqq222", userInfo.toString());
				QQPost(nickname, headurl, gender.intValue(), cityId, privaceId, SID);
			}

			// Returns the second-to-last path segment. For "a/b/ID/100", split gives [a, b, ID,
			// 100] and the result is "ID". A string with no "/" gives a one-element array, and
			// index -1 throws.
			private String getLoginName(String url) {
				String[] urlArr = url.split("/");
				return urlArr[urlArr.length - 2];
			}

			public void onCancel(Platform result, int action) {

			}
		});
		platform.SSOSetting(true);// 设置true表示不使用SSO方式授权
		platform.showUser(null);// 授权并获取用户信息
	}

	/**
	 * Same flow as ChatPost but adds province and city. It uses params.put, so gender is sent from
	 * the long value.
	 */
	private void QQPost(final String nickname, final String headurl,
			final long gender, final String cityId, final String privaceId,
			final String SID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				String url = getString(R.string.ip)
						+ "/clientUserMobileController/thirdLogin.do";
				RequestParams params = new RequestParams();
				params.put("loginname", SID);
				params.put("province", privaceId);
				params.put("city", cityId);
				params.put("headimgurl", headurl);
				params.put("nickname", nickname);
				params.put("gender", gender);
				SyncHttpClient client = new SyncHttpClient();
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String mresponse = new String(responseBody);
						MessageMobile msg = new Gson().fromJson(mresponse,
								MessageMobile.class);
						if (msg.getSuccess()) {
							LoginMobile lm = new Gson().fromJson(
									new Gson().toJson(msg.getObject()),
									LoginMobile.class);
							loginname = lm.getLoginname();
							password = lm.getPassword();
							userId = lm.getId();
							saveUserIdToLocal(userId + "");
							tologin(loginname, password);

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.i("--onFailure--", "执行了失败的方法");

					}
				});
				Looper.loop();
			}
		}).start();

	}

	/**
	 * Gson target for the object inside the thirdLogin reply; its field names must match that
	 * object's JSON keys.
	 */
	public class LoginMobile {
		Long id;
		String loginname;
		String password;

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public String getLoginname() {
			return loginname;
		}

		public void setLoginname(String loginname) {
			this.loginname = loginname;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

	}

	/**
	 * Common end point for both login paths. It posts the credentials asynchronously. A
	 * server-reported failure or a network failure dismisses the dialog and shows a toast, while
	 * success hands msg to login, which dismisses the dialog itself.
	 */
	public void tologin(final String loginname, final String password) {
		String url = getString(R.string.ip)
				+ "/clientUserMobileController/login.do?";
		// Shown before the request starts so every callback below has a dialog to dismiss.
		dialog = builder.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("loginname", loginname);
		params.put("password", password);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String mresponse = new String(responseBody);

				Log.i("结果", mresponse);
				MessageMobile msg = new Gson().fromJson(mresponse,
						MessageMobile.class);
				if (msg.getSuccess()) {
					login(msg, loginname, password);

				} else {
					dialog.dismiss();
					Toast.makeText(LoginInformationActivity.this,
							msg.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dialog.dismiss();
				Toast.makeText(LoginInformationActivity.this, "请检查网络设置",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 
	 * 登陆环信用的
	 */
	public void login(final MessageMobile msg, final String loginname,
			final String password) {
		// The chat service receives the MD5 of the password, not the raw password that login.do
		// received.
		EMChatManager.getInstance().login(loginname, MD5Util.getMD5(password),
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						// EMCallBack may run off the UI thread, so the state updates, the dialog
						// and the next request are posted to the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								// msg.getObject() is untyped, so Gson reads a numeric id as a
								// Double; for example 123 prints as "123.0", and splitting on "."
								// yields "123".
								String userId = msg.getObject().toString()
										.split("\\.")[0];
								saveUserIdToLocal(userId);
								SportsApplication.userName = loginname;
								SportsApplication.setUserId(userId);
								SportsApplication.getApplication()
										.setpassWord(password);
								SportsApplication.getApplication()
										.setuserName(loginname);
								SportsApplication.setLogin(true);
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();
								// 登陆成功，跳转界面
								getinfo(loginname, password);
								dialog.dismiss();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						// The handler was created on the main thread with the activity, so its
						// failure handling runs on the UI thread; the message code 1 is not
						// inspected.
						handler.sendEmptyMessage(1);
					}
				});

	}

	/**
	 * Loads the profile after a successful login. The reply's "object" is parsed as its own JSON
	 * object, and optString stores "" for a missing picPath or nickname. Only a parsed reply
	 * starts MainActivity and finishes this screen; a parse error or a failed request shows a
	 * toast and keeps the user here.
	 */
	public void getinfo(final String loginname, final String password) {
		String url = getString(R.string.ip)
				+ "/clientUserMobileController/clientUserInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", SportsApplication.getUserId_2());
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String str = new String(responseBody);
				try {
					JSONObject object = new JSONObject(str);
					JSONObject jo = new JSONObject(object.get("object")
							.toString());

					SportsApplication.avatar = jo.optString("picPath");

					SportsApplication.nickname = jo.optString("nickname");

					Intent intent = new Intent();
					intent.setClass(LoginInformationActivity.this,
							MainActivity.class);

					startActivity(intent);
					finish();
				} catch (JSONException e) {
					Toast.makeText(LoginInformationActivity.this, "登录失败",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(LoginInformationActivity.this, "登录失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Handles chat-login failure: dismisses the dialog, reports wrong credentials and calls
	 * SportsApplication.clearPreferences.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			Toast.makeText(LoginInformationActivity.this, "登录失败,账号密码错误",
					Toast.LENGTH_SHORT).show();
			SportsApplication.clearPreferences();
			super.handleMessage(msg);
		};
	};

	// 保存UserId到本地，sharedpreferences
	private void saveUserIdToLocal(String userId) {
		// Writes to the private "log" preferences file. Each call overwrites "userid" and sets
		// "logined" to true; commit writes synchronously and its result is ignored.
		SharedPreferences preferences = getSharedPreferences("log",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("userid", userId);
		editor.putBoolean("logined", true);
		editor.commit();
	}

	public Bitmap getBitmap(String path) {
		return null;
	}

	/**
	 * 授权回调监听
	 */
	private class AuthDialogListener implements WeiboAuthListener {

		/**
		 * Reads token, expiry and uid from the bundle. When isSessionValid holds, it formats the
		 * expiry time as yyyy/MM/dd HH:mm:ss into a local string.
		 */
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token,
					expires_in);
			if (accessToken.isSessionValid()) {

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				String date = dateFormat.format(new Date(accessToken
						.getExpiresTime()));
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}

		@Override
		public void onCancel() {
		}
	}

}
