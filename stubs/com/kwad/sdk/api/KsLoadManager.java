// Stand-in for the Kuaishou ad SDK's ad loader (com.kwad.sdk.api.KsLoadManager): each load answers on
// the main thread with the asked number of ads (one for full-screen, splash and reward), or fails
// through onError when ads.fill.ks=false.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    KsLoadManager() {
    }

    private static int count(KsScene scene) {
        return Math.max(scene.getAdNum(), 1);
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        StandIn.NET.answer(() -> {
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsFeedAd(KsAdSDK.context, scene.getPosId()));
            }
            listener.onFeedAdLoad(ads);
        }, () -> listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MESSAGE));
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        StandIn.NET.answer(() -> {
            List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd(scene.getPosId()));
            // The result and load callbacks fire back to back with the same list in this stub,
            // while the real SDK reports the load only once the video has been cached.
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        }, () -> listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MESSAGE));
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        StandIn.NET.answer(() -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId()));
        }, () -> listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MESSAGE));
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        StandIn.NET.answer(() -> {
            List<KsInterstitialAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsInterstitialAd(scene.getPosId()));
            }
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        }, () -> listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MESSAGE));
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        StandIn.NET.answer(() -> {
            List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd(scene.getPosId()));
            // As with full-screen loads, the load callback follows the result at once in this
            // stub, with no video caching between them as in the real SDK.
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        }, () -> listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MESSAGE));
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        StandIn.NET.answer(() -> {
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsDrawAd(scene.getPosId()));
            }
            listener.onDrawAdLoad(ads);
        }, () -> listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MESSAGE));
    }
}
