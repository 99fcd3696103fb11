/*
 * Collects the fields of a new activity before submission. Unlike the reply beans, almost
 * everything here is a String, including times, ids and cashAmount, so the caller formats every
 * value and this class checks nothing. Only userType is a primitive int.
 */
package com.garvora.mari.model;

/**
 * 发布活动的提交参数
 */
public class AddActivityVo {

    /**
     * As an int, userType reads 0 when never set; it cannot signal absence with null the way the
     * String fields can.
     */
    private int userType;
    /**
     * userId is a String here, although the reply beans use Integer, in the same way
     * ShaiShaiHttps.addShaiShai takes userId as a String.
     */
    private String userId;
    private String title;
    /**
     * The four time fields are independent Strings; nothing here ties them together or enforces
     * any order.
     */
    private String beginTime;
    private String endTime;
    private String applyBeginTime;
    private String applyEndTime;
    private String address;
    private String cityName;
    private String schoolName;
    private String gpsPosition;
    private String groupId;
    private String tags;
    /**
     * imageUrls and showImage are separate strings, and setting one does not fill the other.
     */
    private String imageUrls;
    private String showImage;
    private String details;
    /**
     * cashAmount is text, so a value like "12.50" is kept exactly as written, with no parsing or
     * rounding here.
     */
    private String cashAmount;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getApplyBeginTime() {
        return applyBeginTime;
    }

    public void setApplyBeginTime(String applyBeginTime) {
        this.applyBeginTime = applyBeginTime;
    }

    public String getApplyEndTime() {
        return applyEndTime;
    }

    public void setApplyEndTime(String applyEndTime) {
        this.applyEndTime = applyEndTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getGpsPosition() {
        return gpsPosition;
    }

    public void setGpsPosition(String gpsPosition) {
        this.gpsPosition = gpsPosition;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getShowImage() {
        return showImage;
    }

    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(String cashAmount) {
        this.cashAmount = cashAmount;
    }
}
