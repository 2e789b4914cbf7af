/*
 * Stand-in for the board's toolbox app service (another program on the board); the board supplies
 * the real one. It keeps the keys it is sent: a setX/getX pair shares X, a key used for both reads
 * back what was set, and identity keys answer from Android's own API.
 */
package cn.fenvinor.toolbox.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.fenvinor.toolbox.IToolBoxService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ReceiverService extends Service {
    private final Map<String, String> configs = Collections.synchronizedMap(new HashMap<>());

    private final IToolBoxService.Stub binder = new IToolBoxService.Stub() {
        @Override
        public int setConfig(String key, String value) {
            configs.put(key.startsWith("set") ? key.substring(3) : key, value);
            // setScreenOnOff reads 1 as success.
            return "ScreenOnOff".equals(key) ? 1 : 0;
        }

        @Override
        public String getConfig(String key) {
            TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            switch (key) {
                case "getAndroidId": return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                case "getAndroidSn": return Build.getSerial();
                case "getMobileIMEI": return phone.getImei();
                case "getMobileICCID": return phone.getSimSerialNumber();
                case "getMobileName": return phone.getNetworkOperatorName();
                case "getScreenStatus": return configs.get("turnOnOffScreen");
                default: return configs.get(key.startsWith("get") ? key.substring(3) : key);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
