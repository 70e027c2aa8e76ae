/*
 * Shows up to seven product thumbnails in a grid, from one of two sources chosen by the
 * constructor: ProductView items for type 0 or OrderProdView items for type 1. getCount uses
 * whichever list was set, while getView picks the list by type. It loads the picture URL through
 * an ImageLoader built with the ROUND argument, or falls back to default_img_x.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.hssuper.R;
import com.example.hssuper.entity.OrderProdView;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.utils.ImageLoader;

import java.util.List;

/**
 * 我的订单列表adapter
 * 
 */
public class MyOrderGridAdapter extends BaseAdapter{
	
	private Context context=null;	
	private ImageLoader imageLoader = new ImageLoader("ROUND");
	private List<ProductView> list;
	private List<OrderProdView> orderList;
	/**
	 * The first constructor leaves type at 0, so its instances read list in getView; the second
	 * constructor should be given 1 to read orderList.
	 */
	private int type=0;
	public MyOrderGridAdapter(Context context,List<ProductView> list) {
		super(); 
		this.context = context;		
		this.list=list;
	}

	public MyOrderGridAdapter(Context context,List<OrderProdView> list,int type) {
		super(); 
		this.context = context;		
		this.orderList=list;
		this.type=type;
	}
	@Override
	public int getCount() {
		int count=0;
		if(list!=null){
			// Capped at seven: 10 products give 7 cells, 4 give 4.
			count =list.size()<7?list.size():7;
		}else{
			if(orderList!=null){
				count =orderList.size()<7?orderList.size():7;
			}
		}
		return count;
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
			view = LayoutInflater.from(context).inflate(R.layout.gridview_order, null);
			holder.imageIcon=(ImageView)view.findViewById(R.id.image_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Resetting to the placeholder before loading keeps a recycled cell from showing the
		// previous cell's picture while the new one loads.
		holder.imageIcon.setImageResource(R.drawable.default_img_x);
		// Any type other than 0 or 1 leaves the placeholder image.
		if(type==0){
			if(list.get(position)!=null&&list.get(position).getImgUrl()!=null){
				imageLoader.DisplayImage(list.get(position).getImgUrl(),holder.imageIcon);
			}else{
				holder.imageIcon.setImageResource(R.drawable.default_img_x);
			}
		}else if(type==1){
			if(orderList.get(position)!=null&&orderList.get(position).getImg()!=null){
				imageLoader.DisplayImage(orderList.get(position).getImg(),holder.imageIcon);
			}else{
				holder.imageIcon.setImageResource(R.drawable.default_img_x);
			}
		}
		

		return view;
	}
	
	final class ViewHolder {		
		ImageView imageIcon;
	}

}
