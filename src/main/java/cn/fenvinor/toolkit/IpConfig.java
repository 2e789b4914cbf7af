/*
 * Holds one network address setup: a DHCP flag, or a static IP, mask, gateway and two DNS servers.
 */
package cn.fenvinor.toolkit;

/**
 * IP address configuration
 */
public class IpConfig {
    public boolean dhcp;
    public String ip;
    public String mask;
    public String gateway;
    public String dns1;
    public String dns2;

    public String toString() {
        return "dhcp: " + dhcp + ", ip: " + ip + ", mask: " + mask + ", gateway: " + gateway + ", dns1: " + dns1 + ", dns2: " + dns2;
    }

}
