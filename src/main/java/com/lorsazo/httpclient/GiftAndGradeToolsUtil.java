/*
 * Turns the server's JSON replies about gifts and a child's task and course progress into Java
 * booleans, lists and maps. Each public method makes one call on Http_post_json_GiftAndGrade,
 * reads the reply's "result" field as text and parses that text again as a JSON object or array.
 * In every method except addGift, a null reply, a missing "result", or a result of "[]", "" or
 * "null" gives false or null instead of being parsed. The three progress queries send the same
 * queryGiftAndGrad request and read a JSON array whose slot 0 holds taskInfo and slot 1 holds
 * courseInfo. handleStr2Arr splits the colon-joined strings those queries build back into parts.
 */
package com.lorsazo.httpclient;

import com.lorsazo.my.myclass.GiftListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftAndGradeToolsUtil {

	/**
	 * 1. 添加礼品
	 * @param cid
	 * @param gifName
	 * @param giftUrl
	 * @param gifPrice
	 * @return
	 * @throws Exception
	 */
	public static String addGift(int cid,String gifName,String giftUrl,int gifPrice) throws Exception{
		// The reply is parsed directly here: it must hold a "result" whose text is a JSON object
		// with an int errorCode and a string errorMessage, or a lookup or the JSONObject
		// constructor throws, and a null reply throws NullPointerException.
		JSONObject jsonObject = Http_post_json_GiftAndGrade.addGift(cid, gifName, giftUrl, gifPrice);
		String resultString = jsonObject.getString("result");
		JSONObject errorCodeJsonObject = new JSONObject(resultString);
		// This only requires errorCode to exist as an int; the message is returned whatever its
		// value is.
		errorCodeJsonObject.getInt("errorCode");
		String errorMessage = errorCodeJsonObject.getString("errorMessage");
		return errorMessage;
	}
	
	/**
	 * 2. 删除礼品
	 * @param gsd
	 * @return
	 * @throws Exception
	 */
	public static boolean deleteGift(int gsd) throws Exception{
		boolean success = true;
		JSONObject resultJsonObject = Http_post_json_GiftAndGrade.deleteGift(gsd);
		// success ends true only when result parses to an object whose errorCode is 1; for example
		// {"errorCode":0,"errorMessage":"x"} gives false, and a result of "[]" gives false without
		// parsing.
		if (resultJsonObject != null && resultJsonObject.has("result") ) {
			String resultString = resultJsonObject.getString("result");
			if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
					success = false;
			} else {
				JSONObject resultCode = new JSONObject(resultString);
				int errorId = resultCode.getInt("errorCode");
				// The message is discarded, but the lookup still throws JSONException when
				// errorMessage is absent.
				resultCode.getString("errorMessage");
				if (errorId == 1) {
					success = true;
				}else {
					success = false;
				}
			}
		} else {
			success = false;
		}
		return success;
	}
	
	/**
	 * 更新礼品
	 * @param Gsid
	 * @param gifName
	 * @param giftUrl
	 * @param gifPrice
	 * @return
	 * @throws Exception
	 */
	public static boolean updateGift(int Gsid,String gifName,String giftUrl,int gifPrice) throws Exception{
		boolean success = true;
		// Same decision as deleteGift: true only for errorCode 1, false for a null reply, a
		// missing result or a result of "[]", "" or "null".
		JSONObject resultJsonObject = Http_post_json_GiftAndGrade.updateGift(Gsid, gifName, giftUrl, gifPrice);
		if (resultJsonObject != null && resultJsonObject.has("result") ) {
			String resultString = resultJsonObject.getString("result");
			if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
					success = false;
			} else {
				JSONObject resultCode = new JSONObject(resultString);
				int errorId = resultCode.getInt("errorCode");
				resultCode.getString("errorMessage");
				if (errorId == 1) {
					success = true;
				}else {
					success = false;
				}
			}
		} else {
			success = false;
		}
		return success;
	}
	
	/**
	 * 3. 查询礼品
	 * @param cid
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<GiftListItem> queryGift(int cid) throws Exception{
		JSONObject jsonObject = Http_post_json_GiftAndGrade.queryGift(cid);
		ArrayList<GiftListItem> ArrayGiftList = new ArrayList<GiftListItem>();
		if (jsonObject != null && jsonObject.has("result")) {
			String resultString = jsonObject.getString("result");
			if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
				// The empty markers give null, not an empty list, so callers must test for null
				// before iterating.
				ArrayGiftList = null;
			} else {
				JSONArray jsonArray = new JSONArray(resultString);
				int arrayLength = jsonArray.length();
				for (int i = 0; i < arrayLength; ++i) {
					JSONObject specialityJsonObject = jsonArray.getJSONObject(i);
					GiftListItem giftListItem = new GiftListItem();
					// Entries with gpid get type 0 and entries with gsid get type 1, and gpid wins
					// when both keys exist; an entry with neither key still adds the
					// default-constructed item.
					if (specialityJsonObject.has("gpid")) {
						giftListItem = new GiftListItem(0, specialityJsonObject.getInt("gpid"), 
								specialityJsonObject.getString("giftName"), 
								specialityJsonObject.getInt("giftPrice"), specialityJsonObject.getString("giftUrl"), 
								specialityJsonObject.getInt("isExchanged"));
					}else if (specialityJsonObject.has("gsid")) {
						giftListItem = new GiftListItem(1, specialityJsonObject.getInt("gsid"),
								specialityJsonObject.getString("giftName"), 
								specialityJsonObject.getInt("giftPrice"), specialityJsonObject.getString("giftUrl"), 
								specialityJsonObject.getInt("isExchanged"));
					}
					ArrayGiftList.add(giftListItem);
				}
			}
		} else {
			ArrayGiftList = null;
		}
		return ArrayGiftList;
	}
	
	
	
	/**
	 * 4. 各种总量
	 * @param cid
	 * @return
	 * @throws Exception
	 */
	public static HashMap<String, Integer> queryNumOfGifAndCou(int cid) throws Exception{
		// Keys appear only for the sections present: taskInfo adds the two task totals and
		// courseInfo adds the specialty count and three course totals, so the map can come back
		// empty.
		JSONObject jsonObject = Http_post_json_GiftAndGrade.queryGiftAndGrad(cid);
		HashMap<String, Integer> numOfGifAndCou = new  HashMap<String, Integer>();
		if (jsonObject != null && jsonObject.has("result")) {
			String resultString = jsonObject.getString("result");
			if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
				numOfGifAndCou = null;
			} else {
				// Slot 1 is read even when slot 0 has no taskInfo, so the array needs at least two
				// objects or getJSONObject throws.
				JSONArray jsonArray = new JSONArray(resultString);
				//1. 得到特长完成度的相关信息
				JSONObject tasInfJsonObject = jsonArray.getJSONObject(0);
				if (tasInfJsonObject.has("taskInfo")) {
					JSONObject tasStr = new JSONObject(tasInfJsonObject.getString("taskInfo"));
					@SuppressWarnings("unchecked")
					Iterator<String> tasIterator = tasStr.keys();
					int TotalCourseCount = 0;
					int FinishedCourCount = 0;
					//累计任务总量与完成量
					while (tasIterator.hasNext()) {
						String keyString = tasIterator.next();
						// Each task entry is an array whose item 0 holds the total and item 1 the
						// finished count as numeric strings;
						// {"a":[{"value":"3"},{"value":"1"}],"b":[{"value":"2"},{"value":"2"}]}
						// gives total 5 and finished 3.
						JSONArray taskArray = new JSONArray(tasStr.get(keyString).toString());
						JSONObject tasTotalTim = new JSONObject(taskArray.get(0).toString());
						JSONObject tasFinishedTim = new JSONObject(taskArray.get(1).toString());
						TotalCourseCount  += Integer.valueOf(tasTotalTim.getString("value")).intValue();
						FinishedCourCount += Integer.valueOf(tasFinishedTim.getString("value")).intValue();
					}	
					numOfGifAndCou.put("NUB_OF_TOTAL_TASK", TotalCourseCount);
					numOfGifAndCou.put("NUB_OF_TOTAL_FIN_TASK", FinishedCourCount);
				}
				//2. 课程详细信息
				JSONObject couInfJsonObject = jsonArray.getJSONObject(1);
				if (couInfJsonObject.has("courseInfo")) {
					// The specialty count stored next is the number of keys in courseInfo, whether
					// or not they hold any courses.
					JSONObject couInf = new JSONObject(couInfJsonObject.getString("courseInfo"));
					//特长总个数
					numOfGifAndCou.put("NUB_OF_TOTAL_SPECPECITY", Integer.valueOf(couInf.length()).intValue());
					int temCouCos = 0;
					int temCouNum = 0;
					int temCouFinNum = 0;
					@SuppressWarnings("unchecked")
					Iterator<String> iterator = couInf.keys();
					while (iterator.hasNext()) {
						String str = iterator.next(); 
						JSONArray jArray = new JSONArray(couInf.get(str).toString());
						int couNum = jArray.length();
						if (couNum >= 1) {
							// Every course under every specialty adds value to the price total,
							// finished to the finished total and totalTimes to the course total;
							// courses with totalTimes 10 and 8 give NUM_OF_TOTAL_COURSE 18. A
							// non-numeric string throws NumberFormatException.
							for (int i = 0; i < couNum; i++) {
								 JSONObject jObject = new JSONObject(jArray.get(i).toString());
								 temCouCos += Integer.valueOf(jObject.getString("value")).intValue();
								 temCouFinNum += Integer.valueOf(jObject.getString("finished")).intValue();
								 temCouNum += Integer.valueOf(jObject.getString("totalTimes")).intValue();
							}
						}
					}
					numOfGifAndCou.put("NUM_OF_TOTAL_COURSE", temCouNum);
					numOfGifAndCou.put("NUM_OF_FINISH_COURSE", temCouFinNum);
					numOfGifAndCou.put("TOTAL_PRICE_OF_COURSE", temCouCos);
				}
			}
		} else {
			numOfGifAndCou = null;
		}
		return numOfGifAndCou;
	}
	
	
	/**
	 * 5. 兑换礼品
	 */
	public static boolean convertGift(int cid, int giftId, int giftType, String telephone) throws Exception{
		// Same decision as deleteGift: true only when the nested errorCode is 1.
		boolean success = true;
		JSONObject resultJsonObject = Http_post_json_GiftAndGrade.convertGift(cid, giftId, giftType, telephone);
		if (resultJsonObject != null && resultJsonObject.has("result") ) {
			String resultString = resultJsonObject.getString("result");
			if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
					success = false;
			} else {
				JSONObject resultCode = new JSONObject(resultString);
				int errorId = resultCode.getInt("errorCode");
				resultCode.getString("errorMessage");
				if (errorId == 1) {
					success = true;
				}else {
					success = false;
				}
			}
		}else {
			success = false;
		}
		return success;
	}
	
	
	/**
	 *  8. 查询完成状态
	 */
	public static Map<String, Map<Integer, ArrayList<String>>> queryStateOfGifAndCou(int cid) throws Exception{
		// Builds, for each courseInfo key, a map where 0 holds one "finished:total" task string
		// and 1 holds one "label:finished:total" string per course.
		JSONObject jsonObject = Http_post_json_GiftAndGrade.queryGiftAndGrad(cid);
		Map<String, Map<Integer, ArrayList<String>>> stateOfGifAndCou = new  HashMap<String, Map<Integer, ArrayList<String>>>();
		if (jsonObject != null && jsonObject.has("result")) {
			String resultString = jsonObject.getString("result");
			if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
				stateOfGifAndCou = null;
			}else {
				JSONArray jsonArray = new JSONArray(resultString);
				JSONObject tasInfJsonObject = jsonArray.getJSONObject(0);
				JSONObject couInfJsonObject = jsonArray.getJSONObject(1);
				// When either section is missing the method returns an empty map, not null.
				if (tasInfJsonObject.has("taskInfo") && couInfJsonObject.has("courseInfo")) {
					JSONObject tasStr = new JSONObject(tasInfJsonObject.getString("taskInfo"));
					JSONObject couInf = new JSONObject(couInfJsonObject.getString("courseInfo"));
					@SuppressWarnings("unchecked")
					Iterator<String> iterator = couInf.keys();
					while (iterator.hasNext()) {
						Map<Integer, ArrayList<String>> TempMap = new HashMap<Integer, ArrayList<String>>();
						// 任务数据按课程数据的特长编号取（两边键的顺序、个数可以不同，没有任务数据的记为 0）
						String keyString = iterator.next();
						JSONArray taskArray = new JSONArray(tasStr.optString(keyString, "[{\"value\":\"0\"},{\"value\":\"0\"}]"));
						JSONObject tasTotalTim = new JSONObject(taskArray.get(0).toString());
						JSONObject tasFinishedTim = new JSONObject(taskArray.get(1).toString());
						//特长数据
						int TotalCourseCount  = Integer.valueOf(tasTotalTim.getString("value")).intValue();
						int FinishedCourCount = Integer.valueOf(tasFinishedTim.getString("value")).intValue();
						ArrayList<String> stringsTask = new ArrayList<String>();
						// Finished comes first: a total of 10 with 4 finished gives "4:10".
						String stringTask = FinishedCourCount+":"+TotalCourseCount;
						stringsTask.add(stringTask);
						TempMap.put(0, stringsTask);
						String str = keyString;
						JSONArray jArray = new JSONArray(couInf.get(str).toString());
						int couNum = jArray.length();
						if (couNum >= 1) {
							ArrayList<String> strings = new ArrayList<String>();
							for (int i = 0; i < couNum; i++) {
								 JSONObject jObject = new JSONObject(jArray.get(i).toString());
								 String couName = jObject.getString("label");					//课程名称  特长对应的课程数据
								 int finTime = jObject.getInt("finished");						//完成课程个数
								 int toatalTime = jObject.getInt("totalTimes");					//总的课程个数
								 // Label Piano with finished 3 and totalTimes 12 gives
								 // "Piano:3:12", which handleStr2Arr splits back into three parts.
								 String courseString = couName+":"+finTime+":"+toatalTime;
								 strings.add(courseString);
							}
							TempMap.put(1, strings);
						}else {
							// Callers must expect a null list under key 1 when a specialty's
							// course array is empty.
							TempMap.put(1, null);
						}
						stateOfGifAndCou.put(keyString, TempMap);
					}
				}
			}
		}else {
			stateOfGifAndCou = null;
		}
		return stateOfGifAndCou;
	}
	
	
	
	/**
	 * 7.	查询费用的达成
	 * @param cid
	 */
	public static Map<String, Integer> queryCostOfGifAndCou(int cid) throws Exception{
		// Maps "specialty:label:totalTimes" to that course's value; unlike the other progress
		// queries, only courseInfo in slot 1 is read.
		JSONObject jsonObject = Http_post_json_GiftAndGrade.queryGiftAndGrad(cid);
		Map<String, Integer> costOfGifAndCou = new  HashMap<String, Integer>();
		if (jsonObject != null && jsonObject.has("result")) {
			String resultString = jsonObject.getString("result");
			if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
				costOfGifAndCou = null;
			} else {
				JSONArray jsonArray = new JSONArray(resultString);
				JSONObject couInfJsonObject = jsonArray.getJSONObject(1);
				if (couInfJsonObject.has("courseInfo")) {
					JSONObject couInf = new JSONObject(couInfJsonObject.getString("courseInfo"));
					@SuppressWarnings("unchecked")
					Iterator<String> iterator = couInf.keys();
					while (iterator.hasNext()) {
						String keyString = iterator.next();
						JSONArray course = new JSONArray(couInf.get(keyString).toString());
						int courseLen = course.length();
						for (int m = 0; m < courseLen; m++) {
							JSONObject jObject = new JSONObject(course.get(m).toString());
							// Two courses that produce the same key keep only the later value,
							// because put overwrites.
							String temString = keyString+":"+jObject.getString("label")+":"+
									jObject.getString("totalTimes");
							int value = Integer.valueOf(jObject.getString("value"));
							costOfGifAndCou.put(temString, value);
						}
					}
				}
			}
		} else {
			costOfGifAndCou = null;
		}
		return costOfGifAndCou;
	}
	
	
	/**
	 * StringTokenizer drops empty tokens, so "Piano:3:12" gives [Piano, 3, 12], "a::b" gives [a,
	 * b] and an empty string gives an empty list.
	 */
	public static List<String> handleStr2Arr(String content){
		List<String> array = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(content, ":");
		while (tokenizer.hasMoreTokens()) {
			String str = tokenizer.nextToken();
			array.add(str);
		}
		return array;
	}
}
