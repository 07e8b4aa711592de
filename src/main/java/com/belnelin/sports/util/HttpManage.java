/*
 * Wraps one AsyncHttpClient whose requests all post to a base address read from the ip string
 * resource, handing each response to the caller's handler asynchronously. Only the nearby-people
 * call adds a path and request parameters; the other calls post to the base address itself.
 * Results never come back as return values, only through the handler's callbacks.
 */
package com.belnelin.sports.util;

import android.content.Context;

import com.belnelin.sports.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpManage {
	public String _IP;
	public AsyncHttpClient asyncHttpClient ;
	Context context;
	public HttpManage(Context context) {
		 // Appending an empty string turns the CharSequence from getText into a String; the base
		 // address then stays fixed for this object's life.
		 _IP=context.getText(R.string.ip)+"";
		 asyncHttpClient  = new AsyncHttpClient();
	}
	public void getNearbyData(ResponseHandlerInterface httpResponseHandler) {
		asyncHttpClient.post(_IP+"", httpResponseHandler);
	}
	public void getFriendData(ResponseHandlerInterface responseHandler) {
		asyncHttpClient.post(_IP+"", responseHandler);
	}
	/**
	 * 获取附近的人
	 * @param params 参数
	 * @param jsonHttpResponseHandler 回调对象
	 */
	public void getNearbyHumanData(RequestParams params,JsonHttpResponseHandler jsonHttpResponseHandler){
		// Sends the caller's params as the form body to the nearby-user endpoint under the base
		// address.
		asyncHttpClient.post(_IP+"/locationTempMobileController/getNearbyClientUser.do", params, jsonHttpResponseHandler);
	}
	/**
	 * 查找场馆
	 * @param jsonHttpResponseHandler
	 */
	public void getFindVenusListData(JsonHttpResponseHandler jsonHttpResponseHandler){
		asyncHttpClient.post(_IP+"", jsonHttpResponseHandler);
	}
	/**
	 * 场馆详情
	 * @param jsonHttpResponseHandler
	 */
	public void getVenusDetailsListData(JsonHttpResponseHandler jsonHttpResponseHandler){
		asyncHttpClient.post(_IP+"", jsonHttpResponseHandler);
	}
	/**
	 * 优惠券
	 * @param jsonHttpResponseHandler
	 */
	public void getVouchersListData(JsonHttpResponseHandler jsonHttpResponseHandler){
		asyncHttpClient.post(_IP+"", jsonHttpResponseHandler);
	}
	
}
