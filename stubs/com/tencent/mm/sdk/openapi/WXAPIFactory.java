// Stand-in for the WeChat SDK (the WeChat app). WeChat is not rebuilt: a request is handed to the
// WeChat package as an ACTION_SEND intent carrying the text and the scene, and is refused where
// no such app is installed.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			// Fixed here; the SDK reports the installed WeChat's level, 0 without WeChat.
			@Override
			public int getWXAppSupportAPI() {
				// The first version that shares to Moments.
				return 0x21020001;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(WECHAT_PACKAGE);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, req.message.mediaObject.text);
				intent.putExtra("scene", req.scene);
				intent.putExtra("transaction", req.transaction);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
