/*
 * Builds a marker pop-up from an inflated layout with an image, a scan icon and a name, and
 * forwards clicks to two callbacks. The setters store the view id and the marker index as tags on
 * the two image views. The click handlers read those tags back and pass them to the ViewScan or
 * Viewlink the caller set; with no callback set, a click does nothing.
 */
package com.example.lctx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lctx.R;

public class MapMarkerWindow extends LinearLayout {
    private ImageView imageView;
    private ImageView scanlink;
    private TextView textView;
    private ViewScan viewscan;
    private Viewlink viewlink;
    public Bitmap bitmap;
    public String text;
    public MapMarkerWindow(Context context) {
        super(context);
        // Inflated with no root, so the layout attributes of its XML root are not applied, and
        // addView gives it this LinearLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.map_window_layout, null);
        imageView = (ImageView) view.findViewById(R.id.map_window_img);
        //设置查看详细的监听器
        imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		    if(viewscan!=null){
		    	// The tag comes from setViewId; if that was never called, it is null and null is
		    	// passed on.
		    	String viewid=(String) v.getTag();
		    	viewscan.viewdetail(viewid);
		    }
			
			}
		
		});
        scanlink=(ImageView) view.findViewById(R.id.map_window_scan);
        scanlink.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			 if(viewlink!=null){
				 // Unboxing the tag from setMarkerIndex throws if no index was set before the
				 // click.
				 int markerindex=(Integer) v.getTag();
				 viewlink.checklink(markerindex);
			 }
			}
        	
        });
        textView = (TextView) view.findViewById(R.id.map_window_viewname);
        addView(view);
    }
    //测量宽度
    @Override protected void onMeasure(int widthMeasureSpec ,int heightMeasureSpec){
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * The index is kept as the scan icon's tag and handed to checklink when the icon is clicked.
     */
    public void setMarkerIndex(Integer markerIndex){
    	scanlink.setTag(markerIndex);
    }
    public void setViewId(String viewId){
    	imageView.setTag(viewId);
    }
    public void setViewBitmap(Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
    }
    public void setViewBitmapId(int id){
        imageView.setImageResource(id);
    }

    public void setViewName(String viewName){
       textView.setText(viewName);
    }
    public ViewScan getViewscan(){
    	return viewscan;
    }
    public void setViewscan(ViewScan viewscan){
    	this.viewscan=viewscan;
    }
    public Viewlink getViewlink(){
    	return this.viewlink;
    }
    public void setViewlink(Viewlink viewlink){
    	this.viewlink=viewlink;
    }
    public interface ViewScan{
    	public void viewdetail(String id);
    }
    /**
     * 弹窗中扫描按钮的点击回调
     */
    public interface Viewlink{
    	public void checklink(int markerIndex);
    }
}
