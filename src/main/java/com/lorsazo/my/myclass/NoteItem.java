/*
 * Holds one note read from the server for the notebook list. It has no setters and is
 * Serializable, so it can be passed in an Intent.
 */
package com.lorsazo.my.myclass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务器上的一条课堂笔记（笔记本中的一项）
 */
@SuppressWarnings("serial")
public class NoteItem implements Serializable {
	private int noteId;
	private int courseId;
	private String courseName;
	private String name;
	private String content;
	private String insertTime;
	private String remark;
	/**
	 * Held and returned by reference, so a caller's change to this list changes the note.
	 */
	private ArrayList<String> imageUrL;

	public NoteItem(int noteId, int courseId, String courseName, String name,
			String content, String insertTime, String remark,
			ArrayList<String> imageUrL) {
		this.noteId = noteId;
		this.courseId = courseId;
		this.courseName = courseName;
		this.name = name;
		this.content = content;
		this.insertTime = insertTime;
		this.remark = remark;
		this.imageUrL = imageUrL;
	}

	public int getNoteId() {
		return noteId;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getContent() {
		return content;
	}

	public String getinsertTime() {
		return insertTime;
	}

	public ArrayList<String> getImageUrL() {
		return imageUrL;
	}
}
