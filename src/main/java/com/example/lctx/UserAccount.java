/*
 * Shows the account page: name, picture and three details read from preferences, with links to
 * detail editing, password change and adding an account. Details are stored per user under the
 * account name as one "address,custom,email" string in the "share" preferences and reread in every
 * onResume. The activity registers with EventBus in onCreate and unregisters in onDestroy. A
 * posted User whose account name is "no" marks sign-out and clears the shown name.
 */
package com.example.lctx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lctx.util.EmptyEvent;
import com.example.lctx.util.User;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UserAccount extends Activity {

	/*
	 * 我的账号相关页面
	 */

	ImageView userpic;
	TextView name;
	TextView address;
	TextView custom;
	TextView email;

	User user;

	View exit;

	SharedPreferences sharepre;

	/**
	 * Editing needs a user; without one, taps on the three fields do nothing. The current texts
	 * are sent along so the editor starts from what is shown.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(user!=null){//要登陆了才能修改账号
				Intent intent = new Intent(UserAccount.this, ModifyAccountDetail.class);
				intent.putExtra("user", user);
				if(address.getText()!=null){
					intent.putExtra("address", address.getText().toString().trim());
				}else{
					intent.putExtra("address", "");
				}
				if(address.getText()!=null){
					intent.putExtra("name", custom.getText().toString().trim());
				}else{
					intent.putExtra("name", "");
				}
				if(address.getText()!=null){
					intent.putExtra("email", email.getText().toString().trim());
				}else{
					intent.putExtra("email", "");
				}
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account);
		user = getIntent().getParcelableExtra("user");
		exit = findViewById(R.id.act_account_exit);
		name = (TextView) findViewById(R.id.user_account_name);
		address = (TextView) findViewById(R.id.user_account_address);
		email = (TextView) findViewById(R.id.user_account_email);
		custom = (TextView) findViewById(R.id.user_account_custom_name);
		userpic = (ImageView) findViewById(R.id.user_account_pic);

	
		address.setOnClickListener(listener);
		custom.setOnClickListener(listener);
		email.setOnClickListener(listener);
		// Paired with the unregister in onDestroy; without it the bus would keep a reference to
		// the destroyed activity.
		EventBus.getDefault().register(this);
		
		if (user != null) {
			SharedPreferences sharedPre = getSharedPreferences("share",
					Activity.MODE_PRIVATE);
			// The picture is looked for as the account name plus .png under the saved photo
			// directory, and is shown only if that file exists.
			String path = sharedPre.getString("photoSavePath", "");
			File file = new File(path,user.getAccountname()+".png");
			if(file.exists()){
				userpic.setImageBitmap(BitmapFactory.decodeFile(path+user.getAccountname()+".png"));
			}
		}
	}
	public void onEventMainThread(EmptyEvent event) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (user != null) {
			initView();
		}
	}

	/**
	 * EventBus calls this on the main thread for each User posted on the bus, including the marker
	 * that accountexit posts.
	 */
	public void onEventMainThread(User event) {
		if ("no".equals(event.getAccountname())) {
			name.setText("");
		} else
			name.setText(event.getAccountname());
	}

	/**
	 * Sign-out only posts the marker event and shows a toast; the user field and the stored
	 * details stay as they are.
	 */
	public void accountexit(View v) {
		User event = new User();
		event.setAccountname("no");
		EventBus.getDefault().post(event);
		Toast.makeText(this, "已经退出登录了", Toast.LENGTH_LONG).show();
	}

	public void initView() {
		name.setText(user.getAccountname());
		sharepre = getSharedPreferences("share",
				Activity.MODE_PRIVATE);
		// Each default part (1, 2, 3) is a placeholder for an empty field. The default string has
		// length 5, so the length check skips parsing for it. For "Home,Bob,3" the parts are Home,
		// Bob and 3, so address and custom are set and email keeps its text.
		String strvalue = sharepre.getString(user.getAccountname() , "1,2,3");
		String v1;
		if (strvalue.length() >= 6) {
			v1 = strvalue.substring(0, strvalue.indexOf(","));
			if (!v1.equals("1")) {
				address.setText(v1);
			}
			// Takes everything between the first comma and the last comma.
			v1 = strvalue.substring(strvalue.indexOf(",") + 1,
					strvalue.lastIndexOf(","));
			if (!v1.equals("2")) {
				custom.setText(v1);
			}
			v1 = strvalue.substring(strvalue.lastIndexOf(",") + 1,
					strvalue.length());
			if (!v1.equals("3"))
				email.setText(v1);
		}
	}
	

	public void addaccount(View v) {
		Intent intent = new Intent(this, LoginFragment.class);
		startActivity(intent);
	}

	public void exit(View v) {
		finish();
	}

	public void modify_pwd(View v){
		Intent intent = new Intent(this, Modify_PWD.class);
		intent.putExtra("user", user);
		startActivity(intent);
		// Slides the new screen in from the right as this one leaves to the left.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
