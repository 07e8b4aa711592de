/*
 * Registration screen: it validates the phone format, a password of at least six characters and a
 * matching repeat, then posts the phone number and password to the register endpoint. Validation
 * stops at the first failing check and toasts that check's message. The server's reply is parsed
 * as JSON into a message whose text is always toasted; only a success flag closes the screen,
 * returning to whichever screen started it. A network failure toasts a hint and leaves the entered
 * data in place for a retry.
 */
package com.belnelin.sports.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.util.VerificationUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 注册：手机号 + 密码，注册成功后回到登录界面
 */
public class LoginRegisterActivity extends Activity implements View.OnClickListener {

	private EditText et_phone, et_password, et_password_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);
		((TextView) findViewById(R.id.tv_public_title)).setText("注册");
		findViewById(R.id.rl_public_title_back).setOnClickListener(this);
		findViewById(R.id.rl_register_login_register).setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone_login_register);
		et_password = (EditText) findViewById(R.id.et_password_login_register);
		et_password_again = (EditText) findViewById(R.id.et_password_again_login_register);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_public_title_back:
			finish();
			break;
		case R.id.rl_register_login_register:
			String phone = et_phone.getText().toString();
			String password = et_password.getText().toString();
			// Checks run in the order phone, length, match, so a bad phone number is reported even
			// when the passwords also differ.
			if (!VerificationUtil.isPhoneNumber(phone)) {
				Toast.makeText(this, "请输入正确手机格式", Toast.LENGTH_LONG).show();
			} else if (password.length() < 6) {
				Toast.makeText(this, "密码长度不能小于六位", Toast.LENGTH_LONG).show();
			} else if (!password.equals(et_password_again.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
			} else {
				register(phone, password);
			}
			break;
		}
	}

	private void register(String loginname, String password) {
		RequestParams params = new RequestParams();
		params.put("loginname", loginname);
		params.put("password", password);
		// The base address is read from the ip string resource, and the endpoint path is appended
		// to it.
		new AsyncHttpClient().post(getString(R.string.ip) + "/clientUserMobileController/register.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						MessageMobile msg = new Gson().fromJson(new String(responseBody), MessageMobile.class);
						Toast.makeText(LoginRegisterActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
						// A failed registration keeps the screen open so the user can correct the
						// input after reading the server's message.
						if (msg.getSuccess()) {
							finish();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Toast.makeText(LoginRegisterActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
