package com.example.lctx.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The user's prizes, one row a prize with its name and the time it was won.
 */
public class MyPrizeListAdapter extends ArrayAdapter<Prize> {

	public MyPrizeListAdapter(Activity activity, ArrayList<Prize> prizes) {
		super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, prizes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class inflates or reuses the two-line row and fills text1 with toString. Both
		// lines are then set from the prize.
		View row = super.getView(position, convertView, parent);
		Prize prize = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(prize.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(prize.getTime());
		return row;
	}
}
