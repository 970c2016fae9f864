/*
 * Wraps the task and speciality HTTP calls, turning their JSON replies into booleans, strings,
 * counts and TaskListItem lists, and formats weekday strings for display. Every server reply is
 * read the same way: a top-level "result" field holds a JSON string that is parsed a second time.
 * Replies with no "result", or a result of "[]", "" or "null", count as failure or as no data. The
 * three query methods walk the same speciality array, each holding its own "taskList", and differ
 * only in how they select and group tasks. No state is shared between calls.
 */
package com.lorsazo.httpclient;

import com.lorsazo.my.myclass.TaskListItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers only; each method makes its own network call and keeps no state.
 */
public class TaskToolsUtil {
	/**
	 * 
	 * @param taskListItem 任务
	 * @return 服务器返回的 errorMessage
	 * @throws Exception
	 */
	public static String addTask(TaskListItem taskListItem)throws Exception{
		 //添加任务标识
		 int errorCode = 0; //返回标识
		 String errorMessage_result=null;
		 //添加返回结果集合
		 JSONObject result = Http_post_json_Task.addTask(taskListItem);
		 // The reply carries the real payload as a JSON string under "result", so it is parsed
		 // again; a missing key or a non-JSON string throws JSONException to the caller.
		 String string_result = result.getString("result");
		 JSONObject js_result_return = new JSONObject(string_result);
		 errorCode = js_result_return.getInt("errorCode");
		 // Only the server's message is returned, so a caller cannot tell success from failure by
		 // the return type alone.
		 errorMessage_result = js_result_return.getString("errorMessage");
		 return errorMessage_result;
	}
	
	/**
	 * 
	 * @param id tid
	 * @return
	 * @throws Exception
	 */
	public static boolean deleteTask(int id)throws Exception{
		boolean isSucess = true;
		JSONObject result = Http_post_json_Task.deleteTask(id);
		// A null reply or one without "result" is treated as a failed delete rather than thrown.
		if(result==null||!result.has("result")){
			isSucess = false;
		}else{
			String string_result = result.getString("result");
			// The server can send an empty array, an empty string or the literal text "null" for
			// no data; all three mean failure here.
			if(string_result.equals("[]")||string_result.equals("")||string_result.equals("null")){
				isSucess = false;
			}else{
				JSONObject js_result_return = new JSONObject(string_result);
				int errorCode= js_result_return.getInt("errorCode");
				String errorMessage = js_result_return.getString("errorMessage");
				// Only errorCode 1 counts as success; any other code, including 0, returns false.
				if(errorCode!=1){
					isSucess = false;
				}
			}
		}
		 return isSucess;
	}
	
	/**
	 * Uses the same reply check as deleteTask: true only when the nested result has errorCode 1.
	 */
	public static boolean finishTask(int tid,int finishtype) throws Exception{
		boolean isSucess = true;
		JSONObject result = Http_post_json_Task.finishTask(tid,finishtype);
		if(result==null||!result.has("result")){
			isSucess = false;
		}else{
			String string_result = result.getString("result");
			if(string_result.equals("[]")||string_result.equals("")||string_result.equals("null")){
				isSucess = false;
			}else{
				JSONObject js_result_return = new JSONObject(string_result);
				int errorCode= js_result_return.getInt("errorCode");
				String errorMessage = js_result_return.getString("errorMessage");
				if(errorCode!=1){
					isSucess = false;
				}
			}
		}
		 return isSucess;
	}
	
	/**
	 * Sends all editable fields at once; the result is judged exactly as in deleteTask.
	 */
	public static boolean updateTask(int id, String taskName, int repeatType, String repeatDay, int award, int spid)throws Exception{
		boolean isSucess = true;
		JSONObject result = Http_post_json_Task.updateTask(id,taskName,repeatType,repeatDay,award,spid);
		if(result==null||!result.has("result")){
			isSucess = false;
		}else{
			String string_result = result.getString("result");
			if(string_result.equals("[]")||string_result.equals("")||string_result.equals("null")){
				isSucess = false;
			}else{
				JSONObject js_result_return = new JSONObject(string_result);
				int errorCode= js_result_return.getInt("errorCode");
				String errorMessage = js_result_return.getString("errorMessage");
				if(errorCode!=1){
					isSucess = false;
				}
			}
		}
		 return isSucess;
	}
	
