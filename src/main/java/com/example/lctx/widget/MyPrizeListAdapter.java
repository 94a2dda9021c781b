package com.example.lctx.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The user's prizes, one row a prize with its name and the time it was won.
 */
public class MyPrizeListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<Prize> prizes;

	public MyPrizeListAdapter(Activity activity, ArrayList<Prize> prizes) {
		this.inflater = LayoutInflater.from(activity);
		this.prizes = prizes;
	}

	@Override
	public int getCount() {
		return prizes.size();
	}

	@Override
	public Prize getItem(int position) {
		return prizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Prize prize = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(prize.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(prize.getTime());
		return convertView;
	}
}
