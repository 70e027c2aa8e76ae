/*
 * Drives the home screen: a rolling ad banner with dot indicators, a grid of the current
 * community's stores plus fixed sign-in, invitation, wallet and merchant tiles, and sections for
 * specials, best sellers and activities, all filled from one home request keyed by the community
 * held in BaseInfoSingle. A background thread posts a message every five seconds to a main-thread
 * Handler that advances the banner, and flings or taps on the banner move it or open the ad link.
 * Tapping the title starts a Baidu location fix, looks up nearby communities and offers them in a
 * popup, with a second popup for searching communities by name within a chosen city. Picking a
 * community clears the shared state, stores the new one and calls GetShopInfo, whose success
 * replaces the store list and then calls getActivityProduct; pull-to-refresh runs the same chain.
 * onActivityCreated must finish its view lookups before any of these callbacks touch the views.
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
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.example.hssuper.activity.ActivityWebview;
import com.example.hssuper.activity.AdvertiseWebview;
import com.example.hssuper.activity.CVSActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.InvitationActivity;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.MyWalletActivity;
import com.example.hssuper.activity.SendExpressDetailActivity;
import com.example.hssuper.activity.ShopCartActivity;
import com.example.hssuper.activity.ShopWebview;
import com.example.hssuper.activity.SignInActivity;
import com.example.hssuper.activity.TempExpressActivity;
import com.example.hssuper.adapter.ActivityAdapter;
import com.example.hssuper.adapter.HorizontalAdapter;
import com.example.hssuper.adapter.LocationAdapter;
import com.example.hssuper.adapter.LocationAdapter1;
import com.example.hssuper.baidulocation.GetLocationBaidu;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.db.UserAddrSqlite;
import com.example.hssuper.entity.ActivityView;
import com.example.hssuper.entity.ActivityWebView;
import com.example.hssuper.entity.AdvertiseView;
import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.entity.ProductSellWellView;
import com.example.hssuper.entity.ProductSpecPriceView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.myDialog.LoadingDialog;
import com.example.hssuper.myListview.DonotSwipeListview;
import com.example.hssuper.myListview.MyGridView;
import com.example.hssuper.myListview.MyGridViewR;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView.PerVenuesInfosScrollViewListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.MyAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * The gesture callbacks below run only when motion events are passed to gestureDetector; of them
 * only onFling, onSingleTapConfirmed and onDoubleTap do anything beyond returning a fixed value.
 */
public class FrHome extends BaseFragment implements OnClickListener, OnGestureListener,OnDoubleTapListener{
	public GestureDetector gestureDetector = null;
	public ViewFlipper viewFlipper = null;
	/**
	 * Message code that AutoFlip sends and handler matches; both sides must use this same field.
	 */
	private int SHOW_NEXT=1;
	/**
	 * Loop flag for AutoFlip; cleared in onDestroy, or by the thread itself when its sleep is
	 * interrupted.
	 */
	private boolean isRun=true;
	/**
	 * Index of the banner image on screen and of its highlighted dot. showNextView and
	 * showPreviousView wrap it, and refreshFlipper resets it to 0 whenever it rebuilds the banner;
	 * onSingleTapConfirmed uses it to pick the ad link from listAD.
	 */
	private int cruneetImg = 0;
	/**
	 * One dot per banner image. It is only created when there is at least one ad, so null means
	 * there is no banner to move.
	 */
	List<ImageView> imgviewList = null;//定义ImageView集合
	/***广告数据***/
	private String rollPic[] =null;
	private ArrayList<String> list = null;
	/**
	 * Plain loader for banner and product pictures; imageLoaderCircle is used only for the store
	 * icons in ShopAdapter.
	 */
	private ImageLoader imageLoader=new ImageLoader();
	private ImageLoader imageLoaderCircle=new ImageLoader("CIRCLE");
	/**总布局**/
	public RelativeLayout rlTitle;
	/**弹窗布局**/
	private PopupWindow popwindowLocation,popwindowLocation1;
	/**pop布局**/
	private View viewPop,viewPop1;
	/**
	 * Popup width, three quarters of the screen width, set in showWindow and reused by
	 * showPopwindow1; the remote popup is only opened from the nearby popup, so showWindow has
	 * always set it first.
	 */
	private int weith=0;
	private FrameLayout frFlipper;
	/**标题**/
	private TextView textTitle,textRemote,textCity,textFindOrCommon;
	/**输入框,按钮**/
	private EditText editSearch;
	private Button btnSure,btnSwitchCity;
	private WindowManager windowManager;
	/**搜索结果适配,窗口**/
	private LocationAdapter adapter;
	private LocationAdapter1 adapter1;
	private ListView lvLocation,lvLocation1;
	/**界面适配**/
	private ShopAdapter adapterGridShop;
	private HorizontalAdapter horizontalAdapter;
	private ImageAdapter adapterGridView;
	/**搜索集合,勾选状态连接**/
	private HashMap<String, Boolean> hashLocation;
	/***数据实体***/
	private ArrayList<CommunityView> listNearby=new ArrayList<CommunityView>();
	/**
	 * Backing list of adapter1 in the remote popup; holds either search results or the saved
	 * common addresses.
	 */
	private ArrayList<CommunityView> listRemote=new ArrayList<CommunityView>();
	/**
	 * Saved addresses read from UserAddrSqlite each time the remote popup opens, shown when the
	 * search box is empty or a search finds nothing.
	 */
	private ArrayList<CommunityView> listCommon=new ArrayList<CommunityView>();
	/**
	 * Result of the last nearby lookup; when a lookup returns nothing, showWindow is given
	 * whatever this still holds from before.
	 */
	private ArrayList<CommunityView> listCommunity=new ArrayList<CommunityView>();
	private ArrayList<ProductSellWellView> listSellWell1=new ArrayList<ProductSellWellView>();
	/**
	 * City code sent with every community name search; it changes only when Save is pressed in the
	 * city dialog.
	 */
	private int cityCode=5101;//城市ID
	/**
	 * City code of the wheel's current selection, held until Save copies it into cityCode.
	 */
	private int cityCodeM=0;
	private String strCity,strCityShow;
	/**
	 * Merchant sign-up page from the home response, opened by the last fixed tile; null until a
	 * home load has succeeded.
	 */
	private String storeEnterUrl=null;
	/**购物车数单**/
	private TextView unreadShoppingCart;
	/**百度定位**/
	private LocationClient mLocClient=null;
	/**布局嵌套滚动的y轴距离**/
	private float scrollY1=0.0f;
	/**数据此集合**/
	private ArrayList<AdvertiseView> listAD=new ArrayList<AdvertiseView>();
	/**
	 * Data of the specials grid, mirrored into BaseInfoSingle's list, which onResume checks for
	 * expired stop times.
	 */
	private ArrayList<ProductSpecPriceView> listToday=new ArrayList<ProductSpecPriceView>();
	/**
	 * Activity entries; lvActivity's rows are built in this order, so a row position indexes this
	 * list directly.
	 */
	private ArrayList<ActivityWebView> listActivity=new ArrayList<ActivityWebView>();
	/**Controll**/
	private PerVenuesInfosScrollViewListener perVenuesInfosScrollViewListener;
	public MyGridViewR shopGridView;
	public MyGridView mGridView,lvToday;
	private ImageView imageClear,imageActivity;
	PullToRefreshScrollView mPullRefreshScrollView;
	private RelativeLayout rlShoppingCart;
	/**精简布局**/
	private LinearLayout linearLayout,llDefaultShop;
	private LinearLayout llCVS,llExpressage,llFruit,llActivity;
	/**活动模块**/
	private DonotSwipeListview lvActivity;
	private WindowManager wm=null;
	