	/**
	 * Builds a map from weekday 1 to 7 to the tasks that repeat on that day, taken from every
	 * speciality. It returns null when the reply is missing or empty; otherwise all seven keys are
	 * present, with empty lists for days without tasks.
	 */
	public static Map<Integer, ArrayList<TaskListItem>> queryEveryDayTask(int childId)throws Exception{
		Map<Integer, ArrayList<TaskListItem>> map = new HashMap<Integer, ArrayList<TaskListItem>>();	
		// The second argument is fixed at 1 here, unlike queryTask, which passes the caller's day.
		JSONObject result_all = Http_post_json_Speciality.querSpeciality(childId,1);
		if(result_all!=null&&result_all.has("result")){
			String String_result = result_all.getString("result");
			if(String_result.equals("[]")||String_result.equals("")||String_result.equals("null")){
		    	map = null;
			}else{
				JSONArray js_result_array = new JSONArray(String_result);
				int Array_Length = js_result_array.length();
				ArrayList<TaskListItem> list_all1 = new ArrayList<TaskListItem>();
				ArrayList<TaskListItem> list_all2 = new ArrayList<TaskListItem>();
				ArrayList<TaskListItem> list_all3 = new ArrayList<TaskListItem>();
				ArrayList<TaskListItem> list_all4 = new ArrayList<TaskListItem>();
				ArrayList<TaskListItem> list_all5 = new ArrayList<TaskListItem>();
				ArrayList<TaskListItem> list_all6 = new ArrayList<TaskListItem>();
				ArrayList<TaskListItem> list_all7 = new ArrayList<TaskListItem>();
				for(int i = 0;i<Array_Length;i++){
					JSONObject js_result_Speciality= js_result_array.getJSONObject(i);
					if(js_result_Speciality.has("taskList")){
						String taskListResultString = js_result_Speciality.getString("taskList");
						// Specialities with an empty task list are skipped; those with no
						// "taskList" key at all are skipped by the check above.
						if(taskListResultString.equals("[]")||taskListResultString.equals("")||taskListResultString.equals("null")){
							continue;
						}else{
							JSONArray js_result_taskList = new JSONArray(taskListResultString);
							int taskArray_Length = js_result_taskList.length();
							for(int j=0;j<taskArray_Length;j++){
								JSONObject js_result_task= new JSONObject(js_result_taskList.get(j).toString());
								String string_result_repeatDay = js_result_task.getString("repeatDay");
								int string_reapeatDay_length = string_result_repeatDay.length();
								// An empty repeatDay adds the task to no day and only logs the
								// speciality name.
								if(string_reapeatDay_length>=1){
									for(int k=0;k<string_reapeatDay_length;k++){
										// Each character of repeatDay is one weekday digit, and
										// finishState is read at the same index k, so the two
										// strings are position-aligned. For repeatDay "135" and
										// finishState "010", the task goes into list 1 with finish
										// 0, list 3 with finish 1 and list 5 with finish 0. A
										// digit outside 1 to 7 matches no case and is ignored, and
										// a non-digit throws NumberFormatException.
										int intValue = Integer.valueOf(string_result_repeatDay.charAt(k)+"");
										switch (intValue) {
										case 1:
											TaskListItem listItem = new TaskListItem(js_result_task.getInt("id"),js_result_Speciality.getInt("id"),js_result_task.getString("taskName"),js_result_task.getString("content"),js_result_task.getInt("repeatType"),js_result_task.getString("repeatDay"),null,Integer.valueOf(js_result_task.getString("finishState").charAt(k)+""),js_result_task.getInt("award"),js_result_task.getString("category"),js_result_Speciality.getString("logo"));
											list_all1.add(listItem);
											break;
										case 2:
											int length = js_result_task.getString("finish").length();
											TaskListItem listItem2 = new TaskListItem(js_result_task.getInt("id"),js_result_Speciality.getInt("id"),js_result_task.getString("taskName"),js_result_task.getString("content"),js_result_task.getInt("repeatType"),js_result_task.getString("repeatDay"),null,Integer.valueOf(js_result_task.getString("finishState").charAt(k)+""),js_result_task.getInt("award"),js_result_task.getString("category"),js_result_Speciality.getString("logo"));
											list_all2.add(listItem2);
											break;
										case 3:
											TaskListItem listItem3 = new TaskListItem(js_result_task.getInt("id"),js_result_Speciality.getInt("id"),js_result_task.getString("taskName"),js_result_task.getString("content"),js_result_task.getInt("repeatType"),js_result_task.getString("repeatDay"),null,Integer.valueOf(js_result_task.getString("finishState").charAt(k)+""),js_result_task.getInt("award"),js_result_task.getString("category"),js_result_Speciality.getString("logo"));
											list_all3.add(listItem3);
											break;
										case 4:
											TaskListItem listItem4 = new TaskListItem(js_result_task.getInt("id"),js_result_Speciality.getInt("id"),js_result_task.getString("taskName"),js_result_task.getString("content"),js_result_task.getInt("repeatType"),js_result_task.getString("repeatDay"),null,Integer.valueOf(js_result_task.getString("finishState").charAt(k)+""),js_result_task.getInt("award"),js_result_task.getString("category"),js_result_Speciality.getString("logo"));
											list_all4.add(listItem4);
											break;
										case 5:
											TaskListItem listItem5 = new TaskListItem(js_result_task.getInt("id"),js_result_Speciality.getInt("id"),js_result_task.getString("taskName"),js_result_task.getString("content"),js_result_task.getInt("repeatType"),js_result_task.getString("repeatDay"),null,Integer.valueOf(js_result_task.getString("finishState").charAt(k)+""),js_result_task.getInt("award"),js_result_task.getString("category"),js_result_Speciality.getString("logo"));
											list_all5.add(listItem5);
											break;
										case 6:
											TaskListItem listItem6 = new TaskListItem(js_result_task.getInt("id"),js_result_Speciality.getInt("id"),js_result_task.getString("taskName"),js_result_task.getString("content"),js_result_task.getInt("repeatType"),js_result_task.getString("repeatDay"),null,Integer.valueOf(js_result_task.getString("finishState").charAt(k)+""),js_result_task.getInt("award"),js_result_task.getString("category"),js_result_Speciality.getString("logo"));
											list_all6.add(listItem6);
											break;
										case 7:
											TaskListItem listItem7 = new TaskListItem(js_result_task.getInt("id"),js_result_Speciality.getInt("id"),js_result_task.getString("taskName"),js_result_task.getString("content"),js_result_task.getInt("repeatType"),js_result_task.getString("repeatDay"),null,Integer.valueOf(js_result_task.getString("finishState").charAt(k)+""),js_result_task.getInt("award"),js_result_task.getString("category"),js_result_Speciality.getString("logo"));
											list_all7.add(listItem7);
											break;
										}
									}
								}else{
									System.out.println(js_result_Speciality.getString("name") + " 特长任务为空");
								}		
							}
						}		
					}
					
				}
				// The keys are filled only after every speciality has been read, so a JSON error
				// part-way through throws before anything is returned.
				map.put(1, list_all1);
				map.put(2, list_all2);
				map.put(3, list_all3);
				map.put(4, list_all4);
				map.put(5, list_all5);
				map.put(6, list_all6);
				map.put(7, list_all7);
			    
			}
		}else{
			map = null;
		}
		return map;
	}
	
	
	/**
	 * Returns the tasks of the one speciality whose id equals spid. The list is empty when no
	 * speciality matches, and null when the reply is missing or empty.
	 */
	public static  ArrayList<TaskListItem> queryTaskBySpid(int childId, int spid) throws Exception {
		JSONObject result_all = Http_post_json_Speciality.querSpeciality(childId,1);
		ArrayList<TaskListItem> ArrayTaskList = new ArrayList<TaskListItem>();	    
		if(result_all!=null&&result_all.has("result")){
			String String_result = result_all.getString("result");
			if(String_result.equals("[]")||String_result.equals("")||String_result.equals("null")){
		    	ArrayTaskList = null;
			}else{
				JSONArray js_result_array = new JSONArray(String_result);
				int Array_Length = js_result_array.length();
				for(int i = 0;i<Array_Length;i++){
					JSONObject js_result_Speciality= js_result_array.getJSONObject(i);
					if(js_result_Speciality.has("taskList")){
						String taskListResultString = js_result_Speciality.getString("taskList");
						if(taskListResultString.equals("[]")||taskListResultString.equals("")||taskListResultString.equals("null")){
							continue;
						}else{
							JSONArray js_result_taskList = new JSONArray(taskListResultString);
							int taskArray_Length = js_result_taskList.length();
							// The id is compared per speciality, so tasks of other specialities
							// are parsed as arrays but never turned into items.
							if(js_result_Speciality.getInt("id")==spid){
								for(int j=0;j<taskArray_Length;j++){
										JSONObject js_result_task= new JSONObject(js_result_taskList.get(j).toString());
											// Unlike queryEveryDayTask, the finish value comes
											// from the integer field "finish" rather than from
											// finishState.
											TaskListItem listItem = new TaskListItem(js_result_task.getInt("id"),js_result_Speciality.getInt("id"),js_result_task.getString("taskName"),js_result_task.getString("content"),js_result_task.getInt("repeatType"),js_result_task.getString("repeatDay"),null,js_result_task.getInt("finish"),js_result_task.getInt("award"),js_result_task.getString("category"),js_result_Speciality.getString("logo"));
											ArrayTaskList.add(listItem);								
								}
							}						
						}		
					}		
				}  
			}
		}else{
			ArrayTaskList = null;
		}
		return ArrayTaskList;
	}  
	
