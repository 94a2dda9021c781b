package com.example.lctx.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Page of nearby hotels; NearViewPagerAdapter holds a single page, so it is not shown yet.
 */
public class Near_HotelList_Fragment extends Fragment {
	Activity parent;

	/**
	 * The empty constructor lets the system recreate the fragment; parent then stays null.
	 */
	public Near_HotelList_Fragment() {
	}

	public Near_HotelList_Fragment(Activity a) {
		this.parent = a;
	}
}
