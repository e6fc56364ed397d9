/*
 * Exposes the inherited buildDeviceJson result through a public static method.
 */
package app.wrapper;

import org.json.JSONObject;

/**
 * 设备信息打包类
 */
public class DeviceInfo extends BiddingUtils {
    public static JSONObject getDeviceJson() {
        return buildDeviceJson();
    }
}
