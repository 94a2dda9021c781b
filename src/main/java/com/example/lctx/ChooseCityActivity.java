/*
 * Shows a city picker with the current city in row 0, three hot-city buttons in row 1, then every
 * city sorted by the first letter of its pinyin. A side letter bar jumps to a letter's first city
 * and flashes that letter in a floating overlay window. Cities come from the application object,
 * or else from the ICITY.json asset. Tapping a city other than the current one geocodes its name;
 * on success the result becomes the application's current city, an AlertCity event is posted on
 * EventBus, and the activity finishes. The shared entity field carries the tapped city from the
 * click listener to the geocode callback.
 */
package com.example.lctx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.lctx.util.AlertCity;
import com.example.lctx.view.MyLetterListView;
import com.example.lctx.widget.CityEntity;
import com.example.lctx.widget.PoiEntity;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <p>
 * 标题:城市选择页面
 * </p>
 * <p>
 * 简介: 城市选择
 * </p>
 */

public class ChooseCityActivity extends Activity {
	
	ListView cityListView;
	/**
	 * Taken from the application object when set there; Collections.sort in onCreate then reorders
	 * that same list in place.
	 */
	List<CityEntity>cities;
	ImageView exitView;
	/**
	 * Read once in onCreate; its name labels row 0 and blocks re-selecting that city.
	 */
	PoiEntity cityinfo;
	ProgressDialog progressDialog;
	MyLetterListView letterListView;
	StringBuffer citiesString = new StringBuffer();
	/**
	 * getView reads only indices 0, 1 and 2.
	 */
	List<CityEntity>hotCities = new ArrayList<CityEntity>();
	CityEntity curCity= new CityEntity();
	/**
	 * Assigned only when getView binds row 0; onEventMainThread writes the new city name into it.
	 */
	public TextView curView;
	/**
	 * Maps a section key from getAlpha to the index in cities of the first city with that key; the
	 * ListAdapter constructor replaces this map.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * One slot per city, holding the section key only where a new key starts and null elsewhere.
	 */
	private String[] sections;
	private Handler handler;
	private OverlayThread overlayThread;
	private TextView overlay;
	/**
	 * City of the last tapped row, written by onListener and read when its geocode result arrives.
	 */
	CityEntity entity;
	/**
	 * Handles the forward geocode started by onListener; reverse results are ignored.
	 */
	OnGetGeoCoderResultListener getGeoListener = new OnGetGeoCoderResultListener() {
		
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		}
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			LatLng latLng = result.getLocation();
			if (latLng == null) {
				// no point found for the city: the current city stays and the page stays open
				progressDialog.dismiss();
				Toast.makeText(ChooseCityActivity.this, "获取城市信息失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Id, name and province come from the tapped entity, coordinates from the geocode,
			// with latitude stored as X and longitude as Y.
			PoiEntity info = new PoiEntity();
			info.setId(entity.getId());
			Log.v("step", "修改后的城市id"+info.getId());
			info.setName(entity.getName());
			info.setProvinceid(entity.getProvinceid());
			info.setX(latLng.latitude);
			info.setY(latLng.longitude);
		((MyApplication)getApplication()).curInfo=info;
		// Every registered subscriber receives the name and id, including this activity while it
		// is still registered.
		EventBus.getDefault().post(new AlertCity(entity.getName(),entity.getId()));
		if(progressDialog.isShowing())
			progressDialog.dismiss();
		finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosecity);
		EventBus.getDefault().register(this);
		cities = ((MyApplication)getApplication()).cities;
		cityinfo = ((MyApplication)getApplication()).curInfo;
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("正在获取城市信息。。。");
		// The user cannot dismiss the dialog; only the geocode callback closes it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		cityListView = (ListView) findViewById(R.id.choosecity_listview);
		letterListView = (MyLetterListView)findViewById(R.id.MyLetterListView01);
		exitView = (ImageView)this.findViewById(R.id.act_exit);
		exitView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		alphaIndexer = new HashMap<String, Integer>();
		// Each pass adds the same three cities, so the list ends with nine entries.
		for(int i=0;i<3;i++){
			CityEntity entity = new CityEntity();
			entity.setId("152");
			entity.setName("郑州市");
			hotCities.add(entity);
			entity = new CityEntity();
			entity.setId("153");
			entity.setName("开封市");
			hotCities.add(entity);
			entity = new CityEntity();
			entity.setId("158");
			entity.setName("新乡市");
			hotCities.add(entity);
		}
		// Created on the main thread, so the delayed overlayThread also runs there and may change
		// the view.
		handler = new Handler();
		overlayThread = new OverlayThread();
		// The overlay window is added here and again in onRestart, and removed in onStop, so each
		// add is paired with one removal.
		initOverlay();
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		try{
			if(cities==null){
			ObjectMapper mapper=new ObjectMapper();
				// Jackson reads the asset as a JSON array of CityEntity into an ArrayList.
				cities=mapper.readValue(getAssets().open("ICITY.json"),mapper.getTypeFactory().constructCollectionType(ArrayList.class, CityEntity.class));
		}
		 // Runs for both sources, because the adapter's section index depends on this order; any
		 // exception from reading or sorting is only printed.
		 Collections.sort(cities, comparator);
		}catch (Exception e) {
			e.printStackTrace();
		}
		cityListView.setAdapter(new ListAdapter(this, cities));
	}
    /**
     * Inflates a new overlay view into the overlay field and adds it as its own window that takes
     * neither focus nor touches. It stays invisible until a letter is touched. onStop removes
     * whatever view the field then holds.
     */
    private void initOverlay() {      
        LayoutInflater inflater = LayoutInflater.from(this);      
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);      
        overlay.setVisibility(View.INVISIBLE);      
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(      
                WindowManager.LayoutParams.WRAP_CONTENT,      
                WindowManager.LayoutParams.WRAP_CONTENT,      
                WindowManager.LayoutParams.TYPE_APPLICATION,      
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE      
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,      
                PixelFormat.TRANSLUCENT);      
              
