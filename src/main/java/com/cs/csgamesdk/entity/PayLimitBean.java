/*
 * One shared cache of minor top-up limits: a status string plus onecMoney and monthMoney as
 * floats.
 */
package com.cs.csgamesdk.entity;

/**
 * 未成年人充值限额缓存，status 为 "1" 时有效
 */
public class PayLimitBean {
    private String status;
    private float onecMoney;
    private float monthMoney;
    /**
     * Eager single instance: until set, status is null and both amounts read 0, and each field
     * keeps its last set value for the life of the process.
     */
    private static final PayLimitBean instance = new PayLimitBean();

    public static PayLimitBean getInstance() {
        return instance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getOnecMoney() {
        return onecMoney;
    }

    public void setOnecMoney(float onecMoney) {
        this.onecMoney = onecMoney;
    }

    public float getMonthMoney() {
        return monthMoney;
    }

    public void setMonthMoney(float monthMoney) {
        this.monthMoney = monthMoney;
    }
}
