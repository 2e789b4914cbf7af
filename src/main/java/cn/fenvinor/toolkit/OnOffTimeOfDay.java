/*
 * One weekday's schedule: always on, always off, or the default mode with on/off pairs; a new day
 * starts as always on, so it is not empty.
 */
package cn.fenvinor.toolkit;

import java.util.List;

public class OnOffTimeOfDay {

    public static final int DAILY_MODE_DEFAULT = 0;
    public static final int DAILY_MODE_ALWAYS_ON = 1;
    public static final int DAILY_MODE_ALWAYS_OFF = 2;

    public List<OnOffTime> onOffTimes;
    public int dailyMode = DAILY_MODE_ALWAYS_ON;

    public OnOffTimeOfDay() {
    }

    public boolean isEmpty() {
        return ((onOffTimes == null || onOffTimes.isEmpty()) && dailyMode == DAILY_MODE_DEFAULT);
    }
}
