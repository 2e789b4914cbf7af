/*
 * Validates power on/off schedules and returns integer error codes. checkOnOffConfig uses the mode
 * to pick the daily list or the weekly schedule. The daily path first checks each pair's length
 * and pairwise overlap. Both paths then turn the times into on/off events in seconds and run
 * checkTimeInterval over them as a repeating cycle of one day or seven days. getErrorMessage maps
 * the codes to text.
 */
package cn.fenvinor.toolkit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class OnOffTimeHelper {
    private static final String TAG = OnOffTimeHelper.class.getSimpleName();
    public static final int ERROR_PARAM = -1;
    public static final int ERROR_NONE = 0;
    public static final int ERROR_TIME_CONFLICT = 1;
    public static final int ERROR_TIME_INTERVAL = 2;
    public static final int ERROR_NO_CONFIG = 3;
    public static final int ERROR_ALWAYS_ON = 4;
    public static final int ERROR_ALWAYS_OFF = 5;

    /**
     * In seconds: 60 is the largest off-to-on gap allowed when the turn-on falls exactly on a day
     * boundary.
     */
    public static final int MIN_SHUTDOWN_TIME = 1 * 60;
    /**
     * In seconds: 180 is the least time allowed between an on and the next off, or between an off
     * and the next on.
     */
    public static final int MIN_TIME_INTERVAL = 3 * 60;

    private static final int SECONDS_OF_DAY = (60 * 60 * 24);

    private static final int EVENT_TURN_ON = 1;
    private static final int EVENT_TURN_OFF = 2;

    /**
     * Check PowerOnOffInfo config integrity
     */
    public static int checkOnOffConfig(PowerOnOffInfo config) {
        // Any other mode, disabled included, passes with ERROR_NONE.
        if (config.mode == PowerOnOffInfo.MODE_BY_DAY) {
            if (config.dailySchedule == null || config.dailySchedule.isEmpty()) {
                return ERROR_PARAM;
            }
            return checkOnOffTimes(config.dailySchedule, true);
        } else if (config.mode == PowerOnOffInfo.MODE_BY_WEEK) {
            if (config.weeklySchedule == null) {
                return ERROR_PARAM;
            }
            return checkOnOffByWeek(config.weeklySchedule);
        }
        return ERROR_NONE;
    }

    /**
     * Check conflict and on/off interval
     *
     * @param repeat Whether repeat cycle in 1 day loop
     * @return Error code
     */
    public static int checkOnOffTimes(List<OnOffTime> list, boolean repeat) {
        for(int i = 0; i < list.size(); i++) {
            OnOffTime m = list.get(i);
            // On 22:00 (79200) and off 06:00 (21600) give -57600, which wraps to 28800; equal on
            // and off times give 0 and fail.
            int off_on_interval = m.getOffValue() - m.getOnValue();
            if (off_on_interval < 0) {
                off_on_interval += SECONDS_OF_DAY;
            }
            if (off_on_interval < MIN_TIME_INTERVAL) {
                return ERROR_TIME_INTERVAL;
            }

            for(int j = i + 1; j < list.size(); j++) {
                OnOffTime n = list.get(j);
                if (checkTimeConflict(m, n)) {
                    return ERROR_TIME_CONFLICT;
                }
            }
        }

        // Check off/on interval
        ArrayList<TimeEvent> events = new ArrayList<>();
        for(OnOffTime m:list) {
            events.add(new TimeEvent(m.getOnValue(), EVENT_TURN_ON));
            events.add(new TimeEvent(m.getOffValue(), EVENT_TURN_OFF));
        }
        // Daily times wrap over one day, so the last event is also checked against the first.
        if (checkTimeInterval(events, repeat ? 1 : 0)) {
            return ERROR_TIME_INTERVAL;
        }
        return ERROR_NONE;
    }

    /**
     * Check OnOff Config By Week
     *
     * @param data Weekly on/off schedules
     * @return Error Code
     */
    public static int checkOnOffByWeek(WeeklyOnOffSchedule data) {
        int emptyCount = 0;
        int onCount = 0;
        int offCount = 0;
        ArrayList<TimeEvent> events = new ArrayList<>();
        // Days are walked from Monday to Sunday, so Monday starts at offset 0 and Sunday at six
        // days of seconds.
        int weekNo = Calendar.MONDAY;
        for(int i = 0; i < 7; i++) {
            int dayOffset = i * SECONDS_OF_DAY;
            OnOffTimeOfDay day = data.getDayOfWeek(weekNo);
            weekNo = getNextDayOfWeek(weekNo);
            // An always-on or always-off day adds one event at its own midnight; an empty day adds
            // no event.
            if (day.isEmpty()) {
                emptyCount++;
            } else if (day.dailyMode == OnOffTimeOfDay.DAILY_MODE_ALWAYS_ON) {
                onCount++;
                events.add(new TimeEvent(dayOffset, EVENT_TURN_ON));
            } else if (day.dailyMode == OnOffTimeOfDay.DAILY_MODE_ALWAYS_OFF) {
                offCount++;
                events.add(new TimeEvent(dayOffset, EVENT_TURN_OFF));
            } else {
                for(OnOffTime m : day.onOffTimes) {
                    events.add(new TimeEvent(dayOffset + m.getOnValue(), EVENT_TURN_ON));
                    events.add(new TimeEvent(dayOffset + m.getOffValue(), EVENT_TURN_OFF));
                }
            }
        }
        // These counts are checked before any timing: seven empty days, or always-on days or
        // always-off days mixed only with empty ones, return their own codes.
        if (emptyCount == 7) {
            return ERROR_NO_CONFIG;
        } else if (onCount + emptyCount == 7) {
            return ERROR_ALWAYS_ON;
        } else if (offCount + emptyCount == 7) {
            return ERROR_ALWAYS_OFF;
        }
        // The week wraps over seven days, so Sunday's last event is checked against Monday's
        // first.
        if (checkTimeInterval(events, 7)) {
            return ERROR_TIME_INTERVAL;
        }
        return ERROR_NONE;
    }

    /**
     * Check off/on time interval is correct
     *
     * @param events A list of monitor on/off time tickets
     * @param repeat Whether repeat cycle
     * @return Interval is error
     */
    private static boolean checkTimeInterval(List<TimeEvent> events, int repeat) {
        // Sort by time
        Collections.sort(events, (TimeEvent first, TimeEvent second) -> first.time - second.time);

        // Check each time ticket
        for(int i = 0; i < events.size(); i++) {
            // Events are sorted by time, and each one is compared with the next; the last is
            // paired with the first only when repeat is above zero, and two events of the same
            // kind are skipped.
            TimeEvent m = events.get(i);
            TimeEvent n = null;
            if (i + 1 < events.size()) {
                n = events.get(i + 1);
            } else if (repeat > 0) {
                n = events.get(0); // Cycle to first event
            } else {
                break;
            }

            if (m.event != n.event) {
                int interval = n.time - m.time;
                // A wrap-around gap adds the cycle length of repeat days: off at 23:59 (86340) and
                // on at 00:00 (0) in a daily cycle give 60.
                if (interval < 0)
                    interval += SECONDS_OF_DAY * repeat;

                if (interval < MIN_TIME_INTERVAL) {
                    // An on followed by an off within 180 seconds fails. An off followed by an on
                    // also fails, unless the on lands exactly on a day boundary and the gap is at
                    // most 60 seconds, as in the 23:59 to 00:00 case.
                    if (m.event == EVENT_TURN_ON && n.event == EVENT_TURN_OFF) {
                        return true;
                    } else if (m.event == EVENT_TURN_OFF && n.event == EVENT_TURN_ON) {
                        // check screen off on interval
                        if (n.time % SECONDS_OF_DAY != 0 || interval > MIN_SHUTDOWN_TIME) { // not first on
                            return true;
                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     * Check conflict
     *
     * @param m First monitor on/off time
     * @param n Second monitor on/off time
     * @return Times conflicted
     */
    private static boolean checkTimeConflict(OnOffTime m, OnOffTime n) {
        // Two pairs that both cross midnight (on at or after off) always conflict.
        if (m.getOnValue() >= m.getOffValue() && n.getOnValue() >= n.getOffValue()) {
            return true;
        }
        if (m.getOnValue() < m.getOffValue() && n.getOnValue() < n.getOffValue()) {
            // Same-day pairs overlap when each starts before the other ends: 08:00-12:00 and
            // 11:00-13:00 conflict, but 08:00-12:00 and 12:00-13:00 do not.
            return m.getOnValue() < n.getOffValue() && n.getOnValue() < m.getOffValue();
        } else if (m.getOnValue() < m.getOffValue() || n.getOnValue() < n.getOffValue()) {
            // When exactly one pair crosses midnight, a conflict is reported if either on time is
            // earlier than the other pair's off time.
            return m.getOnValue() < n.getOffValue() || n.getOnValue() < m.getOffValue();
        }
        return false;
    }

    /**
     * Sort on/off times by on value
     *
     * @param list on/off times
     */
    public static void sortOnOffTimes(List<OnOffTime> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Sorts in ascending order of on time in seconds; pairs whose on time never parsed sort as
        // 0.
        Collections.sort(list, (OnOffTime first, OnOffTime second) -> first.getOnValue() - second.getOnValue());
    }

    /**
     * Get next day of week
     * Calendar.MONDAY = 2, Calendar.SUNDAY = 1
     *
     * @param weekDay Day of week
     * @return Next of week
     */
    public static int getNextDayOfWeek(int weekDay) {
        // Calendar numbers the days from Sunday 1 to Saturday 7, so Monday (2) gives 3 and
        // Saturday wraps to Sunday.
        if (weekDay < Calendar.SATURDAY) {
            return weekDay + 1;
        } else {
            return Calendar.SUNDAY;
        }
    }

    private static class TimeEvent {
        int time;
        int event;

        TimeEvent(int time, int event) {
            this.time = time;
            this.event = event;
        }
    }

    /**
     * Converts "HH:mm" to seconds since midnight: "07:30" gives 7*3600 + 30*60 = 27000; a string
     * without a colon throws.
     */
    public static int HHmmToInt(String time){
        String[] times = time.split(":");
        String hour = times[0];
        String minute = times[1];
        return Integer.parseInt(hour) * 3600 + Integer.parseInt(minute) * 60;
    }


    /**
     * Codes without text, ERROR_NONE included, come back as their number, so 0 gives "0".
     */
    public static String getErrorMessage(int errCode) {
        switch (errCode) {
            case ERROR_PARAM: return "param error";
            case ERROR_TIME_CONFLICT: return "time conflict";
            case ERROR_TIME_INTERVAL: return "on off interval rule";
            case ERROR_NO_CONFIG: return "all times no config";
            case ERROR_ALWAYS_ON: return "all times are on";
            case ERROR_ALWAYS_OFF: return "all times are off";
            default: return String.valueOf(errCode);
        }
    }
}
