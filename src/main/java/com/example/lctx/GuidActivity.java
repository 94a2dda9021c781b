/*
 * Shows a splash screen that prepares stored state and then moves on. onCreate records a default
 * photo save directory in the "share" preferences when none is set. Each onResume copies the saved
 * city into MyApplication.curInfo and starts LoadMain. LoadMain loads the history image list,
 * waits three seconds, then opens MainActivity or WelcomeActivity through loadresult. onDestroy
 * recycles the guide image's bitmap.
 */
package com.example.lctx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.example.lctx.widget.PoiEntity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class GuidActivity extends Activity {
	Intent second;
	SharedPreferences sharepre;

	PoiEntity entity;
	ImageView guidImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guid);
		/**
    	 * 设置修改个人资料的图片存放路径
    	 */
		sharepre=getSharedPreferences("share", MODE_PRIVATE);
		guidImageView=(ImageView) findViewById(R.id.guidimage);

    	SharedPreferences.Editor editor = null;
    	File filePath = null;
    	// 判断裁剪之后图片的存储路径是否设置，没有则设置默认路径
    	if (sharepre.getString("photoSavePath", "").equals("")) {
    		String savePath = "";
    		// 建立默认的图片存储文件（ClipHeadPhoto/cache/）
    		if (Environment.getExternalStorageState().equals(
    				Environment.MEDIA_MOUNTED)) {
    			savePath = Environment.getExternalStorageDirectory().getAbsolutePath();// 存在SD卡
    		} else {
    			savePath = getFilesDir().getAbsolutePath();// 不存在SD就存储在手机上
    		}
    		filePath = new File(savePath, "ClipHeadPhoto/cache/");
    		if (!filePath.exists()) {
    			filePath.mkdirs();
    		}
    		// 记录默认的图片存储路径
    		editor = sharepre.edit();
    		String picSavePath = filePath.getAbsolutePath();
    		// File.getAbsolutePath gives no trailing separator, so "/" is appended here. For
    		// example, .../ClipHeadPhoto/cache becomes .../ClipHeadPhoto/cache/.
    		if (picSavePath.lastIndexOf("/") != picSavePath.length() - 1) {
    			picSavePath = picSavePath + "/";
    		}

    		editor.putString("photoSavePath", picSavePath);
    		editor.commit();
    	}
		
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        getshare();
        // Each resume reloads the city into curInfo and starts a new LoadMain thread.
        LoadMain loadMain=new LoadMain();
        loadMain.start();
    }
	
	@Override
    protected void onStop() {
        super.onStop();
    }
	
	@Override
    protected void onDestroy() {
		// Assumes the guide image holds a BitmapDrawable. The isRecycled check keeps the bitmap
		// from being recycled twice.
		BitmapDrawable bitmapDrawable=(BitmapDrawable)guidImageView.getDrawable();
		if(!bitmapDrawable.getBitmap().isRecycled()){
			bitmapDrawable.getBitmap().recycle();
		}
		System.gc();
        super.onDestroy();
    }
	
	public void getshare(){
		entity=new PoiEntity();
		entity.setId(sharepre.getString("cityid", "152"));
		entity.setName(sharepre.getString("city", "郑州市"));
		// Coordinates are stored as strings. A missing value defaults to "0" and parses to 0.0,
		// with latitude going into X and longitude into Y. A non-numeric stored string makes
		// parseDouble throw.
		entity.setX(Double.parseDouble(sharepre.getString("latitude", "0")));
		entity.setY(Double.parseDouble(sharepre.getString("longitude", "0")));
		entity.setProvinceid(sharepre.getString("proid", "152"));
		((MyApplication)getApplication()).curInfo=entity;
	}
	
	protected void loadresult(){
		
		// When the "used" flag is set the next screen is MainActivity, otherwise WelcomeActivity.
		// finish then removes the splash from the back stack.
		if(sharepre.getBoolean("used", false)){
			second=new Intent(GuidActivity.this, MainActivity.class);
		}else{
			second=new Intent(GuidActivity.this, WelcomeActivity.class);
		}
		startActivity(second);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
		finish();
	}
	
	class LoadMain extends Thread{
		public void run(){
			MyApplication application=(MyApplication) getApplication();
			try {
				// A missing entry defaults to an empty array. Malformed JSON is swallowed and
				// leaves historyImgs as it was.
				application.historyImgs=new JSONArray(sharepre.getString("historyimgs", "[]"));
			} catch (JSONException e2) {
			}
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Navigation is posted to the UI thread, because loadresult calls startActivity and
			// finish.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					loadresult();
				}
			});
		}
	}

}
