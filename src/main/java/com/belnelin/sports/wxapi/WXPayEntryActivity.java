/*
 * Receives the WeChat SDK payment result and acts on the payment origin kept in WeiXinPayUtil.
 * onCreate and onNewIntent pass the incoming intent to IWXAPI.handleIntent, which calls back
 * onResp. On success, origin 2 or 3 posts the saved coach or venue parameters to the server. On
 * failure or any other code, origin 1 has GoodsFailure post the mall order number for deletion.
 * For the pay response type, a dialog shows the outcome; pressing its button opens an order list
 * on success, or resets the origin to 0 otherwise, and then finishes the activity.
 */
package com.belnelin.sports.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.findcoach.activity.FindCoachAffirmActivity;
import com.belnelin.sports.findvenue.activity.VenusPayActivity;
import com.belnelin.sports.mall.activity.PayActivity;
import com.belnelin.sports.mymessage.activity.PurchaseOrderActivity;
import com.belnelin.sports.mymessage.activity.ReservationOrderActivity;
import com.belnelin.sports.mymessage.activity.SiteOrderActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;

/**
 * 微信支付结果
 * @className WXPayEntryActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls return this new intent rather than the one that
		// launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Kept so the dialog listener, which runs after onResp has returned, can still check the
		// result code.
		BaseResp mCodes = resp;
		AsyncHttpClient httpclient =new AsyncHttpClient();
		String result = "确定";
		if(resp.errCode == 0){
			Log.i("Coach", WeiXinPayUtil.getPayfrom()+"");
			Log.i("Coach", "11111111111");
			result = "支付成功";
			// Origin 2 posts the coach course application only after a successful payment. The
			// post is asynchronous, so the result dialog below can appear before the server
			// replies.
			if(WeiXinPayUtil.getPayfrom()==2){
				String url = getString(R.string.ip) + "/coachMobileController/applyCurriculum.do";
				Log.i("coach", WeiXinPayUtil.getCoachParams().toString());
				httpclient.post(url, WeiXinPayUtil.getCoachParams(), new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Log.i("Coach", "2222");
						// The body is parsed as a MessageMobile JSON object. Only a false success
						// flag gives feedback, shown as the server's own message.
						MessageMobile msg = new Gson().fromJson(new String(responseBody), MessageMobile.class);
						if(!msg.getSuccess()){
							Toast.makeText(WXPayEntryActivity.this, msg.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Log.i("Coach", "onFailure");
						// Any HTTP or connection failure shows a fixed network-error toast instead
						// of the server message.
						Toast.makeText(WXPayEntryActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
			else if(WeiXinPayUtil.getPayfrom()== 3){
				// Origin 3 follows the same pattern with the venue parameters and the venue order
				// endpoint.
				String url = getString(R.string.ip) + "/venueOrderMobileController/saveVenueOrder.do";
				Log.i("vvvvvv", WeiXinPayUtil.getVenusParams().toString());
				httpclient.post(url, WeiXinPayUtil.getVenusParams(), new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int fiintwos, Header[] headers, byte[] tesbytews) {
						Log.i("Coach", "4444444444");
						MessageMobile msg = new Gson().fromJson(new String(tesbytews), MessageMobile.class);
						if(!msg.getSuccess()){
							Toast.makeText(WXPayEntryActivity.this, msg.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onFailure(int fiintwos, Header[] headers, byte[] tesbytews, Throwable error) {
						Toast.makeText(WXPayEntryActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
			
		}else if(resp.errCode == -1){
			result = "支付失败";
			// Only origin 1 has cleanup on failure. GoodsFailure sends the mall order number
			// stored in WeiXinPayUtil for deletion.
			if(WeiXinPayUtil.getPayfrom() == 1){
				Log.i("goodsFailure", "111111111");
				
				GoodsFailure();
			}
		}else{
			// Every code other than 0 and -1 lands here, and origin 1 gets the same order deletion
			// as an outright failure.
			result = "取消支付";
			if(WeiXinPayUtil.getPayfrom() == 1){
				Log.i("goodsFailure", "111111111");
				GoodsFailure();
			}
		}
		
		// 5: pay-by-WeChat response type
		if(resp.getType() == 5){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("支付结果");
			builder.setMessage(result);
			// Runs when the user presses the button, long after the network posts above were
			// started.
			builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// On success the origin picks the screen: 1 opens purchase orders, 2 opens
					// reservation orders and 3 opens site orders. Any other value opens nothing,
					// but the activity still finishes.
					if(mCodes.errCode==0){
						if(WeiXinPayUtil.getPayfrom() == 1){
							Intent inGoods = new Intent(WXPayEntryActivity.this,PurchaseOrderActivity.class);
							startActivity(inGoods);
						}else if(WeiXinPayUtil.getPayfrom() == 2){
							Intent inCoach = new Intent(WXPayEntryActivity.this,ReservationOrderActivity.class);
							startActivity(inCoach);
						}else if(WeiXinPayUtil.getPayfrom() == 3){
							Intent inVenus = new Intent(WXPayEntryActivity.this,SiteOrderActivity.class);
							startActivity(inVenus);
						}
						
						WXPayEntryActivity.this.finish();
					}else{
						// The pay screen that sent the request is still underneath; the coach course
						// path also shows that the payment is not complete.
						if(WeiXinPayUtil.getPayfrom() == 1){
							// Resetting to 0 means a later response with no new origin set matches
							// none of the origin branches.
							WeiXinPayUtil.setPayfrom(0);
						}else if(WeiXinPayUtil.getPayfrom() == 2){
							WeiXinPayUtil.setPayfrom(0);
							Intent inCoach = new Intent(WXPayEntryActivity.this,FindCoachAffirmActivity.class);
							startActivity(inCoach);
						}else if(WeiXinPayUtil.getPayfrom() == 3){
							WeiXinPayUtil.setPayfrom(0);
						}
						WXPayEntryActivity.this.finish();
					}
				}
			});
			builder.show();
		}
	} 
	
	/**
	 * 商城支付失败，删除订单
	 */
	private void GoodsFailure() {
		// The order number is sent in the POST body, not appended after the trailing "?".
		String url = getString(R.string.ip) + "/mallGoodsMobileController/deleteOrder.do?";
		AsyncHttpClient httpclient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("orderNo", WeiXinPayUtil.getGoodsOderNumber());
		// Both callbacks are empty, so the deletion's outcome is neither checked nor shown to the
		// user.
		httpclient.post(url, params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int fiintwos, Header[] headers, byte[] tesbytews) {
			}
			
			@Override
			public void onFailure(int fiintwos, Header[] headers, byte[] tesbytews, Throwable error) {
			}
		});
	}
}
