/*
 * Runs the password-recovery flow: the phone number comes from the account field, a verification
 * code is requested and then checked, and the verified number is handed on to Modify_PWD.
 * GetValidate sends a GET to baseurl plus api/itelcode/ and the phone. CheckVal posts the code and
 * phone to api/itelcode. Both reduce the outcome to "ok", "1" or "0" for their onPostExecute,
 * which runs on the UI thread. After a successful request MyTimer counts down 120 seconds before
 * the request button can be used again. The activity, its inner tasks and the timer thread share
 * the progress dialog and the view fields.
 */
package com.example.lctx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lctx.util.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FindPWD extends Activity {
	TextView account,phone,getVal,checkvalidate,validate,nextstep;
	ProgressDialog progress;
	
     @Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_layout);
		progress=new ProgressDialog(this);
		getVal=(TextView) findViewById(R.id.findpwd_getvalidate);
		account=(TextView) findViewById(R.id.findpwd_account);
		
		nextstep=(TextView) findViewById(R.id.findpwd_ok);
		phone=(TextView) findViewById(R.id.findpwd_phone);
		validate=(TextView) findViewById(R.id.findpwd_validate);
		checkvalidate=(TextView) findViewById(R.id.findpwd_checkvalidate);
		// Every edit of the account field copies its trimmed text into the phone field, so both
		// requests and the User built in nextstep use that value.
		account.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phone.setText(account.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
}
     
     public void exit(View v){
    	 finish();
     }
     
     /**
      * The button stays disabled from here on. Only the failure branches of GetValidate or the end
      * of MyTimer enable it again.
      */
     public void getvalidate(View v){
    	progress.setMessage("正在获取验证码。。。。");
    	progress.setCanceledOnTouchOutside(true);
    	progress.show();
    	new GetValidate().execute("");
    	getVal.setEnabled(false);
     }
     
     public void checkvalidate(View v){
    	 // An empty or whitespace-only code is rejected locally and no request is sent.
    	 if(validate.getText().toString().trim().equals("")){
    		 Toast.makeText(this,"请输入验证码！", Toast.LENGTH_SHORT).show();
    		 
    	 }else{
    		 new CheckVal().execute("");
    	 }
     }
     
     public void nextstep(View v){
    	 User user=new User();
    	 // The account name is the phone field and the password is the literal "no". The User is
    	 // passed to Modify_PWD under the extra key "user".
    	 user.setAccountname(phone.getText().toString().trim());
    	 user.setAccountpassword("no");
    	
    	Intent intent=new Intent(this,Modify_PWD.class);
    	intent.putExtra("user", user);
    	startActivity(intent);
     }

     class GetValidate extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient client=new DefaultHttpClient();
			HttpGet get=new HttpGet(getResources().getString(R.string.baseurl)+"api/itelcode/"+phone.getText().toString().trim());
			try {
				HttpResponse response=client.execute(get);
				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
					String result=EntityUtils.toString(response.getEntity());
					// A 200 response counts as success only when the body contains "true". For
					// example, a body {"result":true} gives "ok" and {"result":false} gives "1". A
					// non-200 status or an exception gives "0".
					return result.contains("true")?"ok":"1";
				}else{
					return "0";
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			if(progress.isShowing()){
				progress.dismiss();
			}
			if(result.equals("ok")){
				// The button stays disabled while the countdown runs.
				MyTimer timer=new MyTimer();
				timer.start();
			}else if(result.equals("1")){
				Toast.makeText(FindPWD.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
				getVal.setEnabled(true);
			}else if(result.equals("0")){
				Toast.makeText(FindPWD.this, "网络连接有问题！", Toast.LENGTH_SHORT).show();
				getVal.setEnabled(true);
			}else{
				super.onPostExecute(result);
			}
		}
    	 
     }
     
     // 倒计时120秒，结束后才能重新获取验证码
     class MyTimer extends Thread{
    	 int time=120;
		public void run(){
    		 while(time>0){
    			 // time is decremented before the posted Runnable runs, so the label uses this
    			 // frozen copy. The first tick shows 120 and the last shows 1, then the loop ends
    			 // at 0 after about 120 seconds.
    			 final int shown=time;
    			 runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getVal.setText("验证码（"+shown+"）");
					}
				});
    			 time--;
    			 try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		 }
    		 // The label is restored and the button re-enabled through runOnUiThread, because
    		 // views may only be changed on the UI thread.
    		 runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					getVal.setText("获取验证码");
					getVal.setEnabled(true);
				}
			});
    	 }
     }
     
     class CheckVal extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient client=new DefaultHttpClient();
			List<NameValuePair> myList=new ArrayList<NameValuePair>();
			// Sends the entered code as telcode and the phone as tel, form-encoded, to
			// api/itelcode without the number in the path.
			myList.add(new BasicNameValuePair("telcode", validate.getText().toString().trim()));
			myList.add(new BasicNameValuePair("tel",phone.getText().toString().trim()));
			HttpPost post=new HttpPost(getResources().getString(R.string.baseurl)+"api/itelcode");
			try {
				post.setEntity(new UrlEncodedFormEntity(myList));
				HttpResponse response=client.execute(post);
				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
					String result=EntityUtils.toString(response.getEntity());
					return result.contains("true")?"ok":"1";
						
				}else{
					return "0";
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			// checkvalidate does not show the dialog itself, so it is dismissed only if it is
			// still showing.
			if(progress.isShowing()){
				progress.dismiss();
			}
			if(result.equals("ok")){
				// Only a success enables nextstep and marks the code as correct. Failures show a
				// toast and leave nextstep as it was.
				nextstep.setEnabled(true);
				checkvalidate.setText("验证码正确");
			}else if(result.equals("1")){
				Toast.makeText(FindPWD.this,"验证失败！", Toast.LENGTH_SHORT).show();
			}else if(result.equals("0")){
				Toast.makeText(FindPWD.this,"网络连接有问题！", Toast.LENGTH_SHORT).show();
			}else{
				super.onPostExecute(result);
			}
		}
    	 
     }
}
