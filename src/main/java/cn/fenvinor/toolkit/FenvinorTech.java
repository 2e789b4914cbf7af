/*
 * Wraps a device-control system service and a separately bound toolbox service behind one class
 * that covers device info, networking, display, power scheduling, app install and shell execution.
 * Most methods forward to whichever platform support object the constructor fetched, chosen each
 * time by the SDK-level flag. Devices whose model reads 972S or 352C take other routes for
 * brightness, and 972S also for screen capture. Key/value calls go through setConfig and getConfig
 * on a toolbox binder cached in a static field shared by every instance. The constructor binds
 * that binder asynchronously, and it is cleared and rebound whenever a remote call fails or the
 * service disconnects, so until it arrives toolbox getters return null and setConfig yields -1.
 * Power schedules are parsed from "HH:mm-HH:mm" strings, validated by OnOffTimeHelper and sent as
 * JSON.
 */
package cn.fenvinor.toolkit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.huidu.HuiduSupport;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cn.fenvinor.toolbox.IToolBoxService;
import cn.fenvinor.utils.AndroidUtils;

import com.droidlogic.app.ScreenControlManager;
import com.droidlogic.app.SystemControlManager;

import java.util.ArrayList;
import java.util.List;

public class FenvinorTech {

    /**
     * SDK 29 and above use android.huidu.HuiduSupport. Older releases use
     * cn.fenvinor.android.HuiduSupport. Both come from the same "fenvinor" system service.
     */
    private static final boolean NEW_SDK_VERSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    private HuiduSupport mSupport;
    private cn.fenvinor.android.HuiduSupport mLegacySupport;
    private final Context mContext;

    private static final String TAG = "FenvinorTech_1.10.0";

    /**
     * Static, so one binding serves every instance in the process. Volatile because connection
     * callbacks write it, any thread whose remote call fails clears it, and other threads read it
     * before each call.
     */
    private static volatile IToolBoxService mIToolBoxService;

    /**
     * Receives true once this instance's connection yields a usable binder; nothing in this class
     * ever calls it with false.
     */
    public interface CompleteConnection {
        void completeConnectionCallback(boolean connected);
    }

