package com.example.lctx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.lctx.fragments.HomeFragment;
import com.example.lctx.fragments.NearFragment;
import com.example.lctx.fragments.PassportFragment;
import com.example.lctx.fragments.UserFragment;
import com.example.lctx.util.AlertCity;
import com.example.lctx.util.UrlEvent;
import com.example.lctx.util.User;
import com.example.lctx.widget.PoiEntity;

import de.greenrobot.event.EventBus;

/**
 * Main screen with the home, near, passport and user tabs. It keeps the current user, opens the
 * web pages the fragments ask for and saves the current city whenever it changes.
 */
public class MainActivity extends FragmentActivity {
	/**
	 * tabs and fragments share indexes: tab i shows fragments[i], made in the order home, near,
	 * passport, user.
	 */
	int[] tabs = { R.id.main_tab_home, R.id.main_tab_near, R.id.main_tab_passport, R.id.main_tab_user };
	Fragment[] fragments = new Fragment[4];
	int current = -1;
	private User curUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments are made anew by showTab, so none is restored beside them.
		super.onCreate(null);
		setContentView(R.layout.main);
		// Registered here and unregistered in onDestroy. EventBus finds the onEventMainThread
		// methods by name and calls them on the main thread.
		EventBus.getDefault().register(this);
		View.OnClickListener tabListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < tabs.length; i++) {
					if (tabs[i] == v.getId()) {
						showTab(i);
					}
				}
			}
		};
		for (int id : tabs) {
			findViewById(id).setOnClickListener(tabListener);
		}
		showTab(0);
	}

	/**
	 * A fragment is made on its first show and afterwards only hidden, so it keeps its state
	 * across tab switches. Showing the current tab again does nothing.
	 */
	public void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
		}
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new NearFragment()
					: index == 2 ? new PassportFragment() : new UserFragment();
			transaction.add(R.id.main_content, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
		for (int i = 0; i < tabs.length; i++) {
			findViewById(tabs[i]).setSelected(i == index);
		}
		current = index;
	}

	/**
	 * The logged-in user, or null when nobody is logged in.
	 */
	public User getCurUser() {
		return curUser;
	}

	/**
	 * This activity is registered too, so the event also reaches its own
	 * onEventMainThread(AlertCity) and is saved.
	 */
	public void sendEvent(AlertCity event) {
		EventBus.getDefault().post(event);
	}

	public void onEventMainThread(User event) {
		// An account name of "no" means logged out and clears the user.
		curUser = "no".equals(event.getAccountname()) ? null : event;
	}

	public void onEventMainThread(UrlEvent event) {
		Intent intent = new Intent(this, WebScanActivity.class);
		intent.putExtra("url", event.url);
		intent.putExtra("title", event.title);
		startActivity(intent);
	}

	/**
	 * Saves the new current city under the keys GuidActivity reads at the next start.
	 */
	public void onEventMainThread(AlertCity event) {
		PoiEntity city = ((MyApplication) getApplication()).curInfo;
		SharedPreferences.Editor editor = getSharedPreferences("share", MODE_PRIVATE).edit();
		editor.putString("city", event.cityname);
		editor.putString("cityid", event.id);
		// Without a current position only city and cityid change. The stored province and
		// coordinates stay as they were.
		if (city != null) {
			editor.putString("proid", city.getProvinceid());
			editor.putString("latitude", String.valueOf(city.getX()));
			editor.putString("longitude", String.valueOf(city.getY()));
		}
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
