/*
 * Supplies grid cells for StoreCategory items, each showing the category picture through one
 * shared ImageLoader and the category name. Cells are reused when the grid passes one back, but
 * both views are looked up again on every bind.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.StoreCategory;
import com.example.hssuper.utils.ImageLoader;

import java.util.List;

/**
 * 分类页一个一级分类下的子分类格子：图标和名称
 */
public class ClassifyGridAdapter extends BaseAdapter {
	private Context context;
	private List<StoreCategory> list;
	/**
	 * One loader per adapter, reused by every cell.
	 */
	private ImageLoader imageLoader = new ImageLoader();

	public ClassifyGridAdapter(Context context, List<StoreCategory> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid requests no cells and getItem is never reached.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_classify, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image_icon);
		TextView text = (TextView) convertView.findViewById(R.id.text_classify_name);
		// Image and name are set on every bind, overwriting whatever a reused cell showed.
		imageLoader.DisplayImage(list.get(position).getCategoryPic(), image);
		text.setText(list.get(position).getCategoryName());
		return convertView;
	}
}
