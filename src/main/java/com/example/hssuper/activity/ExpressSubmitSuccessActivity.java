/*
 * Confirmation screen shown after an express booking is made. Its only action, the back-to-main
 * button, finishes the activity, which returns to whatever screen lies beneath it.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.utils.MySmallUtils;

public class ExpressSubmitSuccessActivity extends BaseActivity implements View.OnClickListener{
    private TextView textTitle;
    private Button btnBackMain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_submit_success);
        textTitle = (TextView) findViewById(R.id.text_title_name);
        textTitle.setText("预约成功");
        initView();
    }

    private void initView() {
        btnBackMain = (Button) findViewById(R.id.btn_back_main);
        btnBackMain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap for which MySmallUtils.isFastDoubleClick returns true is ignored, so repeated
        // quick taps cannot call finish more than once.
        if(MySmallUtils.isFastDoubleClick()) {
            return;
        }else{
            if(v == btnBackMain) {
                finish();
            }
        }
    }
}
