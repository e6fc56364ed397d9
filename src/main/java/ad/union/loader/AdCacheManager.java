package ad.union.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ad.banner.preload.BannerPreloader;
import ad.drawvideo.AdInfo;

/**
 * Takes ads out of the caches of UnionAdManagerImpl for showing. Each getter picks the best valid
 * ad, by cpm, among the waterfall and bidding caches a slot draws on. Splash, banner, feed and
 * interstitial ads leave their cache when taken. A reward ad stays in its cache, marked, until the
 * next purge finds it shown; this keeps the bidding winner at the head of its cache while its win
 * notice is sent.
 */
public final class AdCacheManager {
    /**
     * Keys of the maps the reward and full-screen getters return: the best ad and the runner-up.
     */
    public static final String KEY_PRIMARY = "primary";
    public static final String KEY_SECONDARY = "secondary";

    private AdCacheManager() {
    }

    /**
     * The best and second-best reward ads for the slot; the best is marked as handed out. Empty
     * when nothing is cached, never null.
     */
    public static Map<String, UnionRewardVideoAd> getRewardCacheMap(long slotId, int cacheType) {
        List<Object> ads = new ArrayList<>();
        for (Long id : poolSlots(slotId, cacheType)) {
            collect(ads, UnionAdManagerImpl.rewardVideoCache.get(id));
            collect(ads, UnionAdManagerImpl.rewardBiddingCache.get(id));
            collect(ads, UnionAdManagerImpl.rewardBidCache.get(id));
            collect(ads, UnionAdManagerImpl.rewardHighestCache.get(id));
        }
        ads.sort(new ComparatorSort());
        Map<String, UnionRewardVideoAd> map = new HashMap<>();
        if (ads.size() > 0) {
            UnionRewardVideoAd primary = (UnionRewardVideoAd) ads.get(0);
            if (primary.getAdInfo() != null) {
                primary.getAdInfo().markState = AdCpmHelper.MARK_FLAG;
            }
            map.put(KEY_PRIMARY, primary);
        }
        if (ads.size() > 1) {
            map.put(KEY_SECONDARY, (UnionRewardVideoAd) ads.get(1));
        }
        return map;
    }

    /**
     * The best and second-best full-screen ads for the slot, left in the caches; the one that is
     * shown leaves them through AdCacheChecker.showCachedFullScreen. Never null.
     */
    public static Map<String, UnionFullScreenVideoAd> getFullScreenCacheMap(long slotId, int cacheType) {
        List<Object> ads = new ArrayList<>();
        for (Long id : poolSlots(slotId, cacheType)) {
            collect(ads, UnionAdManagerImpl.fullScreenVideoCache.get(id));
            collect(ads, UnionAdManagerImpl.fullScreenBiddingCache.get(id));
            collect(ads, UnionAdManagerImpl.fullScreenHighestCache.get(id));
        }
        ads.sort(new ComparatorSort());
        Map<String, UnionFullScreenVideoAd> map = new HashMap<>();
        if (ads.size() > 0) {
            map.put(KEY_PRIMARY, (UnionFullScreenVideoAd) ads.get(0));
        }
        if (ads.size() > 1) {
            map.put(KEY_SECONDARY, (UnionFullScreenVideoAd) ads.get(1));
        }
        return map;
    }

    /**
     * Removes the full-screen ad from every full-screen cache.
     */
    public static void removeFullScreenAd(UnionFullScreenVideoAd ad) {
        removeFrom(UnionAdManagerImpl.fullScreenVideoCache, ad);
        removeFrom(UnionAdManagerImpl.fullScreenBiddingCache, ad);
        removeFrom(UnionAdManagerImpl.fullScreenHighestCache, ad);
    }

    /**
     * Takes the best splash for the slot. When the wait for the slot has already timed out the
     * result was delivered or given up, so nothing is taken.
     */
    public static UnionSplashAd getSplashAd(long slotId, boolean timedOut) {
        if (timedOut) {
            return null;
        }
        return take(UnionAdManagerImpl.splashAdCache.get(slotId), UnionAdManagerImpl.splashBiddingCache.get(slotId));
    }

    public static UnionSplashAd pollSplashAd(long slotId, boolean timedOut) {
        return getSplashAd(slotId, timedOut);
    }

