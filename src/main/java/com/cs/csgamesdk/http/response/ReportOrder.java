/*
 * One order to be reported, with snake_case fields matching the JSON keys. Every value, including
 * product_number and pay_money, is kept as a string, so an amount such as "6.00" keeps the
 * server's exact text and must be parsed before any arithmetic.
 */
package com.cs.csgamesdk.http.response;

/**
 * 广告中心返回的待上报订单
 */
public class ReportOrder {
    private String order_id;
    private String product_name;
    private String product_number;
    private String pay_way;
    private String pay_money;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_number() {
        return product_number;
    }

    public void setProduct_number(String product_number) {
        this.product_number = product_number;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }
}
