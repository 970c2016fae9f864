/*
 * Top-level entry on the homework wall for one speciality: its name, task total, finished count,
 * and the list of sub-course items nested under it. The constructor and setter keep the list
 * reference they are given rather than a copy. Later changes to that list therefore show up here,
 * and a null list stays null.
 */
package com.lorsazo.my.myclass;

import java.util.ArrayList;

/**
 * 作业墙对象,外部的大科目数据
 */
public class WallResultOusideItem{
	private String specName;//专业名称
	private int taskNumber;//专业下的任务数量
	private int taskFinishNumber;//任务完成数量
	private ArrayList<WallResultInsideItem> insideItemList;//内部的实体集合
	public WallResultOusideItem(String specName, int taskNumber,
			int taskFinishNumber, ArrayList<WallResultInsideItem> insideItemList) {
		super();
		this.specName = specName;
		this.taskNumber = taskNumber;
		this.taskFinishNumber = taskFinishNumber;
		this.insideItemList = insideItemList;
	}
	public String getSpecName() {
		return specName;
	}
	public void setSpecName(String specName) {
		this.specName = specName;
	}
	public int getTaskNumber() {
		return taskNumber;
	}
	public void setTaskNumber(int taskNumber) {
		this.taskNumber = taskNumber;
	}
	public int getTaskFinishNumber() {
		return taskFinishNumber;
	}
	public void setTaskFinishNumber(int taskFinishNumber) {
		this.taskFinishNumber = taskFinishNumber;
	}
	public ArrayList<WallResultInsideItem> getInsideItemList() {
		return insideItemList;
	}
	public void setInsideItemList(ArrayList<WallResultInsideItem> insideItemList) {
		this.insideItemList = insideItemList;
	}
	
	
}
