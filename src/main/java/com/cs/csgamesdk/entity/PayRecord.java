/*
 * Turns a server reply whose keys are consecutive index strings into a list of top-up records,
 * each holding an order id and an amount as strings.
 */
package com.cs.csgamesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 */
public class PayRecord {
    private String orderId;
    private String money;

    /**
     * data 形如 {"0":{"order_id":..,"money":..},"1":{..}}
     */
    public static List<PayRecord> parseRecords(JSONObject data) throws JSONException {
        List<PayRecord> records = new ArrayList<>();
        for (int index = 0; index < data.length(); index++) {
            // Keys are looked up as "0", "1", … up to length()-1, so keys {"0","2"} give length 2
            // and the lookup of "1" throws JSONException; an empty object yields an empty list.
            JSONObject o = data.getJSONObject(String.valueOf(index));
            PayRecord record = new PayRecord();
            // A missing order_id becomes an empty string, but a missing money key on the next line
            // throws and aborts the whole parse.
            record.setOrderId(o.optString("order_id"));
            record.setMoney(o.getString("money"));
            records.add(record);
        }
        return records;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
