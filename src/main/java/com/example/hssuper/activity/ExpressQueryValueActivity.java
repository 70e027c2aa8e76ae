/*
 * Builds a price-lookup screen. onCreate sets the title, and initView finds the weight, province
 * and price views and fills a DonotSwipeListview through ProvinceValueAdapter. Nothing here reads
 * the inputs or computes a price.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.ProvinceValueAdapter;
import com.example.hssuper.myListview.DonotSwipeListview;

import java.util.ArrayList;

public class ExpressQueryValueActivity extends BaseActivity {
    private TextView textTitle;
    private EditText editWeight;
    private TextView textProvince;
    private TextView textPrice;
    private DonotSwipeListview lvExpressValue;
    private ScrollView scrollQueryPrice;
    private ProvinceValueAdapter adapter;
    private ArrayList<String> list = new ArrayList<String>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_query_value);
        textTitle = (TextView) findViewById(R.id.text_title_name);
        textTitle.setText("查价格");
        initView();
    }


    private void initView() {
        editWeight = (EditText) findViewById(R.id.edit_express_weight);
        textProvince = (TextView) findViewById(R.id.text_express_province);
        textPrice = (TextView) findViewById(R.id.text_price);
        lvExpressValue = (DonotSwipeListview) findViewById(R.id.lv_express_value);
        scrollQueryPrice = (ScrollView) findViewById(R.id.scroll_query_price);
        // Adds 31 copies of the same string, so the adapter shows 31 identical rows.
        for(int i=0;i<31;i++) {
            list.add("火星省");
        }
        adapter = new ProvinceValueAdapter(getApplicationContext(), list);
        lvExpressValue.setAdapter(adapter);
        // Making the ScrollView focusable and requesting focus for it gives it the initial focus,
        // so editWeight does not start focused.
        scrollQueryPrice.setFocusable(true);
        scrollQueryPrice.setFocusableInTouchMode(true);
        scrollQueryPrice.requestFocus();
    }
}
