/*
 * Gets a picture from the camera or the album and then hands it to ImagCropActivity for cropping,
 * starting each step with the given activity's startActivityForResult. The camera writes to a
 * fixed file path, while the album answers with a content Uri. The calling activity must pass the
 * album and camera results back to getDataFromAlbum and getDataFromCamera, and it receives the
 * crop result itself under REQUEST_CROP.
 */
package com.example.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像：拍照（2107）或从相册选择（2106），再交给ImagCropActivity裁剪（2108）。
 * 调用者在onActivityResult里把2106、2107的结果交回getDataFromAlbum、getDataFromCamera。
 */
public class CropHelper {
	public static final int REQUEST_ALBUM = 2106;
	public static final int REQUEST_CAMERA = 2107;
	public static final int REQUEST_CROP = 2108;

	private Activity activity;
	private String cameraOutputPath;

	public CropHelper(Activity activity, String cameraOutputPath) {
		this.activity = activity;
		this.cameraOutputPath = cameraOutputPath;
	}

	// 拍照，照片存到cameraOutputPath；先删掉旧照片，回来时有文件就是新拍的
	public void takePhoto() {
		File file = new File(cameraOutputPath);
		file.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	// 从相册选择
	public void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	public void getDataFromAlbum(Intent data) {
		// A cancelled pick brings no Uri, and then no crop is started.
		if (data != null && data.getData() != null) {
			startCrop(data.getData());
		}
	}

	public void getDataFromCamera(Intent data) {
		File file = new File(cameraOutputPath);
		// After a cancelled capture no file exists at the path, so nothing happens.
		if (file.isFile()) {
			startCrop(Uri.fromFile(file));
		}
	}

	// 彩色裁剪：BWPhoto=false
	private void startCrop(Uri uri) {
		Intent intent = new Intent(activity, ImagCropActivity.class);
		intent.setData(uri);
		intent.putExtra("BWPhoto", false);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}
}
