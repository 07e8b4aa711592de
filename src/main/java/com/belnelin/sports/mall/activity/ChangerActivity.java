/*
 * Collects a name, a phone number and an address and returns them to the activity that started
 * this one. Tapping the change text checks the three fields in order and, once all pass, sends
 * them back as result code 111 with the extras "name", "phone" and "address". The back area closes
 * the screen with no result set.
 */
package com.belnelin.sports.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelin.sports.R;
import com.belnelin.sports.mymessage.activity.MyInformationActivity;
import com.belnelin.sports.util.VerificationUtil;

public class ChangerActivity extends Activity implements View.OnClickListener{
	private RelativeLayout back;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_adress;
	private TextView tv_changer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changer);
		init();
	}
	/**
	 * Binds the three input fields and the two tappable views. Both clicks go to onClick below.
	 */
	private void init(){
		et_name = (EditText) findViewById(R.id.etaa_changer);
		et_phone = (EditText) findViewById(R.id.etbb_changer);
		et_adress = (EditText) findViewById(R.id.etcc_changer);
		tv_changer = (TextView) findViewById(R.id.tv_changeshoudaixinxi_changer);
		tv_changer.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.rl_back_changer);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back sets no result, so the caller receives the default RESULT_CANCELED, not 111.
		case R.id.rl_back_changer:
			finish();
			break;
		// Each failed check shows a toast and breaks out of the switch, so the screen stays open
		// for editing. The name and address checks reject only an exactly empty string, so a value
		// of spaces passes. The phone is judged by VerificationUtil.isPhoneNumber.
		case R.id.tv_changeshoudaixinxi_changer:
			//验证用户
			if(et_name.getText().toString().equals("")){//匹配为空
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!VerificationUtil.isPhoneNumber(et_phone.getText().toString())){//匹配手机
				Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			if(et_adress.getText().toString().equals("")){//匹配为空
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent it = new Intent(ChangerActivity.this,MyInformationActivity.class);
			it.putExtra("name", et_name.getText().toString());
			it.putExtra("phone", et_phone.getText().toString());
			it.putExtra("address", et_adress.getText().toString());
			// The caller must test for code 111 to read the three extras.
			setResult(111,it);
			finish();
		default:
			break;
		}
	}
}
