/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * 按名字查找资源 id
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource with that name and type exists, so every getter here yields 0
        // for an unknown name, and callers using the id must handle that.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static String getString(Context context, String name) {
        // A missing name gives id 0, and getString then throws Resources.NotFoundException instead
        // of returning text.
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }
}
