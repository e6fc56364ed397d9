// Stand-in for the Tencent GDT ad SDK's privacy settings (com.qq.e.comm.managers.setting.GlobalSetting).
package com.qq.e.comm.managers.setting;

import java.util.Map;

import com.qq.e.comm.StandIn;

public class GlobalSetting {
    public static void setEnableCollectAppInstallStatus(boolean enable) {
        StandIn.NET.log("setEnableCollectAppInstallStatus " + enable);
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        StandIn.NET.log("setAgreeReadPrivacyInfo " + info);
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        StandIn.NET.log("setConvOptimizeInfo " + info);
    }
}
