/*
 * Confirms the purchase of one mall item and pays for it through WeChat Pay or Alipay. init shows
 * the MallGoodsMobile passed as "shopinfo", getinfo fills the delivery fields from the server, and
 * ChangerActivity's result can replace them. The confirm button checks that the remark and
 * delivery fields are filled in, then branches on PayStyle. For Alipay, a worker thread checks the
 * account and posts to mHandler, which signs the order, pays on a second thread and, on status
 * "9000", records the order with setSubmit. For WeChat, the order fields are stored in
 * WeiXinPayUtil, a prepay result is fetched from the server, and both are handed to
 * WeiXinPayUtil.SendWeixinPay.
 */
package com.belnelin.sports.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.mall.mobile.DeliveredInfoMobile;
import com.belnelin.sports.mall.mobile.GetPrepayIdResult;
import com.belnelin.sports.mall.mobile.MallGoodsMobile;
import com.belnelin.sports.mymessage.activity.PurchaseOrderActivity;
import com.belnelin.sports.pay.Alipay;
import com.belnelin.sports.pay.PayResult;
import com.belnelin.sports.util.ImageLoaderOption;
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

public class PayActivity extends Activity implements View.OnClickListener{
	
	private ImageView iv_weixin_checked,iv_zhifubao_checked;
	private ImageView iv_head;
	private RelativeLayout rl_weixin,rl_zhifubao,back;
	/**
	 * Static, so every instance shares the views assigned by the most recent init; the handler and
	 * the submit methods read their text.
	 */
	private static TextView deliveryname,deliveryphone,deliveryaddress;
	private TextView tv_affirm,title,tv_name,tv_money,Change;
	private static TextView total_money;
	/**
	 * Stays 0 until a payment row is tapped; 0 leads to the "choose a payment method" toast on
	 * confirm.
	 */
	private int PayStyle;//支付方式1是微信支付。2是支付宝支付
	/**
	 * Assigned in init from the intent; its id is sent as goodsId and its price feeds both the
	 * Alipay order and the WeChat request.
	 */
	private static MallGoodsMobile mallmobile;
	private SharedPreferences preferences;
	private DeliveredInfoMobile mobile;
	/**
	 * Checked in WeiXinPay for the WeChat install and version, then passed to SendWeixinPay.
	 */
	private static IWXAPI myapi;
	private String outTradeNo;
	private Activity contexts;
    /**
     * Written on the account-check thread and read in mHandler only after that thread has posted
     * SDK_CHECK_FLAG.
     */
    private Boolean isExist;
	static EditText et_massage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_pay_activity);
		//微信支付
				myapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
				// The same app id string is given to createWXAPI and registerApp; this happens
				// before any payment can start.
				myapi.registerApp("YOUR_WECHAT_APP_ID");
		init();
		// Runs after init because its callback writes into the delivery TextViews that init looks
		// up.
		getinfo();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
     * 阿里支付
     */
    public void Alipays(Activity context,String tradeNo){
		// The context and trade number are kept in fields because the SDK_CHECK_FLAG branch of
		// mHandler reads them later; the only caller passes mallmobile.getGoods() as the trade
		// number.
		contexts = context;
        outTradeNo = tradeNo;
        // checkAccountIfExist runs off the main thread; its result comes back to mHandler as an
        // SDK_CHECK_FLAG message.
        Runnable checkRunnable=new Runnable(){
            @Override
            public void run() {
                PayTask payTask  = new PayTask(contexts);
                isExist = payTask.checkAccountIfExist();
                Message msg = new Message();
                msg.what =SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }
    /**
     * Message codes that tell mHandler whether msg.obj holds a pay result string or the
     * account-check Boolean.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * Created as a field with the no-argument constructor, so it is bound to the thread that
	 * builds the activity, and handleMessage can touch views there.
	 */
	private Handler mHandler = new Handler() {
        private String remark;
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw string returned by PayTask.pay is parsed, and only its status code
                    // decides the branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    resultStatus=payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	// The remark, delivery fields and total are read from the screen at
                    	// payment time, so edits made after confirming are what get submitted.
                    	remark = et_massage.getText().toString();
               		 String Address = deliveryaddress.getText().toString();
               		 String name = deliveryname.getText().toString();
               		 String phone = deliveryphone.getText().toString();
               		 String payPrice = total_money.getText().toString();
               		 setSubmit(remark,Address,phone,name,payPrice);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                        	Toast.makeText(PayActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                }
                case SDK_CHECK_FLAG:{
                    // When the account check yields false, nothing happens and no message is
                    // shown.
                    if(isExist==true){
                        // Built from the stored trade number, a null second argument and the item
                        // price as text, then logged before signing.
                        final String orderInfo = Alipay.getOrderInfo(outTradeNo,null, mallmobile.getPrice()+"");
                          Log.i("------",orderInfo);
                        // The signed string becomes payInfo in the form orderInfo&sign="<encoded
                        // signature>"&sign_type="RSA".
                        String sign = Alipay.sign(orderInfo);
                        try {
                            /**
                             * 仅需对sign 做URL编码
                             */
                            sign = URLEncoder.encode(sign, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // If encoding fails, the unencoded signature is still appended and
                            // sent.
                            e.printStackTrace();
                        }

                        /**
                         * 完整的符合支付宝参数规范的订单信息
                         */
                        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

                        // The pay result string travels back to mHandler as an SDK_PAY_FLAG
                        // message.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象

                                PayTask alipay = new PayTask(contexts);
                                // 调用支付接口，获取支付结果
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
                default:
                    break;
            }
        };
    };
    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    public static String getSignType() {
        // Appended as the last part of the Alipay pay string.
        return "sign_type=\"RSA\"";
    }
    /**
     * Written by the SDK_PAY_FLAG branch of mHandler with the latest pay status.
     */
    public String resultStatus;
	private void init(){
		back = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title_public_title_info);
		title.setText("确认支付");
		
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin_zhifu);
		rl_weixin.setOnClickListener(this);
		
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao_zhifu);
		rl_zhifubao.setOnClickListener(this);
		
		iv_weixin_checked = (ImageView) findViewById(R.id.iv_weixin_zhifu);
		iv_zhifubao_checked = (ImageView) findViewById(R.id.iv_zhifubao_zhifu);
		
		tv_affirm = (TextView) findViewById(R.id.tv_querenzhifu_zhifu);
		tv_affirm.setOnClickListener(this);
		
		Change = (TextView) findViewById(R.id.tv_genggai_zhifu);
		Change.setOnClickListener(this);
		
		iv_head = (ImageView) findViewById(R.id.iv_zhifu);
		tv_name = (TextView) findViewById(R.id.tv_title_zhifu);
		tv_money = (TextView) findViewById(R.id.tv_money_mall_pay);
		total_money = (TextView) findViewById(R.id.tv_total_money);
		//获取传过来的值
		Intent intent = getIntent();
		// The intent must carry a MallGoodsMobile under "shopinfo", because the lines below call
		// its methods at once.
		mallmobile = (MallGoodsMobile) intent.getSerializableExtra("shopinfo");
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = ImageLoaderOption.build(R.drawable.logoinfo);
		imageLoader.displayImage(mallmobile.getPicPath(), iv_head,options);
		tv_name.setText(mallmobile.getGoods()+"");
		tv_money.setText(mallmobile.getPrice()+"元");
		// Holds the bare price because this text is later sent as payPrice. For example, a price
		// of 99 shows "99元" in tv_money and "99" here.
		total_money.setText(mallmobile.getPrice()+"");

		deliveryname = (TextView) findViewById(R.id.tv_deliveryname_mall_pays);
		deliveryaddress = (TextView) findViewById(R.id.tv_deliveryadress_mall_pays);
		deliveryphone = (TextView) findViewById(R.id.tv_deliveryphone_mall_pays);
		et_massage = (EditText) findViewById(R.id.et_message_color_size);
		
	}
	/**
	 * 获取收货信息
	 */
	private void getinfo() {
		String url=getString(R.string.ip) + "/mallGoodsMobileController/loadDeliveredInfo.do";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		SharedPreferences sharedPreferences = getSharedPreferences("log",
				Activity.MODE_PRIVATE);
		// An empty string is sent as the id when no user id is stored under "log".
		String user = sharedPreferences.getString("userid", "");
		params.put("id", user);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String message = new String(arg2);
				Gson gson = new Gson();
				MessageMobile mobile = gson.fromJson(message, MessageMobile.class);
				if (mobile.getSuccess()) {
					Gson gson2 = new Gson();
					String json = gson2.toJson(mobile.getObject());
					// Qualified with PayActivity.this because the local variable mobile hides the
					// field of the same name.
					PayActivity.this.mobile = gson.fromJson(json, DeliveredInfoMobile.class);
					deliveryname.setText(PayActivity.this.mobile.getDeliveryname());
					deliveryphone.setText(PayActivity.this.mobile.getDeliveryphone());
					deliveryaddress.setText(PayActivity.this.mobile.getDeliveryaddress());
				}else{
					// On a server-side failure, the server's message is shown.
					Toast.makeText(PayActivity.this, mobile.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.rl_back_public_title_info:
			finish();
			break;
		//更改
		case R.id.tv_genggai_zhifu:
			 Intent intent = new Intent(this,ChangerActivity.class);
			 // Request code 111; onActivityResult does not check it or the result code.
			 startActivityForResult(intent, 111);
			break;
		//微信
		case R.id.rl_weixin_zhifu:
			iv_weixin_checked.setImageResource(R.drawable.checked);
			iv_zhifubao_checked.setImageResource(R.drawable.nocheck);
			PayStyle=1;
			break;
		//支付宝
		case R.id.rl_zhifubao_zhifu:
			iv_weixin_checked.setImageResource(R.drawable.nocheck);
			iv_zhifubao_checked.setImageResource(R.drawable.checked);

			PayStyle=2;
			break;
		//确认支付
		case R.id.tv_querenzhifu_zhifu:
			// Checks run in order: remark first, then all three delivery fields, then the payment
			// method.
			if(et_massage.getText().toString().equals("")){
				Toast.makeText(this,"备注内容不能为空", Toast.LENGTH_SHORT).show();
			}else if(deliveryaddress.getText().toString().equals("")||
					deliveryname.getText().toString().equals("")||
						deliveryphone.getText().toString()
						.equals("")){
				Toast.makeText(this,"收货信息不能为空",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(	getApplicationContext(), PayStyle+"",Toast.LENGTH_LONG); 
				 if(PayStyle==2){
					 // Goes through the account check first; paying and submitting happen later
					 // inside mHandler.
					 Alipays(this, mallmobile.getGoods()+"");
				 }else if(PayStyle==1){
					 // WeChat is tried only after the same remark and delivery checks pass.
					 WeiXinPay();
				 }else{
					 Toast.makeText(this,"请选择支付方式", Toast.LENGTH_SHORT).show();
				 }
			
			}
			
			
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result data overwrites all three delivery fields at once.
		if(data!=null){
			deliveryname.setText(data.getStringExtra("name"));
			deliveryphone.setText(data.getStringExtra("phone"));
			deliveryaddress.setText(data.getStringExtra("address"));
		}
	};
	
	
	/**
	 * 上传确认支付
	 * @param remark 订单备注
	 * @param address 详细地址
	 * @param phoneNo 收货人手机号
	 * @param receiver 收货人
	 * @param payPrice 付款金额
	 */
	private void setSubmit(String remark,String address, String phoneNo,
			String receiver, String payPrice) {
		// Called only from the Alipay success branch in mHandler.
		String url = getString(R.string.ip)+"/mallGoodsMobileController/submitOrder.do";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		// 获取当前登录用户
		preferences = getSharedPreferences("log", Activity.MODE_PRIVATE);
		String userId = preferences.getString("userid", "");
		params.put("userId", userId);
		params.put("goodsId", mallmobile.getId());//商品id
		params.put("remark", remark);//订单备注
		params.put("address", address);//详细地址
		params.put("phoneNo", phoneNo);//收货人手机号
		params.put("receiver", receiver);//收货人
		params.put("payPrice", payPrice);//付款金额
		// Fixed at 1 on this path.
		params.put("payWay", 1);//支付方式
		// The order number is read from the static Alipay.nonumber, not from outTradeNo.
		params.put("orderNo", Alipay.nonumber);//支付宝交易号
	
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String msg = new String(arg2);
				Log.i("message--", msg);
				Gson gson = new Gson();
				MessageMobile mobile = gson.fromJson(msg, MessageMobile.class);
				if (mobile.getSuccess()) {
					// On success, opens the purchase order list with stuatsType "123" and closes
					// this screen.
					Intent it = new Intent(PayActivity.this, PurchaseOrderActivity.class);// 购买订单
					it.putExtra("stuatsType", "123");
					startActivity(it);
					finish();
				} else {
					Toast.makeText(PayActivity.this, mobile.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}
	/**
	 * 微信支付
	 * */
	private void WeiXinPay() {

		// Runs before the install and version checks, so WeiXinPayUtil holds the order fields even
		// when those checks fail.
		SaveWeixinGoodsParams();


		
		//检查微信
        if (myapi.isWXAppInstalled()) {
            //检查微信版本
            if (myapi.getWXAppSupportAPI() >= 0x22000001) {

                // Reached only when WeChat is installed and reports an API level at least the
                // threshold in the check above.
                AsyncHttpClient client = new AsyncHttpClient();
                String url = getString(R.string.ip)+"/venueOrderMobileController/weixinVenueOrder.do";//支付接口
                RequestParams params = new RequestParams();
               
              
				// 获取当前登录用户
				preferences = getSharedPreferences("log", Activity.MODE_PRIVATE);
				String userId = preferences.getString("userid", "");
				params.put("userId", userId);
				params.put("goodsId", mallmobile.getId());//商品id
				params.put("remark", et_massage.getText().toString());//订单备注
				params.put("address", deliveryaddress.getText().toString());//详细地址
				params.put("phoneNo", deliveryphone.getText().toString());//收货人手机号
				params.put("receiver", deliveryname.getText().toString());//收货人
				// Unlike the stored parameters, payPrice here is the item price itself rather than
				// total_money's text, and neither payWay nor orderNo is sent.
				params.put("payPrice", mallmobile.getPrice());//付款金额
				client.post(url, params,new AsyncHttpResponseHandler() {
					

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String msg = new String(arg2);
						Gson gson = new Gson();
						MessageMobile mobile = gson.fromJson(msg, MessageMobile.class);
						if (mobile.getSuccess()) {
							Gson gson2 = new Gson();
							String json = gson2.toJson(mobile.getObject());
						
							GetPrepayIdResult mobiles = gson2.fromJson(json, GetPrepayIdResult.class);

							
							
							// The backstage order number is stored in WeiXinPayUtil before the
							// payment request is sent.
							WeiXinPayUtil.setGoodsOderNumber(mobiles.getBackstageOrderNum());
							WeiXinPayUtil.SendWeixinPay(mobiles, myapi);		
							
						} else {
							// A failed order shows the whole raw server response.
							Toast.makeText(PayActivity.this, "订单失败" + msg, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}

				});


            }else{
                Toast.makeText(this, "您的微信版本不支持，请更新微信", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show();
        }

	}

	/**
	 * Builds the same order fields as WeiXinPay's request, plus payWay 2, using total_money's text
	 * as the price. It stores them and a pay source of 1 in WeiXinPayUtil without sending
	 * anything.
	 */
	void SaveWeixinGoodsParams() {
		RequestParams params = new RequestParams();
	
		// 获取当前登录用户
		preferences = getSharedPreferences("log", Activity.MODE_PRIVATE);
		String userId = preferences.getString("userid", "");
		params.put("userId", userId);
		params.put("goodsId", mallmobile.getId());//商品id
		params.put("remark", et_massage.getText().toString());//订单备注
		params.put("address", deliveryaddress.getText().toString());//详细地址
		params.put("phoneNo", deliveryphone.getText().toString());//收货人手机号
		params.put("receiver", deliveryname.getText().toString());//收货人
		params.put("payPrice", total_money.getText().toString());//付款金额
		params.put("payWay", 2);//支付方式
		
	// 设置参数
		WeiXinPayUtil.setGoodsParams(params);

		// 设置来源
		WeiXinPayUtil.setPayfrom(1);// 微信支付

	}

}
