/*
 * Loads splash, express feed, native feed, express interstitial and reward video ads through the
 * Baidu mobads SDK and adapts each SDK callback into this program's ad wrappers, reporting every
 * step through AdReporter. Each loader checks its inputs, reports the request, builds an SDK
 * request whose anonymous listener fills an AdInfo from the slot on success and then hands the
 * wrapper either to a waterfall that is filling a cache or to the caller's listener, while
 * failures move the waterfall on or end in an error callback. Static state is shared between
 * calls: initSdk sets sdkInitialized through its success callback, dsp and ecpm carry a cached bid
 * into later reward requests, and installTrackMap links clicked app ads to installs reported later
 * by reportInstall. sendWinNotification and sendLossNotification turn competing prices into cents
 * and pass parameter maps from buildBidParams to the SDK's biddingSuccess and biddingFail.
 */
package ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.hz.AppInstallWatcher;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import ad.drawvideo.AdConfig2;
import ad.drawvideo.AdInfo;
import ad.drawvideo.FeedAdWrapper;
import ad.drawvideo.InterstitialAd;
import ad.drawvideo.RewardVideoAdWrapper;
import ad.drawvideo.UnionFullScreenAd;
import ad.drawvideo.UnionSplashAdImpl;
import ad.report.AdReporter;
import ad.union.loader.AdCacheChecker;
import ad.union.loader.AdCpmHelper;
import ad.union.loader.AdRequestRouter;
import ad.union.loader.BiddingReports;
import ad.union.loader.UnionAdManagerImpl;
import ad.waterfall.WaterfallAd;

public final class SspAdLoader {

    /**
     * Within this class it becomes true only through markInitialized, which the SDK init success
     * callback in initSdk calls; it is never set back to false here. The express feed, full-screen
     * interstitial, full-screen feed and reward video loaders fail at once while it is false, and
     * initSdk starts no new init thread once it is true.
     */
    public static boolean sdkInitialized;
    /**
     * Maps an app package name to the AdInfo of the ad whose click may lead to its install.
     * Created lazily by addInstallListener and drained entry by entry by reportInstall. Being a
     * WeakHashMap, an entry can be dropped once its key string is no longer strongly referenced
     * elsewhere.
     */
    public static WeakHashMap<String, AdInfo> installTrackMap;
    /**
     * Set by setAppId after the SDK init call returns, and passed to ExtraParamsUtils when a
     * reward video request is built.
     */
    public static String appId;
    /**
     * Cents of the last cached cpm, as a decimal string written by updateEcpm. It starts empty,
     * and loadRewardVideo sends it only when both it and dsp are non-empty, so nothing is sent
     * until updateBidInfo has run once.
     */
    public static String ecpm = "";
    /**
     * Numeric source code written by setDspFromSource and sent beside ecpm in reward video
     * requests.
     */
    public static String dsp = "";

    /**
     * Requests a splash ad and wraps it as a UnionFullScreenAd, so it travels the full-screen path
     * rather than the splash path. A null config returns with no callback at all. This loader does
     * not check sdkInitialized, and any exception while building the request is only logged, so
     * the caller then gets no callback.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final AdConfig2 config) {

        if (config == null) {
            return;
        }
        // A null slot reports code 60001 and tells the full-screen listener, if there is one,
        // before returning.
        if (slot == null) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "请求百度开屏广告错误");
            }
            // The slot is always null on this path, so the failure is reported against slot id 0.
            AdReporter.reportFail(slot == null ? 0L : slot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_SPLASH_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }

        try {
            // Prefix that ties every log line of this request to its slot id and unit id.
            final String slotLabel = slot.getSlotId() + " unitId:" + slot.getUnitId();
            AdReporter.reportRequest(slot, "ssp");
            BLogger.d("UAD_SPLASH_LOG", slotLabel + "请求百度开屏广告");
            // Created before the listener so the callbacks can reach it; its sspSplashAd field is
            // filled just before load(), so it is already set when onAdCacheSuccess reads it.
            final UnionFullScreenAd fullScreenAd = new UnionFullScreenAd(null, "ssp");
            SplashInteractionListener listener = new SplashInteractionListener() {
                // Set in onAdPresent and used to measure exposure time; clicked limits the
                // install-click report and install tracking to the first click on this ad.
                private long showStartTime = 0;
                private boolean clicked;

                @Override
                public void onAdCacheSuccess() {
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + "ssp onAdCacheSuccess");
                    // Runs when the SDK has cached the creative; the AdInfo built here is attached
                    // to the wrapper and is what every later report of this ad reads.
                    AdInfo info = AdInfo.ofSplash(slot.getSlotId(), slot.getUnitId(), fullScreenAd.sspSplashAd);
                    info.scene = config.scene;
                    try {
                        // With wf_switch "2" the price comes from the SDK's ECPM level in cents:
                        // "1234" gives ecpmLevel 1234 and cpm "12.34". The replace keeps a dot
                        // under locales that format decimals with a comma. A level such as "12.5"
                        // makes parseInt throw first, so none of the three fields is set and cpm
                        // keeps whatever AdInfo.ofSplash gave it. Any other wf_switch value uses
                        // the fixed cpm configured on the slot.
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpmLevel = Integer.parseInt(fullScreenAd.sspSplashAd.getECPMLevel());
                            info.cpm = String.format("%.2f", Float.parseFloat(fullScreenAd.sspSplashAd
                                    .getECPMLevel()) / 100.0F).replace(",", ".");
                            info.ecpmLevelStr = fullScreenAd.sspSplashAd.getECPMLevel();
                        } else {
                            info.cpm = slot.getCpm();
                        }
                    } catch (Exception ignored) {
                    }
                    info.wfSort = slot.getWf_sort();
                    info.wfSwitch = slot.getWf_switch();
                    info.appInfo = slot.getAppInfo();
                    info.sourceFlag = "1";
                    info.webInfo = slot.getWebInfo();
                    info.unitId = slot.getUnitId();
                    info.validTime = slot.getValid_time();
                    // Time from the slot's fetch start to this callback. It is sent once by
                    // reportLoaded and then zeroed, so later reports that read this AdInfo see 0.
                    info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    fullScreenAd.setAdInfo(info);
                    AdReporter.reportLoaded(info);
                    info.fetchDuration = 0L;
                    // Cache success is reported only for direct requests, never for loads that
                    // only fill a cache (config.isReward).
                    if (!config.isReward) {
                        AdReporter.reportCacheSuccess(info);
                    }
                    BLogger.d("UAD_SPLASH_LOG", "2".equals(info.wfSwitch) ? slotLabel + "请求SSP bidding开屏广告成功 cpm="
                            + info.cpm : slotLabel + "请求SSP开屏广告成功 cpm=" + info.cpm);
                    // A cache-filling load (config.isReward) that has a waterfall hands the ad to the
                    // waterfall. Every other case, including one without a waterfall, goes to the
                    // caller's listener when there is one.
                    if (config.adInfo != null && config.isReward) {
                        config.adInfo.onAdLoaded(fullScreenAd);
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onLoad(fullScreenAd);
                        }
                    }
                }

                @Override
                public void onADLoaded() {
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + "ssp onADLoaded");
                }

                @Override
                public void onAdPresent() {
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + "ssp onAdPresent");
                    // Marks the start of display; onAdExposed subtracts it to get exposure time,
                    // and it stays 0 if onAdPresent never fired.
                    showStartTime = System.currentTimeMillis();
                    // 曝光
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdShow();
                    }
                    AdReporter.reportShow(fullScreenAd.getAdInfo());
                }

                @Override
                public void onAdExposed() {
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + "ssp onAdExposed");
                    AdReporter.reportExposure(fullScreenAd.getAdInfo(), System.currentTimeMillis() - showStartTime);
                }

                @Override
                public void onAdDismissed() {
                    // Dismissal is reported both as dismiss and as closed, and the interaction
                    // listener hears close followed by a reward verified as true with amount 0 and
                    // an empty name.
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + "ssp onAdDismissed");
                    AdReporter.reportDismiss(fullScreenAd.getAdInfo());
                    AdReporter.reportClosed(fullScreenAd.getAdInfo());
                    // 关闭事件
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdClose();
                        fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + "ssp onAdDismissed preLoadWfVideoAd");
                    // Once the splash is gone, video ads are preloaded for the next request, using
                    // this ad's info.
                    AdRequestRouter.preloadVideoAds(fullScreenAd.getAdInfo());
                    // Any render listener hears onRenderFail with a reason naming the callback;
                    // skip and landing-page close do the same, so the render listener learns
                    // whenever the splash has ended.
                    FeedDialogUtils.AdRenderListener renderListener = fullScreenAd.renderListener;
                    if (renderListener != null) {
                        renderListener.onRenderFail("ssp onAdDismissed");
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + "ssp onAdFailed");
                    // Failures of cache-filling loads (config.isReward) are not reported as failed
                    // requests.
                    if (!config.isReward) {
                        AdReporter.reportFailed(slot, "ssp", 60007, s);
                    }
                    BLogger.e("UAD_SPLASH_LOG", slotLabel + "请求ssp开屏广告失败 " + s, true);
                    // A waterfall with entries left moves to its next source; with no waterfall or
                    // an empty one, the caller's listener gets code 1 with the SDK message.
                    if (null != config.adInfo && !config.adInfo.isEmpty()) {
                        config.adInfo.loadNext("ssp");
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(1,
                                    "请求ssp开屏广告失败 " + s);
                        }
                    }
                }

                @Override
                public void onAdClick() {
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + "ssp onAdClick");
                    // 点击
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdReporter.reportClick(fullScreenAd.getAdInfo());
                    // An app ad reports an install click and is queued for install tracking on its
                    // first click only; later clicks still reach the listener and reportClick.
                    if (fullScreenAd.getAdInfo() != null && fullScreenAd.getAdInfo().isApp && !clicked) {
                        AdReporter.reportInstallClick(fullScreenAd.getAdInfo());
                        addInstallListener(fullScreenAd.getAdInfo().packageName, fullScreenAd.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public void onAdSkip() {
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + "ssp onAdSkip ");
                    // Skipping is reported as skip only, yet the interaction listener still
                    // receives a verified reward, as on dismissal.
                    AdReporter.reportSkip(fullScreenAd.getAdInfo());
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onSkippedVideo();
                        fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + "ssp onAdSkip preLoadWfVideoAd");
                    AdRequestRouter.preloadVideoAds(fullScreenAd.getAdInfo());
                    FeedDialogUtils.AdRenderListener renderListener = fullScreenAd.renderListener;
                    if (renderListener != null) {
                        renderListener.onRenderFail("ssp onAdSkip");
                    }
                }

                @Override
                public void onLpClosed() {
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + "ssp lp页面关闭");
                    // Closing the landing page reports closed but not dismiss, then runs the same
                    // listener, preload and render-listener steps as dismissal.
                    AdReporter.reportClosed(fullScreenAd.getAdInfo());
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdClose();
                        fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + "ssp onLpClosed preLoadWfVideoAd");
                    AdRequestRouter.preloadVideoAds(fullScreenAd.getAdInfo());
                    FeedDialogUtils.AdRenderListener renderListener = fullScreenAd.renderListener;
                    if (renderListener != null) {
                        renderListener.onRenderFail("ssp onLpClosed");
                    }
                }

                @Override
                public void onAdCacheFailed() {
                    BLogger.d("UAD_SPLASH_LOG", slotLabel + " ssp onAdCacheFailed");
                }
            };

            // The extras ask the SDK to show download information and to use its dialog frame for
            // downloads.
            RequestParameters.Builder requestParametersBuild = new RequestParameters.Builder();
            requestParametersBuild.addExtra("displayDownloadInfo", "true");
            requestParametersBuild.addExtra("use_dialog_frame", "true");

            // The requested size is the whole screen in dp; the height is read in pixels and
            // converted with px2dip, and both are truncated to int, so 411.4 dp becomes 411.
            float screenWidthDp = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float screenHeightDp = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
            requestParametersBuild.setWidth((int) screenWidthDp);
            requestParametersBuild.setHeight((int) screenHeightDp);
            // The SDK object is tied to the current activity that is not an ad activity, not to
            // the application context used by the feed loaders.
            SplashAd sspSplashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                    slot.getUnitId(), requestParametersBuild.build(), listener);
            fullScreenAd.sspSplashAd = sspSplashAd;
            sspSplashAd.load();
        } catch (Exception e) {
            BLogger.e("UAD_SPLASH_LOG", "ssp splash error:" + e.getMessage());
        }
    }

    /**
     * Requests express (template) feed ads and delivers every returned response, each wrapped as a
     * FeedAdWrapper, in one onLoad call. isBuff marks a buffer load whose cache-success and
     * failure reports are suppressed.
     */
    public static void loadExpressFeedAd(final UnionAdSlot slot,
                                         final UnionFeedAd.UnionFeedAdListener listener,
                                         final WaterfallAd waterfallAd, final String requestTag,
                                         final boolean isBuff) {

        // Fails early on a null slot or an uninitialized SDK. The listener always gets 60006,
        // while the report uses 60006 when the SDK is uninitialized and 60001 when only the slot
        // was missing; buffer loads send no report.
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求ssp信息流广告错误");
            }
            if (isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdReporter.reportFail(slot == null ? 0L : slot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误60006 isBuff:" + isBuff, true);
            return;
        }

        // Counts the request, passing isBuff so buffer requests can be told apart.
        AdReporter.reportRequestBuff(slot, "ssp", isBuff);
        BLogger.d("UAD_FEED_LOG", ("请求ssp信息流广告 unitId = " + slot.getUnitId()
                + " expressViewWidth=" + slot.getExpressViewWidth()));
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        // The manager is built on the tool's context and the slot's unit id, with empty request
        // parameters.
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(),
                slot.getUnitId()); // 信息流广告
        mBaiduNativeManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {

                // An empty or null result advances a non-empty waterfall or sends -1 to the
                // listener, and in both cases reports code 60008 even for buffer loads.
                if (list == null || list.size() == 0) {
                    if (null != waterfallAd && !waterfallAd.isEmpty()) {
                        waterfallAd.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(-1,
                                    "请求SSP信息流模版广告无返回数据");
                        }
                    }
                    AdReporter.reportFail(slot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> adList = new ArrayList<>();
                // Each response gets its own AdInfo filled from the slot, so all ads of one batch
                // share the slot's scene, template, size and waterfall fields.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo info = AdInfo.ofExpress(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    info.scene = requestTag;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.template = slot.getTemplate();
                    info.expressWidth = slot.getExpressViewWidth();
                    info.expressHeight = slot.getExpressViewHeight();
                    try {
                        // Same price rule as the splash loader: wf_switch "2" turns an ECPM level
                        // of "850" into cpm "8.50"; a parse failure is logged and leaves the price
                        // fields as ofExpress set them.
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpmLevel = Integer.parseInt(list.get(i).getECPMLevel());
                            info.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100.0F)
                                    .replace(",", ".");
                            info.ecpmLevelStr = list.get(i).getECPMLevel();
                        } else {
                            info.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                    }
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    info.rtyCn = slot.getRty_cn();

                    // The wrapper is built and reported even without a listener, but it is
                    // collected for delivery only when a listener exists.
                    final FeedAdWrapper feedAd = new FeedAdWrapper(list.get(i), info, isBuff, slot);
                    if (listener != null) {
                        adList.add(feedAd);
                    }
                    AdReporter.reportLoaded(info);
                    // fetchDuration is zeroed after reportLoaded; it was never set from the slot's
                    // start time on this path.
                    info.fetchDuration = 0L;
                    if (!isBuff) {
                        AdReporter.reportCacheSuccess(info);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:" + info.cpm);
                }
                // One onLoad call delivers the whole batch, after every ad in it has been
                // reported.
                if (listener != null) {
                    listener.onLoad(adList);
                }
            }

