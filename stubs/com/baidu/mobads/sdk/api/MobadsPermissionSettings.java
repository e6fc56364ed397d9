// Stand-in for the Baidu mobads SDK's privacy switches (com.baidu.mobads.sdk.api.MobadsPermissionSettings).
package com.baidu.mobads.sdk.api;

/**
 * Each switch is only logged here; the real SDK applies it to what it collects.
 */
public class MobadsPermissionSettings {
    public static void setPermissionStorage(boolean allow) {
        StandIn.NET.log("setPermissionStorage " + allow);
    }

    public static void setPermissionReadDeviceID(boolean allow) {
        StandIn.NET.log("setPermissionReadDeviceID " + allow);
    }

    public static void setPermissionLocation(boolean allow) {
        StandIn.NET.log("setPermissionLocation " + allow);
    }

    public static void setPermissionAppList(boolean allow) {
        StandIn.NET.log("setPermissionAppList " + allow);
    }

    public static void setPermissionDeviceInfo(boolean allow) {
        StandIn.NET.log("setPermissionDeviceInfo " + allow);
    }
}
