/*
 * Binds a list of nearby-sight records into list rows showing name, address, theme, four prices, a
 * star-level label and a network-loaded image. Rows are recycled through a ViewHolder kept in each
 * view's tag, so findViewById runs only when a row is first inflated. Images come from baseurl
 * plus each record's image path, loaded through a Volley queue owned by this adapter and the
 * application-wide image cache.
 */
package com.example.lctx.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.example.lctx.MyApplication;
import com.example.lctx.R;

import java.util.List;

public class NearViewsAdapter extends BaseAdapter{
	LayoutInflater inflater;
	List<NearViewEntity> list;
	ImageLoader.ImageCache imageCache;
	RequestQueue queue;
	String baseUrl;
	public NearViewsAdapter(List<NearViewEntity> list, Activity activity) {
		inflater = LayoutInflater.from(activity);
		this.baseUrl=activity.getResources().getString(R.string.baseurl);
		// The cache comes from MyApplication, so it outlives this adapter and is shared with other
		// callers of getImageCache.
		this.imageCache = ((MyApplication) activity.getApplication()).getImageCache();
		// Each adapter instance creates its own Volley queue.
		this.queue=Volley.newRequestQueue(activity);
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NearViewEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		NearViewEntity entity=getItem(position);
		if (convertView == null) {
			// Inflated with no parent, so the layout params on the root of the item layout are not
			// applied.
			convertView = inflater.inflate(R.layout.near_viewlist_item, null);
			viewholder = new ViewHolder();
			viewholder.name = (TextView) convertView.findViewById(R.id.near_item_name);
			viewholder.address = (TextView) convertView.findViewById(R.id.near_item_address);
			viewholder.theme=(TextView) convertView.findViewById(R.id.near_item_theme);
			viewholder.doorprice = (TextView) convertView.findViewById(R.id.near_item_doorprice);
			viewholder.travelprice = (TextView) convertView.findViewById(R.id.near_item_travelprice);
			viewholder.vipprice1 = (TextView) convertView.findViewById(R.id.near_item_vipprice1);
			viewholder.vipprice2 = (TextView) convertView.findViewById(R.id.near_item_vipprice2);
			viewholder.icon = (NetworkImageView) convertView.findViewById(R.id.near_item_img);
			viewholder.level= (TextView) convertView.findViewById(R.id.near_item_level);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// A new ImageLoader wraps the same queue and cache on each bind; on a recycled row the new
		// url replaces the previous row's image.
		ImageLoader mImageLoader = new ImageLoader(queue,imageCache);
		viewholder.icon.setImageUrl(baseUrl+entity.getImage(), mImageLoader);
		viewholder.name.setText(entity.getName());
		viewholder.address.setText(entity.getAddress());
		viewholder.theme.setText(entity.getType());
		viewholder.doorprice.setText(entity.getDoorprice());
		// Entity and layout names differ: tradeprice fills the travel price field, and carprice
		// and userprice fill the two vip fields.
		viewholder.travelprice.setText(entity.getTradeprice());
		viewholder.vipprice1.setText(entity.getCarprice());
		viewholder.vipprice2.setText(entity.getUserprice());
		// The level code maps "0" to five A's, "1" to four, and any other value to three.
		if(entity.getLeaves().equals("0"))
			viewholder.level.setText("AAAAA");
		else if(entity.getLeaves().equals("1"))
			viewholder.level.setText("AAAA");
		else
			viewholder.level.setText("AAA");
		return convertView;
	}

	/**
	 * Caches a row's child views; attached as the row's tag on first inflate.
	 */
	static class ViewHolder{
		TextView name;
		TextView address;
		TextView level;
		TextView theme;
		TextView doorprice;
		TextView travelprice;
		TextView vipprice1;
		TextView vipprice2;
		NetworkImageView icon;
	}

}