    public static UnionBannerAd getBannerAd(long slotId) {
        return take(BannerPreloader.waterfallBanners.get(slotId), BannerPreloader.biddingBanners.get(slotId));
    }

    public static UnionFeedAd getFeedAd(long slotId) {
        return take(UnionAdManagerImpl.feedAdCache.get(slotId), UnionAdManagerImpl.feedBiddingCache.get(slotId));
    }

    public static UnionInteractionAd getInteractionAd(long slotId) {
        return take(UnionAdManagerImpl.interactionAdCache.get(slotId), UnionAdManagerImpl.interactionBidCache.get(slotId));
    }

    public static void clearFeedCache(long slotId) {
        clear(UnionAdManagerImpl.feedAdCache.get(slotId));
        clear(UnionAdManagerImpl.feedBiddingCache.get(slotId));
    }

    /**
     * The slots whose caches serve a request for slotId: the slot itself, and for cacheType 1 also
     * the shared bidding, highest-price and other-ad slots.
     */
    static Set<Long> poolSlots(long slotId, int cacheType) {
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(slotId);
        if (cacheType == AdCacheChecker.CACHE_POOL) {
            long bidding = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long highest = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long other = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            if (bidding > 0) {
                ids.add(bidding);
            }
            if (highest > 0) {
                ids.add(highest);
            }
            if (other > 0) {
                ids.add(other);
            }
        }
        return ids;
    }

    /**
     * Valid and not yet shown. An ad counts as shown once its show stamped the cache time on its
     * AdInfo.
     */
    static boolean isUsable(Object ad) {
        AdInfo info = adInfoOf(ad);
        if (info != null && info.cacheTime != null) {
            return false;
        }
        if (ad instanceof UnionRewardVideoAd) {
            return ((UnionRewardVideoAd) ad).isValid();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            return ((UnionFullScreenVideoAd) ad).isValid();
        } else if (ad instanceof UnionInteractionAd) {
            return ((UnionInteractionAd) ad).isValid();
        } else if (ad instanceof UnionSplashAd) {
            return ((UnionSplashAd) ad).isValid();
        } else if (ad instanceof UnionFeedAd) {
            return ((UnionFeedAd) ad).isValid();
        } else if (ad instanceof UnionBannerAd) {
            return ((UnionBannerAd) ad).isValid();
        } else if (ad instanceof UnionDrawVideoAd) {
            return ((UnionDrawVideoAd) ad).isValid();
        }
        return ad != null;
    }

    public static AdInfo adInfoOf(Object ad) {
        if (ad instanceof UnionRewardVideoAd) {
            return ((UnionRewardVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            return ((UnionFullScreenVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            return ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionSplashAd) {
            return ((UnionSplashAd) ad).getAdInfo();
        } else if (ad instanceof UnionFeedAd) {
            return ((UnionFeedAd) ad).getAdInfo();
        } else if (ad instanceof UnionBannerAd) {
            return ((UnionBannerAd) ad).getAdInfo();
        } else if (ad instanceof UnionDrawVideoAd) {
            return ((UnionDrawVideoAd) ad).getAdInfo();
        }
        return null;
    }

    /**
     * Removes the expired and the shown ads from the list.
     */
    static void purge(List<?> list) {
        if (list == null) {
            return;
        }
        synchronized (list) {
            for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
                if (!isUsable(it.next())) {
                    it.remove();
                }
            }
        }
    }

    private static void collect(List<Object> out, List<?> list) {
        purge(list);
        if (list != null) {
            synchronized (list) {
                out.addAll(list);
            }
        }
    }

    /**
     * Removes and returns the best usable ad of the two lists, or null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T take(List<T> first, List<T> second) {
        List<Object> ads = new ArrayList<>();
        collect(ads, first);
        collect(ads, second);
        if (ads.isEmpty()) {
            return null;
        }
        ads.sort(new ComparatorSort());
        T best = (T) ads.get(0);
        remove(first, best);
        remove(second, best);
        return best;
    }

    private static void remove(Collection<?> list, Object ad) {
        if (list != null) {
            synchronized (list) {
                list.remove(ad);
            }
        }
    }

    private static void removeFrom(Map<Long, ? extends List<?>> cache, Object ad) {
        for (List<?> list : cache.values()) {
            remove(list, ad);
        }
    }

    private static void clear(List<?> list) {
        if (list != null) {
            synchronized (list) {
                list.clear();
            }
        }
    }
}
