/*
 * Runs a first-launch guide: a ViewPager pages through five images while a row of dot indicators,
 * one per image, marks the current page. Reaching the last page reveals a button that stores
 * "used" = true in the "share" preferences and starts MainActivity. Page images are decoded only
 * when first needed, in RGB_565, and cached in views. onStop recycles every cached bitmap and
 * finishes the activity, so the guide is never returned to once left.
 */
package com.example.lctx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
	ViewPager viewpager;
	/**
	 * Sets the page order; pageCount, the number of dots and the adapter's count all follow this
	 * array's length.
	 */
	int ids[]={R.drawable.g0,R.drawable.g2,R.drawable.g3,R.drawable.g4,R.drawable.g1};
	Intent intent;
	LinearLayout pointes;
	Bitmap on ;
	Bitmap off ;
	/**
	 * Index of the dot currently lit, so onPageSelected can turn it off before lighting the new
	 * one.
	 */
	int current=0;
	int pageCount;
	List<ImageView> views=new ArrayList<ImageView>();
	int imagescale=1;
	Button btn;
	ImageView welView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent=new Intent(this, MainActivity.class);
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory of each
		// page image; options already exists because its field initializer runs at construction.
		options.inPreferredConfig=Bitmap.Config.RGB_565;
		off=BitmapFactory.decodeResource(getResources(), R.drawable.pointe_off);
		on =BitmapFactory.decodeResource(getResources(), R.drawable.pointe_on);
		setContentView(R.layout.welcome);
		btn=(Button)findViewById(R.id.wel_tomain);
		pointes=(LinearLayout)findViewById(R.id.wel_points);
		pageCount=ids.length;
		for (int i = 0; i < pageCount; i++) {
			ImageView v=new ImageView(this);
			v.setPadding(24, 0, 24, 0);
			// Dot 0 starts lit to match the pager's first page.
			if (i==0) {
				v.setImageBitmap(on);
				pointes.addView(v);
			}else {
				v.setImageBitmap(off);
				pointes.addView(v);
			}
			
		}
		viewpager=(ViewPager)findViewById(R.id.welviewpager);
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view==object;
			}
			@Override
			public int getCount() {
				return ids.length;
			}
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(views.get(position));
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView v=null;
				// Reuses a view already decoded for this position; otherwise it decodes the image
				// and appends the new view to views, which destroyItem and onStop read.
				if (views.size()>position&&views.get(position)!=null) {
					v=views.get(position);
				}else {
					Bitmap bm=BitmapFactory.decodeResource(getResources(), ids[position],options);
					v=new ImageView(WelcomeActivity.this);
					v.setImageBitmap(bm);
					v.setScaleType(ImageView.ScaleType.FIT_XY);
					views.add(v);
				}
				container.addView(v);
				return v;
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			// For example, moving from page 0 to page 1 turns dot 0 off and dot 1 on, then sets
			// current to 1.
			@Override
			public void onPageSelected(int position) {
				((ImageView)pointes.getChildAt(current)).setImageBitmap(off);
				((ImageView)pointes.getChildAt(position)).setImageBitmap(on);
				// Once shown, the button stays visible; nothing here hides it when paging back.
				if (position==pageCount-1) {
					btn.setVisibility(View.VISIBLE);
				}
				current=position;
			}
			

		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences shares = WelcomeActivity.this.getSharedPreferences("share", Activity.MODE_PRIVATE);
				SharedPreferences.Editor edit = shares.edit();
				edit.putBoolean("used", true);
				// commit writes synchronously, so the flag is stored before MainActivity starts.
				edit.commit();
				startActivity(intent);
				WelcomeActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewpager=null;
	}
	BitmapFactory.Options options=new BitmapFactory.Options();
	@Override
	protected void onStop() {
		// Frees every cached page bitmap, then drops the list and finishes, since recycled bitmaps
		// can no longer be drawn.
		for(ImageView v:views){
			  BitmapDrawable bd = (BitmapDrawable)v.getDrawable();
			  if(!bd.getBitmap().isRecycled()){  
			   bd.getBitmap().recycle();
			  } 
		}
		views=null;
		super.onStop();
		finish();
	}
}
