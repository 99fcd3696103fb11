/*
 * Describes one person signed up to an activity, listed in ActivityDetails.memberList with a name,
 * an avatar and an orderNo; ActivityDetails also has an orderNo of its own.
 */
package com.garvora.mari.model;

/**
 * 活动参与人
 */
public class ActivityMember {

    private Integer userId;
    private String userName;
    private String avatar;
    private String orderNo;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
