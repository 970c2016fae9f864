/*
 * Wraps the note and homework calls of Http_post_json_NoteAndHomework and turns each JSON response
 * into a message, a success flag or a list of model items. Every response is expected to carry a
 * "result" field whose value is itself JSON text, so it is parsed a second time. The delete and
 * update methods return false when the response or its result is missing or is "[]", "" or "null",
 * and otherwise succeed only when errorCode is 1. The query methods return null rather than an
 * empty list when no rows come back. queryNoteByCid filters the output of queryAllNote, and the
 * string helpers split and join '#' or comma separated text; queryHomework uses one of them for
 * image URLs.
 */
package com.lorsazo.httpclient;

import com.lorsazo.my.myclass.HomeworkItem;
import com.lorsazo.my.myclass.NoteItem;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Note和Homework处理类列
 *
 */
public class NoteAndHomeworkToolsUtil {


    /**
     * 添加作业
     *
     * @param courseId    课程id
     * @param content     内容
     * @param image       图片
     * @param imageCount  图片数量
     * @param selectTime  选择时间
     * @return 服务器返回的errorMessage
     * @throws Exception
     */
    public static String addHomework(int courseId, String content, List<String> image, int imageCount, String selectTime) throws Exception {

        // A null response or a missing "result" field throws here and reaches the caller, because
        // nothing in this method catches it; when the call succeeds, errorMessage is returned
        // whatever errorCode holds.
        String resultString = Http_post_json_NoteAndHomework.addHomework(courseId, content, image, imageCount,selectTime).getString("result");

        // The result value is JSON text, so it is parsed again to reach the errorCode and
        // errorMessage fields.
        JSONObject errorCodeJsonObject = new JSONObject(resultString);
        int resultCode = errorCodeJsonObject.getInt("errorCode");
        String errorMessage = errorCodeJsonObject.getString("errorMessage");
        return errorMessage;
    }

    /**
     * 删除作业信息
     *
     * @param hwid
     * @return true 成功  false  失败
     * @throws Exception
     */
    public static boolean deleteHomework(int hwid) throws Exception {
        boolean status = true;
        JSONObject resultJsonObject = null;
        String resultString = null;
        resultJsonObject = Http_post_json_NoteAndHomework.deleteHomework(hwid);
        // optString gives "" when the key is absent, so resultString is non-null whenever the
        // response is. The null test comes first in the condition below and short-circuits before
        // equals is called on a null string.
        resultString = resultJsonObject == null ? null : resultJsonObject.optString("result");
        if (resultJsonObject == null || !resultJsonObject.has("result") || resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
            status = false;
        } else {
            // A result that is not an object, or that lacks errorCode or errorMessage, throws here
            // instead of returning false.
            JSONObject errorCodeJsonObject = new JSONObject(resultString);
            int resultCode = errorCodeJsonObject.getInt("errorCode");
            String errorMessage = errorCodeJsonObject.getString("errorMessage");
            // Only errorCode 1 counts as success; any other value, such as 0 or -1, gives false.
            if (resultCode == 1) {
                status = true;
            } else {
                status = false;
            }

        }
        return status;
    }

