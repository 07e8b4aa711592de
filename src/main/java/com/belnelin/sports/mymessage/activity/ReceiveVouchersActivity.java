/*
 * Loads the current user's claimable coupons from the server and lists them. onCreate reads the
 * stored user id, wires the views in init, then posts the id to the coupon endpoint, and the
 * response handler parses the reply and sets a ReceiveVouchersAdapter on the list. The refresh
 * icon plays a spin animation and re-notifies that adapter, so it only redraws the list already
 * fetched. The adapter and couponList stay null until a successful reply arrives.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.mymessage.adapter.ReceiveVouchersAdapter;
import com.belnelin.sports.mymessage.mobile.MallCouponMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class ReceiveVouchersActivity extends Activity implements OnClickListener{
	MessageMobile msg;
	ReceiveVouchersAdapter adapter;
	RelativeLayout iv_return;
	ImageView iv_update;
	String userId;
	ListView list_receive;
	TextView tv_receive;
	List<MallCouponMobile> couponList;
	
	/** 刷新角度控制 **/
	private int degree = 0;
	/**
	 * Start angle of the refresh spin. It is set from degree, which nothing here changes, so both
	 * stay 0.
	 */
	private int olddegree = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_receivevouchers_activity);
		SharedPreferences share=getSharedPreferences("log", MODE_PRIVATE);
		// Falls back to an empty string when no "userid" is stored, and the request is still sent
		// with that value.
		userId = share.getString("userid", "");
		init();
		
		getInfo(userId);
	}
	public void init(){
		iv_return=(RelativeLayout)findViewById(R.id.iv_fanhui_lingqu);
		iv_return.setOnClickListener(this);
		iv_update = (ImageView)findViewById(R.id.iv_gengxin);
		iv_update.setOnClickListener(this);
		list_receive = (ListView)findViewById(R.id.listview_lingququan);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fanhui_lingqu:
			finish();
			break;
		case R.id.iv_gengxin:
			// With degree at 0, each tap spins the icon from 0 to 1800 degrees, which is five full
			// turns about its centre over 2000 ms.
			RotateAnimation mReverseFlipAnimation = new RotateAnimation(olddegree+0,degree+1800, Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				mReverseFlipAnimation
						.setInterpolator(new AccelerateDecelerateInterpolator());
				mReverseFlipAnimation.setDuration(2000);
				// fillAfter keeps the icon at its end angle instead of letting it snap back.
				mReverseFlipAnimation.setFillAfter(true);
				iv_update.startAnimation(mReverseFlipAnimation);
				olddegree = degree;
				// No new request is made here. A null adapter means the load has not succeeded
				// yet.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					Toast.makeText(ReceiveVouchersActivity.this, "刷新成功", 500).show();
				} else {
					Toast.makeText(ReceiveVouchersActivity.this, "暂无查询数据", 500).show();
				}
			break;

		}
		
	}

	private void getInfo(final String userId) {
		String url = getString(R.string.ip) + "/mallCouponMobileController/loadMallCoupon.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
        client.post(url, params,
                new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] response) {
                // The bytes are decoded with the platform default charset.
                String mresponse=new String(response);
                msg=new Gson().fromJson(mresponse, MessageMobile.class);
                
                if (msg.getSuccess()) {
                	 // The payload comes out of MessageMobile untyped, so it is written back to
                	 // JSON and re-read with a TypeToken to get a typed List of MallCouponMobile.
                	 couponList = new Gson()
     				.fromJson(
     						new Gson().toJson(msg.getObject()),
     						new TypeToken<List<MallCouponMobile>>() {
     						}.getType());
                	 // Each successful reply replaces the adapter, and the refresh button later
                	 // re-notifies whichever adapter is current.
                	 adapter = new ReceiveVouchersAdapter(ReceiveVouchersActivity.this,couponList,userId);
             		 list_receive.setAdapter(adapter);
                    
                    }else{
                    // When success is false, the server's own message is shown.
                    Toast.makeText(ReceiveVouchersActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }          
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                    Throwable arg3) {
            	// Covers transport errors and non-2xx responses.
            	Toast.makeText(ReceiveVouchersActivity.this, "领取失败，请查看网络", Toast.LENGTH_SHORT).show();
            }
                });
    }
}
