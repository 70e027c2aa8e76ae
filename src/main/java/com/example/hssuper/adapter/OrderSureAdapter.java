/*
 * Binds one order-confirmation row per store: the store name, a delivery fee from the parallel
 * delivery list, a grid of the store's products whose status is 3 or 4, a remark box, and a
 * delivery-time picker. Until the first click on a time row, each bind picks a default delivery
 * time and reports it to the host activity. That default comes from the store's opening hours and
 * the server-adjusted clock. A click fills shared calendars with half-hour slots for today and
 * tomorrow and opens a popup. Picking a slot updates the row label, the per-store
 * immediate/scheduled map and the host, which must be an OrderSureActivity or
 * SeckillOrderSureActivity.
 */
package com.example.hssuper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.activity.OrderSureActivity;
import com.example.hssuper.activity.SeckillOrderSureActivity;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.entity.StoreDeliveryFeeView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.utils.DateUtil;
import com.example.hssuper.utils.MySmallUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are indexed by position in list, and listDelivery is read at the same position, so when
 * non-empty it must be at least as long as list.
 */
public class OrderSureAdapter extends BaseAdapter {

    private Context context;
    /**
     * True while the popup shows today's slots and false for tomorrow's; a chosen slot's label
     * gets the 明天 prefix when it is false.
     */
    private Boolean isSelect = true;
    private TimeAdapter adapter = null;
    private PopupWindow popupWindow;
    private ListView lvTime;
    private Button btnToday;
    private Button btnTomorrow;
    private WindowManager windowManager;
    private View viewPop;
    /**
     * Single backing list of the popup's TimeAdapter; it is cleared and refilled from
     * listTimeToday or listTimeTomorrow rather than replaced, so the adapter keeps seeing the same
     * object.
     */
    private ArrayList<String> listTime = new ArrayList<String>();

    private List<StoreDeliveryFeeView> listDelivery = null;
    private ArrayList<StoreView> list;
    /**
     * The four calendars are shared scratch state, overwritten both by the first-bind default
     * logic and by each time-row click, so no value survives from one call to the next.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    private Calendar openCalendar = Calendar.getInstance();
    private Calendar nowCalendar = Calendar.getInstance();


    private String openTime = null;
    private String closeTime = null;
    private String nowTime = DateUtil.dateToStr(null, null);


    private List<String> listTimeToday = null;
    private List<String> listTimeTomorrow = null;
    /**
     * Maps store id to true for immediate delivery or false for a scheduled time; any false entry
     * makes later immediate choices report send type 2 instead of 1.
     */
    private HashMap<Long, Boolean> IsOrder = null;
    /**
     * Cleared by the first time-row click; after that, binding no longer recomputes or reports
     * default send times.
     */
    private boolean isFirst = true;


