/*
 * Demo activity record, filled only through its full constructor and read through getters.
 * getTypeStr turns the organiser code into a label taken from SystemStaticDataProvider.
 */
package com.garvora.mari.model;

import com.garvora.mari.https.SystemStaticDataProvider;

/**
 * 演示用活动数据 (TestDataProvider / DataAdapter)
 */
public class ActivityInfoBean {

    private String activityId;
    private int status;
    private String title;
    private String mainUrl;
    /* 主办方类型 1 个人/学生 2 商家 3 组织 */
    private int type;
    private String author;
    private String date;
    private int isFree;
    private String statusStr;

    /**
     * The no-argument constructor leaves every field null or 0, and there are no setters to fill
     * it later.
     */
    public ActivityInfoBean() {
    }

    public ActivityInfoBean(String activityId, int status, String title, String mainUrl, int type,
            String author, String date, int isFree, String statusStr) {
        this.activityId = activityId;
        this.status = status;
        this.title = title;
        this.mainUrl = mainUrl;
        this.type = type;
        this.author = author;
        this.date = date;
        this.isFree = isFree;
        this.statusStr = statusStr;
    }

    /**
     * The lookup is range-checked. Type 2 gives types[1], "商家", while 0, negatives, or anything
     * above the array length such as 4 give an empty string instead of an exception.
     */
    public String getTypeStr() {
        String[] types = SystemStaticDataProvider.getActivitiesTypeArray();
        return type >= 1 && type <= types.length ? types[type - 1] : "";
    }

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public int getType() {
        return type;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public int getIsFree() {
        return isFree;
    }

    public String getStatusStr() {
        return statusStr;
    }
}
