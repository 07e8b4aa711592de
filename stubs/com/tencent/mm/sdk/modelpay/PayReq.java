/* Stand-in for the WeChat SDK (billing, not rebuilt): a payment request (type 5) for a prepay id. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData;

	@Override
	public int getType() {
		return 5;
	}
}
