/*
 * Shows a venue booking passed in through the launching Intent, lets the user pick a voucher and a
 * payment channel, then pays through either the Alipay SDK or the WeChat API. For Alipay, onClick
 * calls Alipays, which checks the account on a worker thread. mHandler receives that answer on the
 * main thread, then builds and signs the order string and runs the payment on a second thread.
 * When the returned status is 9000, confirmPayment posts the booked slots to the server. For
 * WeChat, WeiXinPayParms stores the order parameters in WeiXinPayUtil before WeiXinPay asks the
 * server for a prepay result and hands it to the WeChat API. The fields price, couponPrice and
 * couponId are shared by both paths and decide the amount charged.
 */
package com.belnelin.sports.findvenue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findvenue.adapter.SelectedVenusAdp;
import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;
import com.belnelin.sports.findvenue.mobile.SelectedVenusMobile;
import com.belnelin.sports.findvenue.mobile.UpLoadPayMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.home.mobile.SubscribeBean;
import com.belnelin.sports.mall.mobile.GetPrepayIdResult;
import com.belnelin.sports.mymessage.activity.SiteOrderActivity;
import com.belnelin.sports.mymessage.mobile.MallCouponMobile;
import com.belnelin.sports.pay.Alipay;
import com.belnelin.sports.pay.PayResult;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.wxapi.WeiXinPayUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity is its own click listener for the back, voucher, channel and confirm views, and
 * onClick dispatches on the view id.
 */
public class VenusPayActivity extends Activity implements View.OnClickListener {

