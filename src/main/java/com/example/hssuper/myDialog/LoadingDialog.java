/*
 * Shows a loading dialog with a spinning image and a message. The constructor prepares the
 * rotation animation. onCreate inflates the layout, attaches the animation and writes whatever
 * message setContent stored, so setContent can be called before or after the dialog is shown.
 */
package com.example.hssuper.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hssuper.R;

public class LoadingDialog extends Dialog {
	private TextView tv;
	private String content = null;
	private Animation operatingAnim = null;
	private ImageView imageRotate;

	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.rotate_center);
		// A linear interpolator keeps the rotation at a constant speed instead of the default
		// easing in and out.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_progressbar);
		tv = (TextView) findViewById(R.id.tv);
		imageRotate = (ImageView) findViewById(R.id.image_rotate);
		imageRotate.setAnimation(operatingAnim);
		// content is still null if setContent was never called, which leaves the message empty.
		tv.setText(content);
	}

	public void setContent(String content) {
		this.content = content;
		// the view only exists after onCreate, which applies the stored content
		if (tv != null) {
			tv.setText(content);
		}
	}

}
