// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk): plain text shared to WeChat.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
