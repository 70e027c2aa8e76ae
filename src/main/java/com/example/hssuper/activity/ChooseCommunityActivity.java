/*
 * Lets the user pick a community, either from nearby ones found by device location or from a
 * manual search, and then loads that community's shops before moving to the home screen. On
 * create, a location client starts; its fix is posted to the nearby-community service, and the
 * results are merged with saved addresses into the main list. The chosen community is kept in the
 * BaseInfoSingle store, which getNearbyShop, the popup search and login all read. The popup offers
 * saved addresses, a city-scoped fuzzy search and a three-wheel city picker. After shops load, a
 * stored account triggers an automatic login, and every path ends at HomeFragmentActivity.
 */
package com.example.hssuper.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.LocationAdapter;
import com.example.hssuper.adapter.LocationAdapter1;
import com.example.hssuper.baidulocation.GetLocationBaidu;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.UserAddrSqlite;
import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.entity.User;
import com.example.hssuper.myListview.DonotSwipeListview;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MD5;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.gghl.view.wheelcity.AddressData;
import com.gghl.view.wheelcity.OnWheelChangedListener;
import com.gghl.view.wheelcity.WheelView;
import com.gghl.view.wheelcity.adapters.AbstractWheelTextAdapter;
import com.gghl.view.wheelcity.adapters.ArrayWheelAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class ChooseCommunityActivity extends BaseActivity {
	private TextView textCity;
	private TextView textRemote;
	private ImageView imageSorry;
	private DonotSwipeListview lvLocation;
	private ArrayList<String> list = new ArrayList<>();
	/**
	 * Nearby communities in display order; row positions in lvLocation index straight into this
	 * list, so it must not be reordered while the adapter shows it.
	 */
	private ArrayList<CommunityView> listNearby = new ArrayList<>();
	/**
	 * Rows backing the popup list: either the saved addresses or the latest search results,
	 * swapped in place so adapter1 keeps the same list object.
	 */
	private ArrayList<CommunityView> listPop = new ArrayList<>();
	/**
	 * Saved addresses from the local database, filled once in initview and used as the popup's
	 * default content.
	 */
	private ArrayList<CommunityView> listCommon = new ArrayList<>();
	private LocationAdapter adapter;
	private LocationAdapter1 adapter1;
	/**
	 * Selection flag per community name for the main list; exactly one entry is set true after
	 * AddData or an item click.
	 */
	private HashMap<String, Boolean> hashLocation;
	private Button btnSure;

	//  选择城市 弹窗-------------------------
	public PopupWindow popwindowLocation;
	private WindowManager windowManager;
	private LinearLayout viewPop;
	private ListView lvLocation1;
	private Button btnSwitchCity;
	private EditText editSearch;
	private ImageView imageClear;
	private TextView textCityPop;
	private TextView textNoData;
	private TextView textFindOrCommon;

	/**
	 * City name last saved from the city wheels; stays null until the user saves a city.
	 */
	private String  strCityShow = null; // 城市名称
	/**
	 * City code sent with every community search; changes only when the city dialog's save button
	 * copies cityCodeM into it.
	 */
	private int cityCode = 5101;  // 城市ID
	/**
	 * City code the wheels currently point at; it is only a pending choice until save is pressed.
	 */
	private int cityCodeM = 0;  // 城市ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_community);
		initview();
	}

	/**
	 * Location client for this screen; it is stopped once a fix fails or the nearby lookup
	 * succeeds.
	 */
	private LocationClient mLocClient = null;

	/**
	 * Binds views, starts locating, wires the buttons and loads saved addresses into listCommon.
	 * The location listener is registered before start() so that the first fix is not missed.
	 */
	private void initview() {
		textCity = (TextView) findViewById(R.id.text_city);
		textRemote = (TextView) findViewById(R.id.text_remote);
		imageSorry = (ImageView) findViewById(R.id.image_sorry);
		lvLocation = (DonotSwipeListview) findViewById(R.id.lv_location);
		btnSure = (Button) findViewById(R.id.btn_sure);

		/*
		 * 定位初始化
		 */
		mLocClient = new LocationClient(this);
		GetLocationBaidu.getInstance(this, mLocClient);
		// The longitude and latitude are turned into text and compared with "4.9E-324", the text
		// form of Double.MIN_VALUE, which the code treats as "no fix".
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation bdLocation) {
				String lng = bdLocation.getLongitude() + "";
				String lat = bdLocation.getLatitude() + "";
				if (lng == null || "4.9E-324".equals(lng) || lat == null || "4.9E-324".equals(lat)) {
					textRemote.setText("获取位置失败！请手动搜索");
					imageSorry.setVisibility(View.VISIBLE);
					MyToast.showToast(ChooseCommunityActivity.this, "百度地图获取位置失败！", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				String lng = location.getLongitude() + "";
				String lat = location.getLatitude() + "";
				// On a failed fix the screen falls back to manual search: the hint text and the
				// sorry image both open the popup.
				if (lng == null || "4.9E-324".equals(lng) || lat == null || "4.9E-324".equals(lat)) {
					textRemote.setText("获取位置失败！请手动搜索,并且开启定位权限！");
					imageSorry.setVisibility(View.VISIBLE);
					MyToast.showToast(ChooseCommunityActivity.this, "百度地图获取位置失败！请开启定位权限！", Toast.LENGTH_SHORT);
					loadingDialog.cancel();
					mLocClient.stop();
				} else {
					// Coordinates go as a JSON string in the jsonData field, next to the fixed
					// serialCode sent with every request here.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("lng", lng);
					params.put("lat", lat);
					RequestParams paramsDate = new RequestParams();
					paramsDate.put("jsonData", JSONObject.toJSONString(params));
					paramsDate.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
					HttpUtil.post(HttpUrl.NearbyCommunity, paramsDate, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String datas = new String(arg2);
							// A null from ResponseMessage.JsonToString is treated as an unusable
							// response, and nothing is parsed.
							if (ResponseMessage.JsonToString(datas) != null) { // 数据解析错误判断
								ArrayList<CommunityView> community = (ArrayList<CommunityView>) JSONObject.parseArray(ResponseMessage.JsonToString(datas), CommunityView.class);
								// AddData runs only with a non-empty list, which is what lets it
								// take item 0 safely; an empty result greys the confirm button and
								// points to manual search.
								if (community != null && community.size() > 0) {
									AddData(community);
								} else {
									textRemote.setText("手动搜索小区");
									imageSorry.setVisibility(View.VISIBLE);
									btnSure.setBackgroundResource(R.color.graybg);
								}
							} else {
								MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
							}
							loadingDialog.cancel();
							mLocClient.stop();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							loadingDialog.cancel();
							textRemote.setText("手动搜索小区");
							imageSorry.setVisibility(View.VISIBLE);
							MyToast.showToast(getApplicationContext(), "获取附近小区失败！", Toast.LENGTH_SHORT);
						}
					});
				}
			}
		});
		// The dialog is shown before start() because both location outcomes and the request
		// callbacks cancel it.
		loadingDialog.show();
		loadingDialog.setContent("正在获取位置信息……");
		mLocClient.start();

		textRemote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopwindow();
			}
		});
		imageSorry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopwindow();
			}
		});

		// Confirm needs a community in the store, set by AddData, a main-list click or a popup
		// pick; otherwise getNearbyShop would fail on getCommunity().getId().
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(BaseInfoSingle.getInstance().getCommunity() == null){   // 判断是否已选择小区
					MyToast.showToast(getApplicationContext() , "没有获取到附近小区，请手动搜索小区！", Toast.LENGTH_SHORT);
				}else{
					getNearbyShop(); 
				}
			}
		});

		textCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


		// Each saved address becomes a CommunityView in stored order; the saved community id
		// becomes the view's id, so it can be matched against server results and sent as
		// communityId.
		List<UserAddrSqlite> UseCommonList = DataSupport.findAll(UserAddrSqlite.class);
		for (int i  = 0; i < UseCommonList.size(); i++) {
			CommunityView Community = new CommunityView();
			Community.setArea(UseCommonList.get(i).getArea());
			Community.setCity(UseCommonList.get(i).getCity());
			Community.setCityCode(UseCommonList.get(i).getCityCode());
			Community.setCityId(UseCommonList.get(i).getCityId());
			Community.setCommunity(UseCommonList.get(i).getCommunity());
			Community.setId(UseCommonList.get(i).getCommunityId());

			listCommon.add(Community);
		}

	}

	/**
	 * 请求网络 获取附近 商铺
	 */
	protected void  getNearbyShop(){
		// Requests the shops of the community held in the store, so a community must be chosen
		// first. The loading dialog stays up on success because login or the screen change
		// follows.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("communityId", BaseInfoSingle.getInstance().getCommunity().getId()+"");
		RequestParams paramsDate = new RequestParams();
		paramsDate.put("jsonData", JSONObject.toJSONString(params));
		paramsDate.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		loadingDialog.show();
		loadingDialog.setContent("正在获取小区附近商铺信息……");
		HttpUtil.post(HttpUrl.NearbyShopInfo, paramsDate, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String datas = new String(arg2);
				if (ResponseMessage.JsonToString(datas) != null) { // 数据解析错误判断
					ArrayList<StoreView> storeviews = (ArrayList<StoreView>) JSONObject.parseArray(ResponseMessage.JsonToString(datas), StoreView.class);
					if(storeviews !=null && storeviews.size() > 0){
						// Shops are indexed by store type id; when two shops share a type id, the
						// later one in the response replaces the earlier.
						HashMap<Long, StoreView> hashStore = new HashMap<Long, StoreView>();
						for (int i = 0; i < storeviews.size(); i++) {
							hashStore.put(storeviews.get(i).getStoreTypeId(), storeviews.get(i));
						}
						BaseInfoSingle.getInstance().setStoreList(storeviews);
						BaseInfoSingle.getInstance().setHashStore(hashStore);;
					}else{
						MyToast.showToast(getApplicationContext() , "附近没有商铺信息" , Toast.LENGTH_SHORT);
					}
					// 如果账号不为空，则自动从新登录
					if (SpGetSet.getUserName() != null && SpGetSet.getPassword() != null) {
						// Auto-login needs both a stored user name and a stored password; with
						// either missing, the app goes straight to the home screen.
						login();
					}else{
						showActivity(HomeFragmentActivity.class , true);
					}
				} else {
					loadingDialog.cancel();
					MyToast.showToast(getApplicationContext() , "数据解析错误！" , Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				loadingDialog.cancel();
				MyToast.showToast(getApplicationContext() , "获取附近店铺信息失败！请重试！" , Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Builds the main list: saved communities that are also nearby come first, in descending
	 * getSelected order, followed by the remaining nearby ones in server order. The first row is
	 * preselected and written to the store.
	 */
	private void AddData(ArrayList<CommunityView> community) {
		List<UserAddrSqlite> list = DataSupport.findAll(UserAddrSqlite.class);
		// Bubble sort, descending by getSelected. Example: saved values 1, 5, 3 end up as 5, 3, 1,
		// so the most-selected address is matched first.
		for (int i = 0; i < list.size() - 1; i++) { // 外循环是循环的次数
			for (int j = 0; j < list.size() - 1 - i; j++) {
				if (list.get(j).getSelected() < list.get(j + 1).getSelected()) {
					UserAddrSqlite temp = list.get(j);
					list.set(j, list.get(j + 1));
					list.set(j + 1, temp);
				}
			}
		}
		this.list = new ArrayList<>();
		hashLocation = new HashMap<>();
		// A working copy of the server list; any matched entry is removed so the tail loop adds
		// only communities not already placed.
		ArrayList<CommunityView> community1 = new ArrayList<>();
		community1.addAll(community);
		if (listNearby != null) {
			// For each saved address, the first server entry with the same id is appended, and one
			// copy with that id is removed from community1. Example: saved ids [7, 2], server ids
			// [2, 9, 7] give listNearby 7, 2, then 9.
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < community.size(); j++) {
					if(list.get(i).getCommunityId().compareTo(community.get(j).getId()) == 0){
						listNearby.add(community.get(j));
						for (int k = 0; k < community1.size(); k++) {
							if(list.get(i).getCommunityId().compareTo(community1.get(k).getId()) == 0){
								community1.remove(k);
								break;
							}
						}
						break;
					}
				}
			}
			// Server entries that matched no saved address are appended in their original order.
			for (int j = 0; j < community1.size(); j++) {
				listNearby.add(community1.get(j));
			}
			// Only index 0 starts selected, matching the community written to the store just
			// below.
			for (int i = 0; i < listNearby.size(); i++) {
				if (i == 0) {
					hashLocation.put(listNearby.get(i).getCommunity(), true);
				} else {
					hashLocation.put(listNearby.get(i).getCommunity(), false);
				}
			}
			adapter = new LocationAdapter(this, listNearby, hashLocation);
			lvLocation.setAdapter(adapter);

			// 将获取到的第一个数据 存放到仓库
			BaseInfoSingle.getInstance().setCommunity(listNearby.get(0));

			// A click moves the single true flag to the clicked row and stores that community, so
			// confirm uses the user's pick.
			lvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int location, long arg3) {
					for (int i = 0; i < listNearby.size(); i++) {
						if (i == location) {
							hashLocation.put(listNearby.get(i).getCommunity(), true);
						} else {
							hashLocation.put(listNearby.get(i).getCommunity(), false);
						}
					}
					BaseInfoSingle.getInstance().setCommunity(listNearby.get(location));		
					adapter.notifyDataSetChanged();
				}
			});
		}
	}


	/**
	 * 显示popupwindow
	 */
	private void showPopwindow() {
		// The popup and its views are built only on first use and reused afterwards; the listeners
		// below are attached on every call.
		if (popwindowLocation == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Popup height is two fifths of the display height, in integer math; for example, 1920
			// px gives 1920*2/5 = 768 px.
			int higth = (windowManager.getDefaultDisplay().getHeight()*2/5);
			viewPop = (LinearLayout) LayoutInflater.from(this).inflate( R.layout.popwindow_remote, null);
			lvLocation1 = (ListView) viewPop.findViewById(R.id.lv_location1);
			btnSwitchCity = (Button) viewPop.findViewById(R.id.btn_switch_city);
			editSearch = (EditText) viewPop.findViewById(R.id.edit_search);
			imageClear = (ImageView) viewPop.findViewById(R.id.image_clear);
			textCityPop = (TextView) viewPop.findViewById(R.id.text_city);
			textNoData = (TextView) viewPop.findViewById(R.id.text_no_data);
			textFindOrCommon = (TextView) viewPop.findViewById(R.id.text_find_or_common);
			
			popwindowLocation = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, higth);
			popwindowLocation.setBackgroundDrawable(new BitmapDrawable());
			// Focusable so the search field inside the popup can take keyboard input.
			popwindowLocation.setFocusable(true);
		}

		// adapter1 is assigned further down in this method; this watcher fires only on typing,
		// after the popup is shown, so adapter1 is set by then.
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if(s.length()>0){
					imageClear.setVisibility(View.VISIBLE);
				}else{
					imageClear.setVisibility(View.INVISIBLE);
				}
				if(s.length()==0){
					listPop.clear();
					listPop.addAll(listCommon);
					textFindOrCommon.setText("常用地址：");
					adapter1.notifyDataSetChanged();
					
				}else{
				// Each edit that leaves text sends a new search; results arrive asynchronously and
				// replace listPop when they come.
				getCommunity(editSearch.getText().toString());  // 网络请求，模糊匹配
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		imageClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editSearch.setText("");
			}
		});

		// The wheel view is rebuilt for every dialog; cancel leaves cityCode and the shown city as
		// they were.
		btnSwitchCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = cityWheels();
				MyAlertDialog dialog = new MyAlertDialog(ChooseCommunityActivity.this)
				.builder()
				.setTitle("选择城市").setView(view)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {}
				});
				dialog.setPositiveButton("保存", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only here does the wheel choice take effect for searches, through
						// cityCode.
						cityCode = cityCodeM;  //城市ID赋值
						strCityShow = strCity;
						textCityPop.setText("城市-" + strCityShow);
						textCity.setText("@"+strCityShow);
					}
				});
				dialog.show();
			}
		});
		
		// Clears the stored base info, so the home screen opens with no community chosen.
		textNoData.setOnClickListener(new View.OnClickListener() {  // 地址不准，使用首页
			@Override
			public void onClick(View v) {
				BaseInfoSingle.getInstance().clear();
				showActivity(HomeFragmentActivity.class , true);
			}
		});

		// Dims the activity while the popup is up; the dismiss listener set next restores full
		// opacity.
		backgroundAlpha(0.5f); // 背景变暗
		popwindowLocation.setOnDismissListener(new poponDismissListener()); // 关闭时恢复窗口背景
		popwindowLocation.showAtLocation(viewPop, Gravity.CENTER, 0, 0);


		// Each opening starts from the saved addresses; with none saved, the list is empty and the
		// heading text is left unchanged.
		listPop.clear();
		if(listCommon != null && listCommon.size() > 0){
			listPop.addAll(listCommon);
			textFindOrCommon.setText("常用地址：");
		}

		adapter1 = new LocationAdapter1(ChooseCommunityActivity.this, listPop);
		lvLocation1.setAdapter(adapter1);
		// A pick closes the popup, stores the community and loads its shops, which leads on to
		// login or the home screen.
		lvLocation1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long arg3) {
				popwindowLocation.dismiss();
				BaseInfoSingle.getInstance().setCommunity(listPop.get(location));		
				getNearbyShop();  //  获取 附近商铺
				MyToast.showToast(getApplicationContext(), "切换异地购物成功", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 模糊查询附近小区
	 * @param string 搜索关键字
	 */
	private void getCommunity(String string) {
		// Fuzzy search for communities by name within the current cityCode. Any non-empty result
		// replaces listPop; an empty one restores the saved addresses and shows a toast.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("community", string );
		params.put("cityCode", cityCode+"" );
		RequestParams paramsDate = new RequestParams();
		paramsDate.put("jsonData", JSONObject.toJSONString(params));
		paramsDate.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		// Unlike the other requests here, this one also sends the user token, which may not be set
		// yet when no login has happened.
		paramsDate.put("token", UserInfoSingle.getInstance().getTOKEN());
		HttpUtil.post(HttpUrl.GetCommunity, paramsDate, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String datas = new String(arg2);
				if (ResponseMessage.JsonToString(datas) != null) { // 数据解析错误判断
					textNoData.setVisibility(View.GONE);
					lvLocation1.setVisibility(View.VISIBLE);
					// A successful parse hides the no-data text and shows the list, even before
					// the result count is checked.
					ArrayList<CommunityView> get = (ArrayList<CommunityView>) JSONObject.parseArray(ResponseMessage.JsonToString(datas), CommunityView.class);
					if(get != null && get.size() > 0){
						listPop.clear();
						listPop.addAll(get);
						textFindOrCommon.setText("搜索结果：");
						adapter1.notifyDataSetChanged();
					}else{
						listPop.clear();
						listPop.addAll(listCommon);
						textFindOrCommon.setText("常用地址：");
						adapter1.notifyDataSetChanged();
						MyToast.showToast(getApplicationContext(), "没有搜索到相关小区" ,Toast.LENGTH_SHORT);
					}
				} else {
					MyToast.showToast(getApplicationContext() , "数据解析错误！" , Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				textNoData.setVisibility(View.GONE);
				MyToast.showToast(getApplicationContext() , "请检查网络连接！" , Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 设置窗口背景透明度
	 * @param bgAlpha 0.0-1.0
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window; 0.5 dims it while the popup shows, and 1
		// restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Restores window opacity whenever the popup closes, whether by a pick or by dismissal.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * 城市选择操作
	 */
	private String strCity;

	/**
	 * Builds the province, city and district wheels, backed by the AddressData tables; changing a
	 * province reloads cities, and changing a city reloads districts and updates strCity and
	 * cityCodeM.
	 */
	private View cityWheels() {
		View view  = LayoutInflater.from(this).inflate(R.layout.wheelcity_cities_layout, null);
		final WheelView country = (WheelView) view.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));

		// CITIES and COUNTIES are indexed by province, then city; C_ID uses the same indexes, so a
		// city name and its code always come from the same pair.
		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;

		final WheelView city = (WheelView) view.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);

		final WheelView ccity = (WheelView) view.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);

		// Reads the city wheel's current item rather than newValue, so the same code works when
		// called directly from the province listener with 0 as the old value.
		final OnWheelChangedListener cityChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatecCities(ccity, ccities, country.getCurrentItem(),newValue);
				strCity = AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
				cityCodeM = AddressData.C_ID[country.getCurrentItem()][city.getCurrentItem()];
			}
		};
		// Swapping the city adapter resets the city wheel to 0, so the city listener is called by
		// hand to refresh the districts and the pending city.
		country.addChangingListener(new OnWheelChangedListener() { 
			@Override
			public void onChanged(WheelView wheel, int oldValue,int newValue) {
				updateCities(city, cities, newValue);
				// 城市轮已在0时不会通知变化，这里取新省份的城市
				cityChanged.onChanged(city, 0, city.getCurrentItem());
			}
		});
		city.addChangingListener(cityChanged);
		ccity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});

		// These positions are set after the listeners are attached, so any change they cause runs
		// cityChanged and fills strCity and cityCodeM before the user touches a wheel.
		country.setCurrentItem(23);
		city.setCurrentItem(1);
		ccity.setCurrentItem(1);

		return view;
	}
	/**
	 * Province wheel adapter; its item count and texts both come from AddressData.PROVINCES.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private String countries[] = AddressData.PROVINCES;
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
			return countries.length;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	/**
	 * Replaces the city wheel's data with the cities of province index and moves it back to the
	 * first city; index must be within the CITIES rows.
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Replaces the district wheel's data with the districts of the given province and city, and
	 * resets it to the first entry.
	 */
	private void updatecCities(WheelView city, String ccities[][][], int index, int index2) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, ccities[index][index2]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	
	/**
	 * 自动登陆操作
	 */
	private void login() {
		// 如果账号不为空，则自动从新登录
		String userId = SpGetSet.getUserName();
		// Logs in again with the stored account so the session follows the newly chosen community;
		// every outcome ends on the home screen.
		String userPswd = SpGetSet.getPassword();
		// The stored password is MD5-hashed before it is sent, so the server gets the hash, not
		// the plain text.
		userPswd = MD5.GetMD5Code(userPswd);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", userId);
		params.put("passWord", userPswd);
		params.put("channelId", SpGetSet.getChannelId());
		params.put("deviceType", "3");
		// communityId is sent only when a community is in the store, so the server can tie the
		// login to it.
		if(BaseInfoSingle.getInstance().getCommunity() != null){
			params.put("communityId", BaseInfoSingle.getInstance().getCommunity().getId()+"");
		}

		RequestParams paramsDate = new RequestParams();
		paramsDate.put("jsonData", JSONObject.toJSONString(params));
		paramsDate.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		// Token is sent empty and hasLog as "1" on this login call.
		paramsDate.put("token", "");
		paramsDate.put("hasLog", "1");
		HttpUtil.post(HttpUrl.LOGIN, paramsDate, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String datas = new String(arg2);
				if (ResponseMessage.JsonToString(datas) != null) {// 数据解析错误判断
					String Error = JSONObject.parseObject(ResponseMessage.JsonToString(datas)).getString("ERROR");
					// An ERROR value of "-1" is shown as a wrong password; the user is still sent
					// to the home screen, without any session data stored.
					if (Error != null && Error.equals("-1")) {
						showActivity(HomeFragmentActivity.class, true);
						MyToast.showToast(getApplicationContext() , "密码错误！", Toast.LENGTH_SHORT);
						loadingDialog.cancel();
						return;
					}
					// User and token are stored only when the parsed object is non-null; otherwise
					// the user data in UserInfoSingle is left as it was.
					JSONObject jsonObject = JSONObject.parseObject(ResponseMessage.JsonToString(datas));
					if (jsonObject != null) { // 判断jsonobject 是否为空
						User user = JSONObject.parseObject(jsonObject.getString("user"), User.class);
						UserInfoSingle.getInstance().setUser(user);
						UserInfoSingle.getInstance().setTOKEN(jsonObject.getString("token"));
					}
				} else {
					MyToast.showToast(getApplicationContext() , "登陆失败！" , Toast.LENGTH_SHORT);
				}
				// Reached after a stored login or a response that could not be parsed, and both
				// continue to the home screen.
				loadingDialog.cancel();
				showActivity(HomeFragmentActivity.class , true);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A network failure also leads to the home screen, with the previous user state
				// left as it was.
				loadingDialog.cancel();
				showActivity(HomeFragmentActivity.class , true);
				MyToast.showToast(getApplicationContext() , "登陆失败" , Toast.LENGTH_SHORT);
			}
		});
	}
}
