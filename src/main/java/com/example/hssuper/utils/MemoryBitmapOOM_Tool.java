/*
 * Writes a bitmap as a JPEG to a given path, lowering the quality until the output fits a size
 * limit, and exposes the external storage root.
 */
package com.example.hssuper.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

/**
 * 图片压缩保存
 */
public class MemoryBitmapOOM_Tool {

	/**
	 * 把图片压成不超过maxKb的JPEG写到path，返回path；写失败返回null
	 */
	public static String compressBitmap(Context context, Bitmap bitmap, String path, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 10 per pass and stops at 10 even if the image is still too big. Size is
		// counted in whole KB, so 103,000 bytes is 100 KB and passes when maxKb is 100.
		while (baos.size() / 1024 > maxKb && quality > 10) {
			quality -= 10;
			// Clears the last attempt so that only the final JPEG gets written.
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		File file = new File(path);
		// Parent folders are made first. A failure there shows up as the IOException below.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			baos.writeTo(fos);
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// SD卡根目录
	public static String GetRootPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
