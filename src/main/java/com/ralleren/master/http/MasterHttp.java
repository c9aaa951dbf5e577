/*
 * Endpoint addresses, each built by appending a path to BASE_URL at class load; onGotUserInfo
 * posts to URL_LOGIN_CHECK.
 */
package com.ralleren.master.http;

public class MasterHttp {
    public static final String BASE_URL = "https://api.master.example/master/";
    /**
     * 进、出游戏统计
     */
    public static final String URL_ENTER_DATA = BASE_URL + "collect/enter";
    /**
     * 渠道登录校验
     */
    public static final String URL_LOGIN_CHECK = BASE_URL + "login/check";
}
