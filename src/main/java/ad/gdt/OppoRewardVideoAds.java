/*
 * Loads and shows Oppo SDK rewarded videos, reports their lifecycle, and tells the SDK how price
 * bidding ended. initSdk must complete before loadRewardVideo will request anything, because loads
 * check the static sdkInitialized flag that the init callbacks set. A loaded ad gets an AdInfo
 * built from its slot and is kept in a RewardVideoAdWrapper, then passed to the waterfall in
 * AdConfig2 or to its reward listener; a failed load moves the waterfall on to its next source.
 * Player callbacks feed AdReporter and the wrapper's interaction listener, and sendBiddingWin and
 * sendBiddingLoss notify the SDK ad held inside a wrapper.
 */
package ad.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.WeakHashMap;

import ad.union.loader.AdCpmHelper;
import ad.union.loader.AdRequestRouter;
import ad.union.loader.BiddingReports;
import ad.union.loader.UnionAdManagerImpl;

import ad.drawvideo.AdConfig2;
import ad.drawvideo.AdInfo;
import ad.drawvideo.RewardVideoAdWrapper;

import ad.report.AdReporter;

public final class OppoRewardVideoAds {
    /**
     * Ads whose install button was clicked, keyed by package name and created on first use by
     * addInstallListener; as a WeakHashMap, an entry can be cleared once its key string is no
     * longer strongly referenced.
     */
    public static WeakHashMap<String, AdInfo> installListeners = null;

    /**
     * Time the most recent video started playing; it is shared by every loaded ad, so the close
     * time reported for one ad is measured from the latest start of any ad.
     */
    public static long loadStartTime;
    /**
     * Set by either init callback, success or failure; loadRewardVideo refuses to request an ad
     * until it is true.
     */
    public static boolean sdkInitialized;

