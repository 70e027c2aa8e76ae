/*
 * Shows one store type's goods as a two-pane browser: a left expandable list of categories with a
 * favorites entry at position 0, and a right swipeable product list, plus popups for the store
 * notice, product search and product details. onCreate calls initView, which requests the
 * categories. When they arrive, setData builds the selection maps, the adapters and the list
 * listeners and loads the starting category's products, while GetShopCartValue prices this store
 * type's cart. The click handlers and the network callbacks share groups, listAll, childrenItem,
 * redDot, hashList and hashlists. Left-list position p maps to groups.get(p-1). Quantities chosen
 * on this screen stay in ShopSelectSingle's temporary map until the cart bar is tapped; that tap
 * merges them into the ShopCartSqlite table and clears them.
 */
package com.example.hssuper.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.CommondityAdapter;
import com.example.hssuper.adapter.CommondityNameAdapter;
import com.example.hssuper.adapter.ShopTypeAdapter;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.db.CollectSqlite;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.db.TemporaryData;
import com.example.hssuper.entity.CategoryView;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * 超市选购页面
 */

public class CVSActivity extends BaseActivity implements OnClickListener{
    
    private ExpandableListView lvShopType;//商品分类列表
    private SwipeMenuListView lvCommodity;//商品列表
    private TextView textShopCartCount;//商品选购数量
    private TextView textShopCartTotal;//购物车总价
    private TextView textTitle;//店铺名称
    private TextView textTime;//营业时间
    private RelativeLayout rlTitle;//标题栏
    private WindowManager windowManager;//获取手机屏幕宽高
    private ImageView imageSearch;//搜索
    private LinearLayout llFastBuy;//购物车
    
    private View viewPop;//弹出窗口视图
    private PopupWindow popwindowTop;//弹出公告
    private ImageView imageClose;//弹窗关闭按钮
    private TextView textRule;//规则
    //搜索
    private View viewPopSearch;//弹出商品搜索视图
    private PopupWindow popwindowSearch;//弹出商品搜索
    private ImageView imagePopBack;//搜索弹窗返回按钮
    private EditText editSearch;//搜索
    private ImageView imageClear;//清空搜索
    private ListView lvCommondityName;
    
    private View viewDetail;//弹出窗口视图
    private PopupWindow popwindowDetail;//弹出商品信息
    private ImageView close;//弹窗关闭按钮
    private ImageView imageDetail;//商品详情图
    private TextView textName;//商品名称
    private TextView textUnits;//商品单位
    private TextView textPrice;//商品价格
    private TextView textOldPrice;//商品折前价格
    

    //存储商品列表
    private ArrayList<CategoryView> groups = new ArrayList<CategoryView>();
    /**
     * Products currently shown in the right list. Handlers change it only in place, with clear,
     * addAll and remove, and then notify commodityAdapter, which received this same list object in
     * setData.
     */
    private ArrayList<ProductView> childrenItem = new ArrayList<ProductView>();
    private ArrayList<ProductView> childrenItemTemporary = new ArrayList<ProductView>();
    /**
     * Reassigned by every category or favorites response, so after getCollectInfo it holds the
     * favorites. The subcategory filter and the re-tap of the open group both derive childrenItem
     * from it without sending a new request.
     */
    private ArrayList<ProductView> listAll = new ArrayList<ProductView>();//点击一级分类返回的商品集合
    /**
     * Keys are first-level category ids plus 0L for the favorites entry. getType seeds each key
     * with 0 and adds the cart quantities, and onActivityResult shifts a count and floors it at 0.
     * Both adapters receive this same map.
     */
    private HashMap<Long, Integer> redDot = new HashMap<Long, Integer>();//各一级分类下已选商品数
    //组用于存储和更新商品分类状态
    private HashMap<Integer, Boolean> hashList = null;
    private ShopTypeAdapter shopTypeAdapter = null;//商店适配器
    private CommondityAdapter commodityAdapter = null;//商品适配器
    //存储子项是否点击相关信息
    private ArrayList<HashMap<Integer, Boolean>> hashlists = new ArrayList<HashMap<Integer,Boolean>>();
    
    /**
     * Store type id from the launching intent, or 0 when the extra is absent. It keys the
     * temporary cart in ShopSelectSingle, the store map in BaseInfoSingle and the CollectSqlite
     * rows.
     */
    private Long shopTypeId = 0L;//商店类型
    /**
     * Static, so the value outlives this activity instance. It holds a left-list group position,
     * not a category id: 0 means favorites and 1 means the first category.
     */
    public static int shopTypePid;//一级分类选择
    /**
     * Child position of the highlighted subcategory inside group shopTypePid.
     */
    public static int shopTypeCid;//二级分类选择
    /**
     * Running cart total for this store type. GetShopCartValue recomputes it from server prices,
     * and RefreshShopCartQuantity shifts it by deltas and never leaves it below 0.
     */
    private Double valueTotal = 0.00;//全部选购商品总价值
    
