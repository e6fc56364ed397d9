package ad.union.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import ad.banner.preload.BannerPreloader;
import ad.drawvideo.AdInfo;

/**
 * Prices and states read from the ad caches of UnionAdManagerImpl: the best cached cpm per slot and
 * format, whether a format has a cached ad, and whether a unit already holds one. Only valid ads
 * that have not been shown count.
 */
public final class AdCpmHelper {
    /**
     * AdInfo.markState of an ad handed out for showing; it gets no loss notice.
     */
    public static final int MARK_FLAG = 1;
    /**
     * AdInfo.sourceFlag of a bidding result, and of a bidding winner that has gone to the show.
     */
    public static final String FLAG_BIDDING = "1";
    public static final String FLAG_WATERFALL = "0";
    /**
     * Returned by getRewardCpm and getInsertCpm when nothing is cached and the caller should
     * reload.
     */
    public static final double RELOAD = -2;

    private AdCpmHelper() {
    }

    /**
     * Starts the slot's next bidding round from a clean state: not in flight, no requests counted.
     */
    public static void clearBiddingState(long slotId) {
        UnionAdManagerImpl.retryCounts.put(slotId, -1);
        UnionAdManagerImpl.inFlightRequests.put(slotId, false);
    }

    /**
     * The deepest tier of wfSoList priced above the best ad cached for slotKey, so that tiers 0
     * to the result are worth requesting; -1 when no tier is.
     */
    public static int findStartIndex(long slotKey, List<AdSetting.Data.As.Wf.So> wfSoList) {
        if (wfSoList == null) {
            return -1;
        }
        double cached = getCachedCpm(slotKey);
        int index = -1;
        for (int i = 0; i < wfSoList.size(); i++) {
            if (parse(wfSoList.get(i).getCpm()) > cached) {
                index = i;
            }
        }
        return index;
    }

    /**
     * The price other formats are measured against in a bidding notice: the best cached reward cpm.
     */
    public static double getDefaultCpm() {
        return getMaxRewardCpm();
    }

    public static double getFullScreenCpm() {
        double max = 0;
        max = Math.max(max, maxOf(UnionAdManagerImpl.fullScreenVideoCache));
        max = Math.max(max, maxOf(UnionAdManagerImpl.fullScreenBiddingCache));
        max = Math.max(max, maxOf(UnionAdManagerImpl.fullScreenHighestCache));
        return max;
    }

    public static double getMaxRewardCpm() {
        double max = 0;
        max = Math.max(max, maxOf(UnionAdManagerImpl.rewardVideoCache));
        max = Math.max(max, maxOf(UnionAdManagerImpl.rewardBiddingCache));
        max = Math.max(max, maxOf(UnionAdManagerImpl.rewardBidCache));
        max = Math.max(max, maxOf(UnionAdManagerImpl.rewardHighestCache));
        return max;
    }

    /**
     * The best reward or full-screen cpm cached for the slot, 0 when none.
     */
    public static double getCachedCpm(long slotId) {
        double max = 0;
        max = Math.max(max, maxOf(UnionAdManagerImpl.rewardVideoCache.get(slotId)));
        max = Math.max(max, maxOf(UnionAdManagerImpl.rewardBiddingCache.get(slotId)));
        max = Math.max(max, maxOf(UnionAdManagerImpl.rewardBidCache.get(slotId)));
        max = Math.max(max, maxOf(UnionAdManagerImpl.rewardHighestCache.get(slotId)));
        max = Math.max(max, maxOf(UnionAdManagerImpl.fullScreenVideoCache.get(slotId)));
        max = Math.max(max, maxOf(UnionAdManagerImpl.fullScreenBiddingCache.get(slotId)));
        max = Math.max(max, maxOf(UnionAdManagerImpl.fullScreenHighestCache.get(slotId)));
        return max;
    }

    /**
     * The best cpm among the slot's bidding results, 0 when none.
     */
    public static double getBiddingCpm(long slotId) {
        double max = 0;
        max = Math.max(max, maxOf(UnionAdManagerImpl.rewardBiddingCache.get(slotId)));
        max = Math.max(max, maxOf(UnionAdManagerImpl.rewardBidCache.get(slotId)));
        max = Math.max(max, maxOf(UnionAdManagerImpl.fullScreenBiddingCache.get(slotId)));
        return max;
    }

