/*
 * List adapter that shows one image per row, loading each URL in listPic through its own
 * ImageLoader. The list is kept by reference, so callers change it and call notifyDataSetChanged.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.hssuper.R;
import com.example.hssuper.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 首页活动列表：每行只显示活动图片
 */
public class ActivityAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> listPic;
	private ImageLoader imageLoader = new ImageLoader();

	public ActivityAdapter(Context context, ArrayList<String> listPic) {
		this.context = context;
		this.listPic = listPic;
	}

	@Override
	public int getCount() {
		return listPic.size();
	}

	@Override
	public Object getItem(int position) {
		return listPic.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_image, null);
		}
		// Looked up on every call, for new and recycled rows alike, since no holder caches it; the
		// loader then sets this position's picture on the row.
		image = (ImageView) convertView.findViewById(R.id.itemImage);
		imageLoader.DisplayImage(listPic.get(position), image);
		return convertView;
	}
}
