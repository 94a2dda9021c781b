/*
 * Shows a three-page ViewPager of nearby lists, with a row of title items above it and a button
 * that opens a map screen. Each title item carries its page index as a tag, so tapping it moves
 * the pager to that page. A page change gives the underline image of the selected page one
 * drawable and the other two a second drawable. The map button takes the current page's POI list
 * from the adapter and passes it to MapViewActivity as a parcelable list. The root view is kept in
 * a field, so later onCreateView calls reuse it.
 */
package com.example.lctx.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import com.example.lctx.MapViewActivity;
import com.example.lctx.R;
import com.example.lctx.widget.NearViewPagerAdapter;
import com.example.lctx.widget.PoiEntity;

import java.util.ArrayList;
import java.util.List;

public class NearFragment extends Fragment{

	View view;
	
	 View tabhostContainer;
	 TabHost tabhost;
	 
	 ViewPager listViewPager;
	 View listormap;
	 NearViewPagerAdapter adapter;
	
	 ImageView[] tabBelowImageView = new ImageView[3];
	
	
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view is returned without calling init again, so the adapter and listeners from
		// the first creation stay in place.
		if(view != null){
			return view;
		}
		view = inflater.inflate(R.layout.main_near, null);
		
		listormap = view.findViewById(R.id.near_map_textview);
		tabhostContainer = view.findViewById(R.id.near_list_container);
		listViewPager = (ViewPager) view.findViewById(R.id.near_list_viewpager);


		
		tabBelowImageView[0] = (ImageView) view.findViewById(R.id.near_tab_item_title_below0);	
		tabBelowImageView[1] = (ImageView) view.findViewById(R.id.near_tab_item_title_below1);		
		tabBelowImageView[2] = (ImageView) view.findViewById(R.id.near_tab_item_title_below2);		
		
		
		View v = view.findViewById(R.id.near_title_item1);
		v.setOnClickListener(listener1);
		// The tag is the page index that listener1 reads back. Values 0 to 2 line up with the
		// three entries of tabBelowImageView.
		v.setTag(new Integer(0));
		
		View v2 = view.findViewById(R.id.near_title_item2);
		v2.setOnClickListener(listener1);
		v2.setTag(new Integer(1));
		
		View v3 = view.findViewById(R.id.near_title_item3);
		v3.setOnClickListener(listener1);
		v3.setTag(new Integer(2));

        init(inflater);

		return view;
	}
	 
	 View.OnClickListener listener1 = new  View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// For example, tapping near_title_item2 reads tag 1 and shows page 1.
			int tag = (Integer) v.getTag();
			listViewPager.setCurrentItem(tag);
		}
	};
	
	
	public void init(LayoutInflater inflater){
		
		listormap.setOnClickListener(new View.OnClickListener() {
			// One Intent is built per listener and reused on every tap. putExtras overwrites the
			// "pois" entry each time, so the latest list wins.
			Intent intent = new Intent(getActivity(), MapViewActivity.class);
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The cast needs the adapter to return an ArrayList at runtime; any other List
				// type throws ClassCastException here.
				ArrayList<PoiEntity> pois = (ArrayList<PoiEntity>) getPois();
			    bundle.putParcelableArrayList("pois", pois);
				intent.putExtras(bundle);
				
				startActivity(intent);			
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}); 	

		 adapter = new NearViewPagerAdapter(getChildFragmentManager(),getActivity());
		
		 listViewPager.setAdapter(adapter);
		
		 listViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The bound of 3 matches the length of tabBelowImageView.
				for(int i = 0; i < 3; i++){
					if(i == position){
						tabBelowImageView[position].setImageResource(R.drawable.near_title_below);
					}else{
						tabBelowImageView[i].setImageResource(R.drawable.near_title_below2);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}
	/**
	 * Asks the adapter for the POIs of whichever page the pager currently shows.
	 */
	private List<PoiEntity> getPois(){
		return adapter.getPoi(listViewPager.getCurrentItem());
	}
	 
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
