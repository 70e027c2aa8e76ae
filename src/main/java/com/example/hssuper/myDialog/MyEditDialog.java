/*
 * Wraps a platform dialog holding a text input and buttons, looked up by fixed ids in whichever
 * layout is passed in. Callers pick setDialog for a layout with confirm and back buttons, or
 * setDialogOne for one with only confirm. They then use the public fields to attach listeners or
 * read the text, and call showDialog.
 */
package com.example.hssuper.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hssuper.R;

public class MyEditDialog extends Dialog implements View.OnClickListener {
	private Window window = null;
	public TextView textTitle = null;
	public EditText editInput = null;
	public Button btn_Ok = null;
	public Button btn_Close = null;

	public MyEditDialog(Context context) {
		super(context);
	}

	public MyEditDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Must run before the public view fields are used; until then they are null.
	 */
	public void setDialog(int layoutResID) {
		setContentView(layoutResID);
		editInput = (EditText) this.findViewById(R.id.edit_input);
		btn_Ok = (Button) this.findViewById(R.id.btn_sure);
		btn_Close = (Button) this.findViewById(R.id.btn_back);
	}

	/**
	 * Unlike setDialog, this leaves btn_Close as it was, which is null on a fresh dialog.
	 */
	public void setDialogOne(int layoutResID) {
		setContentView(layoutResID);
		editInput = (EditText) this.findViewById(R.id.edit_input);
		btn_Ok = (Button) this.findViewById(R.id.btn_sure);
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
