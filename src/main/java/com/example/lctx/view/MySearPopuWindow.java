/*
 * Shows a screen-wide pop-up list of search suggestions built from scenic spot names, city
 * entities and a fixed set of other search topics. changekey rebuilds the suggestions for a typed
 * key into showkeys, which backs the adapter. A tap on any row calls the SearchClick listener
 * without the row's position.
 */
package com.example.lctx.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.lctx.R;
import com.example.lctx.SearchActivity;
import com.example.lctx.widget.CityEntity;

import java.util.ArrayList;
import java.util.List;

public class MySearPopuWindow extends PopupWindow {
   //包括省市和景点数据
   List<CityEntity> citykeys;
   String[] viewkeys;
   ArrayList<String> otherkeys=new ArrayList<String>();
   //当前显示的搜索提示列表会变化
   ArrayList<String> showkeys=new ArrayList<String>();
   //数组适配器
   ArrayAdapter adapter;
   private SearchClick listener;
   public MySearPopuWindow(SearchActivity activity,List<CityEntity> cskeys,String[] list){
     View v=LayoutInflater.from(activity).inflate(R.layout.search_popuwindow_layout, null);
     //传入搜索键列表
     this.citykeys=cskeys;
     this.viewkeys=list;
     ListView listview=(ListView)v.findViewById(R.id.search_popuwindow_listview);
     //将当前搜索列表设置到自定义的搜索界面
     adapter=new ArrayAdapter<String>(activity,R.layout.search_ppw_listview_item,R.id.search_ppw_listitem_textview,showkeys);
    //获取屏幕宽度
    int w=activity.getResources().getDisplayMetrics().widthPixels;
    this.setWidth(w);
    listview.setAdapter(adapter);
    this.setContentView(v);
    //设置其它相关搜索点
    otherkeys.add("网点");otherkeys.add("门票");
    otherkeys.add("酒店");otherkeys.add("商家");
    otherkeys.add("旅馆");otherkeys.add("活动");
    otherkeys.add("自驾");
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(listener!=null){
				listener.itemclick();
			}
		}
    });    
   }
   /**
    * 自动改变搜索的记录
    */
   public void changekey(String key){
	
		// Suggestions are collected separately and copied into showkeys only if any matched, so a
		// key that matches nothing leaves the previous list showing.
		ArrayList<String> temp=new ArrayList<String>();
		//先比较景点的信息
		for(String item:viewkeys){
			if(item.contains(key)){
				temp.add("搜索\""+item+"\"的景区");
			}
		}
		// Each matching city adds three suggestions; viewkeys and citykeys must be non-null here.
		for(CityEntity item:citykeys){
			if(item.getName().contains(key)){
   		        temp.add("搜索\""+item.getName()+"\"的景区");
   		        temp.add("搜索\""+item.getName()+"\"的合作商家");
   		        temp.add("搜索\""+item.getName()+"\"的网点");			
			}
		}
		//显示搜索的功能
		for(String item:otherkeys){
			// A topic matches either way round: the key 酒店预订 contains 酒店 and gets the cooperation
			// phrasing. An empty key is contained in every string, so it matches every spot, city
			// and topic.
			if(item.contains(key)||key.contains(item)){
		        if(item.equals("酒店")||item.equals("商家")||item.contains("旅馆")){
		        	temp.add("搜索当前城市(郑州)相关的合作"+"\""+item+"\"");	
			    }
		        else{
		        	temp.add("搜索当前城市(郑州)相关的"+"\""+item+"\"");			    		
		        }
			}
		}
		if(temp.size()>0){
			showkeys.clear();
			showkeys.addAll(temp);
			adapter.notifyDataSetChanged();
		}
	}
	public SearchClick getListener() {
		return listener;
	}
	public void setListener(SearchClick listener) {
		this.listener = listener;
	}
	public interface SearchClick{
		public void itemclick();
	}
}
