/*
 * Stand-in for Tencent Bugly's crash reporting (com.tencent.bugly.crashreport.CrashReport). Nothing is
 * uploaded: initCrashReport and postException log what they are given. After initCrashReport an uncaught
 * exception is logged with the map the strategy's CrashHandleCallback adds, then the previous handler runs.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class CrashReport {
    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    public static class UserStrategy {
        private String deviceID;
        private String appChannel;
        private CrashHandleCallback crashHandleCallback;
        private boolean uploadProcess;

        public UserStrategy(Context context) {
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        @Override
        public String toString() {
            return "deviceID=" + deviceID + ", appChannel=" + appChannel + ", uploadProcess=" + uploadProcess;
        }
    }

    public abstract static class CrashHandleCallback {
        /**
         * Called when a crash is caught; the returned entries are reported with it.
         */
        public abstract Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack);
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, final UserStrategy strategy) {
        Log.i(TAG, "initCrashReport appId=" + appId + ", debug=" + isDebug + ", " + strategy);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Map<String, String> extra = null;
                if (strategy != null && strategy.crashHandleCallback != null) {
                    extra = strategy.crashHandleCallback.onCrashHandleStart(0, error.getClass().getName(), error.getMessage(), Log.getStackTraceString(error));
                }
                Log.e(TAG, "crash in " + thread.getName() + ", extra " + extra, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    public static void postException(int category, String name, String message, String stack, Map<String, String> extraInfo) {
        Log.e(TAG, "postException category=" + category + ", name=" + name + ", message=" + message + ", extra=" + extraInfo + "\n" + stack);
    }
}
