/*
 * Shows the locally stored shopping cart as an expandable list of stores and their products, with
 * prices fetched from a server call. setData reads the LitePal cart rows and posts product ids,
 * quantities and the store list. From the response it fills shopCarts, records a unit price and a
 * counted flag for each product, and sums the running total. RefreshShopCartQuantity re-reads the
 * cart rows to recount the quantity, applies a price change to the total and refreshes the list.
 * Long-press removal and the clear button update the same shared state, and checkout passes only
 * status 3 and 4 products on to order confirmation.
 */
package com.example.hssuper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.ShopCartAdapter;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.ShopCart;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.myDialog.MyOkNoDialog;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class ShopCartActivity extends BaseActivity {
	private ExpandableListView lvShopCart;
	private LinearLayout llGoBuy;
	private LinearLayout llShopCartNull;
	private TextView textShopCartCount;
	private TextView textShopCartTotal;
	/**
	 * Running cart total in currency units. setData adds to it, RefreshShopCartQuantity shifts it
	 * by a signed delta and clamps it at 0, and clearing the cart resets it to 0.
	 */
	private Double valueTotal = 0.000000;
	/**
	 * Cart rows read in setData and used again in the response callback, which multiplies them by
	 * the unit prices.
	 */
	private List<ShopCartSqlite> cartSqlites = null;
	/**
	 * The list the adapter is built on. It is emptied and refilled in place rather than replaced,
	 * so the adapter keeps seeing the same list.
	 */
	private ArrayList<StoreView> shopCarts = new ArrayList<StoreView>();
	private ShopCartAdapter adapter = null;
	/**
	 * Maps product id to unit price: price for status 3, proprice for status 4, and 0 for any
	 * other status or a null price. It is rebuilt on each successful response.
	 */
	private HashMap<Long, Double> hashMap = null;
	/**
	 * Maps product id to whether that product's quantity counts toward the badge. It is true only
	 * for status 3 and 4, and an id missing from the map counts as false.
	 */
	private HashMap<Long, Boolean> hashBoolean = new HashMap<Long, Boolean>();
	private TextView title;
	private TextView titleRight;
	private int group = -1;
	private int child = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart);
		initView();
		// initView must run first, because setData and its network callback use the views and
		// listeners it sets up.
		setData();

	}

	/**
	 * Finds the views and wires the checkout, clear-cart and empty-cart click handlers.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.text_title_name);
		title.setText("购物车");
		titleRight = (TextView) findViewById(R.id.text_right);
		titleRight.setText("清空购物车");
		lvShopCart = (ExpandableListView) findViewById(R.id.lv_shop_cart);
		llGoBuy = (LinearLayout) findViewById(R.id.ll_go_buy);
		llShopCartNull = (LinearLayout) findViewById(R.id.ll_shopcart_null);
		lvShopCart.setVisibility(View.VISIBLE);
		textShopCartCount = (TextView) findViewById(R.id.shop_cart_count);
		textShopCartTotal = (TextView) findViewById(R.id.text_total);

		llGoBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reads the cart rows at click time, so the quantity check reflects deletions
				// made since setData ran.
				List<ShopCartSqlite> cartSqlites = DataSupport
						.findAll(ShopCartSqlite.class);
				if (cartSqlites != null && cartSqlites.size() != 0) {
					int quantity = 0;
					for (int i = 0; i < cartSqlites.size(); i++) {
						quantity = quantity
								+ cartSqlites.get(i).getQuantity();
					}
					// This sum covers every stored row, whatever its status, so a cart of only
					// unorderable items passes here and is caught by the empty-selection check
					// further down.
					if (quantity == 0) {
						MyToast.showToast(getApplicationContext(),
								"快去选些商品吧！", Toast.LENGTH_SHORT);
					}else {
						// A null token means no logged-in user, so checkout opens the login screen
						// and stops.
						if(UserInfoSingle.getInstance().getTOKEN()==null){
							showActivity(LoginActivity.class, null);
							return;
						}
						ArrayList<StoreView> shopCartsIntent = new ArrayList<StoreView>();
						// Builds a copy of each store holding only status 3 and 4 products, and
						// skips stores with none. For example, a store with products of status 3,
						// 0 and 4 is passed on with two products.
						for (int i = 0; i < shopCarts.size(); i++) {
							StoreView storeView = new StoreView();
							ArrayList<ProductView> list=new ArrayList<ProductView>();
							for (int j = 0; j < shopCarts.get(i).getProductList().size(); j++) {
								if(shopCarts.get(i).getProductList().get(j).getStatus()==3||shopCarts.get(i).getProductList().get(j).getStatus()==4){
									list.add(shopCarts.get(i).getProductList().get(j));
								}
							}
							if(list.size()>0){
								storeView.setId(shopCarts.get(i).getId());
								storeView.setName(shopCarts.get(i).getName());
								storeView.setOpenTime(shopCarts.get(i).getOpenTime());
								storeView.setCloseTime(shopCarts.get(i).getCloseTime());
								storeView.setStoreTypeId(shopCarts.get(i).getStoreTypeId());
								storeView.setAdvert(shopCarts.get(i).getAdvert());
								storeView.setStoreTypeName(shopCarts.get(i).getStoreTypeName());
								storeView.setExpress(shopCarts.get(i).getExpress());
								storeView.setPicAppAddr(shopCarts.get(i).getPicAppAddr());
								storeView.setProductList(list);
								shopCartsIntent.add(storeView);
							}
						}
						if(shopCartsIntent.size()==0){
							MyToast.showToast(getApplicationContext(),
									"快去选些商品吧！", Toast.LENGTH_SHORT);
						}else {
							Intent intent = new Intent();
							intent.putExtra("ShopCarts", shopCartsIntent);
							intent.putExtra("valueTotal", valueTotal);
							intent.setClass(ShopCartActivity.this,
									OrderSureActivity.class);
							// Request code 3 goes to the order screen, and onActivityResult closes
							// this screen when that screen returns result code 3.
							startActivityForResult(intent, 3);
						}
						
					}

				} else {
					MyToast.showToast(getApplicationContext(), "快去选些商品吧！",
							Toast.LENGTH_SHORT);
				}
			}
		});

		titleRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final MyOkNoDialog dialogEmpty = new MyOkNoDialog(
						ShopCartActivity.this, R.style.MyDialog);
				dialogEmpty.setDialog(R.layout.dialog_ok_no);
				dialogEmpty.SetString("确定清空购物车？");
				dialogEmpty.btn_Ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes every stored row and then resets the list, count, total and
						// button colour to match an empty cart, without another server call.
						DataSupport.deleteAll(ShopCartSqlite.class);
						shopCarts.clear();
						textShopCartCount.setText("0");
						textShopCartTotal.setText("￥0.0");
						valueTotal = 0.0;
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						llShopCartNull.setVisibility(View.VISIBLE);
						lvShopCart.setVisibility(View.GONE);
						llGoBuy.setBackgroundColor(getResources().getColor(
								R.color.gray));
						dialogEmpty.dismiss();
					}
				});
				dialogEmpty.btn_Close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogEmpty.dismiss();
					}
				});
				dialogEmpty.showDialog();
			}
		});

		// In the empty-cart state, tapping the placeholder closes this screen.
		llShopCartNull.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopCartActivity.this.finish();
			}
		});
	}

	/**
	 * If there are no stored rows it shows the empty view and returns before creating the adapter.
	 * Otherwise it sends the rows to the server and builds the list from the reply.
	 */
	private void setData() {
		cartSqlites = DataSupport.findAll(ShopCartSqlite.class);
		if (cartSqlites == null || cartSqlites.size() <= 0) {
			llShopCartNull.setVisibility(View.VISIBLE);
			lvShopCart.setVisibility(View.GONE);
			return;
		}
		llShopCartNull.setVisibility(View.GONE);
		lvShopCart.setVisibility(View.VISIBLE);
		// Converts each stored row into the request shape: commondityId becomes productId, and the
		// quantity and store type id are carried over.
		ArrayList<ShopCart> ShopCarts = new ArrayList<ShopCart>();
		for (int k = 0; k < cartSqlites.size(); k++) {
			ShopCart shopcart = new ShopCart();
			shopcart.setProductId(cartSqlites.get(k).getCommondityId());
			shopcart.setQuantity(cartSqlites.get(k).getQuantity());
			shopcart.setStoreTypeId(cartSqlites.get(k).getStoreTypeId());
			ShopCarts.add(shopcart);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("shopCartList", ShopCarts);
		map.put("storeList", BaseInfoSingle.getInstance().getStoreList());
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		loadingDialog.show();
		loadingDialog.setContent("数据加载中……");
		// The handler below runs later on the main thread, after setData has returned. By then the
		// adapter at the end of this method is set, which the notifyDataSetChanged call in
		// onSuccess depends on.
		HttpUtil.post(HttpUrl.GetShopCart, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String responseString = new String(responseBody);
						// A null from ResponseMessage.JsonToString is treated as a bad reply, so
						// it shows the parse-error toast and leaves the list untouched.
						if (ResponseMessage.JsonToString(responseString) != null) {
							ArrayList<StoreView> list = (ArrayList<StoreView>) JSONObject.parseArray(
									ResponseMessage
											.JsonToString(responseString),
									StoreView.class);
							if (list == null || list.size() <= 0) {
								llShopCartNull.setVisibility(View.VISIBLE);
								lvShopCart.setVisibility(View.GONE);
							} else {
								llShopCartNull.setVisibility(View.GONE);
								lvShopCart.setVisibility(View.VISIBLE);
							}
							if (list != null) {
								// The reply is appended to shopCarts, so the adapter shows the
								// stores in the order the server returned them.
								shopCarts.addAll(list);
							}
							adapter.notifyDataSetChanged();
							hashMap = new HashMap<Long, Double>();
							if (list != null && list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i) != null) {
										if (list.get(i).getProductList() != null
												&& list.get(i)
														.getProductList().size() > 0) {
											// stops at the first missing product
											for (int j = 0; j < list.get(i)
													.getProductList().size()
													&& list.get(i).getProductList().get(j) != null; j++) {
												// Status decides the price used: 3 uses price, 4
												// uses proprice, and -1, 0, 1 and any other value
												// price at 0 and are not counted.
												switch (list.get(i)
														.getProductList().get(j)
														.getStatus()) {
												case -1:
													hashMap.put(
															list.get(i)
																	.getProductList()
																	.get(j).getId(),
															0.000000);
													hashBoolean.put(
															list.get(i)
																	.getProductList()
																	.get(j).getId(),
															false);
													break;
												case 0:
													hashMap.put(
															list.get(i)
																	.getProductList()
																	.get(j).getId(),
															0.000000);
													hashBoolean.put(
															list.get(i)
																	.getProductList()
																	.get(j).getId(),
															false);
													break;
												case 1:
													hashMap.put(
															list.get(i)
																	.getProductList()
																	.get(j).getId(),
															0.000000);
													hashBoolean.put(
															list.get(i)
																	.getProductList()
																	.get(j).getId(),
															false);
													break;
												case 3:
													if (list.get(i)
															.getProductList()
															.get(j).getPrice() != null)
														hashMap.put(
																list.get(
																		i)
																		.getProductList()
																		.get(j)
																		.getId(),
																list.get(
																		i)
																		.getProductList()
																		.get(j)
																		.getPrice()
																		.doubleValue());
													else
														hashMap.put(
																list.get(
																		i)
																		.getProductList()
																		.get(j)
																		.getId(),
																0.000000);
													hashBoolean.put(
															list.get(i)
																	.getProductList()
																	.get(j).getId(),
															true);
													break;
												case 4:
													if (list.get(i)
															.getProductList()
															.get(j).getProprice() != null)
														hashMap.put(
																list.get(
																		i)
																		.getProductList()
																		.get(j)
																		.getId(),
																list.get(
																		i)
																		.getProductList()
																		.get(j)
																		.getProprice()
																		.doubleValue());
													else
														hashMap.put(
																list.get(
																		i)
																		.getProductList()
																		.get(j)
																		.getId(),
																0.000000);
													hashBoolean.put(
															list.get(i)
																	.getProductList()
																	.get(j).getId(),
															true);
													break;
												default:
													hashMap.put(
															list.get(i)
																	.getProductList()
																	.get(j).getId(),
															0.000000);
													hashBoolean.put(
															list.get(i)
																	.getProductList()
																	.get(j).getId(),
															false);
													break;
												}

											}
										}
									}

								}
								// Adds quantity times unit price for each stored row. For example,
								// a status 3 product priced 12.5 with quantity 2 adds 25.0 to
								// valueTotal.
								for (int k = 0; k < cartSqlites.size(); k++) {
									// A row the response did not price adds 0 as well.
									if (hashMap.get(cartSqlites.get(k).getCommondityId()) != null) {
										valueTotal = valueTotal
												+ cartSqlites.get(k).getQuantity()
												* hashMap.get(cartSqlites.get(k)
														.getCommondityId());
									}
								}
								textShopCartTotal.setText("￥"
										+ MySmallUtils.df.format(valueTotal));
								// A zero delta leaves the total unchanged. The call recounts the
								// badge, drops stores with no products and expands the remaining
								// groups.
								RefreshShopCartQuantity(0.000000, -1, -1);

								// Expanding each group shows every product without a tap, since
								// group clicks below are consumed and cannot toggle a group.
								for (int i = 0; i < shopCarts.size(); i++) {
									lvShopCart.expandGroup(i);
								}
							}
						} else {
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(), "请检查网络连接！",
								Toast.LENGTH_SHORT);
					}
				});
		// Adapter and listeners are set up right after the request is sent and do not wait for its
		// reply.
		adapter = new ShopCartAdapter(this, shopCarts);
		lvShopCart.setAdapter(adapter);
		// 点击组条目时不折叠
		lvShopCart.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		// 去掉ExpandableListView左侧默认的箭头
		lvShopCart.setGroupIndicator(null);
		// Returning false leaves child clicks to the default handling. Removal goes through the
		// context menu registered below.
		lvShopCart.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return false;
			}
		});
		// Long-pressing an item opens onCreateContextMenu, which handles only child rows.
		registerForContextMenu(lvShopCart);
	}

	/**
	 * value is a signed change to the total, and a group and child position of -1 mean no
	 * particular item. It re-reads the stored rows so the badge counts only quantities whose id is
	 * flagged true in hashBoolean.
	 */
	public void RefreshShopCartQuantity(Double value, int groupPosition,
			int childPosition) {
		List<ShopCartSqlite> cartSqlites = DataSupport
				.findAll(ShopCartSqlite.class);
		if (cartSqlites == null || cartSqlites.size() == 0) {
			lvShopCart.setVisibility(View.GONE);
			llShopCartNull.setVisibility(View.VISIBLE);
			textShopCartCount.setVisibility(View.VISIBLE);
			textShopCartCount.setText("0");
			llGoBuy.setBackgroundColor(getResources().getColor(R.color.gray));
		} else {
			int quantity = 0;
			for (int i = 0; i < cartSqlites.size(); i++) {
				if (Boolean.TRUE.equals(hashBoolean.get(cartSqlites.get(i).getCommondityId()))) {
					quantity = quantity + cartSqlites.get(i).getQuantity();
				}
			}
			lvShopCart.setVisibility(View.VISIBLE);
			llShopCartNull.setVisibility(View.GONE);
			textShopCartCount.setVisibility(View.VISIBLE);
			textShopCartCount.setText(quantity + "");
			// The checkout bar turns gray when nothing counted remains and uses the pay background
			// otherwise.
			if (quantity == 0) {
				llGoBuy.setBackgroundColor(getResources().getColor(R.color.gray));
			} else {
				llGoBuy.setBackgroundResource(R.drawable.btn_pay_pressd);
			}

		}
		valueTotal = valueTotal + value;
		// Clamps at zero so rounding or over-subtraction never shows a negative total. For
		// example, 30.0 with -25.0 gives 5.0, and with -40.0 gives 0.00.
		if (valueTotal <= 0) {
			valueTotal = 0.0000;
			textShopCartTotal.setText("￥0.00");
		} else {
			textShopCartTotal.setText("￥"
					+ MySmallUtils.df.format(valueTotal));
		}
		// With a position given, it copies that product's stored quantity into the in-memory
		// product so the list shows the saved value, then refills shopCarts in place and notifies
		// the adapter.
		if (groupPosition != -1 && childPosition != -1) {
			ArrayList<StoreView> shopCartChange = new ArrayList<StoreView>();
			for (int m = 0; m < cartSqlites.size(); m++) {
				if (shopCarts
						.get(groupPosition).getProductList()
						.get(childPosition).getId()
						.compareTo(cartSqlites.get(m).getCommondityId()) == 0) {
					shopCarts.get(groupPosition).getProductList()
							.get(childPosition)
							.setQuantity(cartSqlites.get(m).getQuantity());
				}
			}
			shopCartChange.addAll(shopCarts);
			shopCarts.clear();
			shopCarts.addAll(shopCartChange);
			adapter.notifyDataSetChanged();
		} else {
			// Without a position, it keeps only stores that still have products, so a store whose
			// last product was removed disappears. It then re-expands every group because the
			// rebuilt groups are not expanded.
			ArrayList<StoreView> shopCartsTemp=new ArrayList<StoreView>();
			shopCartsTemp.clear();
			for (int m = 0; m < shopCarts.size(); m++) {
				if(shopCarts.get(m).getProductList().size()>0){
					shopCartsTemp.add(shopCarts.get(m));
				}
			}
			shopCarts.clear();
			adapter.notifyDataSetChanged();
			shopCarts.addAll(shopCartsTemp);
			adapter.notifyDataSetChanged();
			for (int i = 0; i < shopCarts.size(); i++) {
				lvShopCart.expandGroup(i);
			}
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);

		// 如果元素的类型是子条目，
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			final int groupPos = ExpandableListView
					.getPackedPositionGroup(info.packedPosition);// 获取所点击元素的组编号
			final int childPos = ExpandableListView
					.getPackedPositionChild(info.packedPosition);
			final MyOkNoDialog dialog = new MyOkNoDialog(this, R.style.MyDialog);
			dialog.setDialog(R.layout.dialog_ok_no);
			dialog.btn_Ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The amount to subtract is the unit price chosen by the same status rule as
					// setData, times the quantity in the first matching stored row. For example,
					// status 4 with proprice 8.0 and quantity 3 gives 24.0, which is passed as
					// -24.0.
					Double value = new Double(0.000000);
					if (shopCarts
							.get(groupPos).getProductList()
							.get(childPos).getStatus() == 3
							&& shopCarts.get(groupPos).getProductList().get(childPos).getPrice() != null) {
						value = shopCarts.get(groupPos).getProductList()
								.get(childPos).getPrice().doubleValue();
					} else if (shopCarts
							.get(groupPos).getProductList()
							.get(childPos).getStatus() == 4
							&& shopCarts.get(groupPos).getProductList().get(childPos).getProprice() != null) {
						value = shopCarts.get(groupPos).getProductList()
								.get(childPos).getProprice().doubleValue();
					}
					// Looks up the stored row by the product id turned into a string, matching how
					// the rows are deleted in RemoveCommondity.
					List<ShopCartSqlite> ShopCartList = DataSupport
							.where("commondityId = ?", shopCarts
									.get(groupPos).getProductList()
									.get(childPos).getId() + "")
							.find(ShopCartSqlite.class);
					if (ShopCartList != null && ShopCartList.size() > 0) {
						value = value * ShopCartList.get(0).getQuantity();
					}
					RemoveCommondity(-value, groupPos,
							childPos);
					dialog.dismiss();
				}
			});
			dialog.btn_Close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			ExpandableListView
					.getPackedPositionGroup(info.packedPosition);// 获取所点击元素的组编号
		}
	}

	/**
	 * Deletes every stored row for the product at the given position, removes it from its store's
	 * list, then refreshes with no position. The refresh also drops the store if it is now empty.
	 */
	public void RemoveCommondity(Double value, int group, int child) {
		// The id is read from shopCarts before the in-memory removal on the next line, which would
		// shift the positions.
		DataSupport.deleteAll(ShopCartSqlite.class, "commondityId = ?",
				shopCarts.get(group).getProductList().get(child).getId() + "");
		shopCarts.get(group).getProductList().remove(child);
		RefreshShopCartQuantity(value, -1, -1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 closes this screen. The request code is not checked, and any other
		// result leaves the cart open as it was.
		if (resultCode == 3) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
