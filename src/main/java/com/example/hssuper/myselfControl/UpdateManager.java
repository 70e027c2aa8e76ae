/*
 * Runs an app update in three steps. checkUpdate asks the user, showDownloadDialog shows a
 * progress dialog and starts a background thread, and download streams the package into a cache
 * file. Back on the main thread, the result is then installed or reported as a failure. type 1
 * makes refusing, cancelling or failing finish the calling Activity, while other types just close
 * the dialog. cancelUpdate and failed are volatile because the dialog's button writes them on the
 * UI thread while the download thread reads them.
 */
package com.example.hssuper.myselfControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.hssuper.R;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.utils.MyToast;

/**
 * 版本更新：提示、下载安装包、安装
 */
public class UpdateManager {

	/** 1 启动时强制更新，取消则退出；2 设置中检查更新，可稍后 */
	private int type;
	private Context mContext;
	private ProgressBar mProgress;
	private AlertDialog downloadDialog;
	/**
	 * Set by the cancel button or on error; the read loop stops before its next chunk.
	 */
	private volatile boolean cancelUpdate = false;
	private volatile boolean failed = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, int type) {
		this.mContext = context;
		this.type = type;
	}

	public void checkUpdate() {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info).setCancelable(false)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				})
				.setNegativeButton(type == 1 ? R.string.soft_update_cancel : R.string.soft_update_later,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (type == 1) {
									((Activity) mContext).finish();
								}
							}
						}).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title).setView(v)
				.setCancelable(false)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
						if (type == 1) {
							((Activity) mContext).finish();
						}
					}
				}).show();
		new Thread() {
			@Override
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		// Uses internal cache when no external cache dir exists; the file name is fixed, so each
		// download overwrites the previous one.
		final File apk = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir()
				: mContext.getCacheDir(), "hssuper.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(SpGetSet.getDownloadURL()).openConnection();
			// getContentLength returns -1 when the server sends no length, which keeps progress at
			// 0 throughout.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int count = 0;
			int n;
			while (!cancelUpdate && (n = is.read(buf)) > 0) {
				fos.write(buf, 0, n);
				count += n;
				// Percent done, e.g. 1,000,000 of 4,000,000 bytes gives 25.
				final int progress = length > 0 ? count * 100 / length : 0;
				// Views can only be touched on the main thread, so each chunk posts its progress
				// there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Setting cancelUpdate as well keeps the install branch from running.
			cancelUpdate = true;
			failed = true;
		}
		// Runs after success, cancel or failure; after a cancel neither branch runs, so the
		// partial file is left in cache.
		handler.post(new Runnable() {
			@Override
			public void run() {
				downloadDialog.dismiss();
				if (failed) {
					// 下载失败：强制更新时同取消一样退出，设置中的检查留在原处
					MyToast.showToast(mContext, "下载失败！", Toast.LENGTH_SHORT);
					if (type == 1) {
						((Activity) mContext).finish();
					}
				} else if (!cancelUpdate) {
					installApk(apk);
				}
			}
		});
	}

	private void installApk(File apk) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the install start from a non-Activity Context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
