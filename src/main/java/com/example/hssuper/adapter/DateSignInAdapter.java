/*
 * Lays out sign-in days in a grid. The first start cells are blank placeholders, and each later
 * cell shows a day number whose look depends on the matching string in the list. The count is the
 * list size plus start, so cell position p maps to list index p - start.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.example.hssuper.R;

import java.util.ArrayList;

/**
 * 签到日期列表adapter
 * 
 */
public class DateSignInAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<String> list = null; // 数据
	private int start=0;
	public DateSignInAdapter(Context context,ArrayList<String> listDate,int start) {
		super();
		this.context = context;
		list = listDate;
		// With a start of 3, cells 0 to 2 are blank and cell 3 shows day 1 from list index 0.
		this.start=start;
	}

	@Override
	public int getCount() {
			return list.size()+start;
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
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();		
			view = LayoutInflater.from(context).inflate(R.layout.gridview_date, null);
			holder.btnDate = (Button)view.findViewById(R.id.btn_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Visibility is set on every call because a recycled button may come from either a blank
		// cell or a day cell.
		if (position<start) {
			holder.btnDate.setVisibility(View.INVISIBLE);
		} else {
			holder.btnDate.setVisibility(View.VISIBLE);
		}
		if (list!=null) {			
			if(position>=start){
				// Only "1" gets the highlighted background and white text; "0" and any other
				// string share the gray look.
				if("0".equals(list.get(position-start))){
					holder.btnDate.setBackgroundResource(R.drawable.sign_gray);
					holder.btnDate.setTextColor(context.getResources().getColor(R.color.deep_gray));
				}else if("1".equals(list.get(position-start))){
					holder.btnDate.setBackgroundResource(R.drawable.sign_current);
					holder.btnDate.setTextColor(context.getResources().getColor(R.color.white));
				}else{
					holder.btnDate.setTextColor(context.getResources().getColor(R.color.deep_gray));
					holder.btnDate.setBackgroundResource(R.drawable.sign_gray);
				}
				// Day numbers are one-based, so position start+4 shows 5.
				holder.btnDate.setText(""+(position-start+1));
			}		
		}
		return view;
	}
	
	final class ViewHolder {
		Button btnDate;
	}
}
