/*
 * Stand-in for the Amlogic board's SystemControlManager; the board supplies the real class.
 * The backlight that is set reads back.
 */
package com.droidlogic.app;

public class SystemControlManager {
    private static final SystemControlManager INSTANCE = new SystemControlManager();
    private int backlight;

    public static SystemControlManager getInstance() {
        return INSTANCE;
    }

    public void SetBacklight(int value, int save) {
        backlight = value;
    }

    public int GetBacklight() {
        return backlight;
    }
}
