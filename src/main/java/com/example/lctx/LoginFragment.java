/*
 * Lets a user log in or register through one form. The int type chooses the mode: 0 for login, 1
 * for registration. It is taken from the intent extra "type" and flipped by changeurl. The submit
 * button checks both fields and runs LoginAsync, which posts the form to the login or registration
 * URL and returns the response body, or an empty string on failure. loginresult reads that body.
 * On success it builds a User, posts it on EventBus and finishes; otherwise it shows a toast. The
 * activity registers on EventBus in onCreate and unregisters in onDestroy.
 */
package com.example.lctx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lctx.util.EmptyEvent;
import com.example.lctx.util.Parameter;
import com.example.lctx.util.User;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class LoginFragment extends Activity {
	TextView login_user, login_pwd, logtoregister, login_title,forgetpwd;
	Button submit;

	ProgressDialog progressDialog = null;
	int type;
	String loginURL = "api/iuser";
	String registUrl = "api/IRegister";
	Parameter parameter;

	View content;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		submit = (Button) findViewById(R.id.login_btsubmit);
		login_user = (TextView) findViewById(R.id.login_name);
		login_pwd = (TextView) findViewById(R.id.login_pwd);
		login_title = (TextView) findViewById(R.id.login_titleText);
		progressDialog = new ProgressDialog(this);
		logtoregister = (TextView) findViewById(R.id.logtoregister);
		forgetpwd=(TextView) findViewById(R.id.login_forgetpwd);
		type = getIntent().getIntExtra("type", 0);
		// Applies the same registration setup as the type 0 branch of changeurl when the screen
		// opens in registration mode.
		if (type == 1) {
			submit.setText("注册");
			login_title.setText("注册");
			forgetpwd.setVisibility(View.GONE);
			login_user.setHint("请填写您的真实手机号进行注册");
			logtoregister.setText("已有乐驰天下的账号？  点击这里切换登录");
			login_pwd.setHint("长度为6-20位(字母，数字，符号)");
			submit.setBackgroundColor(getResources().getColor(R.color.register_back_color));
		}
		// This registration is paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		logtoregister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeurl(v);
			}
		});
		  forgetpwd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(LoginFragment.this,WebScanActivity.class);
					intent.putExtra("url", "/Account/forget");
					startActivity(intent);
				}
			});
	}

	protected void initView() {
		submit.setOnClickListener(new View.OnClickListener() {
			String name,pwd;

			@Override
			public void onClick(View v) {
				// Null, empty or whitespace-only input shows a toast and sends nothing.
				if (login_user.getText() == null
						|| login_pwd.getText() == null
						|| login_user.getText().toString().trim().equals("")
						|| login_pwd.getText().toString().trim().equals("")) {
					Toast.makeText(LoginFragment.this, "请输入帐号或者密码",
							Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.show();
					progressDialog.setMessage("正在努力"
							+ submit.getText().toString() + "中....");
					 name = login_user.getText().toString().trim();
					 pwd = login_pwd.getText().toString().trim();
					// The trimmed values go into the request. loginresult later re-reads the text
					// fields when it fills the User.
					new LoginAsync(name, pwd).execute(1);

				}
			}
		});

	}

	@SuppressLint("NewApi")
	public void changeurl(View v) {
		// Scales y from -1 to 1 around the vertical center over 500 ms, so the button flips as the
		// mode changes.
		ScaleAnimation animation = new ScaleAnimation(1, 1, -1, 1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5F);
		
		animation.setDuration(500);
		submit.startAnimation(animation);
		if (type == 0) {
			logtoregister.setText("已有乐驰天下的账号？  点击这里切换登录");
			type = 1;
			submit.setText("注册");
			login_title.setText("注册");
			forgetpwd.setVisibility(View.GONE);
			login_user.setHint("请填写您的真实手机号进行注册");
			login_pwd.setHint("长度为6-20位(字母，数字，符号)");
			submit.setBackgroundColor(getResources().getColor(R.color.register_back_color));
		} else {
			type = 0;
			logtoregister.setText("还没有乐驰天下账号吗？    点击这里切换注册");
			submit.setText("登录");
			login_title.setText("登录");
			forgetpwd.setVisibility(View.VISIBLE);
			login_user.setHint("请填写您已注册的手机号");
			login_pwd.setHint("请填写您注册时的6-20位密码");
			submit.setBackgroundColor(getResources().getColor(R.color.main_tabhost_offcolor));
		}
	}
    
	public void loginresult(String result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Any body containing "ID" is treated as a user record. This check comes before every
		// other case.
		if (result.contains("ID")) {
			// The whole body, keys and values alike, is lowercased before Jackson maps it onto
			// User.
			String string = result.toLowerCase();

			Toast.makeText(LoginFragment.this, "成功登录", Toast.LENGTH_SHORT)
					.show();
			ObjectMapper mapper = new ObjectMapper();
			User user;
			try {
				user = mapper.readValue(string, User.class);
				user.setAccountname(login_user.getText().toString().trim());
				user.setAccountpassword(login_pwd.getText().toString().trim());
				SharedPreferences sharepre=getSharedPreferences("share", MODE_PRIVATE);
				String roletype=sharepre.getString(user.getAccountname(), "1,2,3");
				// The role string is read from preferences under the account name, with default
				// "1,2,3", and its middle part is taken. For the default, indexOf is 1 and
				// lastIndexOf is 3, so substring(2,3) gives "2", which maps to the member label.
				// "4,7,9" gives "7", which is used as the name. A string with fewer than two
				// commas makes substring throw.
				String roleid=roletype.substring(roletype.indexOf(",")+1,roletype.lastIndexOf(","));
				if(roleid.equals("2")){
					user.setName("乐之旅成员");
				}else{
					user.setName(roleid);
				}
				// The User is posted to EventBus subscribers before the screen finishes. Parse
				// errors return early and keep the screen open.
				EventBus.getDefault().post(user);
			} catch (JsonParseException e) {
				e.printStackTrace();
				Toast.makeText(LoginFragment.this, "登录解析错误",
						Toast.LENGTH_SHORT).show();
				return;
			} catch (JsonMappingException e) {
				e.printStackTrace();
				Toast.makeText(LoginFragment.this, "登录解析错误",
						Toast.LENGTH_SHORT).show();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(LoginFragment.this, "登录解析错误",
						Toast.LENGTH_SHORT).show();
				return;
			}

			finish();
		} else if (result.equals("")) {
			Toast.makeText(LoginFragment.this, "网络可能有问题", Toast.LENGTH_SHORT).show();
		} else if (result.equals("null") || result == null) {
			Toast.makeText(LoginFragment.this, "密码错误？？？", Toast.LENGTH_SHORT).show();
		} else {
			// For registration, success is any body containing "true" while type is 1. No server
			// data is parsed; the User comes only from the form fields and the stored role string.
			if (result.contains("true") && type == 1) {
				Toast.makeText(LoginFragment.this, "注册并成功登陆", Toast.LENGTH_SHORT)
						.show();
				User user = new User();

				user.setAccountname(login_user.getText().toString().trim());
				user.setAccountpassword(login_pwd.getText().toString().trim());
				SharedPreferences sharepre=getSharedPreferences("share", MODE_PRIVATE);
				String roletype=sharepre.getString(user.getAccountname(), "1,2,3");
				String roleid=roletype.substring(roletype.indexOf(",")+1,roletype.lastIndexOf(","));
				if(roleid.equals("2")){
					user.setName("乐之旅成员");
				}else{
					user.setName(roleid);
				}
				EventBus.getDefault().post(user);
				finish();
			} else if (result.contains("已经被注册")) {
				Toast.makeText(LoginFragment.this, result, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * This empty handler keeps the class a valid subscriber, because EventBus register expects at
	 * least one onEvent method.
	 */
	public void onEventMainThread(EmptyEvent event) {

	}

	class LoginAsync extends AsyncTask<Integer, Integer, String> {
		DefaultHttpClient client = new DefaultHttpClient();
		List<NameValuePair> myList;

		/**
		 * Builds the form when the task is created: Username and Password, plus regdevice when not
		 * in login mode. The connection timeout is 5000 ms.
		 */
		public LoginAsync(String name, String pwd) {
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			myList = new ArrayList<NameValuePair>();
			Log.v("step", "帐号" + name);
			myList.add(new BasicNameValuePair("Username", name));
			myList.add(new BasicNameValuePair("Password", pwd));
			if (type != 0) {
				myList.add(new BasicNameValuePair("regdevice", "安卓"));
			}
		}

		protected String doInBackground(Integer... params) {

			HttpPost post;
			// type is read again here to choose api/iuser or api/IRegister under baseurl.
			if (type == 0) {
				post = new HttpPost(getResources().getString(R.string.baseurl)
						+ loginURL);
			} else {
				post = new HttpPost(getResources().getString(R.string.baseurl)
						+ registUrl);
			}

			try {
				// UTF-8 encoding keeps non-ASCII values, such as the regdevice text, intact in the
				// form body.
				post.setEntity(new UrlEncodedFormEntity(myList, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String str = EntityUtils.toString(response.getEntity());
					Log.v("step", "登录，注册结果" + str);
					return str;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// loginresult checks isShowing as well, so dismissing here first does no harm.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			loginresult(result);
		}

	}

	public void exitclick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops EventBus from holding a reference to the destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
