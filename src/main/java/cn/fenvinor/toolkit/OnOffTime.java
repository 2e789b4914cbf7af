/*
 * Stores one on/off pair as "HH:mm" text and caches each time as seconds since midnight for the
 * schedule checks.
 */
package cn.fenvinor.toolkit;

/**
 *  A pair of turn on/off time
 */
public class OnOffTime {
    private String on;
    private String off;

    private int onValue;
    private int offValue;

    public OnOffTime() {

    }

    public String getOn() {
        return on;
    }

    public void setOn(String on) {
        this.on = on;
        // Text without a colon is stored but leaves the cached value as it was, which is 0 until a
        // valid time is set.
        if(on != null && on.contains(":")){
            onValue = OnOffTimeHelper.HHmmToInt(on);
        }
    }

    public String getOff() {
        return off;
    }

    public void setOff(String off) {
        this.off = off;
        if(off != null && off.contains(":")){
            offValue = OnOffTimeHelper.HHmmToInt(off);
        }
    }

    public int getOnValue() {
        return onValue;
    }

    public int getOffValue() {
        return offValue;
    }


}
