/*
 * Account returned by a passed login check: name, token and the extra string. onGotUserInfo reads
 * each with optString, so an absent field arrives as an empty string.
 */
package com.ralleren.master.entity.user;

/**
 * 服务器校验通过的用户
 */
public class MasterGotUserInfo {
    private String userName;
    private final String token;
    /**
     * JSON 字符串，可能带 oldUsername
     */
    private final String extra;

    public MasterGotUserInfo(String userName, String token, String extra) {
        this.userName = userName;
        this.token = token;
        this.extra = extra;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Only the name can change after construction; token and extra are fixed.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public String getExtra() {
        return extra;
    }
}
