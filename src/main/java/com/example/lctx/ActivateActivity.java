/*
 * Lets a user enter a passport activation code and posts it as a UTF-8 form to baseurl +
 * api/iactivate on an AsyncTask, together with the account name from the Parcelable "user" extra.
 * The background step returns the reply body on HTTP 200, and an empty string on any other status
 * or on an I/O error. onPostExecute shows a network toast for an empty result. A body containing
 * "true" counts as success and closes the screen, and any other body is shown as a toast.
 */
package com.example.lctx;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lctx.util.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 护照激活: sends the passport code of the user in the "user" extra to api/iactivate and shows
 * the server's answer.
 */
public class ActivateActivity extends Activity {
	EditText code;
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate_layout);
		user = getIntent().getParcelableExtra("user");
		code = (EditText) findViewById(R.id.activate_code);
	}

	public void activate(View v) {
		// Trimming first means a code of only spaces counts as empty, so no request is sent.
		String value = code.getText().toString().trim();
		if (value.equals("")) {
			Toast.makeText(this, "请输入护照激活码", Toast.LENGTH_SHORT).show();
			return;
		}
		// params[0] is the account name and params[1] the code, and doInBackground reads them in
		// that order. The screen needs its "user" extra, since user is read here.
		new ActivateAsync().execute(user.getAccountname(), value);
	}

	public void exit(View v) {
		finish();
	}

	class ActivateAsync extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(getResources().getString(R.string.baseurl) + "api/iactivate");
			List<NameValuePair> myList = new ArrayList<NameValuePair>();
			myList.add(new BasicNameValuePair("Username", params[0]));
			myList.add(new BasicNameValuePair("Code", params[1]));
			try {
				post.setEntity(new UrlEncodedFormEntity(myList, HTTP.UTF_8));
				HttpResponse response = client.execute(post);
				// Only a 200 reply yields a body. Other statuses fall through to the empty-string
				// return, which onPostExecute treats the same as a network failure.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					return EntityUtils.toString(response.getEntity());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("")) {
				Toast.makeText(ActivateActivity.this, "网络可能有问题！", Toast.LENGTH_SHORT).show();
			} else if (result.contains("true")) {
				Toast.makeText(ActivateActivity.this, "护照激活成功！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(ActivateActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
