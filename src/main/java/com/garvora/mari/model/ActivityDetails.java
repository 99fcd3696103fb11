/*
 * Holds the activity detail reply as one bean: the activity itself, its members and Q&A entries,
 * plus the viewer's apply and payment state and an order number. Every field is an object type, so
 * anything the reply leaves out stays null rather than defaulting to 0.
 */
package com.garvora.mari.model;

import java.util.List;

/**
 * 活动详情(活动、参与人、问答、报名及支付状态)
 */
public class ActivityDetails {

    private ActivityInfo activityInfo;
    private List<ActivityMember> memberList;
    private List<ActivityFAQ> faqList;
    /**
     * isApply and payStatus keep the raw numeric codes from the reply; nothing here maps them to
     * text.
     */
    private Integer isApply;
    private Integer payStatus;
    private String orderNo;

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public List<ActivityMember> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<ActivityMember> memberList) {
        this.memberList = memberList;
    }

    public List<ActivityFAQ> getFaqList() {
        return faqList;
    }

    public void setFaqList(List<ActivityFAQ> faqList) {
        this.faqList = faqList;
    }

    public Integer getIsApply() {
        return isApply;
    }

    public void setIsApply(Integer isApply) {
        this.isApply = isApply;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
