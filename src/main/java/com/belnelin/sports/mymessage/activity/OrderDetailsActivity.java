/*
 * Shows the details of one coach order and lets the user request its cancellation. init takes a
 * CoachStudentsOrderMobile from the "content" intent extra and fills the coach and course views
 * from it. It then posts the order id to the server to fetch the order number, time, payment and
 * status. The status decides the text of the tv_Complete label, and onClick later branches on that
 * exact text, so the label itself serves as the screen's order state. Pressing it while it shows
 * the cancel text opens a reason dialog that posts a cancel request; any other label only shows a
 * toast.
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
import com.belnelin.sports.mymessage.mobile.CoachStudentsMobile;
import com.belnelin.sports.mymessage.mobile.CoachStudentsOrderMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends Activity implements View.OnClickListener {
	ImageView touxiang;// 头像
	private TextView coachName, order_number;// 名字
	private TextView gender;
	private TextView age;
	private TextView seniority;
	private TextView kecheng;
	TextView tv_phone;

	private TextView beginTime;
	private TextView endTime;
	private TextView address;

	String userId;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayImageOptions = ImageLoaderOption.build();
	private TextView applyTime;// 订单申请时间
	private TextView pay_time;// 支付时间
	private TextView pay_way;// 支付方式
	private TextView pay_money;// 支付总额
	TextView tv_Complete;// 取消订单
	TextView typerr;
	RelativeLayout iv_return;// 返回键

	TextView tv_Reason, tv_cancel;
	/**
	 * Filled only from the order-info response; it stays null until that request succeeds.
	 */
	private CoachStudentsMobile coachStudentsMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_orderdetails_activity);
		init();
	}

	public void init() {
		tv_Reason = (TextView) findViewById(R.id.tv_yuanyin_yuyuexiangqing);
		iv_return = (RelativeLayout) findViewById(R.id.iv_fanhui_dingdanxiangqing);
		iv_return.setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phoneaaa);
		tv_phone.setOnClickListener(this);
		tv_Complete = (TextView) findViewById(R.id.tv_quxiaodingdan);
		tv_Complete.setOnClickListener(this);
		touxiang = (ImageView) findViewById(R.id.imageView1111);
		coachName = (TextView) findViewById(R.id.textView1111);
		gender = (TextView) findViewById(R.id.coachSex1);
		age = (TextView) findViewById(R.id.coachAger);
		seniority = (TextView) findViewById(R.id.jiaoling);
		kecheng = (TextView) findViewById(R.id.xiangmu);
		beginTime = (TextView) findViewById(R.id.beginTime);
		endTime = (TextView) findViewById(R.id.endTime);
		address = (TextView) findViewById(R.id.address);
		typerr = (TextView) findViewById(R.id.typerr);
		order_number = (TextView) findViewById(R.id.order_number);
		pay_time = (TextView) findViewById(R.id.pay_time);
		pay_way = (TextView) findViewById(R.id.pay_way);
		pay_money = (TextView) findViewById(R.id.pay_money);
		// 查看api传过来的字段并且插到textview里面
		// 获取展示数据
		Intent intent = getIntent();
		// Every coach field shown below, the id sent to the server, and the phone number used in
		// onClick come from this extra.
		mobile = (CoachStudentsOrderMobile) intent.getSerializableExtra("content");
		// 页面其他信息
		int type = mobile.getType();
		// SportsType maps the numeric sport type to a TypeMap, whose value text and small picture
		// form the sport badge.
		TypeMap typeValue = SportsType.getType(type);

		typerr.setText(typeValue.getValue());
		typerr.setBackgroundResource(typeValue.getSmallPicture());

		coachName.setText(mobile.getName());
		Integer sex = mobile.getGender();
		// Any gender value other than 1 is shown as female.
		if (sex == 1) {
			gender.setText("男");
		} else {
			gender.setText("女");
		}
		age.setText(mobile.getAge() + "");
		seniority.setText(mobile.getSeniority() + "");
		kecheng.setText(mobile.getTitle());
		beginTime.setText(mobile.getBeginTime());
		endTime.setText(mobile.getEndTime());
		// The address is a plain concatenation of province, city, area and street, with no
		// separators.
		address.setText(mobile.getProvinceName() + mobile.getCityName() + mobile.getAreaName() + mobile.getAddress());
		// Universal Image Loader loads the avatar asynchronously, using the options built by
		// ImageLoaderOption.
		imageLoader.displayImage(mobile.getPicPath(), touxiang, displayImageOptions);
		// 订单的入参
		// 拼接显示展示的数据
		String url = getString(R.string.ip) + "/coachMobileController/myCoachOrderInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Only the order id is sent; the response supplies the payment and status part of the
		// screen.
		params.put("id", mobile.getId());

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String mresponse = new String(arg2);
				try {
					JSONObject jsonObject = new JSONObject(mresponse);
					// The "object" member is converted to text and re-parsed as its own
					// JSONObject; if it is missing or not an object, a JSONException is caught
					// below and the payment views stay empty.
					JSONObject jo = new JSONObject(jsonObject.get("object").toString());
					coachStudentsMobile = new CoachStudentsMobile();
					// The opt getters return defaults when a key is absent ("" for strings, 0 for
					// ints, NaN for doubles), so a missing field shows as blank or zero rather
					// than failing.
					coachStudentsMobile.setApplyTime(jo.optString("applyTime"));
					coachStudentsMobile.setOrderNo(jo.optString("orderNo"));
					coachStudentsMobile.setPayPrice(jo.optDouble("payPrice"));
					coachStudentsMobile.setOrderStatus(jo.optInt("orderStatus"));
					coachStudentsMobile.setPayWay(jo.optInt("payWay"));
					coachStudentsMobile.setCancelReason(jo.optString("cancelReason"));
					order_number.setText(coachStudentsMobile.getOrderNo());
					// The pay-time label shows the order's applyTime.
					pay_time.setText(coachStudentsMobile.getApplyTime());
					Integer way = coachStudentsMobile.getPayWay();
					// Pay way 1 gets the first label; any other value, including 0 from a missing
					// key, gets the second.
					if (way == 1) {
						pay_way.setText("支付宝");
					} else {
						pay_way.setText("微信");
					}
					pay_money.setText(coachStudentsMobile.getPayPrice() + "");
					Integer status = coachStudentsMobile.getOrderStatus();
					// Status 1 is cancellable, 2 is refund pending, 3 is refunded, and anything
					// else, including 0 from a missing key, falls to the rejected label. onClick
					// compares these label texts verbatim, so a changed string here must be
					// matched there.
					if (status == 1) {
						tv_Complete.setText("取消订单");
						tv_Complete.setTextColor(getResources().getColor(R.color.yellow_color));
						tv_Complete.setBackgroundResource(R.drawable.my014);
					} else if (status == 2) {
						tv_Complete.setText("退款中....");
						tv_Complete.setTextColor(getResources().getColor(R.color.gray_color));
						tv_Complete.setBackgroundResource(R.drawable.my023);
						tv_Reason.setText("原因:" + coachStudentsMobile.getCancelReason());
						tv_Reason.setVisibility(View.VISIBLE);
					} else if (status == 3) {
						tv_Complete.setText("退款成功");
						tv_Complete.setTextColor(getResources().getColor(R.color.gray_color));
						tv_Complete.setBackgroundResource(R.drawable.my023);
						tv_Reason.setText("原因:" + coachStudentsMobile.getCancelReason());
						tv_Reason.setVisibility(View.VISIBLE);
					} else {
						tv_Complete.setText("驳回");
						tv_Complete.setTextColor(getResources().getColor(R.color.gray_color));
						tv_Complete.setBackgroundResource(R.drawable.my023);
						tv_Reason.setText("原因:" + coachStudentsMobile.getCancelReason());
						tv_Reason.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(OrderDetailsActivity.this, "暂无查询数据", Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 展示的数据
	List<CoachStudentsMobile> mimiList1;
	/**
	 * Set in init and read again in onClick for the order id and the phone number.
	 */
	private CoachStudentsOrderMobile mobile;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_fanhui_dingdanxiangqing:
				finish();
				break;
			case R.id.tv_phoneaaa:
				// ACTION_CALL dials at once without the dialer's confirmation, which Android
				// allows only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile.getPhoneNo()));
				startActivity(intent);
				break;
			case R.id.tv_quxiaodingdan:
			// The current label text selects the action, so it must match one of the strings set
			// in init or in the cancel flow.
			if (tv_Complete.getText().toString().equals("退款成功")) {
				Toast.makeText(this, "取消订单已完成", 500).show();
			} else if (tv_Complete.getText().toString().equals("取消订单")) {
				final View view = getLayoutInflater().inflate(R.layout.mymessage_orderdetails_quxiaoitem, null);
				AlertDialog.Builder bd_quexiao = new AlertDialog.Builder(this);
				bd_quexiao.setView(view);
				bd_quexiao.create();
				// The dialog returned by show() is kept, so the confirm handler can dismiss it
				// after a valid reason.
				final Dialog dialog = bd_quexiao.show();
				TextView tv_quxiao = (TextView) view.findViewById(R.id.tv_querenduihuakuang);
				final EditText et_input = (EditText) view.findViewById(R.id.editText1);
				tv_quxiao.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// An empty reason is refused and the dialog stays open for another try.
						if (et_input.getText().toString().equals("")) {
							Toast.makeText(OrderDetailsActivity.this, "原因不能为空", 500).show();
						} else {
							String str = et_input.getText().toString();
							// upload only starts the asynchronous request and returns at once, so
							// the lines below run before any reply.
							upload(str);
							// The label switches to refunding as soon as the request is sent,
							// before the server answers. A failed or refused request shows a toast
							// and puts the cancel label back.
							tv_Reason.setText("原因:" + et_input.getText().toString());
							tv_Reason.setVisibility(View.VISIBLE);
							tv_Complete.setText("退款中....");
							tv_Complete.setTextColor(getResources().getColor(R.color.gray_color));
							tv_Complete.setBackgroundResource(R.drawable.my023);
							dialog.dismiss();
						}

					}

					// 提交取消原因，订单状态改为2
					private void upload(String str) {
						AsyncHttpClient client = new AsyncHttpClient();
						String url = getString(R.string.ip) + "/coachMobileController/cancelCoachOrder.do";
						RequestParams params = new RequestParams();
						params.put("id", mobile.getId());
						params.put("cancelReason", str);
						// Sends status 2, the same value init shows as refund pending, together
						// with the order id and the typed reason.
						params.put("orderStatus", 2);
						client.post(url, params, new AsyncHttpResponseHandler() {
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								String str = new String(arg2);
								MessageMobile msg = new Gson().fromJson(str, MessageMobile.class);
								// On success the label already set stays as it is; otherwise the
								// server's message is shown and the cancel state is restored.
								if (msg.getSuccess()) {
									Toast.makeText(OrderDetailsActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(OrderDetailsActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
									tv_Complete.setText("取消订单");
									tv_Complete.setTextColor(getResources().getColor(R.color.yellow_color));
									tv_Complete.setBackgroundResource(R.drawable.my014);
									// Hiding the reason row is enough to revert it; its text keeps
									// the typed reason but is no longer visible.
									tv_Reason.setVisibility(View.GONE);
								}
							}

							public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								Toast.makeText(OrderDetailsActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
								tv_Complete.setText("取消订单");
								tv_Complete.setTextColor(getResources().getColor(R.color.yellow_color));
								tv_Complete.setBackgroundResource(R.drawable.my014);
								tv_Reason.setVisibility(View.GONE);
							}
						});

					}
				});
			} else if (tv_Complete.getText().toString().equals("退款中....")) {
				// The pending and rejected states only inform the user; no request is sent.
				Toast.makeText(this, "正在退款中请稍后....", 500).show();
			} else if (tv_Complete.getText().toString().equals("驳回")) {
				Toast.makeText(this, "您的退款理由已被驳回", 500).show();
			}
				break;
		}

	}

}
