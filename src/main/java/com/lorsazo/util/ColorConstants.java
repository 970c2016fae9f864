/*
 * Holds one int color value per course subject, plus one for user-defined courses, as static
 * fields that other code reads by name.
 */
package com.lorsazo.util;

/**
 * The fields are static but not final, so an assignment anywhere in the app changes the color that
 * every later reader of that field sees.
 */
public class ColorConstants {
	
	/**
	 * 英语的颜色
	 */
	public static int english_color = -362150;
	/**
	 * 舞蹈的颜色
	 */
	public static int wudao_color = -9254058;
	/**
	 * 钢琴的颜色
	 */
	public static int gangqin_color = -211374;
	
	/**
	 * 数学的颜色
	 */
	public static int shuxue_color = -16736023;
	/**
	 * 绘画的颜色
	 */
	public static int huihua_color = -11683360;
	/**
	 * 跆拳道的颜色
	 */
	public static int taiquandao_color = -4495186;
	/**
	 * 乐高的颜色
	 */
	public static int legao_color = -1161401;
	/**
	 * 语文的颜色
	 */
	public static int yuwen_color = -5008014;
	/**
	 * 机器人的颜色
	 */
	public static int jiqiren_color = -5190536;
	/**
	 * 游泳的颜色
	 */
	public static int youyong_color = -16598835;
	
	/**
	 * 棋牌的颜色
	 */
	public static int qipai_color = -4492199;
	/**
	 * 轮滑的颜色
	 */
	public static int lunhua_color = -8026686;
	/**
	 * 体能训练的颜色
	 */
	public static int tineng_color = -12403587;
	/**
	 * 篮球的颜色
	 */
	public static int lanqiu_color = -1204174;
	/**
	 * 英语启蒙的颜色
	 */
	public static int yingyuqimeng_color = -5469970;
	/**
	 * 亲子活动的颜色
	 */
	public static int qinzihuodong_color = -570994;
	/**
	 * 智力开发的颜色
	 */
	public static int zhilikaifa_color = -13002769;
	/**
	 * 音乐启蒙的颜色
	 */
	public static int yinyueqimeng_color = -629386;
	/**
	 * 自定义的颜色
	 */
	public static int zidingyi_color = -9460225;

}
