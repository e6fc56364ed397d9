package com.appbox.retrofithttp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.appbox.baseutils.AesUtils;
import com.g.is.AConfig;
import com.g.is.CUtils;

/**
 * Device ids as the game server takes them: each AES-encrypted and Base64-coded ("B6") with the
 * app's key; getDecryptData reverses that. An id that cannot be read is sent as the encryption of
 * "".
 */
public class EncryptConstants {

    public static String getDecryptData(String src) {
        return AesUtils.decrypt(src);
    }

    public static String getMacAdrrB6() {
        return AesUtils.encrypt(AConfig.getMAC());
    }

    /**
     * The same MAC address: the Wi-Fi interface's is the one this app reads.
     */
    public static String getWifiMacB6() {
        return AesUtils.encrypt(AConfig.getMAC());
    }

    public static String getImeiB6() {
        return AesUtils.encrypt(AConfig.getIMEI());
    }

    /**
     * The GSM IMEI (API 26+), where getImeiB6 gives the device id of any phone type.
     */
    @SuppressLint("MissingPermission")
    public static String getRealImeiB6() {
        String imei = "";
        try {
            TelephonyManager manager = telephony();
            if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = manager.getImei();
            }
        } catch (Exception e) {
            imei = "";
        }
        return AesUtils.encrypt(imei == null ? "" : imei);
    }

    @SuppressLint("MissingPermission")
    public static String getMeidB6() {
        String meid = "";
        try {
            TelephonyManager manager = telephony();
            if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                meid = manager.getMeid();
            }
        } catch (Exception e) {
            meid = "";
        }
        return AesUtils.encrypt(meid == null ? "" : meid);
    }

    public static String getAndroidIdB6() {
        return AesUtils.encrypt(AConfig.getANDROIDID());
    }

    private static TelephonyManager telephony() {
        Context context = CUtils.getApplicationContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
