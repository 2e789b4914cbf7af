/*
 * Stand-in for the Amlogic board's ScreenControlManager; the board supplies the real class.
 * A capture writes a blank PNG of the asked output size at the path; 0 means success.
 */
package com.droidlogic.app;

import android.huidu.HuiduSupport;

public class ScreenControlManager {
    private static final ScreenControlManager INSTANCE = new ScreenControlManager();

    public static ScreenControlManager getInstance() {
        return INSTANCE;
    }

    public int startScreenCap(int left, int top, int right, int bottom, int width, int height, int type, String path) {
        return HuiduSupport.writeBlankPng(width, height, path) ? 0 : -1;
    }
}
