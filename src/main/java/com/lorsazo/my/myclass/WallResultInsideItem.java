/*
 * Counts for one sub-course on the homework wall: how many items it has, how many are finished,
 * and its name. The constructor and setters store values as given, so nothing keeps
 * finishCourseNumber at or below courseNumber, or either count non-negative.
 */
package com.lorsazo.my.myclass;

/**
 * 作业墙对象,里面一级对象,内部的小科目数据
 */
public class WallResultInsideItem {
	private int courseNumber;//课程数量
	private int finishCourseNumber;//完成课程数量
	private String courseName;//课程名称
	public WallResultInsideItem(int courseNumber, int finishCourseNumber,
			String courseName) {
		super();
		this.courseNumber = courseNumber;
		this.finishCourseNumber = finishCourseNumber;
		this.courseName = courseName;
	}
	public int getCourseNumber() {
		return courseNumber;
	}
	public void setCourseNumber(int courseNumber) {
		this.courseNumber = courseNumber;
	}
	public int getFinishCourseNumber() {
		return finishCourseNumber;
	}
	public void setFinishCourseNumber(int finishCourseNumber) {
		this.finishCourseNumber = finishCourseNumber;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	
	
}
