/*
 * Builds the home tab: a search box, a city label, navigation tiles, an auto-scrolling banner, two
 * news lists loaded by POST and a company blurb. onCreate sets up the Volley queue, EventBus
 * registration and the news click listener. onCreateView inflates the layout once and caches it,
 * and initView fires the banner and news requests. Taps on tiles and list rows become UrlEvent
 * posts on EventBus instead of direct navigation. A Timer thread sends message 1 every 10 s to the
 * Handler, which flips the banner page unless a touch is in progress. The fields viewPagerTouch,
 * pagerindex and nextpagerindex are shared by the touch listener, the timer task and the handler.
 */
package com.example.lctx.fragments;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.example.lctx.ChooseCityActivity;
import com.example.lctx.MainActivity;
import com.example.lctx.MyApplication;
import com.example.lctx.R;
import com.example.lctx.SearchActivity;
import com.example.lctx.util.AlertCity;
import com.example.lctx.util.NewsEntity;
import com.example.lctx.util.UrlEvent;
import com.example.lctx.widget.HomePagerAdapter;
import com.example.lctx.widget.KeFuDialog;
import com.example.lctx.widget.PoiEntity;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class HomeFragment extends Fragment {
    TextView city;
    ImageView tel;
    View title;
    EditText poiView;
    View viewPagerContainer;
    ViewPager viewPager;
    LinearLayout travelContainer;
    LinearLayout noticeContainer;
    TextView companydesc;

    PoiEntity curcity;
    View rootView;
    Application app;
    RequestQueue queue;
    
    private SwipeRefreshLayout swipeRefreshLayout;
    //图片浏览
    ImageView[] imageViews;  
    /**
     * Starts empty, so fillBanner sees zero pages until a response or the saved copy replaces it.
     */
    JSONArray arrayImgs = new JSONArray();  
	protected boolean viewPagerTouch;//是否触摸viewpager
    /**
     * Index of the page whose dot is lit; onPageSelected keeps it in step with the ViewPager.
     */
    int pagerindex=0;
    /**
     * Tick counter for auto-scroll, raised by the timer task and reset to pagerindex when a touch
     * ends.
     */
    protected int nextpagerindex;    
	Timer timer;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	this.app=this.getActivity().getApplication();
    	// May be null until a city has been chosen; the search box and onEventMainThread read it
    	// later.
    	this.curcity=((MyApplication) getActivity().getApplication()).curInfo;
    	queue=Volley.newRequestQueue(getActivity());
    	// Needed for onEventMainThread to receive AlertCity events; onDestroy undoes it.
    	EventBus.getDefault().register(this);
    	// Assigned here, before onCreateView starts the news requests, so each list row built in a
    	// response gets a non-null listener.
    	travelListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = (String) v.getTag();
				UrlEvent event=new UrlEvent(url, "");
				publicEvent(event);
			}
		};
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A cached view is detached from its old parent so it can be returned again; listeners are
        // not re-bound and requests are not sent again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }else {
            rootView = inflater.inflate(R.layout.main_home, null);
            View.OnClickListener comListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The city label and the service icon are handled here; every other view bound
                	// to this listener must carry a String tag, which becomes a UrlEvent.
                	switch (v.getId()) {
					case R.id.main_city:
						Intent intent=new Intent(getActivity(),ChooseCityActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						break;
					case R.id.main_tel://客服
						KeFuDialog dialog=new KeFuDialog(getActivity());
						dialog.show();
						break;
					default:
						String url = (String) v.getTag();
						UrlEvent event=new UrlEvent(url, "");
						publicEvent(event);
						break;
					}
                }
            };	
        	//分类栏
    		rootView.findViewById(R.id.home_nav1).setOnClickListener(comListener);
    		rootView.findViewById(R.id.home_nav2).setOnClickListener(comListener);
    		rootView.findViewById(R.id.home_nav3).setOnClickListener(comListener);
    		rootView.findViewById(R.id.home_nav4).setOnClickListener(comListener);
    		rootView.findViewById(R.id.home_nav5).setOnClickListener(comListener);
    		rootView.findViewById(R.id.home_nav6).setOnClickListener(comListener);
    		rootView.findViewById(R.id.home_nav7).setOnClickListener(comListener);
    		rootView.findViewById(R.id.home_nav8).setOnClickListener(comListener);
       		rootView.findViewById(R.id.home_activity_img1).setOnClickListener(comListener);
       		rootView.findViewById(R.id.home_activity_img2).setOnClickListener(comListener);
       		rootView.findViewById(R.id.activities_more).setOnClickListener(comListener);
       		rootView.findViewById(R.id.travelnews_more).setOnClickListener(comListener);
       		rootView.findViewById(R.id.notice_more).setOnClickListener(comListener);
       		
       		//初始化控件
       		city=(TextView) rootView.findViewById(R.id.main_city);
       		tel=(ImageView) rootView.findViewById(R.id.main_tel);
       		city.setOnClickListener(comListener);
       		tel.setOnClickListener(comListener);
       		poiView=(EditText) rootView.findViewById(R.id.main_poi);
            title=rootView.findViewById(R.id.main_title);
            //viewPager
            viewPager=(ViewPager) rootView.findViewById(R.id.home_viewpager);
            viewPagerContainer=rootView.findViewById(R.id.home_viewpager_container);
            //景区新闻+公告+公司简介
            travelContainer=(LinearLayout) rootView.findViewById(R.id.home_trallistContainer);
            noticeContainer=(LinearLayout) rootView.findViewById(R.id.home_noticeContainer);
            companydesc=(TextView) rootView.findViewById(R.id.home_companydesc);
            // 添加下拉刷新进度
            swipeRefreshLayout = (SwipeRefreshLayout) rootView
            		.findViewById(R.id.home_swipeRefreshLayout);
    		swipeRefreshLayout.setColorScheme(
    				android.R.color.holo_blue_bright,
    				android.R.color.holo_green_light,
    				android.R.color.holo_orange_light,
    				android.R.color.holo_red_light);
    		swipeRefreshLayout
    				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

    					// 下拉刷新时直接结束刷新状态
    					@Override
    					public void onRefresh() {
    						swipeRefreshLayout.setRefreshing(false);
    					}
    				});
            // Runs only on the first inflation, since every view field it touches was just looked
            // up above.
            initView();
        }
        return rootView;
    }

    public void initView() {
    	//搜索框
    	poiView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    		// One intent is built per listener and reused across focus events, so extras from an
    		// earlier focus stay on it.
    		Intent intent=new Intent();
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Handing focus to the title bar means the next tap on the search box raises a
					// new focus change and opens the search again.
					title.requestFocus();
					intent.setClass(getActivity(), SearchActivity.class);
					// with no current city yet, search opens for all cities
					if (curcity != null) {
						intent.putExtra("cityid", curcity.getId());
						intent.putExtra("cityname", curcity.getName());
					}
					startActivity(intent);
				}
			}
		});
    	//viewpager
    	getBannerJSON();
    	ViewGroup.LayoutParams params = viewPagerContainer.getLayoutParams();
    	// The banner keeps a fixed aspect ratio: on a 1080 px wide screen the height is (int)(1080
    	// × 0.3886) = 419 px.
    	params.height=(int) ((getResources().getDisplayMetrics().widthPixels)*0.3886f);
    	params.width=getResources().getDisplayMetrics().widthPixels;
    	viewPagerContainer.setLayoutParams(params);
    	viewPager.setOnTouchListener(new  View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Drops any queued auto-scroll step so the page does not jump under the user's
					// finger.
					handler.removeMessages(1);
					viewPagerTouch=true;
					// Pull-to-refresh is turned off while touching so horizontal drags stay with
					// the ViewPager.
					swipeRefreshLayout.setEnabled(false);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					swipeRefreshLayout.setEnabled(true);
					// Restarts the tick count from the current page once the finger lifts, so the
					// direction cycle in the handler begins fresh.
					nextpagerindex = pagerindex; 
					viewPagerTouch=false;
					break;
				}
				// Returning false lets the ViewPager handle the event as well.
				return false;
			}
		});
    	//新闻+公告+公司简介
    	filltravel();
    	fillnotice();
    	// The blurb string resource is rendered as HTML markup.
    	companydesc.setText(Html.fromHtml(getResources().getString(R.string.companydesc)));
    	//根据城市显示
    	MyApplication myapp=(MyApplication) getActivity().getApplication();
    	if (myapp.curInfo!=null) {
			city.setText(myapp.curInfo.getName());
		}
    	
        
    }
    
    public void publicEvent(UrlEvent event)
    {
    	EventBus.getDefault().post(event);
    }
    
    @Override
    public void onResume() {
    	// Paired with queue.stop in onPause so requests are only dispatched while the fragment is
    	// visible.
    	queue.start();
    	super.onResume();
		if (timer==null) {
			MyApplication app=(MyApplication) getActivity().getApplication();
			// The timer is created only once. Later resumes reuse it, onPause only purges it and
			// onDestroy cancels it.
			app.setShared(null, 2,(MainActivity) getActivity());
			timer=new Timer();
			timer.purge();
			// First tick after 10 s, then every 10 s, on the timer's own thread.
			timer.schedule(task,10*1000,10*1000);//前者表示延时，后者表示周期
		}
    	
    }
    
    
    @Override
    public void onPause() {
    	// purge only clears cancelled tasks, so the scheduled task keeps running while paused and
    	// reads viewPagerTouch as before.
    	timer.purge();
    	queue.stop();
    	super.onPause();
    }
    
    
    /*****
     * 事件
     * @param event
     */
    public void onEventMainThread(AlertCity event) {
    	// EventBus calls this on the main thread because of the onEventMainThread name; re-reading
    	// curInfo makes the next search carry the new city.
    	city.setText(event.cityname);  
    	curcity=((MyApplication) getActivity().getApplication()).curInfo;
	}    
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if (timer != null)
    		timer.cancel();
    	// an answer that comes after this would find no activity
    	queue.cancelAll(new RequestQueue.RequestFilter() {
    		@Override
    		public boolean apply(Request<?> request) {
    			// Matching every request cancels all pending banner and news calls, so their
    			// listeners do not run.
    			return true;
    		}
    	});
    	// Leaving the fragment registered would keep it reachable from EventBus after destruction.
    	EventBus.getDefault().unregister(this);
    }
    
    //加载轮播图
  	public void getBannerJSON() {
  		String url="http://www.scenic-app.example/api/ibanner/%e9%a6%96%e9%a1%b5";
  		final JsonArrayRequest arrayRequest=new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				// The response is compared as a JSON string with the copy saved under
				// "historyimgs" in the "share" preferences; only a difference rewrites it and
				// passes true to the adapter.
				arrayImgs=response;
				SharedPreferences share = getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
				//已保存 banner图
				String historyimgs=share.getString("historyimgs", "[]");
				// With nothing saved the default "[]" matches only an empty response.
				if (historyimgs.equals(arrayImgs.toString())) {
					fillBanner(false);
					Log.v("step", "banner图没有变化");
				}else {
					Log.v("step", "banner图发生变化:\n原来的"+share.getString("historyimgs", "[]"));
					Log.v("step", "\n联网的"+arrayImgs.toString());
					SharedPreferences.Editor editor = share.edit();		
					editor.putString("historyimgs", arrayImgs.toString());
					editor.commit();  
					fillBanner(true);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				SharedPreferences share = getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
				//已保存 banner图
				try {
					// Without a network the last saved list is shown; with none saved it parses
					// "[]" and the banner has zero pages.
					arrayImgs=new JSONArray(share.getString("historyimgs", "[]"));
					fillBanner(false);
				} catch (JSONException e) {
					// A corrupt saved value leaves an empty list and skips fillBanner, so no
					// adapter or dots are set.
					arrayImgs=new JSONArray();
					e.printStackTrace();
				}
			}
		});
  		queue.add(arrayRequest);
  	}
  	
  	//填充图片轮播 
    public void fillBanner(boolean online) {
    	viewPager.setAdapter(new HomePagerAdapter(getActivity(),arrayImgs,queue,online));
    	// One dot per banner item, kept in imageViews so onPageSelected can switch them by index.
    	imageViews=new ImageView[arrayImgs.length()];
  		//小点大小及间距 
		int size=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
    	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(size, size);
		params.setMargins(4, 0, 4, 0);
		//小点
		LinearLayout dotContainer=(LinearLayout) rootView.findViewById(R.id.dot_container);
    	// Dots are appended to the container without removing earlier ones; pagerindex, 0 at
    	// first, picks the lit dot.
    	for (int i = 0; i < arrayImgs.length(); i++) {
			ImageView imgView=new ImageView(getActivity());
			imgView.setImageResource(R.drawable.item_off);
			imageViews[i]=imgView;
			if (i==pagerindex) {
				imgView.setImageResource(R.drawable.item_on);
			}
			dotContainer.addView(imgView, params);
		}
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Turns off the old dot before lighting the new one, then records the new index
				// for the next change and for the auto-scroll handler.
				imageViews[pagerindex].setImageResource(R.drawable.item_off);
				imageViews[position].setImageResource(R.drawable.item_on);
				pagerindex=position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
    	
    }
    
    //返回旅游新闻
    public void filltravel() {
    	JSONObject param = new JSONObject();
		try { 
			// The body asks the news endpoint for the first 8 items of the given type.
			param.put("Type", "景区新闻");
			param.put("Start", 0);
			param.put("Count", 8);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	MyJsonRequest travel=new MyJsonRequest(Request.Method.POST, getResources().
				getString(R.string.baseurl)+"api/INews", param.toString(), new Response.Listener<ArrayList<NewsEntity>>() {

			// The inflater is created together with the listener, while the fragment still has its
			// activity.
			LayoutInflater inflater=LayoutInflater.from(getActivity());
			@Override
			public void onResponse(ArrayList<NewsEntity> response) {
				String prefix="ViewNews/getnews/";
				for (int i = 0; i < response.size(); i++) {
					NewsEntity entity=response.get(i);
					View v = inflater.inflate(R.layout.home_travelnews_item, null);
					((TextView) v.findViewById(R.id.travelnews_item_name)).setText(entity.getTitle());
					((TextView) v.findViewById(R.id.travelnews_item_hot)).setText(entity.getHot());
					// INVISIBLE keeps the hot label's space, so titles line up whether or not a
					// label is shown.
					if (entity.getHot()==null||entity.getHot().equals("")) {
						v.findViewById(R.id.travelnews_item_hot).setVisibility(View.INVISIBLE);
					}
					// The tag is the path that travelListener turns into a UrlEvent, such as the
					// prefix followed by id 12.
					v.setTag(prefix+entity.getId());
					v.setOnClickListener(travelListener);
					travelContainer.addView(v);
				}
				
			}
		}, new Response.ErrorListener() {

			// On failure the list stays empty with no retry or message.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
    	queue.add(travel);
    }
    
	View.OnClickListener travelListener;
    
  //返回通知公告
    public void fillnotice() {
    	JSONObject param = new JSONObject();
		try { 
			param.put("Type", "通知公告");
			param.put("Start", 0);
			// Same endpoint and row layout as the travel list, but asks for 10 items and tags rows
			// with a different path prefix.
			param.put("Count", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	MyJsonRequest notice=new MyJsonRequest(Request.Method.POST, getResources().
				getString(R.string.baseurl)+"api/INews", param.toString(), new Response.Listener<ArrayList<NewsEntity>>() {

			LayoutInflater inflater=LayoutInflater.from(getActivity());
			@Override
			public void onResponse(ArrayList<NewsEntity> response) {
				String prefix="news/notice/";
				for (int i = 0; i < response.size(); i++) {
					NewsEntity entity=response.get(i);
					View v = inflater.inflate(R.layout.home_travelnews_item, null);
					((TextView) v.findViewById(R.id.travelnews_item_name)).setText(entity.getTitle());
					((TextView) v.findViewById(R.id.travelnews_item_hot)).setText(entity.getHot());
					if (entity.getHot()==null||entity.getHot().equals("")) {
						v.findViewById(R.id.travelnews_item_hot).setVisibility(View.INVISIBLE);
					}
					v.setTag(prefix+entity.getId());
					// Notice rows reuse travelListener, so they too become UrlEvents built from
					// their tag.
					v.setOnClickListener(travelListener);
					noticeContainer.addView(v);
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
    	queue.add(notice);
    }
    
    
	/**
	 * Runs on the main thread, so the ViewPager is only moved here, never from the timer thread.
	 */
	Handler handler = new Handler() {
		boolean add=false;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// bannerViewPager
				if (!viewPagerTouch) {
					// With nextpagerindex starting at 0 and add false, tick 1 gives 1 % 4 == 1 and
					// sets add to true, so ticks 1–4 step forward; tick 5 flips it back, so ticks
					// 5–8 step backward, and so on.
					if (nextpagerindex%4==1) {//保持时间相等
						add=!add;
					}
					if (add) {
						viewPager.setCurrentItem(pagerindex+1);
					}else {
						viewPager.setCurrentItem(pagerindex-1);
					} 
				}  
				break;
			}
		}
	};

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// No message is queued while a finger is down, and the counter does not advance.
			if (!viewPagerTouch) {
				Message message = handler.obtainMessage();
				message.what = 1;
				// Raised before the message is sent, so the handler sees the new count when
				// checking the direction.
				nextpagerindex++;//为了避免东跳西跳
				handler.sendMessage(message);
			}
		}
	};
    
  //刷新任务
    class HomeAsync extends AsyncTask<String, String, String> {

        public HomeAsync(){
        	
        }
        
		// 这里的String参数对应AsyncTask<String, String, String>中的第一个参数
		@Override
		protected String doInBackground(String... params) {// 在后台执行具体的操作
			// Does no work, so onPostExecute runs right away and only stops the refresh spinner.
			return null;
		}

		// 这里的String参数对应AsyncTask<String, String, String>中的第三个参数
		// 并且这里的返回值对应第二个方法的参数
		@Override
		protected void onPostExecute(String result) {// 当后台操作结束时，此方法将会被调用
			super.onPostExecute(result);
			//在这里更新程序界面 
			swipeRefreshLayout.setRefreshing(false);
		}
    }
     
	
	/*******************************
	 * 解析新闻列表的请求
	 *
	 */
	class MyJsonRequest extends JsonRequest<ArrayList<NewsEntity>> {  
		public MyJsonRequest(int method, String url, String requestBody,
				 Response.Listener<ArrayList<NewsEntity>> listener,
				Response.ErrorListener errorListener) {  
			super(method, url, requestBody, listener, errorListener);  
		}  
		@Override  
		protected Response<ArrayList<NewsEntity>> parseNetworkResponse(  
				NetworkResponse response) {  
			try {  
				// Decodes the body with the charset from the response headers, so bytes are not
				// read with a fixed encoding.
				String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
				ObjectMapper objectMapper=new ObjectMapper();
				// A collection type is built because a plain ArrayList class would lose the
				// NewsEntity element type and Jackson would produce maps.
				ArrayList<NewsEntity> entities= objectMapper.readValue(jsonString, objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, NewsEntity.class));
				// Cache headers are attached so Volley's cache can store the parsed result.
				return Response.success(entities,HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {  
				e.printStackTrace();  
			} catch (JsonParseException e) {  
				e.printStackTrace();  
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}  
			// Any decoding or parsing failure lands here and goes to the error listener.
			return Response.error(new ParseError());  
		}  
	}	
	
}
