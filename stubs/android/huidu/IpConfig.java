/*
 * Stand-in for the board firmware's IpConfig (Android 10 and later); the board supplies the real class.
 */
package android.huidu;

public class IpConfig {
    public boolean dhcp;
    public String ip;
    public String mask;
    public String gateway;
    public String dns1;
    public String dns2;
}
