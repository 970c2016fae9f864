/*
 * Dialog-style screen that asks for a phone number and, on confirm, returns it to the calling
 * activity with result code 456. Cancel closes the screen without setting a result.
 */
package com.lorsazo.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class WallDuihuanDialog extends Activity {

	EditText duihuan_phonenumber;
	TextView duihuan_cancel;
	TextView duihuan_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_xuyuanchi_tuijian_duihuan_layout);
		initView();
	}

	private void initView() {
		duihuan_phonenumber = (EditText) findViewById(R.id.duihuan_phonenumber);
		duihuan_cancel = (TextView) findViewById(R.id.duihuan_cancel);
		duihuan_sure = (TextView) findViewById(R.id.duihuan_sure);

		duihuan_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		duihuan_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the length is checked, and exactly 11 characters passes. A 10- or
				// 12-character entry shows the hint toast and the screen stays open.
				if (duihuan_phonenumber.getText().toString().length() == 11) {

					// The launching intent is reused as the result, so all its extras go back to
					// the caller. "position" is written back as received, or as 0 if it was
					// absent, and the number goes under the key "phoneNUmber".
					Intent intent=getIntent();
					intent.putExtra("position", intent.getIntExtra("position", 0));
					intent.putExtra("phoneNUmber", duihuan_phonenumber
							.getText().toString());

					WallDuihuanDialog.this.setResult(456, intent);
					finish();
				} else {

					Toast.makeText(WallDuihuanDialog.this, "请正确输入手机号", 800)
							.show();
				}
			}
		});

	}
}
