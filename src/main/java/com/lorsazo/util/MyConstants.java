/*
 * Static fields through which screens pass modes, reload flags and in-progress objects to each
 * other instead of through intents. They last only as long as the process and start at the Java
 * defaults of 0, false and null, except where a value is given here.
 */
package com.lorsazo.util;

import android.content.Context;

import com.lorsazo.my.myclass.Child_info;
import com.lorsazo.my.myclass.RecommandSpecialityInfo;
import com.lorsazo.my.myclass.Single_class;
import com.lorsazo.my.myclass.User_info;

/**
 * 全局的设置和各界面之间共用的状态
 */
public class MyConstants {
	/**
	 * 课程服务器的 "主机:端口"（不带 http://）。默认是本机上课程服务器的默认端口
	 */
	public static String server_ip = "127.0.0.1:8090";

	/**
	 * 当前登录用户的本地 id
	 */
	public static int USER_ID;

	// 各界面是否需要重新加载
	public static boolean TaskReferch;
	/**
	 * Being static and never saved, these flags fall back to false if the process restarts.
	 */
	public static boolean WALLREFERCH;
	public static boolean GiftReferch;
	public static boolean noteChanged;
	public static boolean notebookChanged;
	public static boolean homeworkChanged;
	public static boolean finishIt;

	/**
	 * 0 头像未改，1 已保存裁剪后的头像
	 */
	public static int touxiangChanged;
	/**
	 * ChildAddActivity：1 编辑孩子，2 添加孩子
	 */
	public static int CHILD_FLAG;
	/**
	 * MyIdentificationActivity：1 完成注册，2 编辑个人资料
	 */
	public static int MYIDENTIFICATIONFLAG;
	/**
	 * RegisterChildLevelActivity：0 注册时选择年级，1 编辑时选择年级
	 */
	public static int Level_what;
	/**
	 * VerifyActivity：0 注册，1 更换手机号
	 */
	public static int VerifyActivityStart;
	/**
	 * DefineSpecialityActivity：1 自己上传新专业，其余只返回名称
	 */
	public static int Add_Speciality;
	/**
	 * 笔记、作业编辑界面：1 添加，2 编辑
	 */
	public static int START_PUBLISHEDACTIVITY_FLAG;
	/**
	 * 添加课程界面的模式：ADD_START 或 EDIT_START
	 */
	public static int START_ADDCOURSEACTIVITY;
	public static final int ADD_START = 1;
	public static final int EDIT_START = 2;

	// 成绩墙统计的键（GiftAndGradeToolsUtil 放入的键）
	public static final String NUB_OF_TOTAL_FIN_TASK = "NUB_OF_TOTAL_FIN_TASK";
	public static final String NUM_OF_FINISH_COURSE = "NUM_OF_FINISH_COURSE";
	public static final String TOTAL_PRICE_OF_COURSE = "TOTAL_PRICE_OF_COURSE";

	/**
	 * 注册过程中填写的用户和孩子
	 */
	public static User_info addUser_info = new User_info(0, "", "", 0, "", "", "");
	/**
	 * RegisterOrLoginActivity replaces both with fresh objects at each new registration, so
	 * entries from an earlier attempt do not carry over.
	 */
	public static Child_info addChild_info = new Child_info(0, "", 0, "", "", 0, 0, 0);

	/**
	 * 按孩子年级推荐的专业
	 */
	public static RecommandSpecialityInfo recoSpecInfo;

	/**
	 * 交给笔记编辑界面的那节课，以及打开它的界面
	 */
	public static Single_class noteSingle_class;
	public static Context class_note_context;
}
