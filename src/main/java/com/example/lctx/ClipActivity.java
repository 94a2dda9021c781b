/*
 * Loads the image file named by the "path" extra by passing it and the screen width and height to
 * ImageTools.convertToBitmap, then shows it. On clip it cuts the largest centred square, writes it
 * as accountid.png under the photoSavePath preference, and returns that path with RESULT_OK. If
 * the image cannot be read, it toasts and finishes at once.
 */
package com.example.lctx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.lctx.util.ImageTools;

/**
 * 裁剪头像: shows the picture at "path", clips its centre square and saves it as the avatar of
 * "accountid" under photoSavePath.
 */
public class ClipActivity extends Activity {
	Bitmap bitmap;
	String accountid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_layout);
		accountid = getIntent().getStringExtra("accountid");
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		bitmap = ImageTools.convertToBitmap(getIntent().getStringExtra("path"), width, height);
		// Returning right after finish keeps onCreate from showing a null bitmap, and clip relies
		// on bitmap being set.
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.clip_image)).setImageBitmap(bitmap);
	}

	public void clip(View v) {
		// Example: an 800x600 bitmap gives size 600 and a crop starting at x=100, y=0, which is
		// the middle 600x600 square.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		// The file name is appended straight to the stored prefix, so that prefix must end in a
		// path separator.
		String path = getSharedPreferences("share", MODE_PRIVATE).getString("photoSavePath", "")
				+ accountid + ".png";
		ImageTools.savePhotoToSDCard(square, path);
		Intent data = new Intent();
		data.putExtra("path", path);
		setResult(RESULT_OK, data);
		finish();
	}

	public void exit(View v) {
		finish();
	}
}
