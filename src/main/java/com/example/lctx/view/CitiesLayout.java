/*
 * Lays out buttons in rows that wrap when the next one would pass the content width, with one
 * button for each entry given to setSources. setSources keeps the public button list in step with
 * the layout's children: it reuses buttons by index, adds new ones and removes the surplus.
 * onMeasure and onLayout walk the children with the same wrap rule and spacing, so the measured
 * height covers the rows that get placed. onLayout reads the maxChildWidth that onMeasure sets, so
 * it relies on a prior measure.
 */
package com.example.lctx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.lctx.widget.ComEntity;

import java.util.ArrayList;
import java.util.List;

public class CitiesLayout extends ViewGroup {
	private static final String TAG="CitiesLayout";
	private static final int COLUMN_COUNT=5;
	//水平距离为两个像素
	private static final int HORIZONTAL_SPACE=2;
	//垂直距离为5个像素
	private static final int VERTICAL_SPACE=5;
	/**
	 * Content width, set in each onMeasure from the measured width less both paddings; onLayout
	 * wraps against it.
	 */
	private int maxChildWidth=0;
	private int maxChildHeight=0;
	/**
	 * 按钮列表
	 */
	public List<Button> list=new ArrayList<Button>();
	private View.OnClickListener listener;
	public View.OnClickListener getListener(){
		return listener;
	}
	public void setListener(OnClickListener listener,int index){
		this.listener=listener;
	}
	public CitiesLayout(Context context){
		super(context);
	
	}
	public CitiesLayout(Context context,AttributeSet attr){
		super(context,attr);
		
	}
	public CitiesLayout(Context context,AttributeSet attr,int defStyle)
	{
		super(context,attr,defStyle);
		
	}
	@Override protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		//计算出所有子View的宽高
		int width=MeasureSpec.getSize(widthMeasureSpec);
		int height=MeasureSpec.getSize(heightMeasureSpec);
		//布局容器的横纵坐标
		int left=getPaddingLeft(),top=getPaddingTop(),right=getPaddingRight(),bottom=getPaddingBottom(); 
		//根据子控件的宽度和高度设定布局
		//充满宽度
		maxChildWidth=(width-left-right);
		//确定子控件测量规格
		int childWidthMeasureSpec=MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.AT_MOST);
		int childheightMeasureSpec=MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.AT_MOST);
	    int count=getChildCount();
	    //最后换行方便的确定padding值
	    for(int i=0;i<count;i++){
	    	View v=getChildAt(i);
	    	v.measure(childWidthMeasureSpec, childheightMeasureSpec);
	    	// left includes the left padding, so the row ends at the content width past it.
	    	if(left+v.getMeasuredWidth()>getPaddingLeft()+maxChildWidth){
	    		left=getPaddingLeft();
		    	top=top+v.getMeasuredHeight()+VERTICAL_SPACE;
		    }
		    left=left+v.getMeasuredWidth()+HORIZONTAL_SPACE;
		    // Each wrap adds only the wrapping child's height plus the gap, so the last row's
		    // height is added here; with no children, top stays at the top padding.
		    if(i==count-1){
		    	top=top+v.getMeasuredHeight();
		    }
	    }
		// The height is the rows plus both paddings, whatever height the spec asked for.
		setMeasuredDimension(width=resolveSize(width,widthMeasureSpec),top+bottom);
	}
	//按行排列子控件，超出宽度时换行
    @Override
    protected void onLayout(boolean changed,int l,int t,int r,int b){
    	int count=this.getChildCount();
        int left=getPaddingLeft();
    	int top=getPaddingTop();
    	for(int i=0;i<count;i++){
    		View v=getChildAt(i);
    		//超过最大尺寸自动换行
    		if(left+v.getMeasuredWidth()>getPaddingLeft()+maxChildWidth){
    			left=getPaddingLeft();
    			top=top+v.getMeasuredHeight()+VERTICAL_SPACE;
    		}
    		v.layout(left, top, left+v.getMeasuredWidth(), top+v.getMeasuredHeight());
    		left=left+v.getMeasuredWidth()+HORIZONTAL_SPACE;
    	}
    }
    //成员变量省市列表
    private List resource=new ArrayList();
    public List getSources(){
    	return resource;
    }
    //根据省市列表设置按钮
    public void  setSources(List sources,int index){
    	resource=sources;
    	// Each entry must be a ComEntity; its name becomes the button text and its id the tag, and
    	// the button already at index i is reused when one exists.
    	for(int i=0;i<sources.size();i++){
			if(list.size()<=i){
				Button btn=new Button(this.getContext());
				LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				list.add(btn);
				this.addView(btn);
	    	}
	    	Button button=list.get(i);
	    	ComEntity entity=(ComEntity) sources.get(i);
	    	button.setText(entity.getName());
	    	button.setTag(entity.getId());
    	}
    	if(list.size()>sources.size()){
    		// The surplus buttons leave the layout as well as list.
    		List<Button> tmp=list.subList(sources.size(), list.size());
    		for(Button b:tmp)
    			this.removeView(b);
    		list.removeAll(tmp);
    	}
    	this.postInvalidate();
    }
}
