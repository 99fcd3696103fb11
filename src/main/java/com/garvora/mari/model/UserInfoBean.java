/*
 * Carries the signed-in user's profile as private fields with getter and setter pairs. DbSaveUtils
 * writes the whole object as fastjson JSON into its single stored row and parses it back at
 * start-up. SettingsFragment reads getQrCodeUrl from the copy held in MyApp.userInfo. Because
 * fastjson maps JSON keys through these accessors, renaming a getter or setter changes the stored
 * key, and a row written earlier would then leave that field at its default.
 */
package com.garvora.mari.model;

/**
 * 用户信息
 */
public class UserInfoBean {

    /**
     * userId and isAuth are boxed, so a missing value reads back as null, and callers must check
     * before unboxing.
     */
    private Integer userId;
    private String userName;
    private String avatar;
    private String phone;
    /**
     * userTypeStr and isAuthStr are separate strings, and nothing in this class links them to
     * isAuth or to any numeric type.
     */
    private String userTypeStr;
    private Integer isAuth;
    private String isAuthStr;
    private String signature;
    private String sex;
    /**
     * borndate is a primitive long, so an absent value becomes 0 rather than null. borndateStr is
     * a separate field and is never derived from it here.
     */
    private long borndate;
    private String borndateStr;
    private String area;
    private String schoolName;
    private String hxUId;
    private String hxPwd;
    private String bindQQ;
    private String weixinAccount;
    private String weiboUId;
    /**
     * May be null; SettingsFragment passes it on as an Intent extra without checking.
     */
    private String qrCodeUrl;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getBorndate() {
        return borndate;
    }

    public void setBorndate(long borndate) {
        this.borndate = borndate;
    }

    public String getBorndateStr() {
        return borndateStr;
    }

    public void setBorndateStr(String borndateStr) {
        this.borndateStr = borndateStr;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getHxUId() {
        return hxUId;
    }

    public void setHxUId(String hxUId) {
        this.hxUId = hxUId;
    }

    public String getHxPwd() {
        return hxPwd;
    }

    public void setHxPwd(String hxPwd) {
        this.hxPwd = hxPwd;
    }

    public String getBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(String bindQQ) {
        this.bindQQ = bindQQ;
    }

    public String getWeixinAccount() {
        return weixinAccount;
    }

    public void setWeixinAccount(String weixinAccount) {
        this.weixinAccount = weixinAccount;
    }

    public String getWeiboUId() {
        return weiboUId;
    }

    public void setWeiboUId(String weiboUId) {
        this.weiboUId = weiboUId;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
