/*
 * Data holder for the real-name verification push settings returned by the server. It is a
 * Response subclass whose data field wraps RealNameData, and fastjson fills it through the
 * setters, with @JSONField mapping snake_case keys onto camelCase fields. It holds no logic;
 * callers read the flags and timing values after parsing.
 */
package com.cs.csgamesdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.cs.csgamesdk.http.response.Response;

/**
 * 实名制推送配置
 *
 */

public class RealNameConfig extends Response {

    /**
     * Stays null when the response carries no data object.
     */
    private RealNameData data;

    public RealNameData getData() {
        return data;
    }

    public void setData(RealNameData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so an instance can only be created with an enclosing RealNameConfig
     * instance.
     */
    public class RealNameData {

        /**
         * Flags missing from the JSON stay false.
         */
        private boolean optional;
        private boolean force;
        @JSONField(name = "anti_addiction")
        private boolean antiAddiction;
        /**
         * The int settings from here on have no initial values, so each stays 0 when its key is
         * absent.
         */
        @JSONField(name = "first_time_force")
        private int firstTimeForce;
        @JSONField(name = "interval_time")
        private int intervalTime;
        @JSONField(name = "repeat_popup_time")
        private int repeatPopupTime;
        @JSONField(name = "repeat_popup_time_daily")
        private int repeatPopupTimeDaily;
        @JSONField(name = "first_time_optional")
        private int firstTimeOptional;
        /**
         * Same flag name as RealNameSwitch.authInLogin, but this field defaults to false while
         * that one starts true.
         */
        @JSONField(name = "auth_in_login")
        private boolean authInLogin;

        public boolean isOptional() {
            return optional;
        }

        public void setOptional(boolean optional) {
            this.optional = optional;
        }

        public boolean isForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        public boolean isAntiAddiction() {
            return antiAddiction;
        }

        public void setAntiAddiction(boolean antiAddiction) {
            this.antiAddiction = antiAddiction;
        }

        public int getFirstTimeForce() {
            return firstTimeForce;
        }

        public void setFirstTimeForce(int firstTimeForce) {
            this.firstTimeForce = firstTimeForce;
        }

        public int getIntervalTime() {
            return intervalTime;
        }

        public void setIntervalTime(int intervalTime) {
            this.intervalTime = intervalTime;
        }

        public int getRepeatPopupTime() {
            return repeatPopupTime;
        }

        public void setRepeatPopupTime(int repeatPopupTime) {
            this.repeatPopupTime = repeatPopupTime;
        }

        public int getRepeatPopupTimeDaily() {
            return repeatPopupTimeDaily;
        }

        public void setRepeatPopupTimeDaily(int repeatPopupTimeDaily) {
            this.repeatPopupTimeDaily = repeatPopupTimeDaily;
        }

        public int getFirstTimeOptional() {
            return firstTimeOptional;
        }

        public void setFirstTimeOptional(int firstTimeOptional) {
            this.firstTimeOptional = firstTimeOptional;
        }

        public boolean isAuthInLogin() {
            return authInLogin;
        }

        public void setAuthInLogin(boolean authInLogin) {
            this.authInLogin = authInLogin;
        }
    }

}
