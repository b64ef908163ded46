// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk): a web page link of the newer API.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
