/*
 * Builds a home screen with a pull-to-refresh scroll view, an advertisement carousel, service
 * entries, a cart badge and a community picker. Advertisements come from getAdvertise;
 * refreshFlipper turns listAD into one ViewFlipper page and one indicator dot per item. The
 * AutoFlip thread posts SHOW_NEXT to handler every five seconds to advance the carousel. Tapping
 * the title starts a location fix, which leads to a NearbyCommunity request, showWindow and then
 * GetShopInfo, which stores stores in BaseInfoSingle. onActivityCreated must run initview and
 * initViewFlipper before getAdvertise, because the reply handlers use mPullRefreshScrollView,
 * viewFlipper and linearLayout.
 */
package com.example.hssuper.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.Button;
import android.widget.EditText;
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
import com.example.hssuper.activity.AdvertiseWebview;
import com.example.hssuper.activity.CVSActivity;
import com.example.hssuper.activity.ExpressActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.ShopCartActivity;
import com.example.hssuper.adapter.LocationAdapter;
import com.example.hssuper.adapter.LocationAdapter1;
import com.example.hssuper.baidulocation.GetLocationBaidu;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.entity.Advertise;
import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.myDialog.LoadingDialog;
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class FrOldHome extends BaseFragment implements OnClickListener,
		OnGestureListener, OnDoubleTapListener {
	/**
	 * popwindowLocation is set to null after a toggle-off and in onPause, so showWindow builds a
	 * new one; popwindowLocation1 is built once and reused.
	 */
	public PopupWindow popwindowLocation, popwindowLocation1;
	public RelativeLayout rlTitle;;
	/**
	 * Created in initViewFlipper with this fragment as listener; because the fragment also
	 * implements OnDoubleTapListener, the single-argument constructor routes double-tap callbacks
	 * here too.
	 */
	public GestureDetector gestureDetector = null;
	public ViewFlipper viewFlipper = null;
	private RelativeLayout rlShoppingCart;
	private TextView unreadShoppingCart;
	private LinearLayout llCVS;
	private LinearLayout llOutSale;
	private LinearLayout llExpressage;
	private LinearLayout llLaundress;
	private LinearLayout llFruit;
	private LinearLayout llPropertyFee;
	private LinearLayout llPhoneFee;
	private LinearLayout llMore;
	private LinearLayout llFoodMarket;
	private ImageView imageBottom1;
	private ImageView imageBottom2;
	private ImageView imageBottom3;
	private LinearLayout llHide;
	/**
	 * Message code that AutoFlip sends and that handler matches before calling showNextView.
	 */
	private int SHOW_NEXT = 1;
	/**
	 * Loop flag read by AutoFlip on its own thread; set false by onDestroy or by an interrupt
	 * during sleep.
	 */
	private boolean isRun = true;
	private LinearLayout linearLayout;
	/**
	 * Index of the page and dot now shown. showNextView and showPreviousView keep it within 0 to
	 * imgviewList.size() - 1, and refreshFlipper resets it to 0.
	 */
	private int cruneetImg = 0;
	/**
	 * Indicator dots, one per carousel page. While it is null, showNextView and showPreviousView
	 * do nothing.
	 */
	List<ImageView> imgviewList = null;
	/**
	 * Picture URLs copied from listAD in the same order, so page i shows listAD.get(i).
	 */
	private String[] rollPic = null;
	private ImageLoader imageLoader = new ImageLoader();
	/**
	 * Tracks whether llHide is visible; onClick flips it on each llMore click.
	 */
	private Boolean isShowllHide = false;
	private TextView textTitle;
	private ListView lvLocation;;
	private View viewPop;
	private WindowManager windowManager;
	/**
	 * Three quarters of the screen width, set in showWindow. showPopwindow1 reuses it as the
	 * remote popup width, and it is only reached from the nearby popup, after showWindow has set
	 * it.
	 */
	private int weith = 0;
	/**
	 * Names of the nearby communities in list order; they are the keys of hashLocation.
	 */
	private ArrayList<String> listNearbyName = null;
	/**
	 * Checked flag per community name. Item clicks leave exactly one name true. Two communities
	 * with the same name share one flag.
	 */
	private HashMap<String, Boolean> hashLocation;
	private LocationAdapter adapter;
	private TextView textRemote;
	private Button btnSure;
	private ListView lvLocation1;
	private EditText editSearch;
	private ImageView imageClear;
	private Button btnSwitchCity;
	private View viewPop1;
	private TextView textCity;
	/**
	 * strCity holds the wheel choice and is copied into strCityShow only when the city dialog is
	 * saved.
	 */
	private String strCityShow;
	private String strCity;
	private LocationAdapter1 adapter1;

	/**
	 * Search results shown by adapter1. Cleared when the search text becomes empty and replaced by
	 * each non-empty reply.
	 */
	private ArrayList<CommunityView> listRemote = new ArrayList<CommunityView>();
	/**
	 * cityCode is sent with every community search; cityCodeM is the pending wheel choice and is
	 * copied into cityCode only on save.
	 */
	private int cityCode = 5101;
	private int cityCodeM = 0;
	private LocationClient mLocClient = null;

	/**
	 * Last scroll offset reported by the scroll view. onSingleTapConfirmed subtracts it from the
	 * carousel's lower edge.
	 */
	private float scrollY1 = 0;
	private PullToRefreshScrollView.PerVenuesInfosScrollViewListener perVenuesInfosScrollViewListener;
	PullToRefreshScrollView mPullRefreshScrollView;

	/**
	 * Advertisements from the last non-empty reply. A failure or an empty reply keeps the previous
	 * items.
	 */
	private ArrayList<Advertise> listAD = new ArrayList<Advertise>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view has no parent here; the container attaches it, and the other methods
		// reach it later through getView().
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_old_home, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lookups are done here rather than in onCreateView because getView() returns the view
		// only after onCreateView has returned.
		rlTitle = (RelativeLayout) getView().findViewById(R.id.title);
		textTitle = (TextView) getView().findViewById(R.id.text_location);
		textTitle.setOnClickListener(this);
		// With no community chosen yet, the home works with the empty one that
		// BaseInfoSingle.clear() leaves; the title then asks for a community.
		if (BaseInfoSingle.getInstance().getCommunity() == null)
			BaseInfoSingle.getInstance().setCommunity(new CommunityView());
		initview();
		initViewFlipper();
		getAdvertise();
	}

	/**
	 * Posts an empty jsonData to MainAdvertise, then parses the payload from
	 * ResponseMessage.JsonToString into Advertise objects. Runs once at start and again on each
	 * pull-to-refresh.
	 */
	private void getAdvertise() {
		RequestParams params = new RequestParams();
		params.put("serialCode",
				"QRweIZR1Ja72o136SZlUVA==");
		params.put("jsonData", "{}");
		HttpUtil.post(HttpUrl.MainAdvertise, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						if (ResponseMessage.JsonToString(result) != null) {
							ArrayList<Advertise> list = (ArrayList<Advertise>) JSONObject
									.parseArray(
											ResponseMessage
													.JsonToString(result),
											Advertise.class);
							if (list != null && list.size() > 0) {
								listAD.clear();
								listAD.addAll(list);
							} else {
								MyToast.showToast(getActivity(), "没有更多资讯",
										Toast.LENGTH_SHORT);
							}
						} else {
							MyToast.showToast(getActivity(), "数据解析错误！",
									Toast.LENGTH_SHORT);
						}
						// Runs after an empty or unparseable reply too. The pages are rebuilt from
						// whatever listAD holds, and the refresh indicator stops.
						refreshFlipper();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The refresh indicator stops here without refreshFlipper, so the carousel
						// keeps its current pages.
						mPullRefreshScrollView.onRefreshComplete();
						MyToast.showToast(getActivity(), "请检查网络连接！",
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Rebuilds the carousel from listAD. With three advertisements it adds three pages and three
	 * dots, highlights dot 0 and leaves cruneetImg at 0. With no network it only ends the refresh.
	 */
	private void refreshFlipper() {
		if (!MySmallUtils.isNetworkAvailable(getActivity())) {
			mPullRefreshScrollView.onRefreshComplete();
		} else {
			if (listAD != null && listAD.size() > 0) {
				rollPic = new String[listAD.size()];
				if (listAD != null && listAD.size() > 0) {
					for (int i = 0; i < listAD.size(); i++) {
						rollPic[i] = listAD.get(i).getPicUrl();
					}
				}
				imageLoader.clearCache();
				// Old pages and dots are removed and cruneetImg goes back to 0, so pages, dots
				// and listAD match after every load.
				viewFlipper.removeAllViews();
				linearLayout.removeAllViews();
				imgviewList = null;
				cruneetImg = 0;
				for (int i = 0; i < rollPic.length; i++) {
					ImageView iv = new ImageView(getActivity());
					imageLoader.DisplayImage(rollPic[i], iv);
					// 设置滚动的视图
					iv.setScaleType(ScaleType.CENTER_CROP);
					viewFlipper.addView(iv,
							new LayoutParams(LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT));
				}
				// Dots are built again for the new pages.
				if (imgviewList == null) {
					imgviewList = new ArrayList<ImageView>();
					for (int i = 0; i < rollPic.length; i++) {
						ImageView iv = new ImageView(getActivity());
						// cruneetImg was just reset to 0, so only the first dot gets point1.
						if (i == cruneetImg) {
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
						// This second call sets the background that stays, the R.color.transparent
						// resource.
						linearLayout.setBackgroundColor(getResources()
								.getColor(R.color.transparent));
						imgviewList.add(iv);
					}
				}

			}
			// Both branches end the refresh, so the pull indicator never stays spinning after a
			// reply.
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	private void initview() {
		// Built first because the location callback, onClick and GetShopInfo all show, update or
		// cancel this dialog.
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setCancelable(false);
		rlShoppingCart = (RelativeLayout) getView().findViewById(
				R.id.rl_shopping_cart);
		unreadShoppingCart = (TextView) getView().findViewById(
				R.id.unread_shopping_cart);

		/** 获取小区显示名称 **/
		if (BaseInfoSingle.getInstance().getCommunity().getCommunity() != null) {
			textTitle.setText(BaseInfoSingle.getInstance().getCommunity()
					.getCommunity());
		} else {
			textTitle.setText("点击此处选择小区");
		}
		if (unreadShoppingCart != null) {
			// Fills the badge now; onResume refreshes it again whenever the fragment comes back.
			RefreshShopCartQuantity();
		}
		llCVS = (LinearLayout) getView().findViewById(R.id.ll_cvs);
		llOutSale = (LinearLayout) getView().findViewById(R.id.ll_outsale);
		llExpressage = (LinearLayout) getView()
				.findViewById(R.id.ll_expressage);
		llLaundress = (LinearLayout) getView().findViewById(R.id.ll_laundress);
		llFruit = (LinearLayout) getView().findViewById(R.id.ll_fruit);
		llPropertyFee = (LinearLayout) getView().findViewById(
				R.id.ll_property_fee);
		llFoodMarket = (LinearLayout) getView().findViewById(
				R.id.ll_food_market);
		llPhoneFee = (LinearLayout) getView().findViewById(R.id.ll_phone_fee);
		llMore = (LinearLayout) getView().findViewById(R.id.ll_more);
		llHide = (LinearLayout) getView().findViewById(R.id.ll_hide);
		mPullRefreshScrollView = (PullToRefreshScrollView) getView()
				.findViewById(R.id.pull_refresh_scrollview);
		imageBottom1 = (ImageView) getView().findViewById(
				R.id.image_bottom_ad1);
		imageBottom2 = (ImageView) getView().findViewById(
				R.id.image_bottom_ad2);
		imageBottom3 = (ImageView) getView().findViewById(
				R.id.image_bottom_ad3);
		perVenuesInfosScrollViewListener = new PullToRefreshScrollView.PerVenuesInfosScrollViewListener() {
			@Override
			public void setOnScrollY(int scrolly) {
				scrollY1 = scrolly;
			}

		};
		// Only a pull down from the top triggers onRefresh, which reloads the advertisements.
		mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
		mPullRefreshScrollView
				.setPerVenuesInfosScrollViewListener(perVenuesInfosScrollViewListener);
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				getAdvertise();
			}
		});
		rlShoppingCart.setOnClickListener(this);
		llCVS.setOnClickListener(this);
		llOutSale.setOnClickListener(this);
		llExpressage.setOnClickListener(this);
		llLaundress.setOnClickListener(this);
		llFruit.setOnClickListener(this);
		llPropertyFee.setOnClickListener(this);
		llFoodMarket.setOnClickListener(this);
		llPhoneFee.setOnClickListener(this);
		llMore.setOnClickListener(this);
		llHide.setOnClickListener(this);
		imageBottom1.setOnClickListener(this);
		imageBottom2.setOnClickListener(this);
		imageBottom3.setOnClickListener(this);
		
		// The client is only created here; onClick starts it when the title is tapped, and the
		// listener below handles each fix.
		mLocClient = new LocationClient(getActivity());
		GetLocationBaidu.getInstance(getActivity(), mLocClient);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation arg0) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Concatenation always yields a non-empty decimal string, such as "104.06", which
				// is sent as the lng and lat map values.
				String lng = location.getLongitude() + "";
				String lat = location.getLatitude() + "";
				if (lng != null && !"".equals(lng) && lat != null
						&& !"".equals(lat)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("lng", lng);
					map.put("lat", lat);
					RequestParams params = new RequestParams();
					params.put("jsonData", JSONObject.toJSONString(map));
					params.put("serialCode",
							"QRweIZR1Ja72o136SZlUVA==");
					// Changes the text of the dialog that onClick already showed.
					loadingDialog.setContent("正在获取附近小区……");
					HttpUtil.post(HttpUrl.NearbyCommunity, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									String result = new String(responseBody);
									if (ResponseMessage.JsonToString(result) != null) {
										ArrayList<CommunityView> list = (ArrayList<CommunityView>) JSONObject
												.parseArray(
														ResponseMessage
																.JsonToString(result),
														CommunityView.class);
										if (list != null && list.size() > 0) {
											// The popup opens even for an empty list, so the user
											// can still reach the remote search through
											// textRemote.
											showWindow(list);
										} else {
											showWindow(list);
											MyToast.showToast(getActivity(),
													"未找到附近小区！请手动搜索",
													Toast.LENGTH_SHORT);
										}
									} else {
										MyToast.showToast(getActivity(),
												"数据解析错误！", Toast.LENGTH_SHORT);
									}
									loadingDialog.cancel();
									// The client is stopped after the reply too, matching the stop
									// right after posting.
									mLocClient.stop();
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									loadingDialog.cancel();
									MyToast.showToast(getActivity(),
											"获取附近小区失败！", Toast.LENGTH_SHORT);
								}
							});
					// Stopping right after posting means further fixes do not start more lookups
					// while this reply is pending.
					mLocClient.stop();
				} else {
					MyToast.showToast(getActivity(), "百度地图获取位置失败！",
							Toast.LENGTH_SHORT);
				}
			}
		});

		// Opens CVSActivity at once when hashStore already has an entry for HsContant.CvsTypeId,
		// the same check as an llCVS click; otherwise it shows the no-store toast.
		if(BaseInfoSingle.getInstance()
				.getHashStore() != null && BaseInfoSingle.getInstance()
						.getHashStore().get(HsContant.CvsTypeId) != null){
    		this.showActivity(CVSActivity.class, null);
    	}else {
			MyToast.showToast(getActivity(), "附近没有便利店，请重新定位！",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Finds the carousel views and builds pages from listAD. On first creation listAD is still
	 * empty because getAdvertise runs afterwards, so pages and dots come from refreshFlipper.
	 */
	private void initViewFlipper() {
		linearLayout = (LinearLayout) getView().findViewById(R.id.linearLayout);
		linearLayout.getBackground().setAlpha(100);
		viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
		gestureDetector = new GestureDetector(this);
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
					// 设置滚动的视图
					iv.setScaleType(ScaleType.CENTER_CROP);
					viewFlipper.addView(iv,
							new LayoutParams(LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT));
				}
				imgviewList = new ArrayList<ImageView>();
				for (int i = 0; i < rollPic.length; i++) {
					ImageView iv = new ImageView(getActivity());
					if (i == cruneetImg) {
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
					linearLayout.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					imgviewList.add(iv);
				}
			}
		}
		// Ticks that arrive before any dots exist are ignored by showNextView, which checks
		// imgviewList for null.
		AutoFlip.start();
	}

	/**
	 * Sends SHOW_NEXT every 5000 ms until isRun becomes false. An interrupt during sleep sets it
	 * false, and onDestroy clears it and interrupts the thread.
	 */
	Thread AutoFlip = new Thread() {
		public void run() {
			while (isRun) {
				try {
					sleep(5000);// 使该线程保持5秒的睡眠
					Message msg = new Message();
					msg.what = SHOW_NEXT;// 发送显示下一个界面的消息
					// Posting to handler makes showNextView run on the handler's looper thread
					// instead of on AutoFlip.
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					isRun = false;
					e.printStackTrace();
				}
			}
		};
	};

	// 消息处理器
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_NEXT) {
				showNextView();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Every branch is skipped when MySmallUtils.isFastDoubleClick() returns true.
		if (!MySmallUtils.isFastDoubleClick()) {
			if (v == textTitle) {
				MyToast.showToast(getActivity(), "点击切换社区",
						Toast.LENGTH_SHORT);
				// The location listener registered in initview takes over once a fix arrives.
				mLocClient.start();
				loadingDialog.show();
				loadingDialog.setContent("正在获取你的位置……");
			}
			if (v == rlShoppingCart) {
				this.showActivity(ShopCartActivity.class, null);
			}
			if (v == llCVS) {
				// hashStore is filled by GetShopInfo, keyed by store type id, so this checks for a
				// convenience store near the chosen community.
				if(BaseInfoSingle.getInstance()
						.getHashStore() != null && BaseInfoSingle.getInstance()
								.getHashStore().get(HsContant.CvsTypeId) != null){
		    		this.showActivity(CVSActivity.class, null);
		    	}else {
					MyToast.showToast(getActivity(), "附近没有便利店，请重新定位！",
							Toast.LENGTH_SHORT);
				}
			}
			if (v == llOutSale) {
				// The entries from llOutSale to imageBottom3, apart from llExpressage, only show a
				// toast.
				MyToast.showToast(getActivity(), "外卖店",
						Toast.LENGTH_SHORT);
			}
			if (v == llExpressage) {
				Boolean isExpress = false ;
				// ExpressActivity opens once if a known store's getExpress() is 1. The toast
				// shows only when no store has that flag or the map is missing.
				if(BaseInfoSingle.getInstance().getHashStore() != null){
					for (Long key : BaseInfoSingle.getInstance().getHashStore()
							.keySet()) {
						if (BaseInfoSingle.getInstance().getHashStore()
								.get(key) != null) {
							if (BaseInfoSingle.getInstance().getHashStore()
									.get(key).getExpress() == 1){
								this.showActivity(ExpressActivity.class, null);
								isExpress = true ;
								break;
							} 
						}
					}
					if(!isExpress){
						MyToast.showToast(getActivity(), "附近没有快递收件员，请重新选择小区！",
								Toast.LENGTH_SHORT);
					}
				}
				else {
					MyToast.showToast(getActivity(), "附近没有快递收件员，请重新选择小区！",
							Toast.LENGTH_SHORT);
				}
			}
			if (v == llLaundress) {
				MyToast.showToast(getActivity(), "洗衣店",
						Toast.LENGTH_SHORT);
			}
			if (v == llFruit) {
				MyToast.showToast(getActivity(), "水果店",
						Toast.LENGTH_SHORT);
			}
			if (v == llPropertyFee) {
				MyToast.showToast(getActivity(), "物业费",
						Toast.LENGTH_SHORT);
			}
			if (v == llFoodMarket) {
				MyToast.showToast(getActivity(), "菜市",
						Toast.LENGTH_SHORT);
			}
			if (v == llPhoneFee) {
				MyToast.showToast(getActivity(), "话费",
						Toast.LENGTH_SHORT);
			}
			if (v == imageBottom1) {
				MyToast.showToast(getActivity(), "imageBottom1",
						Toast.LENGTH_SHORT);
			}
			if (v == imageBottom2) {
				MyToast.showToast(getActivity(), "imageBottom2",
						Toast.LENGTH_SHORT);
			}
			if (v == imageBottom3) {
				MyToast.showToast(getActivity(), "imageBottom3",
						Toast.LENGTH_SHORT);
			}
			if (v == llMore) {
				if (isShowllHide) {
					llHide.setVisibility(View.GONE);
					isShowllHide = false;
				} else {
					llHide.setVisibility(View.VISIBLE);
					isShowllHide = true;
				}
			}

		}
	}

	/**
	 * Shows the nearby-community picker. The popup, its list and its listeners are built again
	 * whenever it is not showing, so the Communitys captured by btnSure are those of this lookup.
	 */
	private void showWindow(final ArrayList<CommunityView> Communitys) {
		// Rebuilds the popup when it is null or hidden, then toggles it. For a 1080 px wide
		// screen, weith is 1080 * 3 / 4 = 810.
		windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
		if (popwindowLocation == null || !popwindowLocation.isShowing()) {
			viewPop = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.popwindow_location, null);
			lvLocation = (ListView) viewPop.findViewById(R.id.lv_location);
			textRemote = (TextView) viewPop.findViewById(R.id.text_remote);
			btnSure = (Button) viewPop.findViewById(R.id.btn_sure);
			popwindowLocation = new PopupWindow(viewPop, weith,
					LayoutParams.WRAP_CONTENT);
			popwindowLocation.setBackgroundDrawable(new BitmapDrawable());
			popwindowLocation.setFocusable(true);
			// The window is dimmed to half while the popup shows; poponDismissListener restores it
			// on dismiss.
			backgroundAlpha(0.5f);
			popwindowLocation.setOnDismissListener(new poponDismissListener());
			btnSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popwindowLocation.isShowing()) {
						// Every checked entry is made the current community in list order. After
						// item clicks only one is checked, and at first only index 0 is.
						for (int i = 0; i < Communitys.size(); i++) {
							if (hashLocation.get(Communitys.get(i)
									.getCommunity())) {
								// Choosing the current community again clears BaseInfoSingle but
								// keeps ShopSelectSingle; choosing another one clears both. Both
								// paths then reload stores with GetShopInfo.
								if (Communitys.get(i).getId().equals(BaseInfoSingle
										.getInstance().getCommunity().getId())) {
									BaseInfoSingle.getInstance().clear();
									BaseInfoSingle.getInstance()
											.setCommunity(Communitys.get(i));
									GetShopInfo();
								} else {
									BaseInfoSingle.getInstance().clear();
									BaseInfoSingle.getInstance()
											.setCommunity(Communitys.get(i));
									ShopSelectSingle.getInstance().clear();
									GetShopInfo();
								}
							}
						}
						popwindowLocation.dismiss();
					}
				}
			});
			lvLocation.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Marks only the clicked position true, giving single choice; the adapter
					// redraws from hashLocation.
					for (int i = 0; i < listNearbyName.size(); i++) {
						if (i == position) {
							hashLocation.put(listNearbyName.get(i), true);
						} else {
							hashLocation.put(listNearbyName.get(i), false);
						}
					}
					/** 刷新界面 **/
					adapter.notifyDataSetChanged();
				}
			});
			textRemote.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing the nearby popup first restores the window alpha, and then
					// showPopwindow1 dims it again.
					popwindowLocation.dismiss();
					showPopwindow1();
				}
			});

			listNearbyName = new ArrayList<String>();
			if (listNearbyName != null) {
				hashLocation = new HashMap<String, Boolean>();
				for (int i = 0; i < Communitys.size(); i++) {
					listNearbyName.add(Communitys.get(i).getCommunity());
					if (i == 0) {
						// Index 0 starts checked, so confirming without any click picks the
						// nearest listed community.
						hashLocation.put(listNearbyName.get(i), true);
					} else {
						hashLocation.put(listNearbyName.get(i), false);
					}
				}
				// The first community starts checked; it becomes current in BaseInfoSingle only
				// when the user confirms.
				adapter = new LocationAdapter(getActivity(), Communitys,
						hashLocation);
				lvLocation.setAdapter(adapter);
			} else {
				MyToast.showToast(getActivity(),
						"无法获取您的位置，请检查是否开启定位权限。", Toast.LENGTH_SHORT);
			}

		}
		// Centers the popup horizontally: 1080 / 2 - 810 / 2 = 135 px, shown 30 px above the
		// title's bottom edge.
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
	 * Sends the id of the community now in BaseInfoSingle. A non-empty reply becomes the store
	 * list and a map keyed by store type id, where a later store of the same type replaces an
	 * earlier one. The title changes only on that path.
	 */
	private void GetShopInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("communityId",
				"" + BaseInfoSingle.getInstance().getCommunity().getId());
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode",
				"QRweIZR1Ja72o136SZlUVA==");
		loadingDialog.show();
		loadingDialog.setContent("正在获取小区附近商铺信息……");
		HttpUtil.post(HttpUrl.NearbyShopInfo, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						if (ResponseMessage.JsonToString(result) != null) {
							ArrayList<StoreView> list = (ArrayList<StoreView>) JSONObject
									.parseArray(
											ResponseMessage
													.JsonToString(result),
											StoreView.class);
							if (list != null && list.size() > 0) {
								HashMap<Long, StoreView> hashStore = new HashMap<Long, StoreView>();
								for (int i = 0; i < list.size(); i++) {
									hashStore.put(list.get(i)
											.getStoreTypeId(), list.get(i));
								}
								textTitle.setText(BaseInfoSingle.getInstance()
										.getCommunity().getCommunity());
								BaseInfoSingle.getInstance().setStoreList(list);
								BaseInfoSingle.getInstance().setHashStore(
										hashStore);
							} else {
								MyToast.showToast(getActivity(), "附近没有商铺信息",
										Toast.LENGTH_SHORT);
							}
						} else {
							MyToast.showToast(getActivity(), "数据解析错误！",
									Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loadingDialog.cancel();
						MyToast.showToast(getActivity(), "获取附近店铺信息失败！请重试！",
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * The popup is created once, but the dim, dismiss listener, text watcher, button listeners and
	 * adapter are attached on every call.
	 */
	private void showPopwindow1() {
		if (popwindowLocation1 == null) {
			windowManager = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			// Two fifths of the screen height, for example 1920 * 2 / 5 = 768 px.
			int higth = windowManager.getDefaultDisplay().getHeight() * 2 / 5;
			viewPop1 = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.popwindow_remote, null);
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is shown only while there is text.
				if (s.length() > 0) {
					imageClear.setVisibility(View.VISIBLE);
				} else {
					imageClear.setVisibility(View.INVISIBLE);
				}
				// An empty box clears the results; any other change sends a search with the full
				// current text, so each keystroke makes one request.
				if (s.length() == 0) {
					listRemote.clear();
					adapter1.notifyDataSetChanged();
				} else {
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
		btnSwitchCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = cityWheels();
				MyAlertDialog dialog1 = new MyAlertDialog(getActivity())
						.builder()
						.setTitle("选择城市")
						.setView(view)
						.setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
				dialog1.setPositiveButton("保存", new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Save copies the pending wheel city and code; Cancel leaves cityCode as
						// it was. The toast shows the new code.
						strCityShow = strCity;
						cityCode = cityCodeM;
						textCity.setText("城市-" + strCityShow);
						Toast.makeText(getActivity(), cityCode + "",
								Toast.LENGTH_LONG).show();
					}
				});
				dialog1.show();
			}
		});
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- popwindowLocation1.getWidth() / 2;
		popwindowLocation1.showAsDropDown(rlTitle, xPos, 0);

		// The new adapter wraps the shared listRemote, so earlier results reappear when the popup
		// reopens.
		adapter1 = new LocationAdapter1(getActivity(), listRemote);
		lvLocation1.setAdapter(adapter1);
		lvLocation1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A result with a community name replaces the current community and clears both
				// singletons before loading stores. The popup closes and the toast shows in every
				// case.
				if (listRemote.get(position).getCommunity() != null) {
					textTitle.setText(listRemote.get(position).getCommunity());
					BaseInfoSingle.getInstance().clear();
					ShopSelectSingle.getInstance().clear();
					BaseInfoSingle.getInstance().setCommunity(
							listRemote.get(position));
					GetShopInfo();
				}
				popwindowLocation1.dismiss();
				MyToast.showToast(getActivity(), "切换异地购物成功",
						Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Searches communities by keyword within cityCode and also sends the user's token. The reply
	 * feeds listRemote through adapter1.
	 */
	private void getCommunity(String keyword) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("community", keyword);
		map.put("cityCode", cityCode + "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode",
				"QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		HttpUtil.post(HttpUrl.GetCommunity, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						if (ResponseMessage.JsonToString(result) != null) {
							ArrayList<CommunityView> listGet = (ArrayList<CommunityView>) JSONObject
									.parseArray(
											ResponseMessage
													.JsonToString(result),
											CommunityView.class);
							// Results replace listRemote only when there are some. An empty reply keeps
							// the previous results on screen.
							if (listGet != null && listGet.size() > 0) {
								listRemote.clear();
								listRemote.addAll(listGet);
								adapter1.notifyDataSetChanged();
							} else {
								MyToast.showToast(getActivity(),
										"没有搜索到相关小区", Toast.LENGTH_SHORT);
							}
						} else {
							MyToast.showToast(getActivity(), "数据解析错误！",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						MyToast.showToast(getActivity(), "请检查网络连接！",
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Moves one page forward and the highlight one dot, wrapping at the end: with three dots,
	 * 0→1→2→0. The getActivity() check skips ticks that arrive while the fragment is detached.
	 */
	public void showNextView() {
		if (getActivity() != null && imgviewList != null) {
			imgviewList.get(cruneetImg).setImageResource(R.drawable.point);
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

	/**
	 * Moves one page back and wraps at the start: with three dots, 0→2→1→0.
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

	/**
	 * Acts only on a horizontal travel over 80 px that starts between the title's bottom and title
	 * height plus carousel height. A right swipe goes back and a left swipe goes forward; false
	 * leaves the event unconsumed.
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
	 * Opens the shown advertisement's link when the tap lies below title + 70 and above title +
	 * carousel height - scrollY1 - 20. With title 100, carousel 400 and no scroll, that band is
	 * 170 to 480 px. It also needs tab index 2 and a loaded advertisement at cruneetImg.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (e.getY() > rlTitle.getHeight() + 70
				&& e.getY() < viewFlipper.getHeight()
						+ rlTitle.getHeight() - scrollY1-20
				&& !(viewFlipper.isFlipping())) {
			if (HomeFragmentActivity.currentTabIndex == 2 && cruneetImg < listAD.size()) {
				Intent intent = new Intent(getActivity(),
						AdvertiseWebview.class);
				// cruneetImg is a valid index into listAD once an advertisement has loaded. It
				// follows the dot list, which is built again with every load.
				intent.putExtra("webUrl", listAD.get(cruneetImg).getLinkUrl());
				startActivityForResult(intent, 0);
			}
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The auto-flip thread ends with the fragment.
		isRun = false;
		// The interrupt wakes the thread from sleep, so it exits without waiting out the five
		// seconds.
		AutoFlip.interrupt();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dropping the reference makes the next showWindow build a new popup.
		if (popwindowLocation != null && popwindowLocation.isShowing()) {
			popwindowLocation.dismiss();
			popwindowLocation = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up cart changes made in other screens, such as ShopCartActivity, when this
		// fragment comes back.
		RefreshShopCartQuantity();
	}

	/**
	 * Sums getQuantity over every ShopCartSqlite row loaded through LitePal: rows with 1 and 3
	 * show "4". No rows hides the badge and sets "0".
	 */
	public void RefreshShopCartQuantity() {
		List<ShopCartSqlite> cartSqlites = DataSupport
				.findAll(ShopCartSqlite.class);
		if (cartSqlites == null || cartSqlites.size() == 0) {
			unreadShoppingCart.setVisibility(View.INVISIBLE);
			unreadShoppingCart.setText("0");
		} else {
			int quantity = 0;
			for (int i = 0; i < cartSqlites.size(); i++) {
				quantity += cartSqlites.get(i).getQuantity();
			}
			unreadShoppingCart.setVisibility(View.VISIBLE);
			unreadShoppingCart.setText(quantity + "");
		}
	}

	/** 选择城市 **/

	private View cityWheels() {
		// Builds three linked wheels from AddressData. A province change refills the city wheel,
		// and a city change refills the third wheel and sets strCity and cityCodeM from CITIES and
		// C_ID at [province][city].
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
				updatecCities(ccity, ccities, country.getCurrentItem(), newValue);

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
		// The starting positions are set after the listeners are added, so any change notices they
		// raise reach those listeners.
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
		city.setCurrentItem(0);
	}

	/**
	 * Updates the ccity wheel
	 */
	private void updatecCities(WheelView city, String ccities[][][], int index,
			int index2) {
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
	 * Sets the activity window's alpha, from 0.0 to 1.0. The popups use 0.5 while shown and 1
	 * after dismissal.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Attached to both popups so every dismissal, including a tap outside, returns the window to
	 * full opacity.
	 */
	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
}
