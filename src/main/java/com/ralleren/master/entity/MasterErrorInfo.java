/*
 * Immutable code and message pair; onGotUserInfo uses -1 for local failures and otherwise the
 * server's code.
 */
package com.ralleren.master.entity;

public class MasterErrorInfo {
    private final int code;
    private final String msg;

    public MasterErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
