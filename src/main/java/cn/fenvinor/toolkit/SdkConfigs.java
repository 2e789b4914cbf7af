/*
 * Shared names: the toolbox package and service class, plus two power on/off setting keys.
 */
package cn.fenvinor.toolkit;

public class SdkConfigs {

    public static final String TOOLBOX_PKG = "cn.fenvinor.toolbox";
    public static final String TOOLBOX_CLS = "cn.fenvinor.toolbox.service.ReceiverService";


    public static String POWER_ON_OFF = "PowerOnOff";
    public static String ENABLE_MCU = "enableMcuPowerOnOff";

}
