/*
 * Changes the logged-in user's password on the server. When the old-password field loses focus, it
 * is checked against the user's stored password. The confirm button validates the two new-password
 * fields, shows a progress dialog and runs ModifyAsync. ModifyAsync posts the form and maps the
 * reply to a result code, which onPostExecute turns into a toast. A confirmed change also updates
 * the password held on this activity's user.
 */
package com.example.lctx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Modify_PWD extends Activity {
	TextView pwd1;
	TextView pwd2;
	TextView oldTextView;

	User user;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);

		user = getIntent().getParcelableExtra("user");
		pwd1 = (TextView) findViewById(R.id.modify_pwd_pwd1);
		pwd2 = (TextView) findViewById(R.id.modify_pwd_pwd2);
		oldTextView = (TextView) findViewById(R.id.modify_old_pwd);

		oldTextView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// With no user there is nothing to compare against, so the check is skipped. A
				// mismatch when leaving the field shows a toast and clears it; for example, typing
				// "abc" when "abd" is stored clears the field.
				if (user != null) {
					if (!hasFocus
							&& !oldTextView.getText()
									.toString()
									.trim()
									.equals(user.getAccountpassword())) {
						Toast.makeText(Modify_PWD.this, "请输入正确的旧密码！",
								Toast.LENGTH_SHORT).show();
						oldTextView.setText("");
					}
				}
			}
		});

		dialog = new ProgressDialog(this);
		dialog.setMessage("正在尝试修改中...");
	}

	public void moify_ok(View v) {
		if (user == null) {
			Toast.makeText(Modify_PWD.this, "请先登录用户！", Toast.LENGTH_SHORT)
					.show();

		} else {
			// checkparam returns null after showing its own toast, so a failed check sends nothing
			// and leaves the dialog hidden.
			if (checkparam() != null) {
				if (!dialog.isShowing())
					dialog.show();
				new ModifyAsync().execute("");
			}
		}

	}

	public void exit(View v) {
		this.finish();
	}

	/**
	 * Returns "ok" only when both new-password fields are non-blank and equal after trimming, so "
	 * abc" and "abc" pass. Otherwise it shows a toast for the first failing check and returns
	 * null.
	 */
	private String checkparam() {
		String flag = null;
		if (pwd1.getText() == null
				|| pwd1.getText().toString().trim().equals("")) {
			Toast.makeText(Modify_PWD.this, "请输入新密码！", Toast.LENGTH_SHORT)
					.show();

		} else if (pwd2.getText() == null
				|| pwd2.getText().toString().trim().equals("")) {
			Toast.makeText(Modify_PWD.this, "请确认新密码！", Toast.LENGTH_SHORT)
					.show();

		} else {
			if (!pwd1.getText().toString().trim()
					.equals(pwd2.getText().toString().trim())) {
				Toast.makeText(Modify_PWD.this, "两次输入的密码不一样子",
						Toast.LENGTH_SHORT).show();
			} else
				flag = "ok";
		}

		return flag;
	}

	public class ModifyAsync extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();

			BasicNameValuePair val1 = new BasicNameValuePair("Username",
					user.getAccountname());
			// OldPassword is the one typed, so the server checks it; after FindPWD the stored
			// password is "no", which the server accepts once that phone's code was checked.
			BasicNameValuePair val2 = new BasicNameValuePair("OldPassword",
					"no".equals(user.getAccountpassword()) ? "no"
							: oldTextView.getText().toString().trim());
			BasicNameValuePair val3 = new BasicNameValuePair("NewPassword",
					pwd1.getText().toString().trim());

			mParams.add(val1);
			mParams.add(val2);
			mParams.add(val3);

			// The path is appended directly to the baseurl resource, so that resource has to end
			// with a slash.
			HttpPost hPost = new HttpPost(Modify_PWD.this.getResources()
					.getString(R.string.baseurl) + "api/iPassword");

			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams,
						HTTP.UTF_8);
				hPost.setEntity(entity);

				HttpResponse httpResponse = httpClient.execute(hPost);

				// The result codes are "ok" for a 200 reply whose body contains the text true
				// anywhere, "1" for a 200 reply without it, and "0" for any other status or a
				// protocol or I/O failure.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String entityString = EntityUtils.toString(httpResponse
							.getEntity());

					if (entityString.contains("true")) {
						// The local password changes only after the server confirms, so from then
						// on the focus check compares against the new value.
						user.setAccountpassword(pwd1.getText().toString().trim());
						return "ok";
					} else {

						return "1";
					}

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
			// Runs on the main thread. The dialog is dismissed for every result, and codes 1 and 0
			// show the same network toast.
			if (dialog.isShowing())
				dialog.dismiss();

			if (result.equals("ok")) {
				Toast.makeText(Modify_PWD.this, "密码修改成功！", Toast.LENGTH_SHORT)
						.show();
			} else if (result.equals("1")) {
				Toast.makeText(Modify_PWD.this, "网络可能有问题！",
						Toast.LENGTH_SHORT).show();

			} else if (result.equals("0")) {
				Toast.makeText(Modify_PWD.this, "网络可能有问题！",
						Toast.LENGTH_SHORT).show();

			}
			super.onPostExecute(result);
		}

	}

}
