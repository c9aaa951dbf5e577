/*
 * Keeps persisted sets of order ids in SharedPreferences. One set holds ignored orders; a separate
 * daily set comes with a running integer total amount and a last-save time. clearExpireOrder wipes
 * the daily ids and total once the save time falls on another calendar day, so the daily records
 * cover only today when it is called before the check and save methods.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SdkReportOrderUtil {
    public static boolean checkIgnoredOrderId(Context context, String orderId){
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order_ignored", Context.MODE_PRIVATE);
        // The set from getStringSet must not be modified, so it is copied into a new HashSet
        // first.
        Set<String> set = new HashSet<>(sp.getStringSet("order_ids_ignored", new HashSet<String>()));
        return set.contains(orderId);
    }
    public static void saveIgnoredOrderId(Context context, String orderId) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order_ignored", Context.MODE_PRIVATE);
        Set<String> set = new HashSet<>(sp.getStringSet("order_ids_ignored", new HashSet<String>()));
        if (!set.contains(orderId)) {
            set.add(orderId);
            SharedPreferences.Editor editor = sp.edit();
            // A fresh set instance is stored so the editor writes the change.
            editor.putStringSet("order_ids_ignored", set);
            editor.apply();
        }
    }

    /**
     * 检测订单号是否已经存储
     */
    public static boolean checkOrderId(Context context, String orderId) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        Set<String> set = new HashSet<>(sp.getStringSet("order_ids", new HashSet<String>()));
        return set.contains(orderId);
    }

    /**
     * 存储订单及订单总金额
     * @param amount  订单金额，转换为int类型
     */
    public static void saveOrderIdAndAmount(Context context, String orderId, String amount) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        int totalAmount = sp.getInt("order_total_amount", 0);
        // The amount is parsed as a double and truncated toward zero: "12.9" adds 12 and "0.5"
        // adds 0. Non-numeric text throws before anything is written. The amount is added even
        // when the order id is already stored.
        totalAmount += (int) Double.parseDouble(amount);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("order_total_amount", totalAmount);
        Set<String> set = new HashSet<>(sp.getStringSet("order_ids", new HashSet<String>()));
        if (!set.contains(orderId)) {
            set.add(orderId);
            editor.putStringSet("order_ids", set);
            // The save time moves forward only when a new id is added.
            editor.putLong("save_time", System.currentTimeMillis());
        }
        editor.apply();
    }

    /**
     * 获取订单的总金额
     */
    public static int getOrderTotalAmount(Context context){
        return context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE).getInt("order_total_amount", 0);
    }

    /**
     * 检查时间戳是否是今天以外的记录，是则清除本地订单号及订单总金额
     */
    public static void clearExpireOrder(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        // The current-time default makes a missing timestamp count as today, so nothing is cleared
        // before the first save.
        long saveTime = sp.getLong("save_time", System.currentTimeMillis());
        if (!isToday(saveTime)){
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("order_ids");
            editor.remove("order_total_amount");
            // Resets the save time so the next day's check starts from now.
            editor.putLong("save_time", System.currentTimeMillis());
            editor.apply();
        }
    }

    public static boolean isToday(Long timeStamp) {
        boolean b = true;
        Calendar calendarToday = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        // Compares year and day of year in the default time zone, so the same calendar date a year
        // earlier gives false.
        if(calendar.get(Calendar.YEAR) == calendarToday.get(Calendar.YEAR)){
            int diffDay = calendarToday.get(Calendar.DAY_OF_YEAR)-calendar.get(Calendar.DAY_OF_YEAR);
            if(diffDay != 0){
                b = false;
            }
        }else{
            b = false;
        }
        return b;
    }

    public static boolean isToday(String str) throws ParseException {
        boolean b = true;
        Calendar calendarToday = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Requires the yyyy-MM-dd HH:mm:ss form and throws ParseException when the text does not
        // match.
        Date date = sdf.parse(str);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if(calendar.get(Calendar.YEAR) == calendarToday.get(Calendar.YEAR)){
            int diffDay = calendarToday.get(Calendar.DAY_OF_YEAR)-calendar.get(Calendar.DAY_OF_YEAR);
            if(diffDay !=0 ){
                b = false;
            }
        }else{
            b = false;
        }
        return b;
    }
    public static void main(String[] args) {

        Set<String> set = new HashSet<>();
        System.out.println(set.contains("123"));
    }
}
