/*
 * Shows one venue order and lets the user ask to cancel it. The order object arrives in the
 * launching intent; it fills the name, sport type badge, picture and booked-slot list at once. A
 * POST with the order id then fetches payment details and the current status, and the status picks
 * the text and style of the action button. That button's text is the only order state the screen
 * keeps. onClick reads the text to decide whether a click shows a notice or opens the
 * cancel-reason dialog, and the cancel request then rewrites the text.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.mymessage.adapter.SiteOrderInfoAdapter;
import com.belnelin.sports.mymessage.mobile.CoachStudentsMobile;
import com.belnelin.sports.mymessage.mobile.VenueOrderMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.belnelin.sports.view.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteDetailsActivity extends Activity implements View.OnClickListener {

	ImageView iv_phone, iv_icon;

	RelativeLayout iv_return;

	TextView tv_Complete, tv_name, order_number, pay_time, pay_way, pay_money,
			tv_Reason,typerr;

	private ListViewForScrollView listViewForScrollView;

	/**
	 * Detail parsed from the server reply; a new instance is built on each successful load, and it
	 * only feeds the payment views and the button.
	 */
	private CoachStudentsMobile coachStudentsMobile;

	// 图片加载属性
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayImageOptions = ImageLoaderOption.build();

	List<CoachStudentsMobile> mimiList1;

	/**
	 * The order passed in by the list screen; it supplies the header views, the slot list, the id
	 * for both requests and the number dialled in onClick.
	 */
	VenueOrderMobile mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_sitedetails_activity);
		init();
	}

	public void init() {

		tv_Reason = (TextView) findViewById(R.id.tv_changdiXQ_yuanyin);

		iv_return = (RelativeLayout) findViewById(R.id.iv_fanhui_changdiXQ);
		iv_return.setOnClickListener(this);

		tv_Complete = (TextView) findViewById(R.id.tv_changdiXQ_wancheng);
		tv_Complete.setOnClickListener(this);

		iv_phone = (ImageView) findViewById(R.id.iv_phonechangdidingdanXQ);
		iv_phone.setOnClickListener(this);

		iv_icon = (ImageView) findViewById(R.id.iv_changditu_XQ);
		iv_icon.setOnClickListener(this);

		typerr = (TextView)findViewById(R.id.ty_pe);

		tv_name = (TextView) findViewById(R.id.tv_changdiname_xQ);

		order_number = (TextView) findViewById(R.id.order_number);
		pay_time = (TextView) findViewById(R.id.pay_time);
		pay_way = (TextView) findViewById(R.id.pay_way);
		pay_money = (TextView) findViewById(R.id.pay_money);

		listViewForScrollView = (ListViewForScrollView) findViewById(R.id.listview_yuyueshijian);

		Intent intent = getIntent();
		// The intent must carry a VenueOrderMobile under "content"; the next lines read it with no
		// null check.
		mobile = (VenueOrderMobile) intent.getSerializableExtra("content");

		tv_name.setText(mobile.getName());
		int type = mobile.getType();
		// The numeric sport type is looked up in SportsType, which gives both the label text and
		// the small badge background.
		TypeMap map = SportsType.getType(type);
		typerr.setText(map.getValue());
		typerr.setBackgroundResource(map.getSmallPicture());
		imageLoader.displayImage(mobile.getPicPath(), iv_icon,
				displayImageOptions); // imageloader 显示场地图片
		SiteOrderInfoAdapter siteOrderInfoAdapter = new SiteOrderInfoAdapter(
				SiteDetailsActivity.this, mobile.getVenueOrderInfoMobileList());
		listViewForScrollView.setAdapter(siteOrderInfoAdapter);

		// 获取订单详情
		String url_ = getString(R.string.ip)
				+ "/venueOrderMobileController/loadMyVenueOrderInfo.do";

		AsyncHttpClient client_ = new AsyncHttpClient();

		RequestParams params_ = new RequestParams();
		params_.put("id", mobile.getId());

		client_.post(url_, params_, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String mresponse = new String(arg2);
				JSONObject jsonObject;
				mimiList1 = new ArrayList<CoachStudentsMobile>();
				try {
					jsonObject = new JSONObject(mresponse);
					// The "object" value is turned into a string and parsed again. If the key is
					// missing, get throws JSONException, the catch below takes it, and every
					// payment view keeps its layout text.
					JSONObject jo = new JSONObject(jsonObject.get("object")
							.toString());

					coachStudentsMobile = new CoachStudentsMobile();
					coachStudentsMobile.setApplyTime(jo
							.optString("applyTime"));// 申请时间
					coachStudentsMobile.setOrderNo(jo.optString("orderNo"));// 订单号
					coachStudentsMobile.setPayPrice(jo.optDouble("payPrice"));// 支付金额
					coachStudentsMobile.setPayWay(jo.optInt("payWay")); // 支付方式
					coachStudentsMobile.setOrderStatus(jo.optInt("orderStatus")); // 订单状态
					coachStudentsMobile.setCancelReason(jo
							.optString("cancelReason")); // 取消原因

					order_number.setText(coachStudentsMobile.getOrderNo()
							+ "");
					pay_time.setText(coachStudentsMobile.getApplyTime() + "");

					Integer way = coachStudentsMobile.getPayWay();
					// optInt returns 0 for a missing "payWay", so only an explicit 1 shows the
					// first label; 0, 2 or any other value shows the second.
					if (way == 1) {
						pay_way.setText("支付宝");
					} else {
						pay_way.setText("微信");
					}
					pay_money.setText(coachStudentsMobile.getPayPrice() + "");

					Integer status = coachStudentsMobile.getOrderStatus();
					// Status 1 gives a cancellable yellow button. Status 2 gives refund in
					// progress and status 3 refund done, both grey, and both show the cancel
					// reason.
					if (status == 1) {
						tv_Complete.setText("取消订单");
						tv_Complete.setTextColor(getResources().getColor(
								R.color.yellow_color));
						tv_Complete
								.setBackgroundResource(R.drawable.my014);
					} else if (status == 2) {
						tv_Complete.setText("退款中....");
						tv_Complete.setTextColor(getResources().getColor(
								R.color.gray_color));
						tv_Complete
								.setBackgroundResource(R.drawable.my023);

						tv_Reason.setText("原因:"
								+ coachStudentsMobile.getCancelReason());
						tv_Reason.setVisibility(View.VISIBLE);

					} else if (status == 3) {
						tv_Complete.setText("退款成功");
						tv_Complete.setTextColor(getResources().getColor(
								R.color.gray_color));
						tv_Complete
								.setBackgroundResource(R.drawable.my023);

						tv_Reason.setText("原因:"
								+ coachStudentsMobile.getCancelReason());
						tv_Reason.setVisibility(View.VISIBLE);
					} else {
						// Any other status lands here, including 0 when "orderStatus" is absent,
						// and shows the rejected label in red with the reason.
						tv_Complete.setText("驳回");
						tv_Complete.setTextColor(getResources().getColor(
								R.color.red_color));
						tv_Complete
								.setBackgroundResource(R.drawable.my023);
						
						tv_Reason.setText("原因:"
								+ coachStudentsMobile.getCancelReason());
						tv_Reason.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					// A parse failure part way leaves the views that were already set filled and
					// the rest unchanged, with no message to the user.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A network or HTTP failure only shows a toast; the button keeps its layout text.
				Toast.makeText(SiteDetailsActivity.this, "暂无查询数据", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fanhui_changdiXQ:
			finish();
			break;
		case R.id.iv_phonechangdidingdanXQ:
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mobile.getPhoneNo()));
			startActivity(intent);
			break;
		// The branches compare the exact strings that the load handler and the cancel flow write
		// into the button. The rejected label matches none of them, so clicking it does nothing.
		case R.id.tv_changdiXQ_wancheng:
			// 填写取消理由
			if (tv_Complete.getText().toString().equals("退款成功")) {
				Toast.makeText(this, "取消订单已完成", 500).show();
			} else if (tv_Complete.getText().toString().equals("取消订单")) {
				View view = getLayoutInflater().inflate(
						R.layout.mymessage_orderdetails_quxiaoitem, null);
				AlertDialog.Builder bd_quexiao = new AlertDialog.Builder(this);
				bd_quexiao.setView(view);
				bd_quexiao.create();
				final Dialog dialog = bd_quexiao.show();

				TextView tv_quxiao = (TextView) view
						.findViewById(R.id.tv_querenduihuakuang);

				final EditText et_input = (EditText) view
						.findViewById(R.id.editText1);

				tv_quxiao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 获取输入框的内容
						String str;

						// Only completely empty input is refused; a reason made of spaces passes.
						if (et_input.getText().toString().equals("")) {
							Toast.makeText(SiteDetailsActivity.this, "原因不能为空",
									500).show();
						} else {
							str = et_input.getText().toString();

							// 显示原因
							tv_Reason.setText("原因:" + str);
							// The request is asynchronous. The screen switches to
							// refund-in-progress right away, and a server rejection or network
							// failure shows a toast and changes it back.
							upload(str);
							tv_Reason.setVisibility(View.VISIBLE);
							tv_Complete.setText("退款中....");
							tv_Complete.setTextColor(getResources().getColor(
									R.color.gray_color));
							tv_Complete
									.setBackgroundResource(R.drawable.my023);

							// The dialog closes only after a non-empty reason, so an empty one
							// leaves it open for another try.
							dialog.dismiss();
						}
					}

					private void upload(String str) {
						AsyncHttpClient client = new AsyncHttpClient();
						String url = getString(R.string.ip)
								+ "/venueOrderMobileController/cancelMyVenueOrder.do";

						RequestParams params = new RequestParams();
						params.put("id", mobile.getId());
						params.put("cancelReason", str);
						// Status 2 is the value the load handler shows as refund in progress,
						// matching the label set right after this request is sent.
						params.put("orderStatus", 2);

						client.post(url, params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								String str = new String(arg2);
								Gson gson = new Gson();
								MessageMobile msg = gson.fromJson(str,
										MessageMobile.class);
								// When the server says no, the button goes back to the same text,
								// colour and background that status 1 gets on load, and the reason
								// line is hidden.
								if (msg.getSuccess()) {
									Toast.makeText(SiteDetailsActivity.this,
											"发送成功1", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SiteDetailsActivity.this,
											msg.getMessage(), Toast.LENGTH_SHORT)
											.show();
									tv_Complete.setText("取消订单");
									tv_Complete.setTextColor(getResources().getColor(R.color.yellow_color));
									tv_Complete.setBackgroundResource(R.drawable.my014);
									tv_Reason.setVisibility(View.GONE);
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								Toast.makeText(SiteDetailsActivity.this,
										"发送失败", Toast.LENGTH_SHORT).show();
								tv_Complete.setText("取消订单");
								tv_Complete.setTextColor(getResources().getColor(R.color.yellow_color));
								tv_Complete.setBackgroundResource(R.drawable.my014);
								tv_Reason.setVisibility(View.GONE);
							}
						});
					}
				});
			} else if (tv_Complete.getText().toString().equals("退款中....")) {
				Toast.makeText(this, "正在退款中请稍后....", 500).show();
			} 
			break;
		case R.id.iv_changditu_XQ:

			// Clicking the picture is registered but does nothing.
			break;
		}
	}

}
