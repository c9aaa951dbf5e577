/*
 * Process-wide holder for two agreement page URLs, read and written through one eagerly created
 * shared instance; both stay null until their setters run.
 */
package com.cs.csgamesdk.entity;

/**
 * 协议地址
 */
public class PravicyBean {
    private String pravicyUr;
    private String userUrl;
    private static final PravicyBean instance = new PravicyBean();

    public static PravicyBean getInstance() {
        return instance;
    }

    public String getPravicyUr() {
        return pravicyUr;
    }

    public void setPravicyUr(String pravicyUr) {
        this.pravicyUr = pravicyUr;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }
}
