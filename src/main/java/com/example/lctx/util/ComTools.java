/*
 * Caches banner bitmaps in a static map keyed by their index in a JSON array, then writes them to
 * a resource directory on a background thread and reads them back. addBitmap must come before
 * startSave, which builds each file name from the "image" URL at that index and hands it to
 * saveBitmap. Files hold a serialized byte array of PNG data, not a plain PNG, so they load
 * through getBitmap, which reads the same wrapping.
 */
package com.example.lctx.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
public class ComTools {
	/**
	 * Pending bitmaps by array position; a later addBitmap with the same position replaces the
	 * earlier one, and nothing here removes entries.
	 */
	static Map<Integer, Bitmap> map = new HashMap<Integer, Bitmap>();
	/**
	 * Context from the most recent addBitmap call, used for every save.
	 */
	static Context mCxt;

	public static void addBitmap(Bitmap mBitmap, int oriPos, Context cxt) {
		map.put(oriPos, mBitmap);
		mCxt = cxt;
	}

	public static void startSave(final JSONArray array, final String RESOURCES_PATH) {
		// for（）遍历存储

		new Thread() {
			@Override
			public void run() {
				Log.v("step", "输出map详情" + map);
				Set<Map.Entry<Integer, Bitmap>> set = map.entrySet();
				Iterator<Map.Entry<Integer, Bitmap>> iterator = set.iterator();

				while (iterator.hasNext()) {
					Map.Entry<Integer, Bitmap> entry = iterator.next();

					try {
						String url = array.getJSONObject(entry.getKey())
								.getString("image");

						// For key 2 and a URL ending in /pic.jpg the name becomes banner2_pic.jpg.
						String name = "banner"
								+ String.valueOf(entry.getKey())
								+ "_"
								+ url.substring(url
										.lastIndexOf("/") + 1);
						name = name.trim();
						saveBitmap(entry.getValue(), name, mCxt, RESOURCES_PATH);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

	}
	/**
	 * Directory listing taken on the first saveBitmap call only and kept for later calls.
	 */
	static String[] historynames;
	public static void saveBitmap(Bitmap mBitmap, String imgURL, Context cxt, String RESOURCES_PATH) {
		File dir = new File(RESOURCES_PATH);
		if (historynames == null) {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			historynames = dir.list();
		}

		String imgName = imgURL
				.substring(imgURL.lastIndexOf("/") + 1);
		if (historynames != null) {
			for (String item : historynames) {
				// Names of 12 characters or fewer are skipped, and an exact match means the file
				// is already saved, so the method returns without writing. For names built by
				// startSave the first six characters are always banner, so any other listed name
				// starting that way is passed to deleteFile.
				if (item != null && item.length() > 12) {
					// 判断是否文件一致
					if (item.equals(imgName)) {
						return;
					} else {
						String tempName = item.substring(0, 6);
						String saveTemp = imgName.substring(0, 6);
						// 判断是前面相同
						if (tempName.equals(saveTemp)) {
							cxt.deleteFile(item);
						}
					}
				}
			}
		}

		File f = new File(dir, imgName);
		if (f.exists()) {
			f.delete();
		}
		try {
			f.createNewFile();
			f.setWritable(true, true);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bitMapbytes = baos.toByteArray();

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(f);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(bitMapbytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Bitmap getBitmap(String imgurl, Context cxt, String RESOURCES_PATH) {
		String bitmapName = imgurl.substring(imgurl.lastIndexOf("/") + 1)
				.trim();
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		// Path and name are joined with no separator, so RESOURCES_PATH must end with one to reach
		// the file saveBitmap wrote through new File(dir, name).
		File fh = new File(RESOURCES_PATH + bitmapName);

		try {
			fis = new FileInputStream(fh);
			ois = new ObjectInputStream(fis);
			byte[] bitMapbytes = (byte[]) ois.readObject();
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitMapbytes, 0,
					bitMapbytes.length);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached when the file is missing or cannot be read or decoded; the exception is printed
		// and null returned.
		return null;
	}
}
