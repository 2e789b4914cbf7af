/*
 * Calls OnOffTimeHelper's static checks directly, with no Android or connection. Schedules are
 * built as OnOffTime lists and WeeklyOnOffSchedule objects, and each check is expected to return
 * one of the ERROR_ codes. times() and week() are the builders all tests share.
 */
package cn.fenvinor.toolkit;

import static cn.fenvinor.toolkit.OnOffTimeHelper.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class OnOffTimeHelperTest {

    /**
     * Each range is "on-off" in HH:mm, split at the dash; a string without a dash throws
     * ArrayIndexOutOfBoundsException.
     */
    private static List<OnOffTime> times(String... ranges) {
        List<OnOffTime> list = new ArrayList<>();
        for (String range : ranges) {
            OnOffTime time = new OnOffTime();
            time.setOn(range.split("-")[0]);
            time.setOff(range.split("-")[1]);
            list.add(time);
        }
        return list;
    }

    private static WeeklyOnOffSchedule week(int dailyMode) {
        WeeklyOnOffSchedule week = new WeeklyOnOffSchedule();
        // Calendar numbers the days from SUNDAY as 1 to SATURDAY as 7, so this loop sets all seven
        // days.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            week.getDayOfWeek(day).dailyMode = dailyMode;
        }
        return week;
    }

    @Test
    public void overlappingRangesClash() {
        assertEquals(ERROR_TIME_CONFLICT, checkOnOffTimes(times("08:00-12:00", "11:00-13:00"), true));
        // 22:00-06:00 runs past midnight and so overlaps 05:00-08:00; 22:00-07:00 ends an hour
        // before 08:00 and passes.
        assertEquals(ERROR_TIME_CONFLICT, checkOnOffTimes(times("22:00-06:00", "05:00-08:00"), true));
        assertEquals(ERROR_NONE, checkOnOffTimes(times("22:00-07:00", "08:00-10:00"), true));
    }

    @Test
    public void shortOnsAndGapsBreakTheIntervalRule() {
        // An on period of two minutes, or a two-minute off gap between ranges, is below the
        // minimum interval and is refused.
        assertEquals(ERROR_TIME_INTERVAL, checkOnOffTimes(times("08:00-08:02"), true));
        assertEquals(ERROR_TIME_INTERVAL, checkOnOffTimes(times("08:00-12:00", "12:02-18:00"), true));
        // Off at 23:59 and on again at midnight is allowed; two minutes before midnight is not.
        assertEquals(ERROR_NONE, checkOnOffTimes(times("00:00-23:59"), true));
        assertEquals(ERROR_TIME_INTERVAL, checkOnOffTimes(times("00:00-23:58"), true));
    }

    @Test
    public void weekThatNeverSwitchesIsRefused() {
        // With every day in the same daily mode, the week never switches, and each mode gives its
        // own error.
        assertEquals(ERROR_NO_CONFIG, checkOnOffByWeek(week(OnOffTimeOfDay.DAILY_MODE_DEFAULT)));
        assertEquals(ERROR_ALWAYS_ON, checkOnOffByWeek(week(OnOffTimeOfDay.DAILY_MODE_ALWAYS_ON)));
        assertEquals(ERROR_ALWAYS_OFF, checkOnOffByWeek(week(OnOffTimeOfDay.DAILY_MODE_ALWAYS_OFF)));
    }

    @Test
    public void goodSchedulesPass() {
        PowerOnOffInfo daily = new PowerOnOffInfo();
        daily.mode = PowerOnOffInfo.MODE_BY_DAY;
        daily.dailySchedule = times("08:00-12:00", "14:00-18:00");
        assertEquals(ERROR_NONE, checkOnOffConfig(daily));

        PowerOnOffInfo weekly = new PowerOnOffInfo();
        weekly.mode = PowerOnOffInfo.MODE_BY_WEEK;
        weekly.weeklySchedule = week(OnOffTimeOfDay.DAILY_MODE_DEFAULT);
        weekly.weeklySchedule.monday.onOffTimes = times("08:00-18:00");
        assertEquals(ERROR_NONE, checkOnOffConfig(weekly));

        // A daily-mode config with an empty list is rejected as a parameter error.
        daily.dailySchedule = new ArrayList<>();
        assertEquals(ERROR_PARAM, checkOnOffConfig(daily));
    }

    @Test
    public void helpersSortConvertAndName() {
        List<OnOffTime> list = times("14:00-18:00", "08:00-12:00");
        sortOnOffTimes(list);
        assertEquals(Arrays.asList("08:00", "14:00"), Arrays.asList(list.get(0).getOn(), list.get(1).getOn()));
        // HHmmToInt counts seconds since midnight: 7 × 3600 + 45 × 60 = 27900.
        assertEquals(27900, HHmmToInt("07:45"));
        // The day after Saturday wraps round to Sunday.
        assertEquals(Calendar.SUNDAY, getNextDayOfWeek(Calendar.SATURDAY));
        assertEquals(Calendar.MONDAY, getNextDayOfWeek(Calendar.SUNDAY));
        assertEquals("time conflict", getErrorMessage(ERROR_TIME_CONFLICT));
    }
}
