// Stand-in for the GDT attribution SDK (not served by any registry here): it keeps what it is told.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    public static final List<String> actions = new ArrayList<>();

    public static void init(Context context, String id, String key) {
    }

    public static void logAction(String action) {
        actions.add(action);
    }

    public static void logAction(String action, JSONObject params) {
        actions.add(action + params);
    }
}
