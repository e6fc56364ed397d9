/*
 * Connects the union ad layer to KsAdSDK: initSdk configures and starts the SDK, and each load
 * method turns a UnionAdSlot into a KsScene, requests one ad format and wraps the returned ads
 * with an AdInfo filled from the slot. Every loader checks sdkInitialized before requesting, and
 * only the SDK's start success callback sets it. Results go either through an AdConfig2, whose
 * adInfo waterfall or listener receives them, or through explicit listener and WaterfallAd
 * arguments. sendWinNotification and sendLossNotification later push bidding prices onto the KS
 * ads inside those wrappers and report the outcome.
 */
package com.lannevel.union.sdk.ks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

import ad.union.loader.AdCacheChecker;
import ad.union.loader.AdCpmHelper;
import ad.union.loader.BiddingReports;

import ad.drawvideo.RewardVideoAdWrapper;
import ad.drawvideo.AdConfig2;
import ad.drawvideo.UnionFullScreenAd;
import ad.drawvideo.FeedAdWrapper;
import ad.drawvideo.InterstitialAd;
import ad.drawvideo.UnionSplashAdImpl;
import ad.drawvideo.AdInfo;
import ad.drawvideo.UnionDrawVideoAdImpl;

import ad.waterfall.WaterfallAd;

import app.core.InstalledAppCollector;

import ad.report.AdReporter;

/**
 * Every member is static: the class holds process-wide SDK state and offers only static entry
 * points, with no instance state.
 */
public final class KsAdManager {

    /**
     * App id last handed to KsAdSDK.init. It is recorded right after start() returns, whether or
     * not the start callback later reports success. initSdk compares it with a new id to decide on
     * re-initialization, and loadRewardVideoAd2 passes it to ExtraParamsUtils.
     */
    public static String sdkAppId;
    /**
     * Becomes true only in the start success callback and is never reset in this class. While it
     * is false, every loader refuses to request and answers 60006, so loads issued before that
     * callback fail at once.
     */
    public static boolean sdkInitialized = false;