    /**
     * The AdInfo of the best reward or full-screen ad cached for the slot, or null.
     */
    public static AdInfo getCachedInfo(long slotId) {
        List<Object> ads = new ArrayList<>();
        addUsable(ads, UnionAdManagerImpl.rewardVideoCache.get(slotId));
        addUsable(ads, UnionAdManagerImpl.rewardBiddingCache.get(slotId));
        addUsable(ads, UnionAdManagerImpl.rewardBidCache.get(slotId));
        addUsable(ads, UnionAdManagerImpl.fullScreenVideoCache.get(slotId));
        addUsable(ads, UnionAdManagerImpl.fullScreenBiddingCache.get(slotId));
        if (ads.isEmpty()) {
            return null;
        }
        ads.sort(new ComparatorSort());
        return AdCacheManager.adInfoOf(ads.get(0));
    }

    public static double getHighestFeedCpm(long slotId) {
        return Math.max(maxOf(UnionAdManagerImpl.feedAdCache.get(slotId)), maxOf(UnionAdManagerImpl.feedBiddingCache.get(slotId)));
    }

    /**
     * The best interstitial cpm cached for the slot, or RELOAD when none is.
     */
    public static double getInsertCpm(long slotId) {
        double max = Math.max(maxOf(UnionAdManagerImpl.interactionAdCache.get(slotId)),
                maxOf(UnionAdManagerImpl.interactionBidCache.get(slotId)));
        return hasUsable(UnionAdManagerImpl.interactionAdCache.get(slotId))
                || hasUsable(UnionAdManagerImpl.interactionBidCache.get(slotId)) ? max : RELOAD;
    }

    /**
     * The best reward cpm cached for the slot, or RELOAD when none is.
     */
    public static double getRewardCpm(long slotId) {
        List<Object> ads = new ArrayList<>();
        addUsable(ads, UnionAdManagerImpl.rewardVideoCache.get(slotId));
        addUsable(ads, UnionAdManagerImpl.rewardBiddingCache.get(slotId));
        addUsable(ads, UnionAdManagerImpl.rewardBidCache.get(slotId));
        if (ads.isEmpty()) {
            return RELOAD;
        }
        double max = 0;
        for (Object ad : ads) {
            max = Math.max(max, ComparatorSort.cpmOf(ad));
        }
        return max;
    }

    public static boolean hasBannerCache(long slotId) {
        List<UnionBannerAd> list = BannerPreloader.waterfallBanners.get(slotId);
        AdCacheManager.purge(list);
        return list != null && !list.isEmpty();
    }

    public static boolean hasFeedCache(long slotId) {
        List<UnionFeedAd> list = UnionAdManagerImpl.feedAdCache.get(slotId);
        AdCacheManager.purge(list);
        return list != null && !list.isEmpty();
    }

    public static boolean hasInteractionCache(long slotId) {
        List<UnionInteractionAd> list = UnionAdManagerImpl.interactionAdCache.get(slotId);
        AdCacheManager.purge(list);
        return list != null && !list.isEmpty();
    }

    public static boolean hasDrawCache(UnionAdSlot slot) {
        List<UnionDrawVideoAd> list = UnionAdManagerImpl.drawVideoAdCache.get(slot.getSlotId());
        AdCacheManager.purge(list);
        return list != null && !list.isEmpty();
    }

    /**
     * True when cpm reaches the cheapest tier of the highest-price slot, so that asking that slot
     * may pay off. "0", an unreadable cpm or no configured highest slot gives false.
     */
    public static boolean isHighPriceSource(String cpm) {
        double value = parse(cpm);
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if (value <= 0 || highestSlotId <= 0) {
            return false;
        }
        List<AdSetting.Data.As.Wf.So> tiers = AdTool.getAdTool().getAdxManager().getWfSoList(highestSlotId);
        if (tiers == null || tiers.isEmpty()) {
            return false;
        }
        double lowest = Double.MAX_VALUE;
        for (AdSetting.Data.As.Wf.So so : tiers) {
            lowest = Math.min(lowest, parse(so.getCpm()));
        }
        return value >= lowest;
    }

