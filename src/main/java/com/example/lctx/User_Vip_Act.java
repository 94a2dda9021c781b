/*
 * Shows the user passed in the intent: name, account name and, if one was saved, the profile
 * picture read from the directory stored in the "share" preferences.
 */
package com.example.lctx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lctx.util.User;

import java.io.File;

public class User_Vip_Act extends Activity {
	ImageView userpic;
	TextView name,id;
	User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_vip);
		name=(TextView)findViewById(R.id.user_vip_name);
		id=(TextView)findViewById(R.id.user_vip_account);
		// 需要展现出用户名称，用户ID号
		user = this.getIntent().getParcelableExtra("user");
		userpic=(ImageView)findViewById(R.id.user_vip_pic);
		initView();
	}
	private void initView() {
		name.setText(user.getName());
		id.setText(user.getAccountname());
		SharedPreferences shares = this.getSharedPreferences("share", Activity.MODE_PRIVATE);
		String photoSavePath = shares.getString("photoSavePath", "");
		// Looks for <accountname>.png in that directory; without it, the layout's default image
		// stays.
		File file = new File(photoSavePath, user.getAccountname() + ".png");
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(photoSavePath + user.getAccountname() + ".png");
			userpic.setImageBitmap(bm);
		}
	}
	// 点击退出
	public void back(View view){
		finish();
	}
}
