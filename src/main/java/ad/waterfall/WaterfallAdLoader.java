/*
 * Runs an ad waterfall for one slot. loadNext takes the head layer from waterfallList, copies its
 * settings into adSlot and hands it to the network adapter chosen by the layer's vat and id. The
 * adapter's results come back through onAdLoaded, onAdError and onClose. These paths submit a task
 * to the executor that waits on a CyclicBarrier supplied by the caller, counting fills in
 * adParams.showCount and failures in adParams.clickCount. Once the barrier trips, those counts are
 * compared with adSlot's req_count to decide between onLoad, onError or another layer. Each
 * layer's cpm is also checked against higher cached bids, which can cut the rest of the waterfall.
 */
package ad.waterfall;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.ks.KsAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.android.utils.ThreadPriorityFactory;

import ad.drawvideo.AdConfig2;
import ad.union.loader.AdCpmHelper;
import ad.gdt.GdtAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;
import ad.gdt.SigmobAdAdapter;
import ad.report.AdReporter;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the remaining waterfall layers one by one and joins the results of parallel loaders on a shared barrier.
 */
public final class WaterfallAdLoader implements WaterfallAd {

    /**
     * Remaining layers, consumed from the front: loadNext reads index 0 and removes it, and a cpm
     * cut clears the whole list, so an empty list means the waterfall is exhausted.
     */
    public List<AdSetting.Data.As.Wf.So> waterfallList;
    /**
     * Slot request rewritten in place for each layer (unit id, cpm, sort, placement, app id)
     * before it is passed to an adapter; its req_count is the total of fills and failures a round
     * must reach before a final callback fires.
     */
    public UnionAdSlot adSlot;
    /**
     * Shared with the adapters: showCount tallies fills, clickCount tallies failed or waiting
     * parties, and scene is set from extraInfo before each load.
     */
    public AdConfig2 adParams;
    /**
     * Each waiting task joins this barrier as one party and blocks its executor thread in await
     * until the party count is reached.
     */
    public CyclicBarrier barrier;
    /**
     * Counts tasks that reached a barrier wait; within this class it is only read in log messages.
     */
    public int waitCount;
    public ExecutorService executor;
    /**
     * Incremented once for each layer taken from the head of waterfallList, including a layer that
     * is then cut by cpm.
     */
    public int layerCount = 0;// 当前循环次数

    /**
     * All fields are assigned before the log line, so a null unionAdSlot only loses the log: the
     * exception from getReq_count is swallowed.
     */
    public WaterfallAdLoader(UnionAdSlot unionAdSlot, AdConfig2 unionAdParams, List<AdSetting.Data.As.Wf.So> waterfallList, CyclicBarrier barrier, ExecutorService executor) {
        try {
            this.adParams = unionAdParams;
            this.adSlot = unionAdSlot;
            this.barrier = barrier;
            this.executor = executor;
            // With no supplied executor, a fixed pool of two threads is created, so at most two
            // submitted tasks run or sit blocked on the barrier at the same time.
            if (null == executor) {
                this.executor = Executors.newFixedThreadPool(2, new ThreadPriorityFactory("union_ad"));
            }
            this.waterfallList = waterfallList;
            BLogger.d("UAD_LOG", "WaterFullScreenVideoAdBackup obj:" + this.hashCode() + "size=" + unionAdSlot.getReq_count());
        } catch (Exception e) {
        }
    }

