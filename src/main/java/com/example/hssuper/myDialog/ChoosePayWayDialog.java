/*
 * Wraps a platform dialog around a layout given by resource id. Call setDialog before showDialog
 * so the dialog has content. showDialog and Closedialog only show and dismiss the dialog.
 */
package com.example.hssuper.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ChoosePayWayDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Window window = null;
	public TextView textTitle = null;

	public ChoosePayWayDialog(Context context) {
		super(context);
	}

	public ChoosePayWayDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Installs the layout and keeps the dialog's window, which becomes available once content is
	 * set.
	 */
	public void setDialog(int layoutResID) {
		setContentView(layoutResID);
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
