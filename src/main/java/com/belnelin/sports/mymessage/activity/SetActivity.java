/*
 * Runs the settings screen: back, change password, check for updates, an about page in a web view,
 * and logout, all dispatched by view id in onClick. Checking for updates posts the installed
 * version name; if the server says it is not current, the reply's size and versionNo fields drive
 * a download into external storage with a progress notification. The downloaded archive is
 * installed only when its package name matches this app and its signatures equal the installed
 * ones; otherwise the file is deleted. Logout goes through SportsApplication and, on success,
 * clears the stored login before opening the login screen.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.login.activity.LoginForgetPasswordActivity;
import com.belnelin.sports.login.activity.LoginInformationActivity;
import com.belnelin.sports.util.LoginUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SetActivity extends Activity implements View.OnClickListener {
	private RelativeLayout mrlback;
	private TextView mtvtitle;
	private LinearLayout change_password;
	private LinearLayout check_update;
	private LinearLayout ourmine;
	private JSONObject object;
	private LinearLayout exit_landing;//退出登录
    /**
     * Expected download size from the update reply; used as the notification's progress maximum
     * and as the divisor for the percentage.
     */
    public static int totle;
	/**
	 * Set to this activity in onCreate so the logout callback can finish it.
	 */
	SetActivity setActivity;
	Boolean isOk = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_set_activity);
		setActivity = this;
		init();
	}
	/**
	 * 初始化模块
	 */
	private void init() {
		mtvtitle = (TextView) findViewById(R.id.tv_title_public_title_info);
		mtvtitle.setText("设置");
		mrlback = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		mrlback.setOnClickListener(this);
		change_password = (LinearLayout) findViewById(R.id.change_password);
		change_password.setOnClickListener(this);
		check_update = (LinearLayout) findViewById(R.id.check_update);
		check_update.setOnClickListener(this);

		ourmine = (LinearLayout) findViewById(R.id.ourmine);
		ourmine.setOnClickListener(this);

		exit_landing = (LinearLayout) findViewById(R.id.exit_landing);
		exit_landing.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back_public_title_info:
				finish();
				break;
			case R.id.change_password:
				// Changing the password needs a login; otherwise the user is sent to log in
				// instead.
				if (SportsApplication.isLogin()){
					intenten(LoginForgetPasswordActivity.class);
				}else {
					LoginUtil.goToLogin(SetActivity.this);
				}

				break;
			case R.id.check_update:
				update();
				break;
			case R.id.ourmine:
				Intent it=new Intent(this,WebviewActivity.class);
				// The about page is a server URL built from the ip string resource, opened by
				// WebviewActivity with the given title.
				it.putExtra("extra", getString(R.string.ip)+"/aboutUsMobileController/loadAboutUs.do");
				it.putExtra("title", "关于我们");
				startActivity(it);

				break;
			case R.id.exit_landing://退出登录
				SportsApplication.getApplication().logout(new EMCallBack() {
					@Override
					public void onSuccess() {
						SharedPreferences sp=getSharedPreferences("log",MODE_PRIVATE);
						// Clears the same "log" preferences the order screen reads userid from,
						// then resets the app's login state.
						sp.edit().clear().commit();
						SportsApplication.setLogin(false);
						SportsApplication.clearPreferences();
						setActivity.finish();
						// The settings screen is finished before the login screen opens, so going
						// back from login does not land here.
						intenten(LoginInformationActivity.class);//已注销，可以在这里跳转到登录页等
					}

					@Override
					public void onProgress(int i, String s) {

					}

					@Override
					public void onError(int i, String s) {
						Toast.makeText(SetActivity.this,"退出登录失败",Toast.LENGTH_LONG).show();
					}
				});

				break;

		}
	}

	private void update() {
		String url = getString(R.string.ip)+"/sysVersionMobileController/updateSysVersion.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		PackageManager packageManager = getPackageManager();
		try {
			// Reads this app's own version name; if that lookup throws, the catch below means no
			// request is sent.
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0); // 获取当前版本
			final String oldversion = packInfo.versionName;
			params.put("versionNo", oldversion);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					String response = new String(responseBody);
					System.out.println(response);
					MessageMobile msg = new Gson().fromJson(response, MessageMobile.class);
					// A true success flag means the installed version is current, so nothing is
					// downloaded.
					if(msg.getSuccess()){//是最新版本
						Toast.makeText(SetActivity.this, "已经是最新版本", 500).show();
					}else{
						try {
							JSONObject jsonObject=new JSONObject(new Gson().toJson(msg.getObject()));
                            // getInt and getString throw JSONException when a field is missing,
                            // which the catch turns into a message, so no download starts.
                            totle = jsonObject.getInt("size");
							// The reply's versionNo value is used as the download URL.
							downloadAPK(jsonObject.getString("versionNo"));
                            Toast.makeText(SetActivity.this, "有更新开始下载", 500).show();
						}catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(SetActivity.this, "更新出错，请前往应用商店下载最新版本", 500).show();
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
					Toast.makeText(SetActivity.this, "链接更新服务失败", 500).show();
				}

// Declared inside the anonymous response handler, so only its success path calls it; posts
// notification 0 at zero progress, then downloads to a fixed external-storage path.
private void downloadAPK(String url) {
	final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(SetActivity.this);
	mBuilder.setSmallIcon(R.drawable.logoenw);
	mBuilder.setContentTitle("运动汇");
	mBuilder.setContentText("下载进度");
	mBuilder.setProgress(100, 0, false);
    Notification notification=mBuilder.build();
	notification.flags=Notification.FLAG_AUTO_CANCEL;
	// Every later notify uses the same id 0, so progress updates replace this notification instead
	// of adding new ones.
	nm.notify(0,notification);

	HttpUtils http = new HttpUtils();
	http.download(url, Environment.getExternalStorageDirectory().getAbsolutePath()+"/果果运动.apk", false, true, new RequestCallBack<File>() {
		@Override
		public void onStart() {
			super.onStart();
			Toast.makeText(SetActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onSuccess(ResponseInfo<File> arg0) {
			Toast.makeText(SetActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/果果运动.apk");
			// The file at the fixed download path is installed only if it passes the signature
			// check; otherwise it is removed.
			if (hasSameSignature(file)) {
				installAPK(file);
			} else {
				file.delete();
				Toast.makeText(SetActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}

		}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(SetActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			System.out.println(total);
			System.out.println(current);
            mBuilder.setProgress(totle,(int)current, false);
            // Example: with totle 2,000,000 and current 500,000 the bar shows 500,000 of 2,000,000
            // and the text reads 25%; current is a long, so current*100 is computed in long
            // arithmetic.
            mBuilder.setContentText("下载进度" + (current*100/totle) + "%");
            nm.notify(0, mBuilder.build());
		}
	});
}
			});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

/**
 * Opens the downloaded file with ACTION_VIEW and the package-archive MIME type, which hands it to
 * the package installer.
 */
private void installAPK(File file) {
	Intent intent = new Intent();
	intent.setAction(Intent.ACTION_VIEW);
	intent.addCategory(Intent.CATEGORY_DEFAULT);
	Uri uri = Uri.fromFile(file);
	intent.setDataAndType(uri, "application/vnd.android.package-archive");
	startActivity(intent);
}

/**
 * False when the archive cannot be parsed, has no signatures, has another package name, or this
 * app's own info cannot be read; otherwise Arrays.equals compares both signature arrays element by
 * element in order.
 */
private boolean hasSameSignature(File file) {
	PackageManager pm = getPackageManager();
	PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
	if (archive == null || archive.signatures == null || archive.signatures.length == 0
			|| !getPackageName().equals(archive.packageName)) {
		return false;
	}
	try {
		PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		return Arrays.equals(own.signatures, archive.signatures);
	} catch (PackageManager.NameNotFoundException e) {
		return false;
	}
}

	/**
	 * 进入页面
	 * @param targetClass
	 */
	private void intenten(Class targetClass) {
		Intent intent = new Intent(SetActivity.this, targetClass);
		startActivity(intent);
	}
}