    /**
     * 更新作业信息
     *
     * @param hwid        作业编号
     * @param content     内容
     * @param imgUrlList  图片
     * @param imageCount  图片数量
     * @param selectTime  选择时间
     * @return true 成功  false  失败
     */
    public static boolean updateHomework(int hwid, String content, List<String> imgUrlList, int imageCount, String selectTime) throws Exception {
        boolean status = true;
        JSONObject resultJsonObject = null;
        String resultString = null;
        // Uses the same response checks and the same errorCode 1 rule as deleteHomework.
        resultJsonObject = Http_post_json_NoteAndHomework.updateHomework(hwid, content, imgUrlList, imageCount,selectTime);
        resultString = resultJsonObject == null ? null : resultJsonObject.optString("result");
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

    /**
     * 查询作业信息
     *
     * @param uid      用户id
     * @param dayState 未使用
     * @return
     */
    public static ArrayList<HomeworkItem> queryHomework(int uid,int dayState) throws Exception {
        // uid is passed with the fixed arguments 1 and 500; dayState is never read.
        JSONObject jsonObject = Http_post_json_NoteAndHomework.queryHomework(uid, 1, 500);
        HomeworkItem hi;
        ArrayList<HomeworkItem> ArrayTaskList = new ArrayList<HomeworkItem>();
        // 若返回结果不为空
        if (jsonObject != null && jsonObject.has("result")) {
            String resultString = jsonObject.getString("result");
            // An empty result gives null, as a missing response does, so callers must test for
            // null and cannot rely on an empty list.
            if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
                ArrayTaskList = null;
            } else {
                JSONArray jsonArray = new JSONArray(resultString);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jb = jsonArray.getJSONObject(i);
                    // Every row needs all eight fields, or the exception discards the whole list.
                    // imgUrl is split on commas and spaces by handleHwImaUrlStr2Arr, so "a.jpg,
                    // b.jpg" becomes two entries.
                    hi = new HomeworkItem(jb.getInt("hwid"), jb.getInt("courseId"), jb.getString("content"), handleHwImaUrlStr2Arr(jb.getString("imgUrl")), jb.getString("insertTime"), jb.getString("modifyTime"), jb.getString("selectTime"),jb.getString("courseName"));
                    ArrayTaskList.add(hi);
                }
            }
        } else {
            ArrayTaskList = null;
        }
        return ArrayTaskList;
    }

    /**
     * 添加note信息
     *
     * @param courseId   课程id
     * @param content    内容
     * @param image      图片
     * @param imageCount 图片数量
     * @return 服务器返回的errorMessage
     * @throws Exception
     */
    public static String addNote(int courseId, String content, List<String> image, int imageCount) throws Exception {
        // Same flow as addHomework: any failure throws, and on success the server's errorMessage
        // is returned whatever errorCode holds.
        String resultString = Http_post_json_NoteAndHomework.addNote(courseId, content, image, imageCount).getString("result");
        JSONObject errorCodeJsonObject = new JSONObject(resultString);
        int resultCode = errorCodeJsonObject.getInt("errorCode");
        String errorMessage = errorCodeJsonObject.getString("errorMessage");
        return errorMessage;
    }

    /**
     * 删除Note信息
     *
     * @param nrid
     * @return true 成功  false  失败
     * @throws Exception
     */
    public static boolean deleteNote(int nrid) throws Exception {
        boolean status = true;
        JSONObject resultJsonObject = null;
        String resultString = null;
        resultJsonObject = Http_post_json_NoteAndHomework.deleteNote(nrid);
        resultString = resultJsonObject == null ? null : resultJsonObject.optString("result");
        // Uses the same failure markers and the same errorCode 1 rule as deleteHomework.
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

    /**
     * 更新Note信息
     *
     * @param nrid       课堂记录编号
     * @param name       标签
     * @param content    内容
     * @param imgUrlList 图片
     * @param imageCount 图片数量
     * @return true 成功  false  失败
     */
    public static boolean updateNote(int nrid, String name, String content, List<String> imgUrlList, int imageCount) throws Exception {
        boolean status = true;
        JSONObject resultJsonObject = null;
        String resultString = null;
        resultJsonObject = Http_post_json_NoteAndHomework.updateNote(nrid, name, content, imgUrlList, imageCount);
        resultString = resultJsonObject == null ? null : resultJsonObject.optString("result");
        // Uses the same checks as the other update and delete methods; name is forwarded only to
        // the request.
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

    /**
     * 查询所有Note信息
     *
     * @param cid      用户id
     * @param daystate 未使用
     * @return
     * @throws Exception
     */
    public static ArrayList<NoteItem> queryAllNote(int cid, int daystate) throws Exception {
        // cid is passed with the fixed arguments 1 and 500; daystate is never read.
        JSONObject jsonObject = Http_post_json_NoteAndHomework.queryNote(cid, 1, 500);
        NoteItem ni;
        ArrayList<NoteItem> NoteArrayList = new ArrayList<NoteItem>();
        // 若返回结果不为空
        if (jsonObject != null && jsonObject.has("result")) {
            String resultString = jsonObject.getString("result");
            if (resultString.equals("[]") || resultString.equals("") || resultString.equals("null")) {
                NoteArrayList = null;
            } else {
                JSONArray jsonArray = new JSONArray(resultString);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject noteItemJsonObject = jsonArray.getJSONObject(i);
                    // A fresh list is made for each note, so a note without an "images" field gets
                    // an empty list, not null.
                    ArrayList<String> imagesArray = new ArrayList<String>();
                    if (noteItemJsonObject != null && noteItemJsonObject.has("images")) {
                        // Calling toString and parsing again accepts images whether it arrives as
                        // a JSON array or as a string that holds one.
                        JSONArray imagesString = new JSONArray(noteItemJsonObject.get("images").toString()); //通过字段images获取JSON数组

                        int imagesStringLength = imagesString.length(); // 获取数组长度
                        for (int j = 0; j < imagesStringLength; j++) {
                            JSONObject jb = imagesString.getJSONObject(j);
                            // Entries with no "image" key, or with an empty one, are skipped, so
                            // the list can be shorter than the images array.
                            if (jb.has("image") && jb.get("image").equals("") != true && jb != null) {
                                imagesArray.add(jb.getString("image"));
                            }
                        }
                    }
                    // noteId, courseId, courseName, name, content, insertTime and remark are all
                    // required; one missing field throws and loses every note.
                    ni = new NoteItem(noteItemJsonObject.getInt("noteId"), noteItemJsonObject.getInt("courseId"), noteItemJsonObject.getString("courseName"), noteItemJsonObject.getString("name"), noteItemJsonObject.getString("content"), noteItemJsonObject.getString("insertTime"), noteItemJsonObject.getString("remark"), imagesArray);
                    NoteArrayList.add(ni);
                }
            }
        } else {
            NoteArrayList = null;
        }
        return NoteArrayList;
    }

    /**
     * 查询指定课程号的Note信息
     *
     * @param cid 用户id
     * @param id  课程id
     * @return
     */
    public static ArrayList<NoteItem> queryNoteByCid(int cid, int id) throws Exception {
        ArrayList<NoteItem> tempNote = new ArrayList<NoteItem>();
        ArrayList<NoteItem> resultNote = new ArrayList<NoteItem>();
        // Every note is fetched and then filtered here by course id. A null from queryAllNote is
        // passed on as null, while a list with no match gives an empty list.
        tempNote = queryAllNote(cid, 1);
        if (tempNote != null) {
            int len = tempNote.size();
            for (int i = 0; i < len; i++) {
                NoteItem nr = tempNote.get(i);
                if (nr.getCourseId() == id) {
                    resultNote.add(nr);
                }
            }
        } else {
            resultNote = null;

        }
        return resultNote;
    }

    /**
     * Applies the same filter as queryNoteByCid to a list the caller already holds, so no request
     * is sent. For course ids [3, 5, 3] and id 3, it returns the first and third notes in their
     * original order; a null list gives null.
     */
    public static ArrayList<NoteItem> getNoteByCourseid(List<NoteItem> tempNote, int id) {
        ArrayList<NoteItem> resultNote = new ArrayList<NoteItem>();
        if (tempNote != null) {
            int len = tempNote.size();
            for (int i = 0; i < len; i++) {
                NoteItem nr = tempNote.get(i);
                if (nr.getCourseId() == id) {
                    resultNote.add(nr);
                }
            }
        } else {
            resultNote = null;
        }
        return resultNote;
    }


    /**
     * 实时讲内容字符串转换成数组
     *
     * @param hwConStrArr
     * @return
     */
    public static String[] handleHwConStr2Arr(String hwConStrArr) {
        // StringTokenizer drops empty tokens, so "a##b" gives ["a","b"] and a leading or trailing
        // '#' adds nothing. A null argument throws.
        StringTokenizer myStringTokenizer = new StringTokenizer(hwConStrArr, "#");
        // countTokens is read before any token is consumed, so the array is sized exactly.
        String[] strArr = new String[myStringTokenizer.countTokens()];
        int index = 0;
        while (myStringTokenizer.hasMoreTokens()) {
            strArr[index] = new String();
            strArr[index] = myStringTokenizer.nextToken();
            index++;
        }
        return strArr;
    }

    /**
     * 图片地址字符串转换成数组
     *
     * @param hwRecordingListStr
     * @return
     */
    public static List<String> handleHwImaUrlStr2Arr(String hwRecordingListStr) {
        List<String> hwRecordingList = new ArrayList<String>();
        // ", " is a set of delimiter characters, not a two-character separator. Any comma or space
        // splits, so "a.jpg,b.jpg" and "a.jpg, b.jpg" both give two entries, and "" gives an empty
        // list.
        StringTokenizer myStringTokenizer = new StringTokenizer(hwRecordingListStr, ", ");
        while (myStringTokenizer.hasMoreTokens()) {
            String tempStr = myStringTokenizer.nextToken();
            hwRecordingList.add(tempStr);
        }
        return hwRecordingList;
    }


    /**
     * 拼接实时讲内容
     *
     * @param strArr
     * @return
     */
    public static String handleHwConArr2Str(String[] strArr) {
        // Does the reverse of handleHwConStr2Arr: each element except the last is followed by '#'.
        // Empty elements become a single space so they survive a later split; for example
        // ["a","","b"] gives "a# #b", which splits back into ["a"," ","b"]. An empty array returns
        // null, and a null element throws.
        int strArrlen = strArr.length;
        StringBuffer strbuf = new StringBuffer();
        if (strArrlen > 0) {
            for (int i = 0; i < strArrlen - 1; i++) {
                if (strArr[i].equals("")) {
                    strbuf.append(" " + "#");
                } else {
                    strbuf.append(strArr[i].toString() + "#");
                }
            }
            // The last element gets no space substitution, so ["a",""] gives "a#", which splits
            // back to just ["a"].
            strbuf.append(strArr[strArrlen - 1].toString());
            String tempStr = strbuf.toString();
            return tempStr;
        } else {
            return null;
        }
    }

}
