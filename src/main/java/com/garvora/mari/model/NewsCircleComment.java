/*
 * Element type that ShaiShaiHttps.newsCircleCommentPageList passes to sendForList: one comment on
 * a post with its author, text and time, and subCommentList holding replies of the same type.
 */
package com.garvora.mari.model;

import java.util.List;

/**
 * 晒晒评论, subCommentList 为其回复
 */
public class NewsCircleComment {

    private Integer id;
    private Integer newsId;
    /**
     * parentId mirrors the parentId that newsCircleCommentAdd sends, where 0 marks a top-level
     * comment; as an Integer it may also be null if the reply omits it.
     */
    private Integer parentId;
    private Integer userId;
    private String userName;
    private String avatar;
    private String content;
    private String createTimeStr;
    /**
     * The list is recursive, so each reply may carry its own subCommentList; null means none were
     * given.
     */
    private List<NewsCircleComment> subCommentList;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getNewsId() {
        return newsId;
    }

    public void setNewsId(Integer newsId) {
        this.newsId = newsId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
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

    public List<NewsCircleComment> getSubCommentList() {
        return subCommentList;
    }

    public void setSubCommentList(List<NewsCircleComment> subCommentList) {
        this.subCommentList = subCommentList;
    }
}
