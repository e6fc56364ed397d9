// Stand-in for the Tencent GDT ad SDK's entry point (com.qq.e.comm.managers.GDTAdSdk): start always
// succeeds, on the main thread.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.StandIn;

public class GDTAdSdk {
    private static final GDTAdManager MANAGER = new GDTAdManager();

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        StandIn.NET.log("initWithoutStart appId=" + appId);
    }

    public static void start(final OnStartListener listener) {
        StandIn.NET.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartSuccess();
            }
        });
    }

    public static GDTAdManager getGDTAdManger() {
        return MANAGER;
    }

    public static class GDTAdManager {
        /**
         * Offers to open or install an app that a GDT ad downloaded. The stand-in downloads no app,
         * so it has none to offer: no dialog, result 0.
         */
        public int showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
            return 0;
        }
    }
}