    //商品搜索变量
    private CommondityNameAdapter adapter = null;
    /**
     * Search suggestions shown by CommondityNameAdapter. The list is emptied when the query field
     * becomes empty and whenever a popup that uses poponDismissListener closes.
     */
    private ArrayList<ProductView> list = new ArrayList<ProductView>();
    SwipeMenuCreator creatorCollect = null;//删除和收藏
    
    
    private ImageLoader imageLoader = new ImageLoader("ROUND");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvs);
        // Defaults to 0 when the extra is missing.
        shopTypeId = getIntent().getLongExtra("shopTypeId",0);
        // The default of 1 opens the first real category; setData later indexes groups at
        // shopTypePid-1.
        shopTypePid = getIntent().getIntExtra("shopTypePid",1);
        // Each visit starts with no subcategory chosen, whatever the static field held before.
        shopTypeCid = 0;
        // initView must run before creatSwipe, because creatSwipe attaches the menu creator to
        // lvCommodity, and initView is what looks that view up.
        initView();
        creatSwipe();
    }
    
    /**
     * Rows of view type 0 get a favorite action and rows of view type 1 a delete action. Each menu
     * holds one red item 90dp wide, so the only index onMenuItemClick can receive is 0. The view
     * type of a row comes from commodityAdapter.
     */
    private void creatSwipe() {//创建左滑菜单
        creatorCollect = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                case 0:
                    createCollectMenu(menu);
                    break;
                case 1:
                    createDeleteMenu(menu);
                    break;
                }
            }

            private void createCollectMenu(SwipeMenu menu) {
                 SwipeMenuItem collectItem = new SwipeMenuItem(getApplicationContext());
                 collectItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
                 collectItem.setTitle("收藏");
                 collectItem.setTitleSize(18);
                 collectItem.setTitleColor(Color.WHITE);
                 collectItem.setWidth(dp2px(90));
                 menu.addMenuItem(collectItem);
             }

             private void createDeleteMenu(SwipeMenu menu) {
                 SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                 deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
                 deleteItem.setTitle("删除");
                 deleteItem.setTitleSize(18);
                 deleteItem.setTitleColor(Color.WHITE);
                 deleteItem.setWidth(dp2px(90));
                 menu.addMenuItem(deleteItem);
             }
        };
        
        lvCommodity.setMenuCreator(creatorCollect);
        lvCommodity.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // 向左滑，根据Type注意position
                switch (index) {
                // Which action runs depends on the selected group, not on the menu type. Outside
                // the favorites entry the row is saved as a favorite; inside group 0, where the
                // list shows favorites, it is removed.
                case 0:
                    if(shopTypePid != 0){
                        AddCollect(position);
                    }else{
                        DeleteCollect(position);
                    }
                    break;
                case 1:
                    break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        lvCommodity.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
            }
        });
    }
    
    @Override//购物车联动
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 12 is handled. The extras carry a value added to the running total
        // (totalPrice), the temporary-cart key of the changed item (shopId) and a quantity change
        // (count).
        if(resultCode == 12){
            Double value = data.getDoubleExtra("totalPrice", 0.00);
            Long pid = data.getLongExtra("shopId", 0);
            int count = data.getIntExtra("count", 0);
          
            if(ShopSelectSingle.getInstance().getDatasTemporary().get(shopTypeId)!=null){
                if(ShopSelectSingle.getInstance().getDatasTemporary().get(shopTypeId).get(pid)!=null){
                    TemporaryData temporaryData = ShopSelectSingle.getInstance().getDatasTemporary().get(shopTypeId).get(pid);
                    // The red-dot count of the item's first-level category moves by count and is
                    // floored at 0. For example, 3 with count -5 stores 0, and 3 with count 2
                    // stores 5. If the key is not in the temporary cart, no dot changes.
                    if(redDot.get(temporaryData.getPid())+count <=0){
                        redDot.put(temporaryData.getPid(), 0);
                    }else{
                        redDot.put(temporaryData.getPid(), redDot.get(temporaryData.getPid())+count);
                    }
                }
            }
            
            commodityAdapter.notifyDataSetChanged();
            shopTypeAdapter.notifyDataSetChanged();
            // Adds value to valueTotal rather than re-pricing the cart, and recounts the badge
            // from the temporary map.
            RefreshShopCartQuantity(value);
        }
    }
    
    /**
     * A favorite is identified by commodity id together with store type, so a product can be saved
     * once per store type; a repeat only shows a toast. position indexes childrenItem, the rows
     * currently shown.
     */
    protected void AddCollect(int position) {//收藏仅仅存储在本地
        List<CollectSqlite> collectSqlites = DataSupport.where("commondityId = ? and shopTypeId = ?",
                "" + childrenItem.get(position).getId(),"" + shopTypeId).find(CollectSqlite.class);
        if(collectSqlites == null || collectSqlites.size() == 0){
            CollectSqlite collectSqlite = new CollectSqlite();
            collectSqlite.setCommondityId(childrenItem.get(position).getId());
            collectSqlite.setShopTypeId(shopTypeId);
            if(collectSqlite.save()){
                MyToast.showToast(getApplicationContext(), "添加收藏成功！", Toast.LENGTH_SHORT);
            }else{
                MyToast.showToast(getApplicationContext(), "添加收藏失败！", Toast.LENGTH_SHORT);
            }
        }else{
            MyToast.showToast(getApplicationContext(), "该商品已被收藏!", Toast.LENGTH_SHORT);
        }
    }
    
    private void DeleteCollect(int position) {//删除收藏
        // The delete matches on commodity id alone. The row then leaves the visible list at once,
        // without a new request.
        DataSupport.deleteAll(CollectSqlite.class, "commondityId = ?", "" + childrenItem.get(position).getId());
        childrenItem.remove(position);
        commodityAdapter.notifyDataSetChanged();
    }
    
    private void initView() {
        lvShopType = (ExpandableListView) findViewById(R.id.listView);
        lvCommodity = (SwipeMenuListView) findViewById(R.id.listView2);
        textShopCartCount = (TextView) findViewById(R.id.shop_cart_count);
        textShopCartTotal = (TextView) findViewById(R.id.text_total);
        textTitle = (TextView) findViewById(R.id.text_title_name);
        textTime = (TextView) findViewById(R.id.text_time);
        imageSearch = (ImageView) findViewById(R.id.image_search);
        rlTitle = (RelativeLayout) findViewById(R.id.title);
        llFastBuy = (LinearLayout) findViewById(R.id.ll_fast_buy);
        
        imageSearch.setOnClickListener(this);
        textTitle.setOnClickListener(this);
        llFastBuy.setOnClickListener(this);
        
        // getType only starts the category request. The adapters and lvShopType's listeners exist
        // only after it succeeds.
        getType();
        // When BaseInfoSingle has no store for this type, the opening hours keep their layout
        // text.
        if(BaseInfoSingle.getInstance().getHashStore().get(shopTypeId) != null){
            textTime.setText("营业时间:" + BaseInfoSingle.getInstance().getHashStore().get(shopTypeId).getOpenTime() + "-" 
           + BaseInfoSingle.getInstance().getHashStore().get(shopTypeId).getCloseTime());
        }
        textTitle.setText(BaseInfoSingle.getInstance().getHashStore().get(shopTypeId).getName());
    }
    
    /**
     *  更新购物车数据
     */
    private void GetShopCartValue() {//获取购物车总额
        //读取购物车信息，计算价格
        String str = "";
        // Rather than trusting stored prices, this asks the server for current prices of every
        // commodity in this store type's temporary cart and totals them.
        HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle.getInstance().getDatasTemporary();
        if(datasTemporary == null || datasTemporary.get(shopTypeId) == null){
            textShopCartTotal.setText("￥0.0");
        }else{
            //first 判断是否是第一个数据
            HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary.get(shopTypeId);
            // first stays true while nothing has been appended. Entries for products 7 and 9 give
            // "7,9". An empty map, or one holding only nulls, leaves first true and shows ￥0.0
            // with no request.
            Boolean first = true;
            for (Long key : datasTemporary1.keySet()) {
                if(datasTemporary1.get(key) != null){
                    if(first){
                        str = str + datasTemporary1.get(key).getCommondityId();
                    }else{
                        str = str + "," + datasTemporary1.get(key).getCommondityId();
                    }
                    first = false;
                }
            }
            if(first){
                textShopCartTotal.setText("￥0.0");
            }else{
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("productIds", str);
                hashMap.put("storeId", "" + BaseInfoSingle.getInstance().getHashStore().get(shopTypeId).getId());
                RequestParams params = new RequestParams();
                // Like every request here, the fields travel as a single JSON string in jsonData
                // next to a fixed serialCode field.
                params.put("jsonData", JSONObject.toJSONString(hashMap));
              params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
                // This method never calls show. When it runs from getType the dialog is already
                // showing, and either callback cancels it.
                loadingDialog.setContent("购物车商品价格更新中……");
                // Uses the same GetCollectInfo endpoint that loads favorites, since both return
                // product details for a comma-separated id list.
                HttpUtil.post(HttpUrl.GetCollectInfo, params, new AsyncHttpResponseHandler() {
                    
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset before
                        // ResponseMessage extracts the payload.
                        String responseStr = new String(responseBody);
                        if(ResponseMessage.JsonToString(responseStr)!=null){
                            ArrayList<ProductView> productViews = (ArrayList<ProductView>) JSONObject.parseArray(ResponseMessage.JsonToString(responseStr), ProductView.class);
                            HashMap<Long, Double> hashMap = new HashMap<>();
                            if(productViews != null && productViews.size()>0){
                                //创建一个MAP存储
                                for (int i = 0; i < productViews.size(); i++) {
                                    // Unit price by status: 3 uses price and 4 uses proprice, the
                                    // promotional price that showPopwindowDetail shows next to a
                                    // struck-through price. -1, 0, 1 and any other status count as
                                    // 0, and so does a null price.
                                    switch (productViews.get(i).getStatus()) {
                                    case -1:
                                        hashMap.put(productViews.get(i).getId(), 0.00);
                                        break;
                                    case 0:
                                        hashMap.put(productViews.get(i).getId(), 0.00);
                                        break;
                                    case 1:
                                        hashMap.put(productViews.get(i).getId(), 0.00);
                                        break;
                                    case 3:
                                        hashMap.put(productViews.get(i).getId(), productViews.get(i).getPrice() == null ? 0.00 : productViews.get(i).getPrice().doubleValue());
                                        break;
                                    case 4:
                                        hashMap.put(productViews.get(i).getId(), productViews.get(i).getProprice() == null ? 0.00 : productViews.get(i).getProprice().doubleValue());
                                        break;
                                    default:
                                        hashMap.put(productViews.get(i).getId(), 0.00);
                                        break;
                                    }
                                }
                                // Recomputed from scratch as the sum of quantity × unit price. For
                                // example, 2 of a status-3 item priced 5.0 plus 1 of a status-4
                                // item with proprice 3.5 gives 13.5.
                                valueTotal = 0.0;
                                if(datasTemporary != null){
                                    HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary.get(shopTypeId);
                                    if(datasTemporary1 != null){
                                        for (Long key : datasTemporary1.keySet()) {
                                            // A product the server no longer returns adds 0.
                                            if(datasTemporary1.get(key) != null && hashMap.get(datasTemporary1.get(key).getCommondityId()) != null){
                                                valueTotal = valueTotal + datasTemporary1.get(key).getQuantity() * hashMap.get(datasTemporary1.get(key).getCommondityId());
                                            }
                                        }
                                    }
                                }
                                textShopCartTotal.setText("￥" + MySmallUtils.df.format(valueTotal));
                                // Passing 0.0 keeps the new total unchanged and only refreshes the
                                // count badge and the total text.
                                RefreshShopCartQuantity(0.0);
                            }else{
                                 // A successful call that returns no products leaves the old total
                                 // on screen.
                                 MyToast.showToast(getApplicationContext(), "购物车数据异常！", Toast.LENGTH_SHORT);
                            }
                        }else{
                            MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
                        }
                        loadingDialog.cancel();
                    }
                    
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        loadingDialog.cancel();
                        MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    }
    
    /**
     * Loads the store's first-level categories. On success it rebuilds redDot from the temporary
     * cart, builds the left pane in setData and starts the price refresh in GetShopCartValue. On
     * empty, unparsable or failed responses the screen stays without adapters.
     */
    private void getType() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("storeTypeId", "" + shopTypeId);
        hashMap.put("storeId", "" + BaseInfoSingle.getInstance().getHashStore().get(shopTypeId).getId());
        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(hashMap));
      params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
      loadingDialog.show();
        loadingDialog.setContent("正在获取商品分类……");
        HttpUtil.post(HttpUrl.ShopCommodityType, params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = new String(responseBody);
                if(ResponseMessage.JsonToString(responseStr)!=null){
                    ArrayList<CategoryView> arrayList = (ArrayList<CategoryView>) JSONObject.parseArray(ResponseMessage.JsonToString(responseStr), CategoryView.class);
                    if(arrayList != null && arrayList.size() > 0){
                        // groups is replaced as a whole, and key 0L gives the favorites entry a
                        // zero count.
                        groups.clear();
                        redDot.put(0L, 0);
                        for (int i = 0; i < arrayList.size(); i++) {
                            groups.add(arrayList.get(i));
                            redDot.put(arrayList.get(i).getId(), 0);
                        }
                        //按购物车中已选商品累计各分类的数量
                        HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle.getInstance().getDatasTemporary();
                        if(datasTemporary != null){
                            HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary.get(shopTypeId);
                            if(datasTemporary1 != null){
                                for (Long key : datasTemporary1.keySet()) {
                                    if(datasTemporary1.get(key) != null){
                                        // Each cart item adds its quantity to its first-level
                                        // category. Items pid 11 ×2, pid 11 ×1 and pid 12 ×4 give
                                        // redDot {0:0, 11:3, 12:4}.
                                        redDot.put(datasTemporary1.get(key).getPid(), redDot.get(datasTemporary1.get(key).getPid()) + datasTemporary1.get(key).getQuantity());
                                    }
                                }
                            }
                        }
                        //初始化信息
                        setData();
                        // setData has already started the product request, so two requests now run
                        // at once and each one cancels loadingDialog when it finishes.
                        GetShopCartValue();//获取购物车数据
                    }else{
                        loadingDialog.cancel();
                        MyToast.showToast(getApplicationContext(), "附近没有商铺信息!", Toast.LENGTH_SHORT);
                    }
                }else{
                    loadingDialog.cancel();
                    MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.cancel();
                MyToast.showToast(getApplicationContext(), "获取附近店铺信息失败！请重试！", Toast.LENGTH_SHORT);
            }
        });
    }
    
    /**
     * 根据分组的个数，生成对应个数的组元素
     */
    private void setData() { 
        hashList = new HashMap<Integer, Boolean>();
        // Runs over positions 0 to groups.size(), one more than the number of categories, because
        // position 0 is the favorites entry. Only the position equal to shopTypePid starts
        // highlighted.
        for (int i = 0; i <= groups.size(); i++) {
            if(i==shopTypePid){
                hashList.put(i, true);
            }else{
                hashList.put(i, false);
            }
            HashMap<Integer, Boolean> hash = new HashMap<Integer, Boolean>();
            // Favorites and any category without a subcategory list get an empty child map.
            if(i==0 || groups.get(i-1) == null || groups.get(i-1).getCategoryList() == null){
                
            }else{
                for (int j = 0; j < groups.get(i-1).getCategoryList().size(); j++) {
                    hash.put(j, false);
                }
            }
            hashlists.add(hash);
        }
        shopTypeAdapter = new ShopTypeAdapter(getApplicationContext(), groups, hashList, hashlists,redDot);
        // commodityAdapter receives the value of shopTypePid at this moment, together with the
        // badge view, shopTypeAdapter and redDot.
        commodityAdapter = new CommondityAdapter(CVSActivity.this, childrenItem, groups, shopTypeAdapter, redDot, shopTypeId, textShopCartCount, shopTypePid);
        lvShopType.setAdapter(shopTypeAdapter);
        lvCommodity.setAdapter(commodityAdapter);
        shopTypeAdapter.notifyDataSetChanged();
        
        // The expand listener is registered only below, so this first expansion does not fire it,
        // and the highlight comes from the hashList loop above.
        lvShopType.setSelectedGroup(shopTypePid);
        lvShopType.expandGroup(shopTypePid);
        
        lvShopType.setGroupIndicator(null); // 去掉默认带的箭头
        // 展开一个分组时收起其他分组
        lvShopType.setOnGroupExpandListener(new OnGroupExpandListener() {
            
            @Override
            public void onGroupExpand(int arg0) {
                // Keeps at most one group open: every other group is collapsed and loses its
                // highlight, and only the expanded one is marked.
                for (int i = 0; i < shopTypeAdapter.getGroupCount(); i++) {
                    if (arg0 != i) {// 关闭其他分组
                        lvShopType.collapseGroup(i);
                        hashList.put(i, false);
                    }else{
                        hashList.put(i, true);
                    }
                }
            }
        });
        lvShopType.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
                // Position 0 is favorites: its products come from this store type's CollectSqlite
                // ids, and the search icon is hidden while it is shown.
                if(groupPosition == 0){
                    //读取数据库，查找该类型商店是否有商品被收藏
                    List<CollectSqlite> collectSqlites = DataSupport.where("shopTypeId = ?" , "" + String.valueOf(shopTypeId)).find(CollectSqlite.class);
                    if(collectSqlites != null && collectSqlites.size() > 0){
                        String str = "";
                        // Joins the ids with commas, for example 7, 9 and 12 give "7,9,12", for
                        // the productIds field of getCollectInfo.
                        for (int i = 0; i < collectSqlites.size(); i++) {
                            if(i == 0){
                                str = str + collectSqlites.get(i).getCommondityId();
                            }else{
                                str = str + "," + collectSqlites.get(i).getCommondityId();
                            }
                        }
                        getCollectInfo(str);
                    }else{
                        // With no saved favorites the list is emptied locally, and no request is
                        // sent.
                        childrenItem.clear();
                        commodityAdapter.notifyDataSetChanged();
                    }
                    imageSearch.setVisibility(View.INVISIBLE);
                    //子项点击初始化
                    for (int i = 0; i < hashlists.size(); i++) {
                        // As built, no entry of hashlists is null, so every child map is reset to
                        // false. Entry 0 is empty, so nothing is read from groups for it.
                        if(hashlists.get(i) == null && i==0){
                            
                        }else{
                            for (int j = 0; j < hashlists.get(i).size(); j++) {
                                hashlists.get(i).put(j, false);
                            }
                        }
                    }
                    //父项点击更新
                    for (int i = 0; i < groups.size() + 1; i++) {
                        if(groupPosition==i){
                            hashList.put(i, true);
                        }else{
                            hashList.put(i, false);
                        }
                    }
                    shopTypeAdapter.notifyDataSetChanged();
                }else{
                    imageSearch.setVisibility(View.VISIBLE);
                    // Tapping the category that is already open undoes any subcategory filter by
                    // refilling the list from listAll, with no new request.
                    if(shopTypePid == groupPosition){//当一级分类没有改变时，保存其中的数据，更新二级分类的状态
                        childrenItem.clear();
                        childrenItem.addAll(listAll);
                        commodityAdapter.notifyDataSetChanged();
                        //子项点击初始化
                        for (int i = 0; i < hashlists.size(); i++) {
                            if(hashlists.get(i) == null && i!=0){
                            }else{
                                for (int j = 0; j < hashlists.get(i).size(); j++) {
                                    hashlists.get(i).put(j, false);
                                }
                            }
                        }
                        //父项点击更新
                        for (int i = 0; i < groups.size() + 1; i++) {
                            if(groupPosition==i){
                                hashList.put(i, true);
                            }else{
                                hashList.put(i, false);
                            }
                        }
                        shopTypeAdapter.notifyDataSetChanged();
                        // Returning true consumes the tap, so the list does not toggle and the
                        // open group stays expanded. The assignment of shopTypePid below is
                        // skipped, since it already equals groupPosition.
                        return true;
                    }else{//点击一级分类时，更新数据，更新一级分类状态
                        // Group position p maps to groups.get(p-1). initLeftChildView resets every
                        // child highlight and sets shopTypePid to 0; the assignment just below
                        // replaces that with the new position.
                        getStairAllCommondity(groups.get(groupPosition-1).getId(), true);
                        initLeftChildView();
                    }
                }
                shopTypePid = groupPosition;
                commodityAdapter.notifyDataSetChanged();
                // Returning false lets the list toggle the group itself, and an expansion then
                // runs the expand listener, which sets hashList.
                return false;
            }
        });
        lvShopType.setOnChildClickListener(new OnChildClickListener() {
             @Override
             public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, 
                     int childPosition, long id) {
                 //子项点击时，更新子项的状态
                 for (int i = 0; i < hashlists.size(); i++) {
                     if(hashlists.get(i) == null && i!=0){
                     }else{
                         for (int j = 0; j < hashlists.get(i).size(); j++) {
                             if(i==groupPosition && j==childPosition){
                                 hashlists.get(i).put(j, true);
                             }else{
                                 hashlists.get(i).put(j, false);
                             }
                         }
                     }
                 }
                 //父项点击更新
                 for (int i = 0; i < groups.size() + 1; i++) {
                     hashList.put(i, false);
                 }
                 //按二级分类筛选商品
                 childrenItem.clear();
                 ArrayList<ProductView> listChild = new ArrayList<ProductView>();
                 // Filters the cached listAll for the tapped subcategory without a request. A
                 // product matches when its categoryId equals that subcategory's id, so
                 // subcategory 31 keeps only products whose categoryId is 31.
                 for (int i = 0; i < listAll.size(); i++) {
                    if(listAll.get(i).getCategoryId().compareTo(groups.get(groupPosition-1).getCategoryList().get(childPosition).getId()) == 0){
                        listChild.add(listAll.get(i));
                    }
                }
                 childrenItem.clear();
                 childrenItem.addAll(listChild);
                 // An empty result hides the product list entirely rather than showing an empty
                 // list.
                 if(childrenItem.size() < 1){
                     lvCommodity.setVisibility(View.GONE);
                 }else{
                     lvCommodity.setVisibility(View.VISIBLE);
                 }
                 commodityAdapter.notifyDataSetChanged();
                 shopTypeAdapter.notifyDataSetChanged();
                 shopTypePid = groupPosition;
                 shopTypeCid = childPosition;
                 return false;
             }
        });
        // Loads all products of the starting category. shopTypePid must be between 1 and
        // groups.size() here, because groups is indexed at shopTypePid-1.
        if(groups.get(shopTypePid-1) != null){
            getStairAllCommondity(groups.get(shopTypePid-1).getId(), true);
        }
    }
    
    /**
     * Fetches product details for a comma-separated id string and shows them as the favorites
     * list. listAll is replaced too, so a later subcategory filter works on these products until
     * another category loads.
     */
    protected void getCollectInfo(String str) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("productIds", str);
        hashMap.put("storeId", "" + BaseInfoSingle.getInstance().getHashStore().get(shopTypeId).getId());
        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(hashMap));
      params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
      
      loadingDialog.show();
        loadingDialog.setContent("数据加载中……");
        HttpUtil.post(HttpUrl.GetCollectInfo, params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = new String(responseBody);
                if(ResponseMessage.JsonToString(responseStr)!=null){
                    // A null payload list is stored in listAll as is; the check below then clears
                    // the visible rows.
                    listAll = (ArrayList<ProductView>) JSONObject.parseArray(ResponseMessage.JsonToString(responseStr), ProductView.class);
                    if(listAll != null && listAll.size()>0){
                        childrenItem.clear();
                        childrenItem.addAll(listAll);
                        commodityAdapter.notifyDataSetChanged();
                    }else{
                        MyToast.showToast(getApplicationContext(), "没有搜索到该类商品", Toast.LENGTH_SHORT);
                        childrenItem.clear();
                        commodityAdapter.notifyDataSetChanged();
                    }
                }else{
                    childrenItem.clear();
                    commodityAdapter.notifyDataSetChanged();
                    MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
                }
                // Whatever the outcome, an empty list is hidden and a non-empty one shown.
                if(childrenItem.size() < 1){
                    lvCommodity.setVisibility(View.GONE);
                }else{
                    lvCommodity.setVisibility(View.VISIBLE);
                }
                shopTypeAdapter.notifyDataSetChanged();
                loadingDialog.cancel();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.cancel();
                MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
            }
        });
    }
    
    /**
     * Rebuilds hashlists in the same shape as setData, with every child unhighlighted, and sets
     * shopTypePid to 0. A caller that needs another position must assign it afterwards, as the
     * group-click handler does.
     */
    private void initLeftChildView() {
        hashlists.clear();
        for (int i = 0; i <= groups.size(); i++) {
            HashMap<Integer, Boolean> hash = new HashMap<Integer, Boolean>();
            if(i==0 || groups.get(i-1) == null || groups.get(i-1).getCategoryList() == null){
                
            }else{
                for (int j = 0; j < groups.get(i-1).getCategoryList().size(); j++) {
                    hash.put(j, false);
                }
            }
            hashlists.add(hash);
        }
        shopTypePid = 0;
        shopTypeAdapter.notifyDataSetChanged();
    }

    /**
     *  根据一级分类获取所有的商品
     */
    private void getStairAllCommondity(Long categoryId, final boolean isRefresh) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("categoryId", "" + categoryId);
        hashMap.put("storeId", "" + BaseInfoSingle.getInstance().getHashStore().get(shopTypeId).getId());
        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(hashMap));
      params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
      loadingDialog.show();
        loadingDialog.setContent("数据加载中……");
        HttpUtil.post(HttpUrl.GetStairAllCommondity, params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = new String(responseBody);
                if(ResponseMessage.JsonToString(responseStr)!=null){
                    listAll = (ArrayList<ProductView>) JSONObject.parseArray(ResponseMessage.JsonToString(responseStr), ProductView.class);
                    if(listAll != null && listAll.size() > 0){
                        // Only a refresh touches childrenItem, so a background load never
                        // overwrites a search result on screen.
                        if(isRefresh){
                            childrenItem.clear();
                            childrenItem.addAll(listAll);
                            commodityAdapter.notifyDataSetChanged();
                        }
                    }else{
                        MyToast.showToast(getApplicationContext(), "没有搜索到该类商品", Toast.LENGTH_SHORT);
                        if(isRefresh){
                            childrenItem.clear();
                            commodityAdapter.notifyDataSetChanged();
                        }
                    }
                    // Visibility is checked even when isRefresh is false, against whatever
                    // childrenItem holds at that point.
                    if(childrenItem.size() < 1){
                        lvCommodity.setVisibility(View.GONE);
                    }else{
                        lvCommodity.setVisibility(View.VISIBLE);
                    }
                }else{
                    // On a parse failure, listAll and the visible rows keep their previous
                    // contents.
                    MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
                }
                shopTypeAdapter.notifyDataSetChanged();
                loadingDialog.cancel();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.cancel();
                MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
            }
        });
      
    }
    
    @Override
    public void onClick(View arg0) {
        // isFastDoubleClick filters quick repeated taps, so the cart merge below cannot run twice
        // for one burst of taps.
        if (!MySmallUtils.isFastDoubleClick()) {
            if(arg0 == textTitle){
                showPopwindow();
            }
            // Merges this store type's temporary quantities into the ShopCartSqlite table before
            // opening the cart screen. An existing row's quantity is increased, so stored 2 plus
            // selected 3 becomes 5; otherwise a new row is inserted. Items with quantity 0 or less
            // are skipped.
            if(arg0 == llFastBuy){
                //将数据存入数据库
                //找到当前维护的数据，
                HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle.getInstance().getDatasTemporary();
                if(datasTemporary != null){
                    HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary.get(shopTypeId);
                    if(datasTemporary1 != null){
                        for (Long key : datasTemporary1.keySet()) {
                            if(datasTemporary1.get(key) != null && datasTemporary1.get(key).getQuantity() >0){
                                //根据商品ID查询数据库，如果数据库中存在，取出后加上当前数量，如果不存在，加入数据库
                                List<ShopCartSqlite> cartSqlites = DataSupport.where("commondityId = ?",
                                        "" + datasTemporary1.get(key).getCommondityId()).find(ShopCartSqlite.class);
                                if(cartSqlites == null || cartSqlites.size() <= 0){
                                    ShopCartSqlite shopCartSqlite = new ShopCartSqlite();//数据库中不存在，新增记录
                                    shopCartSqlite.setCommondityId(datasTemporary1.get(key).getCommondityId());
                                    shopCartSqlite.setPid(datasTemporary1.get(key).getPid());
                                    shopCartSqlite.setCid(datasTemporary1.get(key).getCid());
                                    shopCartSqlite.setStoreTypeId(datasTemporary1.get(key).getStoreTypeId());
                                    shopCartSqlite.setQuantity(datasTemporary1.get(key).getQuantity());
                                    shopCartSqlite.save();
                                }else{
                                    if(cartSqlites.get(0) != null){
                                        // Only the first matching row is read, but updateAll
                                        // writes the new sum to every row with that commodity id.
                                        int quantity = cartSqlites.get(0).getQuantity() + datasTemporary1.get(key).getQuantity();
                                        ContentValues values = new ContentValues();
                                        values.put("quantity", quantity);
                                        DataSupport.updateAll(ShopCartSqlite.class, values,
                                                "commondityId  = ?", "" + datasTemporary1.get(key).getCommondityId());
                                    }
                                }
                            }
                        }
                    }
                }
                // The temporary selection is cleared once merged; a later tap would otherwise add
                // the same quantities to the table again.
                ShopSelectSingle.getInstance().clear(shopTypeId);
                showActivity(ShopCartActivity.class, true);
            }
            
            if(arg0 == imageSearch){
                showPopwindowSearch();
            }
        }
    }
    
    /**
     * value is added to valueTotal; callers pass 0.0 when they only want the count badge and total
     * text redrawn. The badge count is always recounted from the temporary map.
     */
    public void RefreshShopCartQuantity(Double value){//对增加减少都适用
        //获取购物车总数量
        HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle.getInstance().getDatasTemporary();
        int quantity = 0;
        // The badge is hidden only when this store type has no temporary map at all. A map that
        // exists but is empty shows a visible "0".
        if(datasTemporary == null || datasTemporary.get(shopTypeId) == null){//商品数为零隐藏购物车标志
            textShopCartCount.setVisibility(View.INVISIBLE);
            textShopCartCount.setText("0");
        }else{
            HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary.get(shopTypeId);
            if(datasTemporary1 != null){
                for (Long key : datasTemporary1.keySet()) {
                    if(datasTemporary1.get(key) != null){
                        quantity = quantity + datasTemporary1.get(key).getQuantity();
                    }
                }
            }
            textShopCartCount.setVisibility(View.VISIBLE);
            textShopCartCount.setText(quantity + "");
        }
        //计算购物车总价值
        valueTotal = valueTotal + value;//加上增加或者减少的数量
        // Clamps at zero: a total of 10.0 with value -12.5 gives -2.5, which is stored as 0.0 and
        // shown as ￥0.00.
        if(valueTotal <= 0){
            valueTotal = 0.0;
            textShopCartTotal.setText("￥0.00");
        }else{
            textShopCartTotal.setText("￥" + MySmallUtils.df.format(valueTotal));
        }
    }
    
    /**
     * Builds the store-notice popup once and reuses it afterwards. The advert text is reloaded
     * from BaseInfoSingle on every show, and the popup drops down below the title bar.
     */
    private void showPopwindow() {
        if(viewPop == null){
            viewPop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_cvs, null);
            popwindowTop = new PopupWindow(viewPop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            imageClose = (ImageView) viewPop.findViewById(R.id.image_close);
            textRule = (TextView) viewPop.findViewById(R.id.text_rule);
            
            // A background drawable together with setFocusable(true) lets a touch outside the
            // popup dismiss it.
            popwindowTop.setBackgroundDrawable(new BitmapDrawable());//点击空白处时，隐藏掉pop窗口   
            popwindowTop.setFocusable(true);
        }
        textRule.setText(BaseInfoSingle.getInstance().getHashStore().get(shopTypeId).getAdvert());
        imageClose.setOnClickListener(new OnClickListener() {   
            @Override  
            public void onClick(View v) {   
                if (popwindowTop.isShowing()) {  
                    popwindowTop.dismiss();
                }   
            }   
        });
        popwindowTop.showAsDropDown(rlTitle);
    }
    
    /**
     * Builds the search popup on first use and reuses its views afterwards. Each show clears the
     * query, binds a new adapter over the shared list, dims the window and places the popup at the
     * title bar.
     */
    private void showPopwindowSearch() {
        if(popwindowSearch == null){
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Half the display height, for example 1920px gives 960px.
            int higth = windowManager.getDefaultDisplay().getHeight() * 1/2;
            
            viewPopSearch = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_search, null);
            popwindowSearch = new PopupWindow(viewPopSearch, LayoutParams.MATCH_PARENT, higth);
            imagePopBack = (ImageView) viewPopSearch.findViewById(R.id.image_pop_back);
            editSearch = (EditText) viewPopSearch.findViewById(R.id.edit_search);
            imageClear = (ImageView) viewPopSearch.findViewById(R.id.image_clear);
            lvCommondityName = (ListView) viewPopSearch.findViewById(R.id.lv_commondity_name);
            
            popwindowSearch.setBackgroundDrawable(new BitmapDrawable());//点击空白处时，隐藏掉pop窗口   
            popwindowSearch.setFocusable(true);
        }
        editSearch.setText("");
        adapter = new CommondityNameAdapter(this, list);
        lvCommondityName.setAdapter(adapter);
        
        imagePopBack.setOnClickListener(new OnClickListener() {   
            @Override  
            public void onClick(View v) {   
                if (popwindowSearch.isShowing()) {  
                    popwindowSearch.dismiss();
                }
            }
        });
        lvCommondityName.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                //跳转到具体的商品
                getProduct(list.get(arg2).getId());
                popwindowSearch.dismiss();
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit that leaves non-blank text sends a search request with the trimmed
                // text, and emptying the field clears the suggestions. Text made only of spaces
                // does neither, so earlier suggestions stay.
                if(charSequence.length() > 0){
                    imageClear.setVisibility(View.VISIBLE);
                }else{
                    imageClear.setVisibility(View.INVISIBLE);
                }
                if(charSequence.length() == 0){
                    list.clear();
                     adapter.notifyDataSetChanged();
                }else if(!"".equals(charSequence.toString().trim())){
                     getSearchResult(charSequence.toString().trim());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        imageClear.setOnClickListener(new OnClickListener() {//清空搜索
            @Override
            public void onClick(View v) {
                editSearch.setText("");
                imageClear.setVisibility(View.INVISIBLE);
            }
        });
        // The dismiss listener clears the suggestions and undoes the dimming applied just below.
        popwindowSearch.setOnDismissListener(new poponDismissListener());//设置窗口消失监听，改变弹出窗口背景灰度
        backgroundAlpha(0.5f);
        // The negative y offset of 48dp lifts the popup so that it overlaps the title bar instead
        // of sitting fully below it.
        popwindowSearch.showAsDropDown(rlTitle, 0, -dp2px(48));
    }
    
    /**
     * Shows a product card centered on screen and two-thirds of the display wide. The close button
     * also sets popwindowDetail to null, so the next call inflates the card again.
     */
    private void showPopwindowDetail(ProductView productView) {
        if(popwindowDetail == null){
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = windowManager.getDefaultDisplay().getWidth() * 2/3;
            viewDetail = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_commondity_detail, null);
            popwindowDetail = new PopupWindow(viewDetail, width, LayoutParams.WRAP_CONTENT);
            close = (ImageView) viewDetail.findViewById(R.id.image_close);
            imageDetail = (ImageView) viewDetail.findViewById(R.id.image_detail);
            textName = (TextView) viewDetail.findViewById(R.id.text_name);
            textUnits = (TextView) viewDetail.findViewById(R.id.text_units);
            textPrice = (TextView) viewDetail.findViewById(R.id.text_price);
            textOldPrice = (TextView) viewDetail.findViewById(R.id.text_old_price);
            
            popwindowDetail.setBackgroundDrawable(new BitmapDrawable());//点击空白处时，隐藏掉pop窗口   
            popwindowDetail.setFocusable(true);
        }
        // The placeholder is set first, so the previous product's picture is not shown while the
        // new image loads.
        imageDetail.setImageResource(R.drawable.default_img_x);
        imageLoader.DisplayImage(productView.getBigImgUrl(), imageDetail);
        
        textName.setText(productView.getName());
        // Status 4 shows proprice as the price with the regular price struck through; status 3
        // shows only price; any other status hides both price views.
        if(productView.getStatus() == 4){
            textPrice.setText(productView.getProprice() + "元");
            textOldPrice.setText(productView.getPrice() + "元");
            textOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            textOldPrice.setVisibility(View.VISIBLE);
        }else if(productView.getStatus() == 3){
            textPrice.setText(productView.getPrice() + "元");
            textOldPrice.setVisibility(View.GONE);
        }else{
            textPrice.setText(productView.getPrice() + "元");
            textPrice.setVisibility(View.GONE);
            textOldPrice.setVisibility(View.GONE);
        }
        // Unit text: with no measure the view is left unchanged; with a measure but no weight or
        // value it is "/measure"; with all three it is the value formatted by df2, then the
        // weight, "/" and the measure.
        if(productView.getSpecMeasure() == null){
            
        }else if(productView.getSpecWeight() == null || productView.getSpecVal() == null){
            textUnits.setText("/" + productView.getSpecMeasure());
        }else{
            textUnits.setText(MySmallUtils.df2.format(productView.getSpecVal().doubleValue()) + productView.getSpecWeight() + "/" + productView.getSpecMeasure());
        }
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popwindowDetail.isShowing()) {
                    popwindowDetail.dismiss();
                    popwindowDetail = null;
                }
            }
        });
        popwindowDetail.setOnDismissListener(new poponDismissListener());//设置窗口消失监听，改变弹出窗口背景灰度
        backgroundAlpha(0.5f);
        // Works as a toggle: a call while the card is showing closes it and drops the instance
        // instead of showing it again.
        if (popwindowDetail.isShowing()) {
            popwindowDetail.dismiss(); 
            popwindowDetail =null;  
        }else {
            popwindowDetail.showAtLocation(viewDetail, Gravity.CENTER, 0, 0);
        }
    }
    
    /**
     * Loads one product by id, shows it alone in the list, and moves the left pane to its
     * category. It highlights and expands the first-level group and loads that group's full
     * product set into listAll in the background, then highlights the subcategory child and clears
     * every group highlight, as a child tap does.
     */
    private void getProduct(Long productId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("productId", "" + productId);
        hashMap.put("storeId", "" + BaseInfoSingle.getInstance().getHashStore().get(shopTypeId).getId());
        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(hashMap));
        params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
        loadingDialog.show();
        loadingDialog.setContent("商品加载中……");
        HttpUtil.post(HttpUrl.getProductForId, params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = new String(responseBody);
                if(ResponseMessage.JsonToString(responseStr)!=null){
                    try {
                        ArrayList<ProductView> productViews = (ArrayList<ProductView>) JSONObject.parseArray(ResponseMessage.JsonToString(responseStr), ProductView.class);
                        
                        if(productViews != null && productViews.size() > 0){
                            int parentId = 0;
                            int childId = 0;
                            int groupPos = 0;
                            int childPos = 0;
                            childrenItem.clear();
                            childrenItem.addAll(productViews);
                            commodityAdapter.notifyDataSetChanged();
                            for (int i = 0; i < groups.size(); i++) {
                                for (int j = 0; j < groups.get(i).getCategoryList().size(); j++) {
                                    // Only the first returned product decides where the pane
                                    // moves. The outer loops keep running after a match, and a
                                    // later match overwrites the positions.
                                    if(groups.get(i).getCategoryList().get(j).getId().compareTo(productViews.get(0).getCategoryId())==0){
                                        // parentId and childId hold the two category ids,
                                        // converted from Long to int through their decimal text.
                                        // The nested loops look for the subcategory whose id
                                        // matches the product's categoryId.
                                        parentId = Integer.valueOf(groups.get(i).getId() + "");
                                        childId = Integer.valueOf(groups.get(i).getCategoryList().get(j).getId() + "");
                                        groupPos = i + 1;
                                        childPos = j;
                                        for (int k = 0; k < hashlists.size(); k++) {
                                            if(hashlists.get(k) == null && k!=0){
                                            }else{
                                                for (int l = 0; l < hashlists.get(k).size(); l++) {
                                                    hashlists.get(k).put(l, false);
                                                }
                                            }
                                        }
                                        for (int k = 0; k <groups.size()+1; k++) {//关闭其他所有的父项
                                           if(k == 0){
                                               hashList.put(k, false);
                                               continue;
                                           }
                                           // The Long id is unboxed and compared with the int
                                           // parentId by value.
                                           if(groups.get(k-1).getId()==parentId){
                                               hashList.put(k, true);
                                               lvShopType.expandGroup(k);
                                               // false keeps the searched product as the only
                                               // visible row while listAll fills with its whole
                                               // category.
                                               getStairAllCommondity(groups.get(k-1).getId(), false);
                                            }else{
                                                hashList.put(k, false);
                                            }
                                        }
                                        for (int k = 0; k < hashlists.size(); k++) {
                                            // Entry 0 of hashlists is empty, so groups.get(k-1) is
                                            // never evaluated with k = 0.
                                            if(hashlists.get(k) == null && k==0){
                                            }else{
                                                for (int l = 0; l < hashlists.get(k).size(); l++) {
                                                    if(groups.get(k-1).getId()==parentId && groups.get(k-1).getCategoryList().get(l).getId()==childId){
                                                        hashlists.get(k).put(l, true);
                                                    }else{
                                                        hashlists.get(k).put(l, false);
                                                    }
                                                }
                                            }
                                        }
                                        // After the walk no group is highlighted, leaving the
                                        // subcategory child as the only marked row.
                                        for (int k = 0; k <groups.size()+1; k++) {//关闭所有一级分类
                                            hashList.put(k, false);
                                       }
                                    }
                                }
                            }
                            shopTypeAdapter.notifyDataSetChanged();
                            // shopTypePid and shopTypeCid receive list positions, as in the
                            // click handlers.
                            shopTypePid = groupPos;
                            shopTypeCid = childPos;
                        }else{
                            MyToast.showToast(getApplicationContext(), "没有搜索到该类商品", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        loadingDialog.cancel();
                        MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
                        return;
                    }
                    
                }else{
                    MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
                }
                
                loadingDialog.cancel();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.cancel();
                MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
            }
        });
    }
    
    /**
     * Queries products by name for the search popup, with no loading dialog, since it runs on
     * every keystroke. Results replace list only when they are non-empty, so a query with no
     * matches keeps the previous suggestions.
     */
    protected void getSearchResult(String commodityName) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("productName", commodityName);
        hashMap.put("storeTypeId", "" + shopTypeId);
        hashMap.put("storeId", "" + BaseInfoSingle.getInstance().getHashStore().get(shopTypeId).getId());
        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(hashMap));
        params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
        HttpUtil.post(HttpUrl.SearchCommondity, params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = new String(responseBody);
                if(ResponseMessage.JsonToString(responseStr)!=null){
                    ArrayList<ProductView> productViews = (ArrayList<ProductView>) JSONObject.parseArray(ResponseMessage.JsonToString(responseStr), ProductView.class);
                    if(productViews != null && productViews.size() > 0){
                        list.clear();
                        list.addAll(productViews);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.cancel();
                MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * dp转px
     * 
     * @param dp
     * @return
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
    
    /**
     * 设置屏幕透明度
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    
    //设置弹出窗口的消失监听
    class poponDismissListener implements OnDismissListener{
        @Override
        public void onDismiss() {
            //更改透明
            list.clear();
            backgroundAlpha(1f);
        }
    }
}
