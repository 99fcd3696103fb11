/*
 * Collects one certification submission through setters. The four photo fields also have getters,
 * while the identity fields can only be written.
 */
package com.garvora.mari.model;

/**
 * 认证提交参数(字段名即请求参数名)
 */
public class UserCertifyVo {

    /**
     * userId is boxed and stays null until set, whereas userType is a primitive and is 0 if
     * setUserType is never called.
     */
    private Integer userId;
    private int userType;
    private String realName;
    private String idCardNo;
    /**
     * Each photo field is independent and stays null if it is never set.
     */
    private String frontICPhoto;
    private String backICPhoto;
    private String personPhoto;
    private String certifyPhoto;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getFrontICPhoto() {
        return frontICPhoto;
    }

    public void setFrontICPhoto(String frontICPhoto) {
        this.frontICPhoto = frontICPhoto;
    }

    public String getBackICPhoto() {
        return backICPhoto;
    }

    public void setBackICPhoto(String backICPhoto) {
        this.backICPhoto = backICPhoto;
    }

    public String getPersonPhoto() {
        return personPhoto;
    }

    public void setPersonPhoto(String personPhoto) {
        this.personPhoto = personPhoto;
    }

    public String getCertifyPhoto() {
        return certifyPhoto;
    }

    public void setCertifyPhoto(String certifyPhoto) {
        this.certifyPhoto = certifyPhoto;
    }
}
