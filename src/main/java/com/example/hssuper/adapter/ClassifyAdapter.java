/*
 * Each row is one first-level store category, showing its name and a nested GridView of its
 * subcategories. getView builds a fresh grid adapter on every bind and attaches a listener that
 * records the row position, so a grid tap knows both the row and the cell. A tap shows a toast
 * naming the category and subcategory, then starts CVSActivity with the row's store type id and
 * the tapped subcategory's picture value.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hssuper.R;
import com.example.hssuper.activity.CVSActivity;
import com.example.hssuper.entity.StoreFirstCategoryView;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MyToast;

import java.util.ArrayList;

public class ClassifyAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<StoreFirstCategoryView> storeFirstClassifys = null;

	private ImageLoader imageLoader = new ImageLoader();
	/**
	 * Holds only the adapter created by the most recent getView call.
	 */
	private ClassifyGridAdapter gridAdapter = null;

	public ClassifyAdapter(Context context,
			ArrayList<StoreFirstCategoryView> storeFirstClassifys) {
		this.context = context;
		this.storeFirstClassifys = storeFirstClassifys;
	}

	@Override
	public int getCount() {

		return this.storeFirstClassifys.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_classify, null);

			viewHolder.textShopName = (TextView) convertView
					.findViewById(R.id.text_shop_name);
			viewHolder.gridViewClassify = (GridView) convertView
					.findViewById(R.id.gridview_classify);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (storeFirstClassifys != null) {
			viewHolder.textShopName
					.setText(storeFirstClassifys.get(position).getName());
			// A new adapter is built on every bind, so a recycled row always shows the
			// subcategories for its current position.
			gridAdapter = new ClassifyGridAdapter(context,
					storeFirstClassifys.get(position).getCategoryList());
			viewHolder.gridViewClassify.setAdapter(gridAdapter);
		}

		// The new listener replaces the one left from the view's earlier position, so a tap on a
		// recycled row opens the right category.
		GridViewListener listener = new GridViewListener(viewHolder, position);
		viewHolder.gridViewClassify.setOnItemClickListener(listener);
		return convertView;
	}

	class GridViewListener implements AdapterView.OnItemClickListener {

		private ClassifyAdapter.ViewHolder viewHolder;
		/**
		 * Outer row index, captured when the row is bound.
		 */
		private int categoryPosition;

		public GridViewListener(ClassifyAdapter.ViewHolder viewHolder,
				int position) {
			this.viewHolder = viewHolder;
			this.categoryPosition = position;

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position is the index inside the grid, and categoryPosition is the outer category row.
			MyToast.showToast(
					context,
					"点击"
							+ storeFirstClassifys.get(categoryPosition).getName()
							+ storeFirstClassifys.get(categoryPosition)
									.getCategoryList().get(position)
									.getCategoryName(), Toast.LENGTH_LONG);
			Intent intent = new Intent(context, CVSActivity.class);
			// Example: a tap on row 2, cell 3 sends row 2's storeTypeId and the categoryPic of its
			// fourth subcategory.
			intent.putExtra("shopTypeId", storeFirstClassifys.get(categoryPosition)
					.getStoreTypeId());
			// The shopTypePid extra carries the subcategory's getCategoryPic value.
			intent.putExtra("shopTypePid",
					storeFirstClassifys.get(categoryPosition).getCategoryList()
							.get(position).getCategoryPic());
			context.startActivity(intent);
		}
	}

	/**
	 * Cached on each row through setTag, so findViewById runs only when a row is inflated.
	 */
	final class ViewHolder {
		TextView textShopName;
		GridView gridViewClassify;
	}

}
