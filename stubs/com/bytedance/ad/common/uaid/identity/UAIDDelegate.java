// Stand-in for the ByteDance UAID SDK's entry point (com.bytedance.ad.common.uaid.identity.UAIDDelegate):
// the real SDK asks the mobile carrier for the device's id over the network; the stand-in makes no
// network traffic, so it answers at once with empty ids.
package com.bytedance.ad.common.uaid.identity;

import android.content.Context;

import app.uaid.UaidInfo;

public final class UAIDDelegate {
    public static final UAIDDelegate INSTANCE = new UAIDDelegate();

    public interface Callback {
        void onResult(UaidInfo info);
    }

    private UAIDDelegate() {
    }

    public UaidInfo getUAIDInfoSync(Context context, long timeoutMillis) {
        return new UaidInfo("", "");
    }

    public void getUAIDInfoAsync(Context context, Callback callback) {
        if (callback != null) {
            callback.onResult(getUAIDInfoSync(context, 0));
        }
    }
}
