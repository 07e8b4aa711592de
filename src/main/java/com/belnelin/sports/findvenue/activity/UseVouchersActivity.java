/*
 * Lets the user pick one coupon and sends the choice back to the screen that opened this one.
 * onCreate finds the views first and then requests the user's coupons for the shop id in the
 * intent. The response fills couponList and builds the UseVouchersAdp adapter from it. Each row
 * tap records the row in the adapter through setWhere. The confirm button reads that row back
 * through getWhere and returns the coupon's id and price with result code 11. couponList and
 * useVoucher are written only by the response callback, and the confirm handler reads both.
 */
package com.belnelin.sports.findvenue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findvenue.adapter.UseVouchersAdp;
import com.belnelin.sports.findvenue.mobile.VouchersMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.mymessage.mobile.MallCouponMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class UseVouchersActivity extends Activity implements
		AdapterView.OnItemClickListener {

	Button use_confirm;
	ListView use_vouchers_list;
	RelativeLayout use_rl_back;
	ImageView oldiv;
	UseVouchersAdp useVoucher;
	VouchersMobile vouchers;
	List<MallCouponMobile> couponList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findvenus_usevouchers_activity);
		vouchers = new VouchersMobile();
		// The views must be found before getInfo runs, because its callback sets the adapter on
		// use_vouchers_list.
		intotitle();
		intoView();
		getInfo();
		vouchers = (VouchersMobile) getIntent().getSerializableExtra(
				"vouchers");
	}


	private void getInfo() {
		String url = getString(R.string.ip)+ "/mallCouponMobileController/loadMallCoupon.do";
		RequestParams params = new RequestParams();
		// type and isUse are fixed at 2 for this query; shopId is the venue id the caller passes as a
		// long "id" (0 when none).
		params.put("type", 2);
		params.put("isUse", 2);
		// The user id comes from the static getter on SportsApplication, not from the intent.
		params.put("userId", SportsApplication.getUserId_2());
		params.put("shopId", getIntent().getLongExtra("id", 0));
		System.out.println(params.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				MessageMobile msg = new Gson().fromJson(str, MessageMobile.class);
				if (msg.getSuccess()) {
					
					// The payload is serialized to JSON and parsed again with a TypeToken to get
					// typed MallCouponMobile elements.
					couponList = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<MallCouponMobile>>() {
							}.getType());
					useVoucher = new UseVouchersAdp(UseVouchersActivity.this, couponList);
					use_vouchers_list.setAdapter(useVoucher);
				} else {
					// On a server-side failure, the server's own message is shown as is.
					Toast.makeText(UseVouchersActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	private void intotitle() {
		use_rl_back = (RelativeLayout) findViewById(R.id.use_rl_back);
		TextView tv_title = (TextView) findViewById(R.id.use_tv_title);
		tv_title.setText("选择代金券");
		use_rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void intoView() {
		use_confirm = (Button) findViewById(R.id.use_confirm);
		use_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UseVouchersActivity.this,VenusPayActivity.class);
				// couponList is null until a successful response arrives, so a tap on confirm
				// before then returns without a coupon. couponList and useVoucher are set
				// together, so useVoucher is non-null here. If the user tapped row 1, getWhere
				// gives 1 and element 1 supplies both the id and the price.
				if(couponList!=null&&useVoucher.getWhere()>=0){
					// getWhere is the row last passed to setWhere by a tap, -1 before any tap.
					intent.putExtra("id",couponList.get(useVoucher.getWhere()).getId());
					intent.putExtra("price",couponList.get(useVoucher.getWhere()).getPrice());
				}
				// With no coupon chosen the result carries no id, which the caller takes as no
				// coupon; the back button closes the screen with no result.
				setResult(11,intent);
				finish();
			}
		});

		use_vouchers_list = (ListView) findViewById(R.id.use_vouchers_list);
		use_vouchers_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The list is redrawn after the row is recorded so that the adapter can show the
				// new selection.
				useVoucher.setWhere(position);
				useVoucher.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

	}
}
