/*
 * Holds channel settings as a string map, plus the game name, a debug flag and an error code that
 * stays 0 unless set. put overwrites a repeated key. getSdkConfigMap returns the live map itself,
 * so a change made through it is seen by every holder of this object.
 */
package com.ralleren.master.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk.properties 中读取的渠道配置，errorCode 1 表示配置文件读取失败
 */
public class MasterSDKConfigInfo {
    private int errorCode;
    private final Map<String, String> sdkConfigMap = new HashMap<>();
    private String gameName;
    private boolean proDebug;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void put(String key, String value) {
        sdkConfigMap.put(key, value);
    }

    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public boolean isProDebug() {
        return proDebug;
    }

    public void setProDebug(boolean proDebug) {
        this.proDebug = proDebug;
    }
}
