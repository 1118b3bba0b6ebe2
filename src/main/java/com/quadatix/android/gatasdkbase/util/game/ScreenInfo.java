package com.quadatix.android.gatasdkbase.util.game;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size taken from the game activity.
 */
public class ScreenInfo {
    private static volatile int width;
    private static volatile int height;

    /** Records the activity's screen size in pixels. */
    public static void init(Activity activity) {
        try {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        } catch (Exception ex) {
            width = 0;
            height = 0;
        }
    }

    /** Screen size as "WIDTHxHEIGHT", null when unknown. */
    public static String getSize() {
        return width > 0 && height > 0 ? width + "x" + height : null;
    }
}
