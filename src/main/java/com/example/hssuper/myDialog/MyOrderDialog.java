/*
 * Shows four selectable rows, each with a marker image, plus confirm and back buttons, in the
 * layout given to setDialog. setDialog makes this dialog the click listener of every row and shows
 * the marker of the current choice. onClick moves the marker to the tapped row, and getReason
 * reports the choice as a number from 1 to 4.
 */
package com.example.hssuper.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hssuper.R;

public class MyOrderDialog extends Dialog implements View.OnClickListener {
	private Window window = null;
	public TextView textTitle = null;

	public Button btn_Ok = null;
	public Button btn_Close = null;

	private View[] views;

	private ImageView[] images;

	/**
	 * Position 0 to 3 of the row whose marker is visible; setting it before setDialog preselects
	 * that row.
	 */
	public int currentTabIndex = 0;

	/**
	 * Position of the last tapped row, compared with currentTabIndex to decide whether the markers
	 * change.
	 */
	public int index = 0;

	public MyOrderDialog(Context context) {
		super(context);
	}

	public MyOrderDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setDialog(int layoutResID) {
		setContentView(layoutResID);
		// Rows and marker images share positions, so views[i] selects images[i].
		views = new View[4];
		views[0] = (LinearLayout) findViewById(R.id.ll_item1);
		views[1] = (LinearLayout) findViewById(R.id.ll_item2);
		views[2] = (LinearLayout) findViewById(R.id.ll_item3);
		views[3] = (LinearLayout) findViewById(R.id.ll_item4);

		images = new ImageView[4];
		images[0] = (ImageView) findViewById(R.id.image_1);
		images[1] = (ImageView) findViewById(R.id.image_2);
		images[2] = (ImageView) findViewById(R.id.image_3);
		images[3] = (ImageView) findViewById(R.id.image_4);

		btn_Ok = (Button) this.findViewById(R.id.btn_sure);
		btn_Close = (Button) this.findViewById(R.id.btn_back);
		window = getWindow();

		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(this);

		}
		// 把当前tab设为选中状态
		images[currentTabIndex].setVisibility(View.VISIBLE);
	}

	public void showDialog() {
		show();
	}

	public void Closedialog() {
		dismiss();
	}

	/**
	 * Turns the 0-based position into 1-based; for example, the third row gives 3.
	 */
	public int getReason() {
		return currentTabIndex + 1;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_item1:
			index = 0;
			break;

		case R.id.ll_item2:
			index = 1;
			break;
		case R.id.ll_item3:
			index = 2;
			break;
		case R.id.ll_item4:
			index = 3;
			break;
		}
		// Tapping the row already selected changes nothing. Otherwise the old marker is hidden and
		// the new one shown: from row 0, tapping ll_item3 hides images[0] and shows images[2].
		if (currentTabIndex != index) {
			images[currentTabIndex].setVisibility(View.INVISIBLE);
			images[index].setVisibility(View.VISIBLE);
			currentTabIndex = index;
		}

	}

}
