/*
 * Screen schedule settings: a mode number and one daily on/off list.
 */
package cn.fenvinor.toolkit;

import java.util.List;

public class ScreenOnOffInfo {

    public int mode;
    public List<OnOffTime> dailySchedule;
}
