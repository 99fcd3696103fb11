/*
 * Describes one activity question or comment together with its poster's name and avatar.
 * subFaqList holds replies of the same type, so a thread forms a tree that callers walk
 * recursively; a null list means no replies were given.
 */
package com.garvora.mari.model;

import java.util.List;

/**
 * 活动问答/评论
 */
public class ActivityFAQ {

    private Integer faqId;
    private Integer activityId;
    private Integer srcId;
    private Integer userId;
    private String userName;
    private String avatar;
    private String content;
    /**
     * createTimeStr is kept as text; nothing here parses it into a date.
     */
    private String createTimeStr;
    /**
     * Each element may carry its own subFaqList, so this class sets no limit on the depth.
     */
    private List<ActivityFAQ> subFaqList;

    public Integer getFaqId() {
        return faqId;
    }

    public void setFaqId(Integer faqId) {
        this.faqId = faqId;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public Integer getSrcId() {
        return srcId;
    }

    public void setSrcId(Integer srcId) {
        this.srcId = srcId;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public List<ActivityFAQ> getSubFaqList() {
        return subFaqList;
    }

    public void setSubFaqList(List<ActivityFAQ> subFaqList) {
        this.subFaqList = subFaqList;
    }
}
