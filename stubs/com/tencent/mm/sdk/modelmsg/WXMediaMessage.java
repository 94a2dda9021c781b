// Stand-in for the WeChat SDK (the WeChat app): a message around a shared object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXTextObject mediaObject;
	public String description;
}
