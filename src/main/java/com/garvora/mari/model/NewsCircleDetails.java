/*
 * Holds one circle post together with the current user's praise marker and the post's comment
 * list. It offers only plain getters and setters with no checks, so any field stays null until it
 * is set.
 */
package com.garvora.mari.model;

import java.util.List;

/**
 * 圈子详情实体
 */
public class NewsCircleDetails {

    private NewsCircle newsCircle;

    /**
     * An Integer rather than an int, so it can be null when the praise state was never filled in.
     */
    private Integer isMyPraise;

    private List<NewsCircleComment> commentList;

    public NewsCircle getNewsCircle() {
        return newsCircle;
    }

    public void setNewsCircle(NewsCircle newsCircle) {
        this.newsCircle = newsCircle;
    }

    public Integer getIsMyPraise() {
        return isMyPraise;
    }

    public void setIsMyPraise(Integer isMyPraise) {
        this.isMyPraise = isMyPraise;
    }

    public List<NewsCircleComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<NewsCircleComment> commentList) {
        this.commentList = commentList;
    }
}
