package com.lannevel.union.sdk;

import java.util.HashMap;
import java.util.List;

/**
 * The ad API of the union SDK, given out by AdUnionTool.getAdManager(). Loads serve a cached ad
 * when one is ready and request one otherwise; preloads fill the caches.
 */
public interface UnionAdManager {

    /**
     * Shows a reward video, or a full-screen ad through fullListener when that pays more.
     */
    void loadUnionVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                          UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullListener);

    void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener);

    void loadFullScreenVideoAd(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener);

    void preLoadWfVideoAd(long delayMillis, List<Long> slotIds, boolean forPreloadManager);

    double getHCpmFromCacheReward(long slotId);

    void loadInteractionExpressAdAsync(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener);

    void preloadInteractionAdWf(UnionAdSlot slot);

    double getHCpmFromCacheInsert(long slotId);

    void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout);

    void preloadSplashAdWf(UnionAdSlot slot, long timeout);

    void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener);

    UnionFeedAd loadFeedAd(UnionAdSlot slot);

    void preloadFeedWf(UnionAdSlot slot);

    /**
     * True when the feed slot's best ad pays enough to be shown instead of a reward video.
     */
    boolean isReady(long feedSlotId);

    void fetchBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener);

    UnionBannerAd loadBannerAd(UnionAdSlot slot);

    void preloadBannerWf(UnionAdSlot slot);

    void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    void preloadDrawAdWf(UnionAdSlot slot);

    void reportEventBySDK(String eventName, HashMap<String, String> params);
}
