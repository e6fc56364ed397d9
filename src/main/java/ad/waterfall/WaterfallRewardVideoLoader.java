/*
 * Runs a waterfall of reward video sources for one slot. Each loadNext takes the head entry of the
 * list, copies its settings onto the shared slot and starts a load with the matching platform
 * loader on the executor. Load, close and error callbacks first bump a counter in params:
 * showCount for fills and closes, clickCount for failures and waits. They then park an executor
 * thread on the shared CyclicBarrier, and once it trips the counts decide whether to stop, report
 * onLoad or report onError. Entries are removed from the front of the list under the barrier's
 * lock as they are taken, so each is requested once.
 */
package ad.waterfall;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.android.utils.ThreadPriorityFactory;
import com.lannevel.union.sdk.ks.KsAdManager;

import ad.drawvideo.AdConfig2;
import ad.gdt.AdxLoader;
import ad.gdt.GdtAdapter;
import ad.gdt.NoahBridge;
import ad.gdt.OppoRewardVideoAds;
import ad.gdt.SigmobAdAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;
import ad.report.AdReporter;
import ad.union.loader.UnionAdManagerImpl;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class WaterfallRewardVideoLoader implements WaterfallAd {
    public UnionAdSlot slot;
    public AdConfig2 params;
    /**
     * Remaining layers in request order; loadNext reads index 0 and removes it, so the list
     * shrinks by one per layer taken.
     */
    public List<AdSetting.Data.As.Wf.So> waterfall;
    /**
     * Bound to the main looper; loadNext recreates it if it has become null.
     */
    public Handler mainHandler;
    /**
     * Every wait point calls await on it from an executor thread, and its lock also guards the
     * read and removal of waterfall entries.
     */
    public CyclicBarrier barrier;
    /**
     * Runs all barrier waits and loads, so the thread calling into this loader does not block on
     * the barrier.
     */
    public ExecutorService executor;
    /**
     * Counts barrier waits for the log lines; incremented from executor threads and by
     * incrementWaitCount.
     */
    public int waitCount;
    /**
     * Incremented once for each layer taken in loadNext.
     */
    public int retryCount = 0;

    public WaterfallRewardVideoLoader(UnionAdSlot slot, AdConfig2 params, List<AdSetting.Data.As.Wf.So> waterfall, CyclicBarrier barrier, ExecutorService executor) {
        // A throw during setup is swallowed, leaving the fields assigned before it in place.
        try {
            this.slot = slot;
            this.params = params;
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.barrier = barrier;
            this.executor = executor;
            // With no executor given, a fixed pool of two threads is made, so at most two waits or
            // loads from this loader run at once.
            if (executor == null) {
                this.executor = Executors.newFixedThreadPool(2, new ThreadPriorityFactory("union_ad"));
            }
            this.waterfall = waterfall;
            BLogger.d("UAD_LOG", "WaterfullRewardVideoAdBackup obj:" + this.hashCode() 
                    + "size=" + slot.getReq_count());
        } catch (Exception ignore) {

        }
    }

    /**
     * Joins the barrier as a failed or exhausted arrival. On an executor thread it bumps waitCount
     * and clickCount, then blocks until all parties arrive; without a barrier it does nothing.
     */
    public void await() {
        if (barrier == null) {
            return;
        }
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        WaterfallRewardVideoLoader.this.waitCount ++;
                        BLogger.d("UAD_LOG", "await1瀑布流截断等待ing或者最后一层瀑布流请求 slotId="
                                + slot.getSlotId() + " unitId=" + slot.getUnitId() + " waitCount=" + waitCount);
                        // A missing counter is skipped rather than stopping the wait.
                        AtomicInteger errorAtomicInteger = params.clickCount;
                        if (errorAtomicInteger != null) {
                            errorAtomicInteger.incrementAndGet();
                        }
                        // Exceptions from the wait, such as an interrupted or broken barrier, are
                        // printed and the task ends.
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdReporter.reportError( e.getMessage());
        }
    }

    @Override
    public boolean isEmpty() {
        // Without a slot or reward listener the loader counts as empty and never joins the
        // barrier.
        if (slot == null || params.rewardListener == null) {
            return true;
        }
        // An exhausted list is reported empty and, as a side effect, adds one failed arrival to
        // the barrier, so each such call counts toward the trip.
        if (waterfall == null || waterfall.size() == 0) {
            await();
            return true;
        }
        return false;
    }

    @Override
    public void loadNext(String source) {
        // Nothing is scheduled without a slot, listener or remaining layer; unlike isEmpty, an
        // empty list here adds no barrier arrival.
        if (slot == null || params.rewardListener == null) {
            return;
        }
        if (waterfall == null || waterfall.size() == 0) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String platform;
                String unitId;
                String placementId;
                // With a barrier, this layer first counts itself in clickCount and waits for the
                // other parties. If any of them has a fill in showCount after the trip, it is
                // skipped; for example, with two parties where one fill already arrived, showCount
                // is 1 and this task returns.
                if (barrier != null) {
                    try {
                        WaterfallRewardVideoLoader.this.waitCount ++;
                        BLogger.e("UAD_LOG", slot.getUnitId() + " await瀑布流缓存失败等待ing " + Thread.currentThread().getName() + "：" + slot.getSlotId() + " awaitCount=" + waitCount);
                        params.clickCount.incrementAndGet();
                        barrier.await();
                        BLogger.e("UAD_LOG", "onBackupList unionAdParams.fillAtomicInteger.get()="
                                + params.showCount.get() + " unionAdParams.errorAtomicInteger.get()=" + params.clickCount.get());
                        if (params.showCount.get() > 0 ) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The list is checked again under the lock because another task may have taken the
                // last layer since the check in loadNext; if it is empty now, this task adds a
                // failed arrival instead.
                synchronized (barrier) {
                    if (waterfall.size() <= 0) {
                        await();
                        return;
                    }
                    platform = waterfall.get(0).getId();
                    unitId = waterfall.get(0).getSi();
                    placementId = waterfall.get(0).getPi();
                    String tag;
                    String msg;
                    // Only picks the log tag and message; the retry case wins over the bidding,
                    // high and other-ad flags, which are checked in that order.
                    if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
                        tag = "UAD_WF_RETRY_LOG";
                        msg = "瀑布流重试请求长度： " + waterfall.size();
                    } else if (slot.isBidding()) {
                        tag = "UAD_FOUR";
                        msg = "瀑布流04场景请求列表长度： " + waterfall.size();
                    } else if (slot.isHigh()) {
                        tag = "UAD_FIVE_RETRY";
                        msg = "瀑布流05场景请求列表长度： " + waterfall.size();
                    } else if (slot.isOtherAD()) {
                        tag = "UAD_THIRD";
                        msg = (slot.getRty_cn() > 0 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + waterfall.size();
                    } else {
                        tag = "UAD_WF_LOG";
                        msg = "瀑布流串行请求列表长度： " + waterfall.size() + " mAtomicInteger.get()="
                                + params.showCount.get();
                    }
                    BLogger.d(tag, msg);
                    WaterfallRewardVideoLoader.this.retryCount += 1;
                    BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + platform +" unitId:" + unitId + " sort:" + waterfall.get(0).getPos() + " obj:" + WaterfallRewardVideoLoader.this.hashCode());
                    // The head entry's sort position, valid time, cpm and placement are copied
                    // onto the shared slot before it is removed, so the platform loader sees this
                    // layer's values.
                    slot.setAdCount(1);
                    slot.setWf_sort(waterfall.get(0).getPos() + "");
                    slot.setWf_switch("1");
                    slot.setValid_time(waterfall.get(0).getVt());
                    slot.setCpm(waterfall.get(0).getCpm());
                    slot.setPlacementId(placementId);
                    // rpm is copied only for adx and ctest entries, and only when it is neither
                    // empty nor "0"; otherwise the slot keeps whatever rpm it already had.
                    if ("adx".equalsIgnoreCase(platform) || "ctest".equalsIgnoreCase(platform)) {
                        if (!"0".equals(waterfall.get(0).getRpm()) && !TextUtils.isEmpty(waterfall.get(0).getRpm())) {
                            slot.setRpm(waterfall.get(0).getRpm());
                        }
                    }
                    waterfall.remove(0);
                }
                // The failure count is reset once a layer is taken, so a later error trip counts
                // only arrivals after this request.
                params.clickCount.set(0);
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                slot.setUnitId(unitId);
                if ("tt".equals(platform)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdAdapter.loadRewardVideoAd3(slot, params);
                    return;
                }
                if ("gdt".equals(platform)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Only the gdt branch passes the source on, as params.scene.
                    params.scene = source;
                    GdtAdapter.loadRewardVideoAd(slot, params);
                    return;
                }
                if ("ssp".equals(platform)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    SspAdLoader.loadRewardVideo(slot, params);
                    return;
                }
                if ("ks".equals(platform)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdManager.loadRewardVideoAd2(slot, params);
                    return;
                }
                if ("op".equals(platform)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    OppoRewardVideoAds.loadRewardVideo(slot, params);
                    return;
                }
                if ("adx".equals(platform) || "ctest".equals(platform)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                    // Unlike the other branches, the adx loader receives the listener, this loader
                    // and the reward flag instead of params.
                    AdxLoader.loadRewardVideoAds(slot, platform, params.rewardListener, WaterfallRewardVideoLoader.this, params.isReward);
                    return;
                }
                if ("noah".equals(platform)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahBridge.loadRewardVideo(slot, params);
                    return;
                }
                if ("smb".equals(platform)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SigmobAdAdapter.loadRewardVideoAd(slot, params);
                    return;
                }
                // Platform ids are compared exactly, so an unknown id, a null id or a different
                // letter case loads through the tt loader.
                slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                TtAdAdapter.loadRewardVideoAd3(slot, params);
            }
        });
    }

    @Override
    public void onAdLoaded(Object object) {
        // Caches the ad for the slot at once. Then, on an executor thread, it counts a fill in
        // showCount and waits on the barrier, and only after the trip does it decide whether to
        // report onLoad.
        try {
            // An object that is not a reward video ad throws here and is reported instead of being
            // passed on.
            UnionRewardVideoAd unionRewardVideoAd = (UnionRewardVideoAd) object;
            UnionAdManagerImpl.saveRewardVideoAd(slot.getSlotId(), unionRewardVideoAd);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        WaterfallRewardVideoLoader.this.waitCount ++;
                        BLogger.e("UAD_LOG", slot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + slot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + params.showCount.get());
                        params.showCount.incrementAndGet();
                        barrier.await();
                        BLogger.e("UAD_LOG", "unionAdParams.fillAtomicInteger.get()="
                                + params.showCount.get() + " unionAdParams.errorAtomicInteger.get()=" + params.clickCount.get());
                        // 填充量+失败量达到请求量时回调
                        if (params.rewardListener != null && params.showCount.get() + params.clickCount.get() >= slot.getReq_count()) {
                            // For example, with req_count 3, one fill and two failures give 1 + 2
                            // = 3, so this fill is delivered.
                            params.rewardListener.onLoad(unionRewardVideoAd);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdReporter.reportError( e.getMessage());
        }
    }

    @Override
    public void onRewardVerify(List<String> billVersionList, UnionRewardVideoAd rewardVideoAd) {

    }

    @Override
    public void onAdShow(String source) {
        // Showing an ad starts the next layer, passing the show source on.
        loadNext(source);
    }

    @Override
    public void loadSdkAd(String adapter, String source) {
        // The adapter argument is ignored; this only advances the waterfall.
        loadNext(source);
    }

    @Override
    public void onClose() {
        try {
            // A close counts as a fill before the wait is queued, so layers waiting in loadNext
            // see showCount above zero after the trip and stop.
            params.showCount.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        WaterfallRewardVideoLoader.this.waitCount ++;
                        BLogger.e("UAD_LOG", slot.getUnitId() + " await瀑布流缓存成功等待ing slotId="
                                + slot.getSlotId() + " waitCount=" + waitCount
                                + " mAtomicInteger=" + params.showCount.get());
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdReporter.reportError( e.getMessage());
        }
    }

    @Override
    public boolean onAdError(int errorCode, String errorMsg) {
        // Returns true when nothing more will be tried here, and false while layers remain.
        if (slot == null || params.rewardListener == null) {
            return true;
        }
        // With the list exhausted, the error is held until the barrier trips; onError fires only
        // when clickCount has reached req_count, for example req_count 2 with two failed arrivals
        // gives 2 >= 2.
        if (waterfall == null || waterfall.size() == 0) {
            if (barrier == null) {
                return true;
            }
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WaterfallRewardVideoLoader.this.waitCount ++;
                            params.clickCount.incrementAndGet();
                            barrier.await();
                            BLogger.d("UAD_LOG", "isCallError 瀑布流截断等待ing或者最后一层瀑布流请求 slotId="
                                    + slot.getSlotId() + " unitId=" + slot.getUnitId()
                                    + " waitCount=" + waitCount + " callbackCount=" + params.clickCount.get());
                            if (params.rewardListener != null) {
                                // The lock makes the check and the reset one step, so among tasks
                                // released by the same trip only the first to see the count at
                                // req_count reports onError, and the others then see zero.
                                synchronized (barrier) {
                                    if (params.clickCount.get() >= slot.getReq_count()) {
                                        params.clickCount.set(0);
                                        BLogger.e("UAD_LOG", slot.getSlotId() + " 瀑布流请求无填充，执行onError回调 errorCode=" + errorCode + " errorMsg=" + errorMsg);
                                        params.rewardListener.onError(errorCode, errorMsg);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                AdReporter.reportError( e.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the count as it was before the increment.
     */
    public static int incrementWaitCount(WaterfallRewardVideoLoader loader) {
        return loader.waitCount++;
    }
}
