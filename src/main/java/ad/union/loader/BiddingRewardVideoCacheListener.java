/*
 * Handles reward-video results from a bidding load started by BiddingRequestTask2. On success it
 * flags the ad's info as cached and files the ad in the shared static cache under the slot id. For
 * a first-round task it then asks the manager to schedule a high-price retry, using the ad's cpm
 * and the task's uploader. Errors are only logged. Any exception raised while caching is caught,
 * so the callback never throws back into the loader.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores each loaded bidding reward video ad in UnionAdManagerImpl.rewardBiddingCache under this slot's
 * id, keeping each list sorted by ComparatorSort.
 */
public final class BiddingRewardVideoCacheListener implements UnionRewardVideoAd.UnionRewardVideoAdListener {

    /**
     * The slot built for this one load, whose id keys the cache entry.
     */
    public final UnionAdSlot slot;

    /**
     * The originating task, read for its retry flag and its uploader.
     */
    public final BiddingRequestTask2 task;

    public BiddingRewardVideoCacheListener(BiddingRequestTask2 task, UnionAdSlot slot) {
        this.task = task;
        this.slot = slot;
    }


    @Override
    public void onError(int i, String s) {
        // A failed load changes nothing in the cache; the slot's list stays as it was.
        BLogger.e("UAD_BIDDING_LOG", slot.getSlotId() + ":bidding缓存激励视频失败: " + s);
    }

    @Override
    public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
        try {
            BLogger.e("UAD_BIDDING_LOG", task.retry ?
                    Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " 重试缓存bidding激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " unitId=" + (unionRewardVideoAd.getAdInfo() != null ? unionRewardVideoAd.getAdInfo().unitId : null)
                    :
                    Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " 缓存bidding激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " unitId=" + (unionRewardVideoAd.getAdInfo() != null ? unionRewardVideoAd.getAdInfo().unitId : null));

            if (unionRewardVideoAd.getAdInfo() != null) {
                unionRewardVideoAd.getAdInfo().cached = true;
            }

            // The first ad for a slot gets a one-element list, which needs no sort. Each later ad
            // is appended and the whole list is re-sorted, so a third arrival sorts three entries.
            if (UnionAdManagerImpl.rewardBiddingCache.containsKey(slot.getSlotId())) {
                UnionAdManagerImpl.rewardBiddingCache.get(slot.getSlotId()).add(unionRewardVideoAd);
                Collections.sort(UnionAdManagerImpl.rewardBiddingCache.get(slot.getSlotId()), new ComparatorSort());
            } else {
                List<UnionRewardVideoAd> list = new ArrayList<>();
                list.add(unionRewardVideoAd);
                UnionAdManagerImpl.rewardBiddingCache.put(slot.getSlotId(), list);
            }

            // Only first-round loads schedule a high-price retry. Results from a retry round never
            // schedule another one, so retries do not chain.
            if (!task.retry) {
                UnionAdManagerImpl.scheduleHighPriceRetry(task.uploader, slot.getSlotId(), false, unionRewardVideoAd.getCpm());
            }

            if (task.retry) {
                // Reading the list size here relies on the list having been stored above in this
                // same call.
                BLogger.d("UAD_BIDDING_LOG", "bidding重试激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.rewardBiddingCache.get(slot.getSlotId()).size());

            } else {
                BLogger.d("UAD_BIDDING_LOG", "bidding激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.rewardBiddingCache.get(slot.getSlotId()).size());
            }

        } catch (Exception e) {
            // An exception from sorting or scheduling is logged and swallowed. An ad added before
            // the failure stays in the cache.
            BLogger.e("UAD_BIDDING_LOG", "bidding激励视频缓存异常: " + e.getMessage());

        }

    }
}
