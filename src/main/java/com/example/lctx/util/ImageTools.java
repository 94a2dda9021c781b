/*
 * Writes bitmaps as PNG files to external storage and decodes image files into bitmaps scaled down
 * toward a target size. Each save method first checks that external storage is mounted and skips
 * the write otherwise. On an exception during a save, the partly written file is deleted and the
 * error printed.
 */
package com.example.lctx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * 压缩图片
 * 
 */
public final class ImageTools {
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path,
			String photoName) {
		// If photoBitmap is null the file is still opened and left empty; PNG ignores the quality
		// value 100.
		if (checkSDCardAvailable()) {
			File photoFile = new File(path, photoName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (Exception e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 生成图片保存路径, 并且图片的生成也在该方法中
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path) {
		if (checkSDCardAvailable()) {
			File photoFile = new File(path);
			FileOutputStream fileOutputStream = null;
			try {
				// Here path is the full file path, and any old file is deleted and recreated
				// before writing.
				if (photoFile.exists()) {
					photoFile.delete();
				}
				photoFile.createNewFile();
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (Exception e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 对外界开放的统一方法 用以检查是否有SD卡
	 * 
	 * @return 有，则返回true;否则返回false
	 */
	public static boolean checkSDCardAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 返回一个压缩后的 Bitmap 对象
	 * 
	 * @param url
	 *            图片路径
	 * @param width
	 *            目标宽度
	 * @param height
	 *            目标高度
	 * @return 返回bitmap 或 null
	 */
	public static final Bitmap convertToBitmap(String url, int width, int height) {
		Bitmap bitmap;
		try {
			// 创建解析图片的配置对象
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// 设置true只是解析图片的长宽
			opt.inJustDecodeBounds = true;
			// 设置位图颜色显示优化方式
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// 生成位图
			BitmapFactory.decodeFile(url, opt);
			// 获取到这个图片的原始宽度和高度
			int pWidth = opt.outWidth;
			int pHeight = opt.outHeight;
			float scaleWidth = 0.f;
			float scaleHeight = 0.f;
			// 如果超出规定大小，则缩小至规定尺寸
			if (pWidth > width || pHeight > height) {
				scaleWidth = (float) pWidth / width;
				scaleHeight = (float) pHeight / height;
			}
			opt.inJustDecodeBounds = false;// 这里一定要将其设置回false，因为之前我们将其设置成了true
			float scale = Math.max(scaleWidth, scaleHeight);
			// The cast truncates, so a ratio of 1.9 gives 1 and the result can stay larger than
			// the target.
			opt.inSampleSize = (int) scale;
			final WeakReference<Bitmap> temp = new WeakReference<Bitmap>(
					BitmapFactory.decodeFile(url, opt));
			Bitmap decoded = temp.get();
			// Copies the decoded bitmap at its own size; if decoding failed, the null result makes
			// this throw, and the catch turns that into a null return.
			bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(),
					decoded.getHeight(), null, true);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
}
