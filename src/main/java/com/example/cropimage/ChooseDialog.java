/*
 * Shows a two-item list dialog and hands the choice to the given CropHelper: the first item starts
 * the camera, the second the album, and the negative button only closes the dialog.
 */
package com.example.cropimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 选择头像来源：拍照 / 从相册选择 / 取消
 */
public class ChooseDialog {
	private Activity activity;
	private CropHelper cropHelper;

	public ChooseDialog(Activity activity, CropHelper cropHelper) {
		this.activity = activity;
		this.cropHelper = cropHelper;
	}

	public void popSelectDialog() {
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the index of the tapped item, so any index other than 0
								// goes to the album.
								if (which == 0) {
									cropHelper.takePhoto();
								} else {
									cropHelper.selectPhoto();
								}
							}
						}).setNegativeButton("取消", null).show();
	}
}
