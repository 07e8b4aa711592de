/* Stand-in for the WeChat SDK (billing, not rebuilt): WeChat's answer to a request. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 done, -1 failed, -2 cancelled by the user. */
	public int errCode;

	public abstract int getType();
}
