/*
 * Signs the user back in with the saved login name and password. login posts them to the server;
 * on success it stores the user id and the login flag, logs into the chat service with the
 * password's MD5, and calls loadInfo to fetch the avatar and nickname into SportsApplication. A
 * refused login clears the saved preferences and login info, while a network failure changes
 * nothing. goToLogin opens the login screen from any Context.
 */
package com.belnelin.sports.util;

import android.content.Context;
import android.content.Intent;

import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.login.activity.LoginInformationActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginUtil {

	/**
	 * 用保存的账号密码重新登录（服务器与环信），失败时清除登录状态
	 */
	public static void login(final Context context) {
		final String loginname = SportsApplication.getApplication().getuserName();
		final String password = SportsApplication.getApplication().getpassWord();
		// Without both stored values there is nothing to send, so no request is made.
		if (loginname == null || password == null) {
			return;
		}
		final String ip = context.getString(R.string.ip);
		RequestParams params = new RequestParams();
		params.put("loginname", loginname);
		params.put("password", password);
		new AsyncHttpClient().post(ip + "/clientUserMobileController/login.do?", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						MessageMobile msg = new Gson().fromJson(new String(responseBody), MessageMobile.class);
						if (!msg.getSuccess()) {
							// 密码已变：退出登录
							SportsApplication.clearPreferences();
							context.getSharedPreferences("log", Context.MODE_PRIVATE).edit().clear().commit();
							SportsApplication.refreshLoginInfors();
							return;
						}
						// The id is the text before the first dot; for example, an object read as
						// 123.0 gives "123".
						String userId = msg.getObject().toString().split("\\.")[0];
						SportsApplication.setUserId(userId);
						SportsApplication.userName = loginname;
						SportsApplication.setLogin(true);
						EMChatManager.getInstance().login(loginname, MD5Util.getMD5(password), new EMCallBack() {
							public void onSuccess() {
								EMChatManager.getInstance().loadAllConversations();
							}

							public void onProgress(int progress, String status) {
							}

							public void onError(int code, String message) {
							}
						});
						// loadInfo starts right away and does not wait for the chat login
						// callback.
						loadInfo(ip, userId);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}

	// 头像、昵称
	private static void loadInfo(String ip, String userId) {
		RequestParams params = new RequestParams();
		params.put("id", userId);
		new AsyncHttpClient().post(ip + "/clientUserMobileController/clientUserInfo.do", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// A missing or non-object "object" throws and is only logged.
							// optString gives "" for absent keys.
							JSONObject jo = new JSONObject(new String(responseBody)).getJSONObject("object");
							SportsApplication.avatar = jo.optString("picPath");
							SportsApplication.nickname = jo.optString("nickname");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * 打开登录页
	 */
	public static void goToLogin(Context context) {
		Intent intent = new Intent(context, LoginInformationActivity.class);
		if (!(context instanceof android.app.Activity)) {
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
			// because there is no task to join.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