    public static long getLoadStartTime() {
        return loadStartTime;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static long setLoadStartTime(long loadStartTime) {
        OppoRewardVideoAds.loadStartTime = loadStartTime;
        return loadStartTime;
    }

    /**
     * Tells the Oppo ad held in adWrapper that it lost, with the winning price scaled by 100 and a
     * winner label. unionAd is the winning ad, or null when the win came from elsewhere, in which
     * case the average cpm for requestTime is sent instead. Any exception, including a failed cast
     * or an unparsable cpm, is caught and reported as a bidding error.
     */
    public static void sendBiddingLoss(long requestTime, Object unionAd, Object adWrapper) {
        try {
            // Goes on only when at least one argument is a UnionRewardVideoAd.
            if (!(unionAd instanceof UnionRewardVideoAd) && !(adWrapper instanceof UnionRewardVideoAd)) {
                return;
            }

            String win_bidder = "other";
            if (unionAd != null && ((UnionRewardVideoAd) unionAd).getAdInfo() != null) {
                int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) unionAd).getAdInfo().slotId);
                // A cpm of "1" is replaced by the slot's lowest cpm; otherwise the cpm string is
                // used as is, e.g. "3.5" gives a reportPrice of 350.0.
                final String cpm = "1".equals(((UnionRewardVideoAd) unionAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) unionAd).getAdInfo().cpm;
                double reportPrice = Double.parseDouble(cpm) * 100;

                // The winner label comes from the winning ad's source; any source other than these
                // two leaves it as "other".
                if ("gdt".equals(((UnionRewardVideoAd) unionAd).getAdInfo().source)) {
                    win_bidder = "ylh";
                } else if ("ks".equals(((UnionRewardVideoAd) unionAd).getAdInfo().source)) {
                    win_bidder = "kuai";
                }
                BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice=" + (reportPrice) + " win_bidder=" + win_bidder, true);
                // When the bidding report data names a source, its price and source override the
                // ones above and are stored on the losing ad's info, reportCpm being reportPrice
                // divided back by 100.
                BiddingReportData data = BiddingReports.getLossReportData("op", (UnionRewardVideoAd) unionAd, (UnionRewardVideoAd) adWrapper);
                if (!TextUtils.isEmpty(data.getSource()) ) {
                    reportPrice = data.getReportCpm() * 100;
                    if ("gdt".equals(data.getSource())) {
                        win_bidder = "ylh";
                    } else if ("ks".equals(data.getSource())) {
                        win_bidder = "kuai";
                    }
                    ((UnionRewardVideoAd) adWrapper).getAdInfo().reportCpm = "" + (reportPrice / 100.0);
                    ((UnionRewardVideoAd) adWrapper).getAdInfo().reportSource = data.getSource();
                    BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice2=" + (reportPrice) + " win_bidder2=" + win_bidder, true);
                }
                ((RewardVideoAdWrapper) adWrapper).opAd.notifyRankLoss(1, win_bidder, (int)reportPrice);
                // The rank-loss notice just sent carries the price truncated to int, e.g. 350.9
                // becomes 350; the loss is then reported with the winning ad's info.
                AdReporter.reportThirdBidding("op", requestTime, ((UnionRewardVideoAd) unionAd).getAdInfo(), (UnionRewardVideoAd) adWrapper, "third_bidding_loss");
            } else if (unionAd == null && adWrapper != null) {
                // No winning ad: the loss price is the average cpm for this request time, scaled
                // by 100 and truncated, with winner "other".
                double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(requestTime);
                BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                ((RewardVideoAdWrapper) adWrapper).opAd.notifyRankLoss(1, "other", (int)(avgCpm * 100));
                AdReporter.reportThirdBidding("op", requestTime, null, adWrapper, "third_bidding_loss");

            }
        } catch (Exception e) {
            // Logs and reports the failure; no exception reaches the caller.
            BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("op", requestTime, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Requests one Oppo rewarded video for adSlot; nothing happens when adConfig is null. The
     * result goes to the waterfall in adConfig.adInfo or to adConfig.rewardListener, and isReward
     * loads skip several reports and log lines.
     */
    public static void loadRewardVideo(final UnionAdSlot adSlot, final AdConfig2 adConfig) {
        if (adConfig == null) {
            return;
        }
        // Without a slot or before init, the waterfall moves to its next source, or the listener
        // gets 60006 when there is no waterfall.
        if (adSlot == null || !sdkInitialized) {
            if (adConfig.adInfo != null && !adConfig.adInfo.isEmpty()) {
                adConfig.adInfo.loadNext("op");
            } else if (adConfig.rewardListener != null) {
                adConfig.rewardListener.onError(60006, "请求Oppo激励视频广告错误");
            }
            // The load error uses code 60006 when the SDK is not initialized and 60001 when only
            // the slot is missing, with slot id 0 for a null slot.
            if (!adConfig.isReward) {
                AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "op",
                        sdkInitialized ? 60001 : 60006, "");

            }
            BLogger.e("UAD_LOG", "请求Oppo激励视频广告错误60006", true);
            return;
        }
        // Only one ad is requested per call.
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求Oppo激励视频广告 unitId=" + adSlot.getUnitId(), !adConfig.isReward);
        // A cache-filling load (isReward) for a unit that already has a cached ad is not
        // requested here; the waterfall (adInfo) is closed instead.
        if (adConfig.isReward && AdCpmHelper.isCached(adSlot.getUnitId())) {
            if (adConfig.adInfo != null) {
                adConfig.adInfo.onClose();
            }
            return;
        }

        AdReporter.reportRequest(adSlot, "op", adConfig.isReward);

        // The wrapper exists before the listener so the callbacks can reach the SDK ad and AdInfo
        // it holds once loading finishes.
        final RewardVideoAdWrapper adImpl = new RewardVideoAdWrapper("op");
        IRewardVideoAdListener adListener = new IRewardVideoAdListener() {
            public boolean clicked;// the install click is reported only once
            // The close steps run once per loaded ad, whichever close callback comes first.
            private boolean closeHandled;

            @Override
            public final void onAdSuccess() {
                // The wrapper's SDK ad is assigned before loadAd is called, so it is present when
                // this callback runs.
                AdInfo adInfo = AdInfo.obtain(adSlot.getSlotId(), adSlot.getUnitId(), adImpl.opAd);
                adInfo.source = "op";
                adInfo.scene = adConfig.scene;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                String cpm;
                try {
                    // Wf_switch "2" takes the price from the SDK's ECPM divided by 100 to two
                    // decimals, e.g. 1234 becomes "12.34"; the comma replacement covers locales
                    // that format decimals with a comma. Other values use the slot's configured
                    // cpm. If this throws, adInfo.cpm is left unset and the load still succeeds.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = adImpl.opAd.getECPM();
                        cpm = String.format("%.2f", ((float) (adImpl.opAd.getECPM() / 100f))).replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                // Fetch duration is measured from the slot's start time, sent once with the ready
                // report, then reset to 0 so later reports do not carry it.
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                adImpl.setAdInfo(adInfo);
                AdReporter.reportAdReady(adInfo);
                adInfo.fetchDuration = 0;
                if (!adConfig.isReward) {
                    AdReporter.reportAdLoaded(adInfo);
                }

                BLogger.d("UAD_LOG", "请求oppo激励视频广告成功", !adConfig.isReward);
                // A cache-filling load with a waterfall hands the ad to the waterfall; every other
                // load goes to the reward listener if one is set.
                if (adConfig.adInfo != null && adConfig.isReward) {
                    adConfig.adInfo.onAdLoaded(adImpl);
                } else if (adConfig.rewardListener != null) {
                    adConfig.rewardListener.onLoad(adImpl);
                }


            }

            @Override
            public void onAdFailed(int code, String s) {
                // Both failure callbacks share one path; the SDK's code is dropped and 60007 is
                // used.
                onAdFailed(s);
            }

            @Override
            public final void onAdFailed(final String s) {
                BLogger.e("UAD_LOG", "请求Oppo激励视频广告失败 " + s, !adConfig.isReward);
                if (!adConfig.isReward) {
                    AdReporter.reportAdFailed(adSlot, "op", 60007, s);
                }
                if (adConfig.adInfo != null) {
                    // onAdError returning false means the waterfall did not take the error, so the
                    // next source is tried.
                    if (!adConfig.adInfo.onAdError(60007, s)) {
                        adConfig.adInfo.loadNext("op");
                    }
                } else if (adConfig.rewardListener != null) {
                    adConfig.rewardListener.onError(60007, s);
                }
            }

            @Override
            public final void onAdClick(long i) {
                if (adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(adImpl.getAdInfo());
                if (adImpl.getAdInfo() != null && adImpl.getAdInfo().isApp && !clicked) {
                    AdReporter.reportInstallClick(adImpl.getAdInfo());
                    addInstallListener(adImpl.getAdInfo().packageName, adImpl.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public final void onReward(Object... arg) {
                AdReporter.reportReward(adImpl.getAdInfo());
                if (adImpl.getAdInteractionListener() != null) {
                    // Reward type is 2 once the feed dialog has been shown, else 1; the amount
                    // passed is 3000 with an empty name.
                    int rewardType = UnionAdManagerImpl.feedDialogShown ? 2 : 1;
                    adImpl.getAdInteractionListener().onRewardVerify(true, rewardType, 3000, "");
                }
            }

            @Override
            public final void onVideoPlayStart() {
                // Records the play start that the close time is later measured from.
                setLoadStartTime(System.currentTimeMillis());
                AdReporter.reportShow(adImpl.getAdInfo());
                if (adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public final void onVideoPlayError(String arg) {
                // Play errors are reported as load errors with code 60009, regardless of isReward.
                AdReporter.reportLoadError(adSlot.getSlotId(), "op", 60009, arg);
                if (adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public final void onVideoPlayComplete() {
                AdReporter.reportVideoComplete(adImpl.getAdInfo());
                if (adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public final void onVideoPlayClose(long arg) {
                if (closeHandled) {
                    return;
                }
                closeHandled = true;
                try {
                    FeedDialogUtils.showAgainDialog(adImpl.getAdInteractionListener(), adImpl.getAdInfo());
                    AdReporter.reportLandingClose(adImpl.getAdInfo());
                    AdReporter.reportCloseTime(adImpl.getAdInfo(), System.currentTimeMillis() - getLoadStartTime());
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    AdRequestRouter.preloadVideoAds(adImpl.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public final void onLandingPageOpen() {
            }

            @Override
            public final void onLandingPageClose() {
                if (closeHandled) {
                    return;
                }
                closeHandled = true;
                try {
                    FeedDialogUtils.showAgainDialog(adImpl.getAdInteractionListener(), adImpl.getAdInfo());
                    AdReporter.reportLandingClose(adImpl.getAdInfo());
                    AdReporter.reportCloseTime(adImpl.getAdInfo(), System.currentTimeMillis() - getLoadStartTime());
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    AdRequestRouter.preloadVideoAds(adImpl.getAdInfo());
                } catch (Exception e) {
                }

            }
        };

        // The ad is built on the current non-ad activity, and the wrapper keeps it so showing,
        // bidding notices and callbacks can reach it.
        adImpl.opAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), adListener);
        // The SDK fetch timeout is 2000 milliseconds.
        RewardVideoAdParams params = new RewardVideoAdParams.Builder().setFetchTimeout(2 * 1000).build();
        adImpl.opAd.loadAd(params);
    }

    /**
     * Shows a loaded ad; a null ad is ignored.
     */
    public static void showRewardVideo(final RewardVideoAd rvAd) {
        if (rvAd != null) {
            rvAd.showAd();
        }
    }

    /**
     * Always returns true.
     */
    public static boolean markSdkInitialized() {
        sdkInitialized = true;
        return true;
    }

    /**
     * Records an ad for install tracking under its package name; an empty name or null info is
     * ignored, and a later click on the same package replaces the earlier entry.
     */
    public static void addInstallListener(String apk, AdInfo mAdInfo) {
        if (TextUtils.isEmpty(apk) || mAdInfo == null) {
            return;
        }
        if (installListeners == null) {
            installListeners = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进OPPO安装监听队列 " + apk);
        installListeners.put(apk, mAdInfo);
    }

    /**
     * Starts Oppo SDK init once; an empty appId or an already-set flag skips it. Init completes
     * through a callback, so loads made before it runs fall to the waterfall's next source.
     */
    public static void initSdk(Context context, String appId, boolean isDebug) {
        if (TextUtils.isEmpty(appId) || sdkInitialized) {
            return;
        }
        try {

            // When the ADX manager forbids permissions, the SDK is started with advance model 2.
            boolean forbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
            InitParams.Builder build = new InitParams.Builder().setDebug(isDebug);
            if(forbidPerm){
                build.setAdvanceModel(2);
            }
            InitParams params = build.build();
            MobAdManager.getInstance().init(context, appId, params, new IInitListener() {
                @Override
                public void onSuccess() {
                    markSdkInitialized();
                    AdReporter.reportSdkInit("op", 1, "");
                    BLogger.d("UAD_LOG", "Oppo SDK初始化成功", true);
                }

                @Override
                public void onFailed(String msg) {
                    // Failure also sets the flag, so loads are attempted afterwards and a second
                    // initSdk call is skipped.
                    markSdkInitialized();
                    AdReporter.reportSdkInit("op", 0, msg);
                    BLogger.d("UAD_LOG", "Oppo SDK初始化失败：" + msg, true);
                }
            });
        } catch (Exception e) {
            // An exception here leaves the flag unset, so initSdk can run again later.
            BLogger.e("UAD_LOG", "Oppo SDK初始化失败", true);
            e.printStackTrace();
        }

    }

    /**
     * Exits the SDK on the current non-ad activity, only after init and when such an activity
     * exists; exceptions are ignored.
     */
    public static void exitAd() {
        try {
            if (sdkInitialized && UnionActivityUtils.getInstance().getCurrentNotAdActivity() != null) {
                MobAdManager.getInstance().exit(UnionActivityUtils.getInstance().getCurrentNotAdActivity());
            }
        } catch (Exception e) {
        }

    }

    /**
     * Tells the Oppo ad held in unionAd that it won, with a second price scaled by 100. adWrapper
     * is the runner-up: its cpm, with "1" replaced by the slot's lowest cpm, or the bidding report
     * data's price when that names a source, is sent; without a runner-up the average cpm for
     * requestTime is used. Exceptions are reported as bidding errors without logging.
     */
    public static void sendBiddingWin(long requestTime, Object unionAd, Object adWrapper) {
        try {
            if (unionAd instanceof UnionRewardVideoAd && unionAd != null && ((UnionRewardVideoAd) unionAd).getAdInfo() != null) {
                BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification ecpm=" + (((UnionRewardVideoAd) unionAd).getAdInfo().ecpm), true);
                double reportPrice;
                if (adWrapper != null && adWrapper instanceof UnionRewardVideoAd) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) adWrapper).getAdInfo().slotId);
                    final String cpm = "1".equals(((UnionRewardVideoAd) adWrapper).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) adWrapper).getAdInfo().cpm;

                    reportPrice = Double.parseDouble(cpm) * 100;
                    BiddingReportData data = BiddingReports.getWinReportData("op", (UnionRewardVideoAd) unionAd, (UnionRewardVideoAd) adWrapper);
                    // A named source overrides the price and is stored on the runner-up's info,
                    // reportCpm being the price divided back by 100.
                    if (!TextUtils.isEmpty(data.getSource())) {
                        reportPrice = data.getReportCpm() * 100;
                        ((UnionRewardVideoAd) adWrapper).getAdInfo().reportCpm = "" + (reportPrice / 100.0);
                        ((UnionRewardVideoAd) adWrapper).getAdInfo().reportSource = data.getSource();
                    }
                } else {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(requestTime) * 100;
                }
                BLogger.d("UAD_BIDDING_LOG", "oppo 竞价成功，第二高 reportPrice=" + reportPrice, true);
                BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification setPrice=" + (((UnionRewardVideoAd) unionAd).getAdInfo().ecpm), true);
                ((RewardVideoAdWrapper) unionAd).opAd.notifyRankWin((int) reportPrice);
                // The win notice just sent carries the price truncated to int, e.g. 350.9 becomes
                // 350.
                AdReporter.reportThirdBidding("op", requestTime, ((UnionRewardVideoAd) unionAd).getAdInfo(), adWrapper, "third_bidding_win");
            }
        } catch (Exception e) {
            AdReporter.reportBiddingError("op", requestTime, "third_bidding_win", e.getLocalizedMessage());
        }
    }
}
