/*
 * Binds a list of OrationComment objects to rows of the item_comment layout, showing each
 * commenter's photo, nickname, content and formatted creation time. getCount reports the list
 * size. getView either inflates a new row and caches its four child views in a ViewHolder stored
 * as the row's tag, or reuses a recycled row through that tag. The list is kept by reference, so
 * the caller's later changes to it appear when rows are next bound.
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
import com.example.hssuper.entity.OrationComment;
import com.example.hssuper.utils.DateUtil;
import com.example.hssuper.utils.ImageLoader;

import java.util.ArrayList;

public class NewsAllCommentAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<OrationComment> listComment = null;
	/**
	 * One loader, built with the "ROUND" argument, serves the head image of every row.
	 */
	private ImageLoader imageLoader = new ImageLoader("ROUND");

	public NewsAllCommentAdapter(Context c, ArrayList<OrationComment> list) {
		this.context = c;
		listComment = list;
	}

	public int getCount() {
		return listComment.size();
	}

	/**
	 * Returns null for every position, so a comment cannot be fetched through the adapter.
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0, so ids do not tell comments apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Without a recycled row the child views are looked up, once for each inflated row.
		if (null == convertView) {
			holder = new ViewHolder();

			// With a null root, the layout's root layout attributes are not resolved against the
			// parent.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment, null);

			holder.textName = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.textTime = (TextView) convertView
					.findViewById(R.id.text_time);
			holder.textContent = (TextView) convertView
					.findViewById(R.id.text_content);

			holder.imageHead = (ImageView) convertView
					.findViewById(R.id.image_head);
			
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder set above, so no lookup is repeated.
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves a recycled row showing whatever it held before.
		if (listComment != null && listComment.get(position) != null) {
			// Resetting first clears any photo left on a recycled row by an earlier comment.
			holder.imageHead.setImageResource(R.drawable.default_img_x);

			// The URL is used only when the user exists and the URL is non-null and non-empty.
			if (listComment.get(position).getUser() != null
					&& listComment.get(position).getUser().getPhotoUrl() != null
					&& listComment.get(position).getUser().getPhotoUrl()
							.length() > 0) {
				imageLoader.DisplayImage(listComment.get(position).getUser()
						.getPhotoUrl(), holder.imageHead);
			} else {
				holder.imageHead.setImageResource(R.drawable.default_img_x);
			}

			holder.textName.setText(listComment.get(position).getNickName());
			holder.textContent.setText(listComment.get(position).getContent());
			holder.textTime.setText(DateUtil.dateToStr(listComment
					.get(position).getCreateTime(), null));
		}

		return convertView;
	}

	final class ViewHolder {

		ImageView imageHead;
		TextView textName;
		TextView textTime;
		TextView textContent;

	}

}
