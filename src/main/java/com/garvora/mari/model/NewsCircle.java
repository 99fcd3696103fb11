/*
 * Element type that ShaiShaiHttps.queryShaiShaiPageList passes to sendForList: one post with its
 * author's ids, name and avatar, plus its text, images, address, counters and creation time. Ids
 * are object types and may be null, while the two counters are primitive ints, so a reply without
 * them reads 0.
 */
package com.garvora.mari.model;

/**
 * 晒晒(新鲜事)
 */
public class NewsCircle {

    private Integer newsId;
    private Integer userId;
    /**
     * hxUId is a separate String id held alongside the numeric userId.
     */
    private String hxUId;
    private String userName;
    private String avatar;
    private String content;
    /**
     * imageUrls is one String, like the single imageUrls value that addShaiShai sends after the
     * upload.
     */
    private String imageUrls;
    private String address;
    /**
     * The praise and comment requests in ShaiShaiHttps never change these counts locally; they
     * hold whatever the reply gave.
     */
    private int praiseCount;
    private int commentCount;
    private String createTimeStr;

    public Integer getNewsId() {
        return newsId;
    }

    public void setNewsId(Integer newsId) {
        this.newsId = newsId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getHxUId() {
        return hxUId;
    }

    public void setHxUId(String hxUId) {
        this.hxUId = hxUId;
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

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
