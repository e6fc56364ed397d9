/*
 * Caches bidding reward-video ads delivered by the SDK. On a successful load the ad is flagged as
 * bidding-cached and appended to this slot's list in UnionAdManagerImpl.rewardBidCache. A first,
 * non-retry load also asks scheduleHighPriceRetry to try again, using the ad's cpm. The owning
 * BiddingRequestTask's isRetry flag decides which log line is written and whether that follow-up
 * is scheduled. Failures are only logged.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BiddingRewardVideoListener implements UnionRewardVideoAd.UnionRewardVideoAdListener {
    public final UnionAdSlot slot;
    public final BiddingRequestTask task;

    public BiddingRewardVideoListener(BiddingRequestTask task, UnionAdSlot slot) {
        this.task = task;
        this.slot = slot;
    }

    @Override
    public final void onError(int code, String message) {
        // A failed load is only logged; the cache and the task are left untouched.
        BLogger.e("UAD_BIDDING_NEW_LOG", this.slot.getSlotId() + ":bidding缓存激励视频失败: " + message);
    }

    @Override
    public final void onLoad(UnionRewardVideoAd ad) {
        try {
            if (this.task.isRetry) {
                BLogger.e("UAD_BIDDING_NEW_LOG", Thread.currentThread().getName() + " slotId=" + this.slot.getSlotId() + " 重试缓存bidding激励视频成功 cpm=" + ad.getCpm() + " unitId=" + (ad.getAdInfo() == null ? null : ad.getAdInfo().unitId));
            } else {
                BLogger.e("UAD_BIDDING_NEW_LOG", Thread.currentThread().getName() + " slotId=" + this.slot.getSlotId() + " 缓存bidding激励视频成功 cpm=" + ad.getCpm() + " unitId=" + (ad.getAdInfo() == null ? null : ad.getAdInfo().unitId));
            }
            if (ad.getAdInfo() != null) {
                ad.getAdInfo().biddingCached = true;
            }
            // An existing list gets the ad and is re-sorted with ComparatorSort. A missing list is
            // created holding just this ad, which needs no sort.
            if (UnionAdManagerImpl.rewardBidCache.containsKey(this.slot.getSlotId())) {
                UnionAdManagerImpl.rewardBidCache.get(this.slot.getSlotId()).add(ad);
                Collections.sort(UnionAdManagerImpl.rewardBidCache.get(Long.valueOf(this.slot.getSlotId())), new ComparatorSort());
            } else {
                List<UnionRewardVideoAd> adList = new ArrayList<>();
                adList.add(ad);
                UnionAdManagerImpl.rewardBidCache.put(this.slot.getSlotId(), adList);
            }
            // Only first-round loads schedule the high-price retry, passing this ad's cpm. Retry
            // loads schedule nothing further from this listener.
            if (!this.task.isRetry) {
                UnionAdManagerImpl.scheduleHighPriceRetry(this.task.owner, this.slot.getSlotId(), false, ad.getCpm());
            }
            if (this.task.isRetry) {
                BLogger.d("UAD_BIDDING_NEW_LOG", "bidding新队列激励视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.rewardBidCache.get(Long.valueOf(this.slot.getSlotId())).size());
                return;
            } else {
                BLogger.d("UAD_BIDDING_NEW_LOG", "bidding新队列激励视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.rewardBidCache.get(Long.valueOf(this.slot.getSlotId())).size());
                return;
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_NEW_LOG", "bidding新队列激励视频缓存异常: " + e.getMessage());
            return;
        }
    }
}
