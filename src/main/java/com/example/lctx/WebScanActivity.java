/*
 * Opens a URL from the intent in an in-app WebView with JavaScript and zoom enabled, plus a
 * toolbar of back, forward, refresh and home buttons. Relative addresses are completed with the
 * configured base URL, and followed links stay inside the same WebView. After each page load the
 * forward button is enabled or greyed out according to the WebView's history. One shared click
 * listener handles all four buttons.
 */
package com.example.lctx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class WebScanActivity extends Activity {
	WebView webView;
	ImageView back,forward;

	@SuppressLint("NewApi") 
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanweb_layout);
		back=(ImageView)findViewById(R.id.webview_backard);
		forward=(ImageView)findViewById(R.id.webview_forward);
		
		findViewById(R.id.webview_backard).setOnClickListener(listener);
		findViewById(R.id.webview_forward).setOnClickListener(listener);
		findViewById(R.id.webview_refresh).setOnClickListener(listener);
		findViewById(R.id.webview_home).setOnClickListener(listener);
		webView=(WebView)findViewById(R.id.scanweb_webview);
		String url=getIntent().getStringExtra("url");
		String base = getResources().getString(R.string.baseurl);
		// 相对地址补全为完整地址
		if(url!=null&&!url.startsWith(base)){
			url = getResources().getString(R.string.baseurl) + getIntent().getStringExtra("url");
		}
		if (url==null||url.equals("")) {
			url=getResources().getString(R.string.baseurl);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);	
		webView.getSettings().setUseWideViewPort(true);	
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl(url);

		//隐藏scrollbar
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    view.loadUrl(url);
			    return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				CookieManager.getInstance();
				super.onPageFinished(view, url);
				// Checked after every page, so the forward button reflects the history reached by
				// the latest navigation.
				if(webView.canGoForward()){
					forward.setImageResource(R.drawable.webview_forward_pressxml);
					forward.setClickable(true);
				}
				else {
					forward.setImageResource(R.drawable.webview_forward_noenable);
					forward.setClickable(false);
				}
			}
		});				
		Log.v("step", "输出WebActivity"+this.getTaskId()+"对象"+this);
	}
	/**
	 * Assigned by the field initializer, which runs before onCreate, so it is already non-null
	 * when the buttons register it.
	 */
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.webview_backard:
				if (webView.canGoBack()) {
					webView.goBack();
				}else{
					finish();
				}
				break;
			case R.id.webview_forward:
				if (webView.canGoForward()) {
					webView.goForward();
				}
				break;
			case R.id.webview_refresh:
				webView.reload();
				break;
			case R.id.webview_home:
				//TODO 这里还是应该回到上一次执行的Task任务中，
				Intent intent=new Intent(WebScanActivity.this,MainActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
}
