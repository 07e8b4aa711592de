package com.belnelin.sports.wxapi;

import com.belnelin.sports.mall.mobile.GetPrepayIdResult;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * The WeChat payment under way: which screen started it (payfrom 1 goods, 2 coach course, 3 venue) and the params
 * WXPayEntryActivity sends to the server once WeChat reports the result.
 */
public class WeiXinPayUtil {
	private static int payfrom;
	private static RequestParams venusParams;
	private static RequestParams coachParams;
	private static RequestParams goodsParams;
	private static String goodsOderNumber;

	/** Sends the pay request for the prepaid order to WeChat. */
	public static void SendWeixinPay(GetPrepayIdResult result, IWXAPI api) {
		PayReq req = new PayReq();
		req.appId = result.getAppid();
		req.partnerId = result.getPartnerid();
		req.prepayId = result.getPrepayid();
		req.nonceStr = result.getNoncestr();
		req.timeStamp = result.getTimestamp();
		req.packageValue = result.getPackageValue();
		req.sign = result.getSign();
		api.sendReq(req);
	}

	public static int getPayfrom() {
		return payfrom;
	}

	public static void setPayfrom(int payfrom) {
		WeiXinPayUtil.payfrom = payfrom;
	}

	public static RequestParams getVenusParams() {
		return venusParams;
	}

	public static void setVenusParams(RequestParams venusParams) {
		WeiXinPayUtil.venusParams = venusParams;
	}

	public static RequestParams getCoachParams() {
		return coachParams;
	}

	public static void setCoachParams(RequestParams coachParams) {
		WeiXinPayUtil.coachParams = coachParams;
	}

	public static void setGoodsParams(RequestParams goodsParams) {
		WeiXinPayUtil.goodsParams = goodsParams;
	}

	public static String getGoodsOderNumber() {
		return goodsOderNumber;
	}

	public static void setGoodsOderNumber(String goodsOderNumber) {
		WeiXinPayUtil.goodsOderNumber = goodsOderNumber;
	}
}
