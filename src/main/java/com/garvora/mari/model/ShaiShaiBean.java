/*
 * Describes one shared item: either a picture or a video URL, plus the poster's avatar, display
 * name, id and text. The two constants give the values that picOrVideoFlag is compared against.
 * The class does not check the flag or any string.
 */
package com.garvora.mari.model;

/**
 * 晒晒实体
 */
public class ShaiShaiBean {

    /**
     * PIC_SIGN (0) and VIDEO_SIGN (1) are the values expected in picOrVideoFlag.
     */
    public static final int PIC_SIGN = 0;
    public static final int VIDEO_SIGN = 1;

    /**
     * Not checked against the two constants, so any int can be stored here.
     */
    private int picOrVideoFlag;
    private String url;
    private String userImgUrl;
    private String userOtherName;
    private String userId;
    private String shaiDetail;

    /**
     * Leaves every string null and the flag at 0, which equals PIC_SIGN.
     */
    public ShaiShaiBean (){

    }

    /**
     * The arguments are assigned in the same order as the field declarations.
     */
    public ShaiShaiBean(int picOrVideoFlag,String url,String userImgUrl,String userOtherName,String userId,String shaiDetail){
        this.picOrVideoFlag = picOrVideoFlag;
        this.url = url;
        this.userImgUrl = userImgUrl;
        this.userOtherName = userOtherName;
        this.userId = userId;
        this.shaiDetail = shaiDetail;
    }

    public int getPicOrVideoFlag() {
        return picOrVideoFlag;
    }

    public void setPicOrVideoFlag(int picOrVideoFlag) {
        this.picOrVideoFlag = picOrVideoFlag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public String getUserOtherName() {
        return userOtherName;
    }

    public void setUserOtherName(String userOtherName) {
        this.userOtherName = userOtherName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShaiDetail() {
        return shaiDetail;
    }

    public void setShaiDetail(String shaiDetail) {
        this.shaiDetail = shaiDetail;
    }
}
