// Stand-in for the ByteDance game event helper (not served by any registry here): it keeps the events.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls only append text to events; the real helper sends each event through AppLog.
 */
public class GameReportHelper {
    public static final List<String> events = new ArrayList<>();

    public static void onEventLogin(String method, boolean success) {
        events.add("login:" + method);
    }

    public static void onEventRegister(String method, boolean success) {
        events.add("register:" + method);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String payWay,
                                       String currency, boolean success, int amount) {
        events.add("purchase:" + name + ":" + amount);
    }

    public static void onEventUpdateLevel(int level) {
        events.add("level:" + level);
    }

    public static void onEventCreateGameRole(String roleId) {
        events.add("create_role:" + roleId);
    }
}
