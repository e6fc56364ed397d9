/*
 * Retries a waterfall load for one slot, guarded by two maps that UnionAdManagerImpl shares and
 * that are keyed by key. inFlightRequests blocks overlapping runs, and retryCounts caps the number
 * of attempts. Each run that passes both checks marks the key as in flight, increments its count,
 * stores the count on the slot, builds a tier list with AdErrorReporter.buildWfList and passes it
 * to fetchRewardWfList. The callbacks clear the in-flight flag, report the slot through AdReporter
 * and ask scheduleWfRetry for another attempt, passing the loaded ad's wfSort on success or "-1"
 * on failure.
 */
package ad.union.loader;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.report.AdReporter;

import static ad.union.loader.UnionAdManagerImpl.fetchRewardWfList;
import static ad.union.loader.UnionAdManagerImpl.fullScreenVideoCache;
import static ad.union.loader.UnionAdManagerImpl.inFlightRequests;
import static ad.union.loader.UnionAdManagerImpl.retryCounts;
import static ad.union.loader.UnionAdManagerImpl.rewardVideoCache;
import static ad.union.loader.UnionAdManagerImpl.scheduleWfRetry;

public final class WfRetryTask implements Runnable {
    public final UnionAdManagerImpl manager;
    public final UnionAdSlot slot;
    /**
     * Identifies this retry chain in inFlightRequests and retryCounts.
     */
    public final long key;
    /**
     * Upper bound on retryCounts for key; a run that finds the count at or above it stops.
     */
    public final int maxRetry;

    public WfRetryTask(UnionAdManagerImpl mgr, UnionAdSlot s, long k, int max) {
        this.manager = mgr;
        this.slot = s;
        this.key = k;
        this.maxRetry = max;
    }

