/*
 * Lets the user type a keyword, suggests matches from a fixed list of hot names, the city list and
 * a set of category words, and opens SearchResult with a city id and keyword. Typing fills
 * curSearchlist, which popAdapter shows in a drop-down. Tapping a suggestion row, a hot button, a
 * history button or the start button all lead to searchview(String, String). Each new keyword is
 * appended to a comma-joined history stored under "keys" in the "share" preferences, and onCreate
 * turns that history into buttons. keys is loaded in onCreate before any click can reach
 * searchview, which reads and extends it.
 */
package com.example.lctx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lctx.util.SearchItem;
import com.example.lctx.widget.CityEntity;
import com.example.lctx.widget.SearchPopAdapter;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {

	/**
	 * Category words matched against the typed key in changekey; they are added inside onCreate,
	 * so the list is empty until then.
	 */
	ArrayList<String> otherkeys = new ArrayList<String>();
	/**
	 * Shared with popAdapter: changekey replaces the contents in place and then notifies the
	 * adapter, so this list object must not be reassigned.
	 */
	ArrayList<SearchItem> curSearchlist = new ArrayList<SearchItem>();
	/**
	 * Taken from the application when it already holds a list, otherwise parsed from the
	 * ICITY.json asset; stays null if parsing fails.
	 */
	List<CityEntity> cities;

	View listviewContainer;
	View recordContainer;

	ViewGroup recordParent;

	ViewGroup hotParent;

	ListView listview;
	SearchPopAdapter popAdapter;

	EditText searchvalue;

	/**
	 * City the activity was opened for; used for hot-name and category suggestions and for plain
	 * typed searches.
	 */
	String curcityid;
	String curcityname;
	
	/**
	 * Each entry becomes a hot button, and is also offered as a suggestion with the current city's
	 * id when it contains the typed key.
	 */
	String[] hotstr={"青天河","峰林峡","老界岭","木札岭","芒砀山","五龙潭","养子沟","康百万庄园","双龙湾","二郎山","函谷关","白马潭漂流","黄楝树原始森林漂流"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		hotParent = (ViewGroup) findViewById(R.id.hot_parent);
		searchvalue = (EditText) findViewById(R.id.search_content);
		recordContainer = findViewById(R.id.record_container);
		recordParent = (ViewGroup) findViewById(R.id.record_item_parent);
		listviewContainer = findViewById(R.id.searchvalue_listview_container);

		curcityid = getIntent().getStringExtra("cityid");
		curcityname = getIntent().getStringExtra("cityname");
		cities = ((MyApplication) getApplication()).cities;
		if (cities == null) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				cities = mapper.readValue(getAssets().open("ICITY.json"),
						mapper.getTypeFactory().constructCollectionType(
								ArrayList.class, CityEntity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		findViewById(R.id.search_start).setOnClickListener(clickListener);
		for (int i = 0; i <hotstr.length; i++) {
			Button btn = new Button(this);
			btn.setText(hotstr[i]);
			btn.setOnClickListener(clickListener);
			hotParent.addView(btn);
		}

		// History is read here, before any search can run, because searchview appends to keys.
		SharedPreferences sharedPre = getSharedPreferences("share",
				Activity.MODE_PRIVATE);
		keys = sharedPre.getString("keys", "");
		analyze(keys);

		searchvalue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.v("step", "afterTextChanged");
				// Blank or whitespace-only text returns early and leaves the previous suggestions
				// in the list.
				if (s != null) {
					if(s.toString().trim().equals("")) return;
					changekey(s.toString().trim());
				} else
					return;
				// The drop-down is only opened here; closeListener is what hides it.
				if (curSearchlist.size() > 0
						&& listviewContainer.getVisibility() == View.GONE)
					listviewContainer.setVisibility(View.VISIBLE);
			}
		});
		popAdapter = new SearchPopAdapter(curSearchlist);
		{
			otherkeys.add("网点");
			otherkeys.add("门票");
			otherkeys.add("酒店");
			otherkeys.add("商家");
			otherkeys.add("旅馆");
			otherkeys.add("活动");
			otherkeys.add("自驾");
		}
		listview = (ListView) findViewById(R.id.searchvalue_listview);
		listview.setAdapter(popAdapter);
		listview.setOnItemClickListener(itemListener);
		Button listbottom = new Button(this);
		listbottom.setTextColor(getResources().getColor(
				R.color.button_text_color1));
		listbottom.setText("关闭下拉框");
		listbottom.setOnClickListener(closeListener);
		// Tapping the container outside the list also closes the drop-down.
		listviewContainer.setOnClickListener(closeListener);
		// The footer button added below the rows closes the drop-down.
		listview.addFooterView(listbottom);
	}

	/**
	 * Only type 0 suggestions start a search; any other type shows a toast instead. A type 0 key
	 * containing either of the two region markers is treated as a city, so the search runs with an
	 * empty keyword in that city, and searchview then leaves the empty keyword out of the history.
	 */
	protected void analyzeSearchValue(int position) {
		SearchItem item = curSearchlist.get(position);
		switch (item.getType()) {
		case 0:
			if (item.getKeyvalue().contains("市")
					|| item.getKeyvalue().contains("自治"))
				searchview("", item.getCityid());
			else {
				searchview(item.getKeyvalue(), item.getCityid());
			}

			break;
		default:
			Toast.makeText(this, "不好意思，只支持景区搜索", Toast.LENGTH_SHORT).show();
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// While suggestions are showing, the start button asks the user to pick one instead of
			// searching the raw text.
			if (v.getId() == R.id.search_start) {
				if (listviewContainer.getVisibility() == View.VISIBLE
						&& curSearchlist.size() > 0) {
					Toast.makeText(SearchActivity.this, "请选择其中一项", Toast.LENGTH_SHORT).show();
				} else
					searchview(searchvalue);
			} else {
				// Hot and history buttons are Buttons, so the cast holds, and each is searched by
				// its own label in the current city.
				searchview((TextView) v);
			}

		}
	};
	View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listviewContainer.setVisibility(View.GONE);
		}
	};

	/**
	 * Builds the whole suggestion list for a key in a fresh list and swaps it in only at the end.
	 * Rows come in order: matching hot names, then four rows per city whose name contains the key
	 * (types 0, 4, 1, 5, all with that city's id), then category words. For example, two matching
	 * cities give eight city rows.
	 */
	public void changekey(String key) {
		ArrayList<SearchItem> temp = new ArrayList<SearchItem>();

		for (String item : hotstr) {
			if (item.contains(key)) {
				SearchItem i = new SearchItem();
				i.setKeyvalue(item);
				i.setCityid(curcityid);
				i.setType(0);
				i.setTypename("的景区");
				temp.add(i);
			}
		}

		for (CityEntity item : cities) {
			if (item.getName().contains(key)) {
				SearchItem i = new SearchItem();
				i.setKeyvalue(item.getName());
				i.setCityid(item.getId());
				i.setType(0);
				i.setTypename("的景区");
				temp.add(i);

				i = new SearchItem();
				i.setKeyvalue(item.getName());
				i.setCityid(item.getId());
				i.setType(4);
				i.setTypename("的合作商家");
				temp.add(i);

				i = new SearchItem();
				i.setKeyvalue(item.getName());
				i.setCityid(item.getId());
				i.setType(1);
				i.setTypename("的网点");
				temp.add(i);

				i = new SearchItem();
				i.setKeyvalue(item.getName());
				i.setCityid(item.getId());
				i.setType(5);
				i.setTypename("的活动");
				temp.add(i);
			}
		}

		for (String item : otherkeys) {
			// Matches either way round: the key may be part of the word, or a longer key may
			// contain the whole word.
			if (item.contains(key) || key.contains(item)) {
				SearchItem i = new SearchItem();
				i.setKeyvalue(item);
				i.setCityid(curcityid);
				// The two lodging words both map to type 3; the one word with no branch of its own
				// gets type 6.
				if (item.equals("酒店"))
					i.setType(3);
				else if (item.equals("商家"))
					i.setType(4);
				else if (item.equals("旅馆"))
					i.setType(3);
				else if (item.equals("网点"))
					i.setType(1);
				else if (item.equals("门票"))
					i.setType(2);
				else if (item.equals("活动"))
					i.setType(5);
				else
					i.setType(6);
				i.setTypename("在当前城市(" + curcityname + ")范围内");
				temp.add(i);
			}

		}

		if (temp.size() > 0) {
			curSearchlist.clear();
			curSearchlist.addAll(temp);
			popAdapter.notifyDataSetChanged();
		} else {
			// nothing matches this key: no earlier suggestion stays to be picked
			curSearchlist.clear();
			popAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Comma-joined history such as "a,b,c"; set from preferences in onCreate and changed together
	 * with them by searchview and clearhistory.
	 */
	String keys = null;

	/**
	 * Splits the history at each comma, one button per word: for "a,b,c" the loop adds a and b,
	 * and the tail c is added after the loop. An empty history hides the record area. Buttons are
	 * built only here, so words saved later show up the next time the activity is created.
	 */
	private void analyze(String key) {
		Log.v("step", "输出keys" + key);

		if (!key.equals("")) {
			while (key.contains(",")) {
				String a = key.substring(0, key.indexOf(","));
				Button btn = new Button(this);
				btn.setText(a);
				recordParent.addView(btn);
				btn.setOnClickListener(clickListener);
				key = key.substring(key.indexOf(",") + 1);
			}
			Button btn = new Button(this);
			btn.setOnClickListener(clickListener);
			btn.setText(key);
			recordParent.addView(btn);
		} else {
			recordContainer.setVisibility(View.GONE);
		}
	}

	public void clickfinish(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * For keys "a,abc" and s "ab", ",a,abc," lacks ",ab,", so keys becomes "a,abc,ab". Searching
	 * "ab" again finds ",ab," and writes nothing. The history is committed before SearchResult
	 * starts, and keyvalue carries s, which is empty for a city search.
	 */
	private void searchview(String s, String cityid) {
		// a whole saved word matches; the empty key of a city search is never saved
		if (!s.equals("") && !("," + keys + ",").contains("," + s + ",")) {
			if (!keys.equals(""))
				keys = keys + "," + s;
			else
				keys = s;
			SharedPreferences spf = getSharedPreferences("share", MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putString("keys", keys);
			editor.commit();
		}
		Intent intent = new Intent(this, SearchResult.class);
		intent.putExtra("cityid", cityid);
		intent.putExtra("type", "view");
		intent.putExtra("keyvalue", s);
		startActivity(intent);
	}


	private void searchview(String s) {
		searchview(s, this.curcityid);
	}

	/**
	 * Rejects blank text and text containing a comma, each with a toast, then searches the trimmed
	 * text in the current city.
	 */
	public void searchview(TextView v) {
		if (v.getText() != null) {
			if (v.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
				return;
			}
			String s = v.getText().toString().trim();
			if (s.contains(",")) {
				// the history keeps its words joined by commas
				Toast.makeText(this, "输入不能包含逗号", Toast.LENGTH_SHORT).show();
				return;
			}
			searchview(s);
			return;
		}
		Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clears the stored history and the in-memory copy together, so the next search starts a new
	 * list, and removes the history buttons.
	 */
	public void clearhistory(View v) {
		SharedPreferences spf = getSharedPreferences("share", MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("keys", "");
		editor.commit();
		keys = "";
		recordParent.removeAllViews();
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			analyzeSearchValue(position);
		}
	};

}
