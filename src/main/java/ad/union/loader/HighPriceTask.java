/*
 * Runs one high-price load for an ad slot. It reads the slot's waterfall tiers, keeps the prefix
 * from tier 0 up to the index AdCpmHelper.findStartIndex derives from key, and hands that prefix
 * to fetchRewardWfList along with a reward-video listener and a full-screen listener. Loaded ads
 * go into the shared per-slot lists rewardHighestCache or fullScreenHighestCache, and each list is
 * re-sorted after every insert. A task built with isRetry false asks scheduleHighPriceRetry for a
 * follow-up after a reward load or a reward failure, while one built with isRetry true never does
 * so from its callbacks.
 */
package ad.union.loader;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static ad.union.loader.UnionAdManagerImpl.fetchRewardWfList;
import static ad.union.loader.UnionAdManagerImpl.fullScreenHighestCache;
import static ad.union.loader.UnionAdManagerImpl.rewardHighestCache;
import static ad.union.loader.UnionAdManagerImpl.scheduleHighPriceRetry;

public final class HighPriceTask implements Runnable {
    public final UnionAdManagerImpl manager;
    public final UnionAdSlot slot;
    /**
     * Value that AdCpmHelper.findStartIndex uses to choose how many top tiers to request.
     */
    public final long key;
    /**
     * When true, neither reward callback calls scheduleHighPriceRetry, so a retry run requests no
     * further follow-up.
     */
    public final boolean isRetry;

    public HighPriceTask(UnionAdManagerImpl mgr, UnionAdSlot s, long k, boolean isRetry) {
        this.manager = mgr;
        this.slot = s;
        this.key = k;
        this.isRetry = isRetry;
    }