    @Override
    public void run() {
        List<AdSetting.Data.As.Wf.So> wfSoList = AdErrorReporter.getWfList(slot.getSlotId());
        boolean isWfReq=wfSoList!=null&&wfSoList.size()!=0&&!TextUtils.isEmpty(wfSoList.get(0).getSi());

        // Without a usable waterfall (a null or empty list, or an empty getSi() on the first
        // tier), the run returns before touching either map.
        if(!isWfReq){
            return;
        }

        //判断key有没有请求
        //没有则判断次数达到最大次数了吗？没有达到才重试请求

        if (inFlightRequests.containsKey(key) && inFlightRequests.get(key) != null && inFlightRequests.get(key)) {
            BLogger.d("UAD_WF_RETRY_LOG", "\u91cd\u8bd5\u8bf7\u6c42\u6b63\u5728\u6267\u884c\uff0creturn");
            return;
        }
        // With maxRetry 3, runs that find no count, 1 and 2 proceed and raise it to 1, 2 and 3;
        // the next run sees 3 and stops.
        if (retryCounts.containsKey(key) && retryCounts.get(key) != null && retryCounts.get(key) >= maxRetry) {
            BLogger.d("UAD_WF_RETRY_LOG", key + "\u91cd\u8bd5\u8bf7\u6c42\u6b21\u6570\u8d85\u8fc7" + maxRetry + ", return");
            return;
        }

        // The flag is set before the request starts, and only the callbacks below set it back to
        // false.
        inFlightRequests.put(key, true);//正在请求
        // A missing count starts at 1 and an existing one goes up by one; the slot carries the new
        // value into the request through setRty_cn.
        retryCounts.put(key, !retryCounts.containsKey(key) ? 1 : retryCounts.get(key) + 1); //第几次重试
        slot.setRty_cn(retryCounts.get(key));
        final CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = AdErrorReporter.buildWfList(slot.getSlotId(), wfSoList);
        BLogger.d("UAD_WF_RETRY_LOG", "\u91cd\u8bd5 slotId=" + slot.getSlotId() + " \u91cd\u8bd5\u6b21\u6570=" + retryCounts.get(key) + " wfList.size= " + wfList.size());

        // 重试其他广告
        fetchRewardWfList(manager,wfList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onLoad(UnionRewardVideoAd UnionRewardVideoAd) {
                try {
                    // The flag is cleared first, so an exception later in this block still leaves
                    // the key free for the next run.
                    inFlightRequests.put(key, false);
                    AdReporter.report(slot);
                    BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " \u91cd\u8bd5 slotId=" + slot.getSlotId() + " \u7f13\u5b58\u6fc0\u52b1\u89c6\u9891\u6210\u529f cpm=" + UnionRewardVideoAd.getCpm() + " wfSort=" + UnionRewardVideoAd.getWfSort() + " unitId=" + UnionRewardVideoAd.getAdInfo().unitId);
                    BLogger.d("UAD_WF_RETRY_LOG", "\u7b2c" + retryCounts.get(key) + "\u6b21\u91cd\u8bd5\u6210\u529f \u7011\u5e03\u6d41\u6fc0\u52b1\u89c6\u9891\u7f13\u5b58\u5e7f\u544a\u4f4d " + slot.getSlotId() + " \u7f13\u5b58\u5927\u5c0f " + rewardVideoCache.get(slot.getSlotId()).size());
                    // The loaded ad's wfSort goes to scheduleWfRetry; this block adds nothing to
                    // rewardVideoCache and only reads its size for the log.
                    scheduleWfRetry(manager,slot.getSlotId(), UnionRewardVideoAd.getWfSort());
                }catch (Exception e){
                    BLogger.e("UAD_WF_RETRY_LOG", "\u7b2c" + retryCounts.get(key) + "\u6b21\u91cd\u8bd5 \u6fc0\u52b1\u89c6\u9891\u7f13\u5b58\u5f02\u5e38: " + e.getMessage());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                inFlightRequests.put(key, false);
                BLogger.e("UAD_WF_RETRY_LOG", "slotId=" + key + " \u7b2c" + retryCounts.get(key) + "\u6b21\u91cd\u8bd5 \u7f13\u5b58\u6fc0\u52b1\u89c6\u9891\u5931\u8d25: " + errorMsg);
                AdReporter.report(slot);
                // "-1" is passed in place of a wfSort because no ad was loaded.
                scheduleWfRetry(manager,slot.getSlotId(),"-1");
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onLoad(UnionFullScreenVideoAd UnionRewardVideoAd) {
                try {
                    inFlightRequests.put(key, false);
                    AdReporter.report(slot);
                    BLogger.e("UAD_WF_RETRY_LOG", "\u7b2c" + retryCounts.get(key) + "\u6b21\u91cd\u8bd5 \u7f13\u5b58\u5168\u5c4f\u89c6\u9891\u6210\u529f cpm=" + UnionRewardVideoAd.getCpm());
                    // Appends to the slot's full-screen list and re-sorts it with
                    // FullComparatorSort, or starts a new list, so the list stays ordered after
                    // each load.
                    if (fullScreenVideoCache.containsKey(slot.getSlotId())) {
                        fullScreenVideoCache.get(slot.getSlotId()).add(UnionRewardVideoAd);
                        Collections.sort(fullScreenVideoCache.get(slot.getSlotId()), new FullComparatorSort());
                    }else {
                        List<UnionFullScreenVideoAd> fullscreennList=new ArrayList<>();
                        fullscreennList.add(UnionRewardVideoAd);
                        fullScreenVideoCache.put(slot.getSlotId(),fullscreennList);
                    }
                    BLogger.d("UAD_WF_RETRY_LOG", "\u7b2c" + retryCounts.get(key) + "\u6b21\u91cd\u8bd5 \u7011\u5e03\u6d41\u5168\u5c4f\u89c6\u9891\u7f13\u5b58\u5e7f\u544a\u4f4d " + slot.getSlotId() + " \u7f13\u5b58\u5927\u5c0f " + fullScreenVideoCache.get(slot.getSlotId()).size());
                    scheduleWfRetry(manager,slot.getSlotId(), UnionRewardVideoAd.getWfSort());
                    BLogger.d("UAD_WF_RETRY_LOG", "\u7b2c" + retryCounts.get(key) + "\u6b21\u91cd\u8bd5 wfSoList.size= " + wfSoList.size());
                }catch (Exception e){
                    BLogger.e("UAD_WF_RETRY_LOG", "\u7b2c" + retryCounts.get(key) + "\u6b21\u91cd\u8bd5 \u5168\u5c4f\u89c6\u9891\u7f13\u5b58\u5f02\u5e38: "+e.getMessage());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Mirrors the reward failure path: free the key, report the slot, then ask for
                // another attempt with "-1".
                inFlightRequests.put(key, false);
                BLogger.e("UAD_WF_RETRY_LOG", "slotId=" + key + " \u7b2c" + retryCounts.get(key) + "\u6b21\u91cd\u8bd5 \u7f13\u5b58\u5168\u5c4f\u89c6\u9891\u5931\u8d25: " + errorMsg);
                AdReporter.report(slot);
                scheduleWfRetry(manager,slot.getSlotId(),"-1");
            }
        });
    }
}
