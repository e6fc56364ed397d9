/*
 * Stand-in for the MSA OAID SDK's MdidSdkHelper. InitSdk answers asynchronously (code 1008614): the
 * listener gets, on a worker thread, an OAID derived from the device's ANDROID_ID. No vendor service is
 * bound; the certificate is only kept.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.util.UUID;

public final class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20211214;
    private static final String TAG = "MdidSdkHelper";
    private static final int INIT_INFO_RESULT_DELAY = 1008614;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String certificate) {
        return !TextUtils.isEmpty(certificate);
    }

    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean logOn, final IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString();
        if (logOn) {
            Log.i(TAG, "InitSdk oaid " + oaid);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onSupport(new IdSupplierImpl(oaid));
            }
        }, "msa-oaid").start();
        return INIT_INFO_RESULT_DELAY;
    }
}
