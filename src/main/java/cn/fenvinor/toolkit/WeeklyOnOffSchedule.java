/*
 * Holds one schedule for each weekday and looks them up by Calendar day number. Each getter
 * creates a missing day on first access, so a lookup for a valid day number never returns null.
 */
package cn.fenvinor.toolkit;

import java.util.Calendar;

public class WeeklyOnOffSchedule {
    public OnOffTimeOfDay monday;
    public OnOffTimeOfDay tuesday;
    public OnOffTimeOfDay wednesday;
    public OnOffTimeOfDay thursday;
    public OnOffTimeOfDay friday;
    public OnOffTimeOfDay saturday;
    public OnOffTimeOfDay sunday;

    /**
     * Numbers outside Calendar's range of Sunday 1 to Saturday 7 return null; checkOnOffByWeek
     * only passes values from getNextDayOfWeek, starting at Monday.
     */
    public OnOffTimeOfDay getDayOfWeek(int weekNo) {
        switch(weekNo) {
            case Calendar.MONDAY: return getMonday();
            case Calendar.TUESDAY: return getTuesday();
            case Calendar.WEDNESDAY: return getWednesday();
            case Calendar.THURSDAY: return getThursday();
            case Calendar.FRIDAY: return getFriday();
            case Calendar.SATURDAY: return getSaturday();
            case Calendar.SUNDAY: return getSunday();
        }
        return null;
    }

    /**
     * A day created here keeps the default always-on mode, so an unset day counts as always on in
     * checkOnOffByWeek rather than as empty.
     */
    public OnOffTimeOfDay getMonday() {
        if (monday == null) {
            monday = new OnOffTimeOfDay();
        }
        return monday;
    }

    public OnOffTimeOfDay getTuesday() {
        if (tuesday == null) {
            tuesday = new OnOffTimeOfDay();
        }
        return tuesday;
    }

    public OnOffTimeOfDay getWednesday() {
        if (wednesday == null) {
            wednesday = new OnOffTimeOfDay();
        }
        return wednesday;
    }

    public OnOffTimeOfDay getThursday() {
        if (thursday == null) {
            thursday = new OnOffTimeOfDay();
        }
        return thursday;
    }

    public OnOffTimeOfDay getFriday() {
        if (friday == null) {
            friday = new OnOffTimeOfDay();
        }
        return friday;
    }

    public OnOffTimeOfDay getSaturday() {
        if (saturday == null) {
            saturday = new OnOffTimeOfDay();
        }
        return saturday;
    }

    public OnOffTimeOfDay getSunday() {
        if (sunday == null) {
            sunday = new OnOffTimeOfDay();
        }
        return sunday;
    }
}
