/*
 * Adds a pull-up-to-load-more footer to a ListView. Once the list is scrolled to its end, dragging
 * up grows the footer container. Releasing past limit holds the footer at limit and calls loadMore
 * on a new thread; releasing short of it collapses the footer. freshing blocks further drags until
 * the handler gets message 1, which collapses the footer and clears the flag, so the loader must
 * send that message to getFreshHandler or the footer stays open.
 */
package com.example.lctx.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lctx.R;

public class MyListView extends ListView {
    View containerParent;
    View container;
   TextView bottomText;
   //视图高度大于该高度的时候刷新
   int limit;
   float y;
   float height=0;
   boolean freshing=false;
   private LoadMoreListener loadMoreListener;
   /**
    * Total items from the last onScroll, counting the footer view, so totalItem-1 is the footer's
    * position.
    */
   int totalItem;
   public MyListView(Context context,AttributeSet attr) {
	  super(context,attr);
	  //设置底部的地方
	  containerParent=LayoutInflater.from(context).inflate(R.layout.list_bottom_layout, null);
	  container=containerParent.findViewById(R.id.list_bottom_container);
	  bottomText=(TextView) containerParent.findViewById(R.id.list_bottom_text);
	  this.addFooterView(containerParent);
	  // 100 dp in pixels; at a density of 2 this is 200.
	  limit=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, this.getResources().getDisplayMetrics());
	  this.setOnScrollListener(new OnScrollListener(){

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
	    totalItem=totalItemCount;			
		}	  
	  });
   }
   
   /**
    * Created with no looper argument, so it runs on the looper of the thread that builds the view.
    */
   private Handler freshHandler=new Handler(){
	   @Override
	   public void handleMessage(Message msg){
		   switch(msg.what){
		      case 1: 
		    	  height=0;
		    	  freshing=false;
				  ViewGroup.LayoutParams params=container.getLayoutParams();
				  params.height=(int) height;
				  container.setLayoutParams(params);
				  break;
		   }
	   }
   };
   public Handler getFreshHandler(){
	   return freshHandler;
   }
   public void setHandler(Handler handler){
	   this.freshHandler = handler;
   }
   @Override 
   public boolean onTouchEvent(MotionEvent ev){
	   // freshing is true from a load-more until message 1, so a drag meanwhile starts no other.
	   if(freshing){
		   return super.onTouchEvent(ev);
	   }
	   float eventy=ev.getY();
	   switch(ev.getAction()){
	     case MotionEvent.ACTION_DOWN:
	     {
	    	 y=eventy;
	    	 //记录按下位置
	     }
	     break;
	     case MotionEvent.ACTION_MOVE:
	     {
	    	 //拖动到列表尽头，并或向上拖动才会触发抬起的事件
	    	 if(getLastVisiblePosition()!=totalItem-1&&height<=0){
	    		 y=eventy;
	    		 break;
	    	 }
	    	 // Moving the finger up grows the footer: going from y 500 to 420 adds 80. A downward
	    	 // drag shrinks it, and it is floored at 0 below.
	    	 height=height+y-eventy;
	    	 if(height>limit){
	    		 bottomText.setText(R.string.refresh_str1);
	    	 }
	    	 else{
	     		 bottomText.setText(R.string.refresh_str2);	    		 
	    	 }
	    	 if(height<0){
	    		 height=0;
	    	 }
	    	 ViewGroup.LayoutParams params=container.getLayoutParams();
			 params.height=(int) height;
	    	 container.setLayoutParams(params);
	    	 y=eventy;
	     }
	     break;
	     // Any other action, such as up or cancel, ends the drag.
	     default :
	     {
	    	 if(height>0){
	    		 if(height>=limit){
	    			 height=limit;
	    			 ViewGroup.LayoutParams params=container.getLayoutParams();
	    			 params.height=(int) height;
	    			 container.setLayoutParams(params);
		    		 if(loadMoreListener!=null){
		    			 freshing=true;
		    			 new Thread(){
		    				 public void run(){
		    					 loadMoreListener.loadMore();
		    				 }
		    			 }.start();
		    		 }
		    		 return super.onTouchEvent(ev);
	    		 }
	    		 else{
	    			 height=0;
	    			 ViewGroup.LayoutParams params=container.getLayoutParams();
	    			 params.height=(int) height;
	    			 container.setLayoutParams(params);
	    		 }
	    	 }
	     } 
	   }
	   return super.onTouchEvent(ev);
   }
   public LoadMoreListener getLoadMoreListener() {
	return loadMoreListener;
   }

   public  void setLoadMoreListener(LoadMoreListener loadMoreListener) {
	   this.loadMoreListener = loadMoreListener;
   }

   public interface LoadMoreListener{
	  public void loadMore();
   }
   
}