    /**
     * The custom controller captures context for getInstalledPackages, and debug goes straight
     * into the SDK config. The whole setup sits in one try, so an exception from init or start
     * never reaches the caller.
     */
    public static void initSdk(final Context context, String appId, boolean debug) {
        try {
            // Runs when a non-empty appId arrives before any success, or when an id was already
            // recorded and the new one differs. Example: a first call with "a" initializes. A
            // second "a" before the callback initializes again, because sdkInitialized is still
            // false. After success a repeat "a" is skipped, while "b" re-initializes because
            // sdkAppId "a" differs.
            if ((!TextUtils.isEmpty(appId) && !sdkInitialized) || ((!TextUtils.isEmpty(sdkAppId) && !sdkAppId.equals(appId)))) {
                // The config names the app by its package name, turns notifications on, and routes
                // device-identifier decisions through the custom controller below.
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(appId)
                        .appName(context.getPackageName())
                        .showNotification(true)
                        .customController(new KsCustomController() {
                            // Every can* method in this controller returns false. The get* methods
                            // instead supply identifiers from GlobalConfig and the package list
                            // from InstalledAppCollector, so the values the SDK receives come from
                            // this app's own sources.
                            @Override
                            public boolean canReadLocation() {
                                return false;
                            }

                            @Override
                            public boolean canUseMacAddress() {
                                return false;
                            }

                            @Override
                            public boolean canUseNetworkState() {
                                return false;
                            }

                            @Override
                            public boolean canUseOaid() {
                                return false;
                            }

                            @Override
                            public boolean canUsePhoneState() {
                                return false;
                            }

                            @Override
                            public boolean canReadInstalledPackages() {
                                return false;
                            }

                            // The values returned here come straight from GlobalConfig. This class
                            // neither caches nor checks them, so a null or empty identifier
                            // reaches the SDK unchanged.
                            @Override
                            public String getImei() {
                                return GlobalConfig.getImei();
                            }

                            @Override
                            public String getOaid() {
                                return GlobalConfig.getOAID();
                            }

                            @Override
                            public String getMacAddress() {
                                return GlobalConfig.getMac();
                            }

                            @Override
                            public String getAndroidId() {
                                return GlobalConfig.getAndroidId();
                            }

                            @Override
                            public List<String> getInstalledPackages() {
                                // Uses the context captured from initSdk's parameter.
                                // InstalledAppCollector decides how the list is built.
                                return InstalledAppCollector.getInstance().listInstalledPackages(context);
                            }
                        })
                        .setStartCallback(new KsInitCallback() {

                            @Override
                            public void onFail(int statusCode, String errorMsg) {
                                // A failed start leaves sdkInitialized unchanged. Unless an
                                // earlier start succeeded, every loader keeps answering 60006. The
                                // SDK status code and message go into the init report unchanged.
                                AdReporter.reportInit("ks", statusCode, errorMsg);
                                BLogger.e("UAD_LOG", "快手SDK初始化失败" +
                                        statusCode + "：" + errorMsg, true);
                            }

                            @Override
                            public void onSuccess() {
                                // This is the only place the flag turns true. It is set from this
                                // callback and not from initSdk, so a loader called right after
                                // initSdk returns can still see false.
                                sdkInitialized = true;
                                // Status 1 marks success in the init report. Failures report the
                                // SDK status code, and an exception thrown by init or start
                                // reports 0.
                                AdReporter.reportInit("ks", 1, "");
                                BLogger.d("UAD_LOG", "快手SDK初始化成功", true);
                            }
                        })
                        .debug(debug)
                        .build());
                // start() follows init with the built config. sdkAppId is written only when both
                // calls return normally, so an exception keeps the previous id for the next
                // comparison.
                KsAdSDK.start();
                sdkAppId = appId;
            }
        } catch (Exception e) {
            // A null exception message is reported as an empty string rather than as null.
            AdReporter.reportInit("ks", 0, e.getMessage()==null?"":e.getMessage());
            BLogger.e("UAD_LOG", "快手SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Maps a package name to the AdInfo waiting on that package's install. The map is null until
     * the first valid addInstallListener call. Because it is a WeakHashMap, an entry can disappear
     * once nothing else strongly references its key string.
     */
    public static WeakHashMap<String, AdInfo> installListeners;

    public static void addInstallListener(String pkg, AdInfo info) {
        // Empty package names and null infos are ignored. A repeated package name replaces the
        // earlier AdInfo, so only the latest ad per package is kept.
        if (TextUtils.isEmpty(pkg) || info == null)
            return;
        if (installListeners == null)
            installListeners = new WeakHashMap<>();
        BLogger.d("UAD_LOG", "添加进KS安装监听队列 " + pkg);
        installListeners.put(pkg, info);
    }

    /**
     * 信息流模版广告加载，已添加缓存
     */
    public static void loadFeedAd(final UnionAdSlot finalAdSlot, final AdConfig2 adConfig) {
        // A null adConfig returns silently: there is no listener to call and nothing is reported.
        if (adConfig == null)
            return;
        // Kept at 0 so that the early error report below has a slot id to send when finalAdSlot is
        // null. After the checks it is reparsed from the slot's unitId.
        long unitId = 0;
        // A null slot and an SDK that is not ready get the same listener answer, 60006, but the
        // report tells them apart. It sends 60001 when the SDK is ready but the slot is null, and
        // 60006 when the SDK is not ready. Requests with isReward set skip the report but still
        // call the listener.
        if (finalAdSlot == null || !sdkInitialized) {
            if (adConfig.fullScreenListener != null) {
                adConfig.fullScreenListener.onError(60006, "请求KS全屏信息流广告错误");
            }
            if (!adConfig.isReward) {
                AdReporter.reportError(finalAdSlot != null ? finalAdSlot.getSlotId() : unitId,
                        "ks", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_LOG", "KSFull 请求KS全屏信息流广告错误60006 isBuff:" + adConfig.isReward, true);
            return;
        }

        float expressViewWidth = finalAdSlot.getExpressViewWidth();
        // A width of 0 falls back to the screen width in dp. Example: a 1080 px wide screen at
        // density 3 gives 360.5 from getScreenWidthDp. The int cast truncates that to 360 before
        // dpToPx converts it back to pixels.
        if (finalAdSlot.getExpressViewWidth() == 0) {
            expressViewWidth = getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        }
        int width = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) expressViewWidth);
        float expressViewHeight = finalAdSlot.getExpressViewHeight();

        int height = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) expressViewHeight);
        BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = " + finalAdSlot.getUnitId()
                + " expressViewWidth=" + expressViewWidth
                + " width=" + width
                + " height=" + height);
        // A null or non-numeric unitId makes parseLong throw. The empty catch leaves unitId at 0,
        // and the request still goes out with that id.
        try {
            unitId = Long.parseLong(finalAdSlot.getUnitId());
        } catch (Exception e) {
        }
        // Only width and ad count go into this scene. loadFeedAdList builds the same kind of scene
        // with height as well.
        KsScene scene = new KsScene.Builder(unitId)
                .width(width)
                .adNum(finalAdSlot.getAdCount()) // 请求广告数量
                .build();
        // The request is reported with the isReward flag before the load is issued, so it is
        // recorded before either callback can report a result.
        AdReporter.reportRequestWithCache(finalAdSlot, "ks", adConfig.isReward);
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Everything in this error path sits inside one try. An exception from reporting
                // or from the waterfall callbacks is dropped instead of escaping into the SDK's
                // callback.
                try {
                    BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 " + code + " : " + msg);
                    // Load failures are reported only for non-reward requests. The 60007 report
                    // joins the SDK code and message with a colon, so code 5 with message "x"
                    // gives "5:x".
                    if (!adConfig.isReward)
                        AdReporter.reportLoadFail(finalAdSlot, "ks", 60007, code + ":" + msg);
                    if (adConfig.adInfo != null) {
                        // When a waterfall AdInfo is present, it decides first. If onAdError
                        // returns false, loadNext("ks") moves on to the next source; if it returns
                        // true, the attempt ends here. Without an AdInfo, fullScreenListener gets
                        // the raw SDK code and message.
                        if (!adConfig.adInfo.onAdError(code, msg)) {
                            adConfig.adInfo.loadNext("ks");
                        }
                    } else {
                        if (adConfig.fullScreenListener != null) {
                            adConfig.fullScreenListener.onError(code, msg);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // A null or empty list is treated like an error with code -1. The 60008 report
                // here is sent even for isReward requests, unlike the load-fail report in onError.
                if (list == null || list.size() == 0) {
                    if (adConfig.adInfo != null) {
                        if(!adConfig.adInfo.onAdError(-1, "请求KS模板信息流广告无返回数据")) {
                            adConfig.adInfo.loadNext("ks");
                        }
                    } else {
                        if (adConfig.fullScreenListener != null) {
                            adConfig.fullScreenListener.onError(-1, "请求KS模板信息流广告无返回数据");
                        }
                    }
                    AdReporter.reportError(finalAdSlot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求KS模板信息流广告无返回数据");
                    return;
                }
                // Only the first ad is used, even when the slot's ad count asked the SDK for more.
                AdInfo adInfo = AdInfo.ofFeed(finalAdSlot.getSlotId(), finalAdSlot.getUnitId(), list.get(0));
                adInfo.scene = adConfig.scene;
                adInfo.appInfo = finalAdSlot.getAppInfo();
                adInfo.webInfo = finalAdSlot.getWebInfo();
                adInfo.template = finalAdSlot.getTemplate();
                adInfo.expressWidth = finalAdSlot.getExpressViewWidth();
                adInfo.expressHeight = finalAdSlot.getExpressViewHeight();

                String cpm;
                try {
                    // In bidding mode, when wf_switch is "2", the ad's own ECPM is stored and
                    // divided by 100 for the cpm string, so 1234 gives "12.34". Any other mode
                    // uses the slot's configured cpm. The replace turns a comma decimal separator
                    // from the default locale into a dot, so "12,34" becomes "12.34".
                    if ("2".equals(finalAdSlot.getWf_switch())) {
                        adInfo.ecpm = list.get(0).getECPM();
                        cpm = String.format("%.2f", list.get(0).getECPM() / 100.f).replace(",", ".");
                    } else {
                        cpm = finalAdSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                    BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = finalAdSlot.getWf_switch();
                adInfo.wfSort = finalAdSlot.getWf_sort();
                adInfo.validTime = finalAdSlot.getValid_time();
                adInfo.rtyCn = finalAdSlot.getRty_cn();

                // Milliseconds since the slot's recorded start fetch time. The value is measured
                // for reportAdLoaded and then zeroed, so the cache report that follows sees 0.
                adInfo.fetchDuration = System.currentTimeMillis() - finalAdSlot.getStartFetchTime();
                // Wraps the first KS feed ad and its AdInfo as a full-screen ad, the same wrapper
                // type that loadFullScreenVideoAd2 and loadSplashScreen deliver.
                final UnionFullScreenAd feedAd = new UnionFullScreenAd(list.get(0), adInfo);
                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                // Only non-reward requests send a cache report.
                if (!adConfig.isReward) {
                    AdReporter.reportAdCache(adInfo);
                }
                BLogger.d("UAD_FEED_LOG", "请求KS信息流视频广告成功:" + adInfo.cpm);
                // The waterfall gets the ad only when adConfig.adInfo is present and isReward is
                // set. Otherwise the ad goes to fullScreenListener. A non-reward config that
                // carries an adInfo therefore bypasses the waterfall, and with no listener the
                // loaded ad reaches nobody.
                if (adConfig.adInfo != null && adConfig.isReward) {
                    adConfig.adInfo.onAdLoaded(feedAd);
                } else {
                    if (adConfig.fullScreenListener != null) {
                        adConfig.fullScreenListener.onLoad(feedAd);
                    }
                }
            }
        });
    }

    /**
     * 获取屏幕宽度（单位：dp）
     */
    public static float getScreenWidthDp(Context context) {
        // Without a context the width falls back to a fixed 640 dp.
        if (null == context) return 640;
        float density = context.getResources().getDisplayMetrics().density;
        // Guards the division below: a zero or negative density is treated as 1, so the pixel
        // width is returned unscaled.
        if (density <= 0) {
            density = 1;
        }
        float widthDp = context.getResources().getDisplayMetrics().widthPixels / density;
        // Adds 0.5 so that a later truncating int cast rounds to the nearest dp. For example,
        // 360.4 becomes 360.9 and casts to 360, while 360.6 becomes 361.1 and casts to 361.
        widthDp = widthDp + 0.5f;
        return widthDp;
    }

    /**
     * 获取全屏视频广告
     */
    public static void loadFullScreenVideoAd2(final UnionAdSlot finalAdSlot, final AdConfig2 adConfig) {
        // Same null rule as loadFeedAd: with no adConfig there is no callback and no report.
        if (adConfig == null)
            return;
        // The listener always gets 60006. The report is skipped for isReward; otherwise it uses
        // 60001 when only the slot is missing and 60006 when the SDK is not ready.
        if (finalAdSlot == null || !sdkInitialized) {
            if (adConfig.fullScreenListener != null) {
                adConfig.fullScreenListener.onError(60006, "请求KS全屏视频广告错误");
            }
            if (!adConfig.isReward)
                AdReporter.reportError(finalAdSlot != null ? finalAdSlot.getSlotId() : 0,
                        "ks", sdkInitialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求KS全屏视频广告错误60006", true);
            return;
        }
        // Forces a single ad. The call goes to the caller's own slot object, since no copy is made
        // here.
        finalAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + finalAdSlot.getAdCount(), !adConfig.isReward);

        long unitId = 0;
        try {
            unitId = Long.parseLong(finalAdSlot.getUnitId());
        } catch (Exception e) {
        }

        KsScene scene = new KsScene.Builder(unitId).build();
        AdReporter.reportRequestWithCache(finalAdSlot, "ks", adConfig.isReward);
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                // Unlike loadFeedAd's onError, this handler has no try, so an exception from
                // reporting or from the waterfall propagates into the SDK callback.
                if (!adConfig.isReward)
                    AdReporter.reportLoadFail(finalAdSlot, "ks", 60007, code + ":" + msg);
                BLogger.e("UAD_LOG", "请求KS全屏视频广告失败 " + code + " : " + msg, !adConfig.isReward);
                if (adConfig.adInfo != null) {
                    if(!adConfig.adInfo.onAdError(code, msg)) {
                        adConfig.adInfo.loadNext("ks");
                    }
                } else {
                    if (adConfig.fullScreenListener != null) {
                        adConfig.fullScreenListener.onError(code, msg);
                    }
                }
            }

            // Left empty: this loader acts only on onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                if (list == null || list.size() == 0) {
                    // Empty results advance a non-empty waterfall directly, without asking
                    // onAdError as onError does. An absent or empty waterfall falls back to
                    // fullScreenListener with -1. The 60008 report is skipped for isReward.
                    if (adConfig.adInfo != null && !adConfig.adInfo.isEmpty()) {
                        adConfig.adInfo.loadNext("ks");
                    } else {
                        if (adConfig.fullScreenListener != null) {
                            adConfig.fullScreenListener.onError(-1, "请求KS全屏视频广告无返回数据");
                        }
                    }
                    if (!adConfig.isReward) {
                        AdReporter.reportError(finalAdSlot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS全屏视频广告无返回数据", !adConfig.isReward);
                    return;
                }
                AdInfo adInfo = AdInfo.ofFullScreen(finalAdSlot.getSlotId(), finalAdSlot.getUnitId(), list.get(0));
                // Besides what loadFeedAd copies, this path also sets onlineStatus, reqCount and
                // isForce from the slot, and sets sourceFlag to "1". Template and express size are
                // not copied.
                adInfo.onlineStatus = finalAdSlot.getAd_online_staus();
                adInfo.scene = adConfig.scene;
                adInfo.appInfo = finalAdSlot.getAppInfo();
                adInfo.webInfo = finalAdSlot.getWebInfo();
                String cpm;
                try {
                    // Same bidding-mode price rule as loadFeedAd: wf_switch "2" reads the ad's
                    // ECPM, so 850 gives "8.50"; otherwise the slot cpm is used.
                    if ("2".equals(finalAdSlot.getWf_switch())) {
                        adInfo.ecpm = list.get(0).getECPM();
                        cpm = String.format("%.2f", list.get(0).getECPM() / 100.f).replace(",", ".");
                    } else {
                        cpm = finalAdSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.validTime = finalAdSlot.getValid_time();
                adInfo.wfSwitch = finalAdSlot.getWf_switch();
                adInfo.wfSort = finalAdSlot.getWf_sort();
                adInfo.sourceFlag = "1";
                adInfo.fetchDuration = System.currentTimeMillis() - finalAdSlot.getStartFetchTime();
                adInfo.reqCount = finalAdSlot.getReq_count();
                adInfo.rtyCn = finalAdSlot.getRty_cn();
                adInfo.isForce = finalAdSlot.isIs_force();
                // For isReward requests, a material that AdCacheChecker.hasSameMaterial already
                // reports for this slot is dropped. It is reported as a cache hit and offered to
                // onAdError as 60007. It is never wrapped, reported as loaded or delivered. With
                // no waterfall AdInfo, nothing is called back at all.
                boolean isSameMaterial = AdCacheChecker.hasSameMaterial(finalAdSlot.getSlotId(), list.get(0));
                if (adConfig.isReward && isSameMaterial) {
                    BLogger.d("UAD_LOG", "请求KS全屏视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCacheHit(adInfo);
                    if (adConfig.adInfo != null ) {
                        if(!adConfig.adInfo.onAdError(60007, "请求KS全屏视频广告成功、存在相同的物料，不做缓存")) {
                            adConfig.adInfo.loadNext("ks");
                        }
                    }
                    return;
                }
                // sendWinNotification and sendLossNotification find the KS ad inside this wrapper
                // by checking ksFullScreenAd, then ksFeedAd, then ksSplashAd.
                final UnionFullScreenAd feedAd = new UnionFullScreenAd(list.get(0), adInfo);
                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!adConfig.isReward) {
                    AdReporter.reportAdCache(adInfo);
                }
                BLogger.d("UAD_LOG", "请求KS全屏视频广告成功", !adConfig.isReward);
                // Routing matches loadFeedAd: the waterfall gets the ad only when isReward is also
                // set, otherwise fullScreenListener does.
                if (adConfig.adInfo != null && adConfig.isReward) {
                    adConfig.adInfo.onAdLoaded(feedAd);
                } else {
                    if (adConfig.fullScreenListener != null) {
                        adConfig.fullScreenListener.onLoad(feedAd);
                    }
                }
            }
        });
    }

    /**
     * 获取开屏模版广告
     */
    public static void loadSplashScreen(final UnionAdSlot finalAdSlot, final AdConfig2 adConfig) {
        if (adConfig == null)
            return;
        if (finalAdSlot == null || !sdkInitialized) {
            if (adConfig.fullScreenListener != null) {
                adConfig.fullScreenListener.onError(60006, "请求KS全屏开屏广告错误");
            }
            // Unlike loadFeedAd and loadFullScreenVideoAd2, this loader reports the early error
            // even for isReward requests.
            AdReporter.reportError(finalAdSlot != null ? finalAdSlot.getSlotId() : 0,
                    "ks", sdkInitialized ? 60001 : 60006, "");
            BLogger.e("UAD_SPLASH_LOG", "请求KS全屏开屏广告错误60006", true);
            return;
        }

        // A plain request report, not the cache-aware one the video loaders use. It is sent before
        // the SDK is checked for a load manager.
        AdReporter.reportRequest(finalAdSlot, "ks");
        long unitId = 0;
        try {
            unitId = Long.parseLong(finalAdSlot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(unitId).build();
        // A null load manager ends the request with 60007 through fullScreenListener. The request
        // report has already been sent by then.
        if (KsAdSDK.getLoadManager() == null) {
            adConfig.fullScreenListener.onError(60007, "ks sdk not init");
            return;
        }
        // Slot id and unit id, prefixed to every log line in the callbacks so that concurrent
        // splash requests can be told apart.
        final String logTag = finalAdSlot.getSlotId() + " unitId:" + finalAdSlot.getUnitId();
        BLogger.d("UAD_SPLASH_LOG", logTag + "请求KS开屏广告：" + scene.getPosId());
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int i, String s) {
                BLogger.e("UAD_SPLASH_LOG", logTag + "ks onError");
                // Load failures are reported only for non-reward requests. Routing then skips
                // onAdError entirely: a non-empty waterfall moves to the next source, otherwise
                // fullScreenListener gets the SDK code.
                if (!adConfig.isReward) {
                    AdReporter.reportLoadFail(finalAdSlot, "ks", 60007, i + ":" + s);
                }
                BLogger.e("UAD_SPLASH_LOG", logTag + "请求KS开屏广告失败 " + i + " : " + s, true);
                if (adConfig.adInfo != null && !adConfig.adInfo.isEmpty()) {
                    adConfig.adInfo.loadNext("ks");
                } else if (adConfig.fullScreenListener != null) {
                    adConfig.fullScreenListener.onError(i, s);
                }
            }

            // The int argument is only logged.
            @Override
            public void onRequestResult(int i) {
                BLogger.e("UAD_SPLASH_LOG", logTag + "ks onRequestResult:" + i);
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                BLogger.e("UAD_SPLASH_LOG", logTag + "ks onSplashScreenAdLoad");
                // A null ad follows the same route as onError, with code -1, after a 60008 report
                // for non-reward requests.
                if (ksSplashScreenAd == null) {
                    if (!adConfig.isReward) {
                        AdReporter.reportError(finalAdSlot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_SPLASH_LOG", logTag + "请求KS开屏广告无返回数据", true);
                    if (adConfig.adInfo != null && !adConfig.adInfo.isEmpty()) {
                        adConfig.adInfo.loadNext("ks");

                    } else {
                        if (adConfig.fullScreenListener != null) {
                            adConfig.fullScreenListener.onError(-1, "请求KS开屏广告无返回数据");
                        }
                    }
                    return;
                }
                final AdInfo adInfo = AdInfo.ofSplash(finalAdSlot.getSlotId(), finalAdSlot.getUnitId(), ksSplashScreenAd);
                adInfo.scene = adConfig.scene;
                adInfo.appInfo = finalAdSlot.getAppInfo();
                adInfo.webInfo = finalAdSlot.getWebInfo();
                String cpm;
                try {
                    // Same price rule as the video loaders, applied to the single splash ad.
                    if ("2".equals(finalAdSlot.getWf_switch())) {
                        adInfo.ecpm = ksSplashScreenAd.getECPM();
                        cpm = String.format("%.2f", ksSplashScreenAd.getECPM() / 100.f).replace(",", ".");
                    } else {
                        cpm = finalAdSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", logTag + "setCpm error:" + e.getMessage());
                }
                adInfo.wfSort = finalAdSlot.getWf_sort();
                adInfo.wfSwitch = finalAdSlot.getWf_switch();
                adInfo.sourceFlag = "1";
                adInfo.unitId = finalAdSlot.getUnitId();
                adInfo.validTime = finalAdSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - finalAdSlot.getStartFetchTime();
                // This wrapper is built from the AdInfo alone. The KS splash ad is attached
                // afterwards through ksSplashAd, which is the last field the bidding notifications
                // check in a full-screen wrapper.
                final UnionFullScreenAd feedAd = new UnionFullScreenAd(adInfo, "ks");
                feedAd.ksSplashAd = ksSplashScreenAd;
                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!adConfig.isReward) {
                    AdReporter.reportAdCache(adInfo);
                }
                // The success log tells bidding loads (wf_switch "2") apart from fixed-price
                // loads.
                String msg = "2".equals(adInfo.wfSwitch)?"请求KS bidding开屏广告成功 cpm=":"请求KS开屏广告成功 cpm=";
                BLogger.d("UAD_SPLASH_LOG", logTag + msg + feedAd.getAdInfo().cpm);
                // Routing mirrors loadFeedAd: the waterfall receives the ad only when isReward is
                // set.
                if (adConfig.adInfo != null && adConfig.isReward) {
                    adConfig.adInfo.onAdLoaded(feedAd);
                } else {
                    if (adConfig.fullScreenListener != null) {
                        adConfig.fullScreenListener.onLoad(feedAd);
                    }
                }
            }
        });
    }

    /**
     * 获取开屏广告
     */
    public static void loadSplashAd(final UnionAdSlot adSlot,
                                    final UnionSplashAd.UnionSplashAdListener listener,
                                    final WaterfallAd waterfallAd, final String adType,
                                    final boolean isBuff) {
        // Unlike the AdConfig2 loaders, this one takes its listener, waterfall, scene name and
        // isBuff flag directly. It delivers a UnionSplashAdImpl instead of a full-screen wrapper
        // and reads all slot values from a clone of adSlot. A null adSlot makes clone() throw;
        // that case and any clone failure leave finalAdSlot null and end in the 60006 path.
        UnionAdSlot finalAdSlot = null;
        try {
            finalAdSlot = adSlot.clone();
        } catch (Exception ignored) {
        }
        if (finalAdSlot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS开屏广告错误");
            }
            // This report is sent regardless of isBuff, while the later load-fail and 60008
            // reports honour it.
            AdReporter.reportError(finalAdSlot != null ? finalAdSlot.getSlotId() : 0,
                    "ks", sdkInitialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求KS开屏广告错误60006", true);
            return;
        }
        AdReporter.reportRequest(finalAdSlot, "ks");

        long unitId = 0;
        try {
            unitId = Long.parseLong(finalAdSlot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(unitId)
                .build();

        if (KsAdSDK.getLoadManager() == null) {
            listener.onError(60007, "ks sdk not init");
            return;
        }
        BLogger.d("UAD_LOG", "请求KS开屏广告：" + scene.getPosId());
        // The slot variable above is assigned twice, so it is not effectively final and the
        // anonymous listener cannot capture it. This copy gives the listener a final reference.
        final UnionAdSlot finalAdSlot1 = finalAdSlot;
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int i, String s) {
                // isBuff gates only the load-fail report. A non-empty waterfall then takes over,
                // otherwise the listener gets the SDK code. onAdError is never consulted here.
                if (!isBuff) {
                    AdReporter.reportLoadFail(finalAdSlot1, "ks", 60007, i + ":" + s);
                }
                BLogger.e("UAD_LOG", "请求KS开屏广告失败 " + i + " : " + s, true);
                if (waterfallAd != null && !waterfallAd.isEmpty()) {
                    waterfallAd.loadNext("ks");
                } else if (listener != null) {
                    listener.onError(i, s);
                }
            }

            // Ignored here, whereas loadSplashScreen logs it.
            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                if (ksSplashScreenAd == null) {
                    if (!isBuff) {
                        AdReporter.reportError(finalAdSlot1.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS开屏广告无返回数据", true);
                    if (waterfallAd != null && !waterfallAd.isEmpty()) {
                        waterfallAd.loadNext("ks");
                    } else if (listener != null) {
                        listener.onError(-1, "请求KS开屏广告无返回数据");
                    }
                    return;
                }
                final AdInfo adInfo = AdInfo.ofSplash(finalAdSlot1.getSlotId(), finalAdSlot1.getUnitId(), ksSplashScreenAd);
                // The scene is the adType argument rather than an AdConfig2 field.
                adInfo.scene = adType;
                adInfo.appInfo = finalAdSlot1.getAppInfo();
                adInfo.webInfo = finalAdSlot1.getWebInfo();
                String cpm;
                try {
                    if ("2".equals(finalAdSlot1.getWf_switch())) {
                        adInfo.ecpm = ksSplashScreenAd.getECPM();
                        cpm = String.format("%.2f", ksSplashScreenAd.getECPM() / 100.f).replace(",", ".");
                    } else {
                        cpm = finalAdSlot1.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.wfSort = finalAdSlot1.getWf_sort();
                adInfo.wfSwitch = finalAdSlot1.getWf_switch();
                adInfo.unitId = finalAdSlot1.getUnitId();
                adInfo.validTime = finalAdSlot1.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - finalAdSlot1.getStartFetchTime();
                // No cache report is sent on this path. The ad reaches the listener regardless of
                // isBuff, before the success log.
                final UnionSplashAd feedAd = new UnionSplashAdImpl(ksSplashScreenAd, adInfo);
                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (listener != null) {
                    listener.onLoad(feedAd);
                }
                String msg = "2".equals(adInfo.wfSwitch)?"请求KS bidding开屏广告成功 cpm=":"请求KS开屏广告成功 cpm=";
                BLogger.d("UAD_LOG", msg + feedAd.getAdInfo().cpm);
            }
        });
    }

    /**
     * 获取模板插屏
     */
    public static void loadInterstitialAd2(final UnionAdSlot finalAdSlot,
                                           final UnionInteractionAd.UnionInteractionAdListener listener,
                                           final WaterfallAd waterfallAd, final String adType,
                                           final boolean isBuff) {
        // Takes the slot as given, without cloning. isBuff gates the early error and cache
        // reports, but not the request, 60008 or load-fail reports.
        if (finalAdSlot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS插屏广告错误");
            }
            if (!isBuff) {
                AdReporter.reportError(finalAdSlot == null ? 0 : finalAdSlot.getSlotId(),
                        "ks", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS插屏广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求KS插屏广告 adCount = " + finalAdSlot.getAdCount() + " unitId = " + finalAdSlot.getUnitId());
        long unitId = 0;
        try {
            unitId = Long.parseLong(finalAdSlot.getUnitId());
        } catch (Exception e) {
        }
        // The scene always asks for one ad, whatever adCount the slot carries and the log shows.
        KsScene scene = new KsScene.Builder(unitId)
                .adNum(1).build();
        AdReporter.reportRequest(finalAdSlot, "ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                // Empty results go to a non-empty waterfall, otherwise to the listener with -1.
                if (list == null || list.size() == 0) {
                    if (waterfallAd != null && !waterfallAd.isEmpty()) {
                        waterfallAd.loadNext("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求KS模版插屏广告无返回数据");
                        }
                    }
                    AdReporter.reportError(finalAdSlot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_LOG", "请求KS模版插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> adList = new ArrayList<>();
                // Every returned ad gets its own AdInfo and InterstitialAd wrapper. Each is
                // reported as loaded and, when not isBuff, as cached. With a null listener the
                // wrappers are still built and reported but never collected.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.ofInterstitial(finalAdSlot.getSlotId(), finalAdSlot.getUnitId(), list.get(i));
                    adInfo.scene = adType;
                    adInfo.appInfo = finalAdSlot.getAppInfo();
                    adInfo.webInfo = finalAdSlot.getWebInfo();
                    adInfo.template = finalAdSlot.getTemplate();
                    adInfo.expressWidth = finalAdSlot.getExpressViewWidth();
                    adInfo.expressHeight = finalAdSlot.getExpressViewHeight();
                    String cpm;
                    try {
                        if ("2".equals(finalAdSlot.getWf_switch())) {
                            adInfo.ecpm = list.get(i).getECPM();
                            // Same bidding-mode price rule as the other loaders. Boxing the
                            // quotient in a Float does not change the formatted text, so 1500
                            // still gives "15.00".
                            cpm = String.format("%.2f", Float.valueOf(list.get(i).getECPM() / 100.f)).replace(",", ".");
                        } else {
                            cpm = finalAdSlot.getCpm();
                        }
                        adInfo.cpm = cpm;
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    adInfo.rtyCn = finalAdSlot.getRty_cn();
                    adInfo.wfSwitch = finalAdSlot.getWf_switch();
                    adInfo.wfSort = finalAdSlot.getWf_sort();
                    adInfo.validTime = finalAdSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - finalAdSlot.getStartFetchTime();
                    // The wrapper also receives isBuff and the slot itself.
                    final InterstitialAd interstitialAd = new InterstitialAd(list.get(i), adInfo, isBuff, finalAdSlot);
                    if (listener != null) {
                        adList.add(interstitialAd);
                    }
                    AdReporter.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!isBuff)
                        AdReporter.reportAdCache(adInfo);
                    BLogger.d("UAD_LOG", "请求KS插屏模版广告成功 " + interstitialAd.toString());
                }
                // A single onLoad call delivers the whole batch after the loop.
                if (listener != null) {
                    listener.onLoad(adList);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Routing happens before the 60007 report here, the reverse of the order in the
                // AdConfig2 loaders.
                if (waterfallAd != null && !waterfallAd.isEmpty()) {
                    waterfallAd.loadNext("ks");
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
                AdReporter.reportLoadFail(finalAdSlot, "ks", 60007, code + ":" + message);
                BLogger.e("UAD_LOG", "请求KS模版插屏广告失败 " + code + " : " + message);
            }
        });
    }

    /**
     * 获取激励视频广告
     */
    public static void loadRewardVideoAd2(final UnionAdSlot finalAdSlot, final AdConfig2 adConfig) {
        if (adConfig == null)
            return;
        // Failures before the request go to rewardListener rather than fullScreenListener. The
        // report rule matches the other AdConfig2 loaders.
        if (finalAdSlot == null || !sdkInitialized) {
            if (adConfig.rewardListener != null) {
                UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener = adConfig.rewardListener;
                rewardListener.onError(60006, "请求KS激励视频广告错误");
            }
            if (!adConfig.isReward) {
                AdReporter.reportError(finalAdSlot != null ? finalAdSlot.getSlotId() : 0,
                        "ks", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS激励视频广告错误60006", true);
            return;
        }
        // For isReward requests, a unit that AdCpmHelper already marks as cached is not requested
        // again. onAdError gets 60007 with the unit id in the message, and a false return moves
        // the waterfall on. No request report is sent in this case.
        if (adConfig.isReward && AdCpmHelper.isCached(finalAdSlot.getUnitId())) {
            //有cache ，不请求
            if (adConfig.adInfo != null) {
                if(!adConfig.adInfo.onAdError(60007, finalAdSlot.getUnitId() + "广告位已经存在缓存")) {
                    adConfig.adInfo.loadNext("ks");
                }
            }
            return;
        }
        // Forces one ad on the caller's slot object, as loadFullScreenVideoAd2 does.
        finalAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = " + finalAdSlot.getAdCount(), !adConfig.isReward);
        long unitId = 0;
        try {
            unitId = Long.parseLong(finalAdSlot.getUnitId());
        } catch (Exception e) {
        }
        // Extra data for the reward callback. thirdUserId is the device id from GlobalConfig, and
        // extraData is the string ExtraParamsUtils builds from sdkAppId and the slot. The success
        // path parses that string back as JSON to recover transUuid.
        Map<String, String> map = new HashMap<>();
        map.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
        map.put("extraData", ExtraParamsUtils.getExtraParams(sdkAppId, finalAdSlot));
        final KsScene rewardScene = new KsScene.Builder(unitId).rewardCallbackExtraData(map).build();
        // The request is counted with isReward before the load-manager check, so a null manager
        // still leaves a request report behind.
        AdReporter.reportRequestWithCache(finalAdSlot, "ks", adConfig.isReward);
        if (KsAdSDK.getLoadManager() != null) {
            KsAdSDK.getLoadManager().loadRewardVideoAd(rewardScene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // Two failure reports are sent. The 60007 load-fail goes only for non-reward
                    // requests, and reportLoadError with the raw SDK code goes for every request.
                    if (!adConfig.isReward)
                        AdReporter.reportLoadFail(finalAdSlot, "ks", 60007, code + ":" + msg);
                    AdReporter.reportLoadError(finalAdSlot, "ks", code, msg);
                    BLogger.e("UAD_LOG", finalAdSlot.getUnitId() + " 请求KS激励视频广告失败 " + code + " : " + msg);
                    // With an adInfo present, onAdError decides whether loadNext("ks") runs.
                    // Without one, rewardListener receives the SDK code and message.
                    if (adConfig.adInfo != null) {
                        if (!adConfig.adInfo.onAdError(code, msg)) {
                            adConfig.adInfo.loadNext("ks");
                        }
                    } else {
                        if (adConfig.rewardListener != null) {
                            adConfig.rewardListener.onError(code, msg);
                        }
                    }

                }

                // Left empty; results are handled in onRewardVideoAdLoad.
                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }

                @Override
                public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                    if (list == null || list.size() == 0) {
                        // Empty results skip onAdError: a non-empty waterfall moves on, otherwise
                        // rewardListener gets -1. The 60008 report is sent for non-reward requests
                        // only.
                        if (adConfig.adInfo != null && !adConfig.adInfo.isEmpty()) {
                            adConfig.adInfo.loadNext("ks");
                        } else {
                            if (adConfig.rewardListener != null) {
                                adConfig.rewardListener.onError(-1, "请求KS激励视频广告无返回数据");
                            }
                        }
                        if (!adConfig.isReward) {
                            AdReporter.reportError(finalAdSlot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                        return;
                    }
                    AdInfo adInfo = AdInfo.ofReward(finalAdSlot.getSlotId(), finalAdSlot.getUnitId(), list.get(0));
                    try {
                        // Recovers transUuid by parsing the extraData string put into the scene
                        // above. optString gives an empty string when the key is absent. Null or
                        // non-JSON text throws into the catch, which leaves transUuid unassigned
                        // and lets the load go on.
                        if(rewardScene != null && rewardScene.getRewardCallbackExtraData() != null) {
                            String extraData = (String) rewardScene.getRewardCallbackExtraData().get("extraData");
                            JSONObject jsonObject = new JSONObject(extraData);
                            adInfo.transUuid = jsonObject.optString("transUuid");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adInfo.onlineStatus = finalAdSlot.getAd_online_staus();
                    adInfo.scene = adConfig.scene;
                    adInfo.appInfo = finalAdSlot.getAppInfo();
                    adInfo.webInfo = finalAdSlot.getWebInfo();
                    String cpm;
                    try {
                        if ("2".equals(finalAdSlot.getWf_switch())) {
                            adInfo.ecpm = list.get(0).getECPM();
                            cpm = String.format("%.2f", list.get(0).getECPM() / 100.f).replace(",", ".");
                        } else {
                            cpm = finalAdSlot.getCpm();
                        }
                        adInfo.cpm = cpm;
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = finalAdSlot.getWf_switch();
                    adInfo.wfSort = finalAdSlot.getWf_sort();
                    adInfo.validTime = finalAdSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - finalAdSlot.getStartFetchTime();
                    adInfo.reqCount = finalAdSlot.getReq_count();
                    adInfo.rtyCn = finalAdSlot.getRty_cn();
                    adInfo.isForce = finalAdSlot.isIs_force();
                    // Same duplicate-material rule as loadFullScreenVideoAd2: for isReward
                    // requests a match is reported as a cache hit and sent to onAdError as 60007
                    // instead of being delivered.
                    boolean isSameMaterial = AdCacheChecker.hasSameMaterial(finalAdSlot.getSlotId(), list.get(0));
                    if (adConfig.isReward && isSameMaterial) {
                        BLogger.d("UAD_LOG", "请求KS激励视频广告成功、存在相同的物料，不做缓存");
                        AdReporter.reportCacheHit(adInfo);
                        if(adConfig.adInfo != null) {
                            if(!adConfig.adInfo.onAdError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                                adConfig.adInfo.loadNext("ks");
                            }
                        }
                        return;
                    }
                    // sendWinNotification and sendLossNotification reach the KS reward ad through
                    // this wrapper's ksAd field.
                    final RewardVideoAdWrapper feedAd = new RewardVideoAdWrapper(list.get(0), adInfo);
                    AdReporter.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!adConfig.isReward)
                        AdReporter.reportAdCache(adInfo);
                    BLogger.d("UAD_LOG", "请求KS激励视频广告成功");
                    // Routing mirrors the other AdConfig2 loaders, with rewardListener in place of
                    // fullScreenListener.
                    if (adConfig.adInfo != null && adConfig.isReward) {
                        adConfig.adInfo.onAdLoaded(feedAd);
                    } else {
                        if (adConfig.rewardListener != null) {
                            adConfig.rewardListener.onLoad(feedAd);
                        }
                    }

                }
            });
        } else {
            // With no load manager, a non-empty waterfall moves on, otherwise rewardListener gets
            // 60007. No failure report is sent.
            if (adConfig.adInfo != null && !adConfig.adInfo.isEmpty()) {
                adConfig.adInfo.loadNext("ks");
            } else {
                if (adConfig.rewardListener != null) {
                    adConfig.rewardListener.onError(60007, "ks sdk not init");
                }
            }
        }
    }

    /**
     * 获取视频流广告
     */
    public static void loadDrawVideoAd(final UnionAdSlot finalAdSlot,
                                       final WaterfallAd waterfallAd,
                                       final UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                       final String adType,
                                       final boolean isBuff) {
        // Takes the slot as given. isBuff gates the early error, load-fail and 60008 reports, but
        // not the request report.
        if (finalAdSlot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS视频流广告错误");
            }
            if (!isBuff) {
                AdReporter.reportError(finalAdSlot == null ? 0 : finalAdSlot.getSlotId(),
                        "ks", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS视频流广告错误 60006", true);
            return;
        }
        AdReporter.reportRequest(finalAdSlot, "ks");
        BLogger.d("UAD_LOG", "请求KS视频流广告 adCount = " + finalAdSlot.getAdCount() + " unitId = " + finalAdSlot.getUnitId());
        // Defaults to -1 here, not 0 as in the other loaders, so an unparseable unit id goes out
        // as -1.
        long unitId = -1;
        try {
            unitId = Long.parseLong(finalAdSlot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(unitId) //这里是您的广告位id
                .adNum(finalAdSlot.getAdCount()) // 请求广告数量
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Routing comes first: a non-empty waterfall moves on, otherwise the listener gets
                // the SDK code. onAdError plays no part.
                if (waterfallAd != null && !waterfallAd.isEmpty()) {
                    waterfallAd.loadNext("ks");
                } else {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
                if (!isBuff)
                    AdReporter.reportLoadFail(finalAdSlot, "ks", 60007, code + ":" + msg);
                BLogger.e("UAD_LOG", "请求KS视频流模版广告失败 " + code + " : " + msg);
            }

            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> dataList) {
                if (dataList == null || dataList.isEmpty()) {
                    if (waterfallAd != null && !waterfallAd.isEmpty()) {
                        waterfallAd.loadNext("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求KS视频流模版广告无返回数据");
                        }
                    }
                    if (!isBuff)
                        AdReporter.reportError(finalAdSlot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_LOG", "请求KS视频流模版广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> drawVideoAds = new ArrayList<>();
                // Each ad gets its own AdInfo and UnionDrawVideoAdImpl. The cpm always comes from
                // the slot: no ECPM is read even in bidding mode "2", and adInfo.ecpm is not
                // assigned. Wrappers are collected even when the listener is null, and no cache
                // report is sent.
                for (int i = 0; i < dataList.size(); i++) {
                    AdInfo adInfo = AdInfo.ofDraw(finalAdSlot.getSlotId(), finalAdSlot.getUnitId(), dataList.get(i));
                    adInfo.scene = adType;
                    adInfo.appInfo = finalAdSlot.getAppInfo();
                    adInfo.webInfo = finalAdSlot.getWebInfo();
                    adInfo.expressWidth = finalAdSlot.getExpressViewWidth();
                    adInfo.expressHeight = finalAdSlot.getExpressViewHeight();
                    adInfo.screenType = finalAdSlot.getScreenType();
                    adInfo.template = finalAdSlot.getTemplate();
                    adInfo.expressWidth = finalAdSlot.getExpressViewWidth();
                    adInfo.expressHeight = finalAdSlot.getExpressViewHeight();
                    adInfo.cpm = finalAdSlot.getCpm();
                    adInfo.wfSwitch = finalAdSlot.getWf_switch();
                    adInfo.wfSort = finalAdSlot.getWf_sort();
                    adInfo.validTime = finalAdSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - finalAdSlot.getStartFetchTime();
                    // The wrapper also takes the slot's scene and the slot itself.
                    final UnionDrawVideoAdImpl drawVideoAd = new UnionDrawVideoAdImpl(dataList.get(i), adInfo, finalAdSlot.getScene(), finalAdSlot);
                    drawVideoAds.add(drawVideoAd);
                    AdReporter.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    BLogger.d("UAD_LOG", "请求KS视频流模版广告成功 " + drawVideoAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(drawVideoAds);
                }
            }
        });
    }

    /**
     * 获取信息流模版广告
     */
    public static void loadFeedAdList(final UnionAdSlot finalAdSlot,
                                          final UnionFeedAd.UnionFeedAdListener listener,
                                          final WaterfallAd waterfallAd, final String adType,
                                          final boolean isBuff) {
        // unitId stays 0 for the early error report, as in loadFeedAd. This loader sends that
        // report regardless of isBuff.
        long unitId = 0;
        if (finalAdSlot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS信息流广告错误");
            }
            AdReporter.reportError(finalAdSlot != null ? finalAdSlot.getSlotId() : unitId,
                    "ks", sdkInitialized ? 60001 : 60006, "");
            BLogger.e("UAD_FEED_LOG", "请求KS信息流广告错误 60006", true);
            return;
        }

        // When the width is 0 it falls back to the screen width in dp, as in loadFeedAd, and here
        // the converted height goes into the scene as well. A height of 0 has no fallback.
        float expressViewWidth = finalAdSlot.getExpressViewWidth();
        if (finalAdSlot.getExpressViewWidth() == 0) {
            expressViewWidth = getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        }
        int width = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) expressViewWidth);
        float expressViewHeight = finalAdSlot.getExpressViewHeight();

        int height = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) expressViewHeight);
        BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = " + finalAdSlot.getUnitId()
                + " expressViewWidth=" + expressViewWidth
                + " width=" + width
                + " height=" + height);
        try {
            unitId = Long.parseLong(finalAdSlot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(unitId)
                .width(width)
                .height(height)
                .adNum(finalAdSlot.getAdCount()) // 请求广告数量
                .build();
        // A plain request report, sent for isBuff calls too.
        AdReporter.reportRequest(finalAdSlot, "ks");
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Routing works as in the other listener-based loaders; only the load-fail report
                // honours isBuff.
                if (waterfallAd != null && !waterfallAd.isEmpty()) {
                    waterfallAd.loadNext("ks");
                } else {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
                if (!isBuff)
                    AdReporter.reportLoadFail(finalAdSlot, "ks", 60007, code + ":" + msg);
                BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 " + code + " : " + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // Empty results go to a non-empty waterfall, otherwise to the listener with -1.
                // The 60008 report ignores isBuff.
                if (list == null || list.size() == 0) {
                    if (waterfallAd != null && !waterfallAd.isEmpty()) {
                        waterfallAd.loadNext("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求KS信息流模版广告无返回数据");
                        }
                    }
                    AdReporter.reportError(finalAdSlot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> feedAds = new ArrayList<>();
                // Unlike loadFeedAd, this loader keeps every returned ad, each with its own AdInfo
                // and price. With a null listener nothing is collected, yet each ad is still
                // reported as loaded.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.ofFeed(finalAdSlot.getSlotId(), finalAdSlot.getUnitId(), list.get(i));
                    adInfo.scene = adType;
                    adInfo.appInfo = finalAdSlot.getAppInfo();
                    adInfo.webInfo = finalAdSlot.getWebInfo();
                    adInfo.template = finalAdSlot.getTemplate();
                    adInfo.expressWidth = finalAdSlot.getExpressViewWidth();
                    adInfo.expressHeight = finalAdSlot.getExpressViewHeight();
                    String cpm;
                    try {
                        if ("2".equals(finalAdSlot.getWf_switch())) {
                            adInfo.ecpm = list.get(i).getECPM();
                            cpm = String.format("%.2f", list.get(i).getECPM() / 100.f).replace(",", ".");
                        } else {
                            cpm = finalAdSlot.getCpm();
                        }
                        adInfo.cpm = cpm;
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = finalAdSlot.getWf_switch();
                    adInfo.wfSort = finalAdSlot.getWf_sort();
                    adInfo.validTime = finalAdSlot.getValid_time();
                    adInfo.rtyCn = finalAdSlot.getRty_cn();
                    // This path neither computes nor resets fetchDuration and sends no cache report.
                    final FeedAdWrapper feedAd = new FeedAdWrapper(list.get(i), adInfo, isBuff, finalAdSlot);
                    if (listener != null) {
                        feedAds.add(feedAd);
                    }
                    AdReporter.reportAdLoaded(adInfo);
                    BLogger.d("UAD_LOG", "请求KS信息流模版广告成功 " + feedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(feedAds);
                }
            }
        });
    }

    /**
     * Tells the winning KS ad the price it beat: setBidEcpm receives the winner's ecpm and a price
     * taken from the loser times 100, and then "third_bidding_win" is reported. The branch follows
     * winAd's type. Every branch except the reward one also needs failAd to share that type, and a
     * pair that matches no branch does nothing. Parse errors on cpm strings, null AdInfos and
     * failed casts all land in the catch and are reported as bidding errors.
     */
    public static void sendWinNotification(long posId, Object winAd, Object failAd) {
        try {
            // Reward winners are handled with or without a reward loser.
            if (winAd instanceof UnionRewardVideoAd) {
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    double setBidEcpm;
                    if (failAd != null && failAd instanceof UnionRewardVideoAd) {
                        int defCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(
                                ((UnionRewardVideoAd) failAd).getAdInfo().slotId);
                        // A loser cpm of exactly "1" is replaced by the lowest cpm configured for
                        // the loser's slotId. Example: getLowestCpm 5 gives 500; a cpm of "12.34"
                        // gives 1234.0.
                        setBidEcpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) failAd).getAdInfo().
                                cpm) ? String.valueOf(defCpm) : ((UnionRewardVideoAd) failAd).getAdInfo().cpm) * 100;

                        BiddingReportData data = BiddingReports.getWinReportData("ks",
                                (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) failAd);

                        // When BiddingReports names a source, its report cpm overrides the
                        // computed price. It is written back onto the loser as reportCpm in cpm
                        // units, e.g. 1500 / 100 gives "15.0".
                        if (!TextUtils.isEmpty(data.getSource())) {
                            setBidEcpm = data.getReportCpm() * 100;
                            ((UnionRewardVideoAd) failAd).getAdInfo().reportCpm = "" + setBidEcpm / 100;
                            ((UnionRewardVideoAd) failAd).getAdInfo().reportSource = data.getSource();
                        }

                    } else {
                        // With no reward loser, the price is the average cpm for posId times 100,
                        // so an average of 8.5 gives 850.
                        setBidEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(posId) * 100;
                    }
                    // The (long) cast drops the fractional part. A winner that is not a
                    // RewardVideoAdWrapper throws ClassCastException, which the outer catch reports
                    // as a bidding error.
                    BLogger.d("UAD_BIDDING_LOG", "KS sendWinNotification setBidEcpm=" +
                            ((UnionRewardVideoAd) winAd).getAdInfo().ecpm, true);
                    ((RewardVideoAdWrapper) winAd).ksAd.setBidEcpm(((UnionRewardVideoAd) winAd).getAdInfo().ecpm, (long) setBidEcpm);
                    // The report carries the winner's AdInfo and the loser object as passed, which
                    // may be null here.
                    AdReporter.reportBidding("ks", posId, ((UnionRewardVideoAd) winAd).getAdInfo(),
                            failAd, "third_bidding_win");
                }

            } else if (winAd instanceof UnionSplashAd && failAd instanceof UnionSplashAd) {
                if (winAd != null && ((UnionSplashAd) winAd).getAdInfo() != null) {
                    // The loser's cpm string times 100, truncated to long, so "12.5" gives 1250. A
                    // missing or unparseable cpm throws into the catch; there is no fallback.
                    long ks = (long) (Double.parseDouble(((UnionSplashAd) failAd).getAdInfo().
                            cpm) * 100);
                    BLogger.d("UAD_BIDDING_LOG", "开屏KS sendWinNotification setBidEcpm=" + ks, true);
                    ((UnionSplashAd) winAd).getKsSplashAd().setBidEcpm(((UnionSplashAd) winAd).getAdInfo().ecpm, ks);
                    AdReporter.reportBidding("ks", posId, ((UnionSplashAd) winAd).getAdInfo(), failAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionInteractionAd && failAd instanceof UnionInteractionAd) {
                if (winAd != null && ((UnionInteractionAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "插屏KS sendWinNotification setBidEcpm=" +
                            ((UnionInteractionAd) winAd).getAdInfo().ecpm, true);
                    // Same price rule as the splash branch, sent to the winner's KS interstitial
                    // ad.
                    double ks = Double.parseDouble(((UnionInteractionAd) failAd).getAdInfo().
                            cpm) * 100;
                    ((UnionInteractionAd) winAd).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) winAd).getAdInfo().ecpm, (long) ks);
                    AdReporter.reportBidding("ks", posId, ((UnionInteractionAd) winAd).getAdInfo(), failAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionFeedAd && failAd instanceof UnionFeedAd) {
                if (winAd != null && ((UnionFeedAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "ks feed sendWinNotification setBidEcpm=" +
                            ((UnionFeedAd) winAd).getAdInfo().ecpm, true);
                    // Same rule again, applied to the winner's KS feed ad.
                    double ks = Double.parseDouble(((UnionFeedAd) failAd).getAdInfo().
                            cpm) * 100;
                    ((UnionFeedAd) winAd).getKsFeedAd().setBidEcpm(((UnionFeedAd) winAd).getAdInfo().ecpm, (long) ks);
                    AdReporter.reportBidding("ks", posId, ((UnionFeedAd) winAd).getAdInfo(), failAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionFullScreenVideoAd && failAd instanceof UnionFullScreenVideoAd) {
                if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_FULL_LOG", "ks full sendWinNotification setBidEcpm=" +
                            ((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm, true);
                    // Starts from AdCpmHelper.getDefaultCpm, which the loser's cpm times 100
                    // replaces. A result of 0 or less falls back to posId's average cpm times 100.
                    // Example: a loser cpm of "0" gives 0, and an average of 4.25 then gives 425.
                    long ks = (long) AdCpmHelper.getDefaultCpm();
                    if (failAd != null) {
                        ks = (long) (Double.parseDouble(((UnionFullScreenVideoAd) failAd).getAdInfo().
                                cpm) * 100);
                    }
                    if (ks <= 0) {
                        ks = (long) (AdTool.getAdTool().getAdxManager().getAvgCpm(posId) * 100);
                    }
                    // The wrapper can hold a KS full-screen, feed or splash ad, depending on the
                    // loader that built it. Only the first non-null one, in that order, receives
                    // the bid. The cast fails for any other implementation and ends in the catch.
                    if (((UnionFullScreenAd) winAd).ksFullScreenAd != null) {
                        ((UnionFullScreenAd) winAd).ksFullScreenAd.setBidEcpm(((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm, ks);
                    } else if (((UnionFullScreenAd) winAd).ksFeedAd != null) {
                        ((UnionFullScreenAd) winAd).ksFeedAd.setBidEcpm(((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm, ks);
                    } else if (((UnionFullScreenAd) winAd).ksSplashAd != null) {
                        ((UnionFullScreenAd) winAd).ksSplashAd.setBidEcpm(((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm, ks);
                    }
                    AdReporter.reportBidding("ks", posId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), failAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            AdReporter.reportBiddingError("ks", posId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the losing KS ad that it lost by calling reportAdExposureFailed with code 2 and the
     * winning price in winEcpm, then reports "third_bidding_loss". Unlike sendWinNotification, a
     * branch is taken when either argument has the type, and the casts then treat both arguments
     * as that type. Apart from the null-winner cases handled in the reward and full-screen
     * branches, a null or mismatched partner throws into the catch.
     */
    public static void sendLossNotification(long posId, Object winAd, Object failAd) {
        try {
            if (winAd instanceof UnionRewardVideoAd || failAd instanceof UnionRewardVideoAd) {
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    // The winner's price uses the same "1" substitution as sendWinNotification. A
                    // cpm of exactly "1" is replaced by getLowestCpm for the winner's slotId, and
                    // the result is multiplied by 100.
                    int defCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(
                            ((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm) ?
                            String.valueOf(defCpm) : ((UnionRewardVideoAd) winAd).getAdInfo().cpm) * 100;
                    // win_bidder maps source "gdt" to "ylh", "tt" to "tt" and anything else to
                    // "ks". It is used only in the log lines.
                    String win_bidder = "gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().source) ? "ylh" :
                            "tt".equals(((UnionRewardVideoAd) winAd).getAdInfo().source) ? "tt" : "ks";
                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice=" + reportPrice
                            + " win_bidder=" + win_bidder, true);
                    BiddingReportData data = BiddingReports.getLossReportData("ks",
                            (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) failAd);
                    // As in sendWinNotification, a BiddingReports source overrides reportPrice and
                    // is stored on the loser as reportCpm and reportSource.
                    if (!TextUtils.isEmpty(data.getSource())) {
                        reportPrice = data.getReportCpm() * 100;
                        ((UnionRewardVideoAd) failAd).getAdInfo().reportCpm = "" + reportPrice / 100;
                        ((UnionRewardVideoAd) failAd).getAdInfo().reportSource = data.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice2=" + reportPrice
                                + " win_bidder=" + win_bidder, true);
                    }
                    AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                    // The int cast truncates the price, so 1250.0 gives 1250.
                    adExposureFailedReason.winEcpm = (int) (reportPrice);
                    ((RewardVideoAdWrapper) failAd).ksAd.reportAdExposureFailed(2, adExposureFailedReason);
                    AdReporter.reportBidding("ks", posId, ((UnionRewardVideoAd) winAd).getAdInfo(),
                            failAd, "third_bidding_loss");
                } else if (winAd == null && failAd != null) {
                    //win为null
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(posId);
                    // With no winner, the loser is told posId's average cpm times 100, so 7.5
                    // gives 750, and the report goes out with a null winner AdInfo. A winner whose
                    // AdInfo is null matches neither case, so nothing is sent.
                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                    AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                    adExposureFailedReason.winEcpm = (int) (avgCpm * 100);
                    ((RewardVideoAdWrapper) failAd).ksAd.reportAdExposureFailed(2, adExposureFailedReason);
                    AdReporter.reportBidding("ks", posId, null, failAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionSplashAd || failAd instanceof UnionSplashAd) {
                //开屏
                AdInfo adInfo = ((UnionSplashAd) winAd).getAdInfo();
                // Splash, interstitial and feed losses use the winner's cpm times 100, with no
                // lowest-cpm substitution and no BiddingReports override. A null winner or an
                // unparseable cpm throws into the catch.
                double reportPrice = Double.parseDouble(adInfo.cpm) * 100;
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                adExposureFailedReason.winEcpm = (int) (reportPrice);
                ((UnionSplashAd) failAd).getKsSplashAd().reportAdExposureFailed(2, adExposureFailedReason);
                AdReporter.reportBidding("ks", posId, ((UnionSplashAd) winAd).getAdInfo(), failAd, "third_bidding_loss");
            } else if (winAd instanceof UnionInteractionAd || failAd instanceof UnionInteractionAd) {
                AdInfo adInfo = ((UnionInteractionAd) winAd).getAdInfo();
                // Same rule, reported to the loser's KS interstitial ad.
                double reportPrice = Double.parseDouble(adInfo.cpm) * 100;
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                adExposureFailedReason.winEcpm = (int) (reportPrice);
                ((UnionInteractionAd) failAd).getKsInterstitialAd().reportAdExposureFailed(2, adExposureFailedReason);
                AdReporter.reportBidding("ks", posId, ((UnionInteractionAd) winAd).getAdInfo(), failAd, "third_bidding_loss");
            } else if (winAd instanceof UnionFeedAd || failAd instanceof UnionFeedAd) {
                AdInfo adInfo = ((UnionFeedAd) winAd).getAdInfo();
                // Same rule, reported to the loser's KS feed ad.
                double reportPrice = Double.parseDouble(adInfo.cpm) * 100;
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                adExposureFailedReason.winEcpm = (int) (reportPrice);
                ((UnionFeedAd) failAd).getKsFeedAd().reportAdExposureFailed(2, adExposureFailedReason);
                AdReporter.reportBidding("ks", posId, ((UnionFeedAd) winAd).getAdInfo(), failAd, "third_bidding_loss");
            } else if (winAd instanceof UnionFullScreenVideoAd || failAd instanceof UnionFullScreenVideoAd) {
                // The price is the larger of posId's average cpm and the winner's cpm, both times
                // 100. Example: an average of 6 gives 600, and a winner cpm of "8" raises it to
                // 800. With no winner, the average alone is used.
                double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(posId);
                reportPrice = reportPrice * 100;
                AdInfo adInfo = null;
                if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) winAd).getAdInfo();
                    if (reportPrice < Double.parseDouble(adInfo.cpm) * 100) {
                        reportPrice = Double.parseDouble(adInfo.cpm) * 100;
                    }
                }
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(posId);
                    reportPrice = reportPrice * 100;
                }
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                adExposureFailedReason.winEcpm = (int) (reportPrice);
                // As in sendWinNotification, the first non-null KS ad inside the losing wrapper
                // receives the report, checked in the order full-screen, feed, splash.
                if (((UnionFullScreenAd) failAd).ksFullScreenAd != null) {
                    ((UnionFullScreenAd) failAd).ksFullScreenAd.reportAdExposureFailed(2, adExposureFailedReason);
                } else if (((UnionFullScreenAd) failAd).ksFeedAd != null) {
                    ((UnionFullScreenAd) failAd).ksFeedAd.reportAdExposureFailed(2, adExposureFailedReason);
                } else if (((UnionFullScreenAd) failAd).ksSplashAd != null) {
                    ((UnionFullScreenAd) failAd).ksSplashAd.reportAdExposureFailed(2, adExposureFailedReason);
                }
                // Without a winner AdInfo, a placeholder carries the price back to the report in
                // cpm units, so 600.0 becomes "6.0".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = "" + reportPrice / 100;
                }
                AdReporter.reportBidding("ks", posId, adInfo, failAd, "third_bidding_loss");
            }

        } catch (Exception e) {
            // The failure is both logged and sent as a "third_bidding_loss" bidding error.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("ks", posId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }


}
