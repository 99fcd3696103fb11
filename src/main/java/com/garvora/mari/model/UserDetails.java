/*
 * Gathers one user's profile, account, certification and statistics objects into a single holder.
 * It has only getters and setters, so each part is null until it is set.
 */
package com.garvora.mari.model;

/**
 * 用户中心(用户信息、账户信息、认证信息)
 */
public class UserDetails {

    /* 用户信息 */
    private UserInfoBean userInfo;
    /* 账户信息 */
    private UserAccount userAccount;
    /* 认证信息 */
    private UserCertify userCertify;

    /**
     * Statistics about the user; set and read like the other three parts.
     */
    private UserStatistics userStatistics;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    public UserCertify getUserCertify() {
        return userCertify;
    }

    public void setUserCertify(UserCertify userCertify) {
        this.userCertify = userCertify;
    }

    public UserStatistics getUserStatistics() {
        return userStatistics;
    }

    public void setUserStatistics(UserStatistics userStatistics) {
        this.userStatistics = userStatistics;
    }
}
