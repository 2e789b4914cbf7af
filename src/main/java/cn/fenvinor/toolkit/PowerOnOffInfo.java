/*
 * Power schedule settings; the mode selects whether the daily list or the weekly schedule is
 * checked.
 */
package cn.fenvinor.toolkit;

import java.util.List;

public class PowerOnOffInfo {

    public static final int MODE_DISABLE = 0;
    public static final int MODE_BY_DAY = 1;
    public static final int MODE_BY_WEEK = 2;

    public int mode;
    public List<OnOffTime> dailySchedule;
    public WeeklyOnOffSchedule weeklySchedule;
}
