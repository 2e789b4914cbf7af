/*
 * Stand-in for the old firmware's "fenvinor" system service (before Android 10); the board supplies
 * the real class. It behaves as the newer one and keeps the old IpConfig type.
 */
package cn.fenvinor.android;

import android.content.Context;

public class HuiduSupport extends android.huidu.HuiduSupport {
    private IpConfig ethIpConfig = new IpConfig();

    public HuiduSupport(Context context) {
        super(context);
    }

    public boolean setEthIpConfig(IpConfig config) {
        ethIpConfig = config;
        return true;
    }

    @Override
    public IpConfig getEthIpConfig() {
        return ethIpConfig;
    }
}
