/*
 * Shows a paged list of scenic spots for the city held in the application's curInfo, fetched six
 * at a time from the server. onResume reloads from scratch when that city's name differs from the
 * last one loaded. Pull-to-refresh also clears and reloads, and loadMore from the list appends the
 * next page. Each load runs a ViewAsync task that posts form fields to api/iview with an offset
 * equal to the current list size, then parses a JSON array with Jackson. onPostExecute merges the
 * result into initData, the list handed to the adapter, and reports empty or failed fetches by
 * toast.
 */
package com.example.lctx.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.lctx.MyApplication;
import com.example.lctx.R;
import com.example.lctx.WebScanActivity;
import com.example.lctx.util.AlertCity;
import com.example.lctx.view.MyListView;
import com.example.lctx.widget.NearViewEntity;
import com.example.lctx.widget.NearViewsAdapter;
import com.example.lctx.widget.PoiEntity;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Near_ViewList_Fragment extends Fragment implements MyListView.LoadMoreListener{

	View view;
	MyListView listView;
	/**
	 * One HTTP client is shared by every ViewAsync task of this fragment.
	 */
	DefaultHttpClient httpClient = new DefaultHttpClient();
	List<NearViewEntity> initData = new ArrayList<NearViewEntity>();
	List<PoiEntity> pois = new ArrayList<PoiEntity>();
	NearViewsAdapter adapter;
	Activity parent;
	PoiEntity curCity;
	/**
	 * Holds the name of the city whose spots were last loaded, and is set only after a non-empty
	 * page. It starts empty, so the first onResume with a city always loads. A city that returns
	 * nothing is retried on the next resume.
	 */
	String curcityname = "";

	public Near_ViewList_Fragment() {
		
	}
	
	/**
	 * This constructor sets parent, which the result toasts use as their context; a fragment
	 * rebuilt by the system through the no-argument constructor gets its activity in onCreate.
	 */
	public Near_ViewList_Fragment(Activity a){
		this.parent = a;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(parent == null)
			parent = getActivity();
		EventBus.getDefault().register(this);
	}
	
	
	ProgressBar progressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the cached view keeps the existing adapter, listeners and loaded data.
		if(view != null){
			return view;
		}

		view = inflater.inflate(R.layout.near_viewlist_layout, null);
		
		listView = (MyListView) view.findViewById(R.id.nearviewlist);
		adapter = new NearViewsAdapter(initData, getActivity());

		progressBar = (ProgressBar) view.findViewById(R.id.near_view_progress);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> par, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), WebScanActivity.class);
				NearViewEntity entity = initData.get(position);
				// The detail page is opened by passing a relative path built from the entity id.
				intent.putExtra("url", "view/getview/"+entity.getId());
				intent.putExtra("title", entity.getName());
				
				startActivity(intent);
			}
		});
		listView.setLoadMoreListener(Near_ViewList_Fragment.this);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.near_viewlist_swipeRefreshLayout);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		//注册一个监听器（用于在下拉刷新时调用）  
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()  
        {  
            @Override  
            public void onRefresh()  
            {
            	
            	// Clearing first makes the request's Start equal 0, so the refresh fetches the
            	// first page again.
            	initData.clear();
            	adapter.notifyDataSetChanged();
        		System.gc();

            	new ViewAsync("").execute("");
            }  
        });  
		
		return view;
	}
	private SwipeRefreshLayout swipeRefreshLayout; 

	
	
	class ViewAsync extends AsyncTask<String, String, List<NearViewEntity>>{
		/**
		 * refreshData sets restate to 1 when the body is empty or the text null. onPostExecute
		 * then only shows a toast and leaves initData unchanged.
		 */
		int restate;
		String  type = "";
		public ViewAsync(String type){
			this.type = type;
		}
		@Override
		protected List<NearViewEntity> doInBackground(String... params) {
			// It stays null if refreshData throws an IOException, and onPostExecute treats a null
			// result as a network problem.
			List<NearViewEntity> list = null;
			// with no current city there is no spot to ask for
			if(curCity == null)
				return new ArrayList<NearViewEntity>();
			try {
				list = refreshData();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<NearViewEntity> result) {
			if(progressBar.getVisibility() != View.GONE){
				progressBar.setVisibility(View.GONE);
			}
			
			// The toast reports how many spots are already loaded. For example, with 12 items
			// loaded and a null reply, it names 12.
			if(restate ==1){
				
				if(initData.size() != 0){
					Toast.makeText(parent, "不好意思，该城市只有" +initData.size() + "个景区。",
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(parent, "不好意思，该城市不含景区。",
							Toast.LENGTH_SHORT).show();
				}
			}else{

				if(result !=null){
					// An empty array means no more spots. The method returns early so curcityname
					// is not updated, and a loadmore request still tells the list through its
					// handler.
					if(result.size() == 0){
						if(initData.size() != 0){
							Toast.makeText(parent, "不好意思，该城市只有" +initData.size() + "个景区。",
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(parent, "不好意思，该城市不含景区。",
									Toast.LENGTH_SHORT).show();
						}
						
						swipeRefreshLayout.setRefreshing(false); 
						
						if(type.equals("loadmore")){
							listView.getFreshHandler().sendEmptyMessage(1);
						}
						
						super.onPostExecute(result);
						return ;
					}
					
					
					curcityname = curCity.getName();

					// loadmore appends at the end. Other loads insert at index 0, and since those
					// follow a clear, the result becomes the whole list.
					if(type.equals("loadmore")){
						initData.addAll(result);
					}else{
						initData.addAll(0, result);
					}
					
					adapter.notifyDataSetChanged();
	        
				}else{
					Toast
					.makeText(parent, "网络可能有问题。", Toast.LENGTH_SHORT).show();
				}
			}
			
       
			// Both the success and the network-failure paths end the refresh spinner, and for
			// loadmore they send message 1 as in the early return.
			swipeRefreshLayout.setRefreshing(false);  
			if(type.equals("loadmore")){
				listView.getFreshHandler().sendEmptyMessage(1);
			}
			super.onPostExecute(result);
		}
		
		
		public List<NearViewEntity> refreshData() throws ClientProtocolException, IOException{
			HttpPost httpPost = new HttpPost(getResources().getString(R.string.baseurl) + "api/iview");
			List<NameValuePair> myList = new ArrayList<NameValuePair>();
			myList.add(new BasicNameValuePair("Type", "0"));
			myList.add(new BasicNameValuePair("Theme", "0"));
			myList.add(new BasicNameValuePair("Leaves", "0"));
			myList.add(new BasicNameValuePair("Province", "0"));
			myList.add(new BasicNameValuePair("City", curCity.getId() + ""));
			// The offset is the count already loaded. For example, with 12 items shown, loadMore
			// asks for up to 6 items starting at 12.
			myList.add(new BasicNameValuePair("Start", initData.size() + ""));
			myList.add(new BasicNameValuePair("Count", "6"));
			myList.add(new BasicNameValuePair("Search", ""));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(myList,
						"UTF-8"));
				HttpResponse response = httpClient.execute(httpPost);
				// The whole body, values included, is lower-cased before the checks and before
				// Jackson parses it.
				String resultStr = EntityUtils.toString(response.getEntity()).toLowerCase();
				if(resultStr.equals("") || resultStr == null || resultStr.equals("null")){
					restate = 1;
					return null;
				}
				ObjectMapper mapper = new ObjectMapper();
				// Jackson's parse errors are IOExceptions. They propagate to doInBackground, which
				// then returns null.
				return mapper.readValue(resultStr,
					mapper.getTypeFactory().constructCollectionType(ArrayList.class, NearViewEntity.class));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	public List<PoiEntity> getPois(){
		pois.clear();
		System.gc();
		// NearViewEntity items are added as PoiEntity, so it must be a PoiEntity subtype; the
		// same list is reused and refilled on each call.
		if(initData.size() > 0){
			for(int i = 0; i < initData.size(); i++){
				PoiEntity entity = initData.get(i);
				pois.add(entity);
			}
		}
		return pois;
	}
	
	 /**
	  * Gives this subscriber an EventBus handler method for AlertCity events; the handler does
	  * nothing with them.
	  */
	 public void onEventMainThread(AlertCity event) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The current city is reread from the application on every resume, so a change made
		// elsewhere is seen here.
		curCity = ((MyApplication) getActivity().getApplication()).curInfo;
		
		if(curCity != null)
		{
			if(!curCity.getName().equals(curcityname)){
				progressBar.setVisibility(View.VISIBLE);
				// Cleared before the request is built, so Start asks from offset 0.
				initData.clear();
				adapter.notifyDataSetChanged();
				System.gc();
				
				new ViewAsync("").execute("");
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void loadMore() {
		// Called by MyListView through LoadMoreListener. The task's type string selects the append
		// path in onPostExecute.
		new ViewAsync("loadmore").execute();
	}
}
