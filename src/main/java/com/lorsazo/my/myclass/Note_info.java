/*
 * Mirrors one local note row. Its nine local image columns and nine remote ones arrive as separate
 * arguments and are gathered into two lists of nine. A note can look up its lesson through
 * DB_Operation, and the last result is kept in sc for later reads through getSc.
 */
package com.lorsazo.my.myclass;

import android.content.Context;

import com.lorsazo.dbhelper.DB_Operation;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 一节课的笔记（本地数据库中的一行）。最多 9 张图片：img_list 是本地路径，img_list_y 是网上的地址，
 * 两个列表的同一下标是同一张图片
 */
public class Note_info {
	private int id;
	private int lessonid;// 所属那节课（Single_class）的 id
	/**
	 * The count of real pictures. The lists always have nine entries, and the slots past img_no
	 * hold whatever the row had in its unused columns.
	 */
	private int img_no;// 图片张数
	private String notetext;
	public ArrayList<String> img_list;
	public ArrayList<String> img_list_y;
	private String insert_time;// "yyyy-MM-dd HH:mm:ss"
	private String others;// 服务器上的 noteId
	private String extra1;
	private String extra2;
	private int extra_int;
	private int childid;
	private Single_class sc;// getsingleclass 最近找到的那节课

	public Note_info(int id, int lessonid, int img_no, String notetext,
			String img1, String img2, String img3, String img4, String img5,
			String img6, String img7, String img8, String img9, String img1_y,
			String img2_y, String img3_y, String img4_y, String img5_y,
			String img6_y, String img7_y, String img8_y, String img9_y,
			String insert_time, String others, String extra1, String extra2,
			int extra_int, int childid) {
		this.id = id;
		this.lessonid = lessonid;
		this.img_no = img_no;
		this.notetext = notetext;
		// Copied into an ArrayList because Arrays.asList is fixed-size; the copy allows add and
		// remove, and it can hold null entries.
		img_list = new ArrayList<String>(Arrays.asList(img1, img2, img3,
				img4, img5, img6, img7, img8, img9));
		img_list_y = new ArrayList<String>(Arrays.asList(img1_y, img2_y,
				img3_y, img4_y, img5_y, img6_y, img7_y, img8_y, img9_y));
		this.insert_time = insert_time;
		this.others = others;
		this.extra1 = extra1;
		this.extra2 = extra2;
		this.extra_int = extra_int;
		this.childid = childid;
	}

	/**
	 * 从数据库读出笔记所属的那节课；找不到时返回 null
	 */
	public Single_class getsingleclass(Context context, int lessonId) {
		// Each call queries the database again and overwrites sc, even with null. lessonId is used
		// as given, so callers normally pass getLessonid().
		sc = new DB_Operation().get_single_class(context, lessonId);
		return sc;
	}

	/**
	 * Null until getsingleclass has run.
	 */
	public Single_class getSc() {
		return sc;
	}

	public int getId() {
		return id;
	}

	public int getLessonid() {
		return lessonid;
	}

	public int getImg_no() {
		return img_no;
	}

	public String getNotetext() {
		return notetext;
	}

	public String getInsert_time() {
		return insert_time;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public ArrayList<String> getImg_list() {
		return img_list;
	}

	public void setImg_list(ArrayList<String> img_list) {
		this.img_list = img_list;
	}

	public ArrayList<String> getImg_list_y() {
		return img_list_y;
	}

	public void setImg_list_y(ArrayList<String> img_list_y) {
		this.img_list_y = img_list_y;
	}

	public String getExtra1() {
		return extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public int getExtra_int() {
		return extra_int;
	}

	public int getChildid() {
		return childid;
	}
}
