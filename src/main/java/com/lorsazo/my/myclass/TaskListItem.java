/*
 * Serializable record of one task: the speciality it belongs to (spid), its name, note text,
 * repeat settings, expiry string, finish state, award points, category and thumbnail URL. The
 * three constructors differ only in what they leave unset. The full one takes taskId; the second
 * omits it, so taskId stays 0; the third also omits the logo, so logoUrl stays null. Every field
 * has a plain getter and setter with no checks.
 */
package com.lorsazo.my.myclass;

import java.io.Serializable;

/**
 * Silences the warning for the missing serialVersionUID, so serialization uses the default
 * computed one. That value changes when the class's fields or methods change, and objects written
 * earlier can then no longer be read back.
 */
@SuppressWarnings("serial")
public class TaskListItem implements Serializable {
    private int taskId;
    private int spid;
    private String taskName;
    private String content;
    private String repeatDay;
    private int repeatType;
    private String expiredTime;
    private int finishState;
    private int award;
    private String category;
    private String logoUrl;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * 初始化 TaskItem对象
     *
     * @param taskId 任务id
     * @param spid    所属的专业课id
     * @param taskName    任务名称
     * @param content    备注内容
     * @param repeatType  重复类型
     * @param repeatDay   重复日
     * @param expiredTime 截止时间
     * @param finish      任务是否完成
     * @param award        任务奖励积分
     * @param category    任务分类
     * @param LogoURL       任务的缩略图
     */
    public TaskListItem(int taskId, int spid, String taskName, String content,
                        int repeatType, String repeatDay, String expiredTime, int finish, int award, String category, String LogoURL) {
        this.taskId = taskId;
        this.spid = spid;
        this.taskName = taskName;
        this.content = content;
        this.repeatDay = repeatDay;
        this.repeatType = repeatType;
        this.expiredTime = expiredTime;
        // The finish argument lands in finishState. In all three constructors the parameter order
        // puts repeatType before repeatDay, so callers must follow the constructor's order, not
        // the field order.
        finishState = finish;
        this.award = award;
        this.category = category;
        logoUrl = LogoURL;
    }

    /**
     * Used when no id exists yet; taskId keeps its default of 0 until setTaskId is called.
     */
    public TaskListItem(int spid, String taskName, String content,
                        int repeatType, String repeatDay, String expiredTime, int finish, int award, String category, String LogoURL) {
        this.spid = spid;
        this.taskName = taskName;
        this.content = content;
        this.repeatDay = repeatDay;
        this.repeatType = repeatType;
        this.expiredTime = expiredTime;
        finishState = finish;
        this.award = award;
        this.category = category;
        logoUrl = LogoURL;
    }


    /**
     * Same as the previous constructor without the logo, so getLogoUrl returns null until
     * setLogoUrl is called.
     */
    public TaskListItem(int spid, String taskName, String content,
                        int repeatType, String repeatDay, String expiredTime, int finish, int award, String category) {
        this.spid = spid;
        this.taskName = taskName;
        this.content = content;
        this.repeatDay = repeatDay;
        this.repeatType = repeatType;
        this.expiredTime = expiredTime;
        finishState = finish;
        this.award = award;
        this.category = category;
    }

    public int getFinishState() {
        return finishState;
    }

    public void setFinishState(int finishState) {
        this.finishState = finishState;
    }

    public int getSpid() {
        return spid;
    }

    public void setSpid(int spid) {
        this.spid = spid;
    }


    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public String getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(String repeatDay) {
        this.repeatDay = repeatDay;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public int getAward() {
        return award;
    }

    public void setAward(int award) {
        this.award = award;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
