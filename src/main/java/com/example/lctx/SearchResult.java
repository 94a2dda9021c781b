/*
 * Shows search results in a Search_ViewList_Fragment built from the key, type and city id in the
 * intent, and lets the user search again from its own box. A new search is checked the same way as
 * in SearchActivity and appended to the same comma-joined history in the "share" preferences. The
 * key is then passed to the existing fragment through setKey instead of replacing the fragment.
 */
package com.example.lctx;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lctx.fragments.Search_ViewList_Fragment;

public class SearchResult extends FragmentActivity {

	FragmentManager fragmentManager = null;
	EditText searchvalue;

	String keyvalue;
	int type = 0;
	String curcityid;

	Search_ViewList_Fragment viewFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);

		fragmentManager = getSupportFragmentManager();
		searchvalue = (EditText) findViewById(R.id.search_result_content);
		findViewById(R.id.search_resualt_start).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						search(v);
					}
				});

		// When the intent holds no int extra under "type", type is 0.
		type = this.getIntent().getIntExtra("type", 0);
		keyvalue = getIntent().getStringExtra("keyvalue");
		curcityid = getIntent().getStringExtra("cityid");
		searchvalue.setText(keyvalue);

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		viewFragment = new Search_ViewList_Fragment(this, keyvalue, type,
				curcityid);
		transaction.replace(R.id.search_result_fragmentplace, viewFragment);
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Puts the cursor after the prefilled keyword.
		searchvalue.setSelection(searchvalue.getText().length());
	}

	public void clickfinish(View v) {
		finish();
	}

	/**
	 * Rejects blank input and input containing a comma. The history is reread from preferences on
	 * every call, because this activity keeps no copy of it.
	 */
	public void search(View v) {
		Log.v("step", "执行搜索");
		if (searchvalue.getText() != null) {
			if (searchvalue.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
			return;
		}
		String s = searchvalue.getText().toString().trim();
		if (s.contains(",")) {
			Toast.makeText(this, "输入不能包含逗号", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences sharedPre = getSharedPreferences("share",
				MODE_PRIVATE);
		String keys = sharedPre.getString("keys", "");
		// Same whole-word test as SearchActivity: s is appended only when it is not already one of
		// the comma-separated entries.
		if (!("," + keys + ",").contains("," + s + ",")) {
			if (!keys.equals(""))
				keys = keys + "," + s;
			else
				keys = s;
			SharedPreferences spf = getSharedPreferences("share", MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			Log.v("step", "输出保存keys" + keys);
			editor.putString("keys", keys);
			editor.commit();
		}

		// The key reaches the fragment even when it was already in the history.
		if (viewFragment != null) {
			viewFragment.setKey(s);
		}
	}
}
