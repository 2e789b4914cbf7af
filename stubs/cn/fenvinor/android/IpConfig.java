/*
 * Stand-in for the old firmware's IpConfig (before Android 10); the board supplies the real class.
 */
package cn.fenvinor.android;

public class IpConfig extends android.huidu.IpConfig {
}
