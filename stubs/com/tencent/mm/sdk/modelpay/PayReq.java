// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk): the payment request (type 5); nothing here sends it.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public int getType() {
		return 5;
	}
}