	/**
	 * Inflates without a parent; every view is looked up later through getView() in
	 * onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept for the screen-width based heights of the grids and the best-seller cells.
		wm=(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		rlTitle=(RelativeLayout)getView().findViewById(R.id.title);
		textTitle=(TextView)getView().findViewById(R.id.text_location);
		textTitle.setOnClickListener(this);
		// With no community chosen yet, the home works with the empty one that
		// BaseInfoSingle.clear() leaves; the title then asks for a community.
		if(BaseInfoSingle.getInstance().getCommunity()==null)
			BaseInfoSingle.getInstance().setCommunity(new CommunityView());
		// The order matters: initview finds imageActivity, which initViewFlipper needs, and
		// getActivityProduct runs last because its callback uses lvToday, llActivity, the
		// pull-to-refresh view and the banner views set up by both.
		initview();
		initViewFlipper();
		getActivityProduct();
	}
	
	/**获取天天特价*/
	private void getTodaySpeclPrice() {
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("pageIndex", "1");
		map.put("pageSize", "10");
		RequestParams params=new RequestParams();
		// Every request in this class sends this same serialCode next to a jsonData string.
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("jsonData", JSONObject.toJSONString(map));
		HttpUtil.post(HttpUrl.TodayProduct,params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str=new String(arg2);
				// A null from ResponseMessage.JsonToString is reported as a parse error and
				// nothing is changed.
				if(ResponseMessage.JsonToString(str)!=null){
					ArrayList<ProductSpecPriceView> list=(ArrayList<ProductSpecPriceView>) 
							JSONObject.parseArray(ResponseMessage.JsonToString(str),ProductSpecPriceView.class);
					if(list!=null&&list.size()>0){
						listToday.clear();
						BaseInfoSingle.getInstance().getListToday().clear();
						BaseInfoSingle.getInstance().getListToday().addAll(list);
						listToday.addAll(list);
					}else{
						MyToast.showToast(getActivity(), "今天没有天天特价商品！", Toast.LENGTH_SHORT);
					}
				}else{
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
	
	/**获取活动商品数据*/
	private void getActivityProduct() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("communityId", BaseInfoSingle.getInstance().getCommunity().getId()+"");
		RequestParams params = new RequestParams();
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("jsonData", JSONObject.toJSONString(map));
		HttpUtil.post(HttpUrl.ActivityProduct, params, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str = new String(arg2);
						if (ResponseMessage.JsonToString(str) != null) {
							ActivityView homeInfo;
							// A parse exception or a null result shows a toast, ends the pull
							// refresh and returns early, so no section and not the banner is
							// touched.
							try {
								homeInfo=JSONObject.parseObject(
										ResponseMessage.JsonToString(str),ActivityView.class);
							} catch (Exception e) {
								MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
								mPullRefreshScrollView.onRefreshComplete();
								return;
							}
							if(homeInfo!=null){
								storeEnterUrl=homeInfo.getStoreEnterUrl();
							}else{
								MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
								mPullRefreshScrollView.onRefreshComplete();
								return;
							}
							ArrayList<ActivityWebView> listActivity1 = 
									(ArrayList<ActivityWebView>) homeInfo.getActivityWebList();
							// The complaint number is only replaced when the response carries one;
							// otherwise the stored value stays.
							if(homeInfo.getComplaintCall()!=null)
								BaseInfoSingle.getInstance().setComplaintCall(
									homeInfo.getComplaintCall());
							/**活动模块**/
							if (listActivity1 != null&& listActivity1.size() > 0) {
								listActivity.clear();
								listActivity.addAll(listActivity1);
								llActivity.setVisibility(View.VISIBLE);
								setActivityProduct();
							}else{
								llActivity.setVisibility(View.GONE);
								MyToast.showToast(getActivity(), "暂无活动商品！", Toast.LENGTH_SHORT);
							}
							/**商品数据**/
							ArrayList<ProductSpecPriceView> listSpec = 
									(ArrayList<ProductSpecPriceView>) homeInfo.getProductSpecPriceList();
								// A new HorizontalAdapter and click listener are set on every
								// successful load; with no specials the old adapter and data stay
								// on screen.
								if (listSpec != null && listSpec.size() > 0) {
									listToday.clear();
									BaseInfoSingle.getInstance().getListToday().clear();
									BaseInfoSingle.getInstance().getListToday().addAll(listSpec);
									listToday.addAll(listSpec);
									lvToday.setSelector(new ColorDrawable(Color.TRANSPARENT));
									horizontalAdapter=new HorizontalAdapter(getActivity(), listToday);
									lvToday.setAdapter(horizontalAdapter);
									// Height holds at most 3 rows of 2, one row being screen width
									// times 18/33, plus 25 dp between rows. With 5 items: m = 2 +
									// 1 = 3; on a 1080 px screen at density 3, 1080*18/33 = 589 by
									// integer division, 589*3 = 1767, plus 2*75 = 1917 px.
									LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) 
											lvToday.getLayoutParams();
									// 最多显示6个，每行2个
									int size=listSpec.size();
									if(size>6)
										size=6;
									int n=size%2;
									int m=size/2;
									if(n>0)
										m=m+1;
									linearParams.height = wm.getDefaultDisplay().getWidth()*18/33*m+(m-1)*dp2px(25);
									lvToday.setLayoutParams(linearParams);
									// The click reads listToday at click time, so it always
									// matches the list the adapter shows.
									lvToday.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
											Intent intent = new Intent(getActivity(),
													ShopWebview.class);
											intent.putExtra("webUrl",
													listToday.get(position)
															.getInfoUrl());
											intent.putExtra("ProductView",listToday.get(position)
													.getProductView());
											startActivityForResult(
													intent, 0);
										}
									});
								} else {
									MyToast.showToast(getActivity(), "今天没有天天特价商品！", Toast.LENGTH_SHORT);
								}
							/**取出广告集合**/
							ArrayList<AdvertiseView> listAd = (ArrayList<AdvertiseView>)
									homeInfo.getAdvertiseList();
							if (listAd != null && listAd.size() > 0) {
								listAD.clear();
								listAD.addAll(listAd);
							} else {
								MyToast.showToast(getActivity(), "没有轮播图", Toast.LENGTH_SHORT);
							}
							ArrayList<ProductSellWellView> listSell = (ArrayList<ProductSellWellView>)
										homeInfo.getProductSellWellList();
							// listSellWell1 is replaced by the parsed list itself, which
							// ImageAdapter reads directly; with an empty list the previous best
							// sellers and grid stay.
							if (listSell != null && listSell.size() > 0) {
										listSellWell1 = listSell;
										adapterGridView = new ImageAdapter(getActivity());
											mGridView = (MyGridView) getView()
													.findViewById(R.id.grid_view);
												mGridView
														.setSelector(new ColorDrawable(
														Color.TRANSPARENT));
												mGridView.setAdapter(adapterGridView);
												adapterGridView
														.notifyDataSetChanged();
												// Height of the 2-column grid, rows rounded up, with
												// one row screen width times 19/32 plus 10 px per
												// row and 20 px extra. With 3 items: m = 2; on a
												// 1080 px screen 1080*19/32 = 641, so 1282 + 20 + 20
												// = 1322 px.
												LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) 
														mGridView.getLayoutParams();
												int n=listSellWell1.size()%2;
												int m=listSellWell1.size()/2;
												if(n>0)
													m=m+1;
												linearParams.height = wm.getDefaultDisplay().getWidth()*19/32*m+m*10+20;
												mGridView.setLayoutParams(linearParams);
												mGridView
														.setOnItemClickListener(new AdapterView.OnItemClickListener() {
															@Override
															public void onItemClick(AdapterView<?> parent,
																			View view, int position, long id) {
																Intent intent = new Intent(
																		getActivity(),
																		ShopWebview.class);
																intent.putExtra("webUrl",listSellWell1.get(position).getInfoUrl());
																intent.putExtra("ProductView",listSellWell1.get(position).getProductView());
																startActivityForResult(intent, 0);
															}
														});
									} else {
										MyToast.showToast(getActivity(), "今天没有热卖商品。", Toast.LENGTH_SHORT);
									}
									// The banner is rebuilt only on this successful path, from
									// listAD as it now stands, old or new.
									refreshFlipper();
								} else {
									MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
								}
								// Ends the pull refresh for every parse-success branch; the early
								// returns above end it themselves.
								mPullRefreshScrollView.onRefreshComplete();
							}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						mPullRefreshScrollView.onRefreshComplete();
						MyToast.showToast(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});
	}
	
	/**
	 * Builds the picture URL list in listActivity order, so the click handler in initview can use
	 * a row position as an index into listActivity.
	 */
	private void setActivityProduct() {
		ArrayList<String> imageStr=new ArrayList<String>();
		for(int i=0;i<listActivity.size();i++){
			imageStr.add(listActivity.get(i).getPicUrl());
		}
		ActivityAdapter adActivityAdapter=new ActivityAdapter(getActivity(),imageStr);
		lvActivity.setAdapter(adActivityAdapter);
		adActivityAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads only the banner entries. Success runs refreshFlipper even after a parse error,
	 * redrawing the old listAD, and leaves ending the pull refresh to refreshFlipper, which ends
	 * it only when offline.
	 */
	private void getAdvertise() {
		RequestParams params=new RequestParams();
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("jsonData","{}");
		HttpUtil.post(HttpUrl.MainAdvertise,params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str=new String(arg2);
				if(ResponseMessage.JsonToString(str)!=null){
					ArrayList<AdvertiseView> list=(ArrayList<AdvertiseView>) 
							JSONObject.parseArray(ResponseMessage.JsonToString(str),AdvertiseView.class);
					if(list!=null&&list.size()>0){
						listAD.clear();
						listAD.addAll(list);
					}else{
						MyToast.showToast(getActivity(), "没有轮播图", Toast.LENGTH_SHORT);
					}
				}else{
					MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
				refreshFlipper();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mPullRefreshScrollView.onRefreshComplete();
				MyToast.showToast(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}
	
	/**
	 * Rebuilds the banner and its dots from listAD. Offline it only ends the pull refresh; with no
	 * ads it leaves the current banner as it is.
	 */
	private void refreshFlipper(){
		if(MySmallUtils.isNetworkAvailable(getActivity())){
			if (listAD != null && listAD.size() > 0) {
				rollPic = new String[listAD.size()];
				if (listAD != null && listAD.size() > 0) {
					for (int i = 0; i < listAD.size(); i++) {
						rollPic[i] = listAD.get(i).getPicUrl();
					}
				}
				// Old images and dots are removed first and cruneetImg reset, so the dot list,
				// flipper children and index all start again in step at the first image.
				viewFlipper.removeAllViews();
				cruneetImg = 0;
				for (int index = 0; index < rollPic.length; index++) {
					ImageView iv = new ImageView(getActivity());
					// 加载网络图片
					imageLoader.DisplayImage(rollPic[index], iv);
					iv.setScaleType(ScaleType.CENTER_CROP);// 保持显示图片的长宽比设置
					viewFlipper.addView(iv, index,new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));
				}
				linearLayout.removeAllViews();
				imgviewList = new ArrayList<ImageView>();
				for (int index = 0; index < rollPic.length; index++) {
					ImageView iv = new ImageView(getActivity());
					if (index == cruneetImg) {
						iv.setImageResource(R.drawable.point1);
					} else {
						iv.setImageResource(R.drawable.point);
					}
					iv.setScaleType(ScaleType.FIT_XY);
					// Dots are 20 by 20 raw pixels with 4 px margins, not dp, so their size
					// differs across screen densities.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							20, 20);
					lp.setMargins(4, 4, 4, 4);
					iv.setLayoutParams(lp);
					linearLayout.addView(iv);
					linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
					imgviewList.add(iv);
				}
			}
		}else{
			mPullRefreshScrollView.onRefreshComplete();
		}
	}
	
	/**
	 * Looks up views and wires listeners; initViewFlipper and every network callback depend on the
	 * fields set here.
	 */
	private void initview() {
		loadingDialog = new LoadingDialog(getActivity());//初始化Dialog
		loadingDialog.setCancelable(false);
		llDefaultShop=(LinearLayout)getView().findViewById(R.id.ll_default_shop);
		// The default-shop placeholder shows only while the shared store list is empty;
		// GetShopInfo updates it after each load.
		if(BaseInfoSingle.getInstance().getStoreList().size()<=0){
			llDefaultShop.setVisibility(View.VISIBLE);
		}else{
			llDefaultShop.setVisibility(View.GONE);
		}
		shopGridView = (MyGridViewR) getView().findViewById(R.id.grid_shop);
		shopGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapterGridShop = new ShopAdapter(getActivity());
		shopGridView.setAdapter(adapterGridShop);
		// Positions below the store count open a store; the next four are, in order, sign-in,
		// invitation, wallet and merchant sign-up, matching ShopAdapter.getView. With 2 stores: 0
		// and 1 are stores, 2 sign-in, 3 invitation, 4 wallet, 5 merchant.
		shopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(position<BaseInfoSingle.getInstance().getStoreList().size()){
							// Express stores need a token; without one the login screen opens with
							// request code 11. Other store types open CVSActivity with their type
							// id.
							if(BaseInfoSingle.getInstance().getStoreList().get(position)
									.getStoreTypeId().compareTo(HsContant.ExpressTypeId)==0){
								if(UserInfoSingle.getInstance().getTOKEN()!=null)
									showActivity(SendExpressDetailActivity.class, null);
								else
									showActivityResult(LoginActivity.class,11);
							}else{
								Intent intent=new Intent(getActivity(),CVSActivity.class);
								intent.putExtra("shopTypeId", BaseInfoSingle.getInstance().getStoreList().get(position).getStoreTypeId());
								startActivity(intent);
							}
						}else if(position==BaseInfoSingle.getInstance().getStoreList().size()){
							// Sign-in, invitation and wallet need both a token and a user object;
							// otherwise the user is sent to login with request code 11.
							if(UserInfoSingle.getInstance().getTOKEN()!=null&&UserInfoSingle.getInstance().getUser()!=null){
								Intent intent=new Intent(getActivity(),SignInActivity.class);
								startActivity(intent);
							}else{
								MyToast.showToast(getActivity(), "请先登陆！", Toast.LENGTH_SHORT);
								showActivityResult(LoginActivity.class,11);
							}
						}else if(position==BaseInfoSingle.getInstance().getStoreList().size()+1){
							if(UserInfoSingle.getInstance().getTOKEN()!=null&&UserInfoSingle.getInstance().getUser()!=null){
								showActivity(InvitationActivity.class,null);
							}else{
								MyToast.showToast(getActivity(), "请先登陆！", Toast.LENGTH_SHORT);
								showActivityResult(LoginActivity.class,11);
							}
						}else if(position==BaseInfoSingle.getInstance().getStoreList().size()+2){
							if(UserInfoSingle.getInstance().getTOKEN()!=null&&UserInfoSingle.getInstance().getUser()!=null){
								showActivity(MyWalletActivity.class,null);
							}else{
								MyToast.showToast(getActivity(), "请先登陆！", Toast.LENGTH_SHORT);
								showActivityResult(LoginActivity.class,11);
							}
						}else if(position==BaseInfoSingle.getInstance().getStoreList().size()+3){
							Intent intent = new Intent(getActivity(),
									AdvertiseWebview.class);
							// storeEnterUrl is null if no home load has succeeded yet.
							intent.putExtra("webUrl",storeEnterUrl);// 把你要加载的网页地址赋值过去
							startActivityForResult(intent, 0);
						}
					}
				});
		rlShoppingCart=(RelativeLayout)getView().findViewById(R.id.rl_shopping_cart);
		unreadShoppingCart=(TextView)getView().findViewById(R.id.unread_shopping_cart);
		// The empty community placed by onActivityCreated has no name, so the title asks the user
		// to pick one.
		if(BaseInfoSingle.getInstance().getCommunity()!=null&&
				BaseInfoSingle.getInstance().getCommunity().getCommunity()!=null){
			textTitle.setText(BaseInfoSingle.getInstance().getCommunity().getCity()+"·"+
					BaseInfoSingle.getInstance().getCommunity().getCommunity());
		}else{
			textTitle.setText("点击此处选择小区");
		}
		if(unreadShoppingCart!=null){
			RefreshShopCartQuantity();
		}
		llCVS=(LinearLayout)getView().findViewById(R.id.ll_cvs);
		llExpressage=(LinearLayout)getView().findViewById(R.id.ll_expressage);
		llFruit=(LinearLayout)getView().findViewById(R.id.ll_fruit);
		lvToday=(MyGridView)getView().findViewById(R.id.lv_horizontal);
		mPullRefreshScrollView=(PullToRefreshScrollView)getView().findViewById(R.id.pull_refresh_scrollview);
		imageActivity=(ImageView)getView().findViewById(R.id.image_activity);
		perVenuesInfosScrollViewListener = new PerVenuesInfosScrollViewListener() {
			@Override
			public void setOnScrollY(int Y) {
				scrollY1 = Y;
			}
		};
		// Only pulling down from the top refreshes. A refresh calls GetShopInfo, whose success
		// chains to getActivityProduct, which ends the refresh.
		mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
		mPullRefreshScrollView.setPerVenuesInfosScrollViewListener(perVenuesInfosScrollViewListener);
		mPullRefreshScrollView.setOnRefreshListener(
				new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						GetShopInfo();
					}
				});
		rlShoppingCart.setOnClickListener(this);
		llCVS.setOnClickListener(this);
		llExpressage.setOnClickListener(this);
		llFruit.setOnClickListener(this);
		// The listener is registered once here; a fix is only requested when the title is clicked,
		// since that is where mLocClient.start() is called.
		mLocClient=new LocationClient(getActivity());
		GetLocationBaidu.getInstance(getActivity(), mLocClient);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation arg0) {
				
			}
			
			@Override
			public void onReceiveLocation(BDLocation arg0) {
				String longitude=arg0.getLongitude()+"";//获取经度信息  
				String latitude=arg0.getLatitude()+"";//获取纬度信息  
				// A longitude or latitude whose text is 4.9E-324, the smallest positive double, is
				// treated as a failed fix.
				if(longitude==null||"4.9E-324".equals(longitude)||latitude==null||"4.9E-324".equals(latitude)){
					loadingDialog.cancel();
					mLocClient.stop();
					MyToast.showToast(getActivity(), "百度地图获取位置失败！请开启定位权限！", Toast.LENGTH_SHORT);
				}else{
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("lng", longitude);
					map.put("lat", latitude);
					RequestParams params=new RequestParams();
					params.put("jsonData", JSONObject.toJSONString(map));
					params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
					loadingDialog.setContent("正在获取附近小区……");
					HttpUtil.post(HttpUrl.NearbyCommunity, params,new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
									String str = new String(arg2);
									if(ResponseMessage.JsonToString(str)!=null){
										ArrayList<CommunityView> list=(ArrayList<CommunityView>) 
												JSONObject.parseArray(ResponseMessage.JsonToString(str),CommunityView.class);
										// With no results the popup is still opened, with the
										// communities of the previous lookup if any.
										if(list!=null&&list.size()>0){
											listCommunity.clear();
											listCommunity.addAll(list);
											showWindow(listCommunity);
										}else{
											showWindow(listCommunity);
											MyToast.showToast(getActivity(), "未找到附近小区！请手动搜索", Toast.LENGTH_SHORT);
										}
									}else{
										MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
									}
									// The loading dialog closes and the client stops after every
									// response that reaches here, parsed or not.
									loadingDialog.cancel();
									mLocClient.stop();
								}
								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {
									loadingDialog.cancel();
									MyToast.showToast(getActivity(), "获取附近小区失败！", Toast.LENGTH_SHORT);
								}
							});
					// Stopping right after posting means only this first fix is used, and no later
					// fix starts a second lookup while this one runs.
					mLocClient.stop();
				}
			}
		});
		llActivity=(LinearLayout)getView().findViewById(R.id.ll_activity);
		lvActivity=(DonotSwipeListview)getView().findViewById(R.id.lv_activity);
		// An activity opens only if the current community has a store of the activity's store
		// type; the loop checks every store and any one match is enough.
		lvActivity.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Boolean isShop=false;
				for(int i=0;i<BaseInfoSingle.getInstance().getStoreList().size();i++){
					if(BaseInfoSingle.getInstance().getStoreList().get(i)
							.getStoreTypeId().compareTo(listActivity.get(position).getStoreTypeId())==0){
						isShop=true;
					}
				}
				if(isShop){
					Intent intent=new Intent(getActivity(),ActivityWebview.class);
					intent.putExtra("url", listActivity.get(position).getLinkUrl());
					intent.putExtra("name", listActivity.get(position).getName());
					startActivityForResult(intent, 0);
				}else{
					MyToast.showToast(getActivity(), "该小区暂不支持此活动！", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * Sets up the banner views and gesture detector, fills the banner if listAD already holds ads,
	 * then starts AutoFlip.
	 */
	private void initViewFlipper() {
		linearLayout = (LinearLayout) getView().findViewById(
				R.id.linearLayout);
		// Alpha 100 out of 255 makes the dot bar background partly see-through; when ads are drawn
		// the background is replaced by a transparent color.
		linearLayout.getBackground().setAlpha(100);
		viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
		frFlipper=(FrameLayout)getView().findViewById(R.id.fr_flipper);
		frFlipper=(FrameLayout)BitmapCut.setImageViewHeight(imageActivity,frFlipper,3,8);
		// Because this fragment also implements OnDoubleTapListener, the detector delivers
		// double-tap and confirmed single-tap callbacks to it as well.
		gestureDetector = new GestureDetector(this);
		// On a first creation listAD is still empty, so the banner stays blank until the home
		// response runs refreshFlipper.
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
					// 加载网络图片
					imageLoader.DisplayImage(rollPic[i], iv);
					iv.setScaleType(ScaleType.CENTER_CROP);// 保持显示图片的长宽比设置
					viewFlipper.addView(iv, new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));
				}
				imgviewList = new ArrayList<ImageView>();
				for (int index = 0; index < rollPic.length; index++) {
					ImageView iv = new ImageView(getActivity());
					if (index == cruneetImg) {
						iv.setImageResource(R.drawable.point1);
					} else {
						iv.setImageResource(R.drawable.point);
					}
					iv.setScaleType(ScaleType.FIT_XY);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							20, 20);
					lp.setMargins(4, 4, 4, 4);
					iv.setLayoutParams(lp);
					linearLayout.addView(iv);
					linearLayout.setBackgroundColor(android.R.color.transparent);
					linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
					imgviewList.add(iv);
				}
			}
		}
		// A Thread can be started only once, so this method may run only once per fragment
		// instance; a second start throws IllegalThreadStateException.
		AutoFlip.start();
	}
	
	/**
	 * Sleeps 5 seconds, then posts SHOW_NEXT so the banner moves on the main thread, where handler
	 * was created. An interrupt during sleep clears isRun and ends the loop.
	 */
	Thread AutoFlip=new Thread(){	
		@Override
		public void run() {
			while(isRun)
			{
				try{
					Thread.sleep(5000);
					Message msg=new Message();
					msg.what=SHOW_NEXT;
					handler.sendMessage(msg);
				}catch(InterruptedException e){
					isRun=false;
					e.printStackTrace();
					
				}

			}
		}
	};
	
	/**
	 * Created with the no-argument constructor while the fragment is constructed, so it runs
	 * messages on that thread's Looper, where touching views is allowed.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what==SHOW_NEXT){
				showNextView();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// MySmallUtils.isFastDoubleClick filters repeated taps before any branch runs.
		if(!MySmallUtils.isFastDoubleClick()){
			// A title click only starts locating and shows the dialog; the location listener in
			// initview carries on with the nearby lookup and popup.
			if(v==textTitle){
				MyToast.showToast(getActivity(), "点击切换社区", Toast.LENGTH_SHORT);
				mLocClient.start();
				loadingDialog.show();
				loadingDialog.setContent("正在获取你的位置……");
			}
			if(v==rlShoppingCart){
				showActivity(ShopCartActivity.class, null);
			}
			if(v==llCVS){
				// The convenience store opens only if the current community's store map has an
				// entry for its type id.
				if(BaseInfoSingle.getInstance().getHashStore()!=null
						&&BaseInfoSingle.getInstance().getHashStore().get(HsContant.CvsTypeId)!=null){
					Intent intent=new Intent(getActivity(),CVSActivity.class);
					intent.putExtra("shopTypeId", HsContant.CvsTypeId);
					startActivity(intent);
				}else{
					MyToast.showToast(getActivity(), "当前小区暂未开放便利店，敬请期待！", Toast.LENGTH_SHORT);
				}
			}
			if(v==llExpressage){
				// Opens the temporary express screen for the first store that offers express or is
				// itself an express store, then stops so it opens once; no such store, or no store
				// map, gives the toast.
				Boolean isExpress=false;
				if(BaseInfoSingle.getInstance().getHashStore()!=null){
					for(Long key:BaseInfoSingle.getInstance().getHashStore().keySet()){
						if(BaseInfoSingle.getInstance().getHashStore().get(key)!=null){
							if(BaseInfoSingle.getInstance().getHashStore().get(key).getExpress()==1
									||(BaseInfoSingle.getInstance().getHashStore().get(key).getStoreTypeId()
											.compareTo(HsContant.ExpressTypeId)==0&&!isExpress)){
								showActivity(TempExpressActivity.class, null);
								isExpress=true;
								break;
							}
						}
					}
					if(!isExpress)
						MyToast.showToast(getActivity(), "当前小区暂未开放快递服务，敬请期待！", Toast.LENGTH_SHORT);
				}else{
					MyToast.showToast(getActivity(), "当前小区暂未开放快递服务，敬请期待！", Toast.LENGTH_SHORT);
				}
			}
			if(v==llFruit){
				// Same check as the convenience store, for the fruit store type.
				if(BaseInfoSingle.getInstance().getHashStore()!=null
						&&BaseInfoSingle.getInstance().getHashStore().get(HsContant.FruitTypeId)!=null){
					Intent intent=new Intent(getActivity(),CVSActivity.class);
					intent.putExtra("shopTypeId", HsContant.FruitTypeId);
					startActivity(intent);
				}else{
					MyToast.showToast(getActivity(), "当前小区暂未开放水果店，敬请期待！", Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	/**弹出窗口*/
	private void showWindow(final ArrayList<CommunityView> Communitys) {
		// Shows or hides the nearby-community picker. The popup and its listeners are built again
		// whenever it is not showing, so they hold the communities of this lookup.
		windowManager=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		// For example a 1080 px wide screen gives an 810 px popup.
		weith=windowManager.getDefaultDisplay().getWidth()*3/4;
		if(popwindowLocation==null||!popwindowLocation.isShowing()){
			viewPop=(LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_location, null);
			lvLocation=(ListView)viewPop.findViewById(R.id.lv_location);
			textRemote=(TextView)viewPop.findViewById(R.id.text_remote);
			btnSure=(Button)viewPop.findViewById(R.id.btn_sure);
			popwindowLocation = new PopupWindow(viewPop,weith,android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			popwindowLocation.setBackgroundDrawable(new BitmapDrawable());
			popwindowLocation.setFocusable(true);
			// Dims the screen while the popup shows; poponDismissListener sets it back to 1 when
			// the popup closes.
			backgroundAlpha((float) 0.5);
			popwindowLocation.setOnDismissListener(new poponDismissListener());
			btnSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Every checked community in turn becomes current, so the last checked one
					// wins. Choosing the community already current keeps ShopSelectSingle; a
					// different one clears it too. A current community without id counts as
					// different.
					if(popwindowLocation.isShowing()){
							for(int i=0;i<Communitys.size();i++){
								if(hashLocation.get(Communitys.get(i).getCommunity())){
									if(Communitys.get(i).getId()
											.equals(BaseInfoSingle.getInstance().getCommunity().getId())){
										BaseInfoSingle.getInstance().clear();
										BaseInfoSingle.getInstance().setCommunity(Communitys.get(i));//选中用户小区
										textTitle.setText(BaseInfoSingle.getInstance().getCommunity().getCity()+"·"+
												BaseInfoSingle.getInstance().getCommunity().getCommunity());
										GetShopInfo();//重新获取店铺数据
									}else{
										BaseInfoSingle.getInstance().clear();
										BaseInfoSingle.getInstance().setCommunity(Communitys.get(i));//选中用户小区
										ShopSelectSingle.getInstance().clear();
										textTitle.setText(BaseInfoSingle.getInstance().getCommunity().getCity()+"·"+
												BaseInfoSingle.getInstance().getCommunity().getCommunity());
										GetShopInfo();//重新获取店铺数据
									}
								}
							}
							popwindowLocation.dismiss();
					}
				}
			});
			// A row click checks only that row and unchecks all others in hashLocation.
			lvLocation.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					for(int i=0;i<listNearby.size();i++){
						if(i==position){
							hashLocation.put(listNearby.get(i).getCommunity(), true);
						}else{
							hashLocation.put(listNearby.get(i).getCommunity(), false);
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
			// Closes this popup and opens the remote search popup in its place.
			textRemote.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popwindowLocation.dismiss();
					showPopwindow1();
				}
			});
			listNearby=new ArrayList<CommunityView>();
			if(Communitys!=null&&Communitys.size()>0){
				// The first community starts checked; it becomes current only when the user
				// confirms.
				hashLocation=new HashMap<String, Boolean>();
				for(int i=0;i<Communitys.size();i++){//循环导入数据
					listNearby.add(Communitys.get(i));
					if(i==0)
						hashLocation.put(listNearby.get(i).getCommunity(),true);
					else
						hashLocation.put(listNearby.get(i).getCommunity(),false);
				}
				adapter=new LocationAdapter(getActivity(), listNearby,hashLocation);
				lvLocation.setAdapter(adapter);
			}else{
				MyToast.showToast(getActivity(), "无法获取您的位置，请检查是否开启定位权限。", Toast.LENGTH_SHORT);
			}
		}
		// Calling showWindow while the popup is open closes it and drops it, so the next call
		// builds it again.
		if(popwindowLocation.isShowing()){
			popwindowLocation.dismiss();
			popwindowLocation=null;
		}else{
			// Centers the popup under the title: with an 810 px popup on a 1080 px screen, xPos =
			// 540 - 405 = 135; the -30 lifts it over the title's lower edge.
			int xPos=windowManager.getDefaultDisplay().getWidth()/2 - popwindowLocation.getWidth() / 2;
			popwindowLocation.showAsDropDown(rlTitle,xPos,-30);
		}
	}
	
	/**根据小区ID获取小区附近店铺信息**/
	private void GetShopInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("communityId", BaseInfoSingle.getInstance().getCommunity()
				.getId()+"");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		loadingDialog.show();
		loadingDialog.setContent("正在获取小区附近商铺信息……");
		HttpUtil.post(HttpUrl.NearbyShopInfo, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str = new String(arg2);
						if (ResponseMessage.JsonToString(str) != null) {
							ArrayList<StoreView> list = (ArrayList<StoreView>) 
									JSONObject.parseArray(ResponseMessage.JsonToString(str),StoreView.class);
							if (list != null && list.size() > 0) {
								// Store map keyed by store type id; two stores of the same type
								// leave only the later one in the map, while both stay in the
								// list.
								HashMap<Long, StoreView> hashStore=new HashMap<Long, StoreView>();
								for (int i = 0; i < list.size(); i++) {
									hashStore.put(list.get(i).getStoreTypeId(), list.get(i));
								}
								if (BaseInfoSingle.getInstance().getStoreList() != null)
									BaseInfoSingle.getInstance().getStoreList()
											.clear();
								BaseInfoSingle
								.getInstance().getStoreList()
								.addAll(list);
								adapterGridShop.notifyDataSetChanged();
								BaseInfoSingle.getInstance().setHashStore(hashStore);
								if(BaseInfoSingle.getInstance().getStoreList().size()<=0){
									llDefaultShop.setVisibility(View.VISIBLE);
								}else{
									llDefaultShop.setVisibility(View.GONE);
								}
								// getActivityProduct now ends the pull refresh, so this branch
								// does not.
								getActivityProduct();
							} else {
								MyToast.showToast(getActivity(), "该小区未开放店铺！", Toast.LENGTH_SHORT);
								// A new community without stores leaves only the fixed tiles.
								adapterGridShop.notifyDataSetChanged();
								mPullRefreshScrollView.onRefreshComplete();
							}
						} else {
							MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
							mPullRefreshScrollView.onRefreshComplete();
						}
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						loadingDialog.cancel();
						mPullRefreshScrollView.onRefreshComplete();
						MyToast.showToast(getActivity(), "获取附近店铺信息失败！请重试！", Toast.LENGTH_SHORT);
					}
				});
	}
	
	/**
	 * Opens the remote community popup. The popup and its views are built once and reused; the
	 * address list, adapter and listeners are set on every opening.
	 */
	private void showPopwindow1() {
		if(popwindowLocation1==null){
			windowManager=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
			// Popup height is two fifths of the screen height, for example 768 px on a 1920 px
			// tall screen.
			int higth=windowManager.getDefaultDisplay().getHeight()*2/5;
			viewPop1=(LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_remote, null);
			lvLocation1=(ListView)viewPop1.findViewById(R.id.lv_location1);
			editSearch=(EditText)viewPop1.findViewById(R.id.edit_search);
			imageClear=(ImageView)viewPop1.findViewById(R.id.image_clear);
			btnSwitchCity=(Button)viewPop1.findViewById(R.id.btn_switch_city);
			textCity=(TextView)viewPop1.findViewById(R.id.text_city);
			textFindOrCommon=(TextView)viewPop1.findViewById(R.id.text_find_or_common);
			popwindowLocation1 = new PopupWindow(viewPop1,weith,higth);
			popwindowLocation1.setBackgroundDrawable(new BitmapDrawable());
			popwindowLocation1.setFocusable(true);
		}
		backgroundAlpha((float) 0.5);
		// Saved addresses become CommunityView objects, with communityId used as the id, so they
		// can be chosen like search results.
		List<UserAddrSqlite> UseCommonList = DataSupport.findAll(UserAddrSqlite.class);
		listCommon.clear();
		for(int i=0;i<UseCommonList.size();i++){
			CommunityView communityView=new CommunityView();
			communityView.setArea(UseCommonList.get(i).getArea());
			communityView.setCity(UseCommonList.get(i).getCity());
			communityView.setCityCode(UseCommonList.get(i).getCityCode());
			communityView.setCityId(UseCommonList.get(i).getCityId());
			communityView.setCommunity(UseCommonList.get(i).getCommunity());
			communityView.setId(UseCommonList.get(i).getCommunityId());
			listCommon.add(communityView);
		}
		popwindowLocation1.setOnDismissListener(new poponDismissListener());
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change with non-empty text starts a search with the whole current text;
				// clearing the box shows the saved addresses again.
				if(s.length()>0){
					imageClear.setVisibility(View.VISIBLE);
				}else{
					imageClear.setVisibility(View.INVISIBLE);
				}
				if(s.length()==0){
					listRemote.clear();
					listRemote.addAll(listCommon);
					textFindOrCommon.setText("常用地址：");
					adapter1.notifyDataSetChanged();
				}else{
					getCommunity(editSearch.getText().toString());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		imageClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editSearch.setText("");
			}
		});
		// Save copies the wheel's pending city name and code; Cancel leaves cityCode as it was.
		btnSwitchCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View view=cityWheels();
				MyAlertDialog dialog1=new MyAlertDialog(getActivity()).builder().setTitle("选择城市")
						.setView(view)
						.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				dialog1.setPositiveButton("保存", new OnClickListener() {
							@Override
							public void onClick(View v) {
								strCityShow=strCity;
								cityCode=cityCodeM;
								textCity.setText("城市-"+strCityShow);
							}
						});
				dialog1.show();
			}
		});
		// Centers this popup under the title as in showWindow, without the upward offset.
		int xPos=windowManager.getDefaultDisplay().getWidth()/2 - popwindowLocation1.getWidth() / 2;
		popwindowLocation1.showAsDropDown(rlTitle,xPos,0);
		// Each opening starts from the saved addresses; with none the list is empty.
		listRemote.clear();
		if(listCommon!=null&&listCommon.size()>0){
			listRemote.addAll(listCommon);
			textFindOrCommon.setText("常用地址：");
		}
		// adapter1 is replaced on every opening, and the text watcher and getCommunity read the
		// field, so they always notify the adapter currently shown.
		adapter1=new LocationAdapter1(getActivity(), listRemote);
		lvLocation1.setAdapter(adapter1);
		lvLocation1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The title text is built before the shared state is cleared; then shared data and
				// selections are cleared, the chosen community is stored and its stores are
				// loaded.
				if(listRemote.get(position).getCommunity()!=null){
					textTitle.setText(BaseInfoSingle.getInstance().getCommunity().getCity()+"·"+
							listRemote.get(position).getCommunity());
					BaseInfoSingle.getInstance().clear();
					ShopSelectSingle.getInstance().clear();
					BaseInfoSingle.getInstance().setCommunity(listRemote.get(position));//选中用户小区
					GetShopInfo();
				}
				popwindowLocation1.dismiss();
				MyToast.showToast(getActivity(), "切换异地购物成功", Toast.LENGTH_SHORT);
			}
		});
	}
	
	/**
	 * Searches communities by name in cityCode, sending the user token too. Results replace
	 * listRemote; an empty result falls back to the saved addresses.
	 */
	private void getCommunity(String string) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("community", string);
		map.put("cityCode", cityCode+"");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());//附带用户token
		HttpUtil.post(HttpUrl.GetCommunity, params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str=new String(arg2);
						if(ResponseMessage.JsonToString(str)!=null){
							ArrayList<CommunityView> listGet=(ArrayList<CommunityView>) 
									JSONObject.parseArray(ResponseMessage.JsonToString(str), CommunityView.class);
							if(listGet!=null&&listGet.size()>0){
								listRemote.clear();
								listRemote.addAll(listGet);
								textFindOrCommon.setText("搜索结果：");
								adapter1.notifyDataSetChanged();
							}else{
								listRemote.clear();
								listRemote.addAll(listCommon);
								textFindOrCommon.setText("常用地址：");
								adapter1.notifyDataSetChanged();
								MyToast.showToast(getActivity(), "没有搜索到相关小区", Toast.LENGTH_SHORT);
							}
						}else{
							MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
						MyToast.showToast(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Best-seller grid adapter reading listSellWell1 directly, so replacing that list and
	 * notifying is enough to redraw; getItem and getItemId return fixed values.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}
		@Override
		public int getCount() {
			return listSellWell1.size();
		}
		@Override
		public Object getItem(int index) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.gridview_today,null);
				viewHolder.rlGridview=(RelativeLayout)convertView.findViewById(R.id.rl_gridview);
				// Uses the same 19 and 32 as the grid height worked out in getActivityProduct, so
				// cells and grid agree.
				viewHolder.rlGridview=(RelativeLayout)BitmapCut.setImageViewHeight(
						viewHolder.rlGridview,wm.getDefaultDisplay().getWidth(),19,32);
				viewHolder.imageToday=(ImageView)convertView.findViewById(R.id.itemImage);
				viewHolder.textName=(TextView)convertView.findViewById(R.id.text_name);
				viewHolder.textPrice=(TextView)convertView.findViewById(R.id.text_price);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			if (listSellWell1 != null && listSellWell1.size() > 0) {
				imageLoader.DisplayImage(listSellWell1.get(position).getPicAddr(), viewHolder.imageToday);
				if(listSellWell1.get(position).getProductView()!=null){
					viewHolder.textName.setText(listSellWell1.get(position).getProductView().getName());
					// A price equal to -1 shows as sold out; compareTo ignores scale, so -1.00
					// matches too.
					if(listSellWell1.get(position).getProductView().getPrice().compareTo(new BigDecimal(-1))==0){
						viewHolder.textPrice.setText("已售罄");
					}else{
						viewHolder.textPrice.setText(listSellWell1.get(position).getProductView().getPrice()+"元");
					}
				}
			}
			return convertView;
		}
		final class ViewHolder {
			RelativeLayout rlGridview;
			ImageView imageToday;
			TextView textName;
			TextView textPrice;
		}
	}

	/**
	 * Store grid adapter reading BaseInfoSingle's store list on every call, so
	 * notifyDataSetChanged is enough after the list changes.
	 */
	private class ShopAdapter extends BaseAdapter {
		private Context mContext;
		public ShopAdapter(Context c) {
			mContext = c;
		}
		/**
		 * Count is store count plus 4 fixed tiles, capped at 8. With 3 stores: 7. With 6 stores:
		 * 8, so only sign-in and invitation follow the stores. With 10 stores: 8, all of them
		 * stores.
		 */
		@Override
		public int getCount() {
			int shopCount=0;
			if(BaseInfoSingle.getInstance().getStoreList()!=null){
				switch (BaseInfoSingle.getInstance().getStoreList().size()) {
				case 0:
					shopCount=BaseInfoSingle.getInstance().getStoreList().size()+4;
					break;
				case 1:
					shopCount=BaseInfoSingle.getInstance().getStoreList().size()+4;
					break;
				case 2:
					shopCount=BaseInfoSingle.getInstance().getStoreList().size()+4;
					break;
				case 3:
					shopCount=BaseInfoSingle.getInstance().getStoreList().size()+4;
					break;
				case 4:
					shopCount=BaseInfoSingle.getInstance().getStoreList().size()+4;
					break;
				case 5:
					shopCount=BaseInfoSingle.getInstance().getStoreList().size()+3;
					break;
				case 6:
					shopCount=BaseInfoSingle.getInstance().getStoreList().size()+2;
					break;
				case 7:
					shopCount=BaseInfoSingle.getInstance().getStoreList().size()+1;
					break;
				default:
					shopCount=8;
					break;
				}
			}
			return (shopCount);
		}
		@Override
		public Object getItem(int index) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		/**
		 * A new view is inflated on every call; each tile starts with a placeholder icon and text,
		 * then position picks a store or a fixed tile in the same order as the click handler in
		 * initview.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// 每次都重新创建条目视图
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gridview_shop, null);
			viewHolder.imageShop = (ImageView) convertView.findViewById(R.id.image_shop);
			viewHolder.textName = (TextView) convertView.findViewById(R.id.text_shopname);
			convertView.setTag(viewHolder);
			viewHolder.imageShop.setBackgroundResource(R.drawable.btn_cvs_pressd);
			viewHolder.textName.setText("xxx");
			if(BaseInfoSingle.getInstance().getStoreList()!=null){
				if(position<BaseInfoSingle.getInstance().getStoreList().size()){
					// A non-empty icon address is loaded through the circle loader; the
					// placeholder background stays under it.
					if(BaseInfoSingle.getInstance().getStoreList().get(position).getPicAppAddr()!=null
							&&!BaseInfoSingle.getInstance().getStoreList().get(position).getPicAppAddr().equals("")){
				    	imageLoaderCircle.DisplayImage(BaseInfoSingle.getInstance().getStoreList()
				    			.get(position).getPicAppAddr(),viewHolder.imageShop);
					}else{
						viewHolder.imageShop.setBackgroundResource(R.drawable.btn_cvs_pressd);
					}
					viewHolder.textName.setText(BaseInfoSingle.getInstance().getStoreList().get(position).getStoreTypeName());
				}else if(position==BaseInfoSingle.getInstance().getStoreList().size()){
					viewHolder.imageShop.setBackgroundResource(R.drawable.btn_sign_in_index_pressd);
					viewHolder.textName.setText("签到有礼");
				}else if(position==BaseInfoSingle.getInstance().getStoreList().size()+1){
					viewHolder.imageShop.setBackgroundResource(R.drawable.btn_invite_pressd);
					viewHolder.textName.setText("邀请码");
				}else if(position==BaseInfoSingle.getInstance().getStoreList().size()+2){
					viewHolder.imageShop.setBackgroundResource(R.drawable.btn_voucher_pressd);
					viewHolder.textName.setText("代金券");
				}else if(position==BaseInfoSingle.getInstance().getStoreList().size()+3){
					viewHolder.imageShop.setBackgroundResource(R.drawable.btn_business_pressd);
					viewHolder.textName.setText("商家入驻");
				}
			}else{
				viewHolder.imageShop.setBackgroundResource(R.drawable.btn_cvs_pressd);
				viewHolder.textName.setText("xxx");
			}
			return convertView;
		}
		final class ViewHolder {
			ImageView imageShop;
			TextView textName;
		}
	}
	
	/**
	 * A horizontal drag of more than 80 px that starts in the banner band, below the title and
	 * above title plus banner height, moves the banner: rightward goes back, leftward goes
	 * forward. Otherwise the fling is consumed only when mostly horizontal.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		boolean result = false;
		// 触摸事件不是在viewflipper上，不管
		if(e2.getX()-e1.getX()>80&&e1.getY()<this.viewFlipper.getHeight()+rlTitle.getHeight()
				&&e1.getY()>rlTitle.getHeight()) {

			this.showPreviousView();

		}

		else if(e2.getX()-e1.getX()<-80&&e1.getY()<this.viewFlipper.getHeight()+rlTitle.getHeight()
				&&e1.getY()>rlTitle.getHeight()) {
			this.showNextView();

		}

		else if (Math.abs(velocityX)>Math.abs(velocityY)) {
			result = true;
		}

		return result;
	}
	
	/**
	 * The null activity check lets a message from AutoFlip arriving after detach do nothing. The
	 * old dot is cleared, the flipper moves, the index wraps, e.g. 2 to 0 with 3 images, and the
	 * new dot is lit.
	 */
	public void showNextView() {
		if(getActivity()!=null){
			if (imgviewList != null) {
				imgviewList.get(cruneetImg).setImageResource(
						R.drawable.point);
				Animation lInAnim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.push_left_in);
				Animation lOutAnim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.push_left_out);
				viewFlipper.setInAnimation(lInAnim);
				viewFlipper.setOutAnimation(lOutAnim);
				viewFlipper.showNext();
				if (cruneetImg == imgviewList.size() - 1) {
					cruneetImg = 0;
				} else {
					cruneetImg++;
				}
				imgviewList.get(cruneetImg).setImageResource(R.drawable.point1);
			}
		}
		
	}

	/**
	 * Mirror of showNextView with right-moving animations; the index wraps from 0 to the last
	 * image, e.g. 0 to 2 with 3 images.
	 */
	public void showPreviousView() {
		if (imgviewList != null) {
			imgviewList.get(cruneetImg).setImageResource(R.drawable.point);
			Animation rInAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_right_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_right_out);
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
	
	/**
	 * Opens the ad on screen when the tap falls inside the banner band, trimmed by 70 px at the
	 * top and by scrollY1 plus 20 px at the bottom, and the home tab with index 2 is current.
	 * Example: title 150, banner 400, scrollY1 100 gives 220 < y < 430.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if(e.getY()>rlTitle.getHeight()+70&&e.getY()<this.viewFlipper.getHeight()+rlTitle.getHeight()-scrollY1-20f
				&&!viewFlipper.isFlipping()){
			// The bound check on cruneetImg guards against listAD having changed size since the
			// banner was drawn.
			if(HomeFragmentActivity.currentTabIndex==2&&cruneetImg<listAD.size()){
				Intent intent = new Intent(getActivity(),
						AdvertiseWebview.class);
				intent.putExtra("webUrl",listAD.get(cruneetImg).getLinkUrl());// 把你要加载的网页地址赋值过去
				startActivityForResult(intent, 0);
			}
		}
		return true;
	}

	/**
	 * Double taps in the banner are consumed without action.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if(e.getY()>rlTitle.getHeight()&&e.getY()<this.viewFlipper.getHeight()+rlTitle.getHeight()
				&&!viewFlipper.isFlipping()){
			
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	
	/**
	 * isRun stops the loop and interrupt wakes the thread from its sleep, so it ends without
	 * posting another message.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The auto-flip thread ends with the fragment.
		isRun=false;
		AutoFlip.interrupt();
	}
	
	/**
	 * Dropping the nearby popup means the next showWindow builds it fresh.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(popwindowLocation!=null&&popwindowLocation.isShowing()){
			popwindowLocation.dismiss();
			popwindowLocation=null;
		}
	}
	
	/**
	 * Used by both popups to undo the dimming set by backgroundAlpha(0.5).
	 */
	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
	/**刷新购物车数量**/
	public void RefreshShopCartQuantity() {
		List<ShopCartSqlite> shopCartSqlites=DataSupport.findAll(ShopCartSqlite.class);
		if(shopCartSqlites==null||shopCartSqlites.size()==0){
			unreadShoppingCart.setVisibility(View.INVISIBLE);
			unreadShoppingCart.setText("0");
		}else{
			int quantity=0;
			for(int i=0;i<shopCartSqlites.size();i++){
				quantity=quantity+shopCartSqlites.get(i).getQuantity();
			}
			unreadShoppingCart.setVisibility(View.VISIBLE);
			unreadShoppingCart.setText(quantity+"");
		}
	}
	
	/**选择城市弹框**/
	private View cityWheels(){
		// Builds the province, city and county wheels for the city dialog. strCity and cityCodeM
		// are written by the city wheel's change listener, which a province change also runs, and
		// Save copies whatever they hold.
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.wheelcity_cities_layout, null);
		// The province wheel shows 3 rows at a time.
		final WheelView country = (WheelView) contentView.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(getActivity()));
		// CITIES and COUNTIES are indexed by province, then by city, and C_ID parallels CITIES.
		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;
		final WheelView city = (WheelView) contentView.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);
		final WheelView ccity = (WheelView) contentView.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);
		final OnWheelChangedListener cityChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatecCities(ccity, ccities, country.getCurrentItem(), newValue);
				// Name and code of the selection are read from the same province and city indexes,
				// so they always match each other.
				strCity=AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
				cityCodeM=AddressData.C_ID[country.getCurrentItem()][city.getCurrentItem()];
			}
		};
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(city, cities, newValue);
				// A city wheel already at 0 tells no change, so the new province's city is taken here.
				cityChanged.onChanged(city, 0, city.getCurrentItem());
			}
		});
		city.addChangingListener(cityChanged);
		ccity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		// Initial province, city and county indexes of the dialog.
		country.setCurrentItem(23);
		city.setCurrentItem(1);
		ccity.setCurrentItem(1);
		return contentView;
	}
	
	/**
	 * Wheel adapter over AddressData.PROVINCES, one text row per province.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private String countries[] = AddressData.PROVINCES;
		protected CountryAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}
		@Override
		public int getItemsCount() {
			return countries.length;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}
	
	/**
	 * Puts the given province's cities in the wheel and selects the first one.
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Puts the counties of one province and city in the wheel and selects the first one.
	 */
	private void updatecCities(WheelView city, String ccities[][][], int index, int ccurrent) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), ccities[index][ccurrent]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}
	
	/**设置添加屏幕的背景透明度*/
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}
	
	/**dp转px**/
	private int dp2px(int dp){
		// For example 25 dp at density 3.0 gives 75 px; the float result is truncated by the cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,getResources().getDisplayMetrics());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cart may have changed in another screen, so the badge is recounted on every resume.
		RefreshShopCartQuantity();
		Date nowDate=new Date(System.currentTimeMillis());
		// One special whose stop time has passed is enough to reload all home sections once.
		for(int i=0;i<BaseInfoSingle.getInstance().getListToday().size();i++){
			if(nowDate.after(BaseInfoSingle.getInstance().getListToday().get(i).getStopTime())){
				getActivityProduct();
				break;
			}
		}
	}
}