    /**
     * Each call starts a new thread to request the bind and returns at once. The result of
     * bindService is not checked, so success is only known when mConnection reports it. It is
     * reached from the constructor, from setConfig and getConfig while the binder is null or after
     * a RemoteException, and from onServiceDisconnected, so several bind requests can be started
     * one after another.
     */
    private void bindToolBoxAidlService() {
        new Thread(() -> {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(SdkConfigs.TOOLBOX_PKG, SdkConfigs.TOOLBOX_CLS);
            intent.setComponent(comp);
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "start bindAidlService");
        }).start();
    }

    /**
     * Package-private listener read by mConnection when the binder arrives; while it is null,
     * nobody is told.
     */
    CompleteConnection completeConnection;

    /**
     * Only this instance's mConnection calls the listener. An instance built after another has
     * already cached the binder skips the bind in its constructor, so it gets no callback unless
     * one of its own calls later starts a bind. A listener set after the connection has arrived is
     * not called for that connection.
     */
    public void setCompleteConnectionListener(CompleteConnection completeConnection) {
        this.completeConnection = completeConnection;
    }

    /**
     * Starts a bind unconditionally, even when a binder is already cached.
     */
    public void initAidlService() {
        bindToolBoxAidlService();
    }

    /**
     * Exactly one of mSupport and mLegacySupport is set, chosen by NEW_SDK_VERSION. Every wrapper
     * below must use the same flag to pick the non-null one. A bind is started only if no instance
     * has cached a binder yet.
     */
    public FenvinorTech(Context context) {
        this.mContext = context;
        if (NEW_SDK_VERSION) {
            mSupport = (HuiduSupport) context.getSystemService("fenvinor");
        } else {
            mLegacySupport = (cn.fenvinor.android.HuiduSupport) context.getSystemService("fenvinor");
        }
        if (mIToolBoxService == null) {
            initAidlService();
        }
    }

    /**
     * Each plain wrapper like this re-reads NEW_SDK_VERSION and calls the matching support object.
     * The flag is fixed when the class loads, so the branch never changes within a running
     * process.
     */
    public int getApiVersion() {
        return NEW_SDK_VERSION ? mSupport.getApiVersion() : mLegacySupport.getApiVersion();
    }

    public String getAndroidVersion() {
        return NEW_SDK_VERSION ? mSupport.getAndroidVersion() : mLegacySupport.getAndroidVersion();
    }

    public String getKernelVersion() {
        return NEW_SDK_VERSION ? mSupport.getKernelVersion() : mLegacySupport.getKernelVersion();
    }

    public String getFirmwareVersion() {
        return NEW_SDK_VERSION ? mSupport.getFirmwareVersion() : mLegacySupport.getFirmwareVersion();
    }

    /**
     * 获取设备型号
     */
    public String getDeviceModel() {
        return NEW_SDK_VERSION ? mSupport.getDeviceModel() : mLegacySupport.getDeviceModel();
    }

    /**
     * Comes from the toolbox service rather than the support object, so it is null until the
     * binder is connected and after a failed remote call.
     */
    public String getAndroidId() {
        return getConfig("getAndroidId");
    }

    /**
     * Falls back in order: firmware ID, then toolbox serial, then an empty string. For example, if
     * the firmware call throws, getDeviceIdByFirmware gives "", so the serial is requested. If the
     * toolbox is not yet bound that is null, and "" is returned. A non-null empty serial is
     * returned as it is.
     */
    public String getDeviceID() {
        String id = getDeviceIdByFirmware();
        if (id == null || "".equals(id)) {
            id = getAndroidSn();
            if (id == null) {
                return "";
            }
        }
        return id;
    }

    /**
     * Any exception from the support call is logged and turned into "", which makes getDeviceID
     * try the serial instead.
     */
    private String getDeviceIdByFirmware() {
        try {
            return NEW_SDK_VERSION ? mSupport.getDeviceID() : mLegacySupport.getDeviceID();
        } catch (Exception e) {
            Log.d(TAG, "getDeviceID: " + e.getMessage());
            return "";
        }
    }

    public String getEthMac() {
        return NEW_SDK_VERSION ? mSupport.getEthMac() : mLegacySupport.getEthMac();
    }

    public String getWifiMac() {
        return NEW_SDK_VERSION ? mSupport.getWifiMac() : mLegacySupport.getWifiMac();
    }

    /**
     * Also used as the second source in getDeviceID.
     */
    public String getAndroidSn() {
        return getConfig("getAndroidSn");
    }

    /**
     * These toolbox getters return whatever string the service holds under the key, or null when
     * unbound or after a RemoteException.
     */
    public String getMobileIMEI() {
        return getConfig("getMobileIMEI");
    }

    public String getMobileICCID() {
        return getConfig("getMobileICCID");
    }

    public String getMobileName() {
        return getConfig("getMobileName");
    }

    /**
     * setETHStaticIp
     *
     * @param ip      Ip
     * @param mask    mask
     * @param gateway gateway
     * @return true is set Ok ;false is set Fail
     */
    public boolean setEthStaticIp(String ip, String mask, String gateway, String dns) {
        // Builds a static configuration with dhcp off. dns2 is not set here and keeps the IpConfig
        // default, so only one DNS server is passed.
        if (NEW_SDK_VERSION) {
            android.huidu.IpConfig config = new android.huidu.IpConfig();
            config.dhcp = false;
            config.ip = ip;
            config.mask = mask;
            config.gateway = gateway;
            config.dns1 = dns;
            return mSupport.setEthIpConfig(config);
        } else {
            cn.fenvinor.android.IpConfig config = new cn.fenvinor.android.IpConfig();
            config.dhcp = false;
            config.ip = ip;
            config.mask = mask;
            config.gateway = gateway;
            config.dns1 = dns;
            return mLegacySupport.setEthIpConfig(config);
        }
    }

    /**
     * set DHCP mode
     *
     * @return true is set Ok ;false is set Fail
     */
    public boolean setEthDhcpMode() {
        // Only the dhcp flag is set; the address fields keep their defaults in the struct that is
        // sent.
        if (NEW_SDK_VERSION) {
            android.huidu.IpConfig config = new android.huidu.IpConfig();
            config.dhcp = true;
            return mSupport.setEthIpConfig(config);
        } else {
            cn.fenvinor.android.IpConfig config = new cn.fenvinor.android.IpConfig();
            config.dhcp = true;
            return mLegacySupport.setEthIpConfig(config);
        }
    }

    /**
     * 设置 Eth IP
     */
    public boolean setEthIpConfig(IpConfig ipConfig) {
        // Copies all six fields from the toolkit IpConfig into the platform struct for the current
        // SDK level, so callers never touch either platform class.
        if (NEW_SDK_VERSION) {
            android.huidu.IpConfig config = new android.huidu.IpConfig();
            config.dhcp = ipConfig.dhcp;
            config.ip = ipConfig.ip;
            config.mask = ipConfig.mask;
            config.gateway = ipConfig.gateway;
            config.dns1 = ipConfig.dns1;
            config.dns2 = ipConfig.dns2;
            return mSupport.setEthIpConfig(config);
        } else {
            cn.fenvinor.android.IpConfig config = new cn.fenvinor.android.IpConfig();
            config.dhcp = ipConfig.dhcp;
            config.ip = ipConfig.ip;
            config.mask = ipConfig.mask;
            config.gateway = ipConfig.gateway;
            config.dns1 = ipConfig.dns1;
            config.dns2 = ipConfig.dns2;
            return mLegacySupport.setEthIpConfig(config);
        }
    }

    /**
     * @return IpConfig struct
     */
    public IpConfig getEthIpConfig() {
        // The reverse of setEthIpConfig: it copies the platform struct back into the toolkit
        // IpConfig, so the returned type is the same on every SDK level.
        IpConfig ipc = new IpConfig();
        if (NEW_SDK_VERSION) {
            android.huidu.IpConfig config = mSupport.getEthIpConfig();

            ipc.dhcp = config.dhcp;
            ipc.ip = config.ip;
            ipc.mask = config.mask;
            ipc.gateway = config.gateway;
            ipc.dns1 = config.dns1;
            ipc.dns2 = config.dns2;
        } else {
            cn.fenvinor.android.IpConfig config = mLegacySupport.getEthIpConfig();
            ipc.dhcp = config.dhcp;
            ipc.ip = config.ip;
            ipc.mask = config.mask;
            ipc.gateway = config.gateway;
            ipc.dns1 = config.dns1;
            ipc.dns2 = config.dns2;
        }
        return ipc;
    }

    public String getInternalSdPath() {
        return NEW_SDK_VERSION ? mSupport.getInternalSdPath() : mLegacySupport.getInternalSdPath();
    }

    public String getExternalSdPath() {
        return NEW_SDK_VERSION ? mSupport.getExternalSdPath() : mLegacySupport.getExternalSdPath();
    }

    public String getUsbStoragePath() {
        return NEW_SDK_VERSION ? mSupport.getUsbStoragePath() : mLegacySupport.getUsbStoragePath();
    }

    /**
     * 单位字节
     */
    public long getTotalMemory() {
        return NEW_SDK_VERSION ? mSupport.getTotalMemory() : mLegacySupport.getTotalMemory();
    }

    /**
     * 单位字节
     */
    public long getAvailableMemory() {
        return NEW_SDK_VERSION ? mSupport.getAvailableMemory() : mLegacySupport.getAvailableMemory();
    }

    public void setBrightness(int value) {
        // The model string is fetched from the support object on every call, and it chooses the
        // backend.
        String deviceModel = getDeviceModel();
        // For 972S the value is clamped to 0..100 before it reaches SystemControlManager; for
        // example, 150 becomes 100 and -5 becomes 0. The other two paths pass the value through
        // unclamped.
        if ("972S".equals(deviceModel)){
            if (value < 0){
                value = 0;
            }else if (value > 100){
                value = 100;
            }
            SystemControlManager.getInstance().SetBacklight(value, 1);
        }else if ("352C".equals(deviceModel)){
            // For 352C, brightness goes through the toolbox as a decimal string. The int result of
            // setConfig is dropped, so a failed or unbound call goes unnoticed.
            setConfig("setBrightBy352C",String.valueOf(value));
        } else {
            if (NEW_SDK_VERSION) {
                mSupport.setBrightness(value);
            } else {
                mLegacySupport.setBrightness(value);
            }
        }

    }

    public int getBrightness() {
        String deviceModel = getDeviceModel();
        if ("972S".equals(deviceModel)){
            // Reads the backlight straight from SystemControlManager, the same backend that
            // setBrightness writes for this model.
            return SystemControlManager.getInstance().GetBacklight();
        }else if ("352C".equals(deviceModel)){
            try {
                // If the toolbox is unbound, getConfig returns null, parseInt throws, and the
                // method falls through to 0. A non-numeric reply also ends at 0.
                return Integer.parseInt(getConfig("getBrightBy352C"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return NEW_SDK_VERSION ? mSupport.getBrightness() : mLegacySupport.getBrightness();
        }
    }

    public void setSystemTime(long time) {
        if (NEW_SDK_VERSION) {
            mSupport.setSystemTime(time);
        } else {
            mLegacySupport.setSystemTime(time);
        }
    }

    public void setSystemTimeZone(String timeZone) {
        if (NEW_SDK_VERSION) {
            mSupport.setSystemTimeZone(timeZone);
        } else {
            mLegacySupport.setSystemTimeZone(timeZone);
        }
    }

    /**
     * shutdown the device
     */
    public void shutdown() {
        if (NEW_SDK_VERSION) {
            mSupport.shutdown();
        } else {
            mLegacySupport.shutdown();
        }
    }

    /**
     * reboot the device
     */
    public void reboot() {
        if (NEW_SDK_VERSION) {
            mSupport.reboot();
        } else {
            mLegacySupport.reboot();
        }
    }

    /**
     * alarm power on
     *
     * @param delay
     * @return true is set Ok ;false is set Fail
     */
    public boolean alarmPowerOn(int delay) {
        return NEW_SDK_VERSION ? mSupport.alarmPowerOn(delay) : mLegacySupport.alarmPowerOn(delay);
    }

    /**
     * get display density
     *
     * @return density
     */
    public int getDisplayDensity() {
        return NEW_SDK_VERSION ? mSupport.getDisplayDensity() : mLegacySupport.getDisplayDensity();
    }

    /**
     * set display density
     *
     * @param density
     * @return true is set Ok ;false is set Fail
     */
    public boolean setDisplayDensity(int density) {
        return NEW_SDK_VERSION ? mSupport.setDisplayDensity(density) : mLegacySupport.setDisplayDensity(density);
    }

    /**
     * screen rotation retuls type is int
     *
     * @return 0  is 0
     * 1  is 90
     * 2  is 180
     * 3  is 270
     */
    public int getScreenRotation() {
        return NEW_SDK_VERSION ? mSupport.getScreenRotation() : mLegacySupport.getScreenRotation();
    }

    /**
     * 屏幕旋转
     *
     * @param type 0 or None : set rotation to 0
     *             1  or 90 : set rotaton to 90
     *             2  or 180: set rotaton to 180
     *             3  or 270: set rotaton to 270
     * @return true is set Ok ;false is set Fail
     */
    public boolean setScreenRotation(int type) {
        return NEW_SDK_VERSION ? mSupport.setScreenRotation(type) : mLegacySupport.setScreenRotation(type);
    }

    /**
     * 获取相机旋转
     *
     * @return 0  is 0
     * 1  is 90
     * 2  is 180
     * 3  is 270
     */
    public int getCameraRotation() {
        return NEW_SDK_VERSION ? mSupport.getCameraRotation() : mLegacySupport.getCameraRotation();
    }

    /**
     * 相机旋转
     *
     * @param type 取值为0  or None : set rotation to 0
     *             1  or 90 : set rotaton to 90
     *             2  or 180: set rotaton to 180
     *             3  or 270: set rotaton to 270
     * @return 旋转是否成功
     */
    public boolean setCameraRotation(int type) {
        return NEW_SDK_VERSION ? mSupport.setCameraRotation(type) : mLegacySupport.setCameraRotation(type);
    }

    /**
     * 屏幕截屏
     *
     * @param pngPath the file of save path
     * @return is ok ？
     */
    public boolean screenCapture(String pngPath) {
        // Only 972S uses the ScreenControlManager path; every other model, 352C included, uses the
        // support object.
        String deviceModel = getDeviceModel();
        if ("972S".equals(deviceModel)){
            return screenShot_972S(pngPath);
        }
        return NEW_SDK_VERSION ? mSupport.screenCapture(pngPath) : mLegacySupport.screenCapture(pngPath);
    }

    private boolean screenShot_972S(String path){

        // The real display size, system bars included, sets the capture dimensions.
        Point windowSize = getWindowSize(path);

        int width;
        int height;
        // Width and height are swapped unless AndroidUtils reports landscape. A portrait real size
        // of 1080x1920 is requested as 1920 wide by 1080 high, while a landscape 1920x1080 passes
        // through unchanged.
        if (AndroidUtils.isLandscape(mContext)){
            width = windowSize.x;
            height = windowSize.y;
        }else {
            width = windowSize.y;
            height = windowSize.x;
        }

        // Only a return code of 0 from startScreenCap counts as success.
        int iRet = ScreenControlManager.getInstance()
                .startScreenCap(0, 0, width, height,
                        width, height, 1, path);

        return iRet == 0;
    }

    private Point getWindowSize(String path) {
        Point point = new Point();

        // getRealSize fills the point with the full display size rather than the application
        // window area.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getRealSize(point);

        return point;
    }

    public void showNavigationBar(boolean bShow) {
        if (NEW_SDK_VERSION) {
            mSupport.showNavigationBar(bShow);
        } else {
            mLegacySupport.showNavigationBar(bShow);
        }
    }

    public void showStatusBar(boolean bShow) {
        if (NEW_SDK_VERSION) {
            mSupport.showStatusBar(bShow);
        } else {
            mLegacySupport.showStatusBar(bShow);
        }
    }

    /**
     * 安装apk
     *
     * @param apkPath apk文件路径
     * @return 安装是否成功
     */
    public boolean install(String apkPath) {
        return NEW_SDK_VERSION ? mSupport.install(apkPath) : mLegacySupport.install(apkPath);
    }

    /**
     * With enable false, only {"enable":false} is sent and the hotspot fields are left out. With
     * enable true, all five fields are added, e.g.
     * {"enable":true,"ssid":"Lobby","password":"secret1","band":1,"hiddenSSID":false,...}. The
     * status from setConfig is dropped, so the caller cannot tell whether it took effect.
     */
    public void setWifiAp(boolean enable, String name, String password, int band, boolean hidden, String ip) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("enable", enable);
            if (enable) {
                jsonObject.put("ssid", name);
                jsonObject.put("password", password);
                jsonObject.put("band", band);
                jsonObject.put("hiddenSSID", hidden);
                jsonObject.put("ipAddress", ip);
            }
            setConfig("WifiAp", jsonObject.toString());
        } catch (Exception e) {
            Log.e(TAG, "setWifiAp error");
        }
    }

    /**
     * Returns the raw JSON string held under the same key that setWifiAp writes, or null when
     * unbound.
     */
    public String getWifiAp() {
        return getConfig("WifiAp");
    }

    public void connectWifi(String ssid, String pwd, int security) {
        JSONObject jsonObject = new JSONObject();
        Integer securityValue = null;
        try {
            jsonObject.put("ssid", ssid);
            jsonObject.put("password", pwd);

            // security 0 maps to a null value, which org.json treats as removing the key, so the
            // service gets only ssid and password. Values 1 to 5 are sent as numbers; for example,
            // security 3 gives {"ssid":...,"password":...,"security":3}. Anything else is logged
            // and nothing is sent.
            if (security == 0) {
                securityValue = null;
            } else if (1 <= security && security <= 5) {
                securityValue = security;
            } else {
                Log.e(TAG, "connectWifi: security error ");
                return;
            }
            jsonObject.put("security", securityValue);
        } catch (Exception e) {
            Log.e(TAG, "connectWifi errr !");
        }
        // Runs even if a put failed, so a partly filled object can still be sent; the result is
        // not reported to the caller.
        setConfig("connectWifi", jsonObject.toString());
    }

    /**
     * 开启wifi
     *
     * @return 是否成功
     */
    public boolean openWifi() {
        // A null value is passed because the key alone carries the command. The result is true
        // only on a 0 reply, so an unbound service gives false.
        return setConfig("openWifi", null) == 0;
    }


    /**
     * GET Screen Status
     *
     * @return Screen Status
     */
    public boolean getScreenStatus() {
        // Null, from an unbound service or a RemoteException, is read as screen on.
        // Boolean.parseBoolean never throws and returns true only for "true" in any letter case,
        // so any other reply, such as "1", reads as off.
        String screenStatus = getConfig("getScreenStatus");
        if (screenStatus == null) {
            return true;
        }
        try {
            return Boolean.parseBoolean(screenStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Packs the three arguments into one JSON object under apkPath, packageName and activityName.
     * A JSON error or a non-zero reply gives false.
     */
    public boolean installAndStart(String apkPath, String packageName, String activityName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("apkPath", apkPath);
            jsonObject.put("packageName", packageName);
            jsonObject.put("activityName", activityName);
            return setConfig("installAndStart", jsonObject.toString()) == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 反安装
     *
     * @return 是否成功
     */
    public boolean uninstall(String packageName) {
        return NEW_SDK_VERSION ? mSupport.uninstall(packageName) : mLegacySupport.uninstall(packageName);
    }

    /**
     * 以管理员身份执行命令
     *
     * @param command 命令行
     * @return 命令行输出结果
     */
    public String suExec(String... command) {
        return NEW_SDK_VERSION ? mSupport.suExec(command) : mLegacySupport.suExec(command);
    }

    /**
     * set Daily Power ON/OFF
     *
     * @param timeIntervals on-off time intervals like : HH:mm-HH:mm
     *                      eg: ["08:00-12:00", "14:00-18:00"]
     *                      will power on at 08:00 and power off at 12:00, power on at 14:00 and power off at 18:00
     *                      <p>
     *                      If the parameter is passed in as null or empty set,
     *                      it means turning off the power-on and off, this means turning off the scheduled power-on and off.
     * @return on-off config result
     */
    public boolean setPowerOnOff(List<String> timeIntervals) {
        try {
            // Null and an empty list both select MODE_DISABLE with an empty dailySchedule.
            boolean emptyConfig = timeIntervals == null || timeIntervals.size() == 0;

            PowerOnOffInfo powerOnOffInfo = new PowerOnOffInfo();
            powerOnOffInfo.dailySchedule = new ArrayList<>();

            if (emptyConfig) {
                powerOnOffInfo.mode = PowerOnOffInfo.MODE_DISABLE;
            } else {
                powerOnOffInfo.mode = PowerOnOffInfo.MODE_BY_DAY;
                // Entries that do not split into exactly two parts on "-" are dropped silently, so
                // ["08:00-12:00","14:00"] keeps only the first. If every entry is dropped, the
                // mode stays MODE_BY_DAY with an empty list, and OnOffTimeHelper's check decides
                // whether that passes.
                parseOnOffTimes(powerOnOffInfo.dailySchedule, timeIntervals);
            }

            // A null result means the schedule failed validation or could not be turned into JSON;
            // the service is not contacted in that case.
            String totalResult = checkPowerOnOffTimes(powerOnOffInfo);
            if (totalResult == null) {
                return false;
            }

            return setConfig(SdkConfigs.POWER_ON_OFF, totalResult) == 0;
        } catch (Exception e) {
            Log.d(TAG, "setPowerOnOff: parse error " + e.getMessage());
        }
        return false;
    }

    /**
     * Directly closing power on and off
     *
     * @return set result
     */
    public boolean closePowerOnOff() {
        // Sends only the MODE_DISABLE mode key and skips OnOffTimeHelper's check entirely.
        try {
            JSONObject powerOnOffInfoJson = new JSONObject();
            powerOnOffInfoJson.put("mode", PowerOnOffInfo.MODE_DISABLE);
            return setConfig(SdkConfigs.POWER_ON_OFF, powerOnOffInfoJson.toString()) == 0;
        } catch (Exception e) {
            Log.d(TAG, "setPowerOnOff: parse error " + e.getMessage());
            return false;
        }
    }

    /**
     * Weekly schedule on-off config.
     * A null or empty list for a day means no on-off times for that day;
     * if all seven days are empty, scheduled on-off is turned off.
     *
     * @return set result
     */
    public boolean setPowerOnOffByWeek(List<String> timesOfMon, List<String> timesOfTue, List<String> timesOfWed, List<String> timesOfThu, List<String> timesOfFri, List<String> timesOfSat, List<String> timesOfSun) {
        try {
            PowerOnOffInfo powerOnOffInfo = new PowerOnOffInfo();
            WeeklyOnOffSchedule weeklyOnOffSchedule = new WeeklyOnOffSchedule();

            // Every day gets a fresh OnOffTimeOfDay, so no day is null and each one reaches the
            // weekly JSON unless serializing it fails.
            weeklyOnOffSchedule.monday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklyOnOffSchedule.monday, timesOfMon);
            weeklyOnOffSchedule.tuesday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklyOnOffSchedule.tuesday, timesOfTue);
            weeklyOnOffSchedule.wednesday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklyOnOffSchedule.wednesday, timesOfWed);
            weeklyOnOffSchedule.thursday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklyOnOffSchedule.thursday, timesOfThu);
            weeklyOnOffSchedule.friday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklyOnOffSchedule.friday, timesOfFri);
            weeklyOnOffSchedule.saturday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklyOnOffSchedule.saturday, timesOfSat);
            weeklyOnOffSchedule.sunday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklyOnOffSchedule.sunday, timesOfSun);

            powerOnOffInfo.weeklySchedule = weeklyOnOffSchedule;
            // The seven dailyMode codes are added together, and a sum of 7 or more turns
            // scheduling off. Which mixes of empty and filled days reach 7 depends on the numeric
            // values of DAILY_MODE_DEFAULT and DAILY_MODE_ALWAYS_ON.
            int dailyModesAllCount = weeklyOnOffSchedule.monday.dailyMode +
                    weeklyOnOffSchedule.tuesday.dailyMode +
                    weeklyOnOffSchedule.wednesday.dailyMode +
                    weeklyOnOffSchedule.thursday.dailyMode +
                    weeklyOnOffSchedule.friday.dailyMode +
                    weeklyOnOffSchedule.saturday.dailyMode +
                    weeklyOnOffSchedule.sunday.dailyMode;

            if (dailyModesAllCount >= 7) {
                powerOnOffInfo.mode = PowerOnOffInfo.MODE_DISABLE;
            } else {
                powerOnOffInfo.mode = PowerOnOffInfo.MODE_BY_WEEK;
            }
            // The info is validated even in MODE_DISABLE; in that mode only the mode key is
            // serialized.
            String totalResult = checkPowerOnOffTimes(powerOnOffInfo);
            if (totalResult == null) {
                return false;
            }
            return setConfig(SdkConfigs.POWER_ON_OFF, totalResult) == 0;
        } catch (Exception e) {
            Log.d(TAG, "setPowerOnOffByWeek: parse error " + e.getMessage());
            return false;
        }
    }


    /**
     * Enable mcu check and wake-up function
     *
     * @param enable
     * @return set result
     */
    public boolean enableMcuPowerOnOff(boolean enable) {
        // The boolean is sent as "true" or "false"; only a 0 reply counts as success.
        return setConfig(SdkConfigs.ENABLE_MCU, String.valueOf(enable)) == 0;
    }

    /**
     * set Network Debugging Switch
     */
    public boolean setNetworkAdbEnable(boolean enable) {
        return setConfig("setNetworkAdbEnable", String.valueOf(enable)) == 0;
    }

    /**
     * get network debugging switch value
     */
    public boolean getNetworkAdbEnable() {
        // An unbound service yields null, which parseBoolean reads as false.
        return Boolean.parseBoolean(getConfig("getNetworkAdbEnable"));
    }

    /**
     * Get if MCU power consumption is enabled
     *
     * @return check result
     */
    public boolean isEnableMcuPowerOnOff() {
        // Reads the same key that enableMcuPowerOnOff writes, with the same null-to-false reading
        // as getNetworkAdbEnable.
        return Boolean.parseBoolean(getConfig(SdkConfigs.ENABLE_MCU));
    }

    /**
     * Set HDMI forced resolution output
     */
    public boolean setHdmiEnforceOut(boolean open) {
        return setConfig("setHdmiEnforceOut", String.valueOf(open)) == 0;
    }

    /**
     * 获取系统上滑是否存在导航栏
     */
    public boolean getUpSlideNavBar() {
        // A null reply from an unbound service reads as false here too.
        return Boolean.parseBoolean(getConfig("getUpSlideNavBar"));
    }

    /**
     * 设置上滑是否呼出导航栏
     */
    public void setUpSlideNavBar(boolean enable) {
        setConfig("setUpSlideNavBar", String.valueOf(enable));
    }

    /**
     * schedule turn ON/OFF AndroidScreen
     * like "["13:19-13:21"]
     */
    public boolean setScreenOnOff(String schedule) {
        // This returns true only when the service replies 1, so both the -1 from an unbound
        // service and a reply of 0 give false.
        return setConfig("ScreenOnOff", schedule) == 1;
    }

    /**
     * get the time of turn ON/OFF previous was set
     */
    public String getScreenOnOff() {
        return getConfig("ScreenOnOff");
    }

    /**
     * OFF Screen
     */
    public boolean turnOffScreen() {
        // turnOffScreen and turnOnScreen share one key and differ only in the "false" or "true"
        // value.
        return setConfig("turnOnOffScreen", "false") == 0;
    }

    /**
     * ON Screen
     */
    public boolean turnOnScreen() {
        return setConfig("turnOnOffScreen", "true") == 0;
    }

    /**
     * The reply is dropped, so the caller gets no indication of whether the package was accepted.
     */
    public void installFirmwarePackage(String path) {
        setConfig("installFirmwarePackage", path);
    }

    /**
     * PowerON AutoStart PkgName
     *
     * @param pkgName
     */
    public boolean powerOnAutoStart(String pkgName) {
        return setConfig("powerOnAutoStart", pkgName) == 0;
    }

    /**
     * 解析每周每天开关机时间
     */
    private void parseWeekOnOffSchedule(OnOffTimeOfDay onOffTimeOfDay, List<String> timeIntervals) {
        // An empty day is marked DAILY_MODE_ALWAYS_ON, and its onOffTimes is left at the object's
        // default. A non-empty day gets DAILY_MODE_DEFAULT and a fresh list that parseOnOffTimes
        // fills.
        boolean emptyOnOffConfig = timeIntervals == null || timeIntervals.isEmpty();

        if (!emptyOnOffConfig) {
            onOffTimeOfDay.dailyMode = OnOffTimeOfDay.DAILY_MODE_DEFAULT;
            onOffTimeOfDay.onOffTimes = new ArrayList<>();
            parseOnOffTimes(onOffTimeOfDay.onOffTimes, timeIntervals);
        } else {
            onOffTimeOfDay.dailyMode = OnOffTimeOfDay.DAILY_MODE_ALWAYS_ON;
        }
    }

    /**
     * 解析每天开关机时间
     */
    private void parseOnOffTimes(List<OnOffTime> onOffTimeList, List<String> timeIntervals) {
        // Splits each entry on "-": "08:00-12:00" gives on "08:00" and off "12:00". Strings like
        // "08:00", "" or "08:00-12:00-13:00" give other lengths and are skipped. The halves reach
        // OnOffTime untrimmed and unchecked. A null element throws, which the public callers catch
        // and turn into false.
        for (String timeInterval : timeIntervals) {
            String[] onAndOff = timeInterval.split("-");
            if (onAndOff.length == 2) {
                OnOffTime onOffTime = new OnOffTime();
                onOffTime.setOn(onAndOff[0]);
                onOffTime.setOff(onAndOff[1]);
                onOffTimeList.add(onOffTime);
            }
        }
    }

    /**
     * 设置开关机
     */
    private boolean setPowerOnOffConfig(PowerOnOffInfo powerOnOffInfo) {
        // Same validate-then-send steps as setPowerOnOff, preceded by a null guard.
        if (powerOnOffInfo == null) {
            Log.d(TAG, "setPowerOnOffConfig: is null");
            return false;
        }

        String totalResult = checkPowerOnOffTimes(powerOnOffInfo);
        if (totalResult == null) {
            return false;
        }

        return setConfig(SdkConfigs.POWER_ON_OFF, totalResult) == 0;
    }

    /**
     * Returns the service's int status, or -1 when no binder is cached or the call throws. A
     * RemoteException also clears the shared binder and starts a rebind, so every instance sees
     * the service as unbound until a new connection arrives. Other exceptions leave the binder in
     * place.
     */
    private int setConfig(String key, String value) {
        if (mIToolBoxService == null) {
            Log.e(TAG, "set" + key + ": AIDL ToolBoxService is null , please connect again");
            bindToolBoxAidlService();
            return -1;
        }
        try {
            return mIToolBoxService.setConfig(key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
            mIToolBoxService = null;
            bindToolBoxAidlService();
            Log.e(TAG, "set" + key + "setConfig RemoteException");
        } catch (Exception e) {
            Log.e(TAG, "set" + key + "setConfig Exception");
        }
        return -1;
    }

    /**
     * Mirrors setConfig but catches only RemoteException, so any other runtime exception from the
     * service call reaches the caller. Null comes back both when unbound and after a failed call,
     * and callers cannot tell either apart from a stored null.
     */
    private String getConfig(String key) {
        if (mIToolBoxService == null) {
            Log.d(TAG, "getConfig" + key + ": mToolBoxService not start");
            bindToolBoxAidlService();
            return null;
        }
        try {
            return mIToolBoxService.getConfig(key);
        } catch (RemoteException e) {
            e.printStackTrace();
            mIToolBoxService = null;
            Log.d(TAG, "getConfig" + key + ": RemoteException");
            bindToolBoxAidlService();
        }
        return null;
    }

    private String checkPowerOnOffTimes(PowerOnOffInfo powerOnOffInfo) {

        try {
            // Validation runs first. Any code other than ERROR_NONE is logged with its message and
            // returns null before any JSON is built.
            int result = OnOffTimeHelper.checkOnOffConfig(powerOnOffInfo);

            if (result != OnOffTimeHelper.ERROR_NONE) {
                Log.d(TAG, "checkPowerOnOffTimes: " + OnOffTimeHelper.getErrorMessage(result));
                return null;
            }

            JSONObject powerOnOffInfoJson = new JSONObject();
            powerOnOffInfoJson.put("mode", powerOnOffInfo.mode);

            if (powerOnOffInfo.mode == PowerOnOffInfo.MODE_DISABLE) {
                // mode 0 (off) carries no schedule
            } else if (powerOnOffInfo.mode == PowerOnOffInfo.MODE_BY_DAY) {
                // The return of sortOnOffTimes is not used, so daily entries are serialized in
                // whatever order the list holds after that call.
                OnOffTimeHelper.sortOnOffTimes(powerOnOffInfo.dailySchedule);
                JSONArray dailySchedules = new JSONArray();
                for (OnOffTime time : powerOnOffInfo.dailySchedule) {
                    JSONObject onOffTime = new JSONObject();
                    onOffTime.put("on", time.getOn());
                    onOffTime.put("off", time.getOff());
                    dailySchedules.put(onOffTime);
                }
                // For one interval, the object holds the mode plus
                // "dailySchedule":[{"on":"08:00","off":"12:00"}].
                powerOnOffInfoJson.put("dailySchedule", dailySchedules);
            } else if (powerOnOffInfo.mode == PowerOnOffInfo.MODE_BY_WEEK) {
                // Each day is added under its lowercase English name only when getOnOffTimeOfDay
                // returns an object. A null day is left out rather than failing the whole
                // schedule.
                JSONObject weeklySchedule = new JSONObject();
                JSONObject dayOnOffTime;
                dayOnOffTime = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.monday);
                if (dayOnOffTime != null) {
                    weeklySchedule.put("monday", dayOnOffTime);
                }
                dayOnOffTime = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.tuesday);
                if (dayOnOffTime != null) {
                    weeklySchedule.put("tuesday", dayOnOffTime);
                }
                dayOnOffTime = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.wednesday);
                if (dayOnOffTime != null) {
                    weeklySchedule.put("wednesday", dayOnOffTime);
                }
                dayOnOffTime = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.thursday);
                if (dayOnOffTime != null) {
                    weeklySchedule.put("thursday", dayOnOffTime);
                }
                dayOnOffTime = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.friday);
                if (dayOnOffTime != null) {
                    weeklySchedule.put("friday", dayOnOffTime);
                }
                dayOnOffTime = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.saturday);
                if (dayOnOffTime != null) {
                    weeklySchedule.put("saturday", dayOnOffTime);
                }
                dayOnOffTime = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.sunday);
                if (dayOnOffTime != null) {
                    weeklySchedule.put("sunday", dayOnOffTime);
                }
                powerOnOffInfoJson.put("weeklySchedule", weeklySchedule);
            }
            String powerOnOffInfoStr = powerOnOffInfoJson.toString();
            Log.d(TAG, "powerOnOffInfoJson: " + powerOnOffInfoStr);
            return powerOnOffInfoStr;
        } catch (Exception e) {
            Log.d(TAG, "checkPowerOnOffTimes: parse error " + e.getMessage());
        }
        return null;
    }

    /**
     * Builds {"dailyMode":n} and adds "onOffTimes" only when the list is non-null, so an empty day
     * may carry just its mode. Returns null for a null day or a JSON error.
     */
    private JSONObject getOnOffTimeOfDay(OnOffTimeOfDay onOffTimeOfDay) {
        if (onOffTimeOfDay == null) {
            Log.d(TAG, "getOnOffTimeOfDay: is null");
            return null;
        }

        try {
            JSONObject weekOnOffObj = new JSONObject();
            weekOnOffObj.put("dailyMode", onOffTimeOfDay.dailyMode);
            if (onOffTimeOfDay.onOffTimes != null) {
                JSONArray onOffTimeJsonArray = new JSONArray();
                for (OnOffTime onOffTime : onOffTimeOfDay.onOffTimes) {
                    JSONObject onOffTimeObj = new JSONObject();
                    onOffTimeObj.put("on", onOffTime.getOn());
                    onOffTimeObj.put("off", onOffTime.getOff());
                    onOffTimeJsonArray.put(onOffTimeObj);
                }
                weekOnOffObj.put("onOffTimes", onOffTimeJsonArray);
            }
            return weekOnOffObj;
        } catch (JSONException e) {
            Log.d(TAG, "getOnOffTimeOfDay: " + e.getMessage());
            return null;
        }
    }

    /**
     * Each instance has its own connection object, but it writes the static binder, so a
     * connection made through any instance serves them all.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iBinder) {

            Log.d(TAG, "AIDL onServiceConnected: " + className.getClassName());
            // asInterface returns null for a null binder; in that case the listener is not called.
            mIToolBoxService = IToolBoxService.Stub.asInterface(iBinder);

            if (mIToolBoxService == null) {
                Log.d(TAG, "AIDL onServiceConnected failure");
            } else {
                Log.d(TAG, "AIDL onServiceConnected success");
                if (completeConnection != null) {
                    completeConnection.completeConnectionCallback(true);
                }
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "AIDL onServiceDisconnected: " + className.getClassName());
            // Clears the shared binder and starts a new bind right away, so calls made in the
            // meantime get -1 or null.
            mIToolBoxService = null;
            bindToolBoxAidlService();
        }


        @Override
        public void onBindingDied(ComponentName name) {
            Log.d(TAG, "AIDL onBindingDied: " + name.getClassName());
            // The dead binding is always unbound, even after onServiceDisconnected has already
            // cleared the binder. No rebind is started here; the next setConfig or getConfig
            // starts one.
            mIToolBoxService = null;
            mContext.unbindService(this);
        }
    };
}
