package ad.union.loader;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.report.AdReporter;

/**
 * 04重试竞价任务
 */
public final class RetryBiddingTask implements Runnable {

    public final UnionAdManagerImpl owner;

    public RetryBiddingTask(UnionAdManagerImpl owner) {
        this.owner = owner;
    }

    /**
     * Runs one 04 retry bidding round for the configured bidding slot.
     */
    @Override
    public void run() {
        long slotId1 = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        final UnionAdSlot adSlot1 = new UnionAdSlot.Builder()
                .setSlotId(slotId1)
                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(slotId1))
                .setAdCount(1).build();
        final List<AdSetting.Data.As.Wf.So> soList1 = AdErrorReporter.getWfSoList(slotId1);
        // Skips the round when there is no waterfall list, or when its first entry has an empty
        // si.
        boolean isHas1 = soList1 != null && soList1.size() != 0 && !TextUtils.isEmpty(soList1.get(0).getSi());
        if (!isHas1) {
            return;
        }
        int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId1);
        // Returns while an earlier request for this slot is still marked in flight, so rounds for
        // one slot never overlap.
        if (UnionAdManagerImpl.inFlightRequests.containsKey(slotId1) && UnionAdManagerImpl.inFlightRequests.get(slotId1) != null && UnionAdManagerImpl.inFlightRequests.get(slotId1)) {
            BLogger.d("UAD_FOUR_RETRY", slotId1 + "请求正在执行，return");
            return;
        }
        // Stops once the stored count for this slot has reached the configured retry limit.
        if (UnionAdManagerImpl.retryCounts.containsKey(slotId1) && UnionAdManagerImpl.retryCounts.get(slotId1) != null && UnionAdManagerImpl.retryCounts.get(slotId1) >= retryCount) {
            BLogger.d("UAD_FOUR_RETRY", slotId1 + " 场景重试请求次数超过" + retryCount + ", return");
            return;
        }
        // The slot is marked in flight before the request is sent. Every callback below sets it
        // back to false.
        UnionAdManagerImpl.inFlightRequests.put(slotId1, true);
        Map<Long, Integer> map = UnionAdManagerImpl.retryCounts;
        int newRetryCount;
        if (!UnionAdManagerImpl.retryCounts.containsKey(slotId1)) {
            newRetryCount = -1;
        } else {
            newRetryCount = UnionAdManagerImpl.retryCounts.get(slotId1) + 1;
        }

        map.put(slotId1, newRetryCount);
        BLogger.d("UAD_FOUR", slotId1 + "进行04竞价请求 重试次数=" + String.valueOf(UnionAdManagerImpl.retryCounts.get(slotId1)));
        // Both flags mark this slot as a bidding request for the waterfall load.
        adSlot1.setBiddingSlot(true);
        adSlot1.setBidding(true);
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = AdErrorReporter.buildWfList(soList1);
        BLogger.d("UAD_FOUR", "竞价 slotId=" + adSlot1.getSlotId() + " wfList.size= " + wfList.size());
        // All four callbacks end by calling scheduleRewardRefill, so the next refill is scheduled
        // whether the load succeeds or fails.
        UnionAdManagerImpl.fetchRewardWfList(owner, wfList, adSlot1, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onLoad(UnionRewardVideoAd ad) {
                try {
                    // The flag is cleared first, so a logging exception below cannot leave the
                    // slot marked as busy.
                    UnionAdManagerImpl.inFlightRequests.put(slotId1, false);
                    AdReporter.reportResult(adSlot1);
                    BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 竞价 slotId=" + adSlot1.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().unitId);
                    BLogger.d("UAD_RETRY_LOG", "第" + String.valueOf(UnionAdManagerImpl.retryCounts.get(slotId1)) + "次04竞价 瀑布流激励视频缓存广告位 " + adSlot1.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.rewardVideoCache.get(adSlot1.getSlotId()).size());
                    UnionAdManagerImpl.scheduleRewardRefill(owner);
                } catch (Exception e) {
                    BLogger.e("UAD_RETRY_LOG", "第" + String.valueOf(UnionAdManagerImpl.retryCounts.get(slotId1)) + "次04竞价 激励视频缓存异常: " + e.getMessage());
                }
            }

            public void onError(int code, String msg) {
                UnionAdManagerImpl.inFlightRequests.put(slotId1, false);
                BLogger.e("UAD_RETRY_LOG", "第" + String.valueOf(UnionAdManagerImpl.retryCounts.get(slotId1)) + "次04竞价 缓存激励视频失败: " + msg);
                AdReporter.reportResult(adSlot1);
                UnionAdManagerImpl.scheduleRewardRefill(owner);
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            public void onLoad(UnionFullScreenVideoAd ad) {
                try {
                    BLogger.e("UAD_FOUR", "竞价 缓存全屏视频成功 cpm=" + ad.getCpm());
                    // This mirrors the bidding full-screen cache, but it writes to
                    // fullScreenVideoCache. The list for the slot stays sorted by
                    // FullComparatorSort.
                    List cacheList;
                    if (UnionAdManagerImpl.fullScreenVideoCache.containsKey(adSlot1.getSlotId())) {
                        ((List) UnionAdManagerImpl.fullScreenVideoCache.get(adSlot1.getSlotId())).add(ad);
                        Collections.sort((List) UnionAdManagerImpl.fullScreenVideoCache.get(adSlot1.getSlotId()), new FullComparatorSort());
                    } else {
                        cacheList = new ArrayList();
                        cacheList.add(ad);
                        UnionAdManagerImpl.fullScreenVideoCache.put(adSlot1.getSlotId(), cacheList);
                    }

                    BLogger.d("UAD_FOUR", "竞价 瀑布流全屏视频缓存广告位 " + adSlot1.getSlotId() + " 缓存大小 " + ((List) UnionAdManagerImpl.fullScreenVideoCache.get(adSlot1.getSlotId())).size());
                    BLogger.d("UAD_FOUR", "竞价 wfSoList.size= " + soList1.size());
                    // The flag is cleared only after caching succeeds. An exception above skips
                    // this line.
                    UnionAdManagerImpl.inFlightRequests.put(slotId1, false);
                    UnionAdManagerImpl.scheduleRewardRefill(owner);
                } catch (Exception e) {
                    BLogger.e("UAD_FOUR", "竞价 全屏视频缓存异常: " + e.getMessage());
                }
            }

            // A failure clears the flag and still schedules a refill, so a later round can retry.
            public void onError(int code, String msg) {
                UnionAdManagerImpl.inFlightRequests.put(slotId1, false);
                BLogger.e("UAD_FOUR", "竞价 缓存全屏视频失败: " + msg);
                UnionAdManagerImpl.scheduleRewardRefill(owner);
            }
        });
    }
}
