/*
 * Supplies the pager of the nearby screen with list fragments built for the parent activity and
 * exposes the point-of-interest list held by the first fragment. Fragments are kept in an array as
 * getItem creates them, so getPoi can reach them later.
 */
package com.example.lctx.widget;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.lctx.fragments.Near_FreeList_Fragment;
import com.example.lctx.fragments.Near_HotelList_Fragment;
import com.example.lctx.fragments.Near_ViewList_Fragment;

import java.util.ArrayList;
import java.util.List;

public class NearViewPagerAdapter extends FragmentPagerAdapter{
	/**
	 * getCount reports this array's length, so the pager is told there is one page.
	 */
	Fragment[] fragments=new Fragment[1];
	Activity parent;
	public NearViewPagerAdapter(FragmentManager fm,Activity parent) {
		super(fm);
		this.parent=parent;
	}
	@Override
	public Fragment getItem(int position) {
		// Each call builds a new fragment and replaces the stored one, so getPoi sees the most
		// recently created instance.
		if(position==0){
			fragments[0]=new Near_ViewList_Fragment(parent);
			return fragments[0];
		}else if(position==1){
			fragments[1]=new Near_HotelList_Fragment(parent);
			return fragments[1];
		}else{
			fragments[2]=new Near_FreeList_Fragment(parent);
			return fragments[2];
		}
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
	
	/**
	 * Index 0 reads from the fragment stored by getItem(0), which is null until the pager has
	 * asked for that page; an index outside the listed cases returns an empty list.
	 */
	public List<PoiEntity> getPoi(int index){
		List<PoiEntity> temp=null;
		switch(index){
		case 0:
			Near_ViewList_Fragment f0=(Near_ViewList_Fragment) fragments[index];
			temp=f0.getPois();
			break;
		case 1:
			temp=new ArrayList<PoiEntity>();
			Near_HotelList_Fragment f1=(Near_HotelList_Fragment) fragments[index];
			break;
		case 2:
			Near_FreeList_Fragment f2=(Near_FreeList_Fragment) fragments[index];
			break;
		default:
			temp=new ArrayList<PoiEntity>();
			break;
		}
		return temp;
	}
}
