/*
 * Shows the feedback layout, and its exit method, bound to a view in that layout, finishes the
 * activity and returns to the previous screen.
 */
package com.example.lctx.company;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.lctx.R;

public class FeedBackActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback);
	}
	
	public void exit(View v)
	{
		finish();
	}

}
