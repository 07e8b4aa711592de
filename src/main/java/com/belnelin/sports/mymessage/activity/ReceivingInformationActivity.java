/*
 * Shows the delivery name, phone and address carried in the "user" extra and lets the user edit
 * them and send them back. The three fields start read-only, and the change/confirm label toggles
 * them between editable and locked, then checks their contents. Leaving through the back button or
 * a key press puts the current texts into an Intent as name, phone and address, with result code
 * 11, for the calling screen.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelin.sports.R;
import com.belnelin.sports.mymessage.mobile.ClientUserMobile;
import com.belnelin.sports.util.VerificationUtil;

public class ReceivingInformationActivity extends Activity implements OnClickListener{
	private RelativeLayout iv_return;
	private TextView  tv_change;
	private EditText et_name,et_phone,et_change;
	ClientUserMobile userMobile ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_receivinginformation_activity);
		// The caller must pass a ClientUserMobile under "user", because init calls its getters
		// without a null check.
		userMobile=(ClientUserMobile) getIntent().getSerializableExtra("user");
		init();
	}
	public void init(){
		iv_return = (RelativeLayout) findViewById(R.id.rl_back_receivinginformation);
		iv_return.setOnClickListener(this);
		tv_change = (TextView) findViewById(R.id.tv_changeshoudaixinxi);
		tv_change.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.etaa);
		et_phone = (EditText) findViewById(R.id.etbb);
		et_change = (EditText) findViewById(R.id.etcc);
		
		// The fields start locked, so they only display values until the toggle is pressed.
		et_name.setFocusableInTouchMode(false);
    	et_name.setFocusable(false);
    	et_phone.setFocusableInTouchMode(false);
    	et_phone.setFocusable(false);
    	et_change.setFocusableInTouchMode(false);
    	et_change.setFocusable(false);
    	
    	
    	
    	//获取intent传过来的数值
    	userMobile=(ClientUserMobile) getIntent().getSerializableExtra("user");
       //if_else判断传过来的数值是否为null，如果为null则设置为空
    	if_else(et_name, userMobile.getDeliveryname());
        if_else(et_phone, userMobile.getDeliveryphone());
        if_else(et_change,userMobile.getDeliveryaddress());
    	
	}
	
	//判断是否为null
    private void if_else(EditText nam,String text){
    		// Both a real null and the literal text "null" show as an empty field.
    		if(text == null || text.equals("null")){
    			nam.setText("");
    	}else{
    		nam.setText(text);
    	}
    }
	
	
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		 // This runs for every key press, not only back. Each press rewrites the result, and super
		 // then handles the key, so a back press finishes the screen with these values.
		 Intent it = new Intent(this,MyInformationActivity.class);
			it.putExtra("name", et_name.getText().toString());
			it.putExtra("phone", et_phone.getText().toString());
			it.putExtra("address", et_change.getText().toString());
			setResult(11,it);
	                      
	         return super.onKeyDown(keyCode, event);  
	    }  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_receivinginformation:
			Intent it = new Intent(this,MyInformationActivity.class);
			it.putExtra("name", et_name.getText().toString());
			it.putExtra("phone", et_phone.getText().toString());
			it.putExtra("address", et_change.getText().toString());
			setResult(11,it);
			finish();
			break;
		case R.id.tv_changeshoudaixinxi:
			// The label text holds the edit state. "更改" means locked, so pressing it unlocks the
			// fields and relabels to "确认"; any other text locks them again.
			if(tv_change.getText().toString().equals("更改")){
			     tv_change.setText("确认");
			     et_name.setFocusableInTouchMode(true);
			     et_name.setFocusable(true);
			     et_name.requestFocus();
			     et_phone.setFocusableInTouchMode(true);
			     et_phone.setFocusable(true);
			     et_phone.requestFocus();
			     et_change.setFocusableInTouchMode(true);
			     et_change.setFocusable(true);
			     // Each requestFocus moves focus on, so the address field ends up focused.
			     et_change.requestFocus();	
			}else{
				tv_change.setText("更改");
				et_name.setFocusableInTouchMode(false);
		    	et_name.setFocusable(false);
		    	et_phone.setFocusableInTouchMode(false);
		    	et_phone.setFocusable(false);
		    	et_change.setFocusableInTouchMode(false);
		    	et_change.setFocusable(false);

			}
			// Validation runs after the toggle in either direction and only shows toasts; it never
			// undoes the toggle. It checks for an empty name first, then the phone format, and
			// checks the address for emptiness only when the phone passes.
			if(et_name.getText().toString().equals("")){
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		     }else if(VerificationUtil.isPhoneNumber(et_phone.getText().toString())){	
		    	 if(et_change.getText().toString().equals("")){
		    		 Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			     }
			}else{
				 Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;

		 }
		}
}
