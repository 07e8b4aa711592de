/*
 * Shows a coach and one of their courses for payment confirmation, lets the user choose Alipay or
 * WeChat, and starts the chosen payment. Both the coach and the course come from intent extras in
 * init and are kept in fields; the course price is reused by every payment request. On the Alipay
 * path, Alipays checks the account on a worker thread and posts message 2 to mHandler. The handler
 * then signs the order, pays on a second thread and receives message 1; a result status of "9000"
 * triggers getInfo, which registers the purchase with the server. On the WeChat path,
 * saveCoachParams runs first, then the server is asked for prepay data, which is passed to
 * WeiXinPayUtil.
 */
package com.belnelin.sports.findcoach.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findcoach.mobile.CoachCurriculumMobile;
import com.belnelin.sports.findcoach.mobile.CoachMobile;
import com.belnelin.sports.mall.mobile.GetPrepayIdResult;
import com.belnelin.sports.mymessage.activity.ReservationOrderActivity;
import com.belnelin.sports.pay.Alipay;
import com.belnelin.sports.pay.PayResult;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.belnelin.sports.wxapi.WeiXinPayUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

/****
 * 确认订单
 *
 */
public class FindCoachCondirmationOrder extends Activity implements
		View.OnClickListener {
	/**
	 * Check marks for the two payment rows; onClick always sets one to checked and the other to
	 * unchecked.
	 */
	private ImageView miv_weixin, miv_zhifubao;
	private RelativeLayout mrl_tj, mrl_back,rl_weixin,rl_zhifubao,rl_sex_age,rl_ball;
	private ImageView miv_head;
	private TextView tv_name,tv_sex,tv_shcool_age,tv_type,tv_year,tv_time,tv_class,tv_adress,tv_money,tv_title;
	/**
	 * 0 means no choice yet, 1 means Alipay and 2 means WeChat; only onClick changes it.
	 */
	private int payWay = 0;
	CoachMobile mobile;
	CoachCurriculumMobile classmobile;
	private IWXAPI coachIwxapi;
	/**
	 * The two flags are final, so they must be set here. The no-argument Handler is bound to the
	 * Looper of the thread that constructs the activity, so both worker threads report back to
	 * that thread.
	 */
	public FindCoachCondirmationOrder() {
		super();
		SDK_PAY_FLAG = 1;
		SDK_CHECK_FLAG = 2;
		this.mHandler = new Handler() {
			@Override
			public void handleMessage(Message paramAnonymousMessage) {
				switch (paramAnonymousMessage.what) {
				// Message 1 is SDK_PAY_FLAG, and obj holds the string returned by PayTask.pay.
				case 1: {
					PayResult localPayResult = new PayResult(
							(String) paramAnonymousMessage.obj);
					localPayResult.getResult();
					FindCoachCondirmationOrder.this.resultStatus = localPayResult
							.getResultStatus();
					// Only status "9000" reaches getInfo. Its request is asynchronous and outlives
					// finish(), so its success callback still opens the reservation list.
					if (TextUtils.equals(FindCoachCondirmationOrder.this.resultStatus,
							"9000")) {
						getInfo();
						finish();
					} else if (TextUtils.equals(FindCoachCondirmationOrder.this.resultStatus,
							"8000")) {
						Toast.makeText(FindCoachCondirmationOrder.this, "支付结果确认中",
								0).show();
					} else {
						Toast.makeText(FindCoachCondirmationOrder.this, "支付失败", 0)
								.show();
					}
					break;
				}
				// Message 2 is SDK_CHECK_FLAG, sent by Alipays. This branch reads the isExist
				// field rather than msg.obj, and if isExist is false nothing happens.
				case 2: {
					if (FindCoachCondirmationOrder.this.isExist) {
						// outTradeNo is whatever Alipays received, which onClick sets to the coach
						// name; the amount is the course price as a string.
						final String orderInfo = Alipay.getOrderInfo(
								outTradeNo, null, ""+classmobile.getPrice());

						Log.i("------", orderInfo);
						String str2 = Alipay.sign(orderInfo);
						try {
							// The signature is URL-encoded so it can sit inside the quoted sign
							// value. If encoding throws, the raw signature stays in str2.
							str2 = URLEncoder.encode(str2, "UTF-8");
						} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
							localUnsupportedEncodingException.printStackTrace();
						}
						// The result has the form orderInfo&sign="<encoded>"&sign_type="RSA", with
						// the last part taken from getSignType.
						final String payInfo = orderInfo + "&sign=\"" + str2
								+ "\"&" + FindCoachCondirmationOrder.getSignType();
						// PayTask.pay blocks until the payment UI returns, so it runs on its own
						// thread and hands its result back through mHandler as SDK_PAY_FLAG.
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(contexts);
								// 调用支付接口
								String result = alipay.pay(payInfo);

								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
					break;
				}
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_condirmation_order);
		// The WeChat API object is created and registered before init, so WeiXinPay can use it
		// from the first click.
		coachIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		coachIwxapi.registerApp("YOUR_WECHAT_APP_ID");
		init();
	}
	/**
	 * contexts and outTradeNo are set by Alipays before its thread starts, and the handler reads
	 * them later when building the order.
	 */
	private Activity contexts;
	private String outTradeNo;
	/**
	 * This is written by the check thread and read on the handler thread after message 2 arrives.
	 */
	private Boolean isExist;
	public String resultStatus;
	private final int SDK_PAY_FLAG;;
	private final int SDK_CHECK_FLAG;
	private Handler mHandler;

	/**
	 * The caller's activity and trade number are saved, and then the blocking account check runs
	 * on a new thread, so the pay flow continues in mHandler.
	 */
	public void Alipays(Activity paramContext, String paramString) {
		this.contexts = paramContext;
		this.outTradeNo = paramString;

		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(FindCoachCondirmationOrder.this.contexts);
				isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * Binds views and click listeners, then fills the screen from the "info" (coach) and "content"
	 * (course) extras. Both extras are dereferenced directly, so the activity expects both to be
	 * present.
	 */
	private void init() {
		miv_weixin = (ImageView) findViewById(R.id.iv_check);
		miv_zhifubao = (ImageView) findViewById(R.id.iv_nocheck);
		mrl_tj = (RelativeLayout) findViewById(R.id.rl_ok_condirmation_order);
		mrl_tj.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title_public_title_info);
		tv_title.setText("确认支付");
		tv_title.setVisibility(View.VISIBLE);
		mrl_back = (RelativeLayout)findViewById(R.id.rl_back_public_title_info);
		mrl_back.setOnClickListener(this);
		rl_weixin = (RelativeLayout)findViewById(R.id.rl_weixin_condirmation_order);
		rl_weixin.setOnClickListener(this);
		rl_zhifubao = (RelativeLayout)findViewById(R.id.rl_zhifubao_condirmation_order);
		rl_zhifubao.setOnClickListener(this);
		miv_head = (ImageView)findViewById(R.id.iv_head_condirmation_order);
		tv_name = (TextView)findViewById(R.id.tv_title_condirmation_order);
		tv_sex = (TextView)findViewById(R.id.tv_age_sex_condirmation_order);
		tv_shcool_age = (TextView)findViewById(R.id.tv_jiaoling_condirmation_order);
		tv_type = (TextView)findViewById(R.id.tv_type_condirmation_order);
		rl_sex_age = (RelativeLayout)findViewById(R.id.rl_menage);
		rl_ball = (RelativeLayout)findViewById(R.id.relativeLayout1);
		tv_year = (TextView)findViewById(R.id.tv_year);
		tv_time = (TextView)findViewById(R.id.tv_time_condirmation_order);
		tv_class = (TextView)findViewById(R.id.tv_take_exercise);
		tv_adress = (TextView)findViewById(R.id.tv_address_condirmation_order);
		tv_money = (TextView)findViewById(R.id.tv_money_condirmation_order);
		
		mobile = (CoachMobile)getIntent().getSerializableExtra("info");
		tv_name.setText(mobile.getName());
		int gender = mobile.getGender();
		// Only gender 1 gets the male label and background; any other value gets the female ones.
		if(gender == 1){
			tv_sex.setText("男"+mobile.getAge());
			rl_sex_age.setBackgroundResource(R.drawable.menage);
		}else{
			tv_sex.setText("女"+mobile.getAge());
			rl_sex_age.setBackgroundResource(R.drawable.womenage);
		}
		tv_shcool_age.setText("教龄:"+mobile.getSeniority()+"年");
		int type = mobile.getType();
		// The numeric sport type is mapped to a label for tv_type and a small picture used as the
		// ball row background.
		TypeMap t = SportsType.getType(type);
		tv_type.setText(t.getValue());
		rl_ball.setBackgroundResource(t.getSmallPicture());
		ImageLoader mInstance = ImageLoader.getInstance();
		DisplayImageOptions options = ImageLoaderOption.build(R.drawable.ic_launcher);
		mInstance.displayImage(mobile.getPicPath(), miv_head,options);
		
		classmobile = (CoachCurriculumMobile)getIntent().getSerializableExtra("content");
		tv_year.setText(classmobile.getBeginTime());
		tv_time.setText(classmobile.getEndTime());
		tv_class.setText(classmobile.getTitle());
		tv_money.setText(classmobile.getPrice()+"元");
		// The address parts are joined with no separators, in the order province, city, area,
		// address.
		tv_adress.setText(classmobile.getProvinceName()+classmobile.getCityName()+classmobile.getAreaName()+classmobile.getAddress());
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rl_weixin_condirmation_order:
			payWay = 2;
			miv_weixin.setImageResource(R.drawable.checked);
			miv_zhifubao.setImageResource(R.drawable.nocheck);
			break;
		case R.id.rl_zhifubao_condirmation_order:
			payWay = 1;
			miv_weixin.setImageResource(R.drawable.nocheck);
			miv_zhifubao.setImageResource(R.drawable.checked);
			break;
		// The three checks are exclusive by value. For 0, only the toast is shown; for 1, Alipay
		// starts with the coach name as the trade number; for 2, the WeChat flow starts.
		case R.id.rl_ok_condirmation_order:
			if (payWay == 0) {
				Toast.makeText(FindCoachCondirmationOrder.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			} 
			if (payWay == 1) {
				Log.i("coadcoah", "3333333333333333333");
				Alipays(this, mobile.getName());
			} if (payWay == 2) {
				Log.i("coadcoah", "2222222222");
				WeiXinPay();
			}
			break;
		case R.id.rl_back_public_title_info:
			finish();
			break;
		}

	}
	//调用接口获取数据
		private void getInfo() {

			// Called only after an Alipay status of "9000". It posts userId from the "log"
			// preferences (empty if absent), curriculumId from the "id" extra (default 1), payWay
			// fixed at 1, the price, and Alipay.nonumber as the order number.
			String	url = getString(R.string.ip) +"/coachMobileController/applyCurriculum.do";
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			SharedPreferences sp = getSharedPreferences("log", 0);
			String userIda = sp.getString("userid", "");
		
			params.put("userId",userIda);
			params.put("curriculumId", getIntent().getLongExtra("id", 1));
			params.put("payWay", 1);
			params.put("payPrice", classmobile.getPrice());
			params.put("orderNo", Alipay.nonumber);
			
			Log.i("结果是-userId-----", userIda+"");
			Log.i("结果是-curriculumId-----", getIntent().getLongExtra("id", 1)+"");

			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String str = new String(responseBody);
					Log.i("结果是--str-", str);
					// On success the server reply is parsed as MessageMobile: a true success flag
					// opens ReservationOrderActivity, and otherwise the server's message is shown.
					MessageMobile msg = new Gson().fromJson(str, MessageMobile.class);
						if(msg.getSuccess()){
							Intent intent =new Intent(FindCoachCondirmationOrder.this, ReservationOrderActivity.class);
							startActivity(intent);
						}else {
							Toast.makeText(FindCoachCondirmationOrder.this, msg.getMessage(), 0).show();
						}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(FindCoachCondirmationOrder.this, "失败", 0).show();
				}
			});

		}
		/**
		 * Saves the request parameters and sets the pay source to 2 before any check, then
		 * requires WeChat to be installed and to report API support of at least 0x22000001. Only
		 * then does it post the price to request prepay data.
		 */
		private void WeiXinPay() {
			//保存教练参数
			saveCoachParams();
			//初始化微信支付页面来源
			WeiXinPayUtil.setPayfrom(2);
			if(coachIwxapi.isWXAppInstalled())
			{ //判断版本是否支持获取prepayId
			     if (coachIwxapi.getWXAppSupportAPI() >= 0x22000001){
			    	 AsyncHttpClient client = new AsyncHttpClient();
			    	 Log.i("coadcoah", "1111111111");
			    	 String url = getString(R.string.ip) + "/coachMobileController/getwxPayCurriculum.do";
			    	 RequestParams params = new RequestParams();
			    	 params.put("payPrice", classmobile.getPrice());
			    	 client.post(url, params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							final String str = new String(arg2);
			    	  		MessageMobile msg = new Gson().fromJson(str,MessageMobile.class);
			    	  		if(msg.getSuccess()){
			    	  			new String(arg2);
			    	  			Gson gson = new Gson();
			    	  			// getObject has no concrete type here, so it is serialized back to
			    	  			// JSON and parsed again as GetPrepayIdResult.
			    	  			String fromJson = gson.toJson(msg.getObject());
			    	  			GetPrepayIdResult fromJsons =   gson.fromJson(fromJson, GetPrepayIdResult.class);
			    	  			// Adds the backend order number to the coach params held by
			    	  			// WeiXinPayUtil, then launches the WeChat payment with the prepay
			    	  			// data and the registered API object.
			    	  			WeiXinPayUtil.getCoachParams().put("orderNo", fromJsons.getBackstageOrderNum());
			    	  			WeiXinPayUtil.SendWeixinPay(fromJsons,coachIwxapi);
			    	  		}else {
								// When the success flag is false, the whole raw response is shown
								// in the toast.
								Toast.makeText(FindCoachCondirmationOrder.this, "订单创建"+str.toString(), 1).show();
							}
						}
						@Override
						public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
							
						}
					});
		   
			     }else{
			    	Toast.makeText(this, "您的微信版本不支持，请更新微信",0).show();
			         return;
			     }
			}else{
				Toast.makeText(this, "请安装微信",0).show();
			    return;
			}

		}
	/**
	 * Builds the same fields as getInfo, but with payWay 2 and no order number. The order number
	 * is added only once the prepay reply arrives.
	 */
	void saveCoachParams(){
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("log", 0);
		String userIda = sp.getString("userid", "");
		params.put("userId",userIda);
		params.put("curriculumId", getIntent().getLongExtra("id", 1));
		params.put("payWay", 2);
		params.put("payPrice", classmobile.getPrice());
		WeiXinPayUtil.setCoachParams(params);
	}
}
