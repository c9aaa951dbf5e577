/*
 * Process-wide holder of the current user's real-name and protection state, reached through a
 * lazily created single instance. Fields are set one at a time through setters and read back
 * through getters. reset() returns the per-session flags to their starting values, and toString
 * renders four of the flags as a JSON-style string.
 */
package com.cs.csgamesdk.entity;

import java.util.List;

/**
 * 接口请求实名制开关结果
 */
public class RealNameSwitch {

    /**
     * Created on the first getInstance call and kept afterwards; nothing here clears it.
     */
    private static RealNameSwitch instance;

    private String phoneNumber;
    private String idCardNum;
    private String name;
    /**
     * Starts at -1 until an age is set, so an unknown age can be told apart from a real one.
     */
    private int age = -1;
    private boolean bindPhone;
    private boolean child;
    private boolean openLimit;
    private boolean realName;
    private boolean force;
    @Deprecated
    private boolean fcmTips = false;
    /**
     * Null until set; reset() puts it back to null.
     */
    private List<GiftsBean> allGifts = null;
    /**
     * Starts as an empty GiftsBean rather than null, and reset() replaces it with a fresh one, so
     * getBindGift returns null only if a caller sets null.
     */
    private GiftsBean bindGift = new GiftsBean();
    private int authState = 0;

    @Deprecated
    private boolean loginTag = false;
    /**
     * Starts true, and reset() leaves it untouched.
     */
    private boolean authInLogin = true;
    /**
     * 普通防沉迷拦截
     */
    private boolean antiAddiction = false;

    /**
     * Returns the shared instance, creating it on first use; later callers get the same object.
     */
    public static RealNameSwitch getInstance() {
        if (instance == null) {
            instance = new RealNameSwitch();
        }
        return instance;
    }

    public boolean isAuthInLogin() {
        return authInLogin;
    }

    public void setAuthInLogin(boolean authInLogin) {
        this.authInLogin = authInLogin;
    }

    public boolean isAntiAddiction() {
        return antiAddiction;
    }

    public void setAntiAddiction(boolean antiAddiction) {
        this.antiAddiction = antiAddiction;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isChild() {
        return child;
    }

    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public void setChild(boolean child) {
        this.child = child;
    }

    public boolean isOpenLimit() {
        return openLimit;
    }

    public void setOpenLimit(boolean openLimit) {
        this.openLimit = openLimit;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public GiftsBean getBindGift() {
        return bindGift;
    }

    public void setBindGift(GiftsBean bindGift) {
        this.bindGift = bindGift;
    }

    public boolean hasFcmTips() {
        return fcmTips;
    }

    public void setFcmTips(boolean fcmTips) {
        this.fcmTips = fcmTips;
    }

    public boolean isLoginTag() {
        return loginTag;
    }

    public void setLoginTag(boolean loginTag) {
        this.loginTag = loginTag;
    }

    public List<GiftsBean> getAllGifts() {
        return allGifts;
    }

    public void setAllGifts(List<GiftsBean> allGifts) {
        this.allGifts = allGifts;
    }

    /**
     * Restores the session flags. child becomes true, unlike its field default of false, while
     * phoneNumber, idCardNum, name, age, authInLogin and antiAddiction keep their current values.
     */
    public void reset() {
        setAllGifts(null);
        setBindPhone(false);
        setChild(true);
        setOpenLimit(false);
        setRealName(false);
        setForce(false);
        setFcmTips(false);
        setLoginTag(false);
        setBindGift(new GiftsBean());
        setAuthState(0);
    }

    @Override
    public String toString() {
        // Hand-built JSON-style text with only realName, force, openLimit and child; the other
        // fields are left out.
        return "{" +
                "\"realName\":" + realName +
                ", \"force\":" + force +
                ", \"openLimit\":" + openLimit +
                ", \"child\":" + child +
                '}';
    }
}