	/**
	 * Lists every task of every speciality for the given day value, passed straight to the server,
	 * with no grouping.
	 */
	public static  ArrayList<TaskListItem> queryTask(int childId,
			final int calendarDay_Week) throws Exception {
		JSONObject result_all = Http_post_json_Speciality.querSpeciality(childId,calendarDay_Week);
		ArrayList<TaskListItem> ArrayTaskList = new ArrayList<TaskListItem>();	    
		if(result_all!=null&&result_all.has("result")){
			String String_result = result_all.getString("result");
			if(String_result.equals("[]")||String_result.equals("")||String_result.equals("null")){
		    	ArrayTaskList = null;
			}else{
				JSONArray js_result_array = new JSONArray(String_result);
				int Array_Length = js_result_array.length();
				for(int i = 0;i<Array_Length;i++){
					JSONObject js_result_Speciality= js_result_array.getJSONObject(i);
					if(js_result_Speciality.has("taskList")){
						String taskListResultString = js_result_Speciality.getString("taskList");
						if(taskListResultString.equals("[]")||taskListResultString.equals("")||taskListResultString.equals("null")){
							continue;
						}else{
							JSONArray js_result_taskList = new JSONArray(taskListResultString);
							int taskArray_Length = js_result_taskList.length();
							for(int j=0;j<taskArray_Length;j++){
									JSONObject js_result_task= new JSONObject(js_result_taskList.get(j).toString());
										// This constructor takes no task id and no logo, so these
										// items lack both fields set by the other query methods.
										TaskListItem listItem = new TaskListItem(js_result_Speciality.getInt("id"),js_result_task.getString("taskName"),js_result_task.getString("content"),js_result_task.getInt("repeatType"),js_result_task.getString("repeatDay"),null,js_result_task.getInt("finish"),js_result_task.getInt("award"),js_result_task.getString("category"));
										ArrayTaskList.add(listItem);								
							}
						}		
					}		
				}  
			}
		}else{
			ArrayTaskList = null;
		}
		return ArrayTaskList;
	}
	
