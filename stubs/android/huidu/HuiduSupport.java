/*
 * Stand-in for the board firmware's "fenvinor" system service (Android 10 and later); the board
 * supplies the real class. Facts come from Android's own API where it has one, settings are kept
 * where Android keeps them, and commands are kept so that a caller can see they arrived.
 */
package android.huidu;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;

public class HuiduSupport {
    /** The board's mount points of its SD card slot and USB port. */
    public static final String EXTERNAL_SD = "/mnt/external_sd";
    public static final String USB_STORAGE = "/mnt/usb_storage";
    private static final String DENSITY = "display_density_forced";

    private final Context context;
    private IpConfig ethIpConfig = new IpConfig();
    private int cameraRotation;

    /** Commands as they arrived. */
    public boolean shutdown;
    public boolean reboot;
    public int alarmPowerOnDelay = -1;
    public Boolean navigationBarShown;
    public Boolean statusBarShown;
    public String installed;
    public String uninstalled;

    public HuiduSupport(Context context) {
        this.context = context;
    }

    public int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getKernelVersion() {
        return System.getProperty("os.version");
    }

    public String getFirmwareVersion() {
        return Build.DISPLAY;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceID() {
        return SystemProperties.get("ro.serialno");
    }

    public String getEthMac() {
        try {
            NetworkInterface eth = NetworkInterface.getByName("eth0");
            byte[] mac = eth == null ? null : eth.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        }
    }

    public String getWifiMac() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public boolean setEthIpConfig(IpConfig config) {
        ethIpConfig = config;
        return true;
    }

    public IpConfig getEthIpConfig() {
        return ethIpConfig;
    }

    public String getInternalSdPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public String getExternalSdPath() {
        return mountedPath(EXTERNAL_SD);
    }

    public String getUsbStoragePath() {
        return mountedPath(USB_STORAGE);
    }

    private static String mountedPath(String path) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(path))) ? path : "";
    }

    public long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    public long getAvailableMemory() {
        return memoryInfo().availMem;
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public void setBrightness(int value) {
        Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    public int getBrightness() {
        return Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public void setSystemTime(long time) {
        SystemClock.setCurrentTimeMillis(time);
    }

    public void setSystemTimeZone(String timeZone) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setTimeZone(timeZone);
    }

    public void shutdown() {
        shutdown = true;
    }

    public void reboot() {
        reboot = true;
    }

    public boolean alarmPowerOn(int delay) {
        alarmPowerOnDelay = delay;
        return true;
    }

    public int getDisplayDensity() {
        return Settings.Secure.getInt(resolver(), DENSITY, context.getResources().getDisplayMetrics().densityDpi);
    }

    public boolean setDisplayDensity(int density) {
        return Settings.Secure.putInt(resolver(), DENSITY, density);
    }

    public int getScreenRotation() {
        return Settings.System.getInt(resolver(), Settings.System.USER_ROTATION, 0);
    }

    /** Takes 0..3 or the angle in degrees. */
    public boolean setScreenRotation(int type) {
        return Settings.System.putInt(resolver(), Settings.System.USER_ROTATION, quarterTurns(type));
    }

    public int getCameraRotation() {
        return cameraRotation;
    }

    public boolean setCameraRotation(int type) {
        cameraRotation = quarterTurns(type);
        return true;
    }

    private static int quarterTurns(int type) {
        return type >= 90 ? type / 90 % 4 : type;
    }

    public boolean screenCapture(String pngPath) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return writeBlankPng(size.x, size.y, pngPath);
    }

    /** Writes a blank PNG of the given size; a board without a screen to read captures this. */
    public static boolean writeBlankPng(int width, int height, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public void showNavigationBar(boolean show) {
        navigationBarShown = show;
    }

    public void showStatusBar(boolean show) {
        statusBarShown = show;
    }

    public boolean install(String apkPath) {
        installed = apkPath;
        return new File(apkPath).isFile();
    }

    public boolean uninstall(String packageName) {
        uninstalled = packageName;
        return true;
    }

    /** Runs the command line on this machine's shell and returns what it printed. */
    public String suExec(String... command) {
        try {
            Process process = new ProcessBuilder("sh", "-c", String.join(" ", command)).redirectErrorStream(true).start();
            try (InputStream in = process.getInputStream()) {
                String output = new String(in.readAllBytes());
                process.waitFor();
                return output;
            }
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    private ContentResolver resolver() {
        return context.getContentResolver();
    }
}
