/*
 * Login reply model: the shared code and msg plus a nested data block with account, token and
 * account-state fields. Field names mirror the JSON keys in snake_case, and every field has a
 * public getter and setter. That lets a bean-based parser such as fastjson fill it, as
 * WxLoginInterceptor does.
 */
package com.cs.csgamesdk.http.response;

/**
 * 登录结果
 */
public class LoginResponse extends Response {
    /**
     * Null until set; a reply without a data object leaves it null, so check code before reading
     * it.
     */
    private LoginResponseData data;

    public LoginResponseData getData() {
        return data;
    }

    public void setData(LoginResponseData data) {
        this.data = data;
    }

    public static class LoginResponseData {
        private String username;
        private String user_id;
        private String access_token;
        /**
         * 服务器时间，单位秒
         */
        private long timestamp;
        private String register_time;
        private String reg_type;
        /**
         * real_name and bind_phone are primitive booleans, so a missing key reads as false. age
         * instead starts at -1, so a missing age stays distinguishable from 0.
         */
        private boolean real_name;
        /**
         * -1 表示未知
         */
        private int age = -1;
        private boolean bind_phone;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getRegister_time() {
            return register_time;
        }

        public void setRegister_time(String register_time) {
            this.register_time = register_time;
        }

        public String getReg_type() {
            return reg_type;
        }

        public void setReg_type(String reg_type) {
            this.reg_type = reg_type;
        }

        public boolean isReal_name() {
            return real_name;
        }

        public void setReal_name(boolean real_name) {
            this.real_name = real_name;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public boolean isBind_phone() {
            return bind_phone;
        }

        public void setBind_phone(boolean bind_phone) {
            this.bind_phone = bind_phone;
        }
    }
}
