/*
 * Shows a paged list of search results fetched by posting form fields to a server endpoint, and
 * opens a web page activity for a tapped result. Each fetch runs in a ViewAsync task: refreshData
 * builds the request from the current key, the city id and the number of items already held in
 * initData, which serves as the Start offset, and onPostExecute appends what comes back. onResume
 * and setKey clear initData before fetching, so the list restarts from offset 0, while loadMore
 * keeps the data and asks for the next page of 6. curkey holds the key of the last fetch that
 * returned items.
 */
package com.example.lctx.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.lctx.R;
import com.example.lctx.WebScanActivity;
import com.example.lctx.view.MyListView;
import com.example.lctx.widget.NearViewEntity;
import com.example.lctx.widget.NearViewsAdapter;
import com.fasterxml.jackson.databind.ObjectMapper;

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

public class Search_ViewList_Fragment extends Fragment implements
		MyListView.LoadMoreListener {
	ProgressBar progressBar;
	MyListView listView;
	NearViewsAdapter adapter;
	private String key = "";
	private List<NameValuePair> myParams;
	private String url;
    public String curkey;
	/**
	 * Shared by the adapter, the click handler and the request: its size is the next Start offset,
	 * and its indexes are the list positions.
	 */
	List<NearViewEntity> initData = new ArrayList<NearViewEntity>();

	public Search_ViewList_Fragment() {
	}

	/**
	 * Keeps the host activity, search key and city id for later requests; type is only handed to
	 * parse.
	 */
	public Search_ViewList_Fragment(Activity activity, String key, int type,
			String cityid) {
	   this.curcityid=cityid;
		this.activity = activity;
		this.key = key;
		parse(key, type);
	}

	String curcityid;

	public void parse(String key, int type) {
	}

	Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// a fragment rebuilt through the no-argument constructor takes its host activity
		if (activity == null)
			activity = getActivity();
		View view = inflater.inflate(R.layout.com_listview_layout, null);
		listView = (MyListView) view.findViewById(R.id.com_listview);
		adapter = new NearViewsAdapter(initData, activity);
		progressBar = (ProgressBar) view
				.findViewById(R.id.com_listview_progressbar);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (activity == null)
					activity = getActivity();
				Intent intent = new Intent(activity, WebScanActivity.class);
				// The tapped position indexes initData directly, so the adapter must show the
				// items in the same order.
				NearViewEntity entity = initData.get(position);
				intent.putExtra("url", "view/getview/" + entity.getId());
				intent.putExtra("title", entity.getName());
				startActivity(intent);
			}
		});
		// Lets MyListView call loadMore when it wants the next page.
		listView.setLoadMoreListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		// Cleared before the request is built, so Start asks from offset 0.
		initData.clear();
		adapter.notifyDataSetChanged();
		new ViewAsync(url, myParams).execute("");
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		// A new request starts only when the key differs from the last one that returned results;
		// curkey is null until a non-empty result, and again after an empty one.
		if (curkey == null || !curkey.equals(key)) {
			this.key = key;

			progressBar.setVisibility(View.VISIBLE);
			initData.clear();
			adapter.notifyDataSetChanged();
			new ViewAsync(url, myParams).execute("");
		}
	}

	class ViewAsync extends AsyncTask<String, String, List<NearViewEntity>> {
		String targeturl;
		List<NameValuePair> targetParams;

		/**
		 * The url is kept but not used by refreshData; the params argument is assigned to the
		 * fragment's myParams field, not to targetParams.
		 */
		public ViewAsync(String url, List<NameValuePair> par) {

			this.targeturl = url;
			myParams = par;
		}

		@Override
		protected List<NearViewEntity> doInBackground(String... params) {
			// If refreshData throws an IOException, null is returned, which onPostExecute reports
			// as a network problem.
			List<NearViewEntity> list = null;
			try {
				list = refreshData();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<NearViewEntity> result) {
			if (progressBar.getVisibility() != View.GONE)
				progressBar.setVisibility(View.GONE);
			// Message 1 closes the load-more footer on every path, so it never stays open.
			listView.getFreshHandler().sendEmptyMessage(1);
			if (result == null) {
				Toast.makeText(activity, "网络可能有问题！", Toast.LENGTH_SHORT).show();
			} else {
				// An empty page shows a no-match toast and resets curkey, so a later setKey with
				// the same key fetches again.
				if (result.size() == 0) {
					Toast.makeText(activity, "搜不到与" + key + "相关的项目",
							Toast.LENGTH_SHORT).show();
					curkey = null;
					super.onPostExecute(result);
					return;
				}
				// Example: a first fetch returning 6 items leaves initData at size 6, so the next
				// loadMore sends Start=6.
				curkey = key;
				initData.addAll(result);
				adapter.notifyDataSetChanged();
			}

			super.onPostExecute(result);
		}

		public List<NearViewEntity> refreshData()
				throws ClientProtocolException, IOException {
			// The endpoint is the baseurl string resource followed by "api/iview".
			HttpPost request = new HttpPost(getResources().getString(
					R.string.baseurl) + "api/iview");

			DefaultHttpClient client = new DefaultHttpClient();
			List<NameValuePair> myList = new ArrayList<NameValuePair>();
			myList.add(new BasicNameValuePair("Type", "0"));
			myList.add(new BasicNameValuePair("Theme", "0"));
			myList.add(new BasicNameValuePair("Leaves", "0"));
			myList.add(new BasicNameValuePair("Province", "0"));
			myList.add(new BasicNameValuePair("City", curcityid));
			// Offset of the first wanted item, taken from how many items are already shown.
			myList.add(new BasicNameValuePair("Start", initData.size() + ""));
			// Page size requested from the server.
			myList.add(new BasicNameValuePair("Count", "6"));
			myList.add(new BasicNameValuePair("Search", key));
			// jackson
			List<NearViewEntity> list = null;

			try {
				request.setEntity(new UrlEncodedFormEntity(myList, "UTF-8"));
				HttpResponse response = client.execute(request);

				// The whole body is lowercased before parsing, so NearViewEntity's field mapping
				// has to accept lowercase names.
				String result = EntityUtils.toString(response.getEntity())
						.toLowerCase();
				// An empty body or the text "null" becomes an empty list, not null, so it counts
				// as no matches rather than a failure.
				if (result.equals("") || result == null
						|| result.equals("null")) {
					list = new ArrayList<NearViewEntity>();
					return list;
				}

				ObjectMapper objectMapper = new ObjectMapper();
				// Deserializes a JSON array into an ArrayList of NearViewEntity.
				list = objectMapper.readValue(
						result,
						objectMapper.getTypeFactory().constructCollectionType(
								ArrayList.class, NearViewEntity.class));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return list;
		}
	}

	@Override
	public void loadMore() {

		// initData is not cleared here, so the request continues from the current size.
		new ViewAsync(url, myParams).execute("");
	}

}