            @Override
            public void onNoAd(int code, String msg, ExpressResponse response) {
                // No-fill and native failure are handled the same way: advance a non-empty
                // waterfall or pass the SDK code and message to the listener, and report a failed
                // request only for non-buffer loads.
                try {
                    BLogger.e("UAD_FEED_LOG",
                            "请求ssp模板信息流广告失败 msg" + code + " : " + msg + " isBuff:" + isBuff, !isBuff);
                    if (null != waterfallAd && !waterfallAd.isEmpty()) {
                        waterfallAd.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(code, msg);
                        }
                    }
                    if (!isBuff) {
                        AdReporter.reportFailed(slot, "ssp", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + code + " : " + msg);
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onNativeFail(int code, String msg, ExpressResponse response) {
                // Any exception inside the handler is swallowed so a failing report or listener
                // cannot escape into the SDK callback.
                try {
                    BLogger.e("UAD_FEED_LOG",
                            "请求ssp模板信息流广告失败 msg" + code + " : " + msg + " isBuff:" + isBuff, !isBuff);
                    if (null != waterfallAd && !waterfallAd.isEmpty()) {
                        waterfallAd.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(code, msg);
                        }
                    }
                    if (!isBuff) {
                        AdReporter.reportFailed(slot, "ssp", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + code + " : " + msg);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onLpClosed() {
            }
        });
    }

    /**
     * Copies a cached ad's source and price into the static dsp and ecpm fields that
     * loadRewardVideo sends with its request. adInfo must not be null: setDspFromSource and
     * updateEcpm tolerate null, but the log line reads adInfo.unitId.
     */
    public static void updateBidInfo(AdInfo adInfo) {
        setDspFromSource(adInfo);
        updateEcpm(adInfo);
        BLogger.d("UAD_LOG", "百度上报的dsp=" + dsp + " ecpm=" + ecpm + " unitId=" + adInfo.unitId + " cpm="
                + adInfo.cpm);
    }

    /**
     * Converts the decimal cpm of the AdInfo into whole cents and stores it as the string in ecpm.
     */
    public static void updateEcpm(AdInfo adInfo) {
        try {
            // Example: "12.34" gives 1234. Fractions of a cent are dropped, so "0.019"
            // gives 1. A null or non-numeric cpm leaves ecpm at its previous value.
            int cpm = BigDecimal.valueOf(Double.parseDouble(adInfo.cpm)).movePointRight(2).intValue();
            ecpm = "" + cpm;
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests an express interstitial and wraps it as a UnionFullScreenAd for the full-screen
     * path. config must not be null, since even the failure path reads its listener. A null slot
     * or an uninitialized SDK gives 60006 to the listener, with the same report rules as the
     * express feed loader, keyed on config.isReward.
     */
    public static void loadFullScreenInterstitial(final UnionAdSlot slot, final AdConfig2 config) {
        if (slot == null || !sdkInitialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求ssp全屏插屏视频广告错误");
            }
            if (config.isReward) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdReporter
                        .reportFail(slot == null ? 0L : slot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告错误60006 isBuff:" + config.isReward, true);
            return;
        }
        // Asks for exactly one ad for this slot.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG",
                "sspFull 请求ssp全屏插屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + config.isReward);

        AdReporter.reportRequestBuff(slot, "ssp", config.isReward);
        // Created before the listener so the callbacks can read its expressInterstitialAd, which
        // is set just before load().
        final UnionFullScreenAd fullScreenAd = new UnionFullScreenAd(null, "ssp");
        ExpressInterstitialListener interstitialListener = new ExpressInterstitialListener() {

            private long showStartTime = 0;
            private boolean clicked;

            // No fill is handled like a load failure: report only for direct loads, then advance a
            // non-empty waterfall or pass the SDK code and message to the full-screen listener.
            @Override
            public void onNoAd(int i, String s) {
                try {
                    BLogger.d("UAD_LOG", "sspFull onNoAd:" + s + " unitId:" + slot.getUnitId());
                    if (!config.isReward) {
                        AdReporter.reportFailed(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (null != config.adInfo && !config.adInfo.isEmpty()) {
                        config.adInfo.loadNext("ssp");
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(i, s);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "sspFull onADLoaded 广告加载成功" + slot.getUnitId());
            }

            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "sspFull onAdCacheSuccess" + slot.getUnitId() + " 类型："
                        + slot.getScreenType());

                AdInfo info = AdInfo.ofInterstitial(slot.getSlotId(), slot.getUnitId(), fullScreenAd.expressInterstitialAd);
                info.scene = config.scene;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                info.screenType = slot.getScreenType();
                info.onlineStatus = slot.getAd_online_staus();
                info.template = slot.getTemplate();
                info.expressWidth = slot.getExpressViewWidth();
                info.expressHeight = slot.getExpressViewHeight();

                try {
                    // wf_switch "2" prices the ad from the SDK level, so "1500" gives cpm "15.00".
                    // Unlike the splash loader, any parse failure falls back to the slot's
                    // configured cpm, so cpm is always set here.
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpmLevel = Integer.parseInt(fullScreenAd.expressInterstitialAd.getECPMLevel());
                        info.ecpmLevelStr = fullScreenAd.expressInterstitialAd.getECPMLevel();
                        info.cpm = String.format("%.2f", Float.parseFloat(fullScreenAd.expressInterstitialAd
                                .getECPMLevel()) / 100.0F).replace(",", ".");
                    } else {
                        info.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    info.cpm = slot.getCpm();
                }
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();
                // Fetch time is measured from the slot's start fetch time, sent once by
                // reportLoaded, then zeroed.
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                info.reqCount = slot.getReq_count();
                info.rtyCn = slot.getRty_cn();
                info.isForce = slot.isIs_force();
                info.sourceFlag = "1";
                fullScreenAd.setAdInfo(info);
                AdReporter.reportLoaded(info);
                info.fetchDuration = 0L;
                if (!config.isReward) {
                    AdReporter.reportCacheSuccess(info);
                }
                BLogger.d("UAD_LOG", "sspFull请求SSP全屏插屏视频广告成功:" + config.isReward + " unitId:" + slot
                        .getUnitId() + " cpm:" + slot.getCpm() + " slot:" + slot.getSlotId()
                        + " wf:" + slot.getWf_switch());
                // A cache-filling load with a waterfall hands the wrapper to the waterfall; every
                // other case goes to the full-screen listener when one is set.
                if (config.adInfo != null && config.isReward) {
                    config.adInfo.onAdLoaded(fullScreenAd);
                } else {
                    if (config.fullScreenListener != null) {
                        config.fullScreenListener.onLoad(fullScreenAd);
                    }
                }
            }

            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "sspFull onAdCacheFailed" + slot.getUnitId());
            }

            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "sspFull onAdClose" + slot.getUnitId());
                try {
                    // Time on screen since onADExposed; it feeds both the exposure report and the
                    // reward check.
                    long costTime = System.currentTimeMillis() - showStartTime;
                    AdReporter.reportExposure(fullScreenAd.getAdInfo(), costTime);
                    AdReporter.reportClosed(fullScreenAd.getAdInfo());
                    //视频完成
                    AdReporter.reportVideoComplete(fullScreenAd.getAdInfo());
                    // AdCacheChecker decides from the AdInfo and the time on screen whether a
                    // reward is earned; a reward report is sent only when it is.
                    boolean isReward = AdCacheChecker.isRewardValid(fullScreenAd.getAdInfo(), costTime);
                    if (isReward) {
                        AdReporter.reportReward(fullScreenAd.getAdInfo());
                    }
                    // The listener hears video complete, then the reward decision, then close, in
                    // that order.
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "isReward=" + isReward);
                        fullScreenAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        fullScreenAd.getAdInteractionListener().onAdClose();
                    }
                    // After the interstitial closes, video ads are preloaded for the next request.
                    AdRequestRouter.preloadVideoAds(fullScreenAd.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailed(int i, String s) {
                try {
                    BLogger.d("UAD_LOG",
                            "sspFull onAdFailed 广告加载失败:" + s + " unitId:" + slot.getUnitId());
                    if (!config.isReward) {
                        AdReporter.reportFailed(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (config.adInfo != null && !config.adInfo.isEmpty()) {
                        config.adInfo.loadNext("ssp");
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(i, s);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "sspFull onLpClosed" + slot.getUnitId());
            }

            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "sspFull onADExposed" + slot.getUnitId());
                // Exposure starts the show timer read in onAdClose, and the ad's package is handed
                // to AppInstallWatcher.
                showStartTime = System.currentTimeMillis();
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onAdShow();
                }
                AdReporter.reportShow(fullScreenAd.getAdInfo());
                if (fullScreenAd.getAdInfo() != null) {
                    AppInstallWatcher.watch(fullScreenAd.getAdInfo().packageName);
                }
            }

            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "sspFull onADExposureFailed" + slot.getUnitId());
            }

            @Override
            public void onAdClick() {
                try {
                    BLogger.d("UAD_LOG", "sspFull onAdClick" + slot.getUnitId());
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    // Each click is reported; the install-click report and install tracking happen
                    // only on the first click on an app ad.
                    AdReporter.reportClick(fullScreenAd.getAdInfo());
                    // The once-only flag applies here too.
                    if (fullScreenAd.getAdInfo() != null && fullScreenAd.getAdInfo().isApp &&
                            !clicked) {
                        AdReporter.reportInstallClick(fullScreenAd.getAdInfo());
                        addInstallListener(fullScreenAd.getAdInfo().packageName, fullScreenAd.getAdInfo());
                        clicked = true;
                    }
                } catch (Exception ignored) {
                }
            }
        };
        // The SDK object is bound to the current activity that is not an ad activity, and is
        // stored on the wrapper before load() so the cache callback can read its ECPM level.
        ExpressInterstitialAd interstitialAD = new ExpressInterstitialAd(UnionActivityUtils.getInstance().
                getCurrentNotAdActivity(), slot.getUnitId());
        interstitialAD.setLoadListener(interstitialListener);
        fullScreenAd.expressInterstitialAd = interstitialAD;
        interstitialAD.load();
    }

    /**
     * Requests express feed ads but wraps each response as a UnionFullScreenAd. Unlike
     * loadExpressFeedAd, each ad is delivered by its own callback, so a batch of three responses
     * gives three onAdLoaded or onLoad calls. A null config returns with no callback.
     */
    public static void loadFullScreenFeedAd(final UnionAdSlot slot,
                                             final AdConfig2 config) {
        if (config == null) {
            return;
        }

        // Same early failure as the interstitial loader: 60006 to the listener, and a report only
        // for direct loads, with 60006 or 60001 depending on sdkInitialized.
        if (slot == null || !sdkInitialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求ssp全屏信息流广告错误");
            }
            if (config.isReward) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdReporter.reportFail(slot == null ? 0L : slot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误60006 isBuff:" + config.isReward, true);
            return;
        }

        AdReporter.reportRequestBuff(slot, "ssp", config.isReward);
        BLogger.d("UAD_FEED_LOG", ("请求ssp信息流广告 unitId = " + slot.getUnitId()
                + " expressViewWidth=" + slot.getExpressViewWidth()));
        // Built on the tool's context and the slot's unit id; the request parameters are empty.
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(),
                slot.getUnitId()); // 信息流广告

        RequestParameters requestParameters =
                new RequestParameters.Builder()
                        .build();

        mBaiduNativeManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {

            // Failures go to a waterfall whenever one is attached, even an empty one: onAdError
            // may take the error, and only when it returns false does the waterfall move on.
            // Without a waterfall the full-screen listener gets the SDK code and message.
            @Override
            public void onNoAd(int code, String msg, ExpressResponse response) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + code + " : " + msg);
                    if (!config.isReward) {
                        AdReporter.reportFailed(slot, "ssp", 60007, code + ":" + msg);
                    }
                    if (config.adInfo != null) {
                        if (!config.adInfo.onAdError(code, msg)) {
                            config.adInfo.loadNext("ssp");
                        }
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(code, msg);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNativeFail(int code, String msg, ExpressResponse response) {
                try {
                    BLogger.e("UAD_FEED_LOG",
                            "请求ssp模板信息流广告失败 msg" + code + " : " + msg + " isBuff:" + config.isReward,
                            !config.isReward);
                    if (!config.isReward) {
                        AdReporter.reportFailed(slot, "ssp", 60007, code + ":" + msg);
                    }

                    if (config.adInfo != null) {
                        if (!config.adInfo.onAdError(code, msg)) {
                            config.adInfo.loadNext("ssp");
                        }
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(code, msg);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {

                // An empty result goes through onAdError with -1 and then loadNext if not handled,
                // or to the listener, and is always reported with code 60008.
                if (list == null || list.size() == 0) {
                    if (config.adInfo != null) {
                        if (!config.adInfo.onAdError(-1,
                                "请求SSP模板信息流广告无返回数据")) {
                            config.adInfo.loadNext("ssp");
                        }
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(-1,
                                    "请求SSP模板信息流广告无返回数据");
                        }
                    }
                    AdReporter.reportFail(slot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP模板信息流广告无返回数据");
                    return;
                }
                // Each response gets its own AdInfo from the slot, priced by the same wf_switch
                // "2" rule as the other loaders.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo info = AdInfo.ofExpress(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    info.scene = config.scene;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.template = slot.getTemplate();
                    info.expressWidth = slot.getExpressViewWidth();
                    info.expressHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpmLevel = Integer.parseInt(list.get(i).getECPMLevel());
                            info.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100.0F)
                                    .replace(",", ".");
                            info.ecpmLevelStr = list.get(i).getECPMLevel();
                        } else {
                            info.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                    }
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    info.rtyCn = slot.getRty_cn();

                    // This constructor takes the response and its info directly, so no setAdInfo
                    // call is needed.
                    final UnionFullScreenAd fullScreenAd = new UnionFullScreenAd(list.get(i), info);
                    AdReporter.reportLoaded(info);
                    info.fetchDuration = 0L;
                    if (!config.isReward) {
                        AdReporter.reportCacheSuccess(info);
                    }

                    BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:" + info.cpm);
                    // Routing happens inside the loop, once per ad: the waterfall for
                    // cache-filling loads, otherwise the caller's listener.
                    if (config.adInfo != null && config.isReward) {
                        config.adInfo.onAdLoaded(fullScreenAd);
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onLoad(fullScreenAd);
                        }
                    }
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        });
    }

    /**
     * Builds the SDK's bidding parameters in insertion order. priceInCent is truncated to int,
     * source must be a numeric string such as one from mapSourceToAdnCode, because Integer.valueOf
     * throws on anything else, and ad_time is the current time in whole seconds. Example: (1234.9,
     * "9", "2") gives ecpm 1234, adn 9 and bid_t 3.
     */
    public static LinkedHashMap<String, Object> buildBidParams(double priceInCent, String source, String wfSwitch) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ecpm", (int) priceInCent);
        params.put("adn", Integer.valueOf(source));
        params.put("ad_time", System.currentTimeMillis() / 1000L);
        // bid_t: "2" -> 3, "1" -> 2, otherwise 4
        int bidT = 4;
        // An empty or null wfSwitch, like any value other than "1" or "2", keeps bid_t at 4.
        if (!TextUtils.isEmpty(wfSwitch)) {
            if ("2".equals(wfSwitch)) {
                bidT = 3;
            } else if ("1".equals(wfSwitch)) {
                bidT = 2;
            }
        }
        params.put("bid_t", bidT);
        return params;
    }

    /**
     * Requests an express interstitial delivered through the interaction-ad listener as a
     * one-element list. Only a null slot fails early; this loader does not check sdkInitialized.
     */
    public static void loadInteractionAd(final UnionAdSlot slot,
                                         final UnionInteractionAd.UnionInteractionAdListener listener,
                                         final WaterfallAd waterfallAd, final String requestTag,
                                         final boolean isBuff) {

        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP插屏1.0广告错误");
            }
            // The slot is always null here, so the report uses slot id 0 and only non-buffer loads
            // send it.
            if (isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdReporter.reportFail(slot == null ? 0L : slot.getSlotId(), "ssp", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求SSP插屏1.0广告错误 60001");
            return;
        }

        AdReporter.reportRequest(slot, "ssp");
        // The wrapper holds the SDK object, set just before load(), and the AdInfo attached on
        // cache success.
        final UnionInteractionAd unionInteractionAd = new InterstitialAd("ssp");

        ExpressInterstitialListener listenerExp = new ExpressInterstitialListener() {
            private long showStartTime = 0;
            private boolean clicked;

            @Override
            public void onNoAd(int code, String msg) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onNoAd message=" + msg, true);
                try {
                    BLogger.e("UAD_LOG",
                            "请求ssp插屏广告失败onNoAd " + code + " : " + msg + " isBuff:" + isBuff + " unitId=" + slot
                                    .getUnitId());

                    if (!isBuff) {
                        AdReporter.reportFailed(slot, "ssp", 60007, code + ":" + msg);
                    }
                    if (null != waterfallAd && !waterfallAd.isEmpty()) {
                        waterfallAd.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(code, msg);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADLoaded", true);
            }

            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheSuccess", true);
                AdInfo info = AdInfo.ofInterstitial(slot.getSlotId(), slot.getUnitId(),
                        unionInteractionAd.getBdExpressInterstitialAd());
                info.scene = requestTag;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                info.screenType = slot.getScreenType();
                info.template = slot.getTemplate();
                info.expressWidth = slot.getExpressViewWidth();
                info.expressHeight = slot.getExpressViewHeight();

                try {
                    // wf_switch "2" prices from the SDK level ("900" gives "9.00"); any parse
                    // failure falls back to the slot's cpm.
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpmLevel = Integer.parseInt(unionInteractionAd.getBdExpressInterstitialAd().getECPMLevel());
                        info.cpm = String.format("%.2f",
                                Float.parseFloat(unionInteractionAd.getBdExpressInterstitialAd().getECPMLevel()) /
                                        100.0F).replace(",", ".");
                        info.ecpmLevelStr = unionInteractionAd.getBdExpressInterstitialAd().getECPMLevel();
                    } else {
                        info.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    info.cpm = slot.getCpm();
                }
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();
                info.rtyCn = slot.getRty_cn();
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                unionInteractionAd.setAdInfo(info);

                AdReporter.reportLoaded(info);
                info.fetchDuration = 0L;
                if (!isBuff) {
                    AdReporter.reportCacheSuccess(info);
                }
                // The ad is delivered only when a listener exists; the loaded and cache-success
                // reports are sent either way.
                if (listener != null) {
                    List<UnionInteractionAd> adList = new ArrayList<>();
                    adList.add(unionInteractionAd);
                    listener.onLoad(adList);
                }
                BLogger.d("UAD_LOG", "请求百度插屏广告成功");
            }

            @Override
            public void onAdFailed(int code, String msg) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdFailed message=" + msg, true);
                try {
                    BLogger.e("UAD_LOG",
                            "请求ssp插屏广告失败onAdFailed " + code + " : " + msg + " isBuff:" + isBuff + " unitId=" + slot
                                    .getUnitId());

                    if (!isBuff) {
                        AdReporter.reportFailed(slot, "ssp", 60007, code + ":" + msg);
                    }
                    if (null != waterfallAd && !waterfallAd.isEmpty()) {
                        waterfallAd.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(code, msg);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onLpClosed", true);
            }

            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposed", true);
                showStartTime = System.currentTimeMillis();
                if (unionInteractionAd.getInteractionListener() != null) {
                    unionInteractionAd.getInteractionListener().onAdShow(null);
                }
                AdReporter.reportShow(unionInteractionAd.getAdInfo());
            }

            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposureFailed", true);
            }

            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClose", true);
                try {
                    if (unionInteractionAd.getInteractionListener() != null) {
                        unionInteractionAd.getInteractionListener().onAdClose();
                    }
                    AdReporter.reportExposure(unionInteractionAd.getAdInfo(), System.currentTimeMillis() - showStartTime);
                    AdReporter.reportClosed(unionInteractionAd.getAdInfo());

                    UnionAdManagerImpl.getInstance().preloadInteractionAdWf(slot);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdClick() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClick", true);
                // The listener receives a null view; install tracking happens only on the first
                // click on an app ad.
                if (unionInteractionAd.getInteractionListener() != null) {
                    unionInteractionAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(unionInteractionAd.getAdInfo());
                if (unionInteractionAd.getAdInfo() != null && unionInteractionAd.getAdInfo().isApp && !clicked) {
                    AdReporter.reportInstallClick(unionInteractionAd.getAdInfo());
                    addInstallListener(unionInteractionAd.getAdInfo().packageName, unionInteractionAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheFailed", true);
                if (unionInteractionAd.getInteractionListener() != null) {
                    unionInteractionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }
        };
        ExpressInterstitialAd interstitialAD = new ExpressInterstitialAd(UnionActivityUtils.getInstance().
                getCurrentNotAdActivity(), slot.getUnitId());
        interstitialAD.setLoadListener(listenerExp);
        unionInteractionAd.setBdExpressInterstitialAd(interstitialAD);
        interstitialAD.load();
    }

    /**
     * Maps a source name to the adn code used in bidding parameters: "tt" 1, "gdt" 2, "ks" 3,
     * "ssp" 9, and anything else, null included, 10. The numbering differs from setDspFromSource.
     */
    public static String mapSourceToAdnCode(String source) {
        String adn = "10";
        if ("tt".equals(source)) {
            adn = "1";
        } else if ("gdt".equals(source)) {
            adn = "2";
        } else if ("ks".equals(source)) {
            adn = "3";
        } else if ("ssp".equals(source)) {
            adn = "9";
        }
        return adn;
    }

    /**
     * Sets the shared initialization flag; it always returns true.
     */
    public static boolean markInitialized() {
        sdkInitialized = true;
        return true;
    }

    /**
     * Shows a loaded reward video with the skip dialog turned off; a null video is reported as no
     * ad for the given info.
     */
    public static void showRewardVideo(RewardVideoAd video, AdInfo info) {
        if (video != null) {
            video.setShowDialogOnSkip(false);
            video.show();
        } else {
            AdReporter.reportNoAd(info, "ssp");
        }
    }

    /**
     * Loss parameters are the bid parameters plus a reason code; sendLossNotification passes 203
     * when a competitor is known and 201 when none is.
     */
    public static LinkedHashMap<String, Object> buildLossParams(double priceInCent, String source, String wfSwitch,
                                                                int reason) {
        LinkedHashMap<String, Object> params = buildBidParams(priceInCent, source, wfSwitch);
        params.put("reason", reason);
        return params;
    }

    /**
     * Requests a splash ad for the splash path, delivered as a UnionSplashAd through the splash
     * listener, with timeout passed to the SDK as a request extra. It works on a clone of the
     * slot, so the caller's slot object is not the one read by the callbacks. It does not check
     * sdkInitialized.
     */
    public static void loadSplashAdWithTimeout(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener
            listener,
                                               final WaterfallAd waterfallAd, final String requestTag,
                                               long timeout, final boolean isBuff) {

        UnionAdSlot unionAdSlot = null;
        // A null slot makes clone() throw, which is caught and leaves unionAdSlot null, so a
        // missing slot and a failed clone both end in code 60001.
        try {
            unionAdSlot = slot.clone();
        } catch (Exception ignored) {
        }

        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求百度开屏广告错误");
            }
            // unionAdSlot is always null on this path, so the failure is reported against slot id
            // 0.
            AdReporter.reportFail(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }

        final UnionAdSlot finalSlot = unionAdSlot;
        // Any exception while building or starting the request moves the waterfall on, or reaches
        // the listener as an error.
        try {
            AdReporter.reportRequest(finalSlot, "ssp");
            BLogger.d("UAD_LOG", ("请求百度开屏广告 unitId=" + finalSlot.getUnitId() + " timeout=" + timeout));
            final UnionSplashAd splashAd = new UnionSplashAdImpl("ssp");
            SplashInteractionListener listenerBD = new SplashInteractionListener() {
                private long showStartTime = 0;
                private boolean clicked;

                @Override
                public void onAdCacheSuccess() {
                    BLogger.d("UAD_LOG", "onAdCacheSuccess");
                    AdInfo info = AdInfo.ofSplash(finalSlot.getSlotId(), finalSlot.getUnitId(), splashAd.getBdSplashAd());
                    info.scene = requestTag;
                    try {
                        // Same price rule as the other loaders: a level of "2000" gives cpm
                        // "20.00"; a parse failure leaves the price fields as ofSplash set them.
                        if ("2".equals(finalSlot.getWf_switch())) {
                            info.ecpmLevel = Integer.parseInt(splashAd.getBdSplashAd().getECPMLevel());
                            info.cpm = String.format("%.2f", Float.parseFloat(splashAd.getBdSplashAd().getECPMLevel()) / 100.0F)
                                    .replace(",", ".");
                            info.ecpmLevelStr = splashAd.getBdSplashAd().getECPMLevel();
                        } else {
                            info.cpm = finalSlot.getCpm();
                        }
                    } catch (Exception ignored) {
                    }
                    info.wfSort = finalSlot.getWf_sort();
                    info.wfSwitch = finalSlot.getWf_switch();
                    info.appInfo = finalSlot.getAppInfo();
                    info.webInfo = finalSlot.getWebInfo();
                    info.unitId = finalSlot.getUnitId();
                    info.validTime = finalSlot.getValid_time();
                    // Fetch time runs from the cloned slot's start fetch time, is sent once by
                    // reportLoaded, and is then zeroed.
                    info.fetchDuration = System.currentTimeMillis() - finalSlot.getStartFetchTime();
                    splashAd.setAdInfo(info);
                    AdReporter.reportLoaded(info);
                    info.fetchDuration = 0L;

                    if (listener != null) {
                        listener.onLoad(splashAd);
                    }
                    BLogger.d("UAD_LOG", "2".equals(info.wfSwitch) ? "请求SSP bidding开屏广告成功 cpm=" + info.cpm : "请求SSP开屏广告成功 cpm=" + info.cpm);
                }

                @Override
                public void onADLoaded() {
                    BLogger.d("UAD_LOG", "onADLoaded");
                }

                @Override
                public void onAdPresent() {
                    BLogger.d("UAD_LOG", "onAdPresent");
                    // Starts the timer used by onAdExposed; the interaction listener gets a null
                    // view.
                    showStartTime = System.currentTimeMillis();
                    // 曝光
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdShow(null);
                    }
                    AdReporter.reportShow(splashAd.getAdInfo());
                }

                @Override
                public void onAdExposed() {
                    AdReporter.reportExposure(splashAd.getAdInfo(), System.currentTimeMillis() - showStartTime);
                }

                @Override
                public void onAdDismissed() {
                    BLogger.d("UAD_LOG", "onAdDismissed");
                    AdReporter.reportDismiss(splashAd.getAdInfo());
                    // 关闭事件
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdTimeOver();
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    if (!isBuff) {
                        AdReporter.reportFailed(finalSlot, "ssp", 60007,
                                s);
                    }
                    BLogger.e("UAD_LOG", "请求ssp开屏广告失败 " + s, true);
                    if (null != waterfallAd && !waterfallAd.isEmpty()) {
                        waterfallAd.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(1,
                                    "请求ssp开屏广告失败 " + s);
                        }
                    }
                }

                @Override
                public void onAdClick() {
                    BLogger.d("UAD_LOG", "onAdClick");
                    // 点击
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdClick(null);
                    }
                    AdReporter.reportClick(splashAd.getAdInfo());
                    // Install tracking and the install-click report happen once, on the first
                    // click on an app ad.
                    if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isApp && !clicked) {
                        AdReporter.reportInstallClick(splashAd.getAdInfo());
                        addInstallListener(splashAd.getAdInfo().packageName,
                                splashAd.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public void onAdSkip() {
                    AdReporter.reportSkip(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onLpClosed() {
                    BLogger.d("UAD_LOG", "lp页面关闭");
                    AdReporter.reportSkip(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onAdCacheFailed() {
                    BLogger.d("UAD_LOG", "onAdCacheFailed");
                }
            };

            RequestParameters.Builder requestParametersBuild = new RequestParameters.Builder();
            // The timeout is sent as a string extra, for example 3000 becomes "3000"; the display
            // extras and full-screen dp size match loadSplashAd.
            requestParametersBuild.addExtra("timeout", String.valueOf(timeout));
            requestParametersBuild.addExtra("displayDownloadInfo", "true");
            requestParametersBuild.addExtra("use_dialog_frame", "true");

            float screenWidthDp = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float screenHeightDp = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
            requestParametersBuild.setWidth((int) screenWidthDp);
            requestParametersBuild.setHeight((int) screenHeightDp);
            // The SDK splash is stored on the wrapper before load(), since the cache callback
            // reads its ECPM level through getBdSplashAd.
            SplashAd sspSplashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                    finalSlot.getUnitId(), requestParametersBuild.build(), listenerBD);
            splashAd.setBdSplashAd(sspSplashAd);
            sspSplashAd.load();
        } catch (Exception ignored) {
            // Any setup exception moves a non-empty waterfall on, or else gives the listener
            // 60001.
            if (null != waterfallAd && !waterfallAd.isEmpty()) {
                waterfallAd.loadNext("ssp");
            } else if (listener != null) {
                listener.onError(60001, "请求百度开屏广告错误");
            }
        }
    }

    /**
     * Maps the ad's source to the dsp code sent with reward requests: "tt" 1, "ssp" 2, "gdt" 3,
     * "ks" 4, anything else 5. A null adInfo leaves dsp unchanged.
     */
    public static void setDspFromSource(AdInfo adInfo) {
        if (adInfo != null) {
            if ("tt".equals(adInfo.source)) {
                dsp = "1";
            } else if ("ssp".equals(adInfo.source)) {
                dsp = "2";
            } else if ("gdt".equals(adInfo.source)) {
                dsp = "3";
            } else if ("ks".equals(adInfo.source)) {
                dsp = "4";
            } else {
                dsp = "5";
            }
        }
    }

    // 竞败通知
    public static void sendLossNotification(long slotId, Object nativeAd, Object sspAd) {
        // Tells the SDK that its ad lost a bid. sspAd is the ad that receives biddingFail and
        // nativeAd is the competitor whose price is reported; every branch reports the result as
        // third_bidding_loss.
        try {
            // fullSource is used only by the full-screen branch, source by the splash,
            // interstitial and feed branches, so each branch sends its own adn default.
            String fullSource = "10";
            String source = "1";
            String wfSwitch = "";
            // Any pair containing a reward ad goes to the else branch, and every other pair goes
            // through the type branches below. Each type branch matches if either argument has
            // that type, then casts both arguments. A null sspAd or a mistyped argument can
            // throw; the catch then logs and reports a bid error, and no loss notice is sent.
            if (!(nativeAd instanceof UnionRewardVideoAd) && !(sspAd instanceof UnionRewardVideoAd)) {
                AdInfo info = null;
                if (nativeAd instanceof UnionSplashAd || sspAd instanceof UnionSplashAd) {
                    // Default price is the slot's average cpm in cents, for example 5.2 gives
                    // 520.0; a competing splash with an AdInfo replaces it with its own cpm, so
                    // "3.5" gives 350.0.
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    if (nativeAd instanceof UnionSplashAd && nativeAd != null
                            && ((UnionSplashAd) nativeAd).getAdInfo() != null) {
                        info = ((UnionSplashAd) nativeAd).getAdInfo();
                        reportPrice = Double.parseDouble((info.cpm)) * 100.0;
                        wfSwitch = info.wfSwitch;
                        source = mapSourceToAdnCode(info.source);
                    }
                    BLogger.d("UAD_BIDDING_LOG",
                            "SSP开屏 sendLossNotification reportPrice=" + reportPrice, true);
                    ((UnionSplashAd) sspAd).getBdSplashAd().biddingFail(
                            buildLossParams(reportPrice, source, wfSwitch, 203),
                            new BaiduBiddingListener()
                    );
                    AdReporter.reportBidResult("ssp", slotId, info, sspAd, "third_bidding_loss");
                    return;
                }
                if (nativeAd instanceof UnionInteractionAd || sspAd instanceof UnionInteractionAd) {
                    // Same pricing as the splash branch, using the interstitial's AdInfo when the
                    // competitor has one.
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    if (nativeAd instanceof UnionInteractionAd && nativeAd != null
                            && ((UnionInteractionAd) nativeAd).getAdInfo() != null) {
                        info = ((UnionInteractionAd) nativeAd).getAdInfo();
                        reportPrice = Double.parseDouble(info.cpm) * 100.0;
                        wfSwitch = ((UnionInteractionAd) nativeAd).getAdInfo().wfSwitch;
                        source = mapSourceToAdnCode(((UnionInteractionAd) nativeAd).getAdInfo().source);
                    }
                    BLogger.d("UAD_BIDDING_LOG",
                            "SSP插屏 sendLossNotification reportPrice=" + reportPrice, true);
                    ((UnionInteractionAd) sspAd).getBdExpressInterstitialAd().biddingFail(
                            buildLossParams(reportPrice, source, wfSwitch, 203),
                            new BaiduBiddingListener()
                    );
                    AdReporter.reportBidResult("ssp", slotId, info, sspAd,
                            "third_bidding_loss");
                    return;
                }
                if (nativeAd instanceof UnionFeedAd || sspAd instanceof UnionFeedAd) {
                    // Same pricing as the splash branch; the SDK object told of the loss is the
                    // native feed response if present, else the express response.
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    if (nativeAd != null && ((UnionFeedAd) nativeAd).getAdInfo() != null) {
                        info = ((UnionFeedAd) nativeAd).getAdInfo();
                        reportPrice = Double.parseDouble(info.cpm) * 100.0;
                        wfSwitch = ((UnionFeedAd) nativeAd).getAdInfo().wfSwitch;
                        source = mapSourceToAdnCode(((UnionFeedAd) nativeAd).getAdInfo().source);
                    }
                    BLogger.d("UAD_FEED_LOG",
                            "ssp信息流 sendLossNotification reportPrice=" + reportPrice, true);
                    if (((UnionFeedAd) sspAd).getSspFeedAd() != null) {
                        ((UnionFeedAd) sspAd).getSspFeedAd().biddingFail(
                                buildLossParams(reportPrice, source, wfSwitch, 203),
                                new BaiduBiddingListener()
                        );
                    } else if (((UnionFeedAd) sspAd).getSspExpressFeedAd() != null) {
                        ((UnionFeedAd) sspAd).getSspExpressFeedAd().biddingFail(
                                buildLossParams(reportPrice, source, wfSwitch, 203),
                                new BaiduBiddingListener()
                        );
                    }
                    AdReporter.reportBidResult("ssp", slotId, info, sspAd,
                            "third_bidding_loss");
                    return;
                }
                if (nativeAd instanceof UnionFullScreenVideoAd || sspAd instanceof UnionFullScreenVideoAd) {
                    // Starts from the full-screen cpm kept by AdCpmHelper in cents and raises it
                    // to the competitor's cpm when that is higher: 4.0 and "6.5" give 650.0. A
                    // result of 0 or less falls back to the slot's average cpm.
                    double reportPrice = AdCpmHelper.getFullScreenCpm() * 100.0;
                    if (nativeAd != null && nativeAd instanceof UnionFullScreenVideoAd
                            && ((UnionFullScreenVideoAd) nativeAd).getAdInfo() != null) {
                        info = ((UnionFullScreenVideoAd) nativeAd).getAdInfo();
                        if (reportPrice < Double.parseDouble(info.cpm) * 100.0) {
                            reportPrice = Double.parseDouble(info.cpm) * 100.0;
                        }
                        fullSource = mapSourceToAdnCode(info.source);
                        wfSwitch = info.wfSwitch;
                    }
                    if (reportPrice <= 0.0) {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }
                    BLogger.d("UAD_FULL_LOG",
                            "ssp full sendLossNotification reportPrice=" + reportPrice, true);
                    // Only the first non-null SDK object on the wrapper is notified: the express
                    // interstitial, then the express response, then the splash.
                    if (((UnionFullScreenAd) sspAd).expressInterstitialAd != null) {
                        ((UnionFullScreenAd) sspAd).expressInterstitialAd.biddingFail(
                                buildLossParams(reportPrice, fullSource, wfSwitch, 203),
                                new BaiduBiddingListener()
                        );
                    } else if (((UnionFullScreenAd) sspAd).sspResponse != null) {
                        ((UnionFullScreenAd) sspAd).sspResponse.biddingFail(
                                buildLossParams(reportPrice, fullSource, wfSwitch, 203),
                                new BaiduBiddingListener()
                        );
                    } else if (((UnionFullScreenAd) sspAd).sspSplashAd != null) {
                        ((UnionFullScreenAd) sspAd).sspSplashAd.biddingFail(
                                buildLossParams(reportPrice, fullSource, wfSwitch, 203),
                                new BaiduBiddingListener()
                        );
                    }
                    // Without a competitor AdInfo, the bid result is reported with a new AdInfo
                    // holding the sent price in currency, so 650.0 becomes "6.5".
                    if (null == info) {
                        info = new AdInfo();
                        info.cpm = "" + reportPrice / 100.0;
                    }
                    AdReporter.reportBidResult("ssp", slotId, info, sspAd, "third_bidding_loss");
                }
            } else {
                // Reward path with a priced competitor. A competitor cpm of "1" is replaced by the
                // slot's lowest cpm, so a lowest cpm of 8 gives 800.0; otherwise "7.25" gives
                // 725.0.
                if (nativeAd != null && ((UnionRewardVideoAd) nativeAd).getAdInfo() != null) {
                    AdInfo nativeInfo = ((UnionRewardVideoAd) nativeAd).getAdInfo();
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(nativeInfo.slotId);
                    double reportPrice = Double.parseDouble("1".equals(nativeInfo.cpm)
                            ? String.valueOf(lowestCpm) : nativeInfo.cpm) * 100.0;
                    String rewardWfSwitch = nativeInfo.wfSwitch;
                    String rewardSource = nativeInfo.source;

                    // When BiddingReports supplies a source, its price and source replace the
                    // computed ones and are also written into sspAd's AdInfo as reportCpm and
                    // reportSource.
                    BiddingReportData reportData =
                            BiddingReports.getLossReportData("ssp", (UnionRewardVideoAd) nativeAd,
                                    (UnionRewardVideoAd) sspAd);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        reportPrice = reportData.getReportCpm() * 100.0;
                        ((UnionRewardVideoAd) sspAd).getAdInfo().reportCpm = "" + reportPrice / 100.0;
                        ((UnionRewardVideoAd) sspAd).getAdInfo().reportSource = reportData.getSource();

                        rewardSource = reportData.getSource();
                    }
                    // The adn code follows the source finally chosen, while wfSwitch stays the
                    // competitor's.
                    String adn = mapSourceToAdnCode(rewardSource);
                    BLogger.d("UAD_BIDDING_LOG",
                            "SSP sendLossNotification reportPrice=" + reportPrice + " adn=" + adn, true);
                    ((RewardVideoAdWrapper) sspAd).baiduAd.biddingFail(
                            buildLossParams(reportPrice, adn, rewardWfSwitch, 203),
                            new BaiduBiddingListener());
                    AdReporter.reportBidResult("ssp", slotId, nativeInfo, sspAd,
                            "third_bidding_loss");
                    return;
                }
                // With no competitor, the loss is sent at the slot's average cpm with adn "10", an
                // empty wfSwitch and reason 201, and the result is reported with no AdInfo.
                if (nativeAd == null && sspAd != null) {
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    BLogger.d("UAD_BIDDING_LOG",
                            "SSP sendLossNotification avgCpm=" + reportPrice + " win_bidder=onLine", true);
                    ((RewardVideoAdWrapper) sspAd).baiduAd.biddingFail(
                            buildLossParams(reportPrice, "10", "", 201),
                            new BaiduBiddingListener());
                    AdReporter.reportBidResult("ssp", slotId, null, sspAd, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Any failure in building or sending the notice is logged and reported as a bidding
            // error.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBidError("ssp", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Shows the interstitial on the given activity only when the SDK reports it ready; a not-ready
     * ad is neither shown nor reported, while a null ad is reported as no ad.
     */
    public static void showInterstitial(ExpressInterstitialAd unifiedInterstitialAD, AdInfo info, Activity activity) {
        if (unifiedInterstitialAD != null) {
            if (unifiedInterstitialAD.isReady()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                unifiedInterstitialAD.show(activity);
            }
        } else {
            AdReporter.reportNoAd(info, "ssp");
        }
    }

    /**
     * Queues an app ad for install tracking under its package name; an empty package name or a
     * null info is ignored, and a later call for the same package replaces the earlier AdInfo.
     */
    public static void addInstallListener(String packageName, AdInfo info) {
        if (TextUtils.isEmpty(packageName) || info == null) {
            return;
        }
        if (null == installTrackMap) {
            installTrackMap = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进SSP安装监听队列 " + packageName);
        installTrackMap.put(packageName, info);
    }

    /**
     * Requests a reward video and wraps it as a RewardVideoAdWrapper. A null config returns with
     * no callback; a null slot or an uninitialized SDK gives 60001 to the reward listener and
     * always reports 60001, buffer loads included.
     */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdConfig2 config) {
        if (config == null) {
            return;
        }
        if (slot == null || !sdkInitialized) {
            if (config.rewardListener != null) {
                config.rewardListener.onError(60001, "请求SSP激励视频广告错误");
            }
            AdReporter.reportFail(slot == null ? 0L : slot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_THIRD", "请求SSP激励视频广告错误 60001");
            return;
        }
        // Asks for exactly one ad for this slot.
        slot.setAdCount(1);
        // A cache-filling load (config.isReward) is skipped if this unit already has a cached ad.
        // The waterfall moves on unless onAdError handles it; with no waterfall the call just returns.
        if (config.isReward && AdCpmHelper.isCached(slot.getUnitId())) {
            if (null != config.adInfo && !config.adInfo.onAdError(60007,
                    slot.getUnitId() + "广告位已经存在缓存")) {
                config.adInfo.loadNext("ssp");
            }
            return;
        }
        BLogger.d("UAD_LOG", "请求SSP激励视频广告 unitId=" + slot.getUnitId());
        try {
            AdReporter.reportRequestBuff(slot, "ssp", config.isReward);
            final RewardVideoAdWrapper rewardAd = new RewardVideoAdWrapper("ssp");
            // The SDK object is bound to the current activity that is not an ad activity; the
            // listener below reads it back through rewardAd.baiduAd, which is set before load().
            RewardVideoAd baiduAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                    slot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
                // Set in onAdShow and read in onAdClose to report how long the video was on
                // screen.
                private long showStartTime = 0;

                @Override
                public void onAdShow() {
                    // Showing reports the ad, starts the timer, notifies the listener and hands
                    // the ad's package to AppInstallWatcher.
                    AdReporter.reportShow(rewardAd.getAdInfo());
                    showStartTime = System.currentTimeMillis();
                    if (rewardAd.getAdInteractionListener() != null) {
                        rewardAd.getAdInteractionListener().onAdShow();
                    }
                    if (rewardAd.getAdInfo() != null) {
                        AppInstallWatcher.watch(rewardAd.getAdInfo().packageName);
                    }
                }

                @Override
                public void onAdClick() {
                    try {
                        if (rewardAd.getAdInteractionListener() != null) {
                            rewardAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdReporter.reportClick(rewardAd.getAdInfo());
                        // There is no once-only flag here. Each click on an app ad (isApp)
                        // reports an install click again and replaces the map entry for the
                        // package. A null AdInfo throws, and the catch skips the rest.
                        if (rewardAd.getAdInfo().isApp) {
                            addInstallListener(rewardAd.getAdInfo().packageName,
                                    rewardAd.getAdInfo());
                            AdReporter.reportInstallClick(rewardAd.getAdInfo());
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdClose(float v) {
                    try {
                        AdReporter.reportClosed(rewardAd.getAdInfo());
                        AdReporter.reportExposure(rewardAd.getAdInfo(), System.currentTimeMillis() - showStartTime);
                        FeedDialogUtils.showAgainDialog(rewardAd.getAdInteractionListener(), rewardAd.getAdInfo());

                        AdRequestRouter.preloadVideoAds(rewardAd.getAdInfo());
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    // 广告加载失败
                    BLogger.d("UAD_THIRD", slot.getUnitId() + " 百度激励视频 onAdFailed s=" + s);
                    if (!config.isReward) {
                        AdReporter.reportFailed(slot, "ssp", 60007,
                                s);
                    }

                    if (null != config.adInfo) {
                        if (!config.adInfo.onAdError(60007, s)) {
                            config.adInfo.loadNext("ssp");
                        }
                    } else {
                        if (config.rewardListener != null) {
                            config.rewardListener.onError(60007, s);
                        }
                    }
                }

                @Override
                public void playCompletion() {
                    AdReporter.reportVideoComplete(rewardAd.getAdInfo());
                    if (rewardAd.getAdInteractionListener() != null) {
                        rewardAd.getAdInteractionListener().onVideoComplete();
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {
                    BLogger.d("UAD_THIRD", "百度激励视频 onVideoDownloadSuccess");
                }

                @Override
                public void onVideoDownloadFailed() {
                }

                @Override
                public void onAdLoaded() {
                    BLogger.e("UAD_THIRD", "百度激励视频 onAdLoaded");
                    AdInfo info = AdInfo.ofReward(slot.getSlotId(), slot.getUnitId(), rewardAd.baiduAd);
                    info.scene = config.scene;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    try {
                        // wf_switch "2" prices from the SDK level, so "3000" gives cpm "30.00"; a
                        // parse failure leaves the price fields as ofReward set them.
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpmLevel = Integer.parseInt(rewardAd.baiduAd.getECPMLevel());
                            info.ecpmLevelStr = rewardAd.baiduAd.getECPMLevel();
                            info.cpm = String.format("%.2f", Float.parseFloat(rewardAd.baiduAd.getECPMLevel())
                                    / 100.0F).replace(",", ".");
                        } else {
                            info.cpm = slot.getCpm();
                        }
                    } catch (Exception ignored) {
                    }
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    // Fetch time runs from the slot's start fetch time, is sent once by
                    // reportLoaded and then zeroed; the request count, retry count and force flag
                    // are copied from the slot too.
                    info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    info.reqCount = slot.getReq_count();
                    info.rtyCn = slot.getRty_cn();
                    info.isForce = slot.isIs_force();
                    rewardAd.setAdInfo(info);
                    AdReporter.reportLoaded(info);
                    info.fetchDuration = 0L;
                    if (!config.isReward) {
                        AdReporter.reportCacheSuccess(info);
                    }
                    BLogger.d("UAD_THIRD", "请求SSP激励视频广告成功", !config.isReward);
                    if (config.adInfo != null && config.isReward) {
                        config.adInfo.onAdLoaded(rewardAd);
                    } else {
                        if (config.rewardListener != null) {
                            config.rewardListener.onLoad(rewardAd);
                        }
                    }
                }

                @Override
                public void onAdSkip(float v) {
                    AdReporter.reportSkip(rewardAd.getAdInfo());
                    if (rewardAd.getAdInteractionListener() != null) {
                        rewardAd.getAdInteractionListener().onSkippedVideo();
                    }
                }

                @Override
                public void onRewardVerify(boolean b) {
                    if (rewardAd.getAdInteractionListener() != null) {
                        rewardAd.getAdInteractionListener().onRewardVerify(b,
                                UnionAdManagerImpl.feedDialogShown ? 2 : 1, 0, "");
                    }
                    AdReporter.reportReward(rewardAd.getAdInfo());
                }
            }, false);

            rewardAd.baiduAd = baiduAd;
            // The user id is the device id, and the extra info is built from the app id and slot.
            baiduAd.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
            baiduAd.setExtraInfo(ExtraParamsUtils.getExtraParams(appId, slot));
            // A cached ad for this slot refreshes the static dsp and ecpm. Since both fields
            // persist, a request for a slot without a cached ad still sends the values left by an
            // earlier one.
            AdInfo info = AdCpmHelper.getCachedInfo(slot.getSlotId());
            if (null != info) {
                updateBidInfo(info);
            }
            // Custom extras: "S" carries the OAID, and "A" and "B" carry dsp and ecpm only when
            // both are non-empty.
            RequestParameters.Builder requestParameters = new RequestParameters.Builder()
                    .addCustExt("S", GlobalConfig.getOAID());
            if (!TextUtils.isEmpty(dsp) && !TextUtils.isEmpty(ecpm)) {
                requestParameters.addCustExt("A", dsp).addCustExt("B", ecpm);
            }
            baiduAd.setRequestParameters(requestParameters.build());
            baiduAd.load();
        } catch (Exception e) {
            // Setup failures produce an ad_error_ssp event and are passed on like a load
            // failure.
            long slotId = slot.getSlotId();
            String message = e.getMessage();
            Map<String, String> params = AdReporter.getBaseParams(null);
            params.put("slot_id", String.valueOf(slotId));
            params.put("source", "ssp");
            params.put("error_message", message);
            ReportHandler.onEvent("ad_error_ssp", params);
            if (null != config.adInfo) {
                if (!config.adInfo.onAdError(60007, message)) {
                    config.adInfo.loadNext("ssp");
                }
            } else if (config.rewardListener != null) {
                config.rewardListener.onError(60007, message);
            }
        }
    }

    /**
     * Requests native (non-template) feed ads and delivers every response, wrapped as a
     * FeedAdWrapper, in one onLoad call. Only a null slot fails early; this loader does not check
     * sdkInitialized.
     */
    public static void loadFeedAd2(final UnionAdSlot slot,
                                   final UnionFeedAd.UnionFeedAdListener listener,
                                   final WaterfallAd waterfallAd, final String requestTag,
                                   final boolean isBuff) {

        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP信息流广告错误");
            }
            // The slot is always null here, so the failure is reported against slot id 0, whatever
            // isBuff is.
            AdReporter.reportFail(slot == null ? 0L : slot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求SSP信息流广告错误 60001");
            return;
        }

        AdReporter.reportRequest(slot, "ssp");
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(),
                slot.getUnitId()); // 信息流广告
        mBaiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {

                // An empty result advances a non-empty waterfall or sends -1 to the listener, and
                // always reports code 60008.
                if (list == null || list.size() == 0) {
                    if (null != waterfallAd && !waterfallAd.isEmpty()) {
                        waterfallAd.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求SSP信息流模版广告无返回数据");
                        }
                    }
                    AdReporter.reportFail(slot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }

                List<UnionFeedAd> adList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Each response gets its own AdInfo from the slot; the same wf_switch "2"
                    // price rule applies, with parse errors logged.
                    AdInfo info = AdInfo.ofNative(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    info.scene = requestTag;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.template = slot.getTemplate();
                    info.expressWidth = slot.getExpressViewWidth();
                    info.expressHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpmLevel = Integer.parseInt(list.get(i).getECPMLevel());
                            info.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100.0F)
                                    .replace(",", ".");
                            info.ecpmLevelStr = list.get(i).getECPMLevel();
                        } else {
                            info.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                    }
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    info.rtyCn = slot.getRty_cn();

                    // Wrappers are collected only when a listener exists; each ad is reported as
                    // loaded, but this path sends no cache-success report and does not zero
                    // fetchDuration.
                    final FeedAdWrapper feedAd = new FeedAdWrapper(list.get(i), info, isBuff, slot);
                    if (listener != null) {
                        adList.add(feedAd);
                    }
                    AdReporter.reportLoaded(info);
                    BLogger.d("UAD_LOG", "请求SSP信息流模版广告成功 " + feedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(adList);
                }
            }

            @Override
            public void onNoAd(int code, String msg, NativeResponse response) {
                if (null != waterfallAd && !waterfallAd.isEmpty()) {
                    waterfallAd.loadNext("ssp");
                } else {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
                if (!isBuff) {
                    AdReporter.reportFailed(slot, "ssp", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + code + " : " + msg);
            }

            @Override
            public void onNativeFail(int code, String msg, NativeResponse response) {
                if (null != waterfallAd && !waterfallAd.isEmpty()) {
                    waterfallAd.loadNext("ssp");
                } else {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
                if (!isBuff) {
                    AdReporter.reportFailed(slot, "ssp", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + code + " : " + msg);
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        });
    }

    /**
     * Stores the app id in the shared field and returns the value it was given.
     */
    public static String setAppId(String appIdValue) {
        appId = appIdValue;
        return appIdValue;
    }

    public static void initSdk(Context context, final String appIdValue, boolean debug) {
        // Whenever the app id is non-empty, the SDK's permission settings are applied, even if the
        // SDK is already initialized. Storage is always allowed; device id, location, app list and
        // device info are allowed unless the ADX manager forbids permissions.
        try {
            if (!TextUtils.isEmpty(appIdValue)) {
                boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
                boolean permission = !isForbid;
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionReadDeviceID(permission);
                MobadsPermissionSettings.setPermissionLocation(permission);
                MobadsPermissionSettings.setPermissionAppList(permission);
                MobadsPermissionSettings.setPermissionDeviceInfo(permission);
                BLogger.i("UAD", "SSP isForbid:" + isForbid);
            }
        } catch (Exception ignored) {
        }

        // SDK init runs on a new thread named baiduInitThread, only while sdkInitialized is false
        // and the app id is non-empty; the flag itself is set later by the success callback, not
        // here.
        if (!sdkInitialized && !TextUtils.isEmpty(appIdValue)) {
            BLogger.i("UAD", "SSP initSdk:" + Thread.currentThread().getName());
            final Context finalContext = context;
            final boolean finalDebug = debug;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Context context = finalContext;
                    final String appID = appIdValue;
                    final boolean debug = finalDebug;
                    try {
                        // The config carries the app name, the app id, an extra parameter turned
                        // off, download dialog type 1 with animation style 0, and the debug flag;
                        // the init listener reports success as 1 and failure as 0.
                        BDAdConfig adConfig = new BDAdConfig.Builder()
                                .setAppName(GlobalConfig.getAppName(context))
                                .setAppsid(appID)
                                .putExtraParam("pk_change_rc", "false")
                                .setDialogParams(new BDDialogParams.Builder()
                                        .setDlDialogType(1)
                                        .setDlDialogAnimStyle(0)
                                        .build())
                                .setDebug(debug)
                                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                                    @Override
                                    public void success() {
                                        markInitialized();
                                        AdReporter.reportSdkInit("ssp", 1, "");
                                        BLogger.d("UAD_LOG", "百度SDK初始化成功", true);
                                    }

                                    @Override
                                    public void fail() {
                                        AdReporter.reportSdkInit("ssp", 0, "");
                                        BLogger.d("UAD_LOG", "百度SDK初始化失败", true);
                                    }
                                })
                                .build(context);
                        // setAppId runs after init() returns, whether or not the success callback
                        // has fired yet.
                        adConfig.init();
                        SspAdLoader.setAppId(appID);
                        BLogger.i("UAD", "SSP endInit:" + Thread.currentThread().getName());
                    } catch (Exception e) {
                        // A thrown exception is reported as a failed init with its message, or an
                        // empty string when the message is null.
                        AdReporter.reportSdkInit("ssp", 0, e.getMessage() == null ? "" : e.getMessage());
                        BLogger.e("UAD_LOG", "百度SDK初始化失败", true);
                        e.printStackTrace();
                    }
                }
            }, "baiduInitThread").start();
        }
    }

    public static boolean reportInstall(String packageName) {
        // Returns true only when an entry for the package was found and reported; removing it
        // means each registration is reported at most once.
        if (null == installTrackMap || installTrackMap.size() == 0) {
            return false;
        }
        AdInfo adInfo = installTrackMap.remove(packageName);
        if (null != adInfo) {
            BLogger.d("UAD_LOG", "安装SSP广告事件上报 " + packageName);
            AdReporter.reportInstalled(adInfo);
            return true;
        }
        return false;
    }

    // 竞胜通知
    public static void sendWinNotification(long slotId, Object nativeAd, Object sspAd) {
        // Tells the SDK its ad won a bid. nativeAd receives biddingSuccess and sspAd supplies the
        // price; each branch returns early if nativeAd has no AdInfo, and the result is reported
        // as third_bidding_win.
        String source = "10";
        String wfSwitch = "";
        try {
            // Reward path: a priced sspAd gives the price, where cpm "1" becomes the slot's lowest
            // cpm (8 gives 800.0) and any other cpm is multiplied by 100; without one the slot's
            // average cpm in cents is used.
            if (nativeAd instanceof UnionRewardVideoAd) {
                if (nativeAd != null && ((UnionRewardVideoAd) nativeAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG",
                            "SSP sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) nativeAd)
                                    .getAdInfo().ecpmLevel, true);
                } else {
                    return;
                }
                double reportPrice = 0;
                if (sspAd != null && sspAd instanceof UnionRewardVideoAd
                        && ((UnionRewardVideoAd) sspAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager()
                            .getLowestCpm(((UnionRewardVideoAd) sspAd).getAdInfo().slotId);
                    if ("1".equals(((UnionRewardVideoAd) sspAd).getAdInfo().cpm)) {
                        reportPrice = Double.parseDouble(String.valueOf(lowestCpm)) * 100.0;
                    } else {
                        reportPrice = Double.parseDouble((((UnionRewardVideoAd) sspAd).getAdInfo().cpm)) * 100.0;
                    }
                    // When BiddingReports supplies a source, its price replaces the computed one
                    // and is also written into sspAd's AdInfo as reportCpm and reportSource.
                    BiddingReportData reportData = BiddingReports.getWinReportData("ssp", (UnionRewardVideoAd) nativeAd,
                            (UnionRewardVideoAd) sspAd);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        reportPrice = reportData.getReportCpm() * 100.0;
                        ((UnionRewardVideoAd) sspAd).getAdInfo().reportCpm = "" + reportPrice / 100.0;
                        ((UnionRewardVideoAd) sspAd).getAdInfo().reportSource = reportData.getSource();
                    }
                    source = mapSourceToAdnCode(((UnionRewardVideoAd) sspAd).getAdInfo().source);
                    wfSwitch = ((UnionRewardVideoAd) sspAd).getAdInfo().wfSwitch;
                } else {
                    reportPrice = 100.0 * AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                }
                ((RewardVideoAdWrapper) nativeAd).baiduAd.biddingSuccess(buildBidParams(reportPrice, source, wfSwitch),
                        new BaiduBiddingListener());
                AdReporter.reportBidResult("ssp", slotId,
                        ((UnionRewardVideoAd) nativeAd).getAdInfo(), sspAd, "third_bidding_win");
            } else if (nativeAd instanceof UnionSplashAd && sspAd instanceof UnionSplashAd) {
                if (nativeAd != null && ((UnionSplashAd) nativeAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG",
                            "SSP开屏  sendWinNotification setBidEcpm=" + ((UnionSplashAd) nativeAd)
                                    .getAdInfo().ecpmLevel, true);
                } else {
                    return;
                }
                if (sspAd != null && ((UnionSplashAd) sspAd).getAdInfo() != null) {
                    wfSwitch = ((UnionSplashAd) sspAd).getAdInfo().wfSwitch;
                    source = mapSourceToAdnCode(((UnionSplashAd) sspAd).getAdInfo().source);
                }
                ((UnionSplashAd) nativeAd).getBdSplashAd().biddingSuccess(
                        buildBidParams(((UnionSplashAd) sspAd).getAdInfo().ecpmLevel, source, wfSwitch),
                        new BaiduBiddingListener()
                );
                AdReporter.reportBidResult("ssp", slotId, ((UnionSplashAd) nativeAd).getAdInfo(), sspAd,
                        "third_bidding_win");
            } else if (nativeAd instanceof UnionInteractionAd && sspAd instanceof UnionInteractionAd) {
                if (nativeAd != null && ((UnionInteractionAd) nativeAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG",
                            "SSP插屏  sendWinNotification setBidEcpm=" + ((UnionInteractionAd) nativeAd)
                                    .getAdInfo().ecpmLevel, true);
                } else {
                    return;
                }
                if (sspAd != null && ((UnionInteractionAd) sspAd).getAdInfo() != null) {
                    wfSwitch = ((UnionInteractionAd) sspAd).getAdInfo().wfSwitch;
                    source = mapSourceToAdnCode(((UnionInteractionAd) sspAd).getAdInfo().source);
                }
                ((UnionInteractionAd) nativeAd).getBdExpressInterstitialAd().biddingSuccess(
                        buildBidParams(((UnionInteractionAd) sspAd).getAdInfo().ecpmLevel, source, wfSwitch),
                        new BaiduBiddingListener()
                );
                AdReporter.reportBidResult("ssp", slotId, ((UnionInteractionAd) nativeAd).getAdInfo(), sspAd,
                        "third_bidding_win");
            } else if (nativeAd instanceof UnionFeedAd && sspAd instanceof UnionFeedAd) {
                if (nativeAd != null && ((UnionFeedAd) nativeAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG",
                            "ssp feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) nativeAd)
                                    .getAdInfo().ecpmLevel, true);
                } else {
                    return;
                }
                if (sspAd != null && ((UnionFeedAd) sspAd).getAdInfo() != null) {
                    wfSwitch = ((UnionFeedAd) sspAd).getAdInfo().wfSwitch;
                    source = mapSourceToAdnCode(((UnionFeedAd) sspAd).getAdInfo().source);
                }

                // The feed win goes to the native response if present, else to the express
                // response.
                int bidEcpm = ((UnionFeedAd) sspAd).getAdInfo().ecpmLevel;
                if (((UnionFeedAd) nativeAd).getSspFeedAd() != null) {
                    ((UnionFeedAd) nativeAd).getSspFeedAd()
                            .biddingSuccess(buildBidParams(bidEcpm, source, wfSwitch), new BaiduBiddingListener());
                } else if (((UnionFeedAd) nativeAd).getSspExpressFeedAd() != null) {
                    ((UnionFeedAd) nativeAd).getSspExpressFeedAd()
                            .biddingSuccess(buildBidParams(bidEcpm, source, wfSwitch), new BaiduBiddingListener());
                }
                AdReporter.reportBidResult("ssp", slotId, ((UnionFeedAd) nativeAd).getAdInfo(), sspAd,
                        "third_bidding_win");
            } else if (nativeAd instanceof UnionFullScreenVideoAd && sspAd instanceof UnionFullScreenVideoAd) {
                if (nativeAd != null && ((UnionFullScreenVideoAd) nativeAd).getAdInfo() != null) {
                    BLogger.d("UAD_FULL_LOG",
                            "ssp full sendWinNotification setBidEcpm=" + ((UnionFullScreenVideoAd) nativeAd)
                                    .getAdInfo().ecpmLevel, true);
                } else {
                    return;
                }
                if (sspAd != null && ((UnionFullScreenVideoAd) sspAd).getAdInfo() != null) {
                    wfSwitch = ((UnionFullScreenVideoAd) sspAd).getAdInfo().wfSwitch;
                    source = mapSourceToAdnCode(((UnionFullScreenVideoAd) sspAd).getAdInfo().source);
                }
                int bidEcpm = ((UnionFullScreenVideoAd) sspAd).getAdInfo().ecpmLevel;
                // Only the first non-null SDK object on the wrapper is notified: the express
                // interstitial, then the express response, then the splash.
                if (((UnionFullScreenAd) nativeAd).expressInterstitialAd != null) {
                    ((UnionFullScreenAd) nativeAd).expressInterstitialAd
                            .biddingSuccess(buildBidParams(bidEcpm, source, wfSwitch), new BaiduBiddingListener());
                } else if (((UnionFullScreenAd) nativeAd).sspResponse != null) {
                    ((UnionFullScreenAd) nativeAd).sspResponse
                            .biddingSuccess(buildBidParams(bidEcpm, source, wfSwitch), new BaiduBiddingListener());
                } else if (((UnionFullScreenAd) nativeAd).sspSplashAd != null) {
                    ((UnionFullScreenAd) nativeAd).sspSplashAd
                            .biddingSuccess(buildBidParams(bidEcpm, source, wfSwitch), new BaiduBiddingListener());
                }
                AdReporter.reportBidResult("ssp", slotId, ((UnionFullScreenVideoAd) nativeAd).getAdInfo(), sspAd,
                        "third_bidding_win");
            }
        } catch (Exception e) {
            // Any failure while building or sending the win notice is reported as a bidding error.
            AdReporter.reportBidError("ssp", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }
}
