/*
 * Routes ad requests for splash, banner, feed, draw video, interaction, reward video and
 * full-screen video to per-source loaders picked by a source string, and keeps static per-slot
 * caches of waterfall and bidding results keyed by slot id. The public load methods first try to
 * serve a cached ad and only fall back to a network fetch when none is available. The preload
 * methods fill those caches from the waterfall tier lists in the ADX configuration, using the
 * shared inFlightRequests and retryCounts maps to cap repeat requests per slot. Work is posted to
 * main-looper handlers and submitted to thread pools from ExecutorServiceFactory, so callbacks may
 * touch the shared static maps from several threads. Reward preloading starts at preLoadWfVideoAd,
 * which resets the retry state before it posts the bidding, other-slot and waterfall passes.
 */
package ad.union.loader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.ks.KsAdManager;
import com.lannevel.union.sdk.UnionAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.DailyCounter;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.utils.FullComparatorSort;
import com.lannevel.union.sdk.utils.UIUtils;

import ad.banner.preload.BannerPreloader;
import ad.drawvideo.AdConfig2;
import ad.gdt.AdxLoader;
import ad.gdt.GdtAdapter;
import ad.gdt.NoahBridge;
import ad.gdt.OppoRewardVideoAds;
import ad.gdt.SigmobAdAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;
import ad.report.AdReporter;
import ad.waterfall.BannerAdAdapter;
import ad.waterfall.DrawVideoAdAdapter;
import ad.waterfall.DrawVideoWaterfall;
import ad.waterfall.FeedSingleLoader;
import ad.waterfall.FeedWaterfallLoader;
import ad.waterfall.FullScreenVideoAdAdapter;
import ad.waterfall.InteractionAdAdapter;
import ad.waterfall.InteractionWaterfall;
import ad.waterfall.RewardVideoLoader;
import ad.waterfall.SplashAdLoader;
import ad.waterfall.SplashWaterfall;
import ad.waterfall.WaterfallAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Most state lives in public static fields that the waterfall, bidding and cache helpers also
 * read. Only the handlers, flags and timers below are per instance, and callers normally reach the
 * instance through getInstance.
 */
public final class UnionAdManagerImpl implements UnionAdManager {
    /**
     * While this is true, feedDialogCheck skips the feed-dialog preload entirely.
     */
    public static boolean feedDialogShown = false;
    /**
     * Set to true by the gdt and tt reward callbacks when a reward is earned.
     */
    public static boolean splashFetching;
    public static int cacheIndex;
    public static boolean preloadFlag;
    /**
     * The maps below all take a slot id as key. Writers in this class usually append and then
     * re-sort the slot's list with ComparatorSort or FullComparatorSort, and readers treat index 0
     * as the head that is shown or compared first.
     */
    public static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<>(); // 信息流瀑布流缓存
    public static Map<Long, List<UnionFeedAd>> feedBiddingCache = new ConcurrentHashMap<>(); // 信息流bidding缓存
    public static Map<Long, List<UnionInteractionAd>> interactionAdCache = new ConcurrentHashMap<>(); // 插屏瀑布流缓存
    public static Map<Long, List<UnionInteractionAd>> interactionBidCache = new ConcurrentHashMap<>(); // 插屏bidding缓存
    public static Map<Long, List<UnionSplashAd>> splashAdCache = new ConcurrentHashMap<>(); // 开屏瀑布流缓存
    public static Map<Long, List<UnionSplashAd>> splashBiddingCache = new ConcurrentHashMap<>(); // 开屏bidding缓存
    public static Map<Long, List<UnionDrawVideoAd>> drawVideoAdCache = new ConcurrentHashMap<>(); // draw视频瀑布流缓存
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoCache = new ConcurrentHashMap<>(); // 激励视频瀑布流缓存
    public static List<UnionRewardVideoAd> rewardVideoList = new ArrayList<>();
    public static List<UnionFullScreenVideoAd> fullScreenVideoList = new ArrayList<>();
    /**
     * Cleared after a cached reward or full-screen ad is served, and again when preLoadWfVideoAd
     * resets state for a new preload cycle.
     */
    public static List<UnionRewardVideoAd> rewardCacheList = new ArrayList<>();
    public static Map<Long, List<UnionRewardVideoAd>> rewardBiddingCache = new ConcurrentHashMap<>(); // 激励视频bidding缓存
    /**
     * Read by biddingTimer, together with the other reward caches, to collect the losers for the
     * loss notifications sent when the bidding countdown ends.
     */
    public static Map<Long, List<UnionRewardVideoAd>> rewardBidCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoCache = new ConcurrentHashMap<>(); // 全屏视频瀑布流缓存
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenBiddingCache = new ConcurrentHashMap<>();
    /**
     * Read when a cached reward ad is shown, to record the size of the highest-price slot's queue
     * on the ad info.
     */
    public static Map<Long, List<UnionRewardVideoAd>> rewardHighestCache = new ConcurrentHashMap<>(); // 最高价广告位激励视频缓存
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenHighestCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionAdSlot>> slotCache = new ConcurrentHashMap<>();
    public static boolean preloadDone = false;
    /**
     * Reset to 0 for a slot before each waterfall pass started by preLoadWfVideoAd or cacheFeedWf.
     */
    public static volatile Map<Long, Integer> slotRetryIndex = new ConcurrentHashMap<>(); // 广告位层级索引
    /**
     * Per-slot guard against overlapping requests. The retry paths set it to true before a request
     * and return early while it is true, and the request callbacks set it back to false.
     */
    public static Map<Long, Boolean> inFlightRequests = new ConcurrentHashMap<>(); // 广告位请求进行中标记
    /**
     * Per-slot retry counter compared against the server retry count. preloadFeedWf,
     * preloadBannerWf, feedDialogCheck and the bidding and other slots start at -1, while
     * preLoadWfVideoAd's listed slots and preloadInteractionAdWf start at 0. The first request
     * raises -1 to 0, so rty_cn reports 0 for a first pass on those slots.
     */
    public static Map<Long, Integer> retryCounts = new ConcurrentHashMap<>(); // 广告位重试请求次数
    public static int cacheRetryIndex = 0;
    public static Map<Long, Integer> slotCpmMap = new ConcurrentHashMap<>();
    public static List<Double> cpmHistory = new ArrayList<>();
    /**
     * Second in-flight guard, used only by the feed waterfall chain in cacheFeedWf and reset with
     * the other guards.
     */
    public static Map<Long, Boolean> feedRequestInFlight = new ConcurrentHashMap<>(); // 信息流请求进行中标记
    public static List<String> sourceList = new ArrayList<>();
    /**
     * Set by preloadInteractionAdWf. getHCpmFromCacheInsert uses it to restart the interaction
     * preload, which it cannot do before the first preload.
     */
    public UnionAdSlot cachedSlot; // 最近一次预加载的插屏广告位
    /**
     * Gate for loadUnionVideoAd. While it is true, a new network fetch returns without any
     * callback. It is cleared by the wrapped listeners through cancelBiddingTimeout, or by
     * timeoutRunnable after 5000 ms.
     */
    public boolean rewardLoading = false;
    /**
     * Both handlers are bound to the main looper, so tasks posted to either one run on the UI
     * thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Despite its name, this runs on the main looper as well. The splash timeout and
     * SplashLoadTask therefore run on the UI thread.
     */
    public Handler workHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset at the start of loadSplashBiddingAds and set by markTimeout once a splash has been
     * delivered. The timeout runnable checks it so that it does not deliver a second ad.
     */
    public boolean biddingTimedOut = false;
    /**
     * Limits scheduleHighPriceRetry to one non-forced high-price request per preload cycle.
     * preLoadWfVideoAd resets it to false.
     */
    public boolean highPriceRetried = false;
    /**
     * True once preloadRewardByOtherAd has started a pass in this cycle. Together with
     * retryCounts, it decides whether a later retry may run. preLoadWfVideoAd resets it.
     */
    public boolean otherAdPreloading = false;
    /**
     * Runs when the bidding countdown ends. It clears the bidding state, sends loss notifications
     * for every cached reward ad of the bidding slot, and then schedules a waterfall refill for
     * that slot.
     */
    public BiddingLoader.CountdownListener biddingTimer = new BiddingLoader.CountdownListener() {
        @Override
        public void onFinish() {
            try {
                BLogger.e("BIDDING_NEW_LOG", "倒计时 结束");
                // getBrt is treated as seconds. It is multiplied by 1000 for the refill delay, so
                // a value of 3 gives a 3000 ms delay.
                AdSetting.Data.As.Brc brc = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
                int rt = brc.getBrt();
                long slotId = brc.getSid();
                AdCpmHelper.clearBiddingState(slotId);

                // 获取bidding队列广告进行竞败上报
                BiddingLoader loader = BiddingLoader.getInstance();
                try {
                    AdSetting.Data.As.Brc real = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
                    if (real != null) {
                        long biddingRewardSlotId = real.getSid();
                        BLogger.d("UAD_BIDDING_NEW_LOG", "开始竞败上报 sid=" + biddingRewardSlotId);
                        // Each of the four caches is added only when it holds a non-empty list for
                        // the slot. The same ad can therefore appear more than once if it sits in
                        // two caches.
                        if (rewardBidCache != null && rewardBidCache.containsKey(biddingRewardSlotId)
                                && rewardBidCache.get(biddingRewardSlotId) != null && rewardBidCache.get(biddingRewardSlotId).size() > 0) {
                            loader.biddingAds.addAll(rewardBidCache.get(biddingRewardSlotId));
                        }
                        if (rewardVideoCache != null && rewardVideoCache.containsKey(biddingRewardSlotId)
                                && rewardVideoCache.get(biddingRewardSlotId) != null && rewardVideoCache.get(biddingRewardSlotId).size() > 0) {
                            loader.biddingAds.addAll(rewardVideoCache.get(biddingRewardSlotId));
                        }
                        if (rewardHighestCache != null && rewardHighestCache.containsKey(biddingRewardSlotId)
                                && rewardHighestCache.get(biddingRewardSlotId) != null && rewardHighestCache.get(biddingRewardSlotId).size() > 0) {
                            loader.biddingAds.addAll(rewardHighestCache.get(biddingRewardSlotId));
                        }
                        if (rewardBiddingCache != null && rewardBiddingCache.containsKey(biddingRewardSlotId)
                                && rewardBiddingCache.get(biddingRewardSlotId) != null && rewardBiddingCache.get(biddingRewardSlotId).size() > 0) {
                            loader.biddingAds.addAll(rewardBiddingCache.get(biddingRewardSlotId));
                        }
                        //排序
                        Collections.sort(loader.biddingAds, new ComparatorSort());
                        //遍历
                        for (int n = 0; n < loader.biddingAds.size(); n++) {
                            BLogger.d("UAD_BIDDING_NEW_LOG", "遍历新bidding队列比价 source=" + loader.biddingAds.get(n).getAdInfo().source + " cpm=" + loader.biddingAds.get(n).getAdInfo().cpm + " unitId=" + loader.biddingAds.get(n).getAdInfo().unitId);
                        }
                        // This runs after the sort, so the head is the best ad across all four
                        // caches. It is used as the winner for the loss notifications.
                        ThirdNewBiddingManager.sendLossNotifications(biddingRewardSlotId, loader.biddingAds.get(0));
                        BiddingStatsReporter.reportBidding(biddingRewardSlotId);
                        // Cleared after reporting so that the next countdown starts from an empty
                        // list and does not report these ads again.
                        loader.biddingAds.clear();
                    }
                } catch (Exception e) {
                }
                // The refill targets only the bidding slot named in the control settings, and is
                // delayed by the configured number of seconds.
                List<Long> slotList = new ArrayList<>();
                slotList.add(slotId);
                preloadRewardWfStatic(UnionAdManagerImpl.this, rt * 1000, slotList);
            } catch (Exception e) {
                BLogger.d("UAD_LOG", "timeCallback error:" + e.getMessage());
            }
        }
    };
    /**
     * Posted 5000 ms after loadUnionVideoAd starts a fetch, so that a request that never calls
     * back cannot keep rewardLoading set forever.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            clearRewardLoading(UnionAdManagerImpl.this);
        }
    };

    /**
     * Loads a splash for one waterfall tier with no waterfall adapter and preloadOnly false. The
     * unit id, valid time, source and cpm come from the tier itself.
     */
    public static void loadSplashWfSo(UnionAdSlot slot,
                                      AdSetting.Data.As.Wf.So so,
                                      UnionSplashAd.UnionSplashAdListener listener,
                                      long timeout) {
        String unitId = so.getSi();
        // "1" is the waterfall marker. loadSplashBiddingAd uses "2" for bidding tiers, and the
        // direct paths use "0".
        slot.setWf_switch("1");
        slot.setValid_time(so.getVt());
        slot.setUnitId(unitId);
        AdTypeInfo typeInfo = new AdTypeInfo();
        typeInfo.setSt(slot.getSlotType());
        typeInfo.setUnitId(unitId);
        typeInfo.setValid_time(so.getVt());
        typeInfo.setSource(so.getId());
        typeInfo.setCpm(so.getCpm());
        fetchSplashWithInfo(slot, typeInfo, listener, null, false, timeout);
    }

    /**
     * Same as fetchInteractionAd, but always with preloadOnly true.
     */
    public static void loadInteractionAd(UnionAdSlot slot,
                                         String source,
                                         UnionInteractionAd.UnionInteractionAdListener listener,
                                         WaterfallAd ad) {
        fetchInteractionAd(slot, source, listener, ad, true);
    }

    public static Handler getWorkHandler(UnionAdManagerImpl manager) {
        return manager.workHandler;
    }

    /**
     * Uses a 0 ms delay, so the refill runs on a later main-looper turn rather than inline inside
     * the load callback that triggered it.
     */
    public static void scheduleRewardRefill(UnionAdManagerImpl manager) {
        manager.mainHandler.postDelayed(new RetryBiddingTask(manager), 0L);
    }

    /**
     * Posts SplashLoadTask once the number of finished splash tasks reaches maxCount. Because the
     * test is >=, every later callback at or above the maximum posts another task. With a maximum
     * of 5, calls at sizes 1 to 4 post nothing and the call at size 5 posts the task.
     */
    public static void onSplashCacheCallback(UnionAdManagerImpl manager, long timeout,
                                             UnionSplashAd.UnionSplashAdListener listener,
                                             int maxCount, int currentSize) {
        BLogger.d("UAD_LOG", "开屏加载回调 maxSize=" + maxCount + " callbackSize=" + currentSize);
        if (currentSize >= maxCount && manager.workHandler != null) {
            Handler workHandler = manager.workHandler;
            workHandler.post(new SplashLoadTask(manager, timeout, listener));
        }
    }

    /**
     * Removing the pending timeoutRunnable stops a stale 5000 ms timeout from clearing
     * rewardLoading for a newer request that starts within that window.
     */
    public static void cancelBiddingTimeout(UnionAdManagerImpl manager) {
        manager.rewardLoading = false;
        Handler handler = manager.mainHandler;
        if (handler != null) {
            handler.removeCallbacks(manager.timeoutRunnable);
        }
    }

