/*
 * Stand-in for the WeChat SDK (billing, not rebuilt): no payment is ever made. sendReq of a complete PayReq answers
 * as WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity with the response in the intent, where
 * handleIntent gives it to the handler's onResp: errCode -2 (cancelled, not paid) unless a test has set paidForTests
 * (then 0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** Test code only: makes payments answer errCode 0 (paid). */
	public static volatile boolean paidForTests;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public int getWXAppSupportAPI() {
				return 0x22000001;
			}

			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				PayReq p = (PayReq) req;
				for (String s : new String[] { p.appId, p.partnerId, p.prepayId, p.nonceStr, p.timeStamp, p.packageValue, p.sign }) {
					if (TextUtils.isEmpty(s)) {
						return false;
					}
				}
				final Intent i = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", paidForTests ? 0 : -2)
						.putExtra("_wxapi_payresp_prepayid", p.prepayId).putExtra("_wxapi_payresp_extdata", p.extData);
				new Handler(Looper.getMainLooper()).post(() -> context.startActivity(i));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != 5) {
					return false;
				}
				PayResp r = new PayResp();
				r.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
				r.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
				r.extData = intent.getStringExtra("_wxapi_payresp_extdata");
				handler.onResp(r);
				return true;
			}
		};
	}
}