    public OrderSureAdapter(Context context, ArrayList<StoreView> list, List<StoreDeliveryFeeView> listDelivery) {
        this.context = context;
        this.list = list;
        this.listDelivery = listDelivery;
        IsOrder = new HashMap<Long, Boolean>();
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_sure, null);
            viewHolder.textShopName = (TextView) convertView.findViewById(R.id.text_shop_name);
            viewHolder.textTime = (TextView) convertView.findViewById(R.id.text_time);
            viewHolder.textShopDelivery = (TextView) convertView.findViewById(R.id.text_shop_delivery);
            viewHolder.gridview = (GridView) convertView.findViewById(R.id.gridview_order);
            viewHolder.rlSelectTime = (RelativeLayout) convertView.findViewById(R.id.rl_select_time);
            viewHolder.editRemark = (EditText) convertView.findViewById(R.id.edit_remark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only products whose status is 3 or 4 reach the row's grid, and a fresh
        // MyOrderGridAdapter is built on every bind.
        List<ProductView> onSaleProducts = new ArrayList<ProductView>();
        for (int i = 0; i < list.get(position).getProductList().size(); i++) {
            if (list.get(position).getProductList().get(i).getStatus() == 3 || list.get(position).getProductList().get(i).getStatus() == 4) {
                onSaleProducts.add(list.get(position).getProductList().get(i));
            }
        }

        // The fee is read at the row's own position, so listDelivery must line up with list.
        if (listDelivery != null && listDelivery.size() > 0) {
            viewHolder.textShopDelivery.setText("配送费：￥" + listDelivery.get(position).getDeliveryFee());
        }


        MyOrderGridAdapter adapter = new MyOrderGridAdapter(context, onSaleProducts);
        viewHolder.gridview.setAdapter(adapter);

        // The listener captures this holder and position, so a click acts on the store most
        // recently bound to this row.
        MyListener myLister = new MyListener(viewHolder, position);
        viewHolder.rlSelectTime.setOnClickListener(myLister);

        viewHolder.textShopName.setText(list.get(position).getName());

        // A recycled row first drops the watcher of the store it showed before.
        viewHolder.editRemark.removeTextChangedListener(viewHolder.remarkWatcher);
        // Each keystroke stores the text in the store's delivery entry and forwards it, with the
        // row position, to the host activity.
        viewHolder.remarkWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listDelivery.get(position).setRemark(s.toString());
                setRemark(listDelivery.get(position).getRemark(), position);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        viewHolder.editRemark.addTextChangedListener(viewHolder.remarkWatcher);
        // Default time choice, run on every bind until the first time-row click.
        if (isFirst) {
            String nowTime = getCurrentTime();
            // getCurrentTime gives yyyy-MM-dd HH:mm:ss. Dropping the last three characters leaves
            // minute precision. The first 11 characters keep the date plus its trailing space, so
            // appending the store's open or close time parses with yyyy-MM-dd HH:mm.
            nowCalendar.setTime(DateUtil.strToDate(nowTime.substring(0, nowTime.length() - 3), "yyyy-MM-dd HH:mm"));
            nowTime = nowTime.substring(0, 11);
            openTime = list.get(position).getOpenTime();
            closeTime = list.get(position).getCloseTime();
            openCalendar.setTime(DateUtil.strToDate(nowTime + openTime, "yyyy-MM-dd HH:mm"));
            endCalendar.setTime(DateUtil.strToDate(nowTime + closeTime, "yyyy-MM-dd HH:mm"));
            // Before opening, the store is marked scheduled and today's opening is reported with
            // types 2 and 2. For example, at 07:40 with opening 08:00 the label offers 08:00 as
            // the earliest booking.
            if (nowCalendar.getTime().getTime() < openCalendar.getTime().getTime()) {
                viewHolder.textTime.setText("店铺未开门，预约送最早时间为：" + openTime);
                IsOrder.put(list.get(position).getId(), false);
                setSendTime(DateUtil.dateToStr(openCalendar.getTime(), null), 2, list.get(position).getId(), 2);
            } else if (nowCalendar.getTime().getTime() > endCalendar.getTime().getTime()) {
                IsOrder.put(list.get(position).getId(), false);
                viewHolder.textTime.setText("店铺已关门，预约送最早时间为：明天" + openTime);
                openCalendar.add(Calendar.DATE, 1);
                setSendTime(DateUtil.dateToStr(openCalendar.getTime(), null), 2, list.get(position).getId(), 2);
            } else {
                viewHolder.textTime.setText("马上送");
                IsOrder.put(list.get(position).getId(), true);
                // Within opening hours, the store is marked immediate. Send type is 1 only if no
                // store in IsOrder is scheduled, otherwise 2, and the list type is 1. Only stores
                // already in IsOrder count, so a store bound later as scheduled does not change
                // what was reported here.
                boolean anyScheduled = false;
                // anyScheduled ends true when at least one store is marked false in IsOrder.
                for (Map.Entry<Long, Boolean> entry : IsOrder.entrySet()) {
                    if (!entry.getValue()) {
                        anyScheduled = true;
                    }
                }
                if (anyScheduled) {
                    setSendTime(DateUtil.dateToStr(nowCalendar.getTime(), null), 2, list.get(position).getId(), 1);
                } else {
                    setSendTime(DateUtil.dateToStr(nowCalendar.getTime(), null), 1, list.get(position).getId(), 1);

                }
            }
        }
        return convertView;
    }

    // 确认订单和秒杀确认订单共用本adapter
    private void setSendTime(String sendTime, int sendType, Long storeId, int sendTypeList) {
        // Host dispatch: a context that is neither activity type fails the cast with
        // ClassCastException.
        if (context instanceof SeckillOrderSureActivity) {
            ((SeckillOrderSureActivity) context).setSendTime(sendTime, sendType, storeId, sendTypeList);
        } else {
            ((OrderSureActivity) context).setSendTime(sendTime, sendType, storeId, sendTypeList);
        }
    }

    private void setRemark(String remark, int position) {
        if (context instanceof SeckillOrderSureActivity) {
            ((SeckillOrderSureActivity) context).setRemark(remark, position);
        } else {
            ((OrderSureActivity) context).setRemark(remark, position);
        }
    }

    /**
     * Click handler for one row's time selector, holding the holder and position captured at bind
     * time.
     */
    class MyListener implements View.OnClickListener {
        ViewHolder viewHolder;
        int posstion = 0;

        public MyListener(ViewHolder viewHolder, int posstion) {
            super();
            this.viewHolder = viewHolder;
            this.posstion = posstion;
        }