        WindowManager windowManager = (WindowManager) this      
                .getSystemService(Context.WINDOW_SERVICE);      
        windowManager.addView(overlay, lp);      
    } 
	@Override
	protected void onPause() {
		super.onPause();
	}
    private class OverlayThread implements Runnable {
		  
		@Override      
		public void run() { 
		    overlay.setVisibility(View.GONE);
		}  
    }
    /**
     * Reassigned by every getView call to the holder of the row being bound.
     */
    ListAdapter.ViewHolder ViewHolder;
    /**
     * Row 0 is the current city, row 1 the hot cities, and row n from 2 up is cities[n-2].
     */
    public class ListAdapter extends BaseAdapter{
    	   private LayoutInflater inflater;  
		   private List<CityEntity> list;
    	 /**
    	  * Walks the list once and starts a section wherever a city's key differs from the
    	  * previous city's key. Example: keys A, A, B give alphaIndexer {A=0, B=2} and sections
    	  * [A, null, B]. For index 0 the previous key is a space, which getAlpha never returns, so
    	  * the first city always opens a section.
    	  */
    	 public ListAdapter(Context context,List<CityEntity> list) {  
    	      this.inflater = LayoutInflater.from(context);  
    	      this.list = list;  
    	      alphaIndexer = new HashMap<String, Integer>();  
    	      sections = new String[list.size()];  
    	      for (int i = 0; i < list.size(); i++) {  
    	    	String currentStr = getAlpha(list.get(i).getPinyin());  
    	    	String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getPinyin()) : " "; 
    	    	if (!previewStr.equals(currentStr)) {  
    	    		String name = getAlpha(list.get(i).getPinyin());  
    	    		alphaIndexer.put(name, i);  
    	    		sections[i] = name;  
    	           
    	           }  
            
    	      }
    	   }
    	@Override
    	public int getCount() {
    		return list.size()+2;
    	}

    	@Override
    	public Object getItem(int position) {
    		// the first two rows are the current city and the hot cities
    		return position>1?list.get(position-2):"";
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	 final int VIEW_TYPE = 3;
    	@Override
    	public int getItemViewType(int position) {  
    	    // Returns 2 for row 0, 1 for row 1 and 0 for cities; every value must stay below
    	    // getViewTypeCount's 3.
    	    return position==0? 2: position==1? 1:0;
    	} 
    	@Override
    	public int getViewTypeCount() {  
    	    return VIEW_TYPE;  
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
             int type = getItemViewType(position);
    		// Click listeners are attached only when the row is inflated, but the three buttons
    		// get their hot-city text and tag on every call.
    		if(type==1)
    		{
        		if (convertView == null) {
        			ViewHolder = new ViewHolder();
    				convertView = inflater.inflate(R.layout.choose_listitem2, null);
    				ViewHolder.hotContainer = convertView.findViewById(R.id.hotcitiies_contect);
    				ViewHolder.hotContainer.findViewById(R.id.choosecity_hotcity1).setOnClickListener(onListener);
    				ViewHolder.hotContainer.findViewById(R.id.choosecity_hotcity2).setOnClickListener(onListener);
    				ViewHolder.hotContainer.findViewById(R.id.choosecity_hotcity3).setOnClickListener(onListener);
    				convertView.setTag(ViewHolder);
                   }
        		ViewHolder = (ViewHolder) convertView.getTag();
        		Button btn  = (Button) ViewHolder.hotContainer.findViewById(R.id.choosecity_hotcity1);
        		btn.setTag(hotCities.get(0));
        		btn.setText(hotCities.get(0).getName());
        		 btn  = (Button) ViewHolder.hotContainer.findViewById(R.id.choosecity_hotcity2);
        		btn.setText(hotCities.get(1).getName());
        		btn.setTag(hotCities.get(1));
        		 btn  = (Button) ViewHolder.hotContainer.findViewById(R.id.choosecity_hotcity3);
        		btn.setText(hotCities.get(2).getName());
        		btn.setTag(hotCities.get(2));
    		}else if(type==2){
    			if (convertView == null) {
    				ViewHolder = new ViewHolder();
    				convertView = inflater.inflate(R.layout.choose_listitem1, null);
    				ViewHolder.name = (TextView) convertView.findViewById(R.id.choosecity_cur);
    				ViewHolder.name.setOnClickListener(onListener);
    				convertView.setTag(ViewHolder);
    			} else{
    				ViewHolder = (ViewHolder) convertView.getTag();
    			}
    			curView = ViewHolder.name;
    			ViewHolder.name.setText(cityinfo.getName());
    			// Tagged with a new CityEntity, not cityinfo. onListener geocodes only a tag whose
    			// name is non-null and differs from the current city.
    			ViewHolder.name.setTag(new CityEntity());
    		}else{
    			if (convertView == null) {
    				convertView = inflater.inflate(R.layout.choosecity_list_item, null);  
    				ViewHolder = new ViewHolder();  
    				ViewHolder.alpha = (TextView) convertView  
    						.findViewById(R.id.choose_city_alpha);  
    				ViewHolder.name = (TextView) convertView  
    						.findViewById(R.id.choose_city_name);  
    				ViewHolder.name.setOnClickListener(onListener);
    				convertView.setTag(ViewHolder);  
    			} else {
    				ViewHolder = (ViewHolder) convertView.getTag();  
    			}

    			// getItemViewType returns 0 only from position 2 upward, so this test always holds
    			// here.
    			if(position>=2){
    				ViewHolder.name.setText(list.get(position-2).getName());
    				ViewHolder.name.setTag(list.get(position-2));
    				
    				String currentStr = getAlpha(list.get(position-2).getPinyin());  
    				// For the first city the previous key is an empty string, which never equals a
    				// getAlpha result, so its header always shows.
    				String previewStr = (position-3) >= 0 ? getAlpha(list.get(position-3).getPinyin()) : ""; 
    				if (!previewStr.equals(currentStr)) {
    					ViewHolder.alpha.setVisibility(View.VISIBLE);
    					// "#" is the key for a null, blank or non-letter pinyin.
    					if(currentStr.equals("#"))
    						currentStr="热门城市";
    					ViewHolder.alpha.setText(currentStr);  
    				} else {  
    					ViewHolder.alpha.setVisibility(View.GONE);  
    				} 
    			}
    		}
    		return convertView;
    	}
       
		private class ViewHolder {
			TextView alpha;
			TextView name;
			View hotContainer;
		}  
    }
    
    /**
     * Shared by all three row types; the tapped city is read from the view's tag.
     */
    View.OnClickListener onListener = new View.OnClickListener() {
    	GeoCoder geoCoder;
    	GeoCodeOption options;
    	@Override
    	public void onClick(View v) {
    		entity = (CityEntity) v.getTag();
    		String cityname = entity.getName();
    		// No dialog or geocode starts for a null name, a name containing 单位, or the current
    		// city, so tapping these does nothing.
    		if(cityname!=null&&!cityname.contains("单位")&&!cityname.equals(cityinfo.getName()))
    			{
    			progressDialog.show();
    			// Builds a new GeoCoder on each tap. The city name serves as both city and
    			// address, and the answer comes back in getGeoListener.
    			geoCoder = GeoCoder.newInstance();
    			options = new GeoCodeOption();
    			options.city(cityname);
    			options.address(cityname);
    			geoCoder.setOnGetGeoCodeResultListener(getGeoListener);
    			geoCoder.geocode(options);
    			}
    	}
    };
    private class LetterListViewListener implements  
		MyLetterListView.OnTouchingLetterChangedListener {  

    	@Override
    	public void onTouchingLetterChanged(final String s) {
    		// Letters with no city starting with them are ignored.
    		if (alphaIndexer.get(s) != null) {
    			// The index comes from cities; the list has two header rows in front of the cities.
    			int position = alphaIndexer.get(s);
    			cityListView.setSelection(position + 2);
    			// position comes from alphaIndexer, so sections holds that letter at that slot.
    			overlay.setText(sections[position]);
    			overlay.setVisibility(View.VISIBLE);
    			// Cancels any pending hide so that repeated touches keep the overlay visible.
    			handler.removeCallbacks(overlayThread);
    			// 延迟1.5秒后执行，让overlay为不可见
    			handler.postDelayed(overlayThread, 1500);
    		}
    	}

  }
    /**
     * Compares only the first pinyin character, raw and case-sensitive, while getAlpha trims and
     * uppercases it. Collections.sort is stable, so cities that share a first character keep their
     * loaded order. A null or empty pinyin throws, which stops the sort and is caught in onCreate.
     */
    Comparator comparator = new Comparator<CityEntity>(){
		@Override
		public int compare(CityEntity lhs, CityEntity rhs) {
			String a = lhs.getPinyin().substring(0, 1);

			String b = rhs.getPinyin().substring(0, 1);

			int flag = a.compareTo(b);

			if (flag == 0) {

				return a.compareTo(b);

			} else {

				return flag;

			}
		}
    	
    };
    /**
     * Turns a pinyin into its section key: the uppercased first non-blank character if that is an
     * ASCII letter, "&" for exactly "-", and "#" for null, blank or anything else. Example: "
     * beijing" gives "B" and "3abc" gives "#".
     */
    private String getAlpha(String str) {
		String  sortStr;
		if (str == null) {  
			sortStr = "#";  
		} else if(str.equals("-")){
			sortStr = "&"; 
		} else if (str.trim().length() == 0) {  
			sortStr = "#";  
		} else {  
			char c = str.trim().substring(0, 1).charAt(0);  
			// 正则表达式，判断首字母是否是英文字母  
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");  
			if (pattern.matcher(c + "").matches()) {  
				sortStr = (c + "").toUpperCase();  
			} else {  
				sortStr = "#";  
			}  
		}  
		return sortStr;  
	}  

    /**
     * EventBus calls this on the main thread for each AlertCity while the activity is registered.
     */
    public void onEventMainThread(AlertCity event){
    	curView.setText(event.cityname);
    }
   @Override
	protected void onRestart() {
	   super.onRestart();
	   initOverlay();
   }
   @Override
 	protected void onStop() {
 		super.onStop();
 		WindowManager windowManager = (WindowManager) this      
 				.getSystemService(Context.WINDOW_SERVICE);
 		// Only the view currently in the overlay field is removed, so each initOverlay call must
 		// be followed by this one before the next.
 		windowManager.removeView(overlay); 
 	}
   @Override
	protected void onDestroy() {
	   super.onDestroy();
	   // Matches the register call in onCreate, so AlertCity events stop reaching this activity
	   // after it is destroyed.
	   EventBus.getDefault().unregister(this);
   }
}
