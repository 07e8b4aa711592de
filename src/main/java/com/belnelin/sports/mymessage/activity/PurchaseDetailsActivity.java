/*
 * Shows one mall goods order passed in by the order list and lets the user act on it through a
 * single status button. init reads the serialized MallRecordMobile from the "content" extra, fills
 * the detail views, and picks the button's text, colour and background from the order's sendStatus
 * and orderStatus. onClick branches on sendStatus again. For an unshipped order it also branches
 * on the button's current text, so the label strings set in init, in the dialog handler and in the
 * response handlers must match those compared in onClick character for character. Cancelling posts
 * a reason to the cancel endpoint; confirming receipt posts sendStatus 2 to the confirm endpoint
 * and closes the screen on success.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.mymessage.mobile.CoachStudentsMobile;
import com.belnelin.sports.mymessage.mobile.MallRecordMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 商品订单详情
 */
public class PurchaseDetailsActivity extends Activity implements OnClickListener {
	private TextView  title,money,tv_address,tv_receiver,tv_phone,pay_time,pay_way,
	pay_money,order_number,orderNo,expressCompany,emsNo;
	RelativeLayout iv_return;
	private ImageView touxiang;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayImageOptions = ImageLoaderOption.build();
	/**
	 * tv_Reason stays hidden unless a cancel reason belongs on screen: it is shown for refund
	 * states in init, or after the user submits a reason.
	 */
	TextView tv_gonea,tv_goneb,tv_gonec,tv_Reason;
	/**
	 * The single action button, whose text also serves as the local order state that onClick
	 * compares against.
	 */
	TextView tv_Complete;
	/**
	 * The order being shown, taken from the intent in init. Its id keys both POSTs and its
	 * sendStatus drives onClick. It is not updated after a request, which is why the unshipped
	 * branch reads the button text rather than orderStatus.
	 */
	private MallRecordMobile mobile;
	List<CoachStudentsMobile> mimiList1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_purchasedetails_activity);
		init();	
	}
	/**
	 * Must run after setContentView, since every lookup needs the inflated layout. The "content"
	 * extra must be present: getSerializableExtra returns null when it is missing, and the first
	 * getter call on mobile then throws.
	 */
	public void init() {
		tv_Reason=(TextView)findViewById(R.id.tv_yuanyin_GDDXQ);
		iv_return=(RelativeLayout)findViewById(R.id.iv_fanhui_GDDXQ);
		iv_return.setOnClickListener(this);
		tv_Complete=(TextView)findViewById(R.id.tv_quxiaodingdan_GDDXQ);
		tv_Complete.setOnClickListener(this);
		tv_gonea=(TextView)findViewById(R.id.tv_gonea_GDDXQ);
		tv_goneb=(TextView)findViewById(R.id.tv_goneb_GDDXQ);
		tv_gonec=(TextView)findViewById(R.id.tv_gonec_GDDXQ);
		touxiang=(ImageView)findViewById(R.id.iv_goumaidingdanr);
		title=(TextView)findViewById(R.id.tv_title_goudingdan);
		money=(TextView)findViewById(R.id.tv_moneyb_GDD);
		order_number=(TextView)findViewById(R.id.order_number);
		pay_time=(TextView)findViewById(R.id.pay_time);
		pay_way=(TextView)findViewById(R.id.pay_way);
		pay_money=(TextView)findViewById(R.id.pay_money);
		tv_receiver=(TextView)findViewById(R.id.tv_reveiver);
		tv_phone=(TextView)findViewById(R.id.phonenumber);
		tv_address=(TextView)findViewById(R.id.tv_address);
		orderNo=(TextView)findViewById(R.id.order_number);
		expressCompany=(TextView)findViewById(R.id.express);
		emsNo=(TextView)findViewById(R.id.expressId);
		mobile=(MallRecordMobile)getIntent().getSerializableExtra("content");
		// The switch unboxes this Integer, so a null sendStatus would throw. Values other than 0,
		// 1 and 2 leave the button with its layout defaults.
		Integer sendSt=mobile.getSendStatus();
		switch (sendSt) {
		case 0:
			// orderStatus only matters while nothing has shipped. 1 can still be cancelled, 2 is a
			// refund in progress, 3 is a finished refund, and any other value, for example 0 or 4,
			// falls to the rejected label. The last three also show the stored cancel reason.
			Integer state=mobile.getOrderStatus();
			if (state==1) {
				tv_Complete.setText("取消订单");
				tv_Complete.setTextColor(getResources().getColor(R.color.yellow_color));
				tv_Complete.setBackgroundResource(R.drawable.my014);
			}else if (state==2) {
				tv_Complete.setText("退款中....");
				tv_Complete.setTextColor(getResources().getColor(R.color.gray_color));
				tv_Complete.setBackgroundResource(R.drawable.my023);
				tv_Reason.setText("原因:"+mobile.getCancelReason());
				tv_Reason.setVisibility(View.VISIBLE);
			}else if (state==3) {
				tv_Complete.setText("退款成功");
				tv_Complete.setTextColor(getResources().getColor(R.color.gray_color));
				tv_Complete.setBackgroundResource(R.drawable.my023);
				tv_Reason.setText("原因:"+mobile.getCancelReason());
				tv_Reason.setVisibility(View.VISIBLE);
			}else {
				tv_Complete.setText("驳回");
				tv_Complete.setTextColor(getResources().getColor(R.color.gray_color));
				tv_Complete.setBackgroundResource(R.drawable.my023);
				tv_Reason.setText("原因:"+mobile.getCancelReason());
				tv_Reason.setVisibility(View.VISIBLE);
			}
			break;
		// Shipped but not yet received, so the button offers confirmation in the active yellow
		// style.
		case 1:
			tv_Complete.setText("确认收货");
			tv_Complete.setTextColor(getResources().getColor(R.color.yellow_color));
			tv_Complete.setBackgroundResource(R.drawable.my014);
			break;
		// Already received: the button is grey, and onClick only shows a toast.
		case 2:
			tv_Complete.setText("已确认收货");
			tv_Complete.setTextColor(getResources().getColor(R.color.gray_color));
			tv_Complete.setBackgroundResource(R.drawable.my023);
			break;
		default:
			break;
		}
		// The picture loads asynchronously into the header image with the shared display options.
		imageLoader.displayImage(mobile.getPicPath(),touxiang, displayImageOptions);
		title.setText(mobile.getGoods());
		money.setText(mobile.getPayPrice()+"");
		tv_receiver.setText(mobile.getReceiver());
		tv_phone.setText(mobile.getPhoneNo()+"");
		tv_address.setText(mobile.getAddress());
		pay_time.setText(mobile.getPayTime()+"");
		// Only 1 maps to Alipay; every other value shows WeChat.
		Integer way=mobile.getPayWay();
		if (way==1) {
			pay_way.setText("支付宝");
		} else {
			pay_way.setText("微信");
		}
		pay_money.setText(mobile.getPayPrice()+"");
		orderNo.setText(mobile.getOrderNo()+"");
		// The list screen reads these fields with optString, which yields the text "null" for a
		// JSON null, so that text is shown as blank here.
		expressCompany.setText("null".equals(mobile.getExpressCompany())?"":mobile.getExpressCompany());
		emsNo.setText("null".equals(mobile.getEmsNo())?"":mobile.getEmsNo());
		

	}

	/**
	 * init registers only the return area and the action button, so any other id falls through
	 * both cases.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fanhui_GDDXQ:
			finish();
			break;
		case R.id.tv_quxiaodingdan_GDDXQ:
			switch (mobile.getSendStatus()) {
			case 0:
				// The branch is chosen by the current label, which the dialog and the cancel
				// responses rewrite, not by the stored orderStatus.
				if (tv_Complete.getText().toString().equals("退款成功")) {
					Toast.makeText(this, "取消订单已完成", 500).show();
				}else if (tv_Complete.getText().toString().equals("取消订单")) {
					// Builds the reason dialog from a custom layout. show() returns the dialog so
					// the confirm handler below can dismiss it.
					View view = getLayoutInflater().inflate(R.layout.mymessage_orderdetails_quxiaoitem,null);
					AlertDialog.Builder bd_quexiao = new AlertDialog.Builder(this);
					bd_quexiao.setView(view);
					bd_quexiao.create();
					final Dialog dialog = bd_quexiao.show();
					TextView tv_quxiao = (TextView) view.findViewById(R.id.tv_querenduihuakuang);
					final EditText et_input = (EditText) view.findViewById(R.id.editText1);
					tv_quxiao.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// An empty reason keeps the dialog open and shows a toast. A reason
							// made only of spaces passes this check.
							if (et_input.getText().toString().equals("")) {
								Toast.makeText(PurchaseDetailsActivity.this, "原因不能为空", 500).show();
							} else {
								String str=et_input.getText().toString();
								// The label switches to refund in progress right after posting,
								// before the server replies. Later taps then land in the
								// in-progress toast branch instead of reopening the dialog,
								// unless the request fails or is refused: then it switches back.
								upload(str);
								tv_Reason.setText("原因:"+et_input.getText().toString());
								tv_Reason.setVisibility(View.VISIBLE);
								tv_Complete.setText("退款中....");
								tv_Complete.setTextColor(getResources().getColor(R.color.gray_color));
								tv_Complete.setBackgroundResource(R.drawable.my023);
								dialog.dismiss();
							}
						}
						// Posts the order id, the entered reason and orderStatus 2. Both callbacks
						// run after the dialog handler has already set the in-progress label.
						private void upload(String str){
							AsyncHttpClient client=new AsyncHttpClient();
							String url=getString(R.string.ip)+"/mallGoodsMobileController/cancelMallGoodsOrder.do";
							RequestParams params=new RequestParams();
							params.put("id", mobile.getId());
							params.put("cancelReason", str);
							params.put("orderStatus", 2);
							client.post(url, params,new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									String str=new String(responseBody);
									Gson gson=new Gson();
									MessageMobile msg=gson.fromJson(str, MessageMobile.class);
									// Success is judged by the parsed success flag, not by the
									// HTTP status. A 200 reply that refuses the request still
									// takes the else branch.
									if (msg.getSuccess()) {
										Toast.makeText(PurchaseDetailsActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(PurchaseDetailsActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
										tv_Complete.setText("取消订单");
										tv_Complete.setTextColor(getResources().getColor(R.color.yellow_color));
										tv_Complete.setBackgroundResource(R.drawable.my014);
										tv_Reason.setVisibility(View.GONE);
									}
								}
								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									Toast.makeText(PurchaseDetailsActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
									tv_Complete.setText("取消订单");
									tv_Complete.setTextColor(getResources().getColor(R.color.yellow_color));
									tv_Complete.setBackgroundResource(R.drawable.my014);
									tv_Reason.setVisibility(View.GONE);
								}
							});
						}
					});
				}else if (tv_Complete.getText().toString().equals("退款中....")) {
					Toast.makeText(this, "正在退款中请稍后....", 500).show();
				}else if (tv_Complete.getText().toString().equals("驳回")) {
					Toast.makeText(this, "您的退款理由已被驳回", 500).show();
				}
				break;
			// The label switches to confirmed before the request is sent. If the request fails the
			// label stays, but another tap still posts again, because this switch follows mobile's
			// sendStatus rather than the text.
			case 1:
				tv_Complete.setText("已确认收货");
				tv_Complete.setTextColor(getResources().getColor(R.color.gray_color));
				tv_Complete.setBackgroundResource(R.drawable.my023);
				AsyncHttpClient client=new AsyncHttpClient();
				String url=getString(R.string.ip)+"/mallGoodsMobileController/confirmMallGoodsOrder.do";
				RequestParams params=new RequestParams();
				params.put("id", mobile.getId());
				// 2 is the sendStatus value that init shows as already received.
				params.put("sendStatus", 2);
				client.post(url, params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str=new String(responseBody);
						Gson gson=new Gson();
						MessageMobile msg=gson.fromJson(str, MessageMobile.class);
						// A successful confirmation closes this screen and returns to whatever
						// started it.
						if (msg.getSuccess()) {
							Toast.makeText(PurchaseDetailsActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(PurchaseDetailsActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(PurchaseDetailsActivity.this, "发送失败", Toast.LENGTH_SHORT).show();

					}
				});
				break;
			case 2:
				Toast.makeText(this, "已确认收货", 500).show();
				break;
			default:
				break;
			}
			break;
		}
	}
}
