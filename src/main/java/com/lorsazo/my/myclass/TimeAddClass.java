/*
 * Carries one weekly class time, as a Parcelable, between AddCourseActivity and the screen that
 * sets class times.
 */
package com.lorsazo.my.myclass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个上课时间：星期几（"周一".."周日"）和开始、结束的时、分
 */
public class TimeAddClass implements Parcelable {
	private int startHour;
	private int startMin;
	private int stopHour;
	private int stopMin;
	private String week;

	public TimeAddClass(int startHour, int startMin, int stopHour,
			int stopMin, String week) {
		this.startHour = startHour;
		this.startMin = startMin;
		this.stopHour = stopHour;
		this.stopMin = stopMin;
		this.week = week;
	}

	public int getStartHour() {
		return startHour;
	}

	public int getStartMin() {
		return startMin;
	}

	public int getStopHour() {
		return stopHour;
	}

	public int getStopMin() {
		return stopMin;
	}

	public String getWeek() {
		return week;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Four ints are written and then the string; createFromParcel must read them in this same
		// order.
		dest.writeInt(startHour);
		dest.writeInt(startMin);
		dest.writeInt(stopHour);
		dest.writeInt(stopMin);
		dest.writeString(week);
	}

	public static final Parcelable.Creator<TimeAddClass> CREATOR = new Parcelable.Creator<TimeAddClass>() {
		@Override
		public TimeAddClass createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the reads fill startHour, startMin,
			// stopHour, stopMin and week in turn; 8:30 to 9:15 on "周一" comes back as (8, 30, 9,
			// 15, "周一").
			return new TimeAddClass(source.readInt(), source.readInt(),
					source.readInt(), source.readInt(), source.readString());
		}

		@Override
		public TimeAddClass[] newArray(int size) {
			return new TimeAddClass[size];
		}
	};
}
