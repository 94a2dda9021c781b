// Stand-in for the WeChat SDK (the WeChat app): a text to share.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject {
	public String text;
}
