// Stand-in for the ByteDance CSJ ad SDK's privacy controller (com.bytedance.sdk.openadsdk.TTCustomController):
// the app answers what the SDK may collect; the stand-in collects nothing.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public abstract boolean isCanUseWifiState();

    public abstract String getMacAddress();

    public abstract String getDevOaid();

    public abstract boolean isCanUseAndroidId();

    public abstract String getAndroidId();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseLocation();

    public abstract boolean alist();

    public abstract boolean isCanUsePermissionRecordAudio();

    public abstract String getDevImei();
}
