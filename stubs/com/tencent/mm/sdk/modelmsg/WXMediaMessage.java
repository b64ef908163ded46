// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk): a shared message of the newer API.
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
