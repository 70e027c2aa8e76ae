/*
 * Renders a store's products and lets the user add or remove units of each, recording selections
 * in the shared ShopSelectSingle map, keyed by shopTypeId and then product id. Each click updates
 * that entry, moves the red-dot count of the product's top-level category in the caller's redDot
 * map, redraws this list and shopTypeAdapter, and passes the signed price change to the hosting
 * CVSActivity. getView reads the same shared map through getQuantity, so the count a sellable row
 * shows comes from the selection state, not from the row itself. The context must be a
 * CVSActivity, because clicks cast it to one.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.activity.CVSActivity;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.db.TemporaryData;
import com.example.hssuper.entity.CategoryView;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MySmallUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 店铺商品列表adapter：加减数量时更新已选商品（ShopSelectSingle）、左侧分类红点，购物车数量和总价由
 * CVSActivity.RefreshShopCartQuantity更新。个人收藏（取当前的CVSActivity.shopTypePid，为0）下的商品为类型1（左滑删除），
 * 其余为类型0（左滑收藏）。
 */
public class CommondityAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<ProductView> list = null;
	/**
	 * Top-level categories with their sub-category lists; getPid searches them to find the red-dot
	 * key.
	 */
	private ArrayList<CategoryView> groups = null;
	private ShopTypeAdapter shopTypeAdapter = null;
	/**
	 * Owned by the caller and changed in place here: top-level category id mapped to the number of
	 * selected units under it.
	 */
	private HashMap<Long, Integer> redDot = null;
	/**
	 * Outer key into the shared selection map; getQuantity and the click handler both read and
	 * write through this store type.
	 */
	private Long shopTypeId;
	/**
	 * One loader shared by all rows.
	 */
	private ImageLoader imageLoader = new ImageLoader("ROUND");

	public CommondityAdapter(Context context, ArrayList<ProductView> list, ArrayList<CategoryView> groups,
			ShopTypeAdapter shopTypeAdapter, HashMap<Long, Integer> redDot, Long shopTypeId, TextView textCount,
			int shopTypePid) {
		this.context = context;
		this.list = list;
		this.groups = groups;
		this.shopTypeAdapter = shopTypeAdapter;
		this.redDot = redDot;
		this.shopTypeId = shopTypeId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two types, so the list keeps separate recycle pools for favourites rows and category rows.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The type comes from the static CVSActivity.shopTypePid at call time, not from the product,
	 * so every row gets the same type while one category is shown.
	 */
	@Override
	public int getItemViewType(int position) {
		// 个人收藏为1（删除），分类商品为0（收藏）
		return CVSActivity.shopTypePid == 0 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row gets its views looked up once into a ViewHolder; a reused row takes the holder
		// back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_commodity, null);
			viewHolder.imageIcon = (ImageView) convertView.findViewById(R.id.image_comondity);
			viewHolder.imagePromotion = (ImageView) convertView.findViewById(R.id.image_promotion);
			viewHolder.textName = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.textUnit = (TextView) convertView.findViewById(R.id.text_unit);
			viewHolder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
			viewHolder.textOldPrice = (TextView) convertView.findViewById(R.id.text_old_price);
			viewHolder.imageAddFirst = (ImageView) convertView.findViewById(R.id.image_add_first);
			viewHolder.llAddSubtract = (LinearLayout) convertView.findViewById(R.id.ll_add_subtract);
			viewHolder.imageSubtract = (ImageView) convertView.findViewById(R.id.image_subtract);
			viewHolder.textCount = (TextView) convertView.findViewById(R.id.text_count);
			viewHolder.imageAdd = (ImageView) convertView.findViewById(R.id.image_add);
			viewHolder.llNoCommondity = (LinearLayout) convertView.findViewById(R.id.ll_no_commondity);
			viewHolder.textNoCommondity = (TextView) convertView.findViewById(R.id.text_no_commondity);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProductView productView = list.get(position);
		viewHolder.textName.setText(productView.getName());
		// The placeholder is set before loading, so a reused row does not keep the previous
		// product's picture while the new one loads.
		viewHolder.imageIcon.setImageResource(R.drawable.default_img_x);
		imageLoader.DisplayImage(productView.getImgUrl(), viewHolder.imageIcon);
		// With no measure the unit is blank; with a measure but no weight or value it is "/" plus
		// the measure; with all three it is the df2-formatted value, the weight, "/" and the
		// measure.
		if (productView.getSpecMeasure() == null) {
			viewHolder.textUnit.setText("");
		} else if (productView.getSpecWeight() == null || productView.getSpecVal() == null) {
			viewHolder.textUnit.setText("/" + productView.getSpecMeasure());
		} else {
			viewHolder.textUnit.setText(MySmallUtils.df2.format(productView.getSpecVal().doubleValue())
					+ productView.getSpecWeight() + "/" + productView.getSpecMeasure());
		}
		// Badge and old price are hidden first because the row may come from a promoted product;
		// only status 4 turns them back on.
		viewHolder.imagePromotion.setVisibility(View.GONE);
		viewHolder.textOldPrice.setVisibility(View.GONE);
		if (productView.getStatus() == 3 || productView.getStatus() == 4) {
			// 上架（3）按原价，促销（4）显示促销价并划掉原价
			if (productView.getStatus() == 4) {
				viewHolder.textPrice.setText("￥" + productView.getProprice());
				viewHolder.textOldPrice.setText("￥" + productView.getPrice());
				// setFlags replaces all paint flags with strike-through plus anti-alias.
				viewHolder.textOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				viewHolder.textOldPrice.setVisibility(View.VISIBLE);
				viewHolder.imagePromotion.setVisibility(View.VISIBLE);
			} else {
				viewHolder.textPrice.setText("￥" + productView.getPrice());
			}
			viewHolder.textPrice.setVisibility(View.VISIBLE);
			viewHolder.llNoCommondity.setVisibility(View.GONE);
			// After two add clicks this returns 2, and the row shows minus, "2" and plus.
			int count = getQuantity(productView.getId());
			// 未选时只显示加号，选了以后显示加减和数量
			if (count > 0) {
				viewHolder.imageAddFirst.setVisibility(View.GONE);
				viewHolder.llAddSubtract.setVisibility(View.VISIBLE);
				viewHolder.textCount.setText("" + count);
			} else {
				viewHolder.imageAddFirst.setVisibility(View.VISIBLE);
				viewHolder.llAddSubtract.setVisibility(View.GONE);
			}
		} else {
			// 删除的、申购中的不能选购
			viewHolder.textPrice.setVisibility(View.INVISIBLE);
			viewHolder.imageAddFirst.setVisibility(View.GONE);
			viewHolder.llAddSubtract.setVisibility(View.GONE);
			viewHolder.llNoCommondity.setVisibility(View.VISIBLE);
			// Status -1 shows "已下架"; any other status besides 3 and 4 shows "申购中".
			viewHolder.textNoCommondity.setText(productView.getStatus() == -1 ? "已下架" : "申购中");
		}
		// A new listener bound to this row's product replaces the one left by the row's previous
		// product, so clicks act on the product now shown.
		MyListener myListener = new MyListener(productView);
		viewHolder.imageAddFirst.setOnClickListener(myListener);
		viewHolder.imageAdd.setOnClickListener(myListener);
		viewHolder.imageSubtract.setOnClickListener(myListener);
		return convertView;
	}

	/**
	 * Looks the product up in this store type's selection map; a missing map or missing entry
	 * reads as 0.
	 */
	private int getQuantity(Long commondityId) {
		HashMap<Long, TemporaryData> datas = ShopSelectSingle.getInstance().getDatasTemporary().get(shopTypeId);
		if (datas == null || datas.get(commondityId) == null) {
			return 0;
		}
		return datas.get(commondityId).getQuantity();
	}

	/**
	 * 商品所属一级分类id（红点的key），按商品的二级分类在groups中查找；找不到时记在个人收藏（0）下
	 */
	private Long getPid(Long categoryId) {
		// Groups are scanned in order and the first one whose sub-category list holds the id wins;
		// groups with a null list are skipped. For example, sub-category 12 under group 10 returns
		// 10, while a null or unmatched id returns 0.
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getCategoryList() != null) {
				for (int j = 0; j < groups.get(i).getCategoryList().size(); j++) {
					if (groups.get(i).getCategoryList().get(j).getId().equals(categoryId)) {
						return groups.get(i).getId();
					}
				}
			}
		}
		return 0L;
	}

	/** 单价：促销取促销价，上架取原价 */
	private Double getUnitPrice(ProductView productView) {
		// Any status other than 3 or 4, or a missing price for that status, gives 0.0, so such a
		// click changes the cart total by nothing.
		if (productView.getStatus() == 4 && productView.getProprice() != null) {
			return productView.getProprice().doubleValue();
		}
		if (productView.getStatus() == 3 && productView.getPrice() != null) {
			return productView.getPrice().doubleValue();
		}
		return 0.0;
	}

	/**
	 * Click handler bound to one product; it serves the first-add, add and subtract buttons of a
	 * row.
	 */
	class MyListener implements OnClickListener {
		ProductView productView;

		public MyListener(ProductView productView) {
			this.productView = productView;
		}

		@Override
		public void onClick(View v) {
			HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle.getInstance().getDatasTemporary();
			// If this store type has no selection map yet, one is created and stored, so the add
			// branch has somewhere to put its entry.
			HashMap<Long, TemporaryData> datas = datasTemporary.get(shopTypeId);
			if (datas == null) {
				datas = new HashMap<Long, TemporaryData>();
				datasTemporary.put(shopTypeId, datas);
			}
			TemporaryData temporaryData = datas.get(productView.getId());
			// An existing entry keeps the category key it was created with, so a decrement lowers
			// the same red dot the increment raised; only a new entry searches groups.
			Long pid = temporaryData != null ? temporaryData.getPid() : getPid(productView.getCategoryId());
			int change = 0;
			// On the first add, an entry is created at quantity 0 and then raised to 1; each later
			// add raises it by 1.
			if (v.getId() == R.id.image_add || v.getId() == R.id.image_add_first) {
				if (temporaryData == null) {
					temporaryData = new TemporaryData();
					temporaryData.setCommondityId(productView.getId());
					temporaryData.setStoreTypeId(shopTypeId);
					temporaryData.setPid(pid);
					temporaryData.setCid(productView.getCategoryId());
					temporaryData.setQuantity(0);
					datas.put(productView.getId(), temporaryData);
				}
				temporaryData.setQuantity(temporaryData.getQuantity() + 1);
				change = 1;
			} else if (temporaryData != null && temporaryData.getQuantity() > 0) {
				temporaryData.setQuantity(temporaryData.getQuantity() - 1);
				if (temporaryData.getQuantity() == 0) {
					datas.remove(productView.getId());
				}
				change = -1;
			}
			// Subtracting with no entry leaves change at 0, and nothing is redrawn or charged.
			if (change == 0) {
				return;
			}
			// The dot moves by change but is floored at 0: 2 becomes 3 on add and 1 on subtract,
			// and a missing count starts from 0.
			Integer dot = redDot.get(pid);
			redDot.put(pid, Math.max((dot == null ? 0 : dot) + change, 0));
			// This list redraws the counts, the category list redraws its red dots, and then the
			// activity gets the signed amount, for example +3.5 for one unit added at promotion
			// price 3.5 and -3.5 for one removed.
			notifyDataSetChanged();
			shopTypeAdapter.notifyDataSetChanged();
			((CVSActivity) context).RefreshShopCartQuantity(change * getUnitPrice(productView));
		}
	}

	/**
	 * Holds the row's views so they are found once per inflated row.
	 */
	final class ViewHolder {
		ImageView imageIcon;
		ImageView imagePromotion;
		TextView textName;
		TextView textUnit;
		TextView textPrice;
		TextView textOldPrice;
		ImageView imageAddFirst;
		LinearLayout llAddSubtract;
		ImageView imageSubtract;
		TextView textCount;
		ImageView imageAdd;
		LinearLayout llNoCommondity;
		TextView textNoCommondity;
	}
}