    @Override
    public void run() {
        List<AdSetting.Data.As.Wf.So> wfSoList = AdErrorReporter.getWfList(slot.getSlotId());
        // The waterfall counts as usable only if the list exists, is non-empty and its first tier
        // has a non-empty getSi(); otherwise run does nothing at all.
        boolean isWfReq=wfSoList!=null&&wfSoList.size()!=0&&!TextUtils.isEmpty(wfSoList.get(0).getSi());
        BLogger.d("UAD_FIVE","\u9ad8\u4ef7\u8bf7\u6c42\uff1aisWfReq "+isWfReq);
        if(isWfReq){//判断是否有wf数据
            //从顶部到该层（0~该层以内）进行请求
            int maxId=AdCpmHelper.findStartIndex(key,wfSoList);
            BLogger.d("UAD_FIVE","\u4ece\u9876\u90e8\u5230\u7b2c"+maxId+"\u5c42\u8fdb\u884c\u9ad8\u4ef7\u8bf7\u6c42");
            // A negative index means no tier qualifies, so no request is made.
            if(maxId<0){
                return;
            }
            // An index past the end is clamped to the last tier; with 5 tiers and maxId 7, maxId
            // becomes 4 and tiers 0 to 4 are copied.
            if(maxId+1>wfSoList.size()){
                maxId=wfSoList.size()-1;
            }
            // The loader receives this copied prefix rather than wfSoList itself.
            CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = new CopyOnWriteArrayList<>();
            for(int i=0;i<maxId+1;i++){//取前面的
                wfList.add(wfSoList.get(i));
            }
            BLogger.d("UAD_FIVE", "\u9ad8\u4ef7 isRetry=" + isRetry + " slotId=" + slot.getSlotId() + " wfList.size= " + wfList.size());

            // 请求高价层
            fetchRewardWfList(manager,wfList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onLoad(UnionRewardVideoAd UnionRewardVideoAd) {
                    try {
                        BLogger.e("UAD_FIVE", Thread.currentThread().getName() + " \u9ad8\u4ef7 slotId=" + slot.getSlotId() + " \u7f13\u5b58\u6fc0\u52b1\u89c6\u9891\u6210\u529f cpm=" + UnionRewardVideoAd.getCpm() + " wfSort=" + UnionRewardVideoAd.getWfSort() + " unitId=" + UnionRewardVideoAd.getAdInfo().unitId);
                        // Appends to the slot's existing list and re-sorts it with ComparatorSort,
                        // or starts a one-element list, so the list stays ordered after each load.
                        if (rewardHighestCache.containsKey(slot.getSlotId())) {
                            rewardHighestCache.get(slot.getSlotId()).add(UnionRewardVideoAd);
                            Collections.sort(rewardHighestCache.get(slot.getSlotId()), new ComparatorSort());
                        }else {
                            List<UnionRewardVideoAd> rewardList=new ArrayList<>();
                            rewardList.add(UnionRewardVideoAd);
                            rewardHighestCache.put(slot.getSlotId(),rewardList);
                        }
                        BLogger.d("UAD_FIVE", "\u9ad8\u4ef7 \u7011\u5e03\u6d41\u6fc0\u52b1\u89c6\u9891\u7f13\u5b58\u5e7f\u544a\u4f4d " + slot.getSlotId() + " \u7f13\u5b58\u5927\u5c0f " + rewardHighestCache.get(slot.getSlotId()).size());
                        BLogger.d("UAD_FIVE", "\u9ad8\u4ef7 \u7f13\u5b58\u6210\u529f \u662f\u5426\u8fdb\u884c\u91cd\u8bd5 "+!isRetry);
                        // Passes the loaded ad's cpm to the scheduler, whereas the failure path
                        // below passes "0".
                        if(!isRetry) {
                            scheduleHighPriceRetry(manager,slot.getSlotId(), true,UnionRewardVideoAd.getCpm());
                        }
                    }catch (Exception e){
                        BLogger.e("UAD_FIVE", "\u9ad8\u4ef7 isRetry="+isRetry+" \u6fc0\u52b1\u89c6\u9891\u7f13\u5b58\u5f02\u5e38: " + e.getMessage());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    BLogger.e("UAD_FIVE", "\u9ad8\u4ef7 \u7f13\u5b58\u6fc0\u52b1\u89c6\u9891\u5931\u8d25: " + errorMsg+" \u662f\u5426\u8fdb\u884c\u91cd\u8bd5"+!isRetry);
                    if(!isRetry) {
                        scheduleHighPriceRetry(manager,slot.getSlotId(),true,"0");
                    }
                }
            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public void onLoad(UnionFullScreenVideoAd UnionRewardVideoAd) {
                    try {
                        BLogger.e("UAD_FIVE", "\u9ad8\u4ef7 \u7f13\u5b58\u5168\u5c4f\u89c6\u9891\u6210\u529f cpm=" + UnionRewardVideoAd.getCpm());
                        // Uses the same insert-and-sort step as the reward path, with
                        // FullComparatorSort; this listener schedules no follow-up after either
                        // success or failure.
                        if (fullScreenHighestCache.containsKey(slot.getSlotId())) {
                            fullScreenHighestCache.get(slot.getSlotId()).add(UnionRewardVideoAd);
                            Collections.sort(fullScreenHighestCache.get(slot.getSlotId()), new FullComparatorSort());
                        }else {
                            List<UnionFullScreenVideoAd> fullscreennList=new ArrayList<>();
                            fullscreennList.add(UnionRewardVideoAd);
                            fullScreenHighestCache.put(slot.getSlotId(),fullscreennList);
                        }
                        BLogger.d("UAD_FIVE", "\u9ad8\u4ef7 \u7011\u5e03\u6d41\u5168\u5c4f\u89c6\u9891\u7f13\u5b58\u5e7f\u544a\u4f4d " + slot.getSlotId() + " \u7f13\u5b58\u5927\u5c0f " + fullScreenHighestCache.get(slot.getSlotId()).size());
                        BLogger.d("UAD_FIVE", "\u9ad8\u4ef7 wfSoList.size= " + wfSoList.size());
                    }catch (Exception e){
                        BLogger.e("UAD_FIVE", "\u9ad8\u4ef7 \u5168\u5c4f\u89c6\u9891\u7f13\u5b58\u5f02\u5e38: "+e.getMessage());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // Only logs; a full-screen failure triggers no retry.
                    BLogger.e("UAD_FIVE", "\u9ad8\u4ef7 \u7f13\u5b58\u5168\u5c4f\u89c6\u9891\u5931\u8d25: "+errorMsg);
                }
            });
        }
    }
}