    /**
     * Drops the expired and the already shown ads from the slot's reward and full-screen caches,
     * and from the shared pools it draws on.
     */
    public static void refreshCacheState(UnionAdSlot slot) {
        long slotId = slot.getSlotId();
        for (Long id : AdCacheManager.poolSlots(slotId, AdCacheChecker.getRewardCacheType(slotId))) {
            AdCacheManager.purge(UnionAdManagerImpl.rewardVideoCache.get(id));
            AdCacheManager.purge(UnionAdManagerImpl.rewardBiddingCache.get(id));
            AdCacheManager.purge(UnionAdManagerImpl.rewardBidCache.get(id));
            AdCacheManager.purge(UnionAdManagerImpl.rewardHighestCache.get(id));
            AdCacheManager.purge(UnionAdManagerImpl.fullScreenVideoCache.get(id));
            AdCacheManager.purge(UnionAdManagerImpl.fullScreenBiddingCache.get(id));
            AdCacheManager.purge(UnionAdManagerImpl.fullScreenHighestCache.get(id));
        }
    }

    /**
     * Slots configured to try their tiers one after another.
     */
    public static boolean isSerialLoadSlot(long slotId) {
        return AdTool.getAdTool().getAdxManager().wfIsBd(slotId);
    }

    /**
     * The shared highest-price and other-ad slots, refilled by one request at a time.
     */
    public static boolean isSingleLoadSlot(long slotId) {
        return slotId == AdTool.getAdTool().getAdxManager().getHighestSlotId()
                || slotId == AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
    }

    /**
     * 1 when a reward or full-screen ad is ready for the slot, 0 otherwise.
     */
    public static int getAdOnlineStatus(long slotId) {
        for (Long id : AdCacheManager.poolSlots(slotId, AdCacheChecker.getRewardCacheType(slotId))) {
            if (hasUsable(UnionAdManagerImpl.rewardVideoCache.get(id)) || hasUsable(UnionAdManagerImpl.rewardBiddingCache.get(id))
                    || hasUsable(UnionAdManagerImpl.rewardBidCache.get(id)) || hasUsable(UnionAdManagerImpl.rewardHighestCache.get(id))
                    || hasUsable(UnionAdManagerImpl.fullScreenVideoCache.get(id)) || hasUsable(UnionAdManagerImpl.fullScreenBiddingCache.get(id))
                    || hasUsable(UnionAdManagerImpl.fullScreenHighestCache.get(id))) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * True when a valid reward or full-screen ad of this unit is already cached, so a cache-only
     * request for the unit is skipped.
     */
    public static boolean isCached(String unitId) {
        if (unitId == null) {
            return false;
        }
        return unitCached(UnionAdManagerImpl.rewardVideoCache, unitId) || unitCached(UnionAdManagerImpl.rewardBiddingCache, unitId)
                || unitCached(UnionAdManagerImpl.rewardBidCache, unitId) || unitCached(UnionAdManagerImpl.rewardHighestCache, unitId)
                || unitCached(UnionAdManagerImpl.fullScreenVideoCache, unitId) || unitCached(UnionAdManagerImpl.fullScreenBiddingCache, unitId)
                || unitCached(UnionAdManagerImpl.fullScreenHighestCache, unitId);
    }

    private static boolean unitCached(Map<Long, ? extends List<?>> cache, String unitId) {
        for (List<?> list : cache.values()) {
            if (list == null) {
                continue;
            }
            for (Object ad : new ArrayList<>(list)) {
                AdInfo info = AdCacheManager.adInfoOf(ad);
                if (info != null && unitId.equals(info.unitId) && AdCacheManager.isUsable(ad)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static double maxOf(Map<Long, ? extends List<?>> cache) {
        double max = 0;
        for (List<?> list : cache.values()) {
            max = Math.max(max, maxOf(list));
        }
        return max;
    }

    private static double maxOf(Collection<?> list) {
        double max = 0;
        if (list == null) {
            return max;
        }
        for (Object ad : new ArrayList<>(list)) {
            if (AdCacheManager.isUsable(ad)) {
                max = Math.max(max, ComparatorSort.cpmOf(ad));
            }
        }
        return max;
    }

    private static boolean hasUsable(Collection<?> list) {
        if (list == null) {
            return false;
        }
        for (Object ad : new ArrayList<>(list)) {
            if (AdCacheManager.isUsable(ad)) {
                return true;
            }
        }
        return false;
    }

    private static void addUsable(List<Object> out, Collection<?> list) {
        if (list == null) {
            return;
        }
        for (Object ad : new ArrayList<>(list)) {
            if (AdCacheManager.isUsable(ad)) {
                out.add(ad);
            }
        }
    }

    static double parse(String cpm) {
        try {
            return cpm == null ? 0 : Double.parseDouble(cpm);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
