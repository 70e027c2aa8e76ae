/*
 * Wraps a platform dialog offering two text choices and a back button, found by fixed ids in the
 * layout passed to setDialog. Callers attach their own listeners through the public fields after
 * setDialog, then call showDialog.
 */
package com.example.hssuper.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.hssuper.R;

public class MySexDialog extends Dialog implements View.OnClickListener {
	private Window window = null;
	public TextView textTitle = null;
	public TextView textMan=null;
	public TextView textWoman=null;
	public Button btn_Close = null;

	public MySexDialog(Context context) {
		super(context);
	}

	public MySexDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * textTitle is not looked up here and stays null unless a caller assigns it.
	 */
	public void setDialog(int layoutResID) {
		setContentView(layoutResID);
		textMan=(TextView) this.findViewById(R.id.text_man);
		textWoman=(TextView) this.findViewById(R.id.text_woman);
		btn_Close = (Button) this.findViewById(R.id.btn_back);
		window = getWindow();
	}

	public void showDialog() {
		show();
	}

	public void Closedialog() {
		dismiss();
	}

	@Override
	public void onClick(View v) {

	}

}
