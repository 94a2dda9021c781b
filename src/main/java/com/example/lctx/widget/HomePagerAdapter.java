/*
 * Feeds a banner ViewPager from a JSON array whose entries carry an image path and a click-through
 * url. Each page is an ImageView filled from a per-position bitmap cache, or else fetched through
 * Volley when online or read from the local cache directory when offline. Once one of the last
 * banners loads and every slot is filled, the whole set goes to ComTools for saving, which is what
 * the offline path reads back. Tapping a page opens that entry's url in WebScanActivity.
 */
package com.example.lctx.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.example.lctx.R;
import com.example.lctx.WebScanActivity;
import com.example.lctx.util.ComTools;

import org.json.JSONArray;
import org.json.JSONException;

public class HomePagerAdapter extends PagerAdapter{
	JSONArray arrayImgs=new JSONArray();
	Activity act;
	String baseurl;
	int imgWidth;
	int imgHeight;
	/**
	 * RGB_565 uses two bytes per pixel instead of four, halving banner memory at the cost of
	 * transparency.
	 */
	Bitmap.Config config=Bitmap.Config.RGB_565;
	RequestQueue queue;
	/**
	 * One slot per JSON entry, filled as images arrive; a non-null slot skips any reload.
	 */
	Bitmap[] bitmaps=null;
	/**
	 * Shared field overwritten by every instantiateItem call; the online branch copies it into a
	 * local before building the request.
	 */
	String key;
	boolean online;
	String imgPath;
	
	/**
	 * The url comes from the tag set in instantiateItem; a missing or empty url makes the tap do
	 * nothing.
	 */
	View.OnClickListener listener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			String url=(String) v.getTag();
			if(url!=null&&!url.equals("")){
				Intent i=new Intent(act,WebScanActivity.class);
				i.putExtra("url", url);
				act.startActivity(i);
			}
		}
		
	};
	
	public HomePagerAdapter(Activity activity,JSONArray imgsarray,RequestQueue queue,boolean online){
		this.act=activity;
		this.online=online;
		this.baseurl=act.getResources().getString(R.string.baseurl);
		imgWidth = act.getResources().getDisplayMetrics().widthPixels;
		// Height is a fixed ratio of screen width, e.g. 1080 px wide gives 419 px, and both are
		// passed to Volley as the decode size.
		imgHeight=(int) (imgWidth * 0.3886);
		this.queue=queue;
		this.arrayImgs=imgsarray;
		this.bitmaps=new Bitmap[imgsarray.length()];
		// Prefers external cache storage when it is mounted, else internal cache; the trailing
		// slash lets file names be appended directly.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			imgPath=activity.getExternalCacheDir().getAbsolutePath()+"/";
		}else
		{
			imgPath=activity.getCacheDir().getAbsolutePath()+"/";
		}
	}
	
	@Override
	public int getCount() {
		return arrayImgs.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ImageView view=new ImageView(container.getContext());
		try {
			key=arrayImgs.getJSONObject(position).getString("image");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		if(bitmaps[position]!=null){
			view.setImageBitmap(bitmaps[position]);
		}else{
			if(online){
				String key=this.key;
				// A leading slash is dropped before appending to baseurl, e.g. "/img/a.jpg"
				// becomes "img/a.jpg".
				if(this.key.indexOf("/")==0)
					key=this.key.substring(1);
				ImageRequest imgRequest=new ImageRequest(baseurl+key, new Response.Listener<Bitmap>(){
						@Override
						public void onResponse(Bitmap response) {
							view.setImageBitmap(response);
							bitmaps[position]=response;
							ComTools.addBitmap(response, position,act);
							// once the last banners arrive, save all images if every one is loaded
							if(position>arrayImgs.length()-3){
								boolean start=true;
								for(Bitmap b:bitmaps){
									if(b==null){
										start=false;
										break;
									}
								}
								if(start)
								ComTools.startSave(arrayImgs, imgPath);
							}
						}
						
					}, imgWidth,imgHeight,
					config, new Response.ErrorListener() {

						// On failure the slot stays null, so the page is requested again the next
						// time it is instantiated.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
				queue.add(imgRequest);
			}else{
				// The offline file name is "banner", the position, "_" and the last path segment,
				// e.g. position 2 with "/img/a.jpg" gives "banner2_a.jpg".
				String savekey="banner"+position+"_"+key.substring(key.lastIndexOf("/")+1);
				Bitmap bitmap=ComTools.getBitmap(savekey.trim(), act,imgPath);
				bitmaps[position]=ComTools.getBitmap(savekey.trim(), act,imgPath);
				view.setImageBitmap(bitmap);
			}
		}
		try {
			// Stores the click-through url for the shared listener; a JSON error leaves the tag
			// unset.
			view.setTag(arrayImgs.getJSONObject(position).getString("url"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setOnClickListener(listener);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A revisited position makes its view anew, so the old one leaves the container.
		container.removeView((View) object);
	}
}
