/*
 * Holds one homework entry read from the server. Unlike the note and course types it is not
 * Serializable, so it cannot be put in an Intent as a Serializable extra.
 */
package com.lorsazo.my.myclass;

import java.util.List;

/**
 * 服务器上的一条作业。content 是用 "#" 连起来的各项作业
 */
public class HomeworkItem {
	private int hwid;
	private int courseId;
	/**
	 * Split on "#" to get the separate tasks, so "a#b" gives two.
	 */
	private String content;
	/**
	 * Held by reference and replaceable through setImgUrl.
	 */
	private List<String> imgUrl;
	private String insertTime;
	private String modifyTime;
	private String selectTime;// "yyyy-MM-dd"
	private String courseName;

	public HomeworkItem(int hwid, int courseId, String content,
			List<String> imgUrl, String insertTime, String modifyTime,
			String selectTime, String courseName) {
		this.hwid = hwid;
		this.courseId = courseId;
		this.content = content;
		this.imgUrl = imgUrl;
		this.insertTime = insertTime;
		this.modifyTime = modifyTime;
		this.selectTime = selectTime;
		this.courseName = courseName;
	}

	public int getHwid() {
		return hwid;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(List<String> imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSelectTime() {
		return selectTime;
	}

	public String getCourseName() {
		return courseName;
	}
}
