/*
 * Describes one advert picture: the imageUrl to show, a jumpType code, and two possible targets,
 * webContent and linkedUrl.
 */
package com.garvora.mari.model;

/**
 * 广告图
 */
public class AdvertImage {

    private String imageUrl;
    /**
     * jumpType is an Integer, so a reply without it leaves null; nothing in this class chooses
     * between webContent and linkedUrl.
     */
    private Integer jumpType;
    private String webContent;
    private String linkedUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getJumpType() {
        return jumpType;
    }

    public void setJumpType(Integer jumpType) {
        this.jumpType = jumpType;
    }

    public String getWebContent() {
        return webContent;
    }

    public void setWebContent(String webContent) {
        this.webContent = webContent;
    }

    public String getLinkedUrl() {
        return linkedUrl;
    }

    public void setLinkedUrl(String linkedUrl) {
        this.linkedUrl = linkedUrl;
    }
}
