/*
 * Shows a shopping cart as an expandable list: each group is a store from the list given to the
 * constructor, with a total item count, and each child is a product whose status picks which
 * controls and prices are shown. The plus and minus images on a child read and write the quantity
 * row for that product id in the local database through LitePal. They then call back into the
 * hosting ShopCartActivity with a signed price change and the row's positions. The adapter holds
 * the caller's list by reference, and all view methods index straight into it.
 */
package com.example.hssuper.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.activity.ShopCartActivity;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.myDialog.MyOkNoDialog;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MySmallUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ShopCartAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	/**
	 * Held by reference, not copied; group positions index straight into this list and child
	 * positions into each store's product list.
	 */
	private ArrayList<StoreView> list = null;
	/**
	 * One loader for the adapter, shared by every child row for product images.
	 */
	private ImageLoader imageLoader = new ImageLoader();

	public ShopCartAdapter(Context mContext, ArrayList<StoreView> shopCart) {
		context = mContext;
		list = shopCart;
	}

	@Override
	public int getGroupCount() {
		// Requires a non-null list, since size is called without a check.
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when the list, the store or its product list is null, so such a store shows as
		// an empty group.
		return list != null && list.get(groupPosition) != null
				&& list.get(groupPosition).getProductList() != null ? list
				.get(groupPosition).getProductList().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Groups and children are never handed out through these methods; the view methods and
		// listeners read list directly by position.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		// Every id is 0, so ids are reported as not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
	
		ViewHolder viewHolder;
		// A new row inflates the layout once and keeps its views in a ViewHolder stored as the
		// tag. A recycled row reads the holder back, so every view that a bind may change has to
		// be set again on each bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cart_title, null);
			viewHolder.textShopName = (TextView) convertView
					.findViewById(R.id.text_shop_name);
			viewHolder.textCountTotal = (TextView) convertView
					.findViewById(R.id.text_count_total);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.get(groupPosition) != null) {
			// A store id of -1 marks the group of products without a store: a fixed heading
			// replaces the name and text1 and text2 are hidden. The else branch makes them visible
			// again, because a recycled row may have hidden them.
			if (list.get(groupPosition).getId().compareTo(new Long(-1)) == 0) {
				viewHolder.textShopName.setText("以下商品无商铺配送");
				viewHolder.text1.setVisibility(View.GONE);
				viewHolder.text2.setVisibility(View.GONE);
			} else {
				viewHolder.text1.setVisibility(View.VISIBLE);
				viewHolder.text2.setVisibility(View.VISIBLE);
				viewHolder.textShopName.setText(list.get(groupPosition)
						.getName());
			}

			// Counts units, not lines. Example: quantities 2 with status 3, 5 with status 1 and 1
			// with status 4 give 3件.
			int count = 0;
			for (int i = 0; list.get(groupPosition).getProductList() != null
					&& i < list.get(groupPosition).getProductList().size(); i++) {
				// status:-1删除的;1申购中的;
				if (list.get(groupPosition).getProductList().get(i).getStatus() != -1
						&& list.get(groupPosition).getProductList().get(i)
								.getStatus() != 1
						&& list.get(groupPosition).getProductList().get(i)
								.getStatus() != 0) // 申购中的不计入总数
					count = count
							+ list.get(groupPosition).getProductList().get(i)
									.getQuantity();
			}
			viewHolder.textCountTotal.setText(count + "件");
		} else {
			// A null store yields a null view for that group.
			return convertView=null;
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cart_child, null);

			viewHolder.textCommondityName = (TextView) convertView
					.findViewById(R.id.text_name);

			viewHolder.btnDelete = (Button) convertView
					.findViewById(R.id.btn_delete);

			viewHolder.textUnit = (TextView) convertView
					.findViewById(R.id.text_unit);
			viewHolder.textUnit1 = (TextView) convertView
					.findViewById(R.id.text_unit1);

			viewHolder.textPrice = (TextView) convertView
					.findViewById(R.id.text_price);
			viewHolder.textOldPrice = (TextView) convertView
					.findViewById(R.id.text_old_price);
			viewHolder.textCount = (TextView) convertView
					.findViewById(R.id.text_count);
			viewHolder.imageIcon = (ImageView) convertView
					.findViewById(R.id.image_comondity);
			viewHolder.imageAdd = (ImageView) convertView
					.findViewById(R.id.image_add);
			viewHolder.imageSubtract = (ImageView) convertView
					.findViewById(R.id.image_subtract);
			viewHolder.imagePromotion = (ImageView) convertView
					.findViewById(R.id.image_promotion);
			viewHolder.llAddSubtract = (LinearLayout) convertView
					.findViewById(R.id.ll_add_subtract);
			viewHolder.llNoCommondity = (LinearLayout) convertView
					.findViewById(R.id.ll_no_commondity);
			viewHolder.llActivityCommondity = (LinearLayout) convertView
					.findViewById(R.id.ll_activity_commondity);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The steps below run in order, and later ones override earlier ones. First the badge,
		// activity layout, old price and price are reset, then statuses -1/0/1 are split from the
		// rest, then status 3 is applied, then status 4.
		if (list != null && list.get(groupPosition) != null
				&& list.get(groupPosition).getProductList() != null
				&& list.get(groupPosition).getProductList().get(childPosition) != null) {
			viewHolder.textCommondityName.setText(list.get(groupPosition)
					.getProductList().get(childPosition).getName());

			// ===隐藏控件
			viewHolder.imagePromotion.setVisibility(View.GONE);
			viewHolder.llActivityCommondity.setVisibility(View.INVISIBLE);
			viewHolder.textOldPrice.setVisibility(View.GONE);
			viewHolder.textPrice.setVisibility(View.VISIBLE);

			// status:-1删除的;1申购中的;其余展示为加减
			if (list.get(groupPosition).getProductList().get(childPosition)
					.getStatus() != -1
					&& list.get(groupPosition).getProductList()
							.get(childPosition).getStatus() != 1
					&& list.get(groupPosition).getProductList()
							.get(childPosition).getStatus() != 0) {
				viewHolder.llAddSubtract.setVisibility(View.VISIBLE);
				viewHolder.llNoCommondity.setVisibility(View.INVISIBLE);

				// The quantity shown comes from the product entity, not from the database row that
				// the plus and minus images update.
				viewHolder.textCount.setText(""
						+ list.get(groupPosition).getProductList()
								.get(childPosition).getQuantity());

			} else {
				// 不展示加减时，价格先隐藏掉
				viewHolder.llAddSubtract.setVisibility(View.INVISIBLE);
				viewHolder.llNoCommondity.setVisibility(View.VISIBLE);
				// Statuses -1, 0 and 1 end up here, and the status 3 and 4 blocks below skip them,
				// so for these the price text is set but stays invisible.
				viewHolder.textPrice.setVisibility(View.INVISIBLE);
				viewHolder.textPrice.setText(""
						+ list.get(groupPosition).getProductList()
								.get(childPosition).getPrice());
			}

			// ================status:3上架
			if (list.get(groupPosition).getProductList().get(childPosition)
					.getStatus() == 3) {
				viewHolder.textPrice.setText(""
						+ list.get(groupPosition).getProductList()
								.get(childPosition).getPrice());
				viewHolder.textOldPrice.setVisibility(View.GONE);
				// A limitBuy of 1 hides the plus and minus controls and shows the activity layout
				// with specMeasure in textUnit1 instead; any other value restores the controls.
				if (list.get(groupPosition).getProductList().get(childPosition)
						.getLimitBuy() == 1) {
					viewHolder.llActivityCommondity.setVisibility(View.VISIBLE);
					viewHolder.textUnit1.setText(list.get(groupPosition)
							.getProductList().get(childPosition)
							.getSpecMeasure());
					viewHolder.llAddSubtract.setVisibility(View.INVISIBLE);

				} else {
					viewHolder.llActivityCommondity.setVisibility(View.INVISIBLE);
					viewHolder.llAddSubtract.setVisibility(View.VISIBLE);
				}
			}
			// ==================促销status:4

			if (list.get(groupPosition).getProductList().get(childPosition)
					.getStatus() == 4) {
				// For a promotion, the regular price moves to the struck-through old price and
				// proprice becomes the shown price. setFlags replaces all paint flags with
				// strike-through plus anti-aliasing.
				viewHolder.textOldPrice.setVisibility(View.VISIBLE);
				viewHolder.textOldPrice.setText(""
						+ list.get(groupPosition).getProductList()
								.get(childPosition).getPrice());
				viewHolder.textOldPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				viewHolder.textPrice.setText(""
						+ list.get(groupPosition).getProductList()
								.get(childPosition).getProprice());
				viewHolder.imagePromotion.setVisibility(View.VISIBLE);
			}

			// Resets the picture before DisplayImage, so a recycled row starts from the default
			// image.
			viewHolder.imageIcon.setImageResource(R.drawable.default_img_x);
			if (list.get(groupPosition).getProductList().get(childPosition)
					.getImgUrl() != null) {
				imageLoader.DisplayImage(
						list.get(groupPosition).getProductList()
								.get(childPosition).getImgUrl(),
						viewHolder.imageIcon);
			} else {
				viewHolder.imageIcon.setImageResource(R.drawable.default_img_x);
			}

			// The unit text is specVal formatted by df2, then specWeight, a slash and specMeasure;
			// e.g. value 1.5, weight kg and measure 箱 give df2's form of 1.5 followed by kg/箱.
			// Without weight or value it is only a slash and the measure; with no measure textUnit
			// is left unchanged.
			if (list.get(groupPosition).getProductList().get(childPosition)
					.getSpecMeasure() != null) {
				if (list.get(groupPosition).getProductList()
						.get(childPosition).getSpecWeight() != null
						&& list.get(groupPosition).getProductList()
								.get(childPosition).getSpecVal() != null) {
					viewHolder.textUnit.setText(MySmallUtils.df2.format(list
							.get(groupPosition).getProductList()
							.get(childPosition).getSpecVal())
							+ list.get(groupPosition).getProductList()
									.get(childPosition).getSpecWeight()
							+ "/"
							+ list.get(groupPosition).getProductList()
									.get(childPosition).getSpecMeasure());
				} else {
					viewHolder.textUnit.setText("/"
							+ list.get(groupPosition).getProductList()
									.get(childPosition).getSpecMeasure());
				}
			}

			// ===============加减
			MyListener myListener = new MyListener(viewHolder, groupPosition,
					childPosition);
			viewHolder.imageSubtract.setOnClickListener(myListener);
			viewHolder.imageAdd.setOnClickListener(myListener);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Shared by both row kinds: a group row fills only the first four fields and a child row only
	 * the rest.
	 */
	final class ViewHolder {
		TextView textShopName;
		TextView textCountTotal;
		TextView text1;
		TextView text2;

		TextView textCommondityName;
		Button btnDelete;
		TextView textUnit;
		TextView textUnit1;
		TextView textPrice;
		TextView textOldPrice;
		TextView textCount;
		ImageView imageIcon;
		ImageView imageAdd;
		ImageView imageSubtract;
		ImageView imagePromotion;
		LinearLayout llAddSubtract;
		LinearLayout llNoCommondity;
		LinearLayout llActivityCommondity;

	}

	/**
	 * Handles the plus and minus images of one child row, finding the product through the
	 * positions captured when the row was bound.
	 */
	class MyListener implements OnClickListener {
		ViewHolder viewHolder;
		int groupPosition = 0;
		int childPosition = 0;

		public MyListener(ViewHolder viewHolder, int groupPos, int childPos) {
			this.viewHolder = viewHolder;
			this.groupPosition = groupPos;
			this.childPosition = childPos;
		}

		@Override
		public void onClick(View v) {
			// Clicks for which MySmallUtils.isFastDoubleClick returns true are ignored.
			if (!MySmallUtils.isFastDoubleClick()) {
				if (v == viewHolder.imageAdd) {
					int countNow;
					// The quantity lives in the ShopCartSqlite row keyed by commondityId; only the
					// first matching row is read.
					List<ShopCartSqlite> shopCartList = DataSupport.where(
							"commondityId = ?",
							""
									+ list.get(groupPosition).getProductList()
											.get(childPosition).getId()).find(
							ShopCartSqlite.class);

					// With no stored row, the count shows 0 and nothing is written. Otherwise the
					// stored quantity plus one is written to every row with that id.
					if (shopCartList.size() == 0 || shopCartList.get(0) == null) {
						countNow = 0;
					} else {
						countNow = shopCartList.get(0).getQuantity() + 1;
						ContentValues values = new ContentValues();
						values.put("quantity", countNow);
						DataSupport.updateAll(ShopCartSqlite.class, values,
								"commondityId  = ?", list.get(groupPosition)
										.getProductList().get(childPosition)
										.getId().toString());
					}
					// 加数量
					viewHolder.textCount.setText("" + countNow);

					// 总价加
					Double currentPrice = new Double(0);
					// The change sent up is one unit price: the price for status 3, the proprice
					// for status 4, and 0 for any other status or a missing price.
					if (list.get(groupPosition).getProductList()
							.get(childPosition).getStatus() == 3
							&& list.get(groupPosition).getProductList()
									.get(childPosition).getPrice() != null) {
						currentPrice = list.get(groupPosition).getProductList()
								.get(childPosition).getPrice().doubleValue();
					} else if (list.get(groupPosition).getProductList()
							.get(childPosition).getStatus() == 4
							&& list.get(groupPosition).getProductList()
									.get(childPosition).getProprice() != null) {
						currentPrice = list.get(groupPosition).getProductList()
								.get(childPosition).getProprice().doubleValue();
					}
					((ShopCartActivity) context).RefreshShopCartQuantity(
							currentPrice, groupPosition, childPosition);
				}

				// Subtract mirrors add, but at a stored quantity of 1 or less it asks for
				// confirmation and removes the product instead of going down to 0.
				if (v == viewHolder.imageSubtract) {
					List<ShopCartSqlite> shopCartList = DataSupport.where(
							"commondityId = ?",
							""
									+ list.get(groupPosition).getProductList()
											.get(childPosition).getId()).find(
							ShopCartSqlite.class);

					// With no stored row, a tap on minus does nothing.
					if (shopCartList.size() == 0 || shopCartList.get(0) == null) {

					} else {
						if (shopCartList.get(0).getQuantity() <= 1) {// 数量为1时再减则确认删除

							// The OK button computes the amount and calls RemoveCommondity, and
							// Close only dismisses the dialog; this adapter writes nothing to the
							// database on either button.
							final MyOkNoDialog dialog = new MyOkNoDialog(context,
									R.style.MyDialog);
							dialog.setDialog(R.layout.dialog_ok_no);
							dialog.btn_Ok
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Same unit price rule as for add: price for status 3,
											// proprice for status 4, otherwise 0.
											Double currentPrice = new Double(0);
											if (list.get(groupPosition)
													.getProductList()
													.get(childPosition)
													.getStatus() == 3
													&& list.get(groupPosition)
															.getProductList()
															.get(childPosition)
															.getPrice() != null) {
												currentPrice = list
														.get(groupPosition)
														.getProductList()
														.get(childPosition)
														.getPrice().doubleValue();
											} else if (list.get(groupPosition)
													.getProductList()
													.get(childPosition)
													.getStatus() == 4
													&& list.get(groupPosition)
															.getProductList()
															.get(childPosition)
															.getProprice() != null) { // 促销商品
												currentPrice = list
														.get(groupPosition)
														.getProductList()
														.get(childPosition)
														.getProprice().doubleValue();
											}
											// 总价减
											List<ShopCartSqlite> ShopCartList = DataSupport
													.where("commondityId = ?",
															""
																	+ list.get(groupPosition)
																			.getProductList()
																			.get(childPosition)
																			.getId())
													.find(ShopCartSqlite.class);
											// The removal amount is the unit price times the
											// stored quantity, read again when OK is tapped; e.g.
											// status 4, proprice 3.5 and quantity 1 send -3.5.
											// With no row, the unit price alone is sent.
											if (ShopCartList != null
													&& ShopCartList.size() > 0) {
												currentPrice = currentPrice
														* ShopCartList.get(0)
																.getQuantity();
											}
											// 删除该项，减去总价
											((ShopCartActivity) context).RemoveCommondity(
													-currentPrice, groupPosition,
													childPosition);
											dialog.dismiss();
										}
									});
							dialog.btn_Close
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.showDialog();
						} else {
							// Above 1, the stored quantity drops by one and the change sent up is
							// the negated unit price; e.g. status 3 with price 12.0 goes from 3 to
							// 2 and sends -12.0.
							int countNow = shopCartList.get(0).getQuantity() - 1;
							ContentValues values = new ContentValues();
							values.put("quantity", countNow);
							DataSupport
									.updateAll(
											ShopCartSqlite.class,
											values,
											"commondityId = ?",
											list.get(groupPosition)
													.getProductList()
													.get(childPosition).getId()
													.toString());

							Double currentPrice = new Double(0);
							if (list.get(groupPosition).getProductList()
									.get(childPosition).getStatus() == 3) {
								if (list.get(groupPosition).getProductList()
										.get(childPosition).getPrice() != null) {
									currentPrice = list.get(groupPosition)
											.getProductList()
											.get(childPosition).getPrice().doubleValue();
								} else {
									// A missing price counts as 0, and any status other than 3 or
									// 4 keeps the initial 0.
									currentPrice = 0.0;
								}
							} else if (list.get(groupPosition)
									.getProductList().get(childPosition)
									.getStatus() == 4) {
								if (list.get(groupPosition).getProductList()
										.get(childPosition).getProprice() != null) {
									currentPrice = list.get(groupPosition)
											.getProductList()
											.get(childPosition).getProprice().doubleValue();
								} else {
									currentPrice = 0.0;
								}
							}
							// 总价减
							((ShopCartActivity) context).RefreshShopCartQuantity(
									-currentPrice, groupPosition, childPosition);
						}
					}
				}
			}
		}
	}

}
