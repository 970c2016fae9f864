package com.an.cityselect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the unpublished city-select widget's City: the province, city and district a
 * user picked, passed between screens as the extra "city".
 */
public class City implements Parcelable {
	private String province = "";
	private String city = "";
	private String district = "";

	public City() {
	}

	public City(String province, String city, String district) {
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(province);
		out.writeString(city);
		out.writeString(district);
	}

	public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
		public City createFromParcel(Parcel in) {
			return new City(in.readString(), in.readString(), in.readString());
		}

		public City[] newArray(int size) {
			return new City[size];
		}
	};
}
