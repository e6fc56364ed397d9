// Stand-in for the Baidu mobads SDK's start configuration (com.baidu.mobads.sdk.api.BDAdConfig): init()
// always succeeds through the init listener, on the main thread.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    private final String appsid;
    private final BDAdInitListener initListener;

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private BDAdConfig(Builder builder) {
        appsid = builder.appsid;
        initListener = builder.initListener;
    }

    public void init() {
        StandIn.NET.log("init appsid=" + appsid);
        if (initListener != null) {
            StandIn.NET.post(initListener::success);
        }
    }

    public static class Builder {
        private String appsid;
        private BDAdInitListener initListener;

        /**
         * The app name is ignored here, as are the extra params, dialog params and debug flag
         * below and the context given to build; the SDK's builder keeps them for its start.
         */
        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            initListener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}
