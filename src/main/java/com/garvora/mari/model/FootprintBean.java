/*
 * Element type that MySelfHttps.footprintPageList passes to sendForList: one viewed activity with
 * its id, title, address and time as text.
 */
package com.garvora.mari.model;

/**
 * 我的足迹(浏览过的活动)
 */
public class FootprintBean {

    /**
     * activityId is the only link back to the full activity; the other fields are display text.
     */
    private Integer activityId;
    private String title;
    private String address;
    private String createTimeStr;

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
