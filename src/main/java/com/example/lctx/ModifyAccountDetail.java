/*
 * Lets the user edit an account's address, name and email. The edits are saved to local
 * preferences as one comma-joined string keyed by the account name, and the updated User is posted
 * on the EventBus. onCreate fills the fields from the launching intent and registers with the bus,
 * and onDestroy unregisters it.
 */
package com.example.lctx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lctx.util.EmptyEvent;
import com.example.lctx.util.User;

import de.greenrobot.event.EventBus;

public class ModifyAccountDetail extends Activity {

	EditText account;
	EditText address;
	EditText name;
	EditText email;

	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_account_detail);
		// The intent must carry a User under "user". The account field is filled from it, while
		// address, name and email come from separate string extras.
		user = getIntent().getParcelableExtra("user");
		account = (EditText) findViewById(R.id.modify_account_account);
		address = (EditText) findViewById(R.id.modify_account_address);
		name = (EditText) findViewById(R.id.modify_account_name);
		email = (EditText) findViewById(R.id.modify_account_email);

		account.setText(user.getAccountname());
		address.setText(getIntent().getStringExtra("address"));
		name.setText(getIntent().getStringExtra("name"));
		email.setText(getIntent().getStringExtra("email"));

		EventBus.getDefault().register(this);

	}

	public void exit(View v) {
		this.finish();
	}

	public void modify_ok(View v) {
		// Blank fields are stored as the placeholders 1, 2 and 3, so an address "Road", an empty
		// name and an email "a@b" are saved as "Road,2,a@b". Only the address and name are also
		// copied onto user.
		StringBuffer value = new StringBuffer();

		if (address.getText() != null
				&& !address.getText().toString().trim().equals("")) {
			user.setAddress(address.getText().toString().trim());

			value.append(address.getText().toString().trim() + ",");
		} else {
			value.append("1,");
		}

		if (name.getText() != null
				&& !name.getText().toString().trim().equals("")) {
			value.append(name.getText().toString().trim() + ",");
			user.setName(name.getText().toString().trim());
		} else {
			value.append("2,");
		}
		if (email.getText() != null
				&& !email.getText().toString().trim().equals("")) {
			value.append(email.getText().toString().trim());
		} else {
			value.append("3");
		}

		SharedPreferences sharepre = getSharedPreferences("share",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharepre.edit();

		// The key is the account text as it stands on screen, trimmed, and commit writes
		// synchronously before the event is posted.
		editor.putString(account.getText().toString().trim(), value.toString());
		editor.commit();

		EventBus.getDefault().post(user);
		Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show();

	}

	/**
	 * 在主线程接收 EmptyEvent，目前不做处理
	 */
	public void onEventMainThread(EmptyEvent empty) {

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
