/*
 * List adapter over the SearchItem list it is given. The count and rows read that list directly,
 * so changes to it show after notifyDataSetChanged. Rows reuse convertView when one is passed, and
 * inflate search_ppw_listview_item otherwise.
 */
package com.example.lctx.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lctx.R;
import com.example.lctx.util.SearchItem;

import java.util.ArrayList;

/**
 * Search suggestions, one row an item: 搜索"keyvalue" followed by its type name.
 */
public class SearchPopAdapter extends BaseAdapter {
	ArrayList<SearchItem> items;

	public SearchPopAdapter(ArrayList<SearchItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SearchItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.search_ppw_listview_item, parent, false);
		}
		SearchItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.search_ppw_listitem_textview))
				.setText("搜索\"" + item.getKeyvalue() + "\"" + item.getTypename());
		return convertView;
	}
}