        @Override
        public void onClick(View v) {
            // Rapid repeated taps are dropped by the shared double-click check.
            if (MySmallUtils.isFastDoubleClick()) {
                return;
            }
            if (v == viewHolder.rlSelectTime) {
                // Stops the first-bind defaults from overwriting the user's choice on later binds.
                isFirst = false;
                openTime = list.get(posstion).getOpenTime();
                closeTime = list.get(posstion).getCloseTime();
                nowTime = getCurrentTime();
                nowCalendar.setTime(DateUtil.strToDate(nowTime.substring(0, nowTime.length() - 3), "yyyy-MM-dd HH:mm"));
                nowTime = nowTime.substring(0, 11);
                openCalendar.setTime(DateUtil.strToDate(nowTime + openTime, "yyyy-MM-dd HH:mm"));
                // openTime and the current HH:mm are compared as strings, which orders correctly
                // for zero-padded times. If the store has not opened yet, slots start at opening;
                // otherwise they start now, with seconds cleared.
                if (openTime.compareTo(getCurrentTime().substring(11, 16)) > 0) {
                    startCalendar.setTime(DateUtil.strToDate(nowTime + openTime, "yyyy-MM-dd HH:mm"));
                } else {
                    startCalendar.setTime(DateUtil.strToDate(getCurrentTime(), null));
                    startCalendar.set(Calendar.SECOND, 0);
                }
                endCalendar.setTime(DateUtil.strToDate(nowTime + closeTime, "yyyy-MM-dd HH:mm"));
                // 关于开门时间跟关门时间的处理
                if ((openCalendar.compareTo(endCalendar) > 0) && (openCalendar.compareTo(nowCalendar) <= 0)) {
                    endCalendar.setTime(DateUtil.strToDate(nowTime + "24:00:00", "yyyy-MM-dd HH:mm"));
                }
                // 半点的处理
                int mininute = startCalendar.get(Calendar.MINUTE);
                if (mininute == 0 || mininute >= 30) {
                    if (mininute > 30) {
                        startCalendar.set(Calendar.MINUTE, 0);
                        startCalendar.add(Calendar.HOUR_OF_DAY, 1);
                    }
                } else {
                    startCalendar.set(Calendar.MINUTE, 30);
                }
                listTimeToday = new ArrayList<String>();
                // 当今天的时间在营业时间范围内
                if (nowCalendar.getTime().getTime() >= openCalendar.getTime().getTime() && (nowCalendar.getTime().getTime() <= endCalendar.getTime().getTime())) {
                    listTimeToday.add("马上送");
                }
                // Adds a slot every 30 minutes while strictly before the end, so the end time
                // itself is never offered, and the list may hold nothing beyond 马上送.
                while (startCalendar.before(endCalendar)) {
                    listTimeToday.add(DateUtil.dateToStr(startCalendar.getTime(), null));
                    startCalendar.add(Calendar.MINUTE, 30);
                }

                // 明天的时间的处理
                listTimeTomorrow = new ArrayList<String>();
                // Tomorrow's slots start at tomorrow's opening and stop at the end shifted by one
                // day, which is tomorrow's close or the 24:00 value set above.
                openCalendar.setTime(DateUtil.strToDate(nowTime + openTime, "yyyy-MM-dd HH:mm"));
                openCalendar.add(Calendar.DAY_OF_MONTH, 1);
                endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                // 半点的处理
                int mininute1 = openCalendar.get(Calendar.MINUTE);
                if (mininute1 == 0 || mininute1 >= 30) {
                    if (mininute1 > 30) {
                        openCalendar.set(Calendar.MINUTE, 0);
                        openCalendar.add(Calendar.HOUR_OF_DAY, 1);
                    }
                } else {
                    openCalendar.set(Calendar.MINUTE, 30);
                }
                // 第二天，预约送
                do {
                    listTimeTomorrow.add(DateUtil.dateToStr(openCalendar.getTime(), null));
                    openCalendar.add(Calendar.MINUTE, 30);
                } while (openCalendar.before(endCalendar));
                showPopwindow(viewHolder, posstion);
            }
        }

    }

    //选择时间弹框
    public void showPopwindow(final ViewHolder viewHolder, final int posstion) {
        // The popup and its views are built once and reused; they are rebuilt only after the
        // dismiss-and-null path below.
        if (popupWindow == null) {
            viewPop = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popwindow_time, null);
            btnToday = (Button) viewPop.findViewById(R.id.btn_today);
            btnTomorrow = (Button) viewPop.findViewById(R.id.btn_tomorrow);
            lvTime = (ListView) viewPop.findViewById(R.id.lv_time);
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Sized to two thirds of the display in each dimension.
            int height = windowManager.getDefaultDisplay().getHeight() * 2 / 3;
            int width = windowManager.getDefaultDisplay().getWidth() * 2 / 3;
            popupWindow = new PopupWindow(viewPop, width, height);
        }
        // Each call starts on the today tab.
        isSelect = true;
        btnToday.setSelected(isSelect);
        btnTomorrow.setSelected(!isSelect);

