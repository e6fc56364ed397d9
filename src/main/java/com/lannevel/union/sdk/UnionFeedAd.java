package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.noah.api.NativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

import ad.drawvideo.AdInfo;

/**
 * A loaded feed (native) ad. Implemented by ad.drawvideo.FeedAdWrapper.
 */
public interface UnionFeedAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String source();

    String getSource();

    String getCpm();

    String getWfSort();

    String getCacheTime();

    boolean isValid();

    /**
     * The ad's view, or null for an ad that has none (the caller then keeps its previous ad).
     */
    View getView();

    /**
     * Starts rendering the view returned by getView.
     */
    void render();

    void setDislikeCallback(DislikeCallback callback);

    NativeExpressADView getGdtExpressFeedAd();

    TTNativeExpressAd getTtNativeExpressAd();

    KsFeedAd getKsFeedAd();

    NativeResponse getSspFeedAd();

    ExpressResponse getSspExpressFeedAd();

    NativeAd getNoahFeedAd();

    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> list);
    }

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);
    }

    /**
     * The user closed or disliked the ad; onSelected means it should be removed.
     */
    interface DislikeCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onRefuse();
    }
}
