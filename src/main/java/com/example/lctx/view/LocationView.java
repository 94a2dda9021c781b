/*
 * Draws a price marker: a pin bitmap scaled to the width of the price text, with the text drawn
 * over its middle. The bitmap and paint are static and created once. The matrix, sizes and text
 * width are static too and are rewritten by each construction with a non-empty money, so every
 * instance measures and draws with the values of the last such one.
 */
package com.example.lctx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.example.lctx.R;

public class LocationView extends View {
	static Bitmap bitmap;
	static int mWidth,mHeight;
	static Paint paint;
	static Matrix matrix;
	//文字的宽度和高度
	static float textlength=0;
	static float textHeight=0;
	String price="";
	public LocationView(Context context,String money) {
		super(context);
		// price starts empty, so this block runs whenever money is not empty.
		if(money.length()!=price.length()){

			if(bitmap==null)
			bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.map_location3);
			if(paint==null){
				paint=new Paint();
				paint.setAntiAlias(true);
				paint.setColor(getResources().getColor(android.R.color.black));
				paint.setTextSize(15);
			}
			matrix=new Matrix();
			textlength=paint.measureText("￥"+money);
			Paint.FontMetrics fm=paint.getFontMetrics();
			textHeight=fm.bottom-fm.top;
			//控件宽度比缩放后的图片多留两个像素
			int distance=2;
			// Both axes get the same factor, so the image width becomes the text width plus 16 and
			// its aspect ratio is kept. With text 44 wide on a 100 by 120 bitmap, the image is 60
			// wide and the view 62 by 74.
			matrix.setScale((textlength+16)/bitmap.getWidth(), (textlength+16)/bitmap.getWidth());
			mWidth=(int) (textlength+16+distance);
			mHeight=(int)(mWidth*(bitmap.getHeight()*1.0f/bitmap.getWidth()));
			price=money;	
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		setMeasuredDimension(mWidth, mHeight);
	}
	@Override
	protected void onDraw(Canvas canvas){
		canvas.drawBitmap(bitmap, matrix, paint);
		Log.v("step","输出坐标"+mWidth+","+textlength+","+mHeight+","+textHeight);
		canvas.drawText("￥"+price, mWidth/2.0f-textlength/2, mHeight/2.0f-2, paint);
	}
}
