/*
 * Feeds up to six product-spec price records to a strip of cards, inflating item_today1 and
 * caching its views in a ViewHolder. Each card passes its image view through BitmapCut and loads
 * the picture with the adapter's single ImageLoader. It then shows either a sold-out label, or the
 * original price struck through, the promotional price and a discount figure computed from the
 * two.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.ProductSpecPriceView;
import com.example.hssuper.utils.BitmapCut;
import com.example.hssuper.utils.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 今日特价adapter
 *
 */
public class HorizontalAdapter extends BaseAdapter {
	
	private ArrayList<ProductSpecPriceView> listToday = null;
	private Context context = null;
	/**
	 * One loader instance serves every card in this adapter.
	 */
	private ImageLoader imageLoader = new ImageLoader();
	
	public HorizontalAdapter(Context context,ArrayList<ProductSpecPriceView> listToday) {

		this.context = context;		
		this.listToday = listToday;		
	}
	
	@Override
	public int getCount() {	
        // The strip is capped at six cards; with 9 records, only positions 0 to 5 are bound.
        return listToday.size()<=6 ? listToday.size(): 6;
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
			view = LayoutInflater.from(context).inflate(R.layout.item_today1, null);
			holder.discount = (TextView)view.findViewById(R.id.text_discount);
			holder.shopName = (TextView)view.findViewById(R.id.text_name);
			holder.oldPrice = (TextView)view.findViewById(R.id.text_old_price);
			holder.price = (TextView)view.findViewById(R.id.text_price);
			holder.shopImage = (ImageView)view.findViewById(R.id.image_shop);		
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Because getCount caps at six, position is always below listToday.size() here.
		if (listToday!=null&&listToday.size()>0) {
			holder.shopImage = (ImageView) BitmapCut.setImageViewHeight(holder.shopImage, holder.shopImage,21,10);
			imageLoader.DisplayImage(listToday.get(position).getPicAddr(),holder.shopImage);			
			if(listToday.get(position).getProductView()!=null){
				holder.shopName.setText(listToday.get(position).getProductView().getName());						
				if(listToday.get(position).getProductView().getProprice()!=null){
					// A promotional price of -1 marks the item as sold out. compareTo ignores
					// scale, so -1 and -1.00 both match, where equals would not.
					if(listToday.get(position).getProductView().getProprice().compareTo(new BigDecimal(-1))==0){
						//已售罄							
						holder.oldPrice.setVisibility(View.INVISIBLE);
						holder.discount.setVisibility(View.INVISIBLE);
						holder.price.setText("已售罄");
					}else{							
						holder.oldPrice.setVisibility(View.VISIBLE);
						holder.discount.setVisibility(View.VISIBLE);
						holder.oldPrice.setText(listToday.get(position).getProductView().getPrice()+"元");
						// setFlags replaces all paint flags, so strike-through and anti-alias are
						// set together. A recycled card coming back from the sold-out branch gets
						// its views made visible again above.
						holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
						holder.price.setText(listToday.get(position).getProductView().getProprice()+"元");
						// The ratio is cut to two decimals, times ten, then cut to one decimal.
						// For 7.50 over 10: 0.75, then 7.50, then 7.5折. For 6.66 over 9.99: 0.66,
						// then 6.60, then 6.6折. The original price must be non-null and non-zero
						// for the divide.
						holder.discount.setText(listToday.get(position).getProductView().getProprice().divide(listToday.get(position).getProductView().getPrice(), 2, BigDecimal.ROUND_DOWN).multiply(new BigDecimal(10)).setScale(1, BigDecimal.ROUND_DOWN)+"折");
					}
				}
			}
		}
		return view;
	}
	
	final class ViewHolder {		
		TextView discount;
		TextView shopName;
		TextView oldPrice;
		TextView price;	
		ImageView shopImage;
	}
}
