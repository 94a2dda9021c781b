/*
 * Shows the company "about" screen, where rows open web pages and a share row offers the app's
 * share text to a WeChat friend, WeChat Moments or the system share sheet. onCreate creates and
 * registers the WeChat API object before any request is sent. itemclick sends the four link rows
 * to WebScanActivity and lazily builds a ShareDialog whose listener is this activity. The dialog
 * calls back into sharetotarget, which picks the sending path. Both WeChat paths wrap the text in
 * a WXTextObject inside a WXMediaMessage and differ only in scene and a version check.
 */
package com.example.lctx.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.lctx.R;
import com.example.lctx.WebScanActivity;
import com.example.lctx.widget.ShareDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AboutCompany extends Activity implements ShareDialog.ShareListener {

	/**
	 * APP_ID 替换为你的应用从官方网站申请到的合法appID
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	// IWXAPI 是第三方app和微信通信的openapi接口
	private  IWXAPI api;
	/**
	 * Created on the first share tap and then reused, so its title and listener are set only once.
	 */
	ShareDialog dialog;
		 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutcompany);
		
		 // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);		
        // Registration uses the same APP_ID passed to the factory and happens before any sendReq
        // call in this class.
        api.registerApp(APP_ID);
	}
	
	public void exit(View v)
	{
		finish();
	}
	
	public void itemclick(View v)
	{
		// One intent serves the four link rows, which all pass the same baseurl string under the
		// "url" extra; the share row leaves it unused.
		Intent intent=new Intent(this,WebScanActivity.class);
		
		switch (v.getId()) {
		case R.id.aboutcompany_describe_company:	
		    intent.putExtra("url", getResources().getString(R.string.baseurl));
			startActivity(intent);
			break;
		case R.id.aboutcompany_describe_newport:
		    intent.putExtra("url", getResources().getString(R.string.baseurl));
			startActivity(intent);
			break;
		case R.id.aboutcompany_introduceto:
			// Setting this activity as the listener routes the dialog's target taps to
			// sharetotarget; the isShowing check stops a second tap from showing it again.
			if(dialog==null)
			{
				dialog=new ShareDialog(this);
				dialog.setTitle(R.string.shareapp_to);
				dialog.setmListener(this);
			}
			if(!dialog.isShowing())
				dialog.show();
			break;
		case R.id.aboutcompany_helpcenter:
		    intent.putExtra("url", getResources().getString(R.string.baseurl));
			startActivity(intent);
			break;
		case R.id.aboutcompany_feedback:
		    intent.putExtra("url", getResources().getString(R.string.baseurl));
			startActivity(intent);
			break;

		default:
			break;
		}
		
    }
	
	
	private void sendtofriends(String text)
	{
		// The installed WeChat reports the API level it supports; anything below
		// TIMELINE_SUPPORTED_VERSION gets a toast instead of a Moments request.
		int wxSdkVersion = api.getWXAppSupportAPI();

		if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
			Toast.makeText(this,"您的微信好像不支持分享到朋友圈里", Toast.LENGTH_SHORT).show();
		} else {

			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;

			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = text;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// For example "lctx" at 1700000000000 ms gives "lctx1700000000000", so two shares in
			// different milliseconds get different ids.
			req.transaction = buildTransaction("lctx"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈

			// 调用api接口发送数据到微信
			api.sendReq(req);
		}

	}
	
	private void sendtofriend(String text)
	{
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description =text;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("lctx"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;//分享给朋友

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		 return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();//判定不为空
	}

	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * Callback from ShareDialog: a WeChat friend, WeChat Moments, or Android's own share.
	 */
	@Override
	public void sharetotarget(View v) {
		// All three targets share this one string resource.
		String text = getResources().getString(R.string.share_text);
		switch (v.getId()) {
		case R.id.shareapp_target1:
			sendtofriend(text);
			break;
		case R.id.shareapp_target2:
			sendtofriends(text);
			break;
		case R.id.shareapp_target3:
			// The third target needs no WeChat check and lets the user pick any app that accepts
			// plain text.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.shareapp_to)));
			break;
		default:
			break;
		} 
	}
	
	 
}
