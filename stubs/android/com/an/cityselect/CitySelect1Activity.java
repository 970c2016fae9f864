package com.an.cityselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the unpublished city-select widget's CitySelect1Activity (a province / city /
 * district picker). This small replacement shows the City it is given (extra "city") in three
 * fields; OK returns the City entered, as the extra "city" with result code 8, as its callers
 * expect. Back returns nothing.
 */
public class CitySelect1Activity extends Activity {
	private EditText province;
	private EditText city;
	private EditText district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		province = field(layout, "省");
		city = field(layout, "市");
		district = field(layout, "区");
		City given = getIntent().getParcelableExtra("city");
		if (given != null) {
			province.setText(given.getProvince());
			city.setText(given.getCity());
			district.setText(given.getDistrict());
		}
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				City picked = new City(province.getText().toString().trim(),
						city.getText().toString().trim(), district.getText().toString().trim());
				setResult(8, new Intent().putExtra("city", picked));
				finish();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	private EditText field(LinearLayout layout, String hint) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setSingleLine();
		layout.addView(field);
		return field;
	}
}
