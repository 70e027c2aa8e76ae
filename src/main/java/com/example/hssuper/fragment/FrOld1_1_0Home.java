/*
 * Runs the home screen. When it is created, it binds the views, builds an image carousel that
 * flips itself, and asks the server for the current community's home data: a limit-buy banner, a
 * daily-special grid, advert slides and up to three best-seller images. To change community, the
 * user taps the title, which starts the Baidu LocationClient. The fix is posted to the
 * nearby-community service, and the reply fills a dropdown whose confirm button stores the pick in
 * BaseInfoSingle, loads its shops with GetShopInfo and then reloads the home data. A second popup
 * searches communities by keyword within a city chosen on three linked wheels. BaseInfoSingle's
 * community and store map are the state these paths share, and a background thread posts a message
 * every five seconds so the handler advances the carousel.
 */
package com.example.hssuper.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.hssuper.BaseFragment;
import com.example.hssuper.R;
import com.example.hssuper.activity.AdvertiseWebview;
import com.example.hssuper.activity.CVSActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.ShopCartActivity;
import com.example.hssuper.activity.ShopWebview;
import com.example.hssuper.adapter.LocationAdapter;
import com.example.hssuper.adapter.LocationAdapter1;
import com.example.hssuper.baidulocation.GetLocationBaidu;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.entity.ActivityView;
import com.example.hssuper.entity.AdvertiseView;
import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.entity.ProductLimitBuyView;
import com.example.hssuper.entity.ProductSellWellView;
import com.example.hssuper.entity.ProductSpecPriceView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.myDialog.LoadingDialog;
import com.example.hssuper.myListview.MyGridView;
import com.example.hssuper.utils.BitmapCut;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.gghl.view.wheelcity.AddressData;
import com.gghl.view.wheelcity.OnWheelChangedListener;
import com.gghl.view.wheelcity.WheelView;
import com.gghl.view.wheelcity.adapters.AbstractWheelTextAdapter;
import com.gghl.view.wheelcity.adapters.ArrayWheelAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class FrOld1_1_0Home extends BaseFragment implements  View.OnClickListener,GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener {

	/**
	 * Built in initViewFlipper with this fragment as both gesture and double-tap listener; the
	 * fling and tap callbacks below act on the events it recognises.
	 */
	public GestureDetector gestureDetector = null;
	public ViewFlipper viewFlipper = null;
	private TextView textTitle, unreadShoppingCart, textRemote, textCity;
	private RelativeLayout rlShoppingCart;
	private LinearLayout linearLayout, llCVS, llExpressage, llFruit, llToday;
	public RelativeLayout rlTitle;
	private FrameLayout frFlipper;
	/**
	 * Message code that the AutoFlip thread sends and the handler checks before it advances the
	 * carousel.
	 */
	private int SHOW_NEXT = 1;
	/**
	 * Loop flag for AutoFlip. It is cleared in onDestroy, or when the thread's sleep is
	 * interrupted, and either one ends the loop.
	 */
	private boolean isRun = true;
	/**
	 * Index of the slide on show and of its highlighted dot. showNextView and showPreviousView
	 * keep it within 0..imgviewList.size()-1, and onSingleTapConfirmed uses it to pick the link
	 * from listAD.
	 */
	private int cruneetImg = 0;
	/**
	 * Indicator dots, one per slide, in slide order. It is null until a carousel with at least one
	 * slide is built, and the flip methods do nothing while it is null.
	 */
	List<ImageView> imgviewList = null;
	/**
	 * Picture URLs copied from listAD, one per slide and in the same order.
	 */
	private String[] rollPic = null;
	private ImageLoader imageLoader = new ImageLoader();
	public PopupWindow popwindowLocation, popwindowLocation1;
	private WindowManager windowManager;
	/**
	 * Width of both community popups, three quarters of the screen width. It is set in showWindow,
	 * and showPopwindow1 is only reached from the popup that showWindow opens, so the value is
	 * there when it is used.
	 */
	private int weith = 0;
	private ListView lvLocation, lvLocation1;
	private Button btnSure;
	private ArrayList<String> list = null;
	/**
	 * Copy of the communities shown in the nearby popup. The row click handler walks this list to
	 * mark the clicked position in hashLocation.
	 */
	private ArrayList<CommunityView> listNearby = new ArrayList<CommunityView>();
	/**
	 * Keyword search results that LocationAdapter1 shows in the remote popup. It is emptied when
	 * the search text becomes empty.
	 */
	private ArrayList<CommunityView> listRemote = new ArrayList<CommunityView>();
	/**
	 * Checked state per community name for the nearby popup, shared with LocationAdapter. Writes
	 * go in list order, with the clicked row (or the first row when built) true and the rest
	 * false. Communities that share a name share one entry, so the last write for that name wins.
	 */
	private HashMap<String, Boolean> hashLocation;
	private View viewPop, viewPop1;
	/**
	 * Last non-empty result of the nearby lookup; an empty reply leaves it unchanged.
	 */
	private ArrayList<CommunityView> listCommunity = new ArrayList<CommunityView>();
	/**
	 * Best-seller list behind imageHot1..3. When the server returns a non-empty list, this field
	 * is replaced by that list rather than filled from it.
	 */
	private ArrayList<ProductSellWellView> listSellWell1 = new ArrayList<ProductSellWellView>();
	private EditText editSearch;
	private ImageView imageClear, imageActivity,imageHot1,imageHot2,imageHot3;
	private LocationAdapter adapter;
	private LocationAdapter1 adapter1;
	private Button btnSwitchCity;
	/**
	 * cityCode is the city code sent with keyword searches. cityCodeM follows the city wheel and
	 * is copied into cityCode only when the city dialog is saved.
	 */
	private int cityCode = 5101, cityCodeM = 0;
	/**
	 * Same pairing for the city name: strCity follows the wheel, and strCityShow is the name last
	 * saved and shown in textCity.
	 */
	private String strCity, strCityShow;
	private LocationClient mLocClient = null;
	PullToRefreshScrollView mPullRefreshScrollView;
	private PullToRefreshScrollView.PerVenuesInfosScrollViewListener perVenuesInfosScrollViewListener;
	/**
	 * Latest scroll offset reported by the pull-to-refresh scroll view. onSingleTapConfirmed uses
	 * it to move the carousel's bottom edge up while the page is scrolled.
	 */
	private float scrollY1 = 0;
	public MyGridView mGridView;
	/**
	 * Advert entries behind the carousel, indexed by cruneetImg: picUrl feeds the slides and
	 * linkUrl is the tap target.
	 */
	private ArrayList<AdvertiseView> listAD = new ArrayList<AdvertiseView>();
	/**
	 * Daily-special items that ImageAdapter draws in the grid and that the grid's click listener
	 * opens by position.
	 */
	private ArrayList<ProductSpecPriceView> listToday = new ArrayList<ProductSpecPriceView>();
	/**
	 * Limit-buy items; only the first one is shown in the banner and opened from it.
	 */
	private ArrayList<ProductLimitBuyView> listActivity = new ArrayList<ProductLimitBuyView>();
	private ImageAdapter adapterGridView;
	/**
	 * While true, the grid height is worked out again after each list of specials loads.
	 */
	private boolean isFristLoading = true;
	/**
	 * Window manager that supplies the screen width for the grid height and for sizing the grid
	 * cells.
	 */
	private WindowManager wm = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	  // Inflated with no parent, so the container does not supply the layout's root LayoutParams.
	  View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
	  return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		rlTitle = (RelativeLayout) getView().findViewById(R.id.title);
		textTitle = (TextView) getView().findViewById(R.id.text_location);
		textTitle.setOnClickListener(this);
		// With no community chosen yet, the home works with the empty one that
		// BaseInfoSingle.clear() leaves; the title then asks for a community.
		if (BaseInfoSingle.getInstance().getCommunity() == null)
			BaseInfoSingle.getInstance().setCommunity(new CommunityView());
		// initview runs before initViewFlipper because the flipper's height is set through
		// BitmapCut with imageActivity, which initview assigns. getActivityProduct comes last
		// because its callbacks use views and lists that both of them set up.
		initview();
		initViewFlipper();
		getActivityProduct();
	}
	
	
	/**
	 * Requests the first page of ten daily specials. A non-empty reply replaces listToday; an
	 * empty reply keeps the old items and shows a toast, and a failure only shows a toast.
	 */
	private void getTodaySpeclPrice(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageIndex", "1");
		map.put("pageSize", "10");
		RequestParams params = new RequestParams();
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("jsonData", JSONObject.toJSONString(map));
		HttpUtil.post(HttpUrl.TodayProduct, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				if (ResponseMessage.JsonToString(str) != null) {
					ArrayList<ProductSpecPriceView> list = (ArrayList<ProductSpecPriceView>) JSONObject
							.parseArray(
									ResponseMessage.JsonToString(str),
									ProductSpecPriceView.class);
					if (list != null && list.size() > 0) {
						listToday.clear();
						listToday.addAll(list);
					} else {
						MyToast.showToast(getActivity(),"今天没有天天特价商品！", Toast.LENGTH_SHORT);
					}
				} else {
					MyToast.showToast(getActivity(),"数据解析错误！", Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				MyToast.showToast(getActivity(),"请检查网络连接！", Toast.LENGTH_SHORT);
			}
			
		});
	}
	
	
	/**
	 * Loads the home data for the community in BaseInfoSingle and hands out its four lists, each
	 * handled on its own: a non-empty list replaces the old content, and an empty one leaves it in
	 * place and shows a toast. It is called at start, on pull-to-refresh and after GetShopInfo
	 * stores new shops.
	 */
	private void getActivityProduct(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("communityId",BaseInfoSingle.getInstance().getCommunity().getId()+"");
		RequestParams params = new RequestParams();
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("jsonData", JSONObject.toJSONString(map));
		HttpUtil.post(HttpUrl.ActivityProduct, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				// A null from ResponseMessage.JsonToString counts as a parse error; otherwise the
				// reply is converted again for parsing.
				if (ResponseMessage.JsonToString(str) != null) {
					 ActivityView homeInfo = JSONObject.parseObject( 
							 ResponseMessage.JsonToString(str),ActivityView.class);
					 ArrayList<ProductLimitBuyView> listLimit = (ArrayList<ProductLimitBuyView>) homeInfo.getProductLimitBuyList();
					 if (listLimit!=null && listLimit.size()>0) {
						 listActivity.clear();
						 listActivity.addAll(listLimit);
						 // Runs only after listActivity holds at least one item, so
						 // setActivityProduct can read index 0.
						 setActivityProduct();
					 }else {
						 imageActivity.setVisibility(View.GONE);
						 MyToast.showToast(getActivity(),"暂无活动商品！", Toast.LENGTH_SHORT);
					}
					 ArrayList<ProductSpecPriceView> listSpec = (ArrayList<ProductSpecPriceView>) homeInfo.getProductSpecPriceList();
					 if (listSpec!=null && listSpec.size()>0) {
						 	// A new adapter and click listener are attached on every load that has
						 	// specials. The adapter reads listToday directly, which is why the
						 	// list is refilled before notifyDataSetChanged.
						 	adapterGridView = new ImageAdapter(
									getActivity());
							mGridView = (MyGridView) getView().findViewById(R.id.grid_view);
							mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
							mGridView.setAdapter(adapterGridView);
							listToday.clear();
							listToday.addAll(listSpec);
							adapterGridView.notifyDataSetChanged();
							if (isFristLoading) {
								// 按两列计算网格的高度
								LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
								// Rows are size/2 rounded up. Each row is 19/32 of the screen
								// width plus 10 px, and 10 px more is added once. With 5 items on
								// a 1080 px wide screen: rows = 3, 1080*19/32 = 641 by integer
								// division, so height = 641*3 + 30 + 10 = 1963 px.
								int rest = listToday.size() % 2;
								int rows = listToday.size() / 2;
								if (rest > 0) {
									rows = rows + 1;
								}
								linearParams.height = (wm.getDefaultDisplay().getWidth() * 19 / 32) * rows +rows*10+10;
								mGridView.setLayoutParams(linearParams);
							}
								mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position,
											long id) {
										Intent intent = new Intent(
												getActivity(),
												ShopWebview.class);
										// The clicked position indexes listToday, which lines up
										// with the grid because the adapter counts and draws from
										// the same list.
										intent.putExtra("webUrl",
												listToday.get(
												position).getInfoUrl());
										intent.putExtra("ProductView",
												 listToday.get(
												 position).getProductView());
										startActivityForResult(intent, 0);
									}
								});
					 }else {
						 MyToast.showToast(getActivity(),"今天没有天天特价商品！", Toast.LENGTH_SHORT);
					}
					 ArrayList<AdvertiseView> listAd = (ArrayList<AdvertiseView>) homeInfo.getAdvertiseList();
					 // refreshFlipper below rebuilds the carousel from listAD, so when this list
					 // comes back empty the previous slides are rebuilt again.
					 if (listAd!=null && listAd.size()>0) {
						 listAD.clear();
						 listAD.addAll(listAd);
					 }else {
						 MyToast.showToast(getActivity(),"没有轮播图", Toast.LENGTH_SHORT);
					}
					 ArrayList<ProductSellWellView> listSell = (ArrayList<ProductSellWellView>) homeInfo.getProductSellWellList();
					 if (listSell!=null && listSell.size()>0) {
						 // The hot images are hidden first, then the first three entries, by
						 // index, are shown with their pictures. Entries after the third stay in
						 // listSellWell1 but get no image; with two entries, imageHot3 stays
						 // hidden.
						 listSellWell1 = listSell;
						 imageHot1.setVisibility(View.GONE);
						 imageHot2.setVisibility(View.GONE);
						 imageHot3.setVisibility(View.GONE);
						 for (int i = 0; i < listSellWell1.size(); i++) {
							if (i==0) {
								imageHot1.setVisibility(View.VISIBLE);
								imageLoader.DisplayImage(listSellWell1.get(i).getPicAddr(),	imageHot1);
							}
							if (i==1) {
								imageHot2.setVisibility(View.VISIBLE);
								imageLoader.DisplayImage(listSellWell1.get(i).getPicAddr(),	imageHot2);
							}
							if (i==2) {
								imageHot3.setVisibility(View.VISIBLE);
								imageLoader.DisplayImage(listSellWell1.get(i).getPicAddr(),	imageHot3);
							}
						}
					 }else {
						 MyToast.showToast(getActivity(),"今天没有热卖商品。", Toast.LENGTH_SHORT);
					}
					 // Reached on every successful parse, and it also ends the pull-refresh
					 // animation.
					 refreshFlipper();
				} else {
					imageActivity.setVisibility(View.GONE);
					MyToast.showToast(getActivity(),"数据解析错误！", Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Ends the pull-to-refresh spinner so a failed refresh does not leave it running.
				mPullRefreshScrollView.onRefreshComplete();
				MyToast.showToast(getActivity(),"请检查网络连接！", Toast.LENGTH_SHORT);
			}
			
		});
	}
	
	
	/**
	 * Shows the first limit-buy picture in the banner, or hides the banner when that item or its
	 * picture address is null.
	 */
	private void setActivityProduct(){
		if (listActivity.get(0)!=null && listActivity.get(0).getPicAddr()!=null) {
			imageActivity.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(listActivity.get(0).getPicAddr(), imageActivity);
		}else {
			imageActivity.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Fetches only the advert list, with an empty JSON payload. Unlike getActivityProduct, it
	 * calls refreshFlipper after a parse error too, so the carousel is rebuilt from whatever
	 * listAD already holds.
	 */
	private void getAdvertise(){
		RequestParams params = new RequestParams();
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("jsonData", "{}");
		HttpUtil.post(HttpUrl.MainAdvertise, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				if (ResponseMessage.JsonToString(str) != null) {
					ArrayList<AdvertiseView> list = (ArrayList<AdvertiseView>) JSONObject
							.parseArray(
									ResponseMessage.JsonToString(str),
									AdvertiseView.class);
					if (list != null && list.size() > 0) {
						listAD.clear();
						listAD.addAll(list);
					} else {
						MyToast.showToast(getActivity(),"没有轮播图", Toast.LENGTH_SHORT);
					}
				} else {
					MyToast.showToast(getActivity(),"数据解析错误！", Toast.LENGTH_SHORT);
				}
				refreshFlipper();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mPullRefreshScrollView.onRefreshComplete();
				MyToast.showToast(getActivity(),"请检查网络连接！", Toast.LENGTH_SHORT);
			}
			
		});
		
	}
	
	/**
	 * 刷新滚动图
	 */
	private void refreshFlipper() {
		// With no network, the carousel is left as it is and only the pull-refresh spinner is
		// ended.
		if (!MySmallUtils.isNetworkAvailable(getActivity())) {
			mPullRefreshScrollView.onRefreshComplete();
		} else {
			if (listAD != null && listAD.size() > 0) {
				// One URL per advert, in listAD order, so slide i, dot i and listAD entry i all
				// refer to the same advert.
				rollPic = new String[listAD.size() ];
				if (listAD != null && listAD.size() > 0) {
					for (int i = 0; i < listAD.size(); i++) {
						rollPic[i] = listAD.get(i).getPicUrl();
					}
				}
				imageLoader.clearCache();
				// Old slides and dots are removed and cruneetImg goes back to 0, so slides, dots
				// and listAD match after every load.
				viewFlipper.removeAllViews();
				linearLayout.removeAllViews();
				imgviewList = null;
				cruneetImg = 0;
				for (int i = 0; i < rollPic.length; i++) {
					ImageView iv = new ImageView(getActivity());
					imageLoader.DisplayImage(rollPic[i], iv);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Each slide is inserted at index i, which keeps the slides in the same order
					// as rollPic.
					viewFlipper.addView(iv,i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				}
				// The indicator dots are created again for the new slides.
				if (imgviewList==null) {
					imgviewList = new ArrayList<ImageView>();
					for (int i = 0; i < rollPic.length; i++) {
						ImageView iv = new ImageView(getActivity());
						// Only dot 0 starts highlighted, because cruneetImg was set back to 0 just
						// above.
						if (i == cruneetImg) {
							iv.setImageResource(R.drawable.point1);
						} else {
							iv.setImageResource(R.drawable.point);
						}
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						// Each dot is 20 by 20 px with a 4 px margin on every side.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
						lp.setMargins(4, 4, 4, 4);
						iv.setLayoutParams(lp);
						linearLayout.addView(iv);
						// The strip's background is set twice for each dot; the second call, with
						// the transparent colour resource, is the one that stays.
						linearLayout
								.setBackgroundColor(android.R.color.transparent);
						linearLayout.setBackgroundColor(getResources().getColor(
								R.color.transparent));
						imgviewList.add(iv);
					}
				}
			}
			// Ends the pull-refresh animation whether or not there were adverts.
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * Binds the page views and sets their listeners, sets the title from the current community,
	 * and fills the cart badge. It also creates the Baidu LocationClient together with the
	 * listener that turns a location fix into the nearby-community popup. Location only starts
	 * when the title is tapped.
	 */
	private void initview() {
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setCancelable(false);
		rlShoppingCart = (RelativeLayout) getView().findViewById(R.id.rl_shopping_cart);
		unreadShoppingCart = (TextView) getView().findViewById(R.id.unread_shopping_cart);
		// Shows city·community when the current community has a name; otherwise it shows the
		// prompt text.
		if (BaseInfoSingle.getInstance().getCommunity() != null && BaseInfoSingle.getInstance().getCommunity().getCommunity()!=null) {
			textTitle.setText(new StringBuilder(String.valueOf(BaseInfoSingle
					.getInstance().getCommunity().getCity()))
					.append("·")
					.append(BaseInfoSingle.getInstance().getCommunity()
							.getCommunity()).toString());
		} else {
			textTitle.setText("点击此处选择小区");
		}
		// Checked here because RefreshShopCartQuantity writes to the badge without checking it.
		if (unreadShoppingCart != null) {
			RefreshShopCartQuantity();
		}
		llCVS = (LinearLayout) getView().findViewById(R.id.ll_cvs);
		llExpressage = (LinearLayout) getView().findViewById(R.id.ll_expressage);
		llFruit = (LinearLayout) getView().findViewById(R.id.ll_fruit);
		llToday = (LinearLayout) getView().findViewById(R.id.ll_today);
		mPullRefreshScrollView = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);
		imageActivity = (ImageView) getView().findViewById(R.id.image_activity);
		// Each height is set through BitmapCut.setImageViewHeight with imageActivity as the first
		// argument, and the returned view replaces the field.
		imageActivity = (ImageView) BitmapCut.setImageViewHeight(imageActivity, imageActivity, 7, 32);
		imageHot1 = (ImageView) getView().findViewById(R.id.image_hot_1);
		imageHot2 = (ImageView) getView().findViewById(R.id.image_hot_2);
		imageHot3 = (ImageView) getView().findViewById(R.id.image_hot_3);
		imageHot1 = (ImageView) BitmapCut.setImageViewHeight(imageActivity, imageHot1, 7, 17);
		imageHot2 = (ImageView) BitmapCut.setImageViewHeight(imageActivity, imageHot2, 7, 34);
		imageHot3 = (ImageView) BitmapCut.setImageViewHeight(imageActivity, imageHot3, 7, 34);
		imageHot1.setOnClickListener(this);
		imageHot2.setOnClickListener(this);
		imageHot3.setOnClickListener(this);		
		// Records each scroll offset in scrollY1 so that carousel taps can allow for how far the
		// page has moved.
		perVenuesInfosScrollViewListener = new PullToRefreshScrollView.PerVenuesInfosScrollViewListener() {
			@Override
			public void setOnScrollY(int y) {
				scrollY1 = y;
			}
		};
		// Only a pull down from the top refreshes, and a refresh reloads the home data through
		// getActivityProduct.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.setPerVenuesInfosScrollViewListener(perVenuesInfosScrollViewListener);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						getActivityProduct();
					}
		});
		rlShoppingCart.setOnClickListener(this);
		llCVS.setOnClickListener(this);
		llExpressage.setOnClickListener(this);
		llFruit.setOnClickListener(this);
		imageActivity.setOnClickListener(this);
		// The client is created here but not started. onClick starts it when the title is tapped,
		// and the listener below stops it after each fix.
		mLocClient = new LocationClient(getActivity());
		// GetLocation
		GetLocationBaidu.getInstance(getActivity(),mLocClient);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation arg0) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				String lng = location.getLongitude() + "";
				String lat = location.getLatitude() + "";
				// A coordinate whose text is 4.9E-324 counts as no fix. In that case the dialog is
				// closed, the client is stopped and the user is asked to allow location.
				if (lng != null && !"4.9E-324".equals(lng) && lat != null	&& !"4.9E-324".equals(lat)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("lng", lng);
					map.put("lat", lat);
					RequestParams params = new RequestParams();
					params.put("jsonData", JSONObject.toJSONString(map));
					params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
					// Only the dialog text changes; onClick already showed the dialog when
					// location started.
					loadingDialog.setContent("正在获取附近小区……");
					HttpUtil.post(HttpUrl.NearbyCommunity, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0,Header[] arg1, byte[] arg2) {
									String str = new String(arg2);
									if (ResponseMessage.JsonToString(str) != null) {
										ArrayList<CommunityView> list = (ArrayList<CommunityView>) JSONObject
												.parseArray(
														ResponseMessage.JsonToString(str),
														CommunityView.class);
										// Both branches open the popup. An empty reply passes
										// listCommunity unchanged, so the previous lookup's
										// communities show again; on the first lookup the popup
										// shows with no rows and its own toast.
										if (list != null && list.size() > 0) {
											listCommunity.clear();
											listCommunity.addAll(list);
											showWindow(listCommunity);
										} else {
											showWindow(listCommunity);
											MyToast.showToast(getActivity(),"未找到附近小区！请手动搜索", Toast.LENGTH_SHORT);
										}
									} else {
										MyToast.showToast(getActivity(),"数据解析错误！", Toast.LENGTH_SHORT);
									}
									// The dialog is closed and the client stopped whatever the
									// reply held.
									loadingDialog.cancel();
									mLocClient.stop();
								}

								@Override
								public void onFailure(int arg0,Header[] arg1, byte[] arg2,Throwable arg3) {
									loadingDialog.cancel();
									MyToast.showToast(getActivity(),"获取附近小区失败！", Toast.LENGTH_SHORT);
								}
							});
					// Stopped as soon as the request is sent, so the client is also stopped when
					// the request fails.
					mLocClient.stop();
				} else {
					loadingDialog.cancel();
					mLocClient.stop();
					MyToast.showToast(getActivity(),"百度地图获取位置失败！请开启定位权限！", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * init 滚动图
	 */
	private void initViewFlipper() {
		// Sets up the carousel views, the gesture detector and the dot strip, then starts
		// AutoFlip. On a first creation listAD is still empty, so no slides or dots are built here
		// and imgviewList stays null; refreshFlipper fills them once the home data arrives.
		linearLayout = (LinearLayout) getView().findViewById(R.id.linearLayout);
		// 设置指示点背景半透明
		linearLayout.getBackground().setAlpha(100);
		viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
		frFlipper = (FrameLayout) getView().findViewById(R.id.fr_flipper);
		// The frame's height is set through BitmapCut with imageActivity as the first argument, as
		// for the banner images in initview.
		frFlipper = (FrameLayout) BitmapCut.setImageViewHeight(imageActivity,frFlipper, 3, 8);
		gestureDetector = new GestureDetector(this);
		// The array is sized from listAD, so with no adverts it has length 0 and the building
		// loops below do not run.
		rollPic = new String[listAD.size()];
		if (listAD != null && listAD.size() > 0) {
			for (int i = 0; i < listAD.size(); i++) {
				rollPic[i] = listAD.get(i).getPicUrl();
			}
		}
		if (MySmallUtils.isNetworkAvailable(getActivity())) {
			if (rollPic != null && rollPic.length > 0) {
				for (int i = 0; i < rollPic.length; i++) {
					ImageView iv = new ImageView(getActivity());
					imageLoader.DisplayImage(rollPic[i], iv);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					viewFlipper.addView(iv,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				}
				imgviewList = new ArrayList<ImageView>();
				for (int i = 0; i < rollPic.length; i++) {
					ImageView iv = new ImageView(getActivity());
					if (i == cruneetImg) {
						iv.setImageResource(R.drawable.point1);
					} else {
						iv.setImageResource(R.drawable.point);
					}
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
					lp.setMargins(4, 4, 4, 4);
					iv.setLayoutParams(lp);
					linearLayout.addView(iv);
					linearLayout.setBackgroundColor(android.R.color.transparent);
					linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
					imgviewList.add(iv);
				}
			}
		}
		// Starts the thread that posts SHOW_NEXT every five seconds. Until dots exist,
		// showNextView returns at once because imgviewList is null.
		AutoFlip.start();
	}

	/**
	 * Handles every tap target in one place, and ignores the tap when
	 * MySmallUtils.isFastDoubleClick returns true. The checks are separate ifs that compare the
	 * view in turn, and shop shortcuts open only when BaseInfoSingle's store map has an entry for
	 * the matching store type.
	 */
	@Override
	public void onClick(View v) {

		if (!MySmallUtils.isFastDoubleClick()) {
			if (v == textTitle) {
				MyToast.showToast(getActivity(), "点击切换社区", Toast.LENGTH_SHORT);
				// Starts the location request; the listener registered in initview continues from
				// the fix.
				mLocClient.start();
				loadingDialog.show();
				loadingDialog.setContent("正在获取你的位置……");
			}
			if (v == rlShoppingCart) {
				showActivity(ShopCartActivity.class, null);
			}
			if (v == llCVS) {
				// The CVS screen opens only when a store of type HsContant.CvsTypeId is in the map
				// that GetShopInfo stored.
				if (BaseInfoSingle.getInstance().getHashStore()!=null && BaseInfoSingle.getInstance().getHashStore().get(HsContant.CvsTypeId)!=null) {
					showActivity(CVSActivity.class, null);
				}else {
					MyToast.showToast(getActivity(),"当前小区暂未开放便利店，敬请期待！", Toast.LENGTH_SHORT);
				}
			}
			// The express shortcut always answers with a toast. The fruit shortcut shows a toast
			// only when no fruit store is known, and otherwise does nothing.
			if (v == llExpressage) {
				MyToast.showToast(getActivity(),"当前小区暂未开放快递服务，敬请期待！", Toast.LENGTH_SHORT);
			} else if (v == llFruit) {
				if (BaseInfoSingle.getInstance().getHashStore()==null || BaseInfoSingle.getInstance().getHashStore().get(HsContant.FruitTypeId)==null) {
					MyToast.showToast(getActivity(),"当前小区暂未开放水果店，敬请期待！", Toast.LENGTH_SHORT);
				}
			}
			if (v == imageHot1) {
				// Each hot image opens the best-seller at its own index only if the list is long
				// enough: imageHot1 needs 1 entry, imageHot2 needs 2 and imageHot3 needs 3.
				if (listSellWell1.size() > 0) {
					Intent intent = new Intent(getActivity(), ShopWebview.class);
					intent.putExtra("webUrl", listSellWell1.get(0).getInfoUrl());
					intent.putExtra("ProductView",
							listSellWell1.get(0).getProductView());
					startActivityForResult(intent, 0);
				}
			}
			if (v == imageHot2) {
				if (listSellWell1.size() > 1) {
					Intent intent = new Intent(getActivity(), ShopWebview.class);
					intent.putExtra("webUrl", listSellWell1.get(1).getInfoUrl());
					intent.putExtra("ProductView",
							listSellWell1.get(1).getProductView());
					startActivityForResult(intent, 0);
				}
			}
			if (v == imageHot3) {
				if (listSellWell1.size() > 2) {
					Intent intent = new Intent(getActivity(), ShopWebview.class);
					intent.putExtra("webUrl", listSellWell1.get(2).getInfoUrl());
					intent.putExtra("ProductView",
							listSellWell1.get(2).getProductView());
					startActivityForResult(intent, 0);
				}
			}
			// The banner needs a CVS store, and without a token the login screen opens instead.
			// With both, the first limit-buy item opens with activity set to 1 and its id as
			// activityId.
			if (v==imageActivity) {
				if (BaseInfoSingle.getInstance().getHashStore()!=null && BaseInfoSingle.getInstance().getHashStore().get(HsContant.CvsTypeId)!=null) {
					if (UserInfoSingle.getInstance().getTOKEN()==null) {
						showActivity(LoginActivity.class, null);
					}else {
						Intent intent = new Intent(getActivity(),	ShopWebview.class);
						intent.putExtra("webUrl", listActivity.get(0).getInfoUrl());
						intent.putExtra("ProductView",listActivity.get(0).getProductView());
						intent.putExtra("activity", 1);
						intent.putExtra("activityId", listActivity.get(0).getId());
						startActivityForResult(intent, 0);
					}
				}else {
					MyToast.showToast(getActivity(),"当前小区暂未开放便利店，敬请期待！", Toast.LENGTH_SHORT);
				}
			}
		}
	}

	/**
	 * 显示切换小区窗口
	 * 
	 * @param Communitys
	 */
	private void showWindow(final ArrayList<CommunityView> Communitys) {
		windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// On a 1080 px wide screen weith is 810, and the popup is placed at x = 540 - 405 = 135,
		// which centres it under the title.
		weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
		// The popup, its list and its selection map are built again whenever it is not showing,
		// so they hold the Communitys of this lookup. The first one starts checked; it becomes
		// current in BaseInfoSingle only when the user confirms.
		if (popwindowLocation == null || !popwindowLocation.isShowing()) {
			viewPop = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.popwindow_location, null);
			lvLocation = (ListView) viewPop.findViewById(R.id.lv_location);
			textRemote = (TextView) viewPop.findViewById(R.id.text_remote);
			btnSure = (Button) viewPop.findViewById(R.id.btn_sure);
			popwindowLocation = new PopupWindow(viewPop, weith,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popwindowLocation.setBackgroundDrawable(new BitmapDrawable());
			popwindowLocation.setFocusable(true);
			backgroundAlpha(0.5f);
			popwindowLocation.setOnDismissListener(new poponDismissListener());
			btnSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For each community checked in hashLocation, BaseInfoSingle is reset to that
					// community and its shops are loaded. ShopSelectSingle is cleared too, but
					// only when the picked id differs from the current community's id; picking the
					// current one again keeps it.
					if (popwindowLocation.isShowing()) {
						for (int i = 0; i < Communitys.size(); i++) {
							if (hashLocation.get(Communitys.get(i)
									.getCommunity()) == true) {
								if (Communitys.get(i).getId().equals(
										BaseInfoSingle.getInstance().getCommunity().getId())) {
									BaseInfoSingle.getInstance().clear();
									BaseInfoSingle.getInstance().setCommunity(
											Communitys.get(i));
									GetShopInfo();
								} else {
									BaseInfoSingle.getInstance().clear();
									BaseInfoSingle.getInstance().setCommunity(
											Communitys.get(i));
									ShopSelectSingle.getInstance().clear();
									GetShopInfo();
								}
							}
						}
						popwindowLocation.dismiss();
					}
				}
			});
			lvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Walks listNearby so that only the clicked row's name is true, then redraws
					// the list.
					for (int i = 0; i < listNearby.size(); i++) {
						if (i == position) {
							hashLocation.put(listNearby.get(i).getCommunity(), true);
						} else {
							hashLocation
									.put(listNearby.get(i).getCommunity(), false);
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
			// The nearby popup is closed before the search popup opens.
			textRemote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popwindowLocation.dismiss();
					showPopwindow1();
				}
			});
			// An empty or null list leaves the new ListView with no adapter and keeps the previous
			// hashLocation. A toast is shown, and the popup still opens below.
			listNearby = new ArrayList<CommunityView>();
			if (Communitys != null && Communitys.size() > 0) {
				hashLocation = new HashMap<String, Boolean>();
				for (int i = 0; i < Communitys.size(); i++) {
					listNearby.add(Communitys.get(i));
					if (i == 0) {
						hashLocation.put(listNearby.get(i).getCommunity(), true);
					} else {
						hashLocation.put(listNearby.get(i).getCommunity(), false);
					}
				}
				adapter = new LocationAdapter(getActivity(), listNearby,hashLocation);
				lvLocation.setAdapter(adapter);
			} else {
				MyToast.showToast(getActivity(),"无法获取您的位置，请检查是否开启定位权限。",Toast.LENGTH_SHORT);
			}
		}
		// The popup can only still be showing here if it was showing on entry, so this acts as a
		// toggle: calling it while open closes the popup and drops it so it is rebuilt next time.
		// Otherwise the popup opens centred under the title, 30 px up.
		if (popwindowLocation.isShowing()) {
			popwindowLocation.dismiss();
			popwindowLocation = null;
		} else {
			int xPos = windowManager.getDefaultDisplay().getWidth() / 2
					- popwindowLocation.getWidth() / 2;
			popwindowLocation.showAsDropDown(rlTitle, xPos, -30);
		}
	}

	/**
	 * Loads the shops of the current community and stores them in BaseInfoSingle, both as a list
	 * and as a map keyed by store type id. It then puts city·community in the title and reloads
	 * the home data. A reply with no shops stores nothing and leaves the title as it was; the
	 * loading dialog closes on every outcome.
	 */
	private void GetShopInfo(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("communityId", BaseInfoSingle.getInstance().getCommunity().getId() + "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		loadingDialog.show();
		loadingDialog.setContent("正在获取小区附近商铺信息……");
		HttpUtil.post(HttpUrl.NearbyShopInfo, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
						String str = new String(arg2);
						if (ResponseMessage.JsonToString(str) != null) {
							ArrayList<StoreView> list = (ArrayList<StoreView>) JSONObject
									.parseArray(
											ResponseMessage.JsonToString(str),
											StoreView.class);
							if (list != null && list.size() > 0) {
								// A later store with the same type id replaces an earlier one, so
								// the map holds one store per type.
								HashMap<Long, StoreView> hashStore = new HashMap<Long, StoreView>();
								for (int i = 0; i < list.size(); i++) {
									hashStore.put(list.get(i).getStoreTypeId(),	list.get(i));
								}
								textTitle.setText(new StringBuilder(String.valueOf(BaseInfoSingle.getInstance().getCommunity().getCity()))
														.append("·").append(BaseInfoSingle.getInstance()
																.getCommunity().getCommunity())
														.toString());
								BaseInfoSingle.getInstance().setStoreList(list);
								BaseInfoSingle.getInstance().setHashStore(hashStore);
								getActivityProduct();
							} else {
								MyToast.showToast(getActivity(), "附近没有商铺信息", Toast.LENGTH_SHORT);
							}
						} else {
							MyToast.showToast(getActivity(),"数据解析错误！",Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
						loadingDialog.cancel();
						MyToast.showToast(getActivity(),"获取附近店铺信息失败！请重试！",Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Sleeps five seconds between messages and passes the slide change to the handler, because
	 * views must be changed on the thread that owns them. An interrupt during the sleep clears
	 * isRun and ends the loop. Being a field initialiser, it gives one thread per fragment
	 * instance.
	 */
	Thread AutoFlip = new Thread() {
		@Override
		public void run() {
			while (isRun) {
				try {
					Thread.sleep(5000);
					Message msg = new Message();
					msg.what = SHOW_NEXT;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					isRun = false;
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the fragment; it ignores any message other than SHOW_NEXT.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_NEXT) {
				showNextView();
			}
		};
	};

	/**
	 * 显示异地小区搜索窗口
	 */
	private void showPopwindow1() {
		// The search popup and its views are built once and reused. It is three quarters of the
		// screen wide and two fifths of its height, which is 768 px on a 1920 px tall screen. The
		// listeners, the dismiss dimming and a new LocationAdapter1 over listRemote are set on
		// every call.
		if (popwindowLocation1 == null) {
			windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			int higth = windowManager.getDefaultDisplay().getHeight() * 2 / 5;
			viewPop1 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_remote, null);
			lvLocation1 = (ListView) viewPop1.findViewById(R.id.lv_location1);
			editSearch = (EditText) viewPop1.findViewById(R.id.edit_search);
			imageClear = (ImageView) viewPop1.findViewById(R.id.image_clear);
			btnSwitchCity = (Button) viewPop1.findViewById(R.id.btn_switch_city);
			textCity = (TextView) viewPop1.findViewById(R.id.text_city);
			popwindowLocation1 = new PopupWindow(viewPop1, weith, higth);
			popwindowLocation1.setBackgroundDrawable(new BitmapDrawable());
			popwindowLocation1.setFocusable(true);
		}
		backgroundAlpha(0.5f);
		popwindowLocation1.setOnDismissListener(new poponDismissListener());
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Each change that leaves text runs a server search for the whole field. An empty
				// field clears the results locally without a request.
				if (s.length() > 0) {
					imageClear.setVisibility(View.VISIBLE);
				} else {
					imageClear.setVisibility(View.INVISIBLE);
				}
				if (s.length() == 0) {
					listRemote.clear();
					adapter1.notifyDataSetChanged();
				} else {
					getCommunity(editSearch.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		imageClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editSearch.setText("");
			}
		});
		// The wheel dialog's save button copies the wheel's city name and code into strCityShow
		// and cityCode, which later searches send; cancel keeps the old city.
		btnSwitchCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = cityWheels();
				MyAlertDialog dialog = new MyAlertDialog(getActivity())
						.builder().setTitle("选择城市").setView(view)
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				dialog.setPositiveButton("保存", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						strCityShow = strCity;
						cityCode = cityCodeM;
						textCity.setText("城市-" + strCityShow);
					}
				});
				dialog.show();
			}
		});

		// Centres the popup horizontally under the title bar with no vertical offset.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- popwindowLocation1.getWidth() / 2;
		popwindowLocation1.showAsDropDown(rlTitle, xPos, 0);
		adapter1 = new LocationAdapter1(getActivity(), listRemote);
		lvLocation1.setAdapter(adapter1);
		lvLocation1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The title is first set from the old community's city and the picked name;
				// GetShopInfo sets it again from the new community once shops load. A pick without
				// a community name changes nothing, but the popup still closes and the success
				// toast still shows.
				if (listRemote.get(position).getCommunity() != null) {
					textTitle.setText(new StringBuilder(String.valueOf(BaseInfoSingle.getInstance().getCommunity().getCity()))
									.append("·").append(listRemote.get(position).getCommunity()).toString());
					BaseInfoSingle.getInstance().clear();
					ShopSelectSingle.getInstance().clear();
					BaseInfoSingle.getInstance().setCommunity(listRemote.get(position));
					GetShopInfo();
				}
				popwindowLocation1.dismiss();
				MyToast.showToast(getActivity(), "切换异地购物成功", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 通过关键字获取小区
	 * 
	 * @param keyword
	 */
	private void getCommunity(String keyword){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("community",keyword);
		// The search is limited to cityCode, which is 5101 until a city is saved in the wheel
		// dialog, and the login token is sent with it.
		map.put("cityCode", cityCode+"");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		HttpUtil.post(HttpUrl.GetCommunity, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				if (ResponseMessage.JsonToString(str) != null) {
					ArrayList<CommunityView> listGet = (ArrayList<CommunityView>) JSONObject
							.parseArray(
									ResponseMessage.JsonToString(str),
									CommunityView.class);
					// An empty reply keeps the earlier results on screen and shows a toast.
					if (listGet != null && listGet.size() > 0) {
						listRemote.clear();
						listRemote.addAll(listGet);
						adapter1.notifyDataSetChanged();
					} else {
						MyToast.showToast(getActivity(), "没有搜索到相关小区", Toast.LENGTH_SHORT);
					}
				} else {
					MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				MyToast.showToast(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Moves the flipper on one slide with the push-left animations and moves the highlighted dot
	 * with it. It does nothing once getActivity returns null, or before any dots exist.
	 */
	public void showNextView() {
		if (getActivity() != null && imgviewList != null) {
			imgviewList.get(cruneetImg).setImageResource(R.drawable.point);
			Animation lInAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.push_left_in);
			Animation lOutAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.push_left_out);
			viewFlipper.setInAnimation(lInAnim);
			viewFlipper.setOutAnimation(lOutAnim);
			viewFlipper.showNext();
			// Wraps the index around. With 4 dots, index 3 goes to 0. The slot being left is set
			// to point and the new slot to point1, as the dots are first built.
			if (cruneetImg == imgviewList.size() - 1) {
				cruneetImg = 0;
			} else {
				cruneetImg++;
			}
			imgviewList.get(cruneetImg).setImageResource(R.drawable.point1);
		}
	}

	/**
	 * Mirror of showNextView using the push-right animations. Index 0 wraps to the last dot, so
	 * with 4 dots it goes from 0 to 3.
	 */
	public void showPreviousView() {
		if (imgviewList != null) {
			imgviewList.get(cruneetImg).setImageResource(R.drawable.point);
			Animation rInAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.push_right_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.push_right_out);
			viewFlipper.setInAnimation(rInAnim);
			viewFlipper.setOutAnimation(rOutAnim);
			viewFlipper.showPrevious();
			if (cruneetImg == 0) {
				cruneetImg = imgviewList.size() - 1;
			} else {
				cruneetImg--;
			}
			imgviewList.get(cruneetImg).setImageResource(R.drawable.point1);
		}
	}

	/**
	 * A horizontal drag of more than 80 px that starts below the title bar and within the
	 * carousel's height moves the carousel: rightward to the previous slide, leftward to the next.
	 * Example: title 100 px, carousel 400 px, a fling from x 300 to x 150 at y 250 is -150 px, so
	 * showNextView runs. Returning false leaves the fling unconsumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e2.getX() - e1.getX() > 80
				&& e1.getY() < viewFlipper.getHeight() + rlTitle.getHeight()
				&& e1.getY() > rlTitle.getHeight()) {
			showPreviousView();
		} else if (e2.getX() - e1.getX() < -80
				&& e1.getY() < viewFlipper.getHeight() + rlTitle.getHeight()
				&& e1.getY() > rlTitle.getHeight()) {
			showNextView();
		}

		return false;
	}

	/**
	 * This and the other empty gesture callbacks do nothing; those returning a value return false,
	 * leaving the event unconsumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// A tap opens the current slide's link only under these conditions: it lands at least 70
		// px below the title bar, it stays 20 px clear of the flipper's bottom edge after
		// subtracting the scroll offset, the flipper is not auto-flipping, tab index 2 is current
		// and a slide has loaded. listAD is indexed by cruneetImg, so listAD must stay in the same
		// order as the slides and dots.
		if (e.getY() > rlTitle.getHeight() + 70
				&& e.getY() < viewFlipper.getHeight() + rlTitle.getHeight()
						- scrollY1 - 20 && !viewFlipper.isFlipping()
				&& HomeFragmentActivity.currentTabIndex == 2 && cruneetImg < listAD.size()) {
			Intent intent = new Intent(getActivity(), AdvertiseWebview.class);
			intent.putExtra("webUrl", listAD.get(cruneetImg).getLinkUrl());
			startActivityForResult(intent, 0);
		}
		// Returns true even when no link opens, so every confirmed single tap counts as handled.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Returns true for every double tap, and the flipper is left as it is.
		if (e.getY() > rlTitle.getHeight()
				&& e.getY() < viewFlipper.getHeight() + rlTitle.getHeight()) {
			viewFlipper.isFlipping();
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * Restores full window opacity when either community popup closes, undoing the 0.5 dimming set
	 * when it opened.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Grid adapter over listToday. getCount follows the list and getItem and getItemId return
	 * placeholders, so the grid's click listener reads listToday by position. Cells are reused
	 * through a ViewHolder.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return listToday.size();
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
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.gridview_today, null);
				viewHolder.imageToday = (ImageView) convertView
						.findViewById(R.id.itemImage);
				// The cell image height comes from the screen width with the same 19 and 32 pair
				// that the grid height formula uses.
				viewHolder.imageToday = (ImageView) BitmapCut.setImageViewHeight(viewHolder.imageToday,wm.getDefaultDisplay().getWidth(),19,32);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every cell, new or reused, has the picture for its position loaded again.
			if (listToday != null && listToday.size() > 0) {
				imageLoader.DisplayImage(
						listToday.get(position).getPicAddr(),
						viewHolder.imageToday);
			}
			return convertView;
		}

		final class ViewHolder {
			ImageView imageToday;
		}
	}

	/**
	 * Dims or restores the whole activity window by setting its alpha attribute; 0.5 is used while
	 * a popup is open and 1 after it closes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The auto-flip thread ends with the fragment.
		isRun = false;
		// The interrupt wakes the thread from its sleep, so it exits without posting another
		// message.
		AutoFlip.interrupt();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing the nearby popup and dropping it means showWindow builds a new one on the next
		// lookup.
		if (popwindowLocation != null && popwindowLocation.isShowing()) {
			popwindowLocation.dismiss();
			popwindowLocation = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the badge each time the fragment resumes, picking up cart changes made on
		// other screens.
		RefreshShopCartQuantity();
	}

	/**
	 * Sums the quantity over every row LitePal returns for ShopCartSqlite; for example, rows with
	 * 2 and 3 show 5. With no rows, the badge is hidden and reset to 0.
	 */
	public void RefreshShopCartQuantity() {
		List<ShopCartSqlite> cartSqlites = DataSupport
				.findAll(ShopCartSqlite.class);
		if (cartSqlites == null || cartSqlites.size() == 0) {
			unreadShoppingCart.setVisibility(View.INVISIBLE);
			unreadShoppingCart.setText("0");
			return;
		} else {
			int quantity = 0;
			for (int i = 0; i < cartSqlites.size(); i++) {
				quantity += cartSqlites.get(i).getQuantity();
			}
			unreadShoppingCart.setVisibility(View.VISIBLE);
			unreadShoppingCart.setText(quantity + "");
		}
	}

	/**
	 * Builds the three linked wheels for the city dialog. The first lists AddressData.PROVINCES,
	 * and moving it loads the matching row of AddressData.CITIES into the second. Moving the
	 * second loads AddressData.COUNTIES into the third and records the city name and its
	 * AddressData.C_ID code. The third wheel's choice is not read.
	 */
	private View cityWheels() {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.wheelcity_cities_layout, null);
		final WheelView country = (WheelView) contentView
				.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(getActivity()));
		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;
		final WheelView city = (WheelView) contentView
				.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);
		final WheelView ccity = (WheelView) contentView
				.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(city, cities, newValue);
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatecCities(ccity, ccities, country.getCurrentItem(),
						newValue);
				// strCity and cityCodeM are read at the moment of the change, from the same
				// province and city indices used for the county list.
				strCity = AddressData.CITIES[country.getCurrentItem()][city
						.getCurrentItem()];
				cityCodeM = AddressData.C_ID[country.getCurrentItem()][city
						.getCurrentItem()];
			}
		});
		ccity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		country.setCurrentItem(23);
		city.setCurrentItem(1);
		ccity.setCurrentItem(1);
		return contentView;
	}

	/**
	 * Updates the city wheel
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				getActivity(), cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		// Each refill starts the wheel at its first entry, with text size 18.
		city.setCurrentItem(0);
	}

	/**
	 * Updates the ccity wheel
	 */
	private void updatecCities(WheelView city, String ccities[][][], int index,
			int index2) {
		// Takes the county list for the given province and city indices; the wheel then starts at
		// its first entry.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				getActivity(), ccities[index][index2]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Adapter for countries
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Countries names
		private String countries[] = AddressData.PROVINCES;

		/**
		 * Uses wheelcity_country_layout for each row and writes the province name into
		 * wheelcity_country_name.
		 */
		protected CountryAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// The count and the item texts both come from AddressData.PROVINCES, so index i is
			// province i.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

}
