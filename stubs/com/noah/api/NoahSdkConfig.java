// Stand-in for the Noah ad SDK's start configuration (com.noah.api.NoahSdkConfig); the outer settings
// are the app's answers to what the SDK may read, and the stand-in reads none of them.
package com.noah.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.List;

public class NoahSdkConfig {
    final String appKey;

    public interface NoahOuterSettings {
        String getDeviceId(TelephonyManager telephonyManager, int simCardNum);

        String getDeviceId(TelephonyManager telephonyManager);

        String getImei(TelephonyManager telephonyManager, int simCardNum);

        String getImei(TelephonyManager telephonyManager);

        byte[] getHardwareAddress(NetworkInterface networkInterface);

        String getMacAddress(WifiInfo wifiInfo);

        boolean grantOaidPermission();

        String getOAID2();

        String getOAID();

        List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags);
    }

    private NoahSdkConfig(String appKey) {
        this.appKey = appKey;
    }

    public static class Builder {
        private String appKey;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings settings) {
            return this;
        }

        public NoahSdkConfig build() {
            return new NoahSdkConfig(appKey);
        }
    }
}
