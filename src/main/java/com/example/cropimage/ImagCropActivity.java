/*
 * Loads an image for cropping and shows it in a ClipImageLayout, either from a Bitmap passed under
 * the "data" extra or decoded from the intent's URI and optionally turned grey. Save clips the
 * shown area, writes it as a PNG under OSUtils.SDPATH, sets MyConstants.touxiangChanged to 1 and
 * returns that path with result code 123. Discard sets the flag to 0 and returns RESULT_CANCELED.
 */
package com.example.cropimage;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.utils.BitmapUtils;
import com.example.utils.OSUtils;
import com.lorsazo.timetable.R;
import com.lorsazo.util.MyConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImagCropActivity extends Activity
{

	private ClipImageLayout mClipImageLayout;
	private Button save, discard;
	/**
	 * Stays false only when the intent has no extras; with extras but no "BWPhoto" key it becomes
	 * true.
	 */
	private boolean mBWPhoto = false;

	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagecrop);
		ActionBar actionbar = getActionBar();
		if (actionbar != null)
			actionbar.hide();

		Intent in = getIntent();
		Bundle extras = in.getExtras();
		mBitmap = null;

		if (extras != null)
		{
			// A bitmap passed here is shown as is, and the URI decoding below, including the grey
			// conversion, is skipped.
			mBitmap = extras.getParcelable("data");
			mBWPhoto = extras.getBoolean("BWPhoto", true);
		}

		InputStream is = null;
		if (mBitmap == null)
		{
			try
			{
				Uri uri = in.getData();
				// A URI whose path names a real file is decoded by path; any other URI, such as a
				// content URI, is read through the ContentResolver stream.
				File file = new File(uri.getPath());
				if (file.isFile())
				{
					BitmapUtils.setSize(300, 500);
					mBitmap = BitmapUtils.getBitmap(uri.getPath());
					if (mBWPhoto)
					{
						mBitmap = changeImgColor(mBitmap);
					}
					BitmapUtils.reset();
				}
				else
				{
					BitmapUtils.setSize(300, 500);
					ContentResolver cr = this.getContentResolver();
					is = cr.openInputStream(uri);
					mBitmap = BitmapUtils.getBitmap(is);
					if (mBWPhoto)
					{
						mBitmap = changeImgColor(mBitmap);
					}

					BitmapUtils.reset();

				}
			}
			catch (Exception e)
			{
				// Any failure, including a null URI from getData, ends the activity without
				// setting a result.
				finish();
				return;
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
					}
				}
			}

		}

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		mClipImageLayout.setImage(mBitmap);
		save = (Button) findViewById(R.id.save);
		discard = (Button) findViewById(R.id.discard);
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bitmap bm = mClipImageLayout.clip();
				// The file name is fixed, so each save overwrites the last one; the same path goes
				// back in the "bitmap" extra.
				BitmapUtils.saveFile(bm, OSUtils.SDPATH + "/" + "touxiang" + 0 + ".png", Bitmap.CompressFormat.PNG);
				MyConstants.touxiangChanged = 1;
				Intent intent = getIntent();
				intent.putExtra("bitmap", OSUtils.SDPATH + "/" + "touxiang" + 0 + ".png");
				setResult(123, intent);
				finish();
			}
		});
		discard.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				MyConstants.touxiangChanged = 0;
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private Bitmap changeImgColor(Bitmap bmap)
	{
		// Draws the source through a zero-saturation colour matrix onto a new ARGB_8888 bitmap of
		// the same size, giving a greyscale copy and leaving the source unchanged.
		Bitmap resValue = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		// 创建一个新的和SRC长度宽度一样的位图
		Canvas canvas = new Canvas(resValue);
		// 在新位图上创建画布
		Paint paint = new Paint();
		// 创建画笔
		ColorMatrix cm = new ColorMatrix();
		// 创建一个颜色矩阵对象
		cm.setSaturation(0);
		// 饱和度值为0
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		// 创建一个颜色过滤器(颜色矩阵为参数)
		paint.setColorFilter(f);
		// 设置画笔的颜色过滤器
		canvas.drawBitmap(bmap, 0, 0, paint);
		// 绘制图形
		return resValue;
		// 返回新的位图，也即是灰度位图
	}
}
