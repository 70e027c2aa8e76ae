package com.example.hssuper;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.example.hssuper.myDialog.LoadingDialog;

public class BaseFragment extends Fragment{

	public LoadingDialog loadingDialog=null;

	/**
	 * 滚动位置变化时调用，默认不做处理
	 * @param l 当前横坐标
	 * @param t 当前纵坐标
	 * @param oldl 上一次横坐标
	 * @param oldt 上一次纵坐标
	 */
	protected void onScrollChanged (int l, int t, int oldl, int oldt){
		
	}
	
	/**
	 * 该方法主要用于开始一个activity
	 * @param classz activity类
	 * @param isFinish 是否结束自己
	 */
	public void showActivity(Class<?> classz, boolean isFinish){
		startActivity(new Intent(getActivity(), classz));
		if (isFinish) {
			getActivity().finish();
		}
	}

	/**
	 * 该方法主要用于开始一个activity
	 * @param classz activity类
	 * @param data 传递的数据
	 */
	public void showActivity(Class<?> classz, String data){
		Intent it=new Intent(getActivity(), classz);
		it.putExtra("data", data);
		startActivity(it);

	}

	/**
	 * 该方法主要用于开始一个activity
	 * @param classz activity类
	 * @param data 传递的数据
	 */
	public void showActivity(Class<?> classz, int data){
		Intent it=new Intent(getActivity(), classz);
		it.putExtra("data", data);
		startActivity(it);

	}

	public void showActivityResult(Class<?> classz,int requestCode){
		Intent it=new Intent(getActivity(), classz);
		startActivityForResult(it, requestCode);
	}


}
