/*
 * Chooses a storage root path: the external storage when it is mounted, otherwise the app's own
 * files directory.
 */
package com.example.hssuper.utils;

import android.content.Context;
import android.os.Environment;

/**
 * 存储信息
 */
public class MemoryAllMsgTool {

	// 有SD卡用SD卡根目录，否则用应用的files目录
	public static String getStoragePath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return context.getFilesDir().getPath();
	}
}
