/*
 * Base for screens that let the user get a square picture from the gallery or the camera.
 * Subclasses call choosePictureDialogInitView once, then choosePictureDialogShow to open the
 * chooser. Either source's result comes back through onActivityResult, which passes the image URI
 * to a crop request built on com.android.camera.action.CROP. The crop result, a 300 by 300 bitmap
 * in the intent extras, goes to LastPictureHandler together with the remembered file and a flag
 * telling whether the camera was used. mCapturePicturePath and mXiangJiOrXiangCe carry that state
 * between the two result calls.
 */
package com.example.hssuper.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.utils.MemoryAllMsgTool;

import java.io.File;

public abstract class ChoosePictureDialogActivity extends BaseActivity {

	private TextView mHeaderDialogQuXiao;
	private Dialog mHeaderDialog;
	private TextView mHeaderDialogStartPictureLibrary;
	private TextView mHeaderDialogStartCamera;
	/**
	 * True when the picture came from the camera and false for the gallery; it is set before
	 * cropping and read when the crop result arrives.
	 */
	private boolean mXiangJiOrXiangCe;
	private File mCapturePicturePath;
	/**
	 * The three request codes differ so that onActivityResult can tell which step finished.
	 */
	public static final int REQUEST_CODE_IMAGE_CAPTURE = 4096;// 拍照
	public static final int REQUEST_CODE_IMAGE_SELECTE = 8192;// 相册
	public static final int REQUEST_CODE_IMAGE_CROP = 12288;// 裁剪

	/**
	 * Must run before choosePictureDialogShow or setDialogWidth, both of which use mHeaderDialog.
	 */
	public void choosePictureDialogInitView() {
		mHeaderDialog = new Dialog(this, R.style.headerDialogTheme);
		mHeaderDialog.setTitle("请选择获取图片的方式:");
		mHeaderDialog.setContentView(R.layout.picturechoosedialog);
		mHeaderDialog.setCanceledOnTouchOutside(true);

		mHeaderDialogStartPictureLibrary = (TextView) mHeaderDialog
				.findViewById(R.id.congtukuzhongxuanze);
		mHeaderDialogStartPictureLibrary
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mHeaderDialog.dismiss();
						Intent it_photo = new Intent(Intent.ACTION_PICK, null);
						it_photo.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(it_photo,
								REQUEST_CODE_IMAGE_SELECTE);
					}
				});

		mHeaderDialogStartCamera = (TextView) mHeaderDialog
				.findViewById(R.id.qidongxiangji);
		mHeaderDialogStartCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHeaderDialog.dismiss();

				// The folder is created first so that the camera has an existing directory to
				// write temp.png into.
				File fileBag = new File(MemoryAllMsgTool.getStoragePath(ChoosePictureDialogActivity.this) + "/xiaomalingjia");
				if (!fileBag.exists()) {
					fileBag.mkdirs();
				}
				// Every capture reuses the same temp.png path, so a new photo replaces the
				// previous one.
				mCapturePicturePath = new File(MemoryAllMsgTool.getStoragePath(ChoosePictureDialogActivity.this) + "/xiaomalingjia/temp.png");
				Intent it_camera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				it_camera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mCapturePicturePath));
				startActivityForResult(it_camera,
						REQUEST_CODE_IMAGE_CAPTURE);
			}
		});
		
		mHeaderDialogQuXiao = (TextView) mHeaderDialog
				.findViewById(R.id.quxiao);
		mHeaderDialogQuXiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHeaderDialog.dismiss();
			}
		});

	}

	public void choosePictureDialogShow(float dialogWidthPercent,
			float dialogWidthfenzi, float dialogWidthfenmu) {
		mHeaderDialog.show();
		setDialogWidth(dialogWidthPercent, dialogWidthfenzi, dialogWidthfenmu);
	}

	/**
	 * Width is dialogWidthPercent / dialogWidthfenmu * dialogWidthfenzi, truncated to int; for
	 * example 720, 3 and 4 give 720 / 4 * 3 = 540 pixels.
	 */
	public void setDialogWidth(float dialogWidthPercent,
			float dialogWidthfenzi, float dialogWidthfenmu) {
		WindowManager.LayoutParams lp = mHeaderDialog.getWindow()
				.getAttributes();
		lp.width = (int) (dialogWidthPercent / dialogWidthfenmu * dialogWidthfenzi);
		mHeaderDialog.getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// A cancelled result does nothing, so mCapturePicturePath keeps whatever value it had.
			if (resultCode == Activity.RESULT_CANCELED) {

			} else if (resultCode == Activity.RESULT_OK) {

				if (requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
					if (mCapturePicturePath != null) {
						mXiangJiOrXiangCe = true;
						startPhotoZoomm(Uri.fromFile(mCapturePicturePath));
					}
				} else if (requestCode == REQUEST_CODE_IMAGE_SELECTE) {
					mXiangJiOrXiangCe = false;
					// The gallery branch replaces mCapturePicturePath with a File built from the
					// path of the returned URI.
					mCapturePicturePath = new File(data.getData().getPath());
					startPhotoZoomm(data.getData());

				} else if (requestCode == REQUEST_CODE_IMAGE_CROP) {
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							// Because the crop request sets return-data, the cropped bitmap
							// arrives under the "data" extra.
							Bitmap photo = extras.getParcelable("data");
							if (photo == null) {
								// With no bitmap, the subclass receives a File with an empty path
								// and a null bitmap, so it must handle null.
								mCapturePicturePath = new File("");
								LastPictureHandler(mCapturePicturePath, null, mXiangJiOrXiangCe);
							}else{
								LastPictureHandler(mCapturePicturePath, photo, mXiangJiOrXiangCe);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a null data intent on a gallery result, is printed and
			// swallowed so the activity keeps running.
			e.printStackTrace();
		}

	}

	/**
	 * Implemented by subclasses; receives the source file, the cropped bitmap or null, and true
	 * for camera or false for gallery.
	 */
	public abstract void LastPictureHandler(File capturePicture, Bitmap bitmap, boolean xiangjiOrxiangce);

	public void startPhotoZoomm(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("crop", "true");
		// Aspect 1:1 with a 300 by 300 output makes the crop square.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_IMAGE_CROP);
	}

}