	/**
	 * Returns 0 when the reply is missing or empty.
	 */
	public static int getAwardNum(int childId)throws Exception{
		int sum= 0;
		JSONObject js_resul_from_service = Http_post_json_getAward.getAwardNum(childId);
		if(js_resul_from_service!=null&&js_resul_from_service.has("result")){
			String string_result = js_resul_from_service.getString("result");
			if(string_result.equals("[]")||string_result.equals("")||string_result.equals("null")){
				sum=0;
			}else{
				JSONObject js_result_return = new JSONObject(string_result);
				// The award total is carried in the "errorMessage" field and must parse as an int,
				// or getInt throws.
				sum= js_result_return.getInt("errorMessage");
			}
		}
        return sum;
	}
	/**
	 * 汇编星期
	 * @param repeatDay
	 * @return
	 */
	public static String compileWeeks(String repeatDay) {
		int length = repeatDay.length();
		String week = "";
		// An empty input returns an empty string before any indexing.
		if(length==0){
			return week;
		}else{
			for(int i=0;i<length;i++){
				switch (repeatDay.charAt(i)) {
				case '1':
					week +="周一、";
					break;
				case '2':
					week +="周二、";
					break;
				case '3':
					week +="周三、";
					break;
				case '4':
					week +="周四、";
					break;
				case '5':
					week +="周五、";
					break;
				case '6':
					week +="周六、";
					break;
				case '7':
					// Sunday gets no separator, so "71" yields "周日周一、" before the trailing
					// separator is trimmed, giving "周日周一".
					week +="周日";
					break;
				}
			}
			// The loop appends "、" after every day except Sunday, so a trailing separator is
			// removed here.
			if(week.charAt(week.length()-1)=='、'){
				week = week.substring(0, week.length()-1);
			}
			// Longer results are cut to 8 characters plus "...". For example, "12345" gives
			// "周一、周二、周三...".
			if(week.length()>8){
				week = week.substring(0,8)+"...";
			}
			return week;
		}

	}
	