    /**
     * True only when this slot's cached cpm is strictly greater than the layer cpm string. For
     * example, cached 12.5 against "10" gives true, while equal values give false. Parse errors
     * and other exceptions count as no cut.
     */
    public static boolean isFullSceneCpmCut(UnionAdSlot adParams) {
        try {
            double cpm = AdCpmHelper.getCachedCpm(adParams.getSlotId());
            if (cpm > Double.parseDouble(adParams.getCpm())) {
                BLogger.d("UAD_FULL_LOG", adParams.getSlotId() + " 场景已缓存广告: cpm=" + cpm + " 当前瀑布流层级 cpm=" + adParams.getCpm());
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Takes the highest cpm from the bidding pool's slot ids and from the splash bidding slot's
     * cache, then compares it strictly with the layer cpm. For example, pool cpms 3 and 8 with
     * cached 5 give max 8, so a layer at "6" is cut and one at "8" is not.
     */
    public static boolean isSplashCpmCut(UnionAdSlot adParams) {
        try {
            // A negative full bidding slot id disables the whole check, so no cut happens.
            if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() < 0) {
                return false;
            }
            // Starting at 0 means zero or negative cpms never raise the maximum; with an empty
            // buffer only the cached splash cpm counts.
            double max = 0;
            // 获取统一竞价池广告位缓存广告cpm
            List<Long> slotIdBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            for (int i = 0; i < slotIdBuff.size(); i++) {
                double cpm = AdCpmHelper.getBiddingCpm(slotIdBuff.get(i));
                if (cpm > max) {
                    max = cpm;
                }
            }
            // 获取竞价场景缓存广告cpm
            max = Math.max(AdCpmHelper.getCachedCpm(AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId()), max);
            if (max > Double.parseDouble(adParams.getCpm())) {
                BLogger.d("UAD_SPLASH_LOG", adParams.getSlotId() + " 场景已缓存广告max cpm=" + max + " 当前瀑布流层级 cpm=" + adParams.getCpm());
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Returns false while layers remain. With a null or empty list it first joins the barrier as a
     * failed party, then returns true. With a null adSlot or rewardListener it returns true with
     * no wait; the guard tests rewardListener, while loadNext tests fullScreenListener.
     */
    @Override
    public boolean isEmpty() {
        if (null != adSlot && null != adParams.rewardListener) {
            if (null != waterfallList && waterfallList.size() != 0) {
                return false;
            }
            awaitNextLayer();
        }
        return true;
    }

    /**
     * Joins the barrier as a party with nothing left to load. The failure count is raised before
     * waiting so that, after the trip, the other parties' sum of showCount and clickCount includes
     * this loader. Does nothing when there is no barrier.
     */
    public void awaitNextLayer() {
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waitCount++;
                            BLogger.d("UAD_LOG", "await1瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + adSlot.getSlotId() + " unitId=" + adSlot.getUnitId() + " waitCount=" + waitCount);
                            AtomicInteger errorAtomicInteger = adParams.clickCount;
                            if (null != errorAtomicInteger) {
                                errorAtomicInteger.incrementAndGet();
                            }
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // submit can throw, for example RejectedExecutionException from a shut-down
                // executor; the message is reported instead of being thrown to the caller.
                AdReporter.reportError(e.getMessage());
            }
        }
    }

    /**
     * Loads the next layer asynchronously. With a barrier, the task first waits on it as a failed
     * party; after the trip it stops if any party filled, so a lower layer is tried only when the
     * whole round failed. The head layer is then taken under the barrier's lock, checked against
     * cached cpm and sent to an adapter.
     */
    @Override
    public void loadNext(final String extraInfo) {
        // Does nothing unless there is a slot, a full-screen listener and at least one layer; the
        // size is checked again inside the task before the head is read.
        if (null != adSlot && null != adParams.fullScreenListener && null != waterfallList && waterfallList.size() != 0) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (barrier != null) {
                        try {
                            waitCount++;
                            BLogger.e("UAD_LOG", adSlot.getUnitId() + " await瀑布流缓存失败等待ing " + Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " awaitCount=" + waitCount);
                            adParams.clickCount.incrementAndGet();
                            barrier.await();
                            BLogger.e("UAD_LOG", "onBackupList unionAdParams.fillAtomicInteger.get()=" + adParams.showCount.get() + " unionAdParams.errorAtomicInteger.get()=" + adParams.clickCount.get());
                            // A party filled during this round, so the waterfall stops here
                            // instead of requesting a lower layer.
                            if (adParams.showCount.get() > 0) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String id;
                    String unitId;
                    String vat;
                    // Taking the head is serialised with other code that locks the same barrier,
                    // such as the count check and reset in onAdError.
                    synchronized (barrier) {
                        if (waterfallList.size() > 0) {
                            id = waterfallList.get(0).getId();
                            unitId = waterfallList.get(0).getSi();
                            String pid = waterfallList.get(0).getPi();
                            vat = waterfallList.get(0).getVat();
                            String tag;
                            String msg;
                            // This chain only picks the log tag and text, and the first matching
                            // case wins. For example, a retry count above 0 on a non-other slot is
                            // logged as a retry even if the slot is also bidding.
                            if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                                tag = "UAD_WF_RETRY_LOG";
                                msg = "瀑布流重试请求长度： " + waterfallList.size();
                            } else if (adSlot.isBidding()) {
                                tag = "UAD_FOUR";
                                msg = "瀑布流04场景请求列表长度： " + waterfallList.size();
                            } else if (adSlot.isHigh()) {
                                tag = "UAD_FIVE_RETRY";
                                msg = "瀑布流05场景请求列表长度： " + waterfallList.size();
                            } else if (adSlot.isOtherAD()) {
                                tag = "UAD_THIRD";
                                msg = (adSlot.getRty_cn() > 0 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + waterfallList.size();
                            } else if ("frw".equalsIgnoreCase(vat)) {
                                tag = "UAD_FEED_LOG";
                                BLogger.d("UAD_FEED_LOG", "瀑布流08场景请求列表长度： " + waterfallList.size());
                                msg = Thread.currentThread().getName() + "瀑布流信息流视频广告位 " + adSlot.getSlotId() + " 下一层：" + id + " unitId:" + unitId + " sort:" + waterfallList.get(0).getPos() + " obj:" + WaterfallAdLoader.this.hashCode();
                            } else {
                                tag = "UAD_WF_LOG";
                                msg = "瀑布流串行请求列表长度： " + waterfallList.size() + " mAtomicInteger.get()=" + adParams.showCount.get();
                            }
                            BLogger.d(tag, msg);
                            layerCount++;
                            BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + id + " unitId:" + unitId + " sort:" + waterfallList.get(0).getPos() + " obj:" + WaterfallAdLoader.this.hashCode());
                            // The slot is rewritten from the head layer before removal; cpm must
                            // be set here because both cut checks below parse adSlot.getCpm().
                            adSlot.setAdCount(1);
                            adSlot.setWf_sort(waterfallList.get(0).getPos() + "");
                            adSlot.setWf_switch("1");
                            adSlot.setValid_time(waterfallList.get(0).getVt());
                            adSlot.setCpm(waterfallList.get(0).getCpm());
                            adSlot.setPlacementId(pid);
                            // rpm is copied only for adx or ctest layers whose value is non-empty
                            // and not "0"; otherwise the slot keeps the rpm it already had.
                            if (("adx".equalsIgnoreCase(id) || "ctest".equalsIgnoreCase(id)) && !"0".equals(waterfallList.get(0).getRpm()) && !TextUtils.isEmpty(waterfallList.get(0).getRpm())) {
                                adSlot.setRpm(waterfallList.get(0).getRpm());
                            }
                            // The layer is removed before the cut check, so a layer that gets cut
                            // is consumed too.
                            waterfallList.remove(0);
                            // Full-screen slots compare against this slot's own cached cpm; all
                            // other slots compare against the bidding pool and the splash cache.
                            boolean full = AdTool.getAdTool().getAdxManager().isFullScene(adSlot.getSlotId());
                            boolean isCpmCut;
                            if(full){
                                isCpmCut = isFullSceneCpmCut(adSlot);
                            }else{
                                isCpmCut = isSplashCpmCut(adSlot);
                            }
                            // A cached ad beat this layer, so all lower layers are dropped and
                            // onAdError runs with code 60007. Because the list is now empty,
                            // onAdError does not return early; if rewardListener is set, it joins
                            // the barrier as a failure.
                            if (isCpmCut) {
                                BLogger.d("UAD_FULL_LOG", adSlot.getSlotId() + " 瀑布流被更高cpm截断请求");
                                waterfallList.clear();
                                onAdError(60007, "瀑布流被更高cpm截断请求");
                                return;
                            }
                        } else {
                            // The list emptied after the outer check, so this task joins the
                            // barrier as a failed party and loads nothing.
                            awaitNextLayer();
                            return;
                        }
                    }
                    // The failure count is reset before a new load starts, so failures in the next
                    // round are counted from zero.
                    adParams.clickCount.set(0);
                    // vat picks the format: "frw" loads feed video, "srw" loads splash, and
                    // anything else loads full-screen video or interstitial. gdt, ssp and ks, plus
                    // smb outside the feed branch, set their own app id first. "tt" and any
                    // unmatched id go to TtAdAdapter.
                    if ("frw".equalsIgnoreCase(vat)) {
                        adSlot.setUnitId(unitId);
                        adParams.scene = extraInfo;
                        if (!"tt".equals(id)) {
                            if ("gdt".equals(id)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                GdtAdapter.loadFullScreenFeedAd(adSlot, adParams);
                            } else if ("ssp".equals(id)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                                SspAdLoader.loadFullScreenFeedAd(adSlot, adParams);
                            } else if ("ks".equals(id)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                KsAdManager.loadFeedAd(adSlot, adParams);
                            } else {
                                // The feed branch has no smb case, so an smb feed layer also lands
                                // here.
                                TtAdAdapter.loadFeedVideoAd(adSlot, adParams);
                            }
                        } else {
                            TtAdAdapter.loadFeedVideoAd(adSlot, adParams);
                        }
                    } else if ("srw".equalsIgnoreCase(vat)) {
                        BLogger.d("UAD_SPLASH_LOG", adSlot.getSlotId() + " splashBackup:" + id + " unit:" + unitId+ " extraInfo:" + extraInfo);
                        adSlot.setUnitId(unitId);
                        adParams.scene = extraInfo;
                        if (!"tt".equals(id)) {
                            if ("gdt".equals(id)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                GdtAdapter.loadFullScreenSplashAd(adSlot, adParams);
                            } else if ("ssp".equals(id)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                                SspAdLoader.loadSplashAd(adSlot, adParams);
                            } else if ("ks".equals(id)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                KsAdManager.loadSplashScreen(adSlot, adParams);
                            } else if ("smb".equals(id)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                                SigmobAdAdapter.loadFullScreenSplash(adSlot, adParams);
                            } else {
                                TtAdAdapter.loadSplashAd(adSlot, adParams);
                            }
                        } else {
                            TtAdAdapter.loadSplashAd(adSlot, adParams);
                        }
                    } else {
                        adSlot.setUnitId(unitId);
                        adParams.scene = extraInfo;
                        if (!"tt".equals(id)) {
                            if ("gdt".equals(id)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                GdtAdapter.loadFullScreenVideoAd(adSlot, adParams);
                            } else if ("ssp".equals(id)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                                SspAdLoader.loadFullScreenInterstitial(adSlot, adParams);
                            } else if ("ks".equals(id)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                KsAdManager.loadFullScreenVideoAd2(adSlot, adParams);
                            } else if ("smb".equals(id)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                                SigmobAdAdapter.loadInterstitialAd(adSlot, adParams);
                            } else {
                                TtAdAdapter.loadFullScreenVideoAd3(adSlot, adParams);
                            }
                        } else {
                            TtAdAdapter.loadFullScreenVideoAd3(adSlot, adParams);
                        }
                    }
                }
            });
        }
    }

    /**
     * Counts a fill and waits on the barrier off the caller's thread. After the trip it calls
     * onLoad only when fills plus failures reach req_count: with req_count 3, this fill and two
     * failures give 1 + 2 = 3 and fire. The object is cast to UnionFullScreenVideoAd; a failing
     * cast is caught and printed.
     */
    @Override
    public void onAdLoaded(final Object o) {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", adSlot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + adSlot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + adParams.showCount.get());
                        adParams.showCount.incrementAndGet();//缓存成功 等待其余的缓存失败或者缓存还在进行中 然后根据fillAtomicInteger来判断是否执行缓存回调
                        barrier.await();
                        BLogger.e("UAD_LOG", "unionAdParams.fillAtomicInteger.get()=" + adParams.showCount.get() + " unionAdParams.errorAtomicInteger.get()=" + adParams.clickCount.get());
                        if (null != adParams.fullScreenListener && adParams.showCount.get() + adParams.clickCount.get() >= adSlot.getReq_count()) {
                            adParams.fullScreenListener.onLoad((UnionFullScreenVideoAd) o);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdReporter.reportError(e.getMessage());
        }
    }

    /**
     * Returns false with no wait while layers remain. Once the list is null or empty, it counts a
     * failure and waits on the barrier. After the trip, the first task to find clickCount at or
     * above req_count under the barrier's lock resets it to 0 and fires onError, and later tasks
     * then see 0. For example, req_count 2 with two failing parties fires onError once. Every
     * other path returns true.
     */
    @Override
    public boolean onAdError(final int i, final String s) {
        if (null != adSlot && null != adParams.rewardListener) {
            if (null != waterfallList && waterfallList.size() != 0) {
                return false;
            }
            if (barrier != null) {
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                waitCount++;
                                adParams.clickCount.incrementAndGet();
                                barrier.await();
                                BLogger.d("UAD_LOG", "isCallError 瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + adSlot.getSlotId() + " unitId=" + adSlot.getUnitId() + " waitCount=" + waitCount + " callbackCount=" + adParams.clickCount.get());
                                if (null != adParams.fullScreenListener) {
                                    synchronized (barrier) {
                                        if (adParams.clickCount.get() >= adSlot.getReq_count()) {
                                            adParams.clickCount.set(0);
                                            BLogger.e("UAD_LOG", adSlot.getSlotId() + " 瀑布流请求无填充，执行onError回调 errorCode=" + i + " errorMsg=" + s);
                                            adParams.fullScreenListener.onError(i, s);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                } catch (Exception e) {
                    AdReporter.reportError(e.getMessage());
                }
            }
        }
        return true;
    }

    @Override
    public void onClose() {
        try {
            // showCount is raised on the calling thread before the task is submitted, so parties
            // resuming from the barrier in loadNext see a value above 0 and stop the waterfall.
            adParams.showCount.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", adSlot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + adSlot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + adParams.showCount.get());
                        // This party only waits; it makes no callback after the barrier trips.
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdReporter.reportError(e.getMessage());
        }
    }

    /**
     * Reward verification is ignored by this loader.
     */
    @Override
    public void onRewardVerify(List<String> info, UnionRewardVideoAd object) {
    }


    /**
     * Show events need no action here.
     */
    @Override
    public void onAdShow(String cpm) {
    }

    /**
     * No-op in this loader.
     */
    @Override
    public void loadSdkAd(String slotId, String date) {
    }

}
