/*
 * Plain data holder for a real-name verification gift: a title, a description, how the gift is
 * obtained, and an image URL. Each is a string that stays null until its setter runs, and no value
 * is checked or changed on the way in or out.
 */
package com.cs.csgamesdk.entity;

/**
 * 实名礼包
 */
public class RealNameGift {
    private String title;
    private String description;
    private String getMethod;
    private String realnameImgUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGetMethod() {
        return getMethod;
    }

    public void setGetMethod(String getMethod) {
        this.getMethod = getMethod;
    }

    public String getRealnameImgUrl() {
        return realnameImgUrl;
    }

    public void setRealnameImgUrl(String realnameImgUrl) {
        this.realnameImgUrl = realnameImgUrl;
    }
}
