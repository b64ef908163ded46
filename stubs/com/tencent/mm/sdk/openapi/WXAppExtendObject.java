// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk): app data shared to WeChat.
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
