/*
 * Process-wide customer-service settings: one shared instance holds the qq, url and qqGroupKey
 * values, each null until set; qqGroupKey has a setter but no getter.
 */
package com.cs.csgamesdk.entity;

/**
 * 客服配置
 */
public class KefuBean {
    private String qq;
    private String url;
    private String qqGroupKey;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final KefuBean instance = new KefuBean();

    public static KefuBean getInstance() {
        return instance;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setQqGroupKey(String qqGroupKey) {
        this.qqGroupKey = qqGroupKey;
    }
}
