package cn.smssdk.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import java.util.HashMap;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * Stand-in for the Mob SMSSDK GUI's RegisterPage (the page where the user enters a phone number
 * and the code sent to it by SMS). No SMS can be sent here: the page asks for the number only,
 * and on OK reports it verified to the registered EventHandler, with the data the SDK's page
 * gives: a HashMap of "country" (the country code) and "phone".
 */
public class RegisterPage {

	private EventHandler callback;

	public RegisterPage(int mode) {
	}

	public void setRegisterCallback(EventHandler callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		final EditText phone = new EditText(context);
		phone.setId(android.R.id.edit);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		phone.setHint("手机号码");
		new AlertDialog.Builder(context).setTitle("验证手机号码").setView(phone)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String number = phone.getText().toString().trim();
						if (number.length() > 0 && callback != null) {
							HashMap<String, Object> data = new HashMap<String, Object>();
							data.put("country", "86");
							data.put("phone", number);
							callback.afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE,
									SMSSDK.RESULT_COMPLETE, data);
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
