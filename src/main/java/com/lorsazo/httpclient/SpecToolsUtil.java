/*
 * Wraps the speciality calls of Http_post_json_Speciality and parses their JSON into a
 * recommendation object, SpecialityInfo lists, id-to-name maps and success flags. As with the note
 * helpers, each response carries a "result" field whose value is JSON text parsed a second time,
 * and "[]", "" or "null" count as no data. Add and delete succeed only when errorCode is 1. The
 * list form of addSpeciality calls the single-item form in order and stops at the first failure.
 * toMap flattens a JSON object into string pairs for both getSpecialityId overloads.
 */
package com.lorsazo.httpclient;

import com.lorsazo.my.myclass.RecommandSpecialityInfo;
import com.lorsazo.my.myclass.SpecialityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speciality处理类列
 *
 */
public class SpecToolsUtil {

    /**
     * 获取推荐的专业
     * @param leveal
     * @return
     * @throws Exception
     */
    public static RecommandSpecialityInfo getRecommand(int leveal) throws Exception {
        // The returned object is never null: with no result or an empty one, its fields keep
        // whatever defaults RecommandSpecialityInfo gives them. Only the first element of the
        // array is read.
        JSONObject jsonObject = Http_post_json_Speciality.getGetRecommand(leveal);
        RecommandSpecialityInfo recommandInfo = new RecommandSpecialityInfo();
        // 若返回结果不为空
        if (jsonObject != null && jsonObject.has("result")) {
            String resultString = jsonObject.getString("result");

            if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {

            } else {

                JSONArray jsonArray = new JSONArray(resultString);
                if (jsonArray.length() > 0) {
                    JSONObject jb = jsonArray.getJSONObject(0);
                    recommandInfo.setRecomId(jb.getInt("recomId"));
                    recommandInfo.setLevel(jb.getInt("level"));
                    recommandInfo.setRecom1(jb.getString("recom1"));
                    recommandInfo.setRecom2(jb.getString("recom2"));
                    recommandInfo.setRecom1Logo(jb.getString("recom1Logo"));
                    recommandInfo.setRecom2Logo(jb.getString("recom2Logo"));
                    recommandInfo.setBoy(jb.getString("boy"));
                    recommandInfo.setGirl(jb.getString("girl"));
                    recommandInfo.setBoyLogo(jb.getString("boyLogo"));
                    recommandInfo.setGirlLogo(jb.getString("girlLogo"));
                    HashMap<String, String> othersMap = new HashMap<String, String>();
                    // othersLogoMap arrives as a string that holds a JSON object. Each value is
                    // stored by calling toString, so a number or a nested object is kept as its
                    // text.
                    JSONObject jsonObjectOthers = new JSONObject(jb.getString("othersLogoMap"));

                    Iterator<String> iterator = jsonObjectOthers.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObjectOthers.get(key).toString();
                        othersMap.put(key, value);
                    }
                    recommandInfo.setOthersLogoMap(othersMap);
                }

            }
        }
        return recommandInfo;
    }

    /**
     * 查询所有的专业信息
     *
     * @param uid
     * @return
     * @throws Exception
     */
    public static ArrayList<SpecialityInfo> getSpeciality(int uid,int pageno) throws Exception {
        // pageno is forwarded unchanged; a row missing id, logo, type, name or taskCount throws
        // and loses the whole page.
        JSONObject jsonObject = Http_post_json_Speciality.querSpeciality(uid,pageno);
        SpecialityInfo si;
        ArrayList<SpecialityInfo> ArraSpecList = new ArrayList<SpecialityInfo>();
        // 若返回结果不为空
        if (jsonObject != null && jsonObject.has("result")) {
            String resultString = jsonObject.getString("result");
            if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
                ArraSpecList = null;
                // 无效信息
            } else {

                JSONArray jsonArray = new JSONArray(resultString);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jb = jsonArray.getJSONObject(i);
                    si = new SpecialityInfo(jb.getInt("id"), jb.getString("logo"), jb.getString("type"), jb.getString("name"),jb.getInt("taskCount"));
                    ArraSpecList.add(si);
                }
            }
        } else {
            ArraSpecList = null;
            // 无效信息

        }
        return ArraSpecList;
    }

    /**
     * 获取所有专业
     *
     * @param uid
     * @return
     * @throws Exception
     */
    public static ArrayList<SpecialityInfo> getSpecialityId(int uid) throws Exception {
        // This querSpeciality overload takes only uid, and its result is read as one JSON object
        // keyed by id, not as an array.
        JSONObject jsonObject = Http_post_json_Speciality.querSpeciality(uid);
        SpecialityInfo si;
        ArrayList<SpecialityInfo> ArraSpecList = new ArrayList<SpecialityInfo>();
        // 若返回结果不为空
        if (jsonObject != null && jsonObject.has("result")) {
            String resultString = jsonObject.getString("result");

            if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
                ArraSpecList = null;
                // 无效信息
            } else {

                JSONObject jsonArray = new JSONObject(resultString);
                Map<String, String> map = toMap(jsonArray);
                Set<String> keys = map.keySet();
                // Keys come from a HashMap, so the list order is not the server's order. Every key
                // must parse as an int or NumberFormatException is thrown, and each pair is also
                // printed to standard output.
                for (Object key : keys) {
                    System.out.println(key + " : " + map.get(key));
                    // Only id and name are known here, so logo and type are "" and taskCount is 0.
                    si = new SpecialityInfo(Integer.parseInt(key.toString()), "", "",map.get(key).toString(),0);
                    ArraSpecList.add(si);
                }
            }
        } else {
            ArraSpecList = null;
            // 无效信息

        }
        return ArraSpecList;
    }

    /**
     * 重载 获取专业信息的键值映射
     *
     * @param uid
     * @return
     * @throws Exception
     */
    public static Map getSpecialityId(int uid, boolean temp) throws Exception {
        // temp only selects this overload and is never read. The result is null when there is no
        // data, otherwise the id-to-name map from toMap.
        JSONObject jsonObject = Http_post_json_Speciality.querSpeciality(uid);
        ArrayList<SpecialityInfo> ArraSpecList = new ArrayList<SpecialityInfo>();
        Map valuemap = null;
        // 若返回结果不为空
        if (jsonObject != null && jsonObject.has("result")) {
            String resultString = jsonObject.getString("result");
            if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
                // 无效信息
            } else {

                JSONObject jsonArray = new JSONObject(resultString);
                valuemap = toMap(jsonArray);

            }
        }
        return valuemap;
    }

    /**
     * Copies every key and its string value into a new HashMap, so key order is not kept and an
     * empty object gives an empty map.
     */
    public static Map toMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> result = new HashMap<String, String>();
        Iterator<String> iterator = jsonObject.keys();
        String key = null;
        String value = null;

        while (iterator.hasNext()) {

            key = iterator.next();
            value = jsonObject.getString(key);

            result.put(key, value);
        }

        return result;
    }

    /**
     * 添加用户专业信息
     *
     * @param specialityInfolist 专业列表
     * @param uid                用户id
     * @return true:成功 false:失败
     * @throws Exception
     */
    public static boolean addSpeciality(ArrayList<SpecialityInfo> specialityInfolist, int uid) throws Exception {
        boolean status = false;
        // A null or empty list, or a negative uid, returns false without sending any request; uid
        // 0 is accepted.
        if (specialityInfolist != null && !specialityInfolist.isEmpty() && !specialityInfolist.equals("") && uid >= 0) {
            int specListNum = specialityInfolist.size();
            for (int i = 0; i < specListNum; i++) {
                SpecialityInfo si = specialityInfolist.get(i);
                // Each item is sent as its own request. The first failure returns false, and items
                // already sent are not undone here.
                status = addSpeciality(uid, si.getSepcName(), si.getSpecType());
                if (!status) {
                    return status;
                }
            }
        } else {
            return status;
        }
        return true;
    }

    public static boolean addSpeciality(int uid, String specialityName, String specialityType) throws Exception {
        boolean status = true;
        JSONObject resultJsonObject = null;
        String resultString = null;
        resultJsonObject = Http_post_json_Speciality.addSpeciality(uid, specialityName, specialityType);
        resultString = resultJsonObject == null ? null : resultJsonObject.optString("result");
        // Uses the same failure markers as the note helpers: a missing response or result, or
        // "[]", "" or "null", gives false before any parsing.
        if (resultJsonObject == null || !resultJsonObject.has("result") || resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
            status = false;
        } else {
            JSONObject errorCodeJsonObject = new JSONObject(resultString);
            int resultCode = errorCodeJsonObject.getInt("errorCode");
            String errorMessage = errorCodeJsonObject.getString("errorMessage");
            // Only errorCode 1 is success, so any other code makes the list form of addSpeciality
            // stop.
            if (resultCode == 1) {
                status = true;
            } else {
                status = false;
            }

        }
        return status;
    }

    /**
     * 删除专业信息
     * @param specid 专业记录编号
     * @return
     * @throws Exception
     */
    public static boolean deleteSpec(int specid) throws Exception {
        boolean status = true;
        JSONObject resultJsonObject = null;
        String resultString = null;
        resultJsonObject = Http_post_json_Speciality.deleteSpec(specid);
        resultString = resultJsonObject == null ? null : resultJsonObject.optString("result");
        // Uses the same checks as addSpeciality; a result that is not an object, or lacks
        // errorCode or errorMessage, throws instead of returning false.
        if (resultJsonObject == null || !resultJsonObject.has("result") || resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
            status = false;
        } else {
            JSONObject errorCodeJsonObject = new JSONObject(resultString);
            int resultCode = errorCodeJsonObject.getInt("errorCode");
            String errorMessage = errorCodeJsonObject.getString("errorMessage");
            if (resultCode == 1) {
                status = true;
            } else {
                status = false;
            }

        }
        return status;
    }

}
