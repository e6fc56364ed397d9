package ad.union.loader;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.drawvideo.AdInfo;
import ad.report.AdReporter;

/**
 * Statistics of the bidding rounds: requests and preloads started per slot, finished rounds, the
 * state of a slot's caches, and the ad a round's results were shown as.
 */
public final class BiddingStatsReporter {

    private BiddingStatsReporter() {
    }

    public static void reportRequest(long slotId) {
        send("bidding_request", slotId);
    }

    public static void reportPreload(long slotId) {
        send("bidding_preload", slotId);
    }

    public static void onBiddingStart(long slotId) {
        send("bidding_start", slotId);
    }

    /**
     * A bidding round of the slot ended and its loss notices went out.
     */
    public static void reportBidding(long slotId) {
        Map<String, String> params = slotParams(slotId);
        params.put("bid_cache_size", String.valueOf(sizeOf(UnionAdManagerImpl.rewardBidCache.get(slotId))));
        params.put("bidding_cache_size", String.valueOf(sizeOf(UnionAdManagerImpl.rewardBiddingCache.get(slotId))));
        ReportHandler.onEvent("bidding_round", params);
    }

    /**
     * The slot's cached ads at this moment, per cache.
     */
    public static void reportSlot(long slotId) {
        Map<String, String> params = slotParams(slotId);
        params.put("reward_cache_size", String.valueOf(sizeOf(UnionAdManagerImpl.rewardVideoCache.get(slotId))));
        params.put("bidding_cache_size", String.valueOf(sizeOf(UnionAdManagerImpl.rewardBiddingCache.get(slotId))));
        params.put("feed_cache_size", String.valueOf(sizeOf(UnionAdManagerImpl.feedAdCache.get(slotId))));
        params.put("feed_bidding_cache_size", String.valueOf(sizeOf(UnionAdManagerImpl.feedBiddingCache.get(slotId))));
        params.put("highest_feed_cpm", String.valueOf(AdCpmHelper.getHighestFeedCpm(slotId)));
        ReportHandler.onEvent("bidding_slot", params);
    }

    /**
     * The reward ad a request was served.
     */
    public static void reportAd(UnionRewardVideoAd ad) {
        AdInfo info = ad == null ? null : ad.getAdInfo();
        Map<String, String> params = AdReporter.buildParams(info);
        params.put("max_reward_cpm", String.valueOf(AdCpmHelper.getMaxRewardCpm()));
        ReportHandler.onEvent("bidding_ad_show", params);
    }

    private static void send(String event, long slotId) {
        ReportHandler.onEvent(event, slotParams(slotId));
    }

    private static Map<String, String> slotParams(long slotId) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        return params;
    }

    private static int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
