/*
 * Payment parameters kept as strings with getters and setters; hasAllNeededParams checks the
 * required ones before use and shows a message naming the first one missing. The game field can
 * only be set, not read.
 */
package com.cs.csgamesdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.util.CommonUtil;

/**
 * 支付参数
 */
public class CSGamePayInfo {
    private String total_fee;
    private String body;
    private String username;
    private String userId;
    private String server;
    private String game;
    private String gameID;
    private String roleName;
    private String server_name;
    private String extra_info;

    /**
     * 缺少必需参数时提示是哪一个并返回 false
     */
    public boolean hasAllNeededParams(Context context) {
        // Fields are checked in this order, each paired with its message label; roleName,
        // server_name, extra_info and game are optional. Example: with total_fee set and body
        // empty, the message names 商品名称 and false is returned.
        String[][] needed = {{total_fee, "金额"}, {body, "商品名称"}, {username, "用户名"}, {userId, "用户ID"},
                {server, "区服ID"}, {gameID, "游戏ID"}};
        for (String[] param : needed) {
            // Null and the empty string both count as missing; a string of spaces passes.
            if (TextUtils.isEmpty(param[0])) {
                CommonUtil.showMessage(context, "支付参数错误：" + param[1] + "不能为空");
                // Stops at the first gap, so each call shows at most one message.
                return false;
            }
        }
        return true;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    @Override
    public String toString() {
        // Includes game, which has no getter, but leaves out server_name and extra_info.
        return "{total_fee=" + total_fee + ", body=" + body + ", username=" + username + ", userId=" + userId
                + ", server=" + server + ", game=" + game + ", gameID=" + gameID + ", roleName=" + roleName + "}";
    }
}
