// Stand-in for the Baidu mobads SDK's feed loader (com.baidu.mobads.sdk.api.BaiduNativeManager): a
// load answers on the main thread with one ad, or with onNoAd when ads.fill.bd=false.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    private final Context context;
    private final String adPlaceId;

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNoAd(int code, String message, ExpressResponse response);

        void onNativeFail(int code, String message, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNoAd(int code, String message, NativeResponse response);

        void onNativeFail(int code, String message, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    /**
     * The request parameters are ignored here, and only onNativeLoad or onNoAd is ever called; the
     * SDK also reports failed requests through onNativeFail and reports video download results.
     */
    public void loadExpressAd(RequestParameters parameters, final ExpressAdListener listener) {
        StandIn.NET.answer(() -> listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context, adPlaceId))),
                () -> listener.onNoAd(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MESSAGE, null));
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        StandIn.NET.answer(() -> listener.onNativeLoad(Collections.singletonList(new NativeResponse(adPlaceId))),
                () -> listener.onNoAd(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MESSAGE, null));
    }
}
