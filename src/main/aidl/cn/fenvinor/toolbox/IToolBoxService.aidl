package cn.fenvinor.toolbox;

// The toolbox app's bound service: setConfig answers a result code, getConfig the value of a key.
interface IToolBoxService {
    int setConfig(String key, String value);
    String getConfig(String key);
}
