/*
 * Runs one step of a reward-video waterfall. Under the manager's lock it takes an entry from the
 * shared wfList, logs which scenario the request belongs to and removes index 0. Reading and
 * removing happen in one block, so tasks locking the same manager cannot interleave between them.
 * Outside the lock it builds an AdConfig2 carrying the shared click and show counters and both
 * listeners. It then attaches a waterfall loader holding the same wfList, barrier and executor,
 * and hands the request to AdRequestRouter according to the entry's video ad type.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import ad.drawvideo.AdConfig2;
import ad.waterfall.WaterfallAdLoader;
import ad.waterfall.WaterfallRewardVideoLoader;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class RewardVideoFetchTask implements Runnable {
    public final UnionAdSlot baseSlot;
    public final boolean isReward;
    public final CyclicBarrier barrier;
    public final AtomicInteger clickCount;
    public final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    public final ExecutorService executor;
    public final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public final AtomicInteger showCount;
    public final UnionAdManagerImpl manager;
    public final List wfList;

    public RewardVideoFetchTask(UnionAdManagerImpl manager, UnionAdSlot slot, List wfList, AtomicInteger clickCount, AtomicInteger showCount, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener, CyclicBarrier barrier, ExecutorService executor) {
        this.manager = manager;
        this.baseSlot = slot;
        this.wfList = wfList;
        this.clickCount = clickCount;
        this.showCount = showCount;
        // isReward is fixed to true here; no constructor argument sets it, and run copies it into
        // every AdConfig2.
        this.isReward = true;
        this.fullScreenListener = fullScreenListener;
        this.rewardListener = rewardListener;
        this.barrier = barrier;
        this.executor = executor;
    }

    @Override
    public final void run() {
        try {
            // Each run works on its own clone, so the setWf_switch calls below change only this
            // request's slot, not baseSlot.
            UnionAdSlot slot = this.baseSlot.clone();
            AdTypeInfo adTypeInfo = null;
            // Take the next waterfall entry under the manager's lock
            synchronized (this.manager) {
                adTypeInfo = UnionAdManagerImpl.buildAdTypeInfoUnchecked(this.wfList);
                // A null result from buildAdTypeInfoUnchecked ends the task; wfList is left
                // unchanged and nothing is requested.
                if (adTypeInfo == null) {
                    return;
                }
                String adLogMsg;
                String adLogTag;
                // The branches differ only in log tag and text. A slot with rty_cn 0, or one
                // marked as other AD, logs its scenario, checked in the order bidding, high,
                // other, plain waterfall. A slot with rty_cn 2 that is not other AD logs as a
                // retry. Both paths then drop index 0 of wfList and set wf_switch to "1".
                if (slot.getRty_cn() <= 0 || slot.isOtherAD()) {
                    if (slot.isBidding()) {
                        adLogTag = "UAD_LOG";
                        adLogMsg = slot.getSlotId() + " 请求bidding场景广告  unitId=" + adTypeInfo.getUnitId();
                    } else if (slot.isHigh()) {
                        adLogTag = "UAD_LOG";
                        adLogMsg = slot.getSlotId() + " 请求高价场景广告  unitId=" + adTypeInfo.getUnitId();
                    } else if (slot.isOtherAD()) {
                        adLogTag = "UAD_THIRD";
                        adLogMsg = slot.getSlotId() + " 请求06场景广告  unitId=" + adTypeInfo.getUnitId();
                    } else {
                        adLogTag = "UAD_WF_LOG";
                        adLogMsg = slot.getSlotId() + " 请求00、02场景广告 size=" + this.wfList.size() + " unitId=" + adTypeInfo.getUnitId();
                    }
                    BLogger.e(adLogTag, adLogMsg);
                    this.wfList.remove(0);
                    slot.setWf_switch("1");
                } else {
                    adLogTag = "UAD_LOG";
                    adLogMsg = slot.getSlotId() + " 请求重试场景广告  unitId=" + adTypeInfo.getUnitId();
                    BLogger.e(adLogTag, adLogMsg);
                    this.wfList.remove(0);
                    slot.setWf_switch("1");
                }
            }
            BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":" + Thread.currentThread().getName() + "执行第1步。");
            BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频wfSoList.unitid= " + adTypeInfo.getUnitId() + " vadType" + adTypeInfo.getVideoAdType());
            AdConfig2.Builder builder = new AdConfig2.Builder();
            builder.clickCount = this.clickCount;
            builder.showCount = this.showCount;
            builder.isReward = this.isReward;
            builder.fullScreenListener = this.fullScreenListener;
            builder.rewardListener = this.rewardListener;
            AdConfig2 adConfig2 = builder.build();
            // The video ad type is matched case-insensitively, so "FS" behaves like "fs". "fs" and
            // "drw" go to routeFetch, "frw" to routeExpressFetch and "srw" to routeSplashFetch,
            // each with a WaterfallAdLoader. Any other value, including null, uses
            // WaterfallRewardVideoLoader and routeRewardFetch.
            if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                BLogger.e("UAD_FULL_LOG", "请求瀑布流全屏视频 ");
                // The loader receives the same wfList object, from which this task's entry has
                // already been removed.
                adConfig2.adInfo = new WaterfallAdLoader(slot, adConfig2, this.wfList, this.barrier, this.executor);
                AdRequestRouter.routeFetch(slot, adConfig2, adTypeInfo);
            } else if ("drw".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                BLogger.e("UAD_FULL_LOG", "请求瀑布流全屏draw视频 ");
                adConfig2.adInfo = new WaterfallAdLoader(slot, adConfig2, this.wfList, this.barrier, this.executor);
                AdRequestRouter.routeFetch(slot, adConfig2, adTypeInfo);
            } else if ("frw".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                BLogger.e("UAD_FEED_LOG", "请求瀑布流全屏feed视频 ");
                adConfig2.adInfo = new WaterfallAdLoader(slot, adConfig2, this.wfList, this.barrier, this.executor);
                AdRequestRouter.routeExpressFetch(slot, adConfig2, adTypeInfo);
            } else if ("srw".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                BLogger.e("UAD_SPLASH_LOG", "请求瀑布流全屏开屏视频 ");
                adConfig2.adInfo = new WaterfallAdLoader(slot, adConfig2, this.wfList, this.barrier, this.executor);
                AdRequestRouter.routeSplashFetch(slot, adConfig2, adTypeInfo);
            } else {
                BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频 ");
                adConfig2.adInfo = new WaterfallRewardVideoLoader(slot, adConfig2, this.wfList, this.barrier, this.executor);
                AdRequestRouter.routeRewardFetch(slot, adConfig2, adTypeInfo);
            }
            BLogger.e("UAD_WF_LOG", "线程" + Thread.currentThread().getName() + ":" + slot.getSlotId() + "执行第2步。");
        } catch (Exception e) {
            // Any exception, whether from cloning, lookup or routing, is logged with its message.
            // An entry removed before the failure is not put back.
            BLogger.e("UAD_LOG", "fetchWfRewardVideoAd error:" + e.getMessage());
        }
    }
}