	RelativeLayout back;
	TextView title_tv, venus_pay_type_tv, tv_name, tv_address;
	TextView venus_pay_price_tv, venus_pay_vouchernum_tv,
			venus_pay_totalprice_tv;
	ListViewForScrollView venus_pay_selected_lv;
	LinearLayout venus_pay_voucher_ll;
	RelativeLayout venus_pay_weixin_rl, venus_pay_zhufubao_rl;
	ImageView venus_pay_zhufubao_iv, venus_pay_weixin_iv;
	TextView venus_pay_voucherprice_tv, tv_money;
	VenusPayActivity venusPayActivity;
	Button venus_pay_confirm;
	private IWXAPI venusIwxapi;
	/**
	 * Chosen channel: 0 until the user taps a row, 1 for Alipay, 2 for WeChat. onClick refuses to
	 * pay while it is 0, and the value is sent as the payWay field of the order JSON.
	 */
	int payType = 0;
	SelectedVenusAdp selectedVenusAdp;
	SubscribeBean subscribeBean;
	/**
	 * price starts as the booking total from the Intent and is lowered by reshresPrice;
	 * couponPrice is the selected voucher's value, so every charge is price - couponPrice, e.g.
	 * 120.0 - 20.0 = 100.0.
	 */
	double price, couponPrice;
	/**
	 * Id of the selected voucher, set in onActivityResult and reset to 0 when none is chosen; it
	 * is copied into the order JSON.
	 */
	long couponId;
	List<SelectedVenusMobile> list;
	FindVenueListItemModel model;
	SelectedVenusMobile selectedVenus;
	/**
	 * money holds the same voucher value as couponPrice for onStart, which shows price - money as
	 * allmoney and clamps to 0 when the voucher exceeds the price, e.g. price 15 and money 20 show
	 * "0元".
	 */
	double allmoney, money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findvenus_pay_activity);
		venusPayActivity = this;
		venusIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		venusIwxapi.registerApp("YOUR_WECHAT_APP_ID");
		// intoView must run first because getPayData and getNumber both read subscribeBean, which
		// intoView loads from the Intent.
		intoView();
		getPayData();
		getNumber();

	}

	/**
	 * Runs each time the activity becomes visible, recomputing the payable total from price and
	 * money instead of couponPrice.
	 */
	protected void onStart() {
		super.onStart();
		if (price >= money) {
			allmoney = price - money;
			venus_pay_totalprice_tv.setText(allmoney + "元");
		} else {
			allmoney = 0;
			venus_pay_totalprice_tv.setText("0元");
		}
	}

	String time = null, date = null, site = null;
	Target target = new Target();
	/**
	 * Message codes that let mHandler tell a finished payment from a finished account check.
	 */
	private final int SDK_PAY_FLAG = 1;
	private final int SDK_CHECK_FLAG = 2;

	public String resultStatus;
	private Activity contexts;
	private String outTradeNo;
	/**
	 * Written by the check thread and read in mHandler only after the SDK_CHECK_FLAG message
	 * arrives, so the message delivery orders the write before the read.
	 */
	private Boolean isExist;

	/**
	 * The context and order number are kept in fields because the check runnable and, later,
	 * mHandler and the pay runnable read them. PayTask calls block, so the check runs on its own
	 * thread and reports back through mHandler.
	 */
	public void Alipays(Activity context, String orderNo) {
		contexts = context;
		outTradeNo = orderNo;
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(contexts);
				// 调用查询接口，获取查询结果
				isExist = payTask.checkAccountIfExist();

				// Posting through mHandler moves the result from the worker thread onto the thread
				// that created the handler, where UI and further calls are made.
				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/**
	 * Drives the two Alipay steps in turn: SDK_CHECK_FLAG starts the payment, and SDK_PAY_FLAG
	 * reads its outcome.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// The raw result string from PayTask.pay is parsed so its status code can be
				// compared; the status is kept in the public resultStatus field.
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();

				resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					confirmPayment();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(VenusPayActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(VenusPayActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Only a positive account check builds and starts a payment; otherwise the flow
				// ends here without a message to the user.
				if (isExist) {
					// The amount is price - couponPrice turned into text by concatenation, so
					// 120.0 - 20.0 becomes "100.0".
					String orderInfo = Alipay.getOrderInfo(outTradeNo, null,
							(price - couponPrice) + "");
					String sign = Alipay.sign(orderInfo);

					try {
						// 仅需对sign 做URL编码
						sign = URLEncoder.encode(sign, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// The final string is the order info, then &sign="<URL-encoded signature>",
					// then &sign_type="RSA", which is the single argument PayTask.pay takes.
					final String payInfo = orderInfo + "&sign=\"" + sign
							+ "\"&" + getSignType();
					// pay blocks until the Alipay flow ends, so it runs on a second thread and
					// returns its result to mHandler as SDK_PAY_FLAG.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(contexts);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo);

							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Suffix appended to payInfo so the signature is declared as RSA.
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Binds the views and registers this activity as the click listener. It then reads the booking
	 * and sets price from its total. The sports type code is mapped through SportsType to a label
	 * and a background picture. The address is province, city and street joined without
	 * separators.
	 */
	private void intoView() {
		tv_money = (TextView) findViewById(R.id.venus_pay_money_voucherprice_tv1);
		back = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		back.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.tv_title_public_title_info);
		title_tv.setText("确认支付");
		venus_pay_type_tv = (TextView) findViewById(R.id.venus_pay_type_tv);
		tv_name = (TextView) findViewById(R.id.venus_pay_name_tv);
		tv_address = (TextView) findViewById(R.id.venus_pay_address_tv);
		venus_pay_price_tv = (TextView) findViewById(R.id.venus_pay_price_tv);
		venus_pay_vouchernum_tv = (TextView) findViewById(R.id.venus_pay_vouchernum_tv);
		venus_pay_totalprice_tv = (TextView) findViewById(R.id.venus_pay_totalprice_tv);
		venus_pay_selected_lv = (ListViewForScrollView) findViewById(R.id.venus_pay_selected_lv);
		venus_pay_voucher_ll = (LinearLayout) findViewById(R.id.venus_pay_voucher_ll);
		venus_pay_weixin_rl = (RelativeLayout) findViewById(R.id.venus_pay_weixin_rl);
		venus_pay_zhufubao_rl = (RelativeLayout) findViewById(R.id.venus_pay_zhufubao_rl);
		venus_pay_voucherprice_tv = (TextView) findViewById(R.id.venus_pay_voucherprice_tv);
		venus_pay_confirm = (Button) findViewById(R.id.venus_pay_confirm);
		venus_pay_confirm.setOnClickListener(this);
		venus_pay_weixin_rl.setOnClickListener(this);
		venus_pay_zhufubao_rl.setOnClickListener(this);
		venus_pay_voucher_ll.setOnClickListener(this);
		venus_pay_zhufubao_iv = (ImageView) findViewById(R.id.venus_pay_zhufubao_iv);
		venus_pay_weixin_iv = (ImageView) findViewById(R.id.venus_pay_weixin_iv);
		// The launching Intent must carry a SubscribeBean under "content"; every later method
		// reads subscribeBean.
		subscribeBean = (SubscribeBean) this.getIntent().getSerializableExtra(
				"content");
		price = subscribeBean.getTotalprices();

		tv_name.setText(subscribeBean.getModel().getName());
		int type = subscribeBean.getModel().getType();
		TypeMap typeValue = SportsType.getType(type);
		venus_pay_type_tv.setText(typeValue.getValue());
		venus_pay_type_tv
				.setBackgroundResource(typeValue.getSmallPicture());
		tv_address.setText(subscribeBean.getModel().getProvinceName()
				+ subscribeBean.getModel().getCityName()
				+ subscribeBean.getModel().getAddress());

		model = (FindVenueListItemModel) getIntent().getSerializableExtra(
				"venusId");
	}

	/**
	 * Lists the booked slots from subscribeBean in the embedded list view and shows the starting
	 * total.
	 */
	private void getPayData() {
		// 设置绑定List数据
		selectedVenusAdp = new SelectedVenusAdp(
				subscribeBean.getSubscribeItemBeans(), this, venusPayActivity);
		venus_pay_selected_lv.setAdapter(selectedVenusAdp);
		// 设置场馆总价
		venus_pay_price_tv.setText("总价：" + price + "元");
	}

	/**
	 * Lowers price by an amount given as text, which Double.valueOf parses, and refreshes both
	 * totals. For example, price 120, changePrice "40" and couponPrice 20 show "总价：80.0元" and a
	 * payable "60.0元".
	 */
	public void reshresPrice(String changePrice) {
		price -= Double.valueOf(changePrice);
		venus_pay_price_tv.setText("总价：" + price + "元");
		venus_pay_totalprice_tv.setText((price - couponPrice) + "元");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			finish();
			break;
		// Request code 11 is passed, but onActivityResult reads the voucher from any returned data
		// without checking the code.
		case R.id.venus_pay_voucher_ll:
			// 选择代金券，传递场馆ID进行查询
			Intent intent = new Intent();
			intent.setClass(this, UseVouchersActivity.class);
			intent.putExtra("id", subscribeBean.getModel().getId());
			this.startActivityForResult(intent, 11);
			break;
		case R.id.venus_pay_weixin_rl:
			// Selecting a channel swaps the two check images so only the chosen row shows as
			// checked.
			payType = 2;
			// 设置图片
			venus_pay_zhufubao_iv.setImageResource(R.drawable.nocheck);
			venus_pay_weixin_iv.setImageResource(R.drawable.checked);
			break;
		case R.id.venus_pay_zhufubao_rl:
			payType = 1;
			// 设置图片
			venus_pay_zhufubao_iv.setImageResource(R.drawable.checked);
			venus_pay_weixin_iv.setImageResource(R.drawable.nocheck);
			break;
		case R.id.venus_pay_confirm:
			// Paying needs at least one booked slot and a chosen channel; WeChat receives the
			// payable amount price - couponPrice directly.
			if (subscribeBean.getSubscribeItemBeans().size() > 0) {
				if (payType == 0) {
					Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				} else {
					if (payType == 1) {
						this.Alipays(this, subscribeBean.getModel().getName());
					} else {
						WeiXinPay(price - couponPrice);
					}
				}
			} else {
				Toast.makeText(this, "请选择场馆", Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Builds the order record and posts it. The record holds the user, the voucher, the paid and
	 * original prices and the channel, plus one VenueOrderInfo per booked slot. It goes to the
	 * server as JSON together with the order number held in Alipay.nonumber. On success the order
	 * list opens; otherwise the server's message is shown.
	 */
	private void confirmPayment() {
		UpLoadPayMobile mobile = new UpLoadPayMobile();
		List<UpLoadPayMobile.VenueOrderInfo> orderInfos = new ArrayList<UpLoadPayMobile.VenueOrderInfo>();
		mobile.setUserId(SportsApplication.getUserId_2());
		mobile.setCouponId(couponId);
		// Evaluated left to right, the subtraction happens before the string is joined, so 120.0
		// and 20.0 give "100.0".
		mobile.setPayPrice(price - couponPrice + "");
		mobile.setOriginalPrice(price + "");
		mobile.setPayWay(payType + "");
		mobile.setVenueId(subscribeBean.getModel().getId() + "");

		// Each booked slot becomes one entry carrying its date, price, hour and site, plus the
		// venue id repeated per entry.
		for (int i = 0; i < subscribeBean.getSubscribeItemBeans().size(); i++) {
			UpLoadPayMobile.VenueOrderInfo orderInfo = new UpLoadPayMobile.VenueOrderInfo();
			orderInfo.setDate(subscribeBean.getSubscribeItemBeans().get(i)
					.getDate());
			orderInfo.setPrice(subscribeBean.getSubscribeItemBeans().get(i)
					.getPrice());
			orderInfo.setTime(subscribeBean.getSubscribeItemBeans().get(i)
					.getHour());
			orderInfo.setSiteId(subscribeBean.getSubscribeItemBeans().get(i)
					.getSiteId());
			orderInfo.setVenueId(subscribeBean.getModel().getId() + "");
			orderInfos.add(orderInfo);
		}

		mobile.setVenueOrderInfoList(orderInfos);
		Gson gson = new Gson();
		String jsonObject = gson
				.toJson(mobile, UpLoadPayMobile.class);

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
        params.put("jsonOrder", jsonObject);
        params.put("payWay", 1);
        params.put("orderNo", Alipay.nonumber);
        System.out.println(jsonObject);

		// The server base address comes from the ip string resource, with the endpoint path
		// appended.
		asyncHttpClient.post(
				(getString(R.string.ip)
						+ "/venueOrderMobileController/saveVenueOrder.do"),
				params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// The text body is parsed as a MessageMobile whose success flag decides
						// between opening the orders page and showing its message.
						Gson gson = new Gson();
						MessageMobile mobile = gson.fromJson(responseString,
								MessageMobile.class);
						if (mobile.getSuccess()) {
							Intent intent = new Intent(VenusPayActivity.this,
									SiteOrderActivity.class);
							VenusPayActivity.this.startActivity(intent);
						} else {
							Toast.makeText(VenusPayActivity.this,
									mobile.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						System.out.println(responseString);
						Toast.makeText(VenusPayActivity.this, "网络异常",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	public void toPay() {

	}

	/**
	 * Asks the server for this user's vouchers for this venue and shows how many there are as
	 * "N张可选". A failed request leaves the label unchanged.
	 */
	private void getNumber() {
		String mUrl = getString(R.string.ip) + "/mallCouponMobileController/loadMallCoupon.do";
		RequestParams params = new RequestParams();
		params.put("type", 2);
		params.put("userId", SportsApplication.getUserId_2());
		params.put("isUse", 2);
		params.put("shopId", subscribeBean.getModel().getId());
		AsyncHttpClient client = new AsyncHttpClient();
		System.out.println("--==--" + params.toString());
		client.post(mUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = new String(responseBody);
				System.out.println(str);
				MessageMobile msg = new Gson().fromJson(str, MessageMobile.class);
				if (msg.getSuccess()) {
					// getObject is serialized back to JSON and parsed again with a TypeToken so
					// the list comes out as typed MallCouponMobile elements.
					List<MallCouponMobile> couponList = new Gson().fromJson(
							new Gson().toJson(msg.getObject()),
							new TypeToken<List<MallCouponMobile>>() {
							}.getType());
					venus_pay_vouchernum_tv.setText(couponList.size() + "张可选");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
			}
		});
	}

	private void PayWay(String data) {
		String mUrl = getString(R.string.ip)
				+ "/venueOrderMobileController/saveVenueOrder.do";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		String userIda = getSharedPreferences("log", MODE_PRIVATE).getString(
				"userid", "");
		params.put("userId", userIda);
		params.put("venueId", subscribeBean.getModel().getId());
		params.put("payWay", payType);
		params.put("payPrice", Double.valueOf(price - couponPrice));
		params.put("originalPrice", Double.valueOf(price));
		params.put("couponId", getIntent().getLongExtra("id", 1));
		params.put("ids", data);
		client.post(mUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = new String(responseBody);
				MessageMobile msg = new Gson().fromJson(str, MessageMobile.class);
				if (msg.getSuccess()) {
					Toast.makeText(VenusPayActivity.this, msg.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
			}
		});
	}

	/**
	 * Handles the voucher picker's reply, and any non-null reply replaces the current selection.
	 * An id other than -1 stores the voucher id and value and updates the totals, e.g. price 120
	 * and value 20 show "100.0元" and "20.0". Any other reply clears the voucher. A null reply
	 * keeps the previous choice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (data.getLongExtra("id", -1) != -1) {
				couponId = data.getLongExtra("id", 0);
				couponPrice = data.getDoubleExtra("price", 0);
				venus_pay_price_tv.setText("总价：" + price + "元");
				venus_pay_totalprice_tv.setText((price - couponPrice) + "元");
				money = Double.valueOf(data.getDoubleExtra("price", 0));
				tv_money.setText(money + "");
			} else {
				couponId = 0;
				couponPrice = 0;
				money = 0;
				venus_pay_totalprice_tv.setText(price + "元");
				tv_money.setText("");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the same order JSON as confirmPayment but does not post it. Instead it hands the
	 * params, with payWay 2 and a pay source of 3, to WeiXinPayUtil so WeiXinPay can add the order
	 * number later.
	 */
	void WeiXinPayParms() {
		UpLoadPayMobile mobile = new UpLoadPayMobile();
		List<UpLoadPayMobile.VenueOrderInfo> orderInfos = new ArrayList<UpLoadPayMobile.VenueOrderInfo>();
		mobile.setUserId(SportsApplication.getUserId_2());
		mobile.setCouponId(couponId);
		mobile.setPayPrice(price - couponPrice + "");
		mobile.setOriginalPrice(price + "");
		mobile.setPayWay(payType + "");
		mobile.setVenueId(subscribeBean.getModel().getId() + "");

		for (int i = 0; i < subscribeBean.getSubscribeItemBeans().size(); i++) {
			UpLoadPayMobile.VenueOrderInfo orderInfo = new UpLoadPayMobile.VenueOrderInfo();
			orderInfo.setDate(subscribeBean.getSubscribeItemBeans().get(i)
					.getDate());
			orderInfo.setPrice(subscribeBean.getSubscribeItemBeans().get(i)
					.getPrice());
			orderInfo.setTime(subscribeBean.getSubscribeItemBeans().get(i)
					.getHour());
			orderInfo.setSiteId(subscribeBean.getSubscribeItemBeans().get(i)
					.getSiteId());
			orderInfo.setVenueId(subscribeBean.getModel().getId() + "");
			orderInfos.add(orderInfo);
		}

		mobile.setVenueOrderInfoList(orderInfos);

		Gson gson = new Gson();
		String jsonObject = gson.toJson(mobile, UpLoadPayMobile.class);
		RequestParams params = new RequestParams();
		params.put("jsonOrder", jsonObject);
		params.put("payWay", 2);
		WeiXinPayUtil.setPayfrom(3);
		WeiXinPayUtil.setVenusParams(params);
	}

	/**
	 * Prepares the order params first, even if WeChat then turns out to be missing. It checks that
	 * WeChat is installed and recent enough, then asks the weixinVenueOrder endpoint for a prepay
	 * result for payPrice. That result goes to WeiXinPayUtil.SendWeixinPay with this activity's
	 * API handle.
	 */
	private void WeiXinPay(double payPrice) {
		WeiXinPayParms();
		if (venusIwxapi.isWXAppInstalled()) {
			int wxSdkVersion = venusIwxapi.getWXAppSupportAPI();
			// The API level reported by the installed WeChat app must reach this fixed minimum;
			// lower levels only get an update prompt.
			if (wxSdkVersion >= 570425345) {
				AsyncHttpClient client = new AsyncHttpClient();
				String url = getString(R.string.ip)
						+ "/venueOrderMobileController/weixinVenueOrder.do";
				RequestParams params = new RequestParams();
				params.put("payPrice", Double.valueOf(payPrice));
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {

						String message = new String(bytes);
						MessageMobile msg = new Gson().fromJson(message,
								MessageMobile.class);// 解析出后台给予的订单信息
						if (msg.getSuccess()) {
							new String(bytes);
							Gson gson = new Gson();
							// The object inside the reply is serialized to JSON and parsed again
							// into a GetPrepayIdResult, which carries the server's own order
							// number and the data WeChat needs.
							GetPrepayIdResult result = gson.fromJson(
									gson.toJson(msg.getObject()),
									GetPrepayIdResult.class);

							// Stores the server's order number as orderNo in the params returned
							// by getVenusParams before the payment request is sent.
							WeiXinPayUtil.getVenusParams().put("orderNo",
									result.getBackstageOrderNum());
							WeiXinPayUtil.SendWeixinPay(result, venusIwxapi);

						} else {
							// The whole raw reply text is shown after the label when the server
							// refuses to create the order.
							Toast.makeText(VenusPayActivity.this,
									"订单创建" + message.toString(),
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
					}
				});

			} else {
				Toast.makeText(this, "您的微信版本不支持，请更新微信", Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			Toast.makeText(VenusPayActivity.this, "请安装微信",
					Toast.LENGTH_SHORT).show();
		}
	}
}
