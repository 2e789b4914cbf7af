/*
 * Prints what the library reports on a Board set up as in the tests, one labelled line per call,
 * so the output shows the calls working end to end. It asserts nothing and passes unless a call
 * throws or the connection times out.
 */
package cn.fenvinor.toolkit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The library's example, run under Robolectric as the board: mvn test -Dtest=ToolkitExample
 */
@RunWith(RobolectricTestRunner.class)
public class ToolkitExample {

    @Test
    public void run() {
        FenvinorTech tech = new Board().connect();
        print("API version", tech.getApiVersion());
        print("Android version", tech.getAndroidVersion());
        print("Kernel version", tech.getKernelVersion());
        print("Firmware version", tech.getFirmwareVersion());
        print("Device model", tech.getDeviceModel());
        print("Device ID", tech.getDeviceID());
        print("Android ID", tech.getAndroidId());
        tech.setBrightness(80);
        print("Brightness after setBrightness(80)", tech.getBrightness());
        print("Daily power on/off 08:00-12:00, 14:00-18:00 accepted", tech.setPowerOnOff(Arrays.asList("08:00-12:00", "14:00-18:00")));
        // These ranges overlap, so this line prints false while the one above prints true.
        print("Daily power on/off 08:00-12:00, 11:00-13:00 accepted", tech.setPowerOnOff(Arrays.asList("08:00-12:00", "11:00-13:00")));
        tech.setWifiAp(true, "signage", "12345678", 0, false, "192.168.43.1");
        print("Wi-Fi AP", tech.getWifiAp());
        print("Screen on/off [\"22:00-06:00\"] accepted", tech.setScreenOnOff("[\"22:00-06:00\"]"));
        print("Screen on/off", tech.getScreenOnOff());
        // The status printed next is read back from ReceiverService and is expected to be false
        // after this call.
        print("Screen off", tech.turnOffScreen());
        print("Screen status", tech.getScreenStatus());
    }

    private static void print(String what, Object value) {
        System.out.println(what + ": " + value);
    }
}
