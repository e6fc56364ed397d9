/*
 * Runs one retry ("04") bidding round for the slot id named by the ADX manager. run builds a
 * reward-type bidding slot and returns early when there is no usable waterfall, a request is
 * already in flight, or the retry count is used up. Otherwise it marks the slot in flight,
 * advances retryCounts and loads the waterfall through fetchRewardWfList. Of the two anonymous
 * listeners, the reward listener reports the result and the full-screen listener appends to
 * fullScreenVideoCache. Each callback sets inFlightRequests back to false and calls
 * scheduleRewardRefill. inFlightRequests and retryCounts are static maps shared with every other
 * run for the same slot.
 */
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

    @Override
    public void run() {
        long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        final UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(slotId))
                .setAdCount(1).build();
        final List<AdSetting.Data.As.Wf.So> soList = AdErrorReporter.getWfSoList(slotId);
        // A waterfall counts only if the list is non-empty and its first entry has a non-empty si;
        // otherwise nothing is requested and no counters change.
        boolean hasWaterfall = soList != null && soList.size() != 0 && !TextUtils.isEmpty(soList.get(0).getSi());
        if (!hasWaterfall) {
            return;
        }
        int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
        // A missing or null entry counts as not in flight; only a stored true blocks the run.
        if (UnionAdManagerImpl.inFlightRequests.containsKey(slotId) && UnionAdManagerImpl.inFlightRequests.get(slotId) != null && UnionAdManagerImpl.inFlightRequests.get(slotId)) {
            BLogger.d("UAD_FOUR_RETRY", slotId + "请求正在执行，return");
            return;
        }
        // A missing or null count never blocks, so a slot with no history always gets through this
        // guard.
        if (UnionAdManagerImpl.retryCounts.containsKey(slotId) && UnionAdManagerImpl.retryCounts.get(slotId) != null && UnionAdManagerImpl.retryCounts.get(slotId) >= retryCount) {
            BLogger.d("UAD_FOUR_RETRY", slotId + " 场景重试请求次数超过" + retryCount + ", return");
            return;
        }
        // Set before the request starts so a run arriving meanwhile returns at the guard above;
        // the callbacks below set it back to false.
        UnionAdManagerImpl.inFlightRequests.put(slotId, true);
        Map<Long, Integer> map = UnionAdManagerImpl.retryCounts;
        int newRetryCount;
        // The first run stores -1 and each later one adds one; with retryCount 2, runs store -1,
        // 0, 1 and 2, and the fifth run sees 2 >= 2 and returns, giving four requests.
        if (!UnionAdManagerImpl.retryCounts.containsKey(slotId)) {
            newRetryCount = -1;
        } else {
            newRetryCount = UnionAdManagerImpl.retryCounts.get(slotId) + 1;
        }

        map.put(slotId, newRetryCount);
        BLogger.d("UAD_FOUR", slotId + "进行04竞价请求 重试次数=" + String.valueOf(UnionAdManagerImpl.retryCounts.get(slotId)));
        adSlot.setBiddingSlot(true);
        adSlot.setBidding(true);
        // The waterfall list is rebuilt from soList on each run and handed to fetchRewardWfList
        // together with both listeners.
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = AdErrorReporter.buildWfList(soList);
        BLogger.d("UAD_FOUR", "竞价 slotId=" + adSlot.getSlotId() + " wfList.size= " + wfList.size());
        UnionAdManagerImpl.fetchRewardWfList(owner, wfList, adSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onLoad(UnionRewardVideoAd ad) {
                try {
                    // Clearing the flag first means a failure in the logging below cannot leave
                    // the slot blocked.
                    UnionAdManagerImpl.inFlightRequests.put(slotId, false);
                    AdReporter.reportResult(adSlot);
                    BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 竞价 slotId=" + adSlot.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().unitId);
                    // The logged count is the value stored before the request, so the first retry
                    // shows -1.
                    BLogger.d("UAD_RETRY_LOG", "第" + String.valueOf(UnionAdManagerImpl.retryCounts.get(slotId)) + "次04竞价 瀑布流激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.rewardVideoCache.get(adSlot.getSlotId()).size());
                    // A refill is scheduled after both success and failure of the reward load.
                    UnionAdManagerImpl.scheduleRewardRefill(owner);
                } catch (Exception e) {
                    BLogger.e("UAD_RETRY_LOG", "第" + String.valueOf(UnionAdManagerImpl.retryCounts.get(slotId)) + "次04竞价 激励视频缓存异常: " + e.getMessage());
                }
            }

            public void onError(int code, String msg) {
                UnionAdManagerImpl.inFlightRequests.put(slotId, false);
                BLogger.e("UAD_RETRY_LOG", "第" + String.valueOf(UnionAdManagerImpl.retryCounts.get(slotId)) + "次04竞价 缓存激励视频失败: " + msg);
                AdReporter.reportResult(adSlot);
                UnionAdManagerImpl.scheduleRewardRefill(owner);
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            // Full-screen results go into fullScreenVideoCache, not the bidding cache, using the
            // same rule: the first ad creates the list, later ads are appended and re-sorted.
            public void onLoad(UnionFullScreenVideoAd ad) {
                try {
                    BLogger.e("UAD_FOUR", "竞价 缓存全屏视频成功 cpm=" + ad.getCpm());
                    List cacheList;
                    if (UnionAdManagerImpl.fullScreenVideoCache.containsKey(adSlot.getSlotId())) {
                        ((List) UnionAdManagerImpl.fullScreenVideoCache.get(adSlot.getSlotId())).add(ad);
                        Collections.sort((List) UnionAdManagerImpl.fullScreenVideoCache.get(adSlot.getSlotId()), new FullComparatorSort());
                    } else {
                        cacheList = new ArrayList();
                        cacheList.add(ad);
                        UnionAdManagerImpl.fullScreenVideoCache.put(adSlot.getSlotId(), cacheList);
                    }

                    BLogger.d("UAD_FOUR", "竞价 瀑布流全屏视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + ((List) UnionAdManagerImpl.fullScreenVideoCache.get(adSlot.getSlotId())).size());
                    BLogger.d("UAD_FOUR", "竞价 wfSoList.size= " + soList.size());
                    // Here the flag is cleared only after caching and logging finish, unlike the
                    // reward path, which clears it first.
                    UnionAdManagerImpl.inFlightRequests.put(slotId, false);
                    UnionAdManagerImpl.scheduleRewardRefill(owner);
                } catch (Exception e) {
                    BLogger.e("UAD_FOUR", "竞价 全屏视频缓存异常: " + e.getMessage());
                }
            }

            // A full-screen failure is logged and triggers a refill, but unlike the reward error
            // path it does not call reportResult.
            public void onError(int code, String msg) {
                UnionAdManagerImpl.inFlightRequests.put(slotId, false);
                BLogger.e("UAD_FOUR", "竞价 缓存全屏视频失败: " + msg);
                UnionAdManagerImpl.scheduleRewardRefill(owner);
            }
        });
    }
}
