/*
 * Turns each successful bidding full-screen load into a cache entry and reports failures through
 * the log only. One of the two constructors is used per instance, leaving either owner or task
 * null. That nullness alone selects the log tag and message format in both callbacks. onLoad
 * appends the ad under the slot id in UnionAdManagerImpl.fullScreenBiddingCache and re-sorts that
 * slot's list, so the list stays ordered after every load.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores each bidding full-screen ad that loads into the shared cache, keyed by slot id, sorted by
 * FullComparatorSort. It serves both bidding tasks: BiddingRequestTask (the new queue, logged under
 * "UAD_BIDDING_NEW_LOG") and BiddingRequestTask2 (logged under "UAD_FULL_LOG" with the slot id).
 * Unlike the reward listeners, it neither marks ads as cached nor schedules a retry.
 */
public final class BiddingFullScreenCacheListener implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
    /**
     * Set only by the BiddingRequestTask constructor and null when the BiddingRequestTask2
     * constructor is used.
     */
    public final BiddingRequestTask owner;

    /**
     * Non-null only for BiddingRequestTask2; both callbacks test it to choose between the two log
     * styles.
     */
    public final BiddingRequestTask2 task;

    public final UnionAdSlot slot;

    public BiddingFullScreenCacheListener(BiddingRequestTask owner, UnionAdSlot slot) {
        this.owner = owner;
        this.task = null;
        this.slot = slot;
    }

    public BiddingFullScreenCacheListener(BiddingRequestTask2 task, UnionAdSlot slot) {
        this.owner = null;
        this.task = task;
        this.slot = slot;
    }

    @Override
    public final void onError(int code, String msg) {
        if (task != null) {
            BLogger.e("UAD_FULL_LOG", slot.getSlotId() + "缓存bidding全屏视频失败: " + msg);
        } else {
            BLogger.e("UAD_BIDDING_NEW_LOG", "缓存bidding全屏视频失败: " + msg);
        }
    }

    @Override
    public final void onLoad(UnionFullScreenVideoAd ad) {
        // The tag is fixed once here so the success, size and exception logs of one call all go
        // under the same tag.
        String tag = task != null ? "UAD_FULL_LOG" : "UAD_BIDDING_NEW_LOG";
        try {
            if (task != null) {
                BLogger.d(tag, slot.getSlotId() + "缓存bidding全屏视频成功" + " cpm=" + ad.getCpm() + " unitId:" + ad.getAdInfo().unitId + " source:" + ad.getAdInfo().source);
            } else {
                BLogger.e(tag, "缓存bidding全屏视频成功 cpm=" + ad.getCpm());
            }
            // The first ad for a slot creates a one-element list, which needs no sort; later ads
            // are appended and the whole list is re-sorted with FullComparatorSort.
            if (UnionAdManagerImpl.fullScreenBiddingCache.containsKey(this.slot.getSlotId())) {
                UnionAdManagerImpl.fullScreenBiddingCache.get(this.slot.getSlotId()).add(ad);
                Collections.sort(UnionAdManagerImpl.fullScreenBiddingCache.get(this.slot.getSlotId()), new FullComparatorSort());
            } else {
                List<UnionFullScreenVideoAd> list = new ArrayList<>();
                list.add(ad);
                UnionAdManagerImpl.fullScreenBiddingCache.put(this.slot.getSlotId(), list);
            }
            BLogger.d(tag, "bidding全屏视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.fullScreenBiddingCache.get(this.slot.getSlotId()).size());
        } catch (Exception e) {
            if (task != null) {
                BLogger.e(tag, slot.getSlotId() + "bidding全屏视频缓存异常: " + e.getMessage());
            } else {
                BLogger.e(tag, "bidding全屏视频缓存异常: " + e.getMessage());
            }
        }
    }
}