        // Listeners are re-registered on every call so they act on the current holder and
        // position. Switching tabs refills listTime only when the tab actually changes.
        btnToday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isSelect) {
                    if (listTime != null) {
                        listTime.clear();
                        listTime.addAll(listTimeToday);
                    }
                    adapter.notifyDataSetChanged();
                }
                isSelect = true;
                btnToday.setSelected(isSelect);
                btnTomorrow.setSelected(!isSelect);
            }
        });

        btnTomorrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSelect) {
                    if (listTime != null) {
                        listTime.clear();
                        listTime.addAll(listTimeTomorrow);
                    }
                    adapter.notifyDataSetChanged();
                }
                isSelect = false;
                btnToday.setSelected(isSelect);
                btnTomorrow.setSelected(!isSelect);
            }
        });

        // 默认显示今天的时间列表
        adapter = new TimeAdapter(context, listTime, 0);
        lvTime.setAdapter(adapter);
        listTime.clear();
        listTime.addAll(listTimeToday);
        adapter.notifyDataSetChanged();

        // The window is dimmed to 0.5 before the show/dismiss branch below; poponDismissListener
        // restores it when the popup closes.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new poponDismissListener());
        lvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Entries of at most 10 characters, such as 马上送, mean immediate delivery. Anything
                // longer is treated as a timestamp whose characters 11 to 15 form the HH:mm shown
                // in the label.
                if (listTime.get(position).length() <= 10) {
                    IsOrder.put(list.get(posstion).getId(), true);
                    viewHolder.textTime.setText(listTime.get(position));
                    // Same aggregate as on first bind: send type 2 if any store is scheduled, else
                    // 1.
                    boolean anyScheduled = false;
                    for (Map.Entry<Long, Boolean> entry : IsOrder.entrySet()) {
                        if (!entry.getValue()) {
                            anyScheduled = true;
                        }
                    }
                    if (anyScheduled) {
                        setSendTime(listTime.get(position), 2, list.get(posstion).getId(), 1);
                    } else {
                        setSendTime(listTime.get(position), 1, list.get(posstion).getId(), 1);
                    }
                } else {
                    // A scheduled slot marks the store false and reports the full slot string with
                    // types 2 and 2; isSelect tells whether the slot came from tomorrow's list.
                    IsOrder.put(list.get(posstion).getId(), false);
                    if (isSelect) {
                        viewHolder.textTime.setText(listTime.get(position).substring(11, 16) + "起送");
                    } else {
                        viewHolder.textTime.setText("明天" + listTime.get(position).substring(11, 16) + "起送");
                    }
                    setSendTime(listTime.get(position), 2, list.get(posstion).getId(), 2);
                }
            }
        });
        // If the popup is already showing, this call closes it and drops it so the next call
        // builds a new one; otherwise it is shown centred on the screen.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            popupWindow.showAtLocation(viewPop, Gravity.CENTER, 0, 0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Restores full window opacity whenever the popup closes, whether by a slot pick, the toggle
     * branch or any other dismiss.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    // 设置透明度
    public void backgroundAlpha(float bgAlpha) {
        // Requires context to be an Activity; the callbacks elsewhere further require an
        // OrderSureActivity or a SeckillOrderSureActivity.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    // 记录服务器时间与本地时间的差值
    public static void setServerSubTime(String serverTime) {
        // Stores server time minus local time, in milliseconds, in
        // OrderSureActivity.serverSubTime; a server clock 5 seconds ahead gives 5000. An
        // unparsable string leaves the old offset. The long difference is cast to int, so offsets
        // beyond about 24.8 days wrap around.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(serverTime);
            OrderSureActivity.serverSubTime = (int) (d.getTime() - new Date().getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentTime() {
        // Local clock shifted by the stored server offset and formatted as yyyy-MM-dd HH:mm:ss,
        // the layout the substring calls above depend on.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MILLISECOND, OrderSureActivity.serverSubTime);
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(cal.getTime());
    }

    /**
     * Per-row view cache stored as the row's tag; remarkWatcher keeps the watcher attached for the
     * store the row currently shows.
     */
    final class ViewHolder {
        TextView textShopName;
        TextView textTime;
        TextView textShopDelivery;

        EditText editRemark;
        TextWatcher remarkWatcher;

        GridView gridview;

        RelativeLayout rlSelectTime;
    }


}