	/**
	 * 根据repeatDay返回周几重复信息
	 * @param str
	 * @return M月d日  周几
	 */
	public static String getOneDayRepeatStr(String str) {
		String burst="";
		// The whole string must be one number; a non-numeric string throws NumberFormatException.
		int weekNum = Integer.parseInt(str);  //获取星期数字表示
		String weekName = "周一";
		switch (weekNum) {
		case 1:
			weekName = "周一";
			break;
		case 2:
			weekName = "周二";
			break;
		case 3:
			weekName = "周三";
			break;
		case 4:
			weekName = "周四";
			break;
		case 5:
			weekName = "周五";
			break;
		case 6:
			weekName = "周六";
			break;
		case 7:
			weekName = "周日";
			break;
		}

		//先获取今天是周几，再向后查找对应的日期
		Calendar myCalendar = Calendar.getInstance();
		// Scans at most seven days starting today, so the first date on or after today with the
		// wanted weekday is found.
		for(int j=0;j<7;j++){
			int dayWeek = myCalendar.get(Calendar.DAY_OF_WEEK);
			// Calendar counts Sunday as 1 through Saturday as 7; this maps the day to Monday as 1
			// through Sunday as 7, to match repeatDay digits.
			if(dayWeek==1){
				dayWeek=7;
			}else{
				dayWeek-=1;
			}
			// For example, if today is Wednesday (3) and str is "5", two days are added before the
			// match, and Friday's date is used.
			if(dayWeek==weekNum){
				// Calendar.MONTH is zero-based, hence the +1.
				burst += (myCalendar.get(Calendar.MONTH)+1)+"月"+myCalendar.get(Calendar.DATE)+"日" + "  " + weekName;
				break;
			}	
			myCalendar.add(Calendar.DAY_OF_YEAR, 1);	
		}		
		
		// A weekNum outside 1 to 7 never matches, so an empty string is returned.
		return burst;
	}
}
