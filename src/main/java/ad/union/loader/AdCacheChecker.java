package ad.union.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.drawvideo.AdInfo;
import ad.drawvideo.RewardVideoAdWrapper;
import ad.drawvideo.UnionFullScreenAd;
import ad.report.AdReporter;

/**
 * Checks on cached ads: which caches serve a slot, whether a newly loaded ad duplicates a cached
 * one, whether a full-screen showing has earned its reward, and the show of a cached full-screen ad.
 */
public final class AdCacheChecker {
    /**
     * Cache type of a slot served by its own caches only.
     */
    public static final int CACHE_OWN = 0;
    /**
     * Cache type of a slot in the shared reward pool, which also draws on the bidding,
     * highest-price and other-ad slots.
     */
    public static final int CACHE_POOL = 1;

    private AdCacheChecker() {
    }

    public static int getRewardCacheType(long slotId) {
        List<Long> pool = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        return pool != null && pool.contains(slotId) ? CACHE_POOL : CACHE_OWN;
    }

    public static int getCacheType(long slotId) {
        return getRewardCacheType(slotId);
    }

    /**
     * Hands the primary ad of the map to the listener: the slot takes the ad's position and price,
     * the ad leaves the full-screen caches and the show is reported.
     */
    public static void showCachedFullScreen(UnionAdSlot slot, Map<String, UnionFullScreenVideoAd> map,
                                            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        UnionFullScreenVideoAd ad = map.get(AdCacheManager.KEY_PRIMARY);
        if (ad == null) {
            return;
        }
        AdCacheManager.removeFullScreenAd(ad);
        map.remove(AdCacheManager.KEY_PRIMARY);
        slot.setCache_time(ad.getCacheTime());
        slot.setWf_sort(ad.getWfSort());
        slot.setCpm(ad.getCpm());
        slot.setAdCount(1);
        AdInfo info = ad.getAdInfo();
        if (info != null) {
            slot.setWf_switch(info.wfSwitch);
            info.markState = AdCpmHelper.MARK_FLAG;
            info.isForce = slot.isIs_force();
            info.adWatchAgain = slot.getAdWatchAgain();
        }
        BLogger.d("UAD_FULL_LOG", "ad_show_source=" + ad.source() + " cpm=" + ad.getCpm());
        AdReporter.reportShow(info);
        if (listener != null) {
            listener.onLoad(ad);
        }
    }

    /**
     * True when the full-screen ad played or stayed long enough for its reward.
     */
    public static boolean isRewardValid(AdInfo info, long playMillis) {
        return playMillis >= AdTool.getAdTool().getAdxManager().getFullAdRewardTime();
    }

    /**
     * True when an ad already cached for the slot wraps this very network ad object, so the new
     * fill is a repeat of a cached one.
     */
    public static boolean hasSameMaterial(long slotId, Object networkAd) {
        if (networkAd == null) {
            return false;
        }
        List<Object> cached = new ArrayList<>();
        addAll(cached, UnionAdManagerImpl.rewardVideoCache.get(slotId));
        addAll(cached, UnionAdManagerImpl.rewardBiddingCache.get(slotId));
        addAll(cached, UnionAdManagerImpl.rewardBidCache.get(slotId));
        addAll(cached, UnionAdManagerImpl.rewardHighestCache.get(slotId));
        addAll(cached, UnionAdManagerImpl.fullScreenVideoCache.get(slotId));
        addAll(cached, UnionAdManagerImpl.fullScreenBiddingCache.get(slotId));
        addAll(cached, UnionAdManagerImpl.fullScreenHighestCache.get(slotId));
        for (Object ad : cached) {
            if (wraps(ad, networkAd)) {
                return true;
            }
        }
        return false;
    }

    private static boolean wraps(Object ad, Object networkAd) {
        if (ad instanceof RewardVideoAdWrapper) {
            RewardVideoAdWrapper w = (RewardVideoAdWrapper) ad;
            return w.ttAd == networkAd || w.gdtAd == networkAd || w.ksAd == networkAd || w.baiduAd == networkAd
                    || w.opAd == networkAd || w.sigmobAd == networkAd || w.noahAd == networkAd || w.liquidAd == networkAd;
        }
        if (ad instanceof UnionFullScreenAd) {
            UnionFullScreenAd f = (UnionFullScreenAd) ad;
            return f.csjFullScreenAd == networkAd || f.csjNativeAd == networkAd || f.csjSplashAd == networkAd
                    || f.gdtInterstitialAd == networkAd || f.gdtNativeView == networkAd || f.gdtSplashAd == networkAd
                    || f.ksFullScreenAd == networkAd || f.ksFeedAd == networkAd || f.ksSplashAd == networkAd
                    || f.sspSplashAd == networkAd || f.expressInterstitialAd == networkAd
                    || f.sigmobSplashAd == networkAd || f.sigmobInterstitialAd == networkAd || f.sspResponse == networkAd;
        }
        return false;
    }

    private static void addAll(List<Object> out, List<?> list) {
        if (list != null) {
            out.addAll(new ArrayList<>(list));
        }
    }
}
