package com.lorsazo.util;

/**
 * 用于判断是否存在时间冲突
 */
public class CheckClassTimeUtil {
	private String[] Class_each_week ;
	private String[] Class_startminute ;
	private String[] Class_finishminute ;
	/**
	 * 构造器，把开始和结束时间换成从零点起的分钟数
	 * @param class_each_week
	 * @param class_starttime
	 * @param class_finnishtime
	 */
	public CheckClassTimeUtil(String[] class_each_week, String[] class_starttime,
			String[] class_finnishtime) {
		super();
		Class_each_week = class_each_week;
		// The three arrays are parallel, one index per class. Each time is kept as its minutes
		// since midnight, so "08:30" becomes "510" (a time with no ":" is a whole hour).
		Class_startminute = new String[class_starttime.length];
		for (int i = 0; i < class_starttime.length; i++) {
			String a[] = class_starttime[i].split(":");
			Class_startminute[i] = Integer.parseInt(a[0]) * 60 + (a.length > 1 ? Integer.parseInt(a[1]) : 0) + "";
		}
		Class_finishminute = new String[class_finnishtime.length];
		for (int i = 0; i < class_starttime.length; i++) {
			String a[] = class_finnishtime[i].split(":");
			Class_finishminute[i] = Integer.parseInt(a[0]) * 60 + (a.length > 1 ? Integer.parseInt(a[1]) : 0) + "";
		}
	}
	/**
	 * 判断是否存在时间冲突
	 * @return
	 */
	public boolean checkConflict(){
		// Each unordered pair is tested once, since j starts at i+1. The method returns on the
		// first clash, and an empty or single-entry list gives false.
		for (int i = 0; i < Class_each_week.length; i++) {
			for (int j = i+1; j < Class_each_week.length; j++) {
				if ((Class_each_week[i].equals(Class_each_week[j]))//判断星期几是否相同
						&&checkTime(Class_startminute[i], Class_finishminute[i],
									Class_startminute[j], Class_finishminute[j])//判断时间是否重叠
						) 
					return true;//冲突
			}
		}
		return false;		
	}	
	/**
	 * 判断上课时间是否冲突（按分钟比较）
	 * @param startTime_1
	 * @param finishTime_1
	 * @param startTime_2
	 * @param finishTime_2
	 * @return
	 */
	private boolean checkTime(String startTime_1, String finishTime_1,
			String startTime_2, String finishTime_2) {
		int start_1_int=Integer.parseInt(startTime_1);
		int finish_1_int=Integer.parseInt(finishTime_1);
		int start_2_int=Integer.parseInt(startTime_2);
		int finish_2_int=Integer.parseInt(finishTime_2);
		// Minutes since midnight, with strict comparisons. 8:30–9:30 and 9:00–10:00 clash (570>540
		// and 510<600). 8:00–9:00 and 9:00–10:00 do not clash.
		if (finish_1_int>start_2_int && start_1_int<finish_2_int) 
			return true;//有冲突发生
		return false;//不冲突
	}
}
