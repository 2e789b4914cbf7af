/*
 * Drives FenvinorTech's public calls against a Board. Before every test, connect() builds a fresh
 * Board and a connected library. Each test plants values through Robolectric shadows (Build,
 * system properties, settings, telephony, Wi-Fi, memory, display qualifiers), then calls the
 * library. It compares the answers with those values, with fields that HuiduSupport records, or
 * with what ReceiverService stored, which sent() reads back.
 */
package cn.fenvinor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.huidu.HuiduSupport;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.droidlogic.app.SystemControlManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class FenvinorTechTest {
    /**
     * Gives each test a fresh directory for the APK and PNG files; it is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Board board;
    private HuiduSupport firmware;
    private FenvinorTech tech;

    /**
     * Runs before every test, so a test that unbinds, clears the binder or changes the model
     * affects only itself.
     */
    @Before
    public void connect() {
        board = new Board();
        firmware = board.firmware;
        tech = board.connect();
    }

    /**
     * Reads what the library last stored in ReceiverService, where a key sent as "setX" is kept
     * under X, so sent("PowerOnOff") sees it; a key never sent gives null.
     */
    private String sent(String key) throws Exception {
        return board.toolbox.getConfig(key);
    }

    /**
     * Passes only if initAidlService binds again and the newly set listener is called with true;
     * otherwise await fails after ten seconds.
     */
    @Test
    public void rebindsOnRequest() {
        AtomicBoolean again = new AtomicBoolean();
        tech.setCompleteConnectionListener(again::set);
        tech.initAidlService();
        Board.await(again);
    }

    @Test
    public void unboundServiceFailsAndRebinds() {
        // Clearing the static binder makes the library act as if it had no toolbox connection.
        ReflectionHelpers.setStaticField(FenvinorTech.class, "mIToolBoxService", null);
        AtomicBoolean again = new AtomicBoolean();
        tech.setCompleteConnectionListener(again::set);
        // With no binder, each toolbox call is expected to answer false or null rather than throw.
        assertFalse(tech.enableMcuPowerOnOff(true));
        assertFalse(tech.setScreenOnOff("[\"22:00-06:00\"]"));
        assertNull(tech.getAndroidId());
        // No initAidlService call is made here, so this wait passes only if the failed calls
        // started a new binding themselves; the last call shows the binder is usable again.
        Board.await(again);
        assertTrue(tech.enableMcuPowerOnOff(true));
    }

    @Test
    public void deadBindingIsUnboundAfterDisconnect() {
        // The only connection so far is the one connect() made before the test.
        ServiceConnection connection = shadowOf(board.app).getBoundServiceConnections().get(0);
        // As onServiceDisconnected leaves it, without the rebind it starts on another thread.
        ReflectionHelpers.setStaticField(FenvinorTech.class, "mIToolBoxService", null);
        connection.onBindingDied(new ComponentName(SdkConfigs.TOOLBOX_PKG, SdkConfigs.TOOLBOX_CLS));
        // Robolectric records unbindService calls, so this shows the library unbinds the dead
        // connection itself.
        assertTrue(shadowOf(board.app).getUnboundServiceConnections().contains(connection));
    }

    @Test
    public void reportsFirmwareAndDeviceInfo() {
        // setModel changes Build.MODEL, which HuiduSupport returns; the other expected values come
        // from the same Build and system sources, so they match whatever Robolectric reports.
        ShadowBuild.setModel("M30");
        assertEquals("M30", tech.getDeviceModel());
        assertEquals(Build.VERSION.SDK_INT, tech.getApiVersion());
        assertEquals(Build.VERSION.RELEASE, tech.getAndroidVersion());
        assertEquals(System.getProperty("os.version"), tech.getKernelVersion());
        assertEquals(Build.DISPLAY, tech.getFirmwareVersion());
    }

    @Test
    public void reportsIdentity() {
        // The property and the Build serial get different values, so the assertion shows that the
        // device ID comes from ro.serialno when it is set.
        ShadowSystemProperties.override("ro.serialno", "FW-7");
        ShadowBuild.setSerial("SN-1");
        assertEquals("FW-7", tech.getDeviceID());
        // Android ID, serial and the phone values reach the library through ReceiverService, which
        // reads these same settings, Build.getSerial and TelephonyManager.
        Settings.Secure.putString(board.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", tech.getAndroidId());
        assertEquals("SN-1", tech.getAndroidSn());
        TelephonyManager phone = (TelephonyManager) board.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setImei("861234");
        shadowOf(phone).setSimSerialNumber("8986");
        shadowOf(phone).setNetworkOperatorName("Carrier");
        assertEquals("861234", tech.getMobileIMEI());
        assertEquals("8986", tech.getMobileICCID());
        assertEquals("Carrier", tech.getMobileName());
        // WifiInfo has no public constructor, hence the reflective call; the connection info set
        // on the WifiManager shadow is what getWifiMac reads.
        WifiInfo info = ReflectionHelpers.callConstructor(WifiInfo.class);
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        WifiManager wifi = (WifiManager) board.app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("02:11:22:33:44:55", tech.getWifiMac());
        // Only non-null is checked because the host may have no eth0, in which case HuiduSupport
        // answers an empty string.
        assertNotNull(tech.getEthMac());
    }

    @Test
    public void deviceIdFallsBackToTheToolboxSerial() {
        // Without the ro.serialno override, the device ID is expected to be the serial, the value
        // getAndroidSn reports.
        ShadowBuild.setSerial("SN-1");
        assertEquals("SN-1", tech.getDeviceID());
    }

    @Test
    public void setsAndReadsEthernetAddressing() {
        assertTrue(tech.setEthStaticIp("10.1.2.3", "255.255.255.0", "10.1.2.1", "10.1.2.2"));
        // With one DNS server, dns2 stays null and dhcp is false; the text is the toString of
        // IpConfig from this package, not the firmware's class.
        assertEquals("dhcp: false, ip: 10.1.2.3, mask: 255.255.255.0, gateway: 10.1.2.1, dns1: 10.1.2.2, dns2: null",
                tech.getEthIpConfig().toString());
        // Fields left unset keep their defaults, so this config has no mask or gateway and dhcp is
        // false.
        IpConfig config = new IpConfig();
        config.ip = "10.1.2.4";
        config.dns2 = "10.1.2.5";
        assertTrue(tech.setEthIpConfig(config));
        assertEquals("10.1.2.5", tech.getEthIpConfig().dns2);
        // Switching to DHCP is expected to drop the static address, so ip reads back null.
        assertTrue(tech.setEthDhcpMode());
        assertTrue(tech.getEthIpConfig().dhcp);
        assertNull(tech.getEthIpConfig().ip);
    }

    @Test
    public void reportsStorageAndMemory() {
        // Only the SD slot is marked mounted, so HuiduSupport returns its path and gives an empty
        // string for USB.
        ShadowEnvironment.setExternalStorageState(new File(HuiduSupport.EXTERNAL_SD), Environment.MEDIA_MOUNTED);
        assertEquals(HuiduSupport.EXTERNAL_SD, tech.getExternalSdPath());
        assertEquals("", tech.getUsbStoragePath());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), tech.getInternalSdPath());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2L << 30 is 2147483648 bytes (2 GiB) and 1L << 30 is 1073741824 bytes (1 GiB); both are
        // expected to pass through unchanged.
        memory.totalMem = 2L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) board.app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(2L << 30, tech.getTotalMemory());
        assertEquals(1L << 30, tech.getAvailableMemory());
    }

    @Test
    public void brightnessGoesWhereTheModelSays() {
        // On 972S the brightness goes to SystemControlManager. 150 is expected to arrive as 100
        // and -5 to read back as 0, so values are held to 0..100.
        ShadowBuild.setModel("972S");
        tech.setBrightness(150);
        assertEquals(100, SystemControlManager.getInstance().GetBacklight());
        tech.setBrightness(-5);
        assertEquals(0, tech.getBrightness());

        // On 352C the library reports 70 while the firmware's SCREEN_BRIGHTNESS setting stays at
        // its default 0, so this model keeps the value elsewhere.
        ShadowBuild.setModel("352C");
        tech.setBrightness(70);
        assertEquals(70, tech.getBrightness());
        assertEquals(0, firmware.getBrightness());

        // Other models, here M30, write through HuiduSupport, and the read comes back from the
        // same setting.
        ShadowBuild.setModel("M30");
        tech.setBrightness(40);
        assertEquals(40, firmware.getBrightness());
        assertEquals(40, tech.getBrightness());
    }

    @Test
    public void setsClock() {
        // Robolectric's AlarmManager and SystemClock shadows apply these changes, so the default
        // time zone and the shadow clock show the result.
        tech.setSystemTimeZone("Asia/Shanghai");
        assertEquals("Asia/Shanghai", TimeZone.getDefault().getID());
        tech.setSystemTime(1_900_000_000_000L);
        assertEquals(1_900_000_000_000L, ShadowSystem.currentTimeMillis());
    }

    @Test
    public void powerCommandsReachTheFirmware() {
        // HuiduSupport only records power commands, so its fields prove each call arrived; the
        // delay of 600 is passed on unchanged.
        tech.shutdown();
        tech.reboot();
        assertTrue(tech.alarmPowerOn(600));
        assertTrue(firmware.shutdown);
        assertTrue(firmware.reboot);
        assertEquals(600, firmware.alarmPowerOnDelay);
    }

    @Test
    public void displaySettingsReadBack() throws Exception {
        // Density is stored in the secure setting display_density_forced and read back from it;
        // rotation 1 is below 90, so it is kept as one quarter turn.
        assertTrue(tech.setDisplayDensity(240));
        assertEquals(240, tech.getDisplayDensity());
        assertTrue(tech.setScreenRotation(1));
        assertEquals(1, tech.getScreenRotation());
        assertTrue(tech.setCameraRotation(2));
        assertEquals(2, tech.getCameraRotation());
        // The bar fields are Boolean and stay null until a call arrives, so these assertions show
        // both calls reached the firmware with their arguments.
        tech.showNavigationBar(false);
        tech.showStatusBar(true);
        assertEquals(false, firmware.navigationBarShown);
        assertEquals(true, firmware.statusBarShown);
        tech.setUpSlideNavBar(true);
        assertTrue(tech.getUpSlideNavBar());
        assertTrue(tech.setHdmiEnforceOut(true));
        // HdmiEnforceOut goes to ReceiverService as the text "true".
        assertEquals("true", sent("HdmiEnforceOut"));
    }

    /**
     * Captures to a PNG in the temporary folder, then decodes only its bounds: with
     * inJustDecodeBounds no bitmap is built, and outWidth and outHeight carry the size.
     */
    private BitmapFactory.Options capture() {
        String path = new File(folder.getRoot(), "screen.png").getPath();
        assertTrue(tech.screenCapture(path));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        return size;
    }

    @Test
    public void capturesTheScreenThroughTheFirmware() {
        BitmapFactory.Options size = capture();
        // 320 by 470 is Robolectric's default display size in pixels, which
        // HuiduSupport.screenCapture reads from getRealSize.
        assertEquals(320, size.outWidth);
        assertEquals(470, size.outHeight);
    }

    @Test
    public void capturesOn972SInLandscapeOrder() {
        ShadowBuild.setModel("972S");
        // The orientation string is the assertion message, so a failure names the qualifier it
        // happened under.
        for (String orientation : Arrays.asList("port", "land")) {
            RuntimeEnvironment.setQualifiers(orientation);
            BitmapFactory.Options size = capture();
            // Under both portrait and landscape, the file is expected to be 470 wide and 320 tall,
            // so on 972S the size given to ScreenControlManager does not follow the current
            // orientation.
            assertEquals(orientation, 470, size.outWidth);
            assertEquals(orientation, 320, size.outHeight);
        }
    }

    @Test
    public void installsAndStartsApps() throws Exception {
        // The APK file must exist because HuiduSupport.install returns whether the path is a file.
        File apk = folder.newFile("app.apk");
        assertTrue(tech.install(apk.getPath()));
        assertTrue(tech.uninstall("com.example.old"));
        assertEquals(apk.getPath(), firmware.installed);
        assertEquals("com.example.old", firmware.uninstalled);
        assertTrue(tech.installAndStart(apk.getPath(), "com.example.app", "com.example.app.Main"));
        // installAndStart is sent to ReceiverService as JSON whose packageName field names the app
        // to start.
        assertEquals("com.example.app", new JSONObject(sent("installAndStart")).getString("packageName"));
        // The firmware package path is sent as plain text, and the file need not exist.
        tech.installFirmwarePackage("/sdcard/update.zip");
        assertEquals("/sdcard/update.zip", sent("installFirmwarePackage"));
        assertTrue(tech.powerOnAutoStart("com.example.app"));
        assertEquals("com.example.app", sent("powerOnAutoStart"));
    }

    @Test
    public void runsRootShellCommands() {
        // suExec joins the arguments with spaces and runs them through sh -c on the test machine,
        // so sh and echo must be there; stderr is merged into the returned text.
        assertEquals("hello\n", tech.suExec("echo", "hello"));
    }

    @Test
    public void wifiSettingsReachTheToolbox() throws Exception {
        // The AP settings are stored in ReceiverService as JSON and read back whole by getWifiAp.
        tech.setWifiAp(true, "signage", "12345678", 1, false, "10.1.2.1");
        assertEquals("signage", new JSONObject(tech.getWifiAp()).getString("ssid"));
        tech.connectWifi("office", "pass", 3);
        assertEquals(3, new JSONObject(sent("connectWifi")).getInt("security"));
        // With security 0 the JSON carries only ssid and password, as the exact string shows.
        tech.connectWifi("open", "", 0);
        assertEquals("{\"ssid\":\"open\",\"password\":\"\"}", sent("connectWifi"));
        // Security 6 is expected to be refused before anything is sent, so the stored request is
        // still the open one.
        tech.connectWifi("bad", "pass", 6);
        assertEquals("open", new JSONObject(sent("connectWifi")).getString("ssid"));
        assertTrue(tech.openWifi());
    }

    @Test
    public void dailyPowerScheduleIsCheckedThenSent() throws Exception {
        // The ranges are given out of order and are expected to be sent sorted by on time, with
        // mode 1 for a daily schedule.
        assertTrue(tech.setPowerOnOff(Arrays.asList("14:00-18:00", "08:00-12:00")));
        String daily = "{\"mode\":1,\"dailySchedule\":[{\"on\":\"08:00\",\"off\":\"12:00\"},{\"on\":\"14:00\",\"off\":\"18:00\"}]}";
        assertEquals(daily, sent("PowerOnOff"));
        // Overlapping ranges fail the check, and the schedule sent before stays as it was.
        assertFalse(tech.setPowerOnOff(Arrays.asList("08:00-12:00", "11:00-13:00")));
        assertEquals(daily, sent("PowerOnOff"));
        // An empty list is accepted and sent as just mode 0, the same request closePowerOnOff
        // makes below.
        assertTrue(tech.setPowerOnOff(Collections.emptyList()));
        assertEquals("{\"mode\":0}", sent("PowerOnOff"));
        assertTrue(tech.setPowerOnOff(Arrays.asList("08:00-18:00")));
        assertTrue(tech.closePowerOnOff());
        assertEquals("{\"mode\":0}", sent("PowerOnOff"));
    }

    @Test
    public void weeklyPowerScheduleIsSent() throws Exception {
        List<String> none = Collections.emptyList();
        // Seven empty days are sent as mode 0, as an empty daily list is.
        assertTrue(tech.setPowerOnOffByWeek(none, none, none, none, none, none, none));
        assertEquals("{\"mode\":0}", sent("PowerOnOff"));
        // The first argument is Monday, and it is the only day with a range.
        assertTrue(tech.setPowerOnOffByWeek(Arrays.asList("08:00-18:00"), none, none, none, none, none, none));
        JSONObject week = new JSONObject(sent("PowerOnOff"));
        assertEquals(2, week.getInt("mode"));
        // The exact text relies on Android's JSONObject keeping keys in insertion order; a day
        // with ranges carries dailyMode 0.
        assertEquals("{\"dailyMode\":0,\"onOffTimes\":[{\"on\":\"08:00\",\"off\":\"18:00\"}]}",
                week.getJSONObject("weeklySchedule").getJSONObject("monday").toString());
    }

    @Test
    public void switchesMcuPowerOnOffAndNetworkAdb() {
        // Both switches are expected to read back what was set.
        assertTrue(tech.enableMcuPowerOnOff(true));
        assertTrue(tech.isEnableMcuPowerOnOff());
        assertTrue(tech.setNetworkAdbEnable(true));
        assertTrue(tech.getNetworkAdbEnable());
    }

    @Test
    public void schedulesAndSwitchesTheScreen() {
        // The JSON array is stored as given and read back unchanged.
        assertTrue(tech.setScreenOnOff("[\"22:00-06:00\"]"));
        assertEquals("[\"22:00-06:00\"]", tech.getScreenOnOff());
        assertTrue(tech.turnOffScreen());
        // ReceiverService answers getScreenStatus from its turnOnOffScreen key, so these reads
        // show what the last turn call sent.
        assertFalse(tech.getScreenStatus());
        assertTrue(tech.turnOnScreen());
        assertTrue(tech.getScreenStatus());
    }
}