    /**
     * Dispatches an interaction ad request to the loader for the given source, matched without
     * regard to case. Any source other than "gdt", "ks" or "ssp" goes to the "tt" adapter. A null
     * slot is reported to the listener as error -1, but an exception during dispatch is swallowed
     * without any callback.
     */
    public static void fetchInteractionAd(UnionAdSlot slot,
                                          String source,
                                          UnionInteractionAd.UnionInteractionAdListener listener,
                                          WaterfallAd ad,
                                          boolean preloadOnly) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "插屏广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "插屏广告请求配置为空");
            }
            return;
        }
        try {
            BLogger.d("UAD_LOG", "choose source=" + source + " unitId=" + slot.getUnitId());
            String finalSource = source;
            slot.setStartFetchTime(System.currentTimeMillis());
            // The start fetch time is stamped before dispatch so that the loaders can measure
            // request latency from this point. Only the "gdt" branch fills in the app id.
            if ("gdt".equalsIgnoreCase(finalSource)) {
                // gdt插屏
                slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                GdtAdapter.loadInteractionAd(slot, listener, ad, "", preloadOnly);
            } else if ("ks".equalsIgnoreCase(finalSource)) {
                KsAdManager.loadInterstitialAd2(slot, listener, ad, "", preloadOnly);
            } else if ("ssp".equalsIgnoreCase(finalSource)) { // 插屏
                SspAdLoader.loadInteractionAd(slot, listener, ad, "", preloadOnly);
            } else if ("tt".equalsIgnoreCase(finalSource)) { // 穿山甲插屏
                TtAdAdapter.loadInteractionAd(slot, listener, ad, "", preloadOnly);
            } else {
                TtAdAdapter.loadInteractionAd(slot, listener, ad, "", preloadOnly);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always returns true. The return value lets callers use it inside a condition.
     */
    public static boolean markTimeout(UnionAdManagerImpl manager) {
        manager.biddingTimedOut = true;
        return true;
    }

    /**
     * Reads only the first tier and leaves the list unchanged, returning null for a null or empty
     * list. The waterfall callers advance through the tiers by removing index 0 after this call.
     */
    public static AdTypeInfo buildAdTypeInfo(List<AdSetting.Data.As.Wf.So> list) {
        if (list == null || list.size() == 0) {
            return null;
        } else {
            AdTypeInfo typeInfo = new AdTypeInfo();
            typeInfo.setUnitId(list.get(0).getSi()); // 广告位id
            typeInfo.setPlacementId(list.get(0).getPi()); // 激励广告位id
            typeInfo.setSource(list.get(0).getId()); // 广告的来源，如gdt
            typeInfo.setVideoAdType(list.get(0).getVat());
            typeInfo.setCpm(list.get(0).getCpm());
            typeInfo.setRpm(list.get(0).getRpm());
            typeInfo.setWf_sort(list.get(0).getPos());
            typeInfo.setValid_time(list.get(0).getVt());
            typeInfo.setSt(list.get(0).getSt());
            return typeInfo;
        }
    }

    public static int getSlotCacheIndex(UnionAdSlot slot) {
        return computeCacheIndex(slot);
    }

    public static AdTypeInfo chooseAdTypeInfo2(long slotId) {
        return AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
    }

    /**
     * Decides whether to post another waterfall pass for a reward or full-screen slot after a load
     * callback. Nothing happens unless getRetryDelayTime is positive, and the delay is used only
     * as this on/off gate because the task is posted with 0 delay.
     */
    public static void scheduleWfRetry(UnionAdManagerImpl manager, long wfSlotId, String wfSort) {
        long retryDelayTime = AdTool.getAdTool().getAdxManager().getRetryDelayTime(wfSlotId);
        int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(wfSlotId);
        BLogger.d("UAD_WF_RETRY_LOG", "retryCount=" + retryCount);
        boolean isRetry = false;
        if (retryDelayTime > 0) {
            int cacheSize = AdTool.getAdTool().getAdxManager().getCacheSize(wfSlotId);
            // Success case: a real tier sort (not "-1") arrived and the reward or full-screen
            // cache now holds exactly getCacheSize entries. With a cache size of 2, the second
            // cached ad triggers a retry pass.
            if (rewardVideoCache.size() > 0 && rewardVideoCache.containsKey(wfSlotId)
                    && rewardVideoCache.get(wfSlotId) != null && rewardVideoCache.get(wfSlotId).size() == cacheSize && !"-1".equals(wfSort) || (fullScreenVideoCache.size() > 0 && fullScreenVideoCache.containsKey(wfSlotId)
                    && fullScreenVideoCache.get(wfSlotId) != null && fullScreenVideoCache.get(wfSlotId).size() == cacheSize && !"-1".equals(wfSort))) { // 缓存数量达到配置数量
                isRetry = true;
            }
            // Failure case: the callback passed "-1", which the onError listeners send, and the
            // slot's queue exists but is empty.
            if ((rewardVideoCache.size() > 0 && rewardVideoCache.containsKey(wfSlotId)
                    && rewardVideoCache.get(wfSlotId) != null && rewardVideoCache.get(wfSlotId).size() == 0 && "-1".equals(wfSort) || (fullScreenVideoCache.size() > 0
                    && fullScreenVideoCache.containsKey(wfSlotId) && fullScreenVideoCache.get(wfSlotId) != null && fullScreenVideoCache.get(wfSlotId).size() == 0 && "-1".equals(wfSort)))) { // 队列中没有缓存
                isRetry = true;
            }
            BLogger.d("UAD_WF_RETRY_LOG", "slotId=" + wfSlotId + " 进行重试 -->" + (isRetry || retryCount > 1) + " sort=" + wfSort);
            // A server retry count above 1 forces the retry even when neither cache case matched.
            if (isRetry || retryCount > 1) {
                UnionAdSlot slot = new UnionAdSlot.Builder()
                        .setSlotId(wfSlotId)
                        .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(wfSlotId))
                        .setAdCount(1)
                        .build();
                // Builds a fresh single-ad slot from the configured slot type, so that the retry
                // pass does not reuse fields set on the original slot.
                manager.mainHandler.postDelayed(new WfRetryTask(manager, slot, wfSlotId, retryCount), 0L);
            }
        }
    }

    /**
     * Reports the source and then loads a banner through the "tt" or "gdt" adapter. For any other
     * source, nothing is loaded after the report, so the listener receives no callback.
     */
    public static void fetchBannerBySource(UnionAdSlot slot,
                                           String source,
                                           UnionBannerAd.UnionBannerAdListener listener,
                                           WaterfallAd ad,
                                           boolean preloadOnly) {
        AdReporter.reportSource(slot, source);
        if ("tt".equalsIgnoreCase(source)) {
            BLogger.d("UAD_LOG", "请求banner广告 unitId = " + slot.getUnitId());
            TtAdAdapter.loadBannerAd(slot, listener, ad, "", preloadOnly);
            return;
        }
        if ("gdt".equalsIgnoreCase(source)) {
            BLogger.d("UAD_LOG", "请求banner广告 unitId = " + slot.getUnitId());
            GdtAdapter.loadBannerAd(slot, listener, ad, "", preloadOnly);
        }
    }

    /**
     * Raw-typed wrapper around buildAdTypeInfo. It takes the untyped lists that fetchRewardWfList
     * receives.
     */
    public static AdTypeInfo buildAdTypeInfoUnchecked(List list) {
        return buildAdTypeInfo(list);
    }

    /**
     * Returns 2 when the slot's reward, full-screen or interaction cache holds more than
     * getCacheSize entries, and 1 otherwise. With a cache size of 2 and three cached interaction
     * ads it returns 2, and scheduleInteractionRetry then drops the lowest kept tier.
     */
    public static int computeCacheIndex(UnionAdSlot slot) {
        int cacheSize = AdTool.getAdTool().getAdxManager().getCacheSize(slot.getSlotId());
        if ((rewardVideoCache.size() > 0 && rewardVideoCache.containsKey(slot.getSlotId())
                && rewardVideoCache.get(slot.getSlotId()) != null && rewardVideoCache.get(slot.getSlotId()).size() > cacheSize) || (
                fullScreenVideoCache.size() > 0 && fullScreenVideoCache.containsKey(slot.getSlotId())
                        && fullScreenVideoCache.get(slot.getSlotId()) != null && fullScreenVideoCache.get(slot.getSlotId()).size() > cacheSize) ||
                (interactionAdCache.size() > 0 && interactionAdCache.containsKey(slot.getSlotId())
                        && interactionAdCache.get(slot.getSlotId()) != null && interactionAdCache.get(slot.getSlotId()).size() > cacheSize)) { // 缓存数量超出配置数量
            return 2;
        }
        return 1;
    }

    public static void loadSplashBidFromBso(UnionAdSlot slot,
                                            AdSetting.Data.As.Wf.Bso bso,
                                            UnionSplashAd.UnionSplashAdListener listener,
                                            long timeout) {
        loadSplashBiddingAd(slot, bso, listener, timeout);
    }

    /**
     * Requests the highest-price slot only when AdCpmHelper classes the cpm as high. The two
     * branches differ only in their log text.
     */
    public static void scheduleHighPriceRetry(UnionAdManagerImpl manager, long sourceSlotId, boolean isHighPrice, String cpm) {
        boolean isHighPriceSource = AdCpmHelper.isHighPriceSource(cpm);
        if (isHighPriceSource) {
            if (isHighPrice) {
                boolean predicate1 = false;
                // If isHighPrice is false, this holds only until highPriceRetried is set. That
                // gives one request per preload cycle. If isHighPrice is true, every call
                // schedules a request.
                if (!manager.highPriceRetried || isHighPrice) {
                    predicate1 = true;
                }
                BLogger.e("UAD_FIVE", sourceSlotId + " 是否进行高价重试请求 -->" + (predicate1));
            } else {
                boolean predicate = false;
                if (!manager.highPriceRetried || isHighPrice) {
                    predicate = true;
                }
                BLogger.e("UAD_FIVE", sourceSlotId + " 是否进行高价请求 -->" + (predicate));
            }
            if ((!manager.highPriceRetried || isHighPrice)) {
                manager.highPriceRetried = true;
                // The request goes to the configured highest-price slot, not to sourceSlotId.
                // sourceSlotId is used only in the logs.
                long slotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                UnionAdSlot slot = new UnionAdSlot.Builder()
                        .setSlotId(slotId)
                        .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(slotId))
                        .setAdCount(1)
                        .build();
                slot.setHighSlot(true);
                slot.setHigh(true);
                manager.mainHandler.postDelayed(new HighPriceTask(manager, slot, slotId, isHighPrice), 0L);
            }
        }
    }

    /**
     * Dispatches a feed request by source. A liquid-only slot goes straight to AdxLoader, ignoring
     * both the source and the waterfall adapter. Unknown sources fall through to the "tt" loader.
     */
    public static void fetchFeedAd(UnionAdSlot slot,
                                   String source,
                                   UnionFeedAd.UnionFeedAdListener listener,
                                   WaterfallAd ad,
                                   boolean preloadOnly) {
        if (slot == null) {
            BLogger.e("UAD_FEED_LOG", "信息流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "信息流广告请求配置为空");
            }
            return;
        }

        // 自有流
        if (slot.isUseLiquidOnly()) {
            // Returns here, so liquid-only requests skip source reporting and slot-type handling.
            AdxLoader.loadFeedAds(slot, listener, null);
            return;
        }

        BLogger.d("UAD_FEED_LOG", "choose source=" + source);
        // Preload requests skip source reporting. fetchFeedBidding and cacheFeedWf therefore
        // report nothing here.
        if (!preloadOnly) {
            AdReporter.reportSource(slot, source);
        }
        if ("adx".equalsIgnoreCase(source)) {
            // 获取请求广告个数
            if (slot.getAdCount() == 0) {
                // An ad count of 0 means "use the configured fetch count" for the "adx" source. A
                // nonzero count set by the caller is kept.
                int count = AdTool.getAdTool().getAdxManager().getFetchCount(slot.getSlotId());
                slot.setAdCount(count);
            }
            AdxLoader.loadFeedAds(slot, listener, ad);
        } else if ("gdt".equalsIgnoreCase(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            // For "gdt" and "ssp", slot type 1 selects the native loader and any other type
            // selects the express loader.
            if (slot.getSlotType() == 1) {
                GdtAdapter.loadNativeFeedAd(slot, listener, ad, "");
            } else {
                GdtAdapter.loadFeedExpressAd(slot, listener, ad, "", preloadOnly);
            }
        } else if ("ssp".equalsIgnoreCase(source)) { // 信息流
            if (slot.getSlotType() == 1) {
                SspAdLoader.loadFeedAd2(slot, listener, ad, "", preloadOnly);
            } else {
                SspAdLoader.loadExpressFeedAd(slot, listener, ad, "", preloadOnly);
            }
        } else if ("noah".equalsIgnoreCase(source)) {
            NoahBridge.loadFeedAd(slot, listener, ad, "", preloadOnly);
        } else if ("ks".equalsIgnoreCase(source)) {
            KsAdManager.loadFeedAdList(slot, listener, ad, "", preloadOnly);
        } else { // tt feed
            TtAdAdapter.loadFeedAd3(slot, listener, ad, "", preloadOnly);
        }
    }

    public static void retryOtherAdPreload(UnionAdManagerImpl manager) {
        manager.preloadRewardByOtherAd(0L, true);
    }

    public static BiddingLoader.CountdownListener getBiddingTimer(UnionAdManagerImpl manager) {
        return manager.biddingTimer;
    }

    /**
     * Copies cpm, waterfall sort and valid time from the type info onto the slot, then dispatches
     * a splash load by source. The "gdt", "ssp", "noah", "smb" and default "tt" loaders also
     * receive the timeout.
     */
    public static void fetchSplashWithInfo(UnionAdSlot slot,
                                           AdTypeInfo typeInfo,
                                           UnionSplashAd.UnionSplashAdListener listener,
                                           WaterfallAd ad,
                                           boolean preloadOnly,
                                           long timeout) {
        String source = typeInfo.getSource();
        String id = typeInfo.getUnitId();  // 广告位id
        // Writing these fields here overwrites any values the caller set on the slot before the
        // call.
        slot.setCpm(typeInfo.getCpm());
        slot.setWf_sort("" + typeInfo.getWf_sort());
        slot.setValid_time(typeInfo.getValid_time());
        slot.setStartFetchTime(System.currentTimeMillis());
        if ("gdt".equalsIgnoreCase(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(id);
            GdtAdapter.loadSplashAd(slot, listener, ad, "", timeout, preloadOnly);
        } else if ("ks".equalsIgnoreCase(source)) { // 快手
            slot.setUnitId(id);
            KsAdManager.loadSplashAd(slot, listener, ad, "", preloadOnly);
        } else if ("ssp".equalsIgnoreCase(source)) {
            slot.setUnitId(id);
            SspAdLoader.loadSplashAdWithTimeout(slot, listener, ad, "", timeout, preloadOnly);
        } else if ("noah".equalsIgnoreCase(source)) { // Noah
            slot.setUnitId(id);
            NoahBridge.loadSplash(slot, listener, ad, "", timeout, preloadOnly);
        } else if ("smb".equalsIgnoreCase(source)) {
            slot.setUnitId(id);
            SigmobAdAdapter.loadSplashAd(slot, listener, ad, "", timeout, preloadOnly);
        } else { // 默认为字节
            // Every branch sets the unit id before loading, so the loader always sees the tier's
            // unit, whichever source matched.
            slot.setUnitId(id);
            TtAdAdapter.loadSplashAdWithTimeout(slot, listener, ad, "", timeout, preloadOnly);
        }
    }

    public static void preloadRewardWfStatic(UnionAdManagerImpl manager, long delayMillis, List<Long> slotIdBuff) {
        manager.preloadRewardWf(delayMillis, slotIdBuff);
    }

    /**
     * Loads one bidding tier as a splash. It marks the slot with wf_switch "2" and writes the
     * tier's unit id and valid time onto the slot that was passed in. Repeated calls on one slot
     * object therefore leave the last tier's values on it.
     */
    public static void loadSplashBiddingAd(UnionAdSlot slot,
                                           AdSetting.Data.As.Wf.Bso bso,
                                           UnionSplashAd.UnionSplashAdListener listener,
                                           long timeout) {
        String unitId = bso.getSi();
        AdTypeInfo typeInfo = new AdTypeInfo();
        typeInfo.setSt(slot.getSlotType());
        slot.setWf_switch("2");
        typeInfo.setUnitId(unitId);
        slot.setValid_time(bso.getVt());
        typeInfo.setValid_time(bso.getVt());
        typeInfo.setSource(bso.getId());
        slot.setUnitId(unitId);
        fetchSplashWithInfo(slot, typeInfo, listener, null, false, timeout);
    }

    /**
     * Returns false when AdCacheManager has no banner for the slot, which sends fetchBannerAd on
     * to a network request. Otherwise it reports the ad as shown and hands it to the listener in a
     * one-element list.
     */
    public static boolean showCachedBanner(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        UnionBannerAd ad;
        List<UnionBannerAd> list;
        // Both branches pull and report the same way. The first branch is chosen only when
        // AdCpmHelper reports a banner cache and a listener exists.
        if (AdCpmHelper.hasBannerCache(slot.getSlotId()) && listener != null) {
            ad = AdCacheManager.getBannerAd(slot.getSlotId());
            if (ad == null) {
                return false;
            }
            BLogger.e("UAD_BANNER_LOG", "最终展示banner广告 cpm= " + ad.getCpm() + " source=" + ad.getSource()
                    + " wfSort=" + ad.getWfSort() + " wfSwitch=" + ad.getAdInfo().wfSwitch + " unitId=" + ad.getAdInfo().unitId
                    + " cacheTime=" + ad.getCacheTime());
            AdReporter.reportShow(ad.getAdInfo());
            list = new ArrayList<>();
        } else {
            ad = AdCacheManager.getBannerAd(slot.getSlotId());
            if (ad == null) {
                return false;
            }
            BLogger.e("UAD_BANNER_LOG", "最终展示banner广告 cpm= " + ad.getCpm() + " source=" + ad.getSource()
                    + " wfSort=" + ad.getWfSort() + " wfSwitch=" + ad.getAdInfo().wfSwitch + " unitId=" + ad.getAdInfo().unitId
                    + " cacheTime=" + ad.getCacheTime());
            AdReporter.reportShow(ad.getAdInfo());
            list = new ArrayList<>();
        }
        list.add(ad);
        listener.onLoad(list);
        return true;
    }

    /**
     * Feed bidding loads run with preloadOnly true and no waterfall adapter. fetchFeedAd therefore
     * skips source reporting, and the caller's listener receives the raw result.
     */
    public static void fetchFeedBidding(UnionAdSlot slot, String source, UnionFeedAd.UnionFeedAdListener listener) {
        fetchFeedAd(slot, source, listener, null, true);
    }

    /**
     * Appends to the slot's reward waterfall cache and re-sorts with ComparatorSort. A new slot
     * starts as a one-element list that needs no sort. Failures, such as a missing ad info for the
     * log, are only logged.
     */
    public static void saveRewardVideoAd(long slotId, UnionRewardVideoAd ad) {
        try {
            if (rewardVideoCache.containsKey(slotId)) {
                rewardVideoCache.get(slotId).add(ad);
                Collections.sort(rewardVideoCache.get(slotId), new ComparatorSort());
            } else {
                List<UnionRewardVideoAd> list = new ArrayList<>();
                list.add(ad);
                rewardVideoCache.put(slotId, list);
            }
            BLogger.d("UAD_WF_LOG", slotId + "场景瀑布流激励视频缓存成功 unitId= " + ad.getAdInfo().unitId + " cpm=" + ad.getAdInfo().cpm);
        } catch (Exception e) {
            BLogger.e("UAD_WF_LOG", "saveAdObj error:" + e.getMessage());
        }
    }

    /**
     * Starts one waterfall pass over the tier list for a reward or full-screen slot. It fans out
     * wfReqCount RewardVideoFetchTask instances on the slot's thread pool, and these share two
     * counters and a barrier.
     */
    public static void fetchRewardWfList(UnionAdManagerImpl manager,
                                         List list,
                                         UnionAdSlot slot,
                                         UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                         UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullListener) {
        int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(slot.getSlotId());
        // wfReqCount is the number of parallel requests. It is mainly adjusted when wfIsBf is false
        // for the slot; otherwise the configured value is used, raised to at least 1.
        if (!AdTool.getAdTool().getAdxManager().wfIsBf(slot.getSlotId())) {
            // Example: with a configured count of 3 and two reward ads already cached, the slot's
            // list is non-empty and below 3, so only one request runs.
            if (rewardVideoCache.get(slot.getSlotId()) != null && rewardVideoCache.get(slot.getSlotId()).size() < wfReqCount
                    && rewardVideoCache.get(slot.getSlotId()).size() > 0 || fullScreenVideoCache.get(slot.getSlotId()) != null
                    && fullScreenVideoCache.get(slot.getSlotId()).size() < wfReqCount && fullScreenVideoCache.get(slot.getSlotId()).size() > 0) {
                wfReqCount = 1;
            }
            if (wfReqCount <= 0) {
                wfReqCount = 1;
            }
            // Serial-load and single-load slots always run one request at a time.
            if (AdCpmHelper.isSerialLoadSlot(slot.getSlotId()) || AdCpmHelper.isSingleLoadSlot(slot.getSlotId())) {
                wfReqCount = 1;
            }
        }
        // Guards the parallel (wfIsBf) path too, where the configured count is otherwise used as
        // given.
        if (wfReqCount <= 0) {
            wfReqCount = 1;
        }
        // The type info is built from the first tier only, and an empty or null list returns
        // without any callback. perRequestSize is ceil(tiers / requests), so 7 tiers over 3
        // requests gives 3.
        AdTypeInfo typeInfo = buildAdTypeInfo(list);
        int perRequestSize = (int) Math.ceil((double) list.size() / wfReqCount);
        if (typeInfo == null) {
            BLogger.d("UAD_LOG", "adTypeInfo1 == null");
            return;
        }
        slot.setWf_switch("1");
        String source = typeInfo.getSource();
        String unitId = typeInfo.getUnitId();
        slot.setWf_sort("" + typeInfo.getWf_sort());
        slot.setValid_time(typeInfo.getValid_time());
        slot.setCpm(typeInfo.getCpm());
        // rpm is copied only for the "adx" and "ctest" sources. Other sources keep the slot's
        // existing rpm.
        if ("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) {
            slot.setRpm(typeInfo.getRpm());
        }
        slot.setUnitId(unitId);
        slot.setReq_count(wfReqCount);
        // A video ad type of "fs" marks the slot as full screen, which sends results toward the
        // full-screen listener.
        if ("fs".equalsIgnoreCase(typeInfo.getVideoAdType())) {
            slot.setIs_fs("1");
        } else {
            slot.setIs_fs("0");
        }
        AdReporter.reportSource(slot, source);
        BLogger.d("UAD_THIRD", slot.getSlotId() + "是否并发 requestCount=" + wfReqCount);
        // The pool is looked up by slot id. preLoadWfVideoAd creates the pools for its slots
        // through ExecutorServiceFactory.createThreadPool.
        ExecutorService threadPool = ExecutorServiceFactory.getThreadPool(slot.getSlotId());
        // CyclicBarrier rejects a party count below 1, so wfReqCount must be at least 1 here.
        // WaterfallProgressTask runs once, after all wfReqCount tasks have reached the barrier.
        CyclicBarrier barrier = new CyclicBarrier(wfReqCount, new WaterfallProgressTask(manager, slot, perRequestSize));
        barrier.reset();
        // Both counters are shared by every RewardVideoFetchTask in this pass. Tasks coordinate through them
        // rather than through a fixed split of the list.
        AtomicInteger indexCounter = new AtomicInteger(0);
        AtomicInteger loadedCounter = new AtomicInteger(0);
        // 按并发数同时发起瀑布流请求
        for (int i = 0; i < wfReqCount; i++) {
            // Every task receives the same list, counters and barrier. They split the tiers at run
            // time through indexCounter rather than by fixed ranges.
            threadPool.submit(new RewardVideoFetchTask(manager, slot, list, indexCounter, loadedCounter, fullListener, listener, barrier,
                    threadPool), "");
        }
    }

    /**
     * Dispatches a draw-video request. Liquid-only slots go to AdxLoader, "ks" and "gdt" have
     * their own loaders, and every other source goes to the "tt" loader. Unlike feed, the source
     * is reported even for preload requests.
     */
    public static void fetchDrawVideo(UnionAdSlot slot,
                                      String source,
                                      UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                      WaterfallAd ad,
                                      boolean preloadOnly) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "视频流广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空");
            }
            return;
        }
        if (slot.isUseLiquidOnly()) {
            AdxLoader.loadDrawVideoAds(slot, listener, ad);
            return;
        }
        slot.setStartFetchTime(System.currentTimeMillis());
        AdReporter.reportSource(slot, source);
        if ("ks".equalsIgnoreCase(source)) { // 快手
            KsAdManager.loadDrawVideoAd(slot, ad, listener, "", preloadOnly);
        } else if ("gdt".equalsIgnoreCase(source)) { // 广点通
            GdtAdapter.loadDrawVideoAd(slot, ad, listener, "", preloadOnly);
        } else { // 默认为字节
            TtAdAdapter.loadDrawVideoAd(slot, ad, listener, "", preloadOnly);
        }
    }

    public static boolean isBiddingTimeout(UnionAdManagerImpl manager) {
        return manager.biddingTimedOut;
    }

    /**
     * Starts another interaction waterfall pass for a slot, limited by the per-slot in-flight flag
     * and by the server retry count.
     */
    public static void scheduleInteractionRetry(UnionAdManagerImpl manager, long slotId, String wfSort) {
        int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
        BLogger.d("UAD_CP_LOG", "插屏重试 重试次数服务器下发：" + retryCount
                + " 缓存次数:" + AdTool.getAdTool().getAdxManager().getCacheSize(slotId));
        int index = 0;
        boolean isRetry;
        // A retry is skipped only when the cache already holds two or more ads and the callback
        // passed a real tier sort. A "-1" sort from an error always qualifies.
        if (interactionAdCache.size() > 0 && interactionAdCache.containsKey(slotId) && interactionAdCache.get(slotId) != null
                && interactionAdCache.get(slotId).size() >= 2 && !"-1".equals(wfSort)) {
            isRetry = false;
        } else {
            isRetry = true;
        }
        BLogger.d("UAD_CP_LOG", "插屏重试 进行重试:" + (isRetry || retryCount > 1));
        // A server retry count above 1 forces the pass even when the cache is already full.
        if (isRetry || retryCount > 1) {
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setExpressViewSize(300.0F, 234.0F).setAdCount(1)
                    .build();
            BLogger.d("UAD_LOG", "插屏从顶部到第" + wfSort + "层重试");
            InteractionRetryListener listener = new InteractionRetryListener(manager, slot, slotId);
            List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
            List<AdSetting.Data.As.Wf.So> list = new ArrayList<>();
            // Only a slot with a waterfall configuration goes through the guards and filtering.
            // Otherwise the list stays empty and the type info check below skips the fetch.
            if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                if (inFlightRequests.containsKey(slotId) && inFlightRequests.get(slotId) != null && inFlightRequests.get(slotId)) {
                    BLogger.d("UAD_CP_LOG", "插屏重试 重试请求正在执行，return");
                    return;
                }
                // Example: preloadInteractionAdWf sets the count to 0. With a server count of 3,
                // the passes raise it to 1, 2 and 3, and the next call stops because 3 >= 3.
                if (retryCounts.containsKey(slotId) && retryCounts.get(slotId) != null && retryCounts.get(slotId) >= retryCount) {
                    BLogger.d("UAD_CP_LOG", "插屏重试 重试请求次数超过" + retryCount + "，return");
                    return;
                }
                // The flag is set before the fetch so that a second retry arriving while this pass
                // runs returns early.
                inFlightRequests.put(slotId, true);
                if (!retryCounts.containsKey(slotId)) {
                    retryCounts.put(slotId, 1);
                } else {
                    retryCounts.put(slotId, retryCounts.get(slotId) + 1);
                }
                slot.setRty_cn(retryCounts.get(slotId));
                try {
                    // 只保留cpm不低于缓存队列首位的层级
                    for (int i = 0; i < wfSoList.size(); i++) {
                        // Keeps only tiers whose cpm is at least the cached head's cpm. For
                        // example, with a head cpm of 10 and tiers 15, 12, 10, 8, the kept list is
                        // 15, 12, 10. An unparsable cpm throws, and the catch leaves whatever was
                        // collected so far. An empty cache keeps every tier, as added after the catch.
                        if (Double.parseDouble(wfSoList.get(i).getCpm())
                                >= Double.parseDouble(interactionAdCache.get(slotId).get(0).getCpm())) {
                            BLogger.d("UAD_CP_LOG", "插屏重试wfso cpm：" + Double.parseDouble(wfSoList.get(i).getCpm())
                                    + " 缓存队列 cpm:" + Double.parseDouble(interactionAdCache.get(slotId).get(0).getCpm()));
                            list.add(wfSoList.get(i));
                        }
                    }
                } catch (Exception e) {
                }
                // The cpm filter needs a cached head to compare against, so with no cache every
                // configured tier is kept.
                if (interactionAdCache.get(slotId) == null || interactionAdCache.get(slotId).isEmpty()) {
                    list.addAll(wfSoList);
                }
                // When the cache is over its configured size, the lowest kept tier is dropped so
                // that the pass only tries tiers above it.
                if (computeCacheIndex(slot) == 1) {
                    BLogger.d("UAD_CP_LOG", "插屏重试 继续缓存index 从顶部到自身");
                } else {
                    BLogger.d("UAD_CP_LOG", "插屏重试 继续缓存index-1 从顶部到自身上一层");
                    if (!list.isEmpty()) {
                        list.remove(list.size() - 1);
                    }
                }
            }
            // The waterfall adapter receives the whole filtered list, and the first fetch uses its
            // first tier. The first tier is not removed beforehand.
            InteractionWaterfall waterfall = new InteractionWaterfall(slot, list, listener);
            AdTypeInfo typeInfo = buildAdTypeInfo(list);
            if (typeInfo != null) {
                slot.setWf_switch("1");
                String source = typeInfo.getSource();
                String unitId = typeInfo.getUnitId();
                slot.setCpm(typeInfo.getCpm());
                slot.setWf_sort("" + typeInfo.getWf_sort());
                slot.setValid_time(typeInfo.getValid_time());
                slot.setUnitId(unitId);
                slot.setSlotType(typeInfo.getSt());
                AdReporter.reportSource(slot, source);
                try {
                    // This loop only logs the tiers. It does not change what is fetched.
                    if (retryCounts.get(slotId) <= retryCount) {
                        for (; index < list.size(); index++) {
                            BLogger.d("UAD_CP_LOG", "插屏重试次数：" + String.valueOf(retryCounts.get(slotId))
                                    + "插屏重试wfList size:" + list.size());
                            BLogger.d("UAD_CP_LOG", "插屏重试wfList：" + list.get(index).getId() + " cpm:"
                                    + list.get(index).getCpm() + " unitId:" + list.get(index).getSi());
                        }
                    }
                } catch (Exception e) {
                }
                // Interaction retries always run as preload requests.
                fetchInteractionAd(slot, source, listener, waterfall, true);
            }
        }
    }

    /**
     * Returns the single instance that SingletonHolder creates.
     */
    public static UnionAdManagerImpl getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Always returns false. The timeout runnable calls it only for the side effect of clearing
     * rewardLoading.
     */
    public static boolean clearRewardLoading(UnionAdManagerImpl manager) {
        manager.rewardLoading = false;
        return false;
    }

    /**
     * Serves a banner from cache when possible and otherwise fetches one for the source chosen by
     * the ADX manager. Waterfall slots read through AdCacheManager, and other slots read
     * BannerPreloader's list directly.
     */
    @Override
    public void fetchBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "Banner广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "Banner广告请求配置为空");
            }
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        boolean isWf = false;  // 是否是瀑布流
        // A slot counts as waterfall only when its configuration has at least one tier and the
        // first tier has a non-empty unit id. The other load and preload methods repeat the same
        // test.
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            isWf = true;
        }
        BLogger.e("UAD_LOG", "命中banner瀑布流isWf：" + isWf);
        // If no cached banner is available, canShow is false and execution falls through to a
        // network request.
        if (isWf) {
            boolean canShow = showCachedBanner(slot, listener);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载信息流canShow： " + canShow);
            if (canShow) return;
        } else {
            // 非瀑布流则直接从通用缓存中加载
            if (AdCpmHelper.hasBannerCache(slot.getSlotId())) {
                BLogger.e("UAD_LOG", "使用非瀑布流banner缓存");
                // On the non-waterfall path the head is reported as shown, passed to the listener
                // in a new list, and then removed from the cache.
                AdReporter.reportShow(BannerPreloader.waterfallBanners.get(slot.getSlotId()).get(0).getAdInfo());
                listener.onLoad(new ArrayList<>(Collections.singletonList(BannerPreloader.waterfallBanners.get(slot.getSlotId()).get(0))));
                BannerPreloader.waterfallBanners.get(slot.getSlotId()).remove(0);
                return;
            }
        }
        // The network request is tagged "1" for waterfall slots and "0" otherwise, so reports can
        // tell the two paths apart.
        final String FIRST_TIER = "1";
        final String NON_WATERFALL = "0";
        slot.setWf_switch(isWf ? FIRST_TIER : NON_WATERFALL);
        String source;
        String bidSource = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        source = bidSource;
        BLogger.d("UAD_LOG", "choose source=" + source);
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
        // BannerAdAdapter acts as the waterfall handler for this request, which runs with
        // preloadOnly false.
        fetchBannerBySource(slot, source, listener, new BannerAdAdapter(slot, listener), false);
    }

    /**
     * Returns the best cached interaction cpm for the slot. A value below -1 also restarts the
     * interaction preload for cachedSlot, which happens only after preloadInteractionAdWf has run
     * once.
     */
    @Override
    public double getHCpmFromCacheInsert(long sid) {
        double cpm = AdCpmHelper.getInsertCpm(sid);
        // The reload always uses cachedSlot, whatever sid was asked for.
        if (cpm < -1) {  // 需要重新加载
            UnionAdSlot slot = cachedSlot;
            if (slot != null) {
                preloadInteractionAdWf(slot);
            }
        }
        return cpm;
    }

    /**
     * Returns the best cached reward cpm. A value below -1 also starts a reward preload for just
     * this slot.
     */
    @Override
    public double getHCpmFromCacheReward(long sid) {
        double cpm = AdCpmHelper.getRewardCpm(sid);
        if (cpm < -1) {  // 需要重新加载
            List<Long> list = new ArrayList<>();
            list.add(sid);
            // forPreloadManager is true, so this reload does nothing when the SDK is in manual
            // preload mode.
            preLoadWfVideoAd(0L, list, true);
        }
        return cpm;
    }

    /**
     * Decides whether the feed slot's best cached ad is worth showing instead of a reward video.
     * The result is always sent as a "feed_ready" event. When the answer is no, the feed cache is
     * cleared and the slot is reported.
     */
    @Override
    public boolean isReady(long feedSlotId) { // 能否展示信息流
        double avg = AdTool.getAdTool().getAdxManager().getNoRwdCacheCpm(feedSlotId);
        double feedRewardMultiple = AdTool.getAdTool().getAdxManager().getFeedRewardMultiple(feedSlotId);
        double mixCpm = AdCpmHelper.getMaxRewardCpm();
        double feedCpm = AdCpmHelper.getHighestFeedCpm(feedSlotId);
        BLogger.d("UAD_FEED_LOG_DWF", feedSlotId + " isReady" + " avg:" + avg + " feedRewardMultiple:" + feedRewardMultiple + " rwdMaxCpm:" + mixCpm + " highestFeedCpm:" + feedCpm);
        // If no reward ad is cached (max cpm of 0 or less), the configured average cpm without
        // reward is used as the bar instead.
        mixCpm = mixCpm <= 0 ? avg : mixCpm;

        // Example: a feed cpm of 20 with a multiple of 1.5 gives 30, which passes a reward bar of
        // 25. Any feed cpm of 0 or less fails.
        boolean isMax = feedCpm <= 0 ? false : feedCpm * feedRewardMultiple >= mixCpm;
        Map<String, String> map = new HashMap<>();
        map.put("slot_id", String.valueOf(feedSlotId));
        map.put("highestFeedCpm", String.valueOf(feedCpm));
        map.put("rwdMaxCpm", String.valueOf(mixCpm));
        map.put("avg", String.valueOf(avg));
        map.put("isReady", String.valueOf(isMax));
        ReportHandler.onEvent("feed_ready", map);

        // A false answer empties the feed cache, so the next show has to load fresh feed ads.
        if (isMax) {
            return true;
        } else {
            BLogger.d("UAD_FEED_LOG_DWF", feedSlotId + " isReady 竞败上报");
            AdCacheManager.clearFeedCache(feedSlotId);
            BiddingStatsReporter.reportSlot(feedSlotId);
            return false;
        }
    }

    /**
     * Synchronous banner read from BannerPreloader's per-slot list. It returns the head or null,
     * and refills in the background whenever fewer than two ads remain.
     */
    @Override
    public UnionBannerAd loadBannerAd(UnionAdSlot slot) {
        UnionBannerAd ad = null;
        if (slot == null) {
            BLogger.e("UAD_LOG", "banner广告请求配置为空 ");
            return null;
        }
        // Creates the list first, so that the refill listener below captures the same list object
        // stored in the map.
        if (!BannerPreloader.waterfallBanners.containsKey(slot.getSlotId())) {
            BannerPreloader.waterfallBanners.put(slot.getSlotId(), new ArrayList<>());
        }
        if (BannerPreloader.waterfallBanners.containsKey(slot.getSlotId())) {
            List<UnionBannerAd> cache = BannerPreloader.waterfallBanners.get(slot.getSlotId());
            if (cache != null && cache.size() > 0) {
                // Removing the head means each banner is returned at most once. Example: with 2
                // cached, one is returned and 1 remains, which triggers a refill.
                ad = cache.remove(0);
                BLogger.d("UAD_LOG", "广告位 " + slot.getSlotId() + " 缓存剩余 " + cache.size());
            }
            // The refill is a preload with wf_switch "0". Its results are appended to the same
            // list without sorting.
            if (cache.size() < 2) { // 低于最小缓存数则进行缓存
                UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存banner广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> list) {
                        if (cache != null) {
                            cache.addAll(list);
                            BLogger.e("UAD_LOG", "缓存banner广告成功 size = " + cache.size());
                        }
                    }
                };
                slot.setWf_switch("0");
                String source;
                String bidSource = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
                source = bidSource;
                BLogger.d("UAD_LOG", "choose source=" + source);
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
                fetchBannerBySource(slot, source, listener, new BannerAdAdapter(slot, listener), true);
            }
        }

        return ad;
    }

    /**
     * Serves draw-video ads from the waterfall cache when possible, otherwise fetches them for the
     * chosen source with a DrawVideoWaterfall adapter.
     */
    @Override
    public void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "draw广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "draw广告请求配置为空");
            }
            return;
        }

        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        boolean isWf = false;  // 是否是瀑布流
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            isWf = true;
        }
        BLogger.e("UAD_LOG", "命中draw瀑布流isWf：" + isWf);
        if (isWf) {
            boolean canShow = false;
            // The slot's report fields are copied from the cache head before removal, so the show
            // report describes the ad handed out.
            if (AdCpmHelper.hasDrawCache(slot) && listener != null) {
                BLogger.e("UAD_LOG", "读取瀑布流缓存插屏内容 cpm= " + drawVideoAdCache.get(slot.getSlotId()).get(0).getCpm()
                        + "cacheTime=" + drawVideoAdCache.get(slot.getSlotId()).get(0).getCacheTime()
                        + "wfSort=" + drawVideoAdCache.get(slot.getSlotId()).get(0).getWfSort()
                        + "unitId=" + drawVideoAdCache.get(slot.getSlotId()).get(0).getAdInfo().unitId
                        + "unitId=" + drawVideoAdCache.get(slot.getSlotId()).get(0).getAdInfo().source);
                canShow = true;
                slot.setCache_time(drawVideoAdCache.get(slot.getSlotId()).get(0).getCacheTime());
                slot.setWf_switch("1");
                slot.setWf_sort(drawVideoAdCache.get(slot.getSlotId()).get(0).getWfSort());
                slot.setCpm(drawVideoAdCache.get(slot.getSlotId()).get(0).getCpm());
                // The ad count is forced to 1 before the take below. A cache of one ad or more
                // therefore always yields exactly one ad and canShow stays true.
                slot.setAdCount(1);
                BLogger.d("UAD_LOG", "ad_show_source=" + drawVideoAdCache.get(slot.getSlotId()).get(0).source());

                AdReporter.reportShow(drawVideoAdCache.get(slot.getSlotId()).get(0).getAdInfo());
                List<UnionDrawVideoAd> list = new ArrayList<>();
                // If more ads are cached than requested, the first adCount are taken and removed.
                // Otherwise the whole list is handed over and cleared.
                if (slot.getAdCount() < drawVideoAdCache.get(slot.getSlotId()).size()) {
                    for (int i = 0; i < slot.getAdCount(); i++) {
                        list.add(drawVideoAdCache.get(slot.getSlotId()).get(i));
                    }
                    for (int i = 0; i < slot.getAdCount(); i++) {
                        drawVideoAdCache.get(slot.getSlotId()).remove(0);
                    }
                } else {
                    list.addAll(drawVideoAdCache.get(slot.getSlotId()));
                    drawVideoAdCache.get(slot.getSlotId()).clear();
                }

                if (list.size() >= slot.getAdCount()) {
                    BLogger.d("UAD_LOG", "draw onLoad count=" + list.size());
                    listener.onLoad(list);
                } else {
                    BLogger.d("UAD_LOG", "draw 缓存个数=" + list.size() + "小于" + slot.getAdCount());
                    canShow = false;
                }
            }
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载draw canShow： " + canShow);
            if (canShow) return;
        }

        final String FIRST_TIER = "1";
        final String NON_WATERFALL = "0";
        slot.setWf_switch(isWf ? FIRST_TIER : NON_WATERFALL);
        String source;
        // The waterfall adapter is created with the slot before the unit id is set, and it shares
        // the same slot object.
        DrawVideoWaterfall drawAd = new DrawVideoWaterfall(slot, listener);
        String bidSource = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        source = bidSource;
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
        fetchDrawVideo(slot, source, listener, drawAd, false);
    }

    /**
     * Synchronous feed read from feedAdCache. It works like loadBannerAd: it returns the head or
     * null, and starts a refill whenever fewer than two ads remain. This refill runs with
     * preloadOnly false, so the source is reported.
     */
    @Override
    public UnionFeedAd loadFeedAd(UnionAdSlot slot) {
        UnionFeedAd ad = null;
        if (slot == null) {
            BLogger.e("UAD_FEED_LOG", "信息流广告请求配置为空 ");
            return null;
        }
        if (!feedAdCache.containsKey(slot.getSlotId())) {
            feedAdCache.put(slot.getSlotId(), new ArrayList<>());
        }
        if (feedAdCache.containsKey(slot.getSlotId())) {
            List<UnionFeedAd> cache = feedAdCache.get(slot.getSlotId());
            if (cache != null && cache.size() > 0) {
                ad = cache.remove(0);
                BLogger.d("UAD_FEED_LOG", "广告位 " + slot.getSlotId() + " 缓存剩余 " + cache.size());
            }
            // Results are appended to the same list object without sorting, so this cache keeps
            // arrival order.
            if (cache.size() < 2) { // 低于最小缓存数则进行缓存
                UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_FEED_LOG", "缓存信息流广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionFeedAd> list) {
                        if (cache != null) {
                            cache.addAll(list);
                            BLogger.e("UAD_FEED_LOG", "缓存信息流广告成功 size = " + cache.size());
                        }
                    }
                };
                FeedSingleLoader feedLoader = new FeedSingleLoader(slot, listener);
                String source;
                String bidSource = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
                source = bidSource;
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
                BLogger.d("UAD_FEED_LOG", "loadFeedAd fetchFeedAd...");
                fetchFeedAd(slot, source, listener, feedLoader, false);
            }
        }
        return ad;
    }

    /**
     * Serves one cached feed ad for waterfall slots, otherwise fetches one through
     * FeedSingleLoader. A request report is sent before any cache check.
     */
    @Override
    public void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_FEED_LOG", "信息流广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "信息流广告请求配置为空");
            }
            return;
        }
        AdReporter.reportRequest(slot, false);
        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        boolean isWf = false;  // 是否是瀑布流
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            isWf = true;
        }
        BLogger.e("UAD_FEED_LOG", "命中feed瀑布流isWf：" + isWf);
        if (isWf) {
            boolean canShow = false; // 是否展示
            // Both branches read AdCacheManager. The first one also requires AdCpmHelper to report
            // a cache and a listener to exist. In either branch, a null ad leaves canShow false
            // and falls through to a fetch.
            if (AdCpmHelper.hasFeedCache(slot.getSlotId()) && listener != null) {
                UnionFeedAd ad = AdCacheManager.getFeedAd(slot.getSlotId());
                if (ad != null) {
                    BLogger.d("UAD_FEED_LOG", "feedCache2最终展示feedWf cpm:" + ad.getAdInfo().cpm + " source:" + ad.getAdInfo().source + " wfSort:" + ad.getWfSort() + " unitId:" + ad.getAdInfo().unitId + " wfSwitch:" + ad.getAdInfo().wfSwitch);
                    List<UnionFeedAd> list = new ArrayList<>();
                    list.add(ad);
                    canShow = true;
                    AdReporter.reportShow(ad.getAdInfo());
                    listener.onLoad(list);
                    BiddingStatsReporter.reportSlot(slot.getSlotId());
                }
            } else {
                UnionFeedAd ad = AdCacheManager.getFeedAd(slot.getSlotId());
                if (ad != null) {
                    BLogger.e("UAD_FEED_LOG", "feedCache2 最终展示feedBid cpm= " + ad.getCpm() + " source=" + ad.getSource() + " wfSort=" + ad.getWfSort() + " wfSwitch=" + ad.getAdInfo().wfSwitch + " unitId=" + ad.getAdInfo().unitId);
                    canShow = true;
                    AdReporter.reportShow(ad.getAdInfo());
                    List<UnionFeedAd> list = new ArrayList<>();
                    list.add(ad);
                    listener.onLoad(list);
                    BiddingStatsReporter.reportSlot(slot.getSlotId());
                }
            }
            BLogger.d("UAD_FEED_LOG", "feed使用瀑布流缓存加载信息流canShow： " + canShow);
            if (canShow) return;
        }

        final String FIRST_TIER = "1";
        final String NON_WATERFALL = "0";
        // Non-waterfall slots never check the cache. They always fetch with wf_switch "0".
        slot.setWf_switch(isWf ? FIRST_TIER : NON_WATERFALL);
        FeedSingleLoader feedLoader = new FeedSingleLoader(slot, listener);
        String bidSource = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        String source = bidSource;
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
        BLogger.d("UAD_FEED_LOG", "信息流loadFeedAdAsync fetchFeedAd chooseAdSource:" + source);
        fetchFeedAd(slot, source, listener, feedLoader, false);
    }

    /**
     * Serves a cached full-screen ad through AdCacheChecker when the primary cache entry exists.
     * Otherwise it builds a full-screen config and routes a fresh fetch for the configured type
     * info.
     */
    @Override
    public void loadFullScreenVideoAd(UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "全屏视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "全屏视频广告请求配置为空");
            }
            return;
        }
        AdReporter.reportRequest(slot, rewardLoading);
        // 刷新当前缓存状态
        AdCpmHelper.refreshCacheState(slot);
        // The cache state is refreshed first, so that expired entries are not picked as the
        // primary ad.
        Map<String, UnionFullScreenVideoAd> map = AdCacheManager.getFullScreenCacheMap(slot.getSlotId(), AdCacheChecker.getCacheType(slot.getSlotId()));
        boolean isAlreadyCache = false;
        if (map.get(AdCacheManager.KEY_PRIMARY) != null) {
            AdCacheChecker.showCachedFullScreen(slot, map, listener);
            isAlreadyCache = true;
        }
        if (isAlreadyCache) {
            rewardCacheList.clear();
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载成功 ");
            return;
        }

        AdTypeInfo typeInfo = chooseAdTypeInfo2(slot.getSlotId());
        slot.setWf_switch("0");
        String source = typeInfo.getSource();
        String id = typeInfo.getUnitId();  // 广告位id
        slot.setCpm(typeInfo.getCpm());
        slot.setWf_sort(typeInfo.getWf_sort() + "");
        slot.setValid_time(typeInfo.getValid_time());
        slot.setSlotType(typeInfo.getSt());
        slot.setScreenType(typeInfo.getScreenType());

        slot.setUnitId(id);
        // The slot is always marked full screen here, whatever video type the type info names.
        slot.setIs_fs("1");

        AdReporter.reportSource(slot, source);
        AdConfig2.Builder builder = new AdConfig2.Builder();
        builder.fullScreenListener = listener;
        builder.isReward = false;
        AdConfig2 ad = builder.build();
        // The adapter is attached after the config is built, and AdRequestRouter uses it as the
        // load handler.
        ad.adInfo = new FullScreenVideoAdAdapter(slot, ad, typeInfo.getSource());
        AdRequestRouter.routeFetch(slot, ad, typeInfo);
    }

    /**
     * Serves a cached interaction ad for waterfall slots, otherwise fetches one with an
     * InteractionAdAdapter for the configured type info.
     */
    @Override
    public void loadInteractionExpressAdAsync(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "插屏广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "插屏广告请求配置为空");
            }
            return;
        }
        boolean isWf;  // 是否是瀑布流
        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) { // 是瀑布流
            isWf = true;
        } else {
            isWf = false;
        }
        BLogger.e("UAD_LOG", "命中信插屏瀑布流isWf：" + isWf);
        if (isWf) {
            boolean canShow = false;
            if (AdCpmHelper.hasInteractionCache(slot.getSlotId()) && listener != null) {
                BLogger.e("UAD_LOG", "读取瀑布流缓存插屏内容 cpm= " + interactionAdCache.get(slot.getSlotId()).get(0).getCpm()
                        + "cacheTime=" + interactionAdCache.get(slot.getSlotId()).get(0).getCacheTime()
                        + "wfSort=" + interactionAdCache.get(slot.getSlotId()).get(0).getWfSort());
                // These slot fields come from the cache head. If getInteractionAd then returns
                // null, the slot keeps them and the fetch below overwrites only the unit id and
                // slot type.
                slot.setCache_time(interactionAdCache.get(slot.getSlotId()).get(0).getCacheTime());
                slot.setWf_switch("1");
                slot.setWf_sort(interactionAdCache.get(slot.getSlotId()).get(0).getWfSort());
                slot.setCpm(interactionAdCache.get(slot.getSlotId()).get(0).getCpm());
                BLogger.d("UAD_LOG", "ad_show_source=" + interactionAdCache.get(slot.getSlotId()).get(0).source());

                UnionInteractionAd ad = AdCacheManager.getInteractionAd(slot.getSlotId());
                if (ad != null) {
                    AdReporter.reportShow(ad.getAdInfo());
                    List<UnionInteractionAd> list = new ArrayList<>();
                    list.add(ad);
                    listener.onLoad(list);
                    canShow = true;
                }
            } else {
                UnionInteractionAd ad = AdCacheManager.getInteractionAd(slot.getSlotId());
                if (ad != null) {
                    AdReporter.reportShow(ad.getAdInfo());
                    List<UnionInteractionAd> list = new ArrayList<>();
                    list.add(ad);
                    listener.onLoad(list);
                    canShow = true;
                }
            }
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载插屏canShow： " + canShow);
            if (canShow) return;
        }
        final String FIRST_TIER = "1";
        final String NON_WATERFALL = "0";
        slot.setWf_switch(isWf ? FIRST_TIER : NON_WATERFALL);
        // The network path always dispatches with preloadOnly false, so a miss here becomes a
        // visible load rather than a cache fill.
        InteractionAdAdapter interactionAd = new InteractionAdAdapter(slot, listener);
        AdTypeInfo typeInfo = chooseAdTypeInfo2(slot.getSlotId());
        slot.setUnitId(typeInfo.getUnitId());
        slot.setSlotType(typeInfo.getSt());
        AdReporter.reportSource(slot, typeInfo.getSource());
        fetchInteractionAd(slot, typeInfo.getSource(), listener, interactionAd, false);
    }

    /**
     * Fetches a reward video directly for the configured type info, with no cache lookup.
     * Liquid-only slots go to AdxLoader with source "adx".
     */
    @Override
    public void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "激励视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "激励视频广告请求配置为空");
            }
            return;
        }

        if (slot.isUseLiquidOnly()) {
            AdxLoader.loadRewardVideoAds(slot, "adx", listener, null, false);
            return;
        }

        AdTypeInfo typeInfo = chooseAdTypeInfo2(slot.getSlotId());
        slot.setWf_switch("0");
        String source = typeInfo.getSource();
        String id = typeInfo.getUnitId();  // 广告位id
        String placementId = typeInfo.getPlacementId(); // 激励广告位id

        slot.setCpm(typeInfo.getCpm());
        slot.setWf_sort(typeInfo.getWf_sort() + "");
        slot.setValid_time(typeInfo.getValid_time());
        slot.setSlotType(typeInfo.getSt());
        slot.setScreenType(typeInfo.getScreenType());

        slot.setUnitId(id);
        slot.setPlacementId(placementId);
        AdReporter.reportSource(slot, source);

        AdConfig2.Builder builder = new AdConfig2.Builder(); // 激励
        builder.rewardListener = listener;
        AdConfig2 config = builder.build();
        // The loader is built from the builder config, while the config that is routed is a second
        // AdConfig2 that carries the same listener and points adInfo back at the loader.
        RewardVideoLoader loader = new RewardVideoLoader(slot, config, typeInfo.getSource());
        AdConfig2 ad = AdConfig2.create(false, listener, null, loader, null);
        ad.adInfo = loader;
        AdRequestRouter.routeRewardFetch(slot, ad, typeInfo);
    }

    /**
     * Serves a cached splash when the waterfall switch is on and the slot is a waterfall slot.
     * Otherwise it races bidding and waterfall tiers, or fetches one configured source with a
     * SplashAdLoader.
     */
    @Override
    public void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long splashTimeout) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "开屏广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "开屏广告请求配置为空");
            }
            return;
        }
        boolean waterfullEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        BLogger.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + waterfullEnable);
        boolean isWf = false;  // 是否是瀑布流

        if (waterfullEnable) {
            List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
            if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) { // 是瀑布流
                isWf = true;

                boolean isAlreadyCache = false;
                UnionSplashAd splashAd = null;
                // false is passed as the timeout flag because this is a plain cache read, not the
                // timeout path of loadSplashBiddingAds.
                splashAd = AdCacheManager.getSplashAd(slot.getSlotId(), false);
                if (splashAd != null) {
                    BLogger.d("UAD_LOG", "ad_show_source=" + splashAd.source());
                    listener.onLoad(splashAd);
                    isAlreadyCache = true;
                }
                if (isAlreadyCache) {
                    BLogger.e("UAD_LOG", "使用开屏瀑布流缓存加载成功 ");
                    return;
                }
            }
        }

        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        // The bidding race runs only when bidding tiers exist and the slot id is a multiple of 10.
        // Any exception from it is swallowed with no listener callback.
        if (bsoList != null && bsoList.size() > 0 && slot.getSlotId() % 10 == 0) { // 竞价
            try {
                loadSplashBiddingAds(slot, listener, splashTimeout);
            } catch (Exception e) {
            }
        } else {
            AdTypeInfo typeInfo = chooseAdTypeInfo2(slot.getSlotId());
            slot.setWf_switch(isWf ? "1" : "0");
            String source = typeInfo.getSource();
            String id = typeInfo.getUnitId();  // 广告位id

            slot.setCpm(typeInfo.getCpm());
            slot.setWf_sort(typeInfo.getWf_sort() + "");
            slot.setValid_time(typeInfo.getValid_time());
            slot.setSlotType(typeInfo.getSt());
            slot.setScreenType(typeInfo.getScreenType());

            slot.setUnitId(id);
            AdReporter.reportSource(slot, source);

            // Both the type info and the SplashAdLoader adapter receive the same timeout.
            fetchSplashWithInfo(slot, typeInfo, listener, new SplashAdLoader(slot, listener, splashTimeout), false, splashTimeout);
        }
    }

    /**
     * Serves a reward or full-screen video from cache, choosing full screen when a full-screen
     * bidding ad outbids the cached reward ad. Otherwise it starts one network fetch at a time,
     * guarded by rewardLoading and the 5000 ms timeout.
     */
    @Override
    public void loadUnionVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullListener) {
        // The request is reported before the null check, with the current loading flag.
        AdReporter.reportRequest(slot, rewardLoading);
        if (slot == null) {
            String msg = "视频广告请求配置为空";
            BLogger.e("UAD_LOG", msg, true);
            if (listener != null) {
                listener.onError(-1, msg);
            }
            if (fullListener != null) {
                fullListener.onError(-1, msg);
            }
            return;
        }

        // Resets the bidding loader's count at the start of each request.
        BiddingLoader.getInstance().count = 0;
        // 瀑布流
        boolean waterfullEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        BLogger.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + waterfullEnable);
        boolean isWf;  // 是否是瀑布流

        if (waterfullEnable) {
            // 设置缓存状态
            slot.setAd_online_staus(AdCpmHelper.getAdOnlineStatus(slot.getSlotId()));

            // Refreshes the cache state before the cache maps are read, so expired ads are not
            // chosen.
            AdCpmHelper.refreshCacheState(slot);
            // KEY_PRIMARY holds the ad to show, and KEY_SECONDARY is passed to the win
            // notification as the second-price reference.
            Map<String, UnionRewardVideoAd> map = AdCacheManager.getRewardCacheMap(slot.getSlotId(), AdCacheChecker.getRewardCacheType(slot.getSlotId()));
            boolean isAlreadyCache = false;
            if (map.get(AdCacheManager.KEY_PRIMARY) != null) {

                try {
                    UnionRewardVideoAd rewardVideoAd = map.get(AdCacheManager.KEY_PRIMARY);
                    UnionRewardVideoAd bidVideoAd = map.get(AdCacheManager.KEY_SECONDARY);
                    boolean showFull = false;

                    // The full-screen competition runs only when a full-screen bidding slot is
                    // configured (id > 0).
                    long sid = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();   // 全屏视频竞价
                    if (sid > 0) {  // 存在全屏竞价位
                        Map<String, UnionFullScreenVideoAd> fullMap = AdCacheManager.getFullScreenCacheMap(sid, AdCacheChecker.getCacheType(sid));
                        UnionFullScreenVideoAd fullVideoAd = fullMap.get(AdCacheManager.KEY_PRIMARY);
                        boolean fromFeed = false;
                        long feedSid = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
                        // 信息流竞价位的全屏缓存
                        if (feedSid > 0) {
                            // A cached full-screen ad on the feed bidding slot replaces the
                            // current candidate when it has a higher cpm, or when there is no
                            // candidate.
                            Map<String, UnionFullScreenVideoAd> feedMap = AdCacheManager.getFullScreenCacheMap(feedSid, AdCacheChecker.getCacheType(feedSid));
                            UnionFullScreenVideoAd feedAd = feedMap.get(AdCacheManager.KEY_PRIMARY);
                            if (feedAd != null && feedAd.getAdInfo() != null && fullVideoAd != null && fullVideoAd.getAdInfo() != null
                                    && Double.parseDouble(feedAd.getAdInfo().cpm) > Double.parseDouble(fullVideoAd.getAdInfo().cpm)) {
                                fullVideoAd = feedAd;
                                fullMap = feedMap;
                                fromFeed = true;
                            }
                            if (fullVideoAd == null && feedAd != null) {
                                fullVideoAd = feedAd;
                                fullMap = feedMap;
                                fromFeed = true;
                            }
                        }
                        // 开屏视频竞价
                        long splashSid = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();
                        boolean fromSplash = false;
                        // The splash bidding slot then competes in the same way. A win clears
                        // fromFeed, so at most one of the two flags ends up true.
                        if (splashSid > 0) {
                            Map<String, UnionFullScreenVideoAd> splashMap = AdCacheManager.getFullScreenCacheMap(splashSid, AdCacheChecker.getCacheType(splashSid));
                            UnionFullScreenVideoAd splashAd = splashMap.get(AdCacheManager.KEY_PRIMARY);
                            if (splashAd != null && splashAd.getAdInfo() != null && fullVideoAd != null && fullVideoAd.getAdInfo() != null
                                    && Double.parseDouble(splashAd.getAdInfo().cpm) > Double.parseDouble(fullVideoAd.getAdInfo().cpm)) {
                                fullVideoAd = splashAd;
                                fullMap = splashMap;
                                fromFeed = false;
                                fromSplash = true;
                            }
                            if (fullVideoAd == null && splashAd != null) {
                                fullVideoAd = splashAd;
                                fullMap = splashMap;
                                fromFeed = false;
                                fromSplash = true;
                            }
                        }

                        // 全屏cpm高于激励时展示全屏
                        if (fullVideoAd != null && rewardVideoAd != null && fullVideoAd.getAdInfo() != null && rewardVideoAd.getAdInfo() != null
                                && Double.parseDouble(fullVideoAd.getAdInfo().cpm) > Double.parseDouble(rewardVideoAd.getAdInfo().cpm)) {
                            // 记录损耗，全屏与激励cpm之差
                            fullVideoAd.getAdInfo().loss = Double.parseDouble(fullVideoAd.getAdInfo().cpm) - Double.parseDouble(rewardVideoAd.getAdInfo().cpm);
                            // Example: a full-screen cpm of 12.5 against a reward cpm of 10
                            // records a loss of 2.5 and marks the ad as a mixed show.
                            fullVideoAd.getAdInfo().mixLossMarked = true;
                            BLogger.d("UAD_FULL_LOG", "mix show full loss cpm=" + fullVideoAd.getAdInfo().loss);
                            BLogger.d("UAD_FULL_LOG", "mix full cpm=" + fullVideoAd.getAdInfo().cpm + "mix reward cpm=" + rewardVideoAd.getAdInfo().cpm);
                            // The requested slot id is saved on the ad, because the slot's id is
                            // about to be switched to the winning slot.
                            fullVideoAd.getAdInfo().mixSlotId = slot.getSlotId();
                            // The caller's slot object is changed so that AdCacheChecker reads and
                            // reports against the slot whose cache supplied the ad.
                            if (fromFeed) {
                                slot.setSlotId(feedSid);
                            } else if (fromSplash) {
                                slot.setSlotId(splashSid);
                            } else {
                                slot.setSlotId(sid);
                            }
                            AdCacheChecker.showCachedFullScreen(slot, fullMap, fullListener);
                            showFull = true;
                            isAlreadyCache = true;
                        }
                    }

                    // The reward path runs when no full-screen ad won, including when no
                    // full-screen bidding slot exists.
                    if (!showFull) {
                        // wfSwitch "2", or "1" from the "noah" source, marks a bidding result, so
                        // the win notification goes to the source of the bidding cache's head.
                        if (("2".equals(rewardVideoAd.getAdInfo().wfSwitch)) || ("1".equals(rewardVideoAd.getAdInfo().wfSwitch) && "noah".equalsIgnoreCase(rewardVideoAd.getAdInfo().source))) {  // bidding
                            long slotId = slot.getSlotId();
                            try {
                                // The bidding cache's head is marked FLAG_WATERFALL when it wins.
                                // Any exception, for example an empty bidding cache, skips the
                                // notification silently.
                                rewardBiddingCache.get(slotId).get(0).getAdInfo().sourceFlag = AdCpmHelper.FLAG_WATERFALL;
                                // 竞价获胜上报
                                if ("gdt".equals(rewardBiddingCache.get(slotId).get(0).getAdInfo().source)) {  // 广点通
                                    GdtAdapter.reportBiddingWin(slotId, rewardBiddingCache.get(slotId).get(0), bidVideoAd);
                                } else if ("tt".equals(rewardBiddingCache.get(slotId).get(0).getAdInfo().source)) { // 字节
                                    TtAdAdapter.sendWinNotification(slotId, rewardBiddingCache.get(slotId).get(0), bidVideoAd);
                                } else if ("ks".equals(rewardBiddingCache.get(slotId).get(0).getAdInfo().source)) { // 快手
                                    KsAdManager.sendWinNotification(slotId, rewardBiddingCache.get(slotId).get(0), bidVideoAd);
                                } else if ("ssp".equals(rewardBiddingCache.get(slotId).get(0).getAdInfo().source)) {
                                    SspAdLoader.sendWinNotification(slotId, rewardBiddingCache.get(slotId).get(0), bidVideoAd);
                                } else if ("op".equals(rewardBiddingCache.get(slotId).get(0).getAdInfo().source)) { // OPPO
                                    OppoRewardVideoAds.sendBiddingWin(slotId, rewardBiddingCache.get(slotId).get(0), bidVideoAd);
                                } else if ("noah".equals(rewardBiddingCache.get(slotId).get(0).getAdInfo().source)) { // Noah
                                    NoahBridge.sendWinNotification2(slotId, rewardBiddingCache.get(slotId).get(0), bidVideoAd);
                                } else if ("smb".equals(rewardBiddingCache.get(slotId).get(0).getAdInfo().source)) { // Sigmob
                                    SigmobAdAdapter.sendWinNotification(slotId, rewardBiddingCache.get(slotId).get(0), bidVideoAd);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        // The report fields are copied from the chosen ad so that the show report
                        // describes the ad actually delivered.
                        slot.setCache_time(rewardVideoAd.getCacheTime());
                        slot.setWf_switch(rewardVideoAd.getAdInfo().wfSwitch);
                        slot.setWf_sort(rewardVideoAd.getWfSort());
                        slot.setCpm(rewardVideoAd.getCpm());
                        slot.setAdCount(1);
                        BLogger.d("UAD_LOG", "ad_show_source=" + rewardVideoAd.source());
                        // For "adx" and "ctest" ads, the queue sizes and the show report are
                        // skipped here.
                        if (!"adx".equals(rewardVideoAd.source()) && !"ctest".equals(rewardVideoAd.source())) {
                            if (rewardVideoAd.getAdInfo() != null) {
                                rewardVideoAd.getAdInfo().isForce = slot.isIs_force();
                                rewardVideoAd.getAdInfo().adWatchAgain = slot.getAdWatchAgain();
                                long slotId = slot.getSlotId();
                                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                                long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                                long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                                if (rewardHighestCache.containsKey(highestSlotId) && rewardHighestCache.get(highestSlotId) != null && rewardHighestCache.get(highestSlotId).size() > 0) {
                                    rewardVideoAd.getAdInfo().highestQueueSize = rewardHighestCache.get(highestSlotId).size();
                                }
                                if (rewardVideoCache.containsKey(biddingSlotId) && rewardVideoCache.get(biddingSlotId) != null && rewardVideoCache.get(biddingSlotId).size() > 0) {
                                    rewardVideoAd.getAdInfo().rewardQueueSize = rewardVideoCache.get(biddingSlotId).size();
                                }
                                // If both the bidding slot and the other-ad slot have queues, this
                                // second write replaces rewardQueueSize with the other-ad slot's
                                // size.
                                if (rewardVideoCache.containsKey(otherAdSlotId) && rewardVideoCache.get(otherAdSlotId) != null && rewardVideoCache.get(otherAdSlotId).size() > 0) {
                                    rewardVideoAd.getAdInfo().rewardQueueSize = rewardVideoCache.get(otherAdSlotId).size();
                                }
                                if (rewardVideoCache.containsKey(slotId) && rewardVideoCache.get(slotId) != null && rewardVideoCache.get(slotId).size() > 0) {
                                    rewardVideoAd.getAdInfo().slotQueueSize = rewardVideoCache.get(slotId).size();
                                }
                            }

                            AdReporter.reportShow(rewardVideoAd.getAdInfo());
                        }
                        listener.onLoad(rewardVideoAd);
                        isAlreadyCache = true;
                        BiddingStatsReporter.reportAd(rewardVideoAd);
                    }
                } catch (Exception e) {
                    // isAlreadyCache is set only once an ad has been delivered, so a fresh request
                    // follows a failure before that point.
                    AdReporter.reportError("onBackRewardWindAd" + e.getMessage());
                }
            } else {
                // With no cached reward ad, the slot's own full-screen cache is tried next.
                Map<String, UnionFullScreenVideoAd> map2 = AdCacheManager.getFullScreenCacheMap(slot.getSlotId(), AdCacheChecker.getCacheType(slot.getSlotId()));
                if (map2.get(AdCacheManager.KEY_PRIMARY) != null) {
                    AdCacheChecker.showCachedFullScreen(slot, map2, fullListener);
                    isAlreadyCache = true;
                }
            }

            // After a cache hit, the feed dialog preload is also triggered before returning.
            if (isAlreadyCache) {
                rewardCacheList.clear();
                BLogger.e("UAD_LOG", "使用瀑布流缓存加载成功 ");
                feedDialogCheck();
                return;
            }
            // With the waterfall switch on, every network fetch here is tagged as waterfall, even
            // if this slot has no tiers.
            isWf = true;
        } else {
            isWf = false;
        }
        // A fetch still in progress makes this call return with no callback.
        if (rewardLoading) {
            return;
        }
        // Set before routing. It is cleared by the wrapped listeners or by timeoutRunnable, which
        // is posted 5000 ms after routing.
        rewardLoading = true;

        AdTypeInfo typeInfo = chooseAdTypeInfo2(slot.getSlotId());
        slot.setWf_switch(isWf ? "1" : "0");
        String source = typeInfo.getSource();
        String id = typeInfo.getUnitId();  // 广告位id
        String placementId = typeInfo.getPlacementId(); // 激励广告位id

        slot.setCpm(typeInfo.getCpm());
        slot.setWf_sort(typeInfo.getWf_sort() + "");
        slot.setValid_time(typeInfo.getValid_time());
        slot.setSlotType(typeInfo.getSt());
        slot.setScreenType(typeInfo.getScreenType());

        slot.setUnitId(id);
        slot.setPlacementId(placementId);
        String videoAdType = typeInfo.getVideoAdType();

        // A video ad type of "fs" switches to the full-screen flow, whose callbacks go to
        // fullListener instead of listener.
        if ("fs".equalsIgnoreCase(videoAdType)) { // 走全屏流程
            slot.setIs_fs("1");
            AdReporter.reportSource(slot, source);
            BLogger.e("UAD_FULL_LOG", "请求全屏视频 ");

            // The wrapper cancels the pending timeout before forwarding each callback, so the
            // loading flag is cleared as soon as a result arrives.
            AdConfig2 ad = AdConfig2.create(false, null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    cancelBiddingTimeout(UnionAdManagerImpl.this);
                    if (fullListener != null) {
                        fullListener.onError(code, message);
                    }
                }

                @Override
                public void onLoad(final UnionFullScreenVideoAd ad) {
                    cancelBiddingTimeout(UnionAdManagerImpl.this);
                    if (fullListener != null) {
                        fullListener.onLoad(ad);
                    }
                }
            }, null, "");
            ad.adInfo = new FullScreenVideoAdAdapter(slot, ad, typeInfo.getSource());
            AdRequestRouter.routeFetch(slot, ad, typeInfo);
        } else {
            slot.setIs_fs("0");
            AdReporter.reportSource(slot, source);
            BLogger.e("UAD_LOG", "请求激励视频 ");

            // The reward flow wraps listener in the same way, cancelling the timeout before
            // forwarding.
            AdConfig2 ad = AdConfig2.create(false, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    cancelBiddingTimeout(UnionAdManagerImpl.this);
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }

                @Override
                public void onLoad(final UnionRewardVideoAd ad) {
                    cancelBiddingTimeout(UnionAdManagerImpl.this);
                    if (listener != null) {
                        listener.onLoad(ad);
                    }
                }
            }, null, null, null);
            ad.adInfo = new RewardVideoLoader(slot, ad, typeInfo.getSource());
            AdRequestRouter.routeRewardFetch(slot, ad, typeInfo);
        }

        // 超时后清除加载中标记
        mainHandler.postDelayed(timeoutRunnable, 5000L);
        // The feed dialog preload is also triggered after each network fetch starts.
        feedDialogCheck();
    }

    /**
     * Starts a reward preload cycle. It resets the per-slot retry state, then posts the bidding,
     * other-slot and waterfall passes on the main looper with the same delay, so they run in the
     * order they were posted.
     */
    @Override
    public void preLoadWfVideoAd(long delayMillis, List<Long> slotIdBuff, boolean forPreloadManager) {
        // A negative delay is clamped to 0.
        long delay = delayMillis < 0 ? 0 : delayMillis;
        // In manual preload mode, calls made on behalf of the preload manager do nothing, while
        // direct calls still run.
        if (AdUnionTool.getAdTool().isPreloadByManual()) { // 手动预加载
            if (forPreloadManager) {
                return;
            }
        }

        try {
            List<Long> list;
            // An empty or null slot list means all configured reward slots.
            if (slotIdBuff == null || slotIdBuff.size() == 0) {
                list = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            } else {
                list = slotIdBuff;
            }

            // Resetting these flags re-enables the single high-price request and the other-slot
            // pass for the new cycle.
            highPriceRetried = false;
            otherAdPreloading = false;
            rewardCacheList.clear();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Listed slots start from 0, so their later increments count as retries.
                    retryCounts.put(list.get(i), 0);
                    inFlightRequests.put(list.get(i), false);
                }
            }

            // 竞价广告位重试次数置为-1
            long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            // The bidding slot and the other-ad slot are reset to -1 after the loop, which
            // overrides the 0 if they were listed as well.
            retryCounts.put(slotId, -1);
            inFlightRequests.put(slotId, false);

            // 06场景请求次数置为初始值-1
            slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            retryCounts.put(slotId, -1);
            inFlightRequests.put(slotId, false);

            MultiTargetPreloader.fetching = false;
            // Creates the per-slot thread pools that fetchRewardWfList later looks up.
            ExecutorServiceFactory.createThreadPool(list);
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "resetStatus error ：" + e.getMessage());
        }

        List<Long> slotIds;
        if (slotIdBuff == null || slotIdBuff.size() == 0) {
            slotIds = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        } else {
            slotIds = slotIdBuff;
        }
        // BiddingRequestTask2 runs first, followed by the BiddingRequestTask posted by
        // preloadRewardWf.
        if (slotIds != null && slotIds.size() != 0) {
            mainHandler.postDelayed(new BiddingRequestTask2(this, slotIds), delay);
        }

        preloadRewardWf(delay, slotIdBuff);
        // isRetry is false, and with otherAdPreloading just reset, the other-slot pass starts a
        // new cycle.
        preloadRewardByOtherAd(delay, false);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 命中开关才进行加载
                boolean waterfullEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
                BLogger.d("UAD_WF_LOG", "isWaterfullEnable 瀑布流开关：" + waterfullEnable);
                // The switch is read when the task runs, not when it is posted.
                if (!waterfullEnable)
                    return;
                List<Long> sidBuff;
                if (slotIdBuff == null || slotIdBuff.size() == 0) {
                    sidBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                } else {
                    sidBuff = slotIdBuff;
                }

                if (sidBuff != null && sidBuff.size() != 0) { // 批量缓存激励广告
                    BLogger.d("UAD_WF_LOG", "sidBuff 需要缓存的大小：" + sidBuff.size() + " sidBuff：" + sidBuff.toString());
                    for (int i = 0; i < sidBuff.size(); i++) {
                        UnionAdSlot slot = new UnionAdSlot.Builder()
                                .setSlotId(sidBuff.get(i))
                                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(sidBuff.get(i)))
                                .setAdCount(1)
                                .build();
                        // The index is only logged here. computeCacheIndex is what drives tier
                        // trimming in scheduleInteractionRetry.
                        int index = getSlotCacheIndex(slot);
                        BLogger.d("UAD_WF_LOG", index == 1 ? "继续缓存index" : "继续缓存index-1");
                        // This pass reads tiers from AdErrorReporter instead of the ADX manager
                        // and loads a filtered copy, so the configured list is never changed.
                        List<AdSetting.Data.As.Wf.So> wfList = AdErrorReporter.getWfSoList(slot.getSlotId());
                        boolean isWf = false;  // 是否是瀑布流
                        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) { // 是瀑布流
                            isWf = true;
                        }
                        if (isWf) {
                            CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> clone = AdErrorReporter.filterWfSoList(slot.getSlotId(), wfList);
                            // Each slot starts its waterfall pass from index 0.
                            slotRetryIndex.put(slot.getSlotId(), 0);
                            fetchRewardWfList(UnionAdManagerImpl.this, clone, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    // On error, "-1" is passed as the sort, which scheduleWfRetry
                                    // treats as the failure case.
                                    AdReporter.reportLoaded(slot);
                                    BLogger.e("UAD_WF_LOG", slot.getSlotId() + ":缓存激励视频失败: " + message);
                                    // 槽位重试
                                    scheduleWfRetry(UnionAdManagerImpl.this, slot.getSlotId(), "-1");
                                    // 重试补充竞价缓存
                                    scheduleRewardRefill(UnionAdManagerImpl.this);
                                }

                                @Override
                                public void onLoad(UnionRewardVideoAd ad) {
                                    try {
                                        // This listener does not store the ad itself. It only
                                        // reads rewardVideoCache to log its size, then chains the
                                        // next retry, the bidding refill and the high-price check
                                        // using the ad's sort and cpm.
                                        AdReporter.reportLoaded(slot);
                                        BLogger.e("UAD_WF_LOG", Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().unitId);
                                        BLogger.d("UAD_WF_LOG", "瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + rewardVideoCache.get(slot.getSlotId()).size());
                                        // 继续重试
                                        scheduleWfRetry(UnionAdManagerImpl.this, slot.getSlotId(), ad.getWfSort());
                                        // 重试补充竞价缓存
                                        scheduleRewardRefill(UnionAdManagerImpl.this);
                                        // 进行高价槽位加载
                                        scheduleHighPriceRetry(UnionAdManagerImpl.this, slot.getSlotId(), false, ad.getCpm());
                                    } catch (Exception e) {
                                        BLogger.e("UAD_WF_LOG", "激励视频缓存异常: " + e.getMessage());
                                    }
                                }
                            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    BLogger.e("UAD_FULL_LOG", "缓存全屏视频失败: " + message);
                                    AdReporter.reportLoaded(slot);
                                    // 槽位重试
                                    scheduleWfRetry(UnionAdManagerImpl.this, slot.getSlotId(), "-1");
                                    // When the slot is the full-screen bidding slot, the refill is
                                    // skipped.
                                    if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() != slot.getSlotId()) {
                                        // 重试补充竞价缓存
                                        scheduleRewardRefill(UnionAdManagerImpl.this);
                                    }
                                }

                                @Override
                                public void onLoad(UnionFullScreenVideoAd ad) {
                                    try {
                                        BLogger.e("UAD_FULL_LOG", "缓存全屏视频成功 cpm=" + ad.getCpm());
                                        AdReporter.reportLoaded(slot);
                                        // Full-screen results are stored here, sorted with
                                        // FullComparatorSort, before the retry is scheduled.
                                        if (fullScreenVideoCache.containsKey(slot.getSlotId())) {
                                            fullScreenVideoCache.get(slot.getSlotId()).add(ad);
                                            Collections.sort(fullScreenVideoCache.get(slot.getSlotId()), new FullComparatorSort());
                                        } else {
                                            List<UnionFullScreenVideoAd> list = new ArrayList<>();
                                            list.add(ad);
                                            fullScreenVideoCache.put(slot.getSlotId(), list);
                                        }
                                        BLogger.d("UAD_FULL_LOG", "瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + fullScreenVideoCache.get(slot.getSlotId()).size());
                                        BLogger.d("UAD_FULL_LOG", "wfSoList.size= " + wfList.size());
                                        // 继续重试
                                        scheduleWfRetry(UnionAdManagerImpl.this, slot.getSlotId(), ad.getWfSort());
                                        if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() != slot.getSlotId()) {
                                            //重试补充竞价缓存
                                            scheduleRewardRefill(UnionAdManagerImpl.this);
                                        }
                                    } catch (Exception e) {
                                        BLogger.e("UAD_FULL_LOG", "全屏视频缓存异常: " + e.getMessage());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }, delay);
    }

    /**
     * Resets the slot's guards, then starts the bidding preload before the waterfall preload.
     */
    @Override
    public void preloadBannerWf(UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_BANNER_LOG", "banner瀑布流缓存slot为空");
            return;
        }
        // -1 matches the other preload entry points, so the first request counts as 0.
        inFlightRequests.put(slot.getSlotId(), false);
        retryCounts.put(slot.getSlotId(), -1);
        BLogger.d("UAD_BANNER_LOG", "开始预加载banner瀑布流");

        BannerPreloader.preloadBidding(slot);
        BannerPreloader.preloadWaterfall(slot);
    }

    /**
     * Preloads draw-video ads for a waterfall slot, unless the cache already satisfies the slot's
     * ad count. The first tier is loaded now and the remaining tiers are left to
     * DrawVideoAdAdapter.
     */
    @Override
    public void preloadDrawAdWf(UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "draw瀑布流缓存slot为空");
            return;
        }

        boolean isWf = false;  // 是否是瀑布流
        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) { // 是瀑布流
            isWf = true;
        }
        if (isWf) {
            if (drawVideoAdCache.containsKey(slot.getSlotId())) {
                List<UnionDrawVideoAd> unionDrawVideoAds = drawVideoAdCache.get(slot.getSlotId());
                // Enough cached means at least adCount ads when adCount is positive, or any ad
                // when adCount is 0.
                if (unionDrawVideoAds != null && slot.getAdCount() > 0 && (unionDrawVideoAds.size() >= slot.getAdCount())) {
                    BLogger.d("UAD_LOG", "已存在draw瀑布流缓存1");
                    return;
                } else if (unionDrawVideoAds != null && unionDrawVideoAds.size() > 0 && slot.getAdCount() == 0) {
                    BLogger.d("UAD_LOG", "已存在draw瀑布流缓存2");
                    return;
                }
            }

            BLogger.d("UAD_LOG", "开始预加载draw瀑布流");
            // The copy lets remove(0) below advance the waterfall without touching the configured
            // list.
            List<AdSetting.Data.As.Wf.So> list = new ArrayList<>(wfList); // 复制一份
            BLogger.d("UAD_LOG", "draw wfList.size=" + list.size());

            if (!drawVideoAdCache.containsKey(slot.getSlotId())) {
                drawVideoAdCache.put(slot.getSlotId(), new ArrayList<>());
            }
            if (drawVideoAdCache.containsKey(slot.getSlotId())) {
                List<UnionDrawVideoAd> unionDrawVideoAds = drawVideoAdCache.get(slot.getSlotId());
                // The same check repeated after the list may have been created, so a cache filled
                // in between is also honoured.
                if (unionDrawVideoAds != null && (slot.getAdCount() > 0 && (unionDrawVideoAds.size() >= slot.getAdCount()) || (slot.getAdCount() == 0 && unionDrawVideoAds.size() > 0))) {
                    BLogger.d("UAD_LOG", "已存在draw瀑布流缓存3");
                    return;
                }
                UnionDrawVideoAd.UnionDrawVideoAdListener listener = new UnionDrawVideoAd.UnionDrawVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存插屏广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionDrawVideoAd> list) {
                        if (drawVideoAdCache.get(slot.getSlotId()) != null) {
                            drawVideoAdCache.get(slot.getSlotId()).addAll(list);
                            Collections.sort(drawVideoAdCache.get(slot.getSlotId()), new ComparatorSort());
                            BLogger.d("UAD_LOG", "缓存瀑布流draw广告成功 size = " + drawVideoAdCache.get(slot.getSlotId()).size());
                        }
                    }
                };

                // The adapter keeps a reference to this same list, so it sees the removal below.
                // For tiers A, B, C, A is fetched now and the adapter holds B and C.
                DrawVideoAdAdapter drawVideoAdAdapter = new DrawVideoAdAdapter(slot, list, listener);

                AdTypeInfo typeInfo = buildAdTypeInfo(list); // 取第一个广告来源
                if (typeInfo == null) return;
                list.remove(0); // 移除首位

                slot.setWf_switch("1"); // 瀑布流
                String source = typeInfo.getSource(); // 第一个广告来源
                String id = typeInfo.getUnitId();  // 广告位id
                slot.setCpm(typeInfo.getCpm());
                slot.setWf_sort(typeInfo.getWf_sort() + "");
                slot.setValid_time(typeInfo.getValid_time());
                slot.setUnitId(id);

                // Runs as a preload, so results go only to the cache listener.
                fetchDrawVideo(slot, source, listener, drawVideoAdAdapter, true);
            }
        }
    }

    /**
     * Preloads feed ads for a slot through the waterfall chain and the bidding tiers, except for
     * the feed dialog slot and the feed bidding slot.
     */
    @Override
    public void preloadFeedWf(UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_FEED_LOG", "信息流瀑布流缓存slot为空");
            return;
        }

        long sidFeedDialog = AdTool.getAdTool().getAdxManager().getFeedDialogSlotId();
        long sidFeedBidding = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
        // feedDialogCheck preloads the dialog slot itself. Other paths handle the bidding slot.
        if (sidFeedDialog == slot.getSlotId() || sidFeedBidding == slot.getSlotId()) { // 弹窗和竞价广告位不在此预加载
            return;
        }

        // All three guards are reset to their start values, so a new chain starts even if an
        // earlier one was marked in flight.
        inFlightRequests.put(slot.getSlotId(), false);
        retryCounts.put(slot.getSlotId(), -1);
        feedRequestInFlight.put(slot.getSlotId(), false);
        BLogger.d("UAD_FEED_LOG", "开始预加载信息流瀑布流");
        AdReporter.reportSource(slot, "");

        cacheFeedWf(slot);

        preloadFeedBidding(slot);
    }

    /**
     * Remembers the slot for getHCpmFromCacheInsert, resets its retry state to 0, prunes stale
     * bidding ads, and starts bidding tasks and the waterfall cache task for waterfall slots.
     */
    @Override
    public void preloadInteractionAdWf(UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "插屏瀑布流缓存slot为空");
            return;
        }
        // 记录缓存广告位
        cachedSlot = slot;
        final long sld_id = slot.getSlotId();
        BLogger.d("UAD_CP_LOG", "关闭插屏广告后重置标记位状态...");
        // Starting from 0 means scheduleInteractionRetry counts its first pass as 1.
        retryCounts.put(sld_id, 0);
        inFlightRequests.put(sld_id, false);

        boolean isWf = false;  // 是否是瀑布流
        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) { // 是瀑布流
            isWf = true;
        }
        if (isWf) {
            // 插屏预加载竞价
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
            // Bidding preload only runs for waterfall slots that also have bidding tiers.
            if (bsoList != null && bsoList.size() > 0) { // 竞价
                long slotId = slot.getSlotId();

                try {
                    // The loop runs from the end so that remove(i) never shifts an element that is
                    // still to be visited.
                    if (interactionBidCache.containsKey(slotId) && interactionBidCache.get(slotId) != null && interactionBidCache.get(slotId).size() > 0) {
                        BLogger.d("UAD_CP_LOG", "InteractionAdCacheThree bid size：" + interactionBidCache.get(slotId).size());
                        // 从后往前遍历，删除未标记bidding或已失效的广告
                        for (int i = interactionBidCache.get(slotId).size() - 1; i >= 0; i--) {
                            // Only ads still flagged FLAG_BIDDING and still valid are kept.
                            // Everything else is dropped before new bids are requested.
                            if (AdCpmHelper.FLAG_BIDDING == interactionBidCache.get(slotId).get(i).getAdInfo().sourceFlag && interactionBidCache.get(slotId).get(i).isValid()) {
                                BLogger.d("UAD_CP_LOG", "InteractionAdCacheThree 保留前N标记source：" + interactionBidCache.get(slotId).get(i).getAdInfo().source + " cpm:" + interactionBidCache.get(slotId).get(i).getAdInfo().cpm + " flag:" + interactionBidCache.get(slotId).get(i).getAdInfo().sourceFlag + " unitID:" + interactionBidCache.get(slotId).get(i).getAdInfo().unitId + " isValid:" + interactionBidCache.get(slotId).get(i).isValid());
                            } else {
                                BLogger.d("UAD_CP_LOG", "InteractionAdCacheThree 删除非标记source：" + interactionBidCache.get(slotId).get(i).getAdInfo().source + " cpm:" + interactionBidCache.get(slotId).get(i).getAdInfo().cpm + " unitID:" + interactionBidCache.get(slotId).get(i).getAdInfo().unitId + " isValid:" + interactionBidCache.get(slotId).get(i).isValid());
                                interactionBidCache.get(slotId).remove(i);
                            }
                        }
                        BLogger.d("UAD_CP_LOG", "InteractionAdCacheThree 删掉未标记bidding广告位后,bid size=" + interactionBidCache.get(slotId).size());
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_CP_LOG", "InteractionAdCacheThree removeNCacheBiddingRewardAd Exception:" + e.getMessage());
                }

                for (int i = 0; i < bsoList.size(); i++) {
                    // Each bidding tier is submitted to the slot's pool of size 4, so at most four
                    // tasks run at once.
                    ExecutorService executorService = ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 4);
                    executorService.submit(new InteractionBiddingTask(this, slot, bsoList, i));
                }
            }
            BLogger.d("UAD_LOG", "开始预加载插屏瀑布流");

            // The waterfall cache pass runs on a later main-looper turn, after the bidding tasks
            // have been submitted.
            mainHandler.post(new InteractionCacheTask(this, slot, wfList));
        }
    }

    /**
     * Preloads a splash waterfall for non-bidding slots by loading the first tier and leaving the
     * rest to SplashWaterfall. It always ends by loading every bidding tier of the slot.
     */
    @Override
    public void preloadSplashAdWf(UnionAdSlot slot, long splashTimeout) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "开屏瀑布流缓存slot为空");
            return;
        }
        AdReporter.reportSource(slot, "");
        long slotId = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();
        // The configured splash bidding slot skips the waterfall preload but still reaches the
        // bidding load at the end.
        if (slotId != slot.getSlotId()) { // 非开屏竞价广告位
            List<AdSetting.Data.As.Wf.So> WfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
            boolean isWf = false;  // 是否是瀑布流
            if (WfList != null && WfList.size() != 0 && !TextUtils.isEmpty(WfList.get(0).getSi())) { // 是瀑布流
                isWf = true;
            }
            if (isWf) { // 是瀑布流
                BLogger.d("UAD_SPLASH_LOG", "开始预加载开屏瀑布流");
                // The copy keeps the configured tiers intact while the first tier is removed.
                List<AdSetting.Data.As.Wf.So> list = new ArrayList<>(WfList); // 复制一份
                BLogger.d("UAD_SPLASH_LOG", "开屏wfList.size=" + list.size());

                if (!splashAdCache.containsKey(slot.getSlotId())) {
                    splashAdCache.put(slot.getSlotId(), new ArrayList<>());
                }
                SplashCacheListener listener = new SplashCacheListener(this, slot);
                // The waterfall handler shares this list object, so it sees the remaining tiers
                // after the head is removed below.
                SplashWaterfall splash = new SplashWaterfall(slot, list, listener, splashTimeout);
                // 取第一个来源加载，其余留在瀑布流队列中
                AdTypeInfo typeInfo = buildAdTypeInfo(list);
                if (typeInfo != null) {
                    list.remove(0); // 移除首位

                    slot.setWf_switch("1");
                    String id = typeInfo.getUnitId();  // 广告位id

                    slot.setCpm(typeInfo.getCpm());
                    slot.setWf_sort(typeInfo.getWf_sort() + "");
                    slot.setValid_time(typeInfo.getValid_time());
                    slot.setUnitId(id);

                    // Runs as a preload with the waterfall handler, so results reach
                    // SplashCacheListener instead of a caller.
                    fetchSplashWithInfo(slot, typeInfo, listener, splash, true, splashTimeout);
                }
            }
        }

        // 加载开屏竞价
        loadSplashBiddingAll(slot, splashTimeout);
    }

    /**
     * Forwards a host event straight to ReportHandler.
     */
    @Override
    public void reportEventBySDK(String eventName, HashMap<String, String> map) {
        ReportHandler.onEvent(eventName, map);
    }

    /**
     * Races every bidding tier and waterfall tier for a splash on a pool of four threads, then
     * delivers the best cached splash when the timeout fires. The caller must check that the
     * bidding tier list is not null, because its size is read without a check.
     */
    public final void loadSplashBiddingAds(final UnionAdSlot slot,
                                           final UnionSplashAd.UnionSplashAdListener listener,
                                           final long timeout) {
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        // Shared by all tasks. Each finished task raises it and reports through
        // onSplashCacheCallback.
        final AtomicInteger count = new AtomicInteger(); // 记录回调的任务个数
        int size = bsoList.size();
        if (wfSoList != null) {
            size += wfSoList.size();
        }
        biddingTimedOut = false; // 超时标志
        // Example: 2 bidding tiers and 3 waterfall tiers give 5, the count at which SplashLoadTask
        // is posted.
        final int maxSize = size; // 最大任务数目
        for (int i = 0; i < bsoList.size(); i++) { // 竞价
            // Tasks carry their tier index, so each one loads exactly one tier.
            ExecutorServiceFactory.getThreadPool(4).execute(
                    new BiddingSplashLoadTask(this, slot, bsoList, i, count, listener, maxSize, timeout));
        }

        if (wfSoList != null) {
            for (int i = 0; i < wfSoList.size(); i++) {  // 瀑布流
                ExecutorServiceFactory.getThreadPool(4).execute(
                        new SplashSlotLoadTask(this, slot, wfSoList, i, count, listener, maxSize, timeout));
            }
        }

        // Runs on the main looper after the full timeout, whether or not the tasks have finished.
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timed-out flag is passed through so that AdCacheManager can treat a late
                    // read differently.
                    UnionSplashAd splashAd = AdCacheManager.getSplashAd(slot.getSlotId(), isBiddingTimeout(UnionAdManagerImpl.this));
                    // An ad is delivered here only if none was delivered before. markTimeout then
                    // blocks any later delivery.
                    if (listener != null && !isBiddingTimeout(UnionAdManagerImpl.this) && splashAd != null) { // 未回调过数据，回调第一个
                        markTimeout(UnionAdManagerImpl.this);
                        BLogger.d("UAD_LOG", "开屏加载超时1");
                        listener.onLoad(splashAd);
                    }
                    // When the cache is empty, onTimeout is called, whether or not an earlier ad
                    // was delivered.
                    if (listener != null && splashAd == null) { // 数据为空
                        BLogger.d("UAD_LOG", "开屏加载超时2");
                        listener.onTimeout();
                    }
                    BLogger.d("UAD_LOG", "开屏加载超时3");
                } catch (Exception e) {
                }
            }
        }, timeout);
    }

    /**
     * Preloads feed bidding ads, one task per bidding tier on the slot's pool of two threads. Each
     * result is merged into feedBiddingCache.
     */
    public final void preloadFeedBidding(UnionAdSlot slot) {
        if (slot == null) return;

        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        if (bsoList != null && bsoList.size() > 0) { // 竞价
            BiddingStatsReporter.reportSlot(slot.getSlotId());
            for (int i = 0; i < bsoList.size(); i++) {
                int finalI = i;
                // Each task clones the slot, so concurrent tasks can set their own unit id and
                // valid time without overwriting each other.
                ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 2).submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UnionAdSlot clone = slot.clone();
                            UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {

                                @Override
                                public void onError(int code, String message) {
                                    BLogger.d("UAD_FEED_LOG", "预加载缓存feed bid失败：" + code + " :" + message);
                                }

                                @Override
                                public void onLoad(List<UnionFeedAd> list) {
                                    try {
                                        // The first result list becomes the stored list itself,
                                        // and later results are appended to it before re-sorting.
                                        if (feedBiddingCache.get(clone.getSlotId()) != null) {
                                            feedBiddingCache.get(clone.getSlotId()).addAll(list);
                                        } else {
                                            feedBiddingCache.put(clone.getSlotId(), list);
                                        }
                                        Collections.sort(feedBiddingCache.get(clone.getSlotId()), new ComparatorSort());
                                        BLogger.d("UAD_FEED_LOG", "预加载feed bidding缓存成功，队列大小：" + feedBiddingCache.get(clone.getSlotId()).size());
                                    } catch (Exception e) {
                                    }
                                }
                            };
                            // "2" tags these as bidding loads for the reports.
                            clone.setWf_switch("2");
                            String source = bsoList.get(finalI).getId();
                            clone.setValid_time(bsoList.get(finalI).getVt());
                            clone.setUnitId(bsoList.get(finalI).getSi());
                            clone.setStartFetchTime(System.currentTimeMillis());
                            fetchFeedBidding(clone, source, listener);

                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads every bidding tier of a splash slot into splashBiddingCache. A slot with no bidding
     * tiers does nothing.
     */
    public final void loadSplashBiddingAll(UnionAdSlot slot, long splashTimeout) {
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        if (bsoList == null || bsoList.size() == 0) { // 竞价
            return;
        }

        // All tiers share the caller's slot object, so its unit id ends up as the last tier's id.
        for (int i = 0; i < bsoList.size(); i++) {
            try {
                loadSplashBiddingAd(slot, bsoList.get(i), new UnionSplashAd.UnionSplashAdListener() {
                    @Override
                    public boolean isSupportZoomOut() {
                        return false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        BLogger.d("UAD_SPLASH_LOG", "开屏bidding广告onError unitId:" + slot.getUnitId() + " code=" + code + " message=" + message);
                    }

                    @Override
                    public void onLoad(UnionSplashAd unionSplashAd) {
                        // Results are appended and re-sorted, so the best bid stays at the head.
                        if (!splashBiddingCache.containsKey(slot.getSlotId())) {
                            List<UnionSplashAd> unionSplashAds = new ArrayList<>();
                            unionSplashAds.add(unionSplashAd);
                            splashBiddingCache.put(slot.getSlotId(), unionSplashAds);
                        } else {
                            splashBiddingCache.get(slot.getSlotId()).add(unionSplashAd);
                        }
                        Collections.sort(splashBiddingCache.get(slot.getSlotId()), new ComparatorSort());
                        BLogger.d("UAD_SPLASH_LOG", "缓存开屏bidding广告成功 size = " + splashBiddingCache.get(slot.getSlotId()).size());
                    }

                    @Override
                    public void onTimeout() {
                        BLogger.d("UAD_SPLASH_LOG", "开屏bidding广告超时 unitId:" + slot.getUnitId());
                    }

                    @Override
                    public void onZoomOut() {
                    }
                }, splashTimeout);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts or retries the reward pass for the configured other-ad slot. The pass chains itself
     * through its reward callbacks until the retry count is used up. isRetry is only logged.
     */
    public final void preloadRewardByOtherAd(final long delayMillis, boolean isRetry) {
        BLogger.d("UAD_THIRD", "preloadRewardByOtherAd isRetry=" + isRetry + " isPreloadRewardByOtherAd=" + otherAdPreloading + " 线程:" + Thread.currentThread().getName());
        // A negative slot id means no other-ad slot is configured.
        long slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        if (slotId < 0)
            return;

        // The multi-target fetch runs before the tier check, so it runs even when the slot has no
        // tiers.
        MultiTargetPreloader.fetchMultiTargetRewards();
        // 06场景
        final List<AdSetting.Data.As.Wf.So> WfList = AdErrorReporter.getWfSoList(slotId);
        BLogger.d("UAD_THIRD", slotId + "不存在06配置:" + (WfList == null || WfList.size() == 0));
        if (WfList == null || WfList.size() == 0)
            return;

        UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setAdCount(1)
                .build();
        final long otherSlotId = slotId;
        int retryCount = AdTool.getAdTool().getAdxManager().get06RetryCount(otherSlotId);
        // The slot-specific retry count is used when it is above 1. Otherwise the general retry
        // count applies.
        retryCount = retryCount > 1 ? retryCount : AdTool.getAdTool().getAdxManager().getRetryCount(otherSlotId);
        // While a pass is in flight, further calls return immediately.
        if (inFlightRequests.containsKey(otherSlotId) && inFlightRequests.get(otherSlotId) != null && inFlightRequests.get(otherSlotId)) {
            BLogger.d("UAD_WF_RETRY_LOG", otherSlotId + " 重试请求正在执行，return");
            return;
        }
        // After preLoadWfVideoAd has reset the flag, the first call passes and raises -1 to 0. A
        // count still at -1 with the flag set means the key was missing and this pass was the only
        // one allowed.
        if (otherAdPreloading && retryCounts.containsKey(otherSlotId) && retryCounts.get(otherSlotId) == -1) {
            BLogger.d("UAD_THIRD", otherSlotId + "06每次只执行一次04场景，正在执行中，return");
            return;
        }
        // Example with retryCount 3: the counts 0, 1, 2 and 3 each run one request, and the
        // callback after count 3 stops here, giving four requests in all.
        if (otherAdPreloading && retryCounts.containsKey(otherSlotId) && retryCounts.get(otherSlotId) >= retryCount) {
            BLogger.d("UAD_THIRD", otherSlotId + " 场景重试请求次数超过" + retryCount + "次，return");
            return;
        }

        // Set before posting, so a callback or repeated call that arrives before the request
        // starts still sees it in flight.
        inFlightRequests.put(otherSlotId, true);
        otherAdPreloading = true;
        // A missing key starts at -1 instead of being incremented.
        if (!retryCounts.containsKey(otherSlotId)) {
            retryCounts.put(otherSlotId, -1);
        } else {
            retryCounts.put(otherSlotId, retryCounts.get(otherSlotId) + 1);
        }
        // The request is built from a queue prepared by AdErrorReporter, not from the raw tier
        // list.
        final CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> soQueue = AdErrorReporter.buildSoQueue(slot.getSlotId(), WfList);

        BLogger.d("UAD_THIRD", "slotId=" + slot.getSlotId() + " 瀑布流缓存size= " + soQueue.size() + " retryRqCn=" + retryCounts.get(otherSlotId));
        slot.setRty_cn(retryCounts.get(otherSlotId)); // 重试次数上报
        // The other-ad flag travels with the slot so that loaders and reports can tell this pass
        // apart.
        slot.setOtherAD(true); // 06场景标识
        BLogger.d("UAD_THIRD", "发起06场景广告请求:slot_id=" + otherSlotId);
        // The fetch starts after delayMillis on the main looper. The guard flags above are already
        // set.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() { // 开始请求激励视频广告
                fetchRewardWfList(UnionAdManagerImpl.this, soQueue, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // The flag is cleared before retrying, so the chained call passes the
                        // in-flight check.
                        inFlightRequests.put(otherSlotId, false);
                        BLogger.e("UAD_THIRD", slot.getSlotId() + " 第" + slot.getRty_cn() + "次06场景缓存激励视频失败: " + message);
                        AdReporter.reportLoaded(slot);
                        // Both reward callbacks chain another pass. The full-screen callbacks
                        // below only clear the flag and do not chain.
                        retryOtherAdPreload(UnionAdManagerImpl.this);
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        try {
                            inFlightRequests.put(otherSlotId, false);
                            BLogger.e("UAD_THIRD", Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " 缓存06场景广告成功 cpm=" +
                                    ad.getCpm() + " unitId=" + ad.getAdInfo().unitId);
                            BLogger.d("UAD_THIRD", "第" + slot.getRty_cn() + "次缓存06场景广告位 " + slot.getSlotId() + " 缓存大小 " + rewardVideoCache.get(slot.getSlotId()).size());
                            AdReporter.reportLoaded(slot);
                            retryOtherAdPreload(UnionAdManagerImpl.this);
                        } catch (Exception e) {
                            BLogger.e("UAD_THIRD", "缓存06场景广告位异常: " + e.getMessage());
                        }
                    }
                }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        inFlightRequests.put(otherSlotId, false);
                        BLogger.e("UAD_FULL_LOG", "缓存06场景全屏视频失败: " + message);
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        try {
                            inFlightRequests.put(otherSlotId, false);
                            BLogger.e("UAD_FULL_LOG", "缓存06场景全屏视频成功 cpm=" + ad.getCpm());
                            // Full-screen results for this slot are stored and sorted here,
                            // because fetchRewardWfList passes them only to this listener.
                            if (fullScreenVideoCache.containsKey(slot.getSlotId())) {
                                fullScreenVideoCache.get(slot.getSlotId()).add(ad);
                                Collections.sort(fullScreenVideoCache.get(slot.getSlotId()), new FullComparatorSort());
                            } else {
                                List<UnionFullScreenVideoAd> list = new ArrayList<>();
                                list.add(ad);
                                fullScreenVideoCache.put(slot.getSlotId(), list);
                            }
                            BLogger.d("UAD_FULL_LOG", "06场景全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + fullScreenVideoCache.get(slot.getSlotId()).size());
                        } catch (Exception e) {
                            BLogger.e("UAD_FULL_LOG", "06场景全屏视频缓存异常: " + e.getMessage());
                        }
                    }
                });
            }
        }, delayMillis);
    }

    /**
     * Posts BiddingRequestTask for the given slots after the delay. An empty or null list falls
     * back to all configured reward slots.
     */
    public final void preloadRewardWf(final long delayMillis, List<Long> slotIdBuff) {
        List<Long> list;
        if (slotIdBuff == null || slotIdBuff.size() == 0) {
            list = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        } else {
            list = slotIdBuff;
        }
        if (list != null && list.size() != 0) {
            // Nothing is posted when neither the argument nor the configuration names any slots.
            mainHandler.postDelayed(new BiddingRequestTask(this, list), delayMillis);
        }
    }

    /**
     * Runs one feed waterfall request on a clone of the slot and calls itself again from each
     * callback, so the chain continues until the slot's retry count reaches the server retry
     * count.
     */
    public final void cacheFeedWf(UnionAdSlot slot) {
        try {
            // Cloning keeps the caller's slot unchanged. Each recursive call clones the previous
            // clone.
            UnionAdSlot clone = slot.clone();
            long slotId = clone.getSlotId();
            List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
            boolean isWfReq = false;
            if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) { // 是瀑布流
                isWfReq = true;
            }
            int retryReqCn = 0;
            if (retryCounts.containsKey(slotId)) {
                retryReqCn = retryCounts.get(slotId);
            }
            BLogger.d("UAD_FEED_LOG", retryReqCn >= 0 ? "预加载信息流瀑布流重试第" + (retryReqCn + 1) + "次，isWfReq:" + isWfReq : " 预加载信息流瀑布流isWfReq:" + isWfReq);
            if (!isWfReq) {
                return;
            }

            // The copy from AdErrorReporter keeps the configured list intact while remove(0)
            // advances through it.
            List<AdSetting.Data.As.Wf.So> listTemp = AdErrorReporter.copySoList(wfSoList, slotId);
            // The index and cache list are set up before the guards run, so they are reset even on
            // calls that return early.
            slotRetryIndex.put(slotId, 0);
            if (!feedAdCache.containsKey(slotId)) {
                feedAdCache.put(slotId, new ArrayList<>());
            }
            int initalRequest = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
            // Example: preloadFeedWf sets the count to -1 with a server count of 2. The calls
            // raise it to 0, 1 and 2, and the fourth call stops at the check below, giving three
            // requests.
            if (inFlightRequests.containsKey(slotId) && inFlightRequests.get(slotId) != null && inFlightRequests.get(slotId)) {
                BLogger.d("UAD_FEED_LOG", "feedAd 请求正在执行，return");
                return;
            }
            if (retryCounts.containsKey(slotId) && retryCounts.get(slotId) != null && retryCounts.get(slotId) >= initalRequest) {
                BLogger.d("UAD_FEED_LOG", slotId + "场景重试请求次数超过下发重试次数，return 下发重试次数：" + initalRequest + " 重试请求次数:" + String.valueOf(retryCounts.get(slotId)));
                return;
            }
            // feedRequestInFlight is checked as a second guard after inFlightRequests.
            if (feedRequestInFlight.containsKey(slotId) && feedRequestInFlight.get(slotId) != null && feedRequestInFlight.get(slotId)) {
                BLogger.d("UAD_FEED_LOG_DWF", slotId + " 信息流瀑布流请求正在执行，return");
                return;
            }

            // Both flags are set before the request and cleared in both callbacks before
            // recursing.
            inFlightRequests.put(slotId, true);
            feedRequestInFlight.put(slotId, true);
            if (!retryCounts.containsKey(slotId)) {
                retryCounts.put(slotId, -1);
            } else {
                retryCounts.put(slotId, retryCounts.get(slotId) + 1);
            }
            clone.setRty_cn(retryCounts.get(slotId)); // 重试次数上报

            // The first tier is loaded now. Removing it leaves the rest of the tiers to
            // FeedWaterfallLoader.
            AdTypeInfo typeInfo = buildAdTypeInfo(listTemp); // 取第一个广告来源
            if (typeInfo == null) return;
            listTemp.remove(0); // 移除首位

            UnionFeedAd.UnionFeedAdListener feedWfListener = new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    // An error still recurses. The chain ends only through the guards at the top.
                    inFlightRequests.put(slotId, false);
                    feedRequestInFlight.put(slotId, false);
                    BLogger.e("UAD_FEED_LOG", "缓存信息流广告失败 " + code + " : " + message);
                    cacheFeedWf(clone);
                }

                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    try {
                        inFlightRequests.put(slotId, false);
                        feedRequestInFlight.put(slotId, false);
                        // The chain continues only when a non-empty list arrives. An empty list
                        // throws at get(0), the exception is logged, and the chain stops.
                        if (list != null && list.get(0) != null) {
                            feedAdCache.get(slotId).addAll(list);
                            Collections.sort(feedAdCache.get(slotId), new ComparatorSort());
                            BLogger.d("UAD_FEED_LOG", "缓存瀑布流cacheFeedAd信息流广告成功 size = " + feedAdCache.get(slotId).size());
                            cacheFeedWf(clone);
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_LOG", "缓存瀑布流信息流onLoad error:" + e.getMessage());
                    }
                }
            };
            // The loader shares listTemp, so it sees the list after the head has been removed.
            FeedWaterfallLoader feedLoader = new FeedWaterfallLoader(clone, listTemp, feedWfListener);

            clone.setWf_switch("1"); // 瀑布流
            String source = typeInfo.getSource(); // 第一个广告来源
            String id = typeInfo.getUnitId();  // 广告位id
            clone.setCpm(typeInfo.getCpm());
            clone.setWf_sort(typeInfo.getWf_sort() + "");
            clone.setValid_time(typeInfo.getValid_time());
            clone.setUnitId(id);
            BLogger.d("UAD_FEED_LOG", "信息流preloadFeedWf fetchFeedAd...");
            // Runs as a preload, so the source is not reported and results go to feedWfListener.
            fetchFeedAd(clone, source, feedWfListener, feedLoader, true);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Preloads the feed dialog slot when one is configured, the dialog has not been shown, and the
     * daily counter still allows ads. Each call resets the slot's guards and starts a fresh
     * waterfall and bidding preload.
     */
    public final void feedDialogCheck() {
        long feedDialogSlotId = AdTool.getAdTool().getAdxManager().getFeedDialogSlotId();
        // A negative dialog slot id means no dialog slot is configured.
        if (feedDialogSlotId >= 0L && !feedDialogShown && DailyCounter.getInstance().getCanShowAd()) {
            List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(feedDialogSlotId);
            // Example: a 360 dp wide screen gives an express view width of 310 dp. A height of 0
            // is passed in.
            float width = UIUtils.getScreenWidthDp(AdTool.getAdTool().getContext()) - 50.0F;
            if (wfSoList != null && wfSoList.size() != 0) {
                UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(feedDialogSlotId).setExpressViewSize(width, 0.0F)
                        .setAdCount(1).build();
                // Resetting in-flight to false here means a new chain starts even if an earlier
                // one has not called back yet.
                inFlightRequests.put(slot.getSlotId(), false);
                retryCounts.put(slot.getSlotId(), -1);
                feedRequestInFlight.put(slot.getSlotId(), false);
                BLogger.d("UAD_FEED_LOG", "开始预加载信息流瀑布流");
                AdReporter.reportSource(slot, "");
                cacheFeedWf(slot);
                preloadFeedBidding(slot);
            }
        }
    }

    /**
     * The instance is created when this holder class is first initialized, which the JVM does
     * once, on the first getInstance call.
     */
    public static final class SingletonHolder {
        public static UnionAdManagerImpl instance = new UnionAdManagerImpl();

        public static UnionAdManagerImpl get() {
            return instance;
        }
    }
}
