/*
 * Resolves resource ids by name inside the app's own package through Resources.getIdentifier, with
 * one wrapper per resource type. Like getIdentifier, each wrapper returns 0 when no resource has
 * that name and type.
 */
package com.soltaza.wrapper.util;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class HJGameRhelperUtil {
    private static int getResID(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutResIDByName(Context context, String name) {
        return getResID(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResID(context, name, "id");
    }

    public static int getStringResIDByName(Context context, String name) {
        return getResID(context, name, "string");
    }

    public static int getStyleResIDByName(Context context, String name) {
        return getResID(context, name, "style");
    }
}
