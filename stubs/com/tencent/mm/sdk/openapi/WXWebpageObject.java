// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk): a web page link of the older API.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
