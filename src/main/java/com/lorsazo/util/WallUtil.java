/*
 * Turns per-speciality wall data into display items, in the order of the speciality list. For each
 * speciality whose id, as a string, is a key of the map, it builds an outer item named after the
 * speciality. Key 0 of the inner map gives the finished and total task counts, and key 1 gives one
 * inner item per course. Specialities absent from the map are skipped, and malformed parts leave
 * zeros or nulls instead of failing.
 */
package com.lorsazo.util;

import com.lorsazo.my.myclass.SpecialityInfo;
import com.lorsazo.my.myclass.WallResultInsideItem;
import com.lorsazo.my.myclass.WallResultOusideItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按特长整理墙数据：键0为"完成数:任务数"，键1为各课程的"课程名:完成数:课程数"
 */
public class WallUtil {
	/**
	 * Example: id 3 mapped to {0:["2:5"], 1:["Piano:1:4"]} gives an item with 2 of 5 tasks
	 * finished and one course, Piano, with 1 of 4 finished.
	 */
	public static ArrayList<WallResultOusideItem> getWallList(Map<String, Map<Integer, ArrayList<String>>> getMap, List<SpecialityInfo> getSpecialityInfoLIst) {
		ArrayList<WallResultOusideItem> result = new ArrayList<WallResultOusideItem>();

		for (int i = 0; i < getSpecialityInfoLIst.size(); i++) {
			if (getMap.containsKey(getSpecialityInfoLIst.get(i).getSpecId() + "")) {
				Map<Integer, ArrayList<String>> itemMap = getMap.get(getSpecialityInfoLIst.get(i).getSpecId() + "");
				WallResultOusideItem itemWallResultOusideItem = new WallResultOusideItem(getSpecialityInfoLIst.get(i).getSepcName(), 0, 0, null);
				// A key present with a null value still adds an item, with zero counts and a null
				// course list.
				if (itemMap != null) {
					List<String> tasklist = itemMap.get(0);
					if (tasklist != null && tasklist.size() > 0) {
						// Only the first task entry is read; "2:5" sets finished 2 and total 5,
						// while entries without exactly one colon leave both at 0.
						String[] taskStr = (tasklist.get(0).split(":"));
						if (taskStr != null && taskStr.length == 2) {

							// Each parse is caught on its own, so a bad number keeps only that
							// count at 0.
							try {
								itemWallResultOusideItem.setTaskNumber(Integer.valueOf(taskStr[1]));
							} catch (Exception e) {
							}

							try {
								itemWallResultOusideItem.setTaskFinishNumber(Integer.valueOf(taskStr[0]));
							} catch (Exception e) {
							}
						}
					}

					List<String> courseList = itemMap.get(1);
					if (courseList != null && courseList.size() > 0) {
						ArrayList<WallResultInsideItem> insideItemList = new ArrayList<WallResultInsideItem>();
						for (int j = 0; j < courseList.size(); j++) {
							String[] courseStr = courseList.get(j).split(":");
							WallResultInsideItem myWallResultInsideItem = new WallResultInsideItem(0, 0, null);
							// A course string without exactly three parts still adds an item with
							// a null name and zero counts, so the inner list has one item per
							// course string.
							if (courseStr != null && courseStr.length == 3) {
								try {
									myWallResultInsideItem.setCourseName(courseStr[0]);
								} catch (Exception e) {
								}

								try {
									myWallResultInsideItem.setFinishCourseNumber(Integer.valueOf(courseStr[1]));
								} catch (Exception e) {
								}
								try {
									myWallResultInsideItem.setCourseNumber(Integer.valueOf(courseStr[2]));
								} catch (Exception e) {
								}
							}
							insideItemList.add(myWallResultInsideItem);
						}
						// With no key 1, or an empty course list, the inner list stays null.
						itemWallResultOusideItem.setInsideItemList(insideItemList);

					}

				}
				result.add(itemWallResultOusideItem);
			}

		}

		return result;
	}
}
