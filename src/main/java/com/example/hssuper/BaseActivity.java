/*
 * Base for the app's screens. Each subclass gets a loading dialog created in onCreate, plus
 * helpers that start another activity with no extras, with a "data" string extra, or for a result.
 */
package com.example.hssuper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.hssuper.myDialog.LoadingDialog;

public class BaseActivity extends FragmentActivity {

	/**
	 * Created in onCreate, so subclasses can use it only after calling super.onCreate.
	 */
	public LoadingDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
	}

	/**
	 * 该方法主要用于开始一个activity
	 * @param classz activity类
	 * @param isFinish 是否结束自己
	 */
	public void showActivity(Class<?> classz, boolean isFinish) {
		startActivity(new Intent(this, classz));
		if (isFinish) {
			finish();
		}
	}

	/**
	 * 该方法主要用于开始一个activity
	 * @param classz activity类
	 * @param data 传递的数据
	 */
	public void showActivity(Class<?> classz, String data) {
		Intent it = new Intent(this, classz);
		// The receiving activity reads this value under the key "data".
		it.putExtra("data", data);
		startActivity(it);
	}

	public void showActivityResult(Class<?> classz, int requestCode) {
		startActivityForResult(new Intent(this, classz), requestCode);
	}

	/** 标题栏返回按钮 */
	public void onBackClick(View view) {
		finish();
	}
}
