/*
 * Reply of the real-name check: the shared code and msg, plus a data object holding an integer
 * authState.
 */
package com.cs.csgamesdk.http.response;

/**
 * 实名认证结果
 */
public class AuthResponse extends Response {
    private AuthData data;

    public AuthData getData() {
        return data;
    }

    public void setData(AuthData data) {
        this.data = data;
    }

    public static class AuthData {
        /**
         * Primitive int, so it reads 0 until set.
         */
        private int authState;

        public int getAuthState() {
            return authState;
        }

        public void setAuthState(int authState) {
            this.authState = authState;
        }
    }
}
