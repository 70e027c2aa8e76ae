/*
 * Wraps a platform dialog with a title, a message and confirm and back buttons, found by fixed ids
 * in the layout given to setDialog. SetTitle and SetString write into the title and message views,
 * so both must follow setDialog. Before it those fields are null and the calls throw
 * NullPointerException.
 */
package com.example.hssuper.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.hssuper.R;

public class MyOkNoDialog extends Dialog implements View.OnClickListener {
	private Window window = null;
	public TextView textTitle = null;
	public TextView editInput = null;
	public Button btn_Ok = null;
	public Button btn_Close = null;

	public MyOkNoDialog(Context context) {
		super(context);
	}

	public MyOkNoDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setDialog(int layoutResID) {
		setContentView(layoutResID);
		textTitle = (TextView) this.findViewById(R.id.text_title);
		// Despite its name, editInput is a plain TextView that displays the message.
		editInput = (TextView) this.findViewById(R.id.edit_input);
		btn_Ok = (Button) this.findViewById(R.id.btn_sure);
		btn_Close = (Button) this.findViewById(R.id.btn_back);
	}

	public void SetString(String s) {
		editInput.setText(s);
	}

	public void SetTitle(String s) {
		textTitle.setText(s);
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
