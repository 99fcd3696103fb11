/*
 * Carries the activity itself as it appears inside ActivityDetails: organiser, title, images,
 * tags, price, place and times. Some values come in pairs of a raw field and a matching Str field,
 * such as isAuth and isAuthStr, and times arrive only as Str text. No date or code conversion
 * happens in this class. Object types leave fields missing from the reply as null.
 */
package com.garvora.mari.model;

/**
 * 活动信息
 */
public class ActivityInfo {

    private Integer activityId;
    private Integer userId;
    private String userName;
    /**
     * userTypeStr is text only; no numeric organiser type is kept in this bean, unlike
     * ActivityInfoBean.type.
     */
    private String userTypeStr;
    private Integer isAuth;
    private String isAuthStr;
    private String title;
    /**
     * showImage and imageUrls are both plain Strings; this class does not split imageUrls into
     * separate URLs.
     */
    private String showImage;
    private String imageUrls;
    private String tags;
    /**
     * isFree and cashAmount are independent, so nothing here keeps them consistent with each
     * other.
     */
    private Integer isFree;
    private Double cashAmount;
    private String address;
    private String beginTimeStr;
    private String applyEndTimeStr;
    private String createTimeStr;
    /**
     * details is held as one String and passed through unchanged.
     */
    private String details;

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTypeStr() {
        return userTypeStr;
    }

    public void setUserTypeStr(String userTypeStr) {
        this.userTypeStr = userTypeStr;
    }

    public Integer getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(Integer isAuth) {
        this.isAuth = isAuth;
    }

    public String getIsAuthStr() {
        return isAuthStr;
    }

    public void setIsAuthStr(String isAuthStr) {
        this.isAuthStr = isAuthStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowImage() {
        return showImage;
    }

    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public Double getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(Double cashAmount) {
        this.cashAmount = cashAmount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBeginTimeStr() {
        return beginTimeStr;
    }

    public void setBeginTimeStr(String beginTimeStr) {
        this.beginTimeStr = beginTimeStr;
    }

    public String getApplyEndTimeStr() {
        return applyEndTimeStr;
    }

    public void setApplyEndTimeStr(String applyEndTimeStr) {
        this.applyEndTimeStr = applyEndTimeStr;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
