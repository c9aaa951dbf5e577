/*
 * Plain holder for a locally kept account: name, password, game id, access token and type, each
 * read and written without checks.
 */
package com.cs.csgamesdk.entity;

/**
 * 保存在本地的账号
 */
public class Account {
    private String userName;
    private String password;
    private String gameid;
    private String accessToken;
    private String type;

    /**
     * Leaves every field null.
     */
    public Account() {
    }

    /**
     * Sets only name and password; gameid, accessToken and type stay null until set.
     */
    public Account(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
