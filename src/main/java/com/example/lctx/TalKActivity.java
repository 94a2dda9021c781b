/*
 * Shows a chat screen where pressing send adds the typed text to the message area twice: once in a
 * left-side bubble and once in a right-side bubble. Messages exist only in the on-screen layout;
 * nothing in this class sends or stores them.
 */
package com.example.lctx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lctx.util.User;

public class TalKActivity extends Activity {

	User target;
	User me;
	
	LinearLayout msgShow;
	TextView tempinput;
	View send;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_layout);
		// The chat partner, passed by the caller as a parcelable extra.
		target = getIntent().getParcelableExtra("target");
		msgShow = (LinearLayout) findViewById(R.id.talk_msg_show);
		tempinput = (TextView) findViewById(R.id.talk_input_msg);
		send = findViewById(R.id.talk_input_send);
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendmsg(v);
			}
		});
	}

	public void sendmsg(View v){
		// Null or whitespace-only input shows a toast and adds nothing; the input box is not
		// cleared after a send.
		if (tempinput.getText() == null|| tempinput.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入发送的内容", Toast.LENGTH_SHORT).show();
			return;
		}
		addTargetMsg(tempinput.getText().toString().trim());
		addMyMsg(tempinput.getText().toString().trim());
	}

	/**
	 * Inflates a left-aligned message layout with no parent and appends it, so bubbles stack in
	 * the order they are added.
	 */
	private void addTargetMsg(String msg) {
		View container = this.getLayoutInflater().inflate(
				R.layout.msg_layout_left, null);
		TextView content = (TextView) container.findViewById(R.id.msg_content);
		content.setText(msg);
		msgShow.addView(container);
	}
	
	private void addMyMsg(String msg) {
		View container = this.getLayoutInflater().inflate(
				R.layout.msg_layout_right, null);
		TextView content = (TextView) container.findViewById(R.id.msg_content);
		content.setText(msg);
		msgShow.addView(container);
	}
	public void exit(View v){
		finish();
	}
}
