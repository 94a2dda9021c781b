/*
 * Copies the bundled asset IPROVINCE.json to lctx-province.json at the root of external storage
 * when run as a thread, and does nothing when that storage is not mounted. Any earlier copy is
 * deleted and recreated first, so each run writes a fresh file, and I/O failures are only printed.
 */
package com.example.lctx.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 城市默认信息处理
 * 
 */
public class CityHandler extends Thread {
	Context context;
	Parameter parameter;

	public CityHandler(Context context, Parameter parameter) {
		this.context = context;
		this.parameter = parameter;
	}

	@Override
	public void run() {
		Log.v("step", "城市处理线程执行");

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdcard = Environment.getExternalStorageDirectory();
			File citys = new File(sdcard, "lctx-province.json");
			if (citys.exists()) {
				citys.delete();
			}
			try {
				citys.createNewFile();
				BufferedWriter writer = new BufferedWriter(new FileWriter(citys));
				// 只读的方式读取资产文件
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(context.getAssets().open(
								"IPROVINCE.json"), "UTF-8"));
				String line;
				// readLine strips line endings and none are written back, so the copy holds the
				// asset's lines joined into one.
				while ((line = reader.readLine()) != null) {
					writer.write(line);
				}
				reader.close();
				writer.flush();
				writer.close();
			} catch (IOException e) {

				e.printStackTrace();
			}

		}

		super.run();

	}
}
