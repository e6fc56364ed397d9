/*
 * Wraps one loaded ad from one of several networks behind the UnionFullScreenVideoAd interface.
 * The network is tagged in adSource ("tt", "ks", "gdt", "ssp", "smb") and its SDK object is kept
 * in the matching field. showFullScreenVideoAd picks a display path from the tag and whichever
 * object is set: the SDK's own full-screen or interstitial show, a feed dialog or a splash dialog.
 * isValid uses age and SDK readiness to decide whether the cached copy may still be shown. The
 * static bind methods attach tt and ks full-screen callbacks, and the static accessors let the
 * listener classes read the fields.
 */
package ad.drawvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.hz.AppInstallWatcher;
import com.lannevel.union.sdk.ks.KsAdManager;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;

import ad.gdt.GdtAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;
import ad.union.loader.AdCacheChecker;
import ad.union.loader.AdRequestRouter;
import ad.report.AdReporter;

import java.util.HashMap;

/**
 * 全屏视频广告数据结构和对应的操作
 */
public final class UnionFullScreenAd implements UnionFullScreenVideoAd {

    public boolean unusedFlag;
    public TTFullScreenVideoAd csjFullScreenAd;
    /**
     * This field is static, so one count is shared by every instance. Each tt constructor resets
     * it to 0, and the tt full-screen click callback increments it.
     */
    public static int vivoClickCount;
    /**
     * The caller's callbacks. May be null; every call on it in this class and the bound callbacks
     * checks for null first.
     */
    public UnionFullScreenAdInteractionListener adInteractionListener;
    /**
     * Per-ad settings and tracking data. The getters here tolerate null, but several listener
     * callbacks dereference it unguarded.
     */
    public AdInfo adInfo;
    /**
     * The network tag fixed by the constructor; the AdInfo/String constructor takes it from the
     * caller. Show dispatch compares it ignoring case, while isValid compares it exactly.
     */
    public String adSource;
    /**
     * 广告开始展示的时间
     */
    public long showTimeMillis = 0L;
    /**
     * 广告创建时间，用于计算缓存时长和有效期
     */
    public long createTimeMillis = 0L;
    /**
     * Bound to the main looper. showFullScreenVideoAd posts its work here, so SDK show and dialog
     * calls run on the main thread whichever thread calls it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public KsFeedAd ksFeedAd;
    public TTNativeExpressAd csjNativeAd;
    public NativeExpressADView gdtNativeView;
    /**
     * 头条开屏对象
     */
    public CSJSplashAd csjSplashAd;
    /**
     * 广点通开屏对象
     */
    public SplashAD gdtSplashAd;
    /**
     * 快手开屏对象
     */
    public KsSplashScreenAd ksSplashAd;
    /**
     * 百度开屏
     */
    public com.baidu.mobads.sdk.api.SplashAd sspSplashAd;
    /**
     * gdt插屏
     */
    public UnifiedInterstitialAD gdtInterstitialAd;
    /**
     * 快手全屏视频
     */
    public KsFullScreenVideoAd ksFullScreenAd;
    /**
     * 百度插屏
     */
    public ExpressInterstitialAd expressInterstitialAd;
    /**
     * Sigmob开屏
     */
    public WindSplashAD sigmobSplashAd;
    /**
     * Sigmob插屏
     */
    public WindNewInterstitialAd sigmobInterstitialAd;

    /**
     * Dislike selections counted through DislikeCallback; the feed dialog is dismissed when the
     * count reaches 2.
     */
    public int dislikeCount = 0;

    public FeedDialogUtils.AdRenderListener renderListener;

    /**
     * Each SDK-object constructor stamps the creation time used by isValid and getCacheTime, fixes
     * the source tag and stores the ad info as given, null included.
     */
    public UnionFullScreenAd(ExpressResponse sspResponse, AdInfo adInfo) {
        createTimeMillis = System.currentTimeMillis();
        adSource = "ssp";
        this.sspResponse = sspResponse;
        this.adInfo = adInfo;
    }

    public UnionFullScreenAd(TTFullScreenVideoAd csjFullScreenAd, AdInfo adInfo) {
        createTimeMillis = System.currentTimeMillis();
        adSource = "tt";
        this.csjFullScreenAd = csjFullScreenAd;
        this.adInfo = adInfo;
        // Resets the shared vivoClickCount, so constructing any tt ad restarts the click count for
        // all instances.
        vivoClickCount = 0;
    }

    public UnionFullScreenAd(TTNativeExpressAd csjNativeAd, AdInfo adInfo) {
        createTimeMillis = System.currentTimeMillis();
        adSource = "tt";
        this.csjNativeAd = csjNativeAd;
        this.adInfo = adInfo;
        vivoClickCount = 0;
    }

    public UnionFullScreenAd(KsFullScreenVideoAd ksFullScreenAd, AdInfo adInfo) {
        createTimeMillis = System.currentTimeMillis();
        adSource = "ks";
        this.ksFullScreenAd = ksFullScreenAd;
        this.adInfo = adInfo;
    }

    public UnionFullScreenAd(KsFeedAd ksFeedAd, AdInfo adInfo) {
        createTimeMillis = System.currentTimeMillis();
        adSource = "ks";
        this.ksFeedAd = ksFeedAd;
        this.adInfo = adInfo;
    }

    /**
     * This constructor sets no network object. One of the public ad fields must be assigned before
     * showing, or show falls through to a failure report. A null adInfo is not stored, so the
     * field stays null.
     */
    public UnionFullScreenAd(AdInfo adInfo, String adSource) {
        createTimeMillis = System.currentTimeMillis();
        this.adSource = adSource;
        if (adInfo != null) {
            this.adInfo = adInfo;
        }
    }

    @Override
    public String source() {
        return adSource;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void showFullScreenVideoAd(final Activity activity) {
        BLogger.d("UAD_FULL_LOG", "showFullScreenVideoAd this.adSource " + adSource);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cache age in seconds is written into the ad info just before showing.
                if (peekAdInfo(UnionFullScreenAd.this) != null) {
                    peekAdInfo(UnionFullScreenAd.this).cacheTime = getCacheTime();
                }
                // The reward-ad count rises on every show attempt, including attempts that end in
                // a failure report below.
                UnionRewardAdCountUtils.addRewardAdCount();
                // Branches are tried in order and the first match wins. Full-screen and
                // interstitial objects come first, then feed objects in the feed dialog, then
                // splash objects in the splash dialog. Each branch needs the tag in any case plus
                // a non-null object. Example: tag "TT" with only csjNativeAd set skips this branch
                // and opens the feed dialog.
                if ("tt".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getCsjFullScreenAd(UnionFullScreenAd.this) != null) {
                    // Callbacks are bound right before the show, so the listener set on the ad at
                    // that moment is the one used.
                    bindTtFullScreenListener(UnionFullScreenAd.this, getCsjFullScreenAd(UnionFullScreenAd.this), peekInteractionListener(UnionFullScreenAd.this));
                    getCsjFullScreenAd(UnionFullScreenAd.this).showFullScreenVideoAd(activity);
                } else if ("gdt".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getGdtInterstitialAd(UnionFullScreenAd.this) != null) {
                    GdtAdapter.showInterstitial(getGdtInterstitialAd(UnionFullScreenAd.this), activity);
                } else if ("ks".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getKsFullScreenAd(UnionFullScreenAd.this) != null) {
                    // bindKsFullScreenListener returns without binding when the ad is not enabled,
                    // so a not-enabled ad is reported as a show failure and not shown.
                    if (!getKsFullScreenAd(UnionFullScreenAd.this).isAdEnable()) {
                        AdReporter.reportShowFailed(peekAdInfo(UnionFullScreenAd.this), "ks");
                        if (peekInteractionListener(UnionFullScreenAd.this) != null) {
                            peekInteractionListener(UnionFullScreenAd.this).onVideoError();
                        }
                        return;
                    }
                    bindKsFullScreenListener(UnionFullScreenAd.this, getKsFullScreenAd(UnionFullScreenAd.this), peekInteractionListener(UnionFullScreenAd.this));
                    // Shown with null as the options argument.
                    getKsFullScreenAd(UnionFullScreenAd.this).showFullScreenVideoAd(activity, null);
                } else if ("ssp".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getExpressInterstitialAd(UnionFullScreenAd.this) != null) {
                    SspAdLoader.showInterstitial(getExpressInterstitialAd(UnionFullScreenAd.this), peekAdInfo(UnionFullScreenAd.this), activity);
                } else if ("smb".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && peekAdInfo(UnionFullScreenAd.this) != null
                        && getSigmobInterstitialAd(UnionFullScreenAd.this) != null) {
                    WindNewInterstitialAd interstitialAd = getSigmobInterstitialAd(UnionFullScreenAd.this);
                    AdInfo info = peekAdInfo(UnionFullScreenAd.this);
                    try {
                        // A not-ready smb interstitial and any exception from show both end in an
                        // "smb" show-failure report. The interaction listener is not called in
                        // either case.
                        if (interstitialAd != null && interstitialAd.isReady()) {
                            BLogger.d("UAD_LOG", "Sigmob full show...");
                            HashMap<String, String> options = new HashMap<>();
                            // The scene id is the slot id converted to text.
                            options.put("scene_id", String.valueOf(info.slotId));
                            options.put("scene_desc", "全屏");
                            interstitialAd.show(options);
                        } else {
                            BLogger.d("UAD_LOG", "Sigmob showFullScreenVideoAd:" + info.unitId);
                            AdReporter.reportShowFailed(info, "smb");
                        }
                    } catch (Exception e) {
                        AdReporter.reportShowFailed(info, "smb");
                        BLogger.d("UAD_LOG", "Sigmob full error:" + e.getMessage());
                        e.printStackTrace();
                    }
                } else if ("tt".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getCsjNativeAd(UnionFullScreenAd.this) != null) {
                    FeedDialogUtils.showFeedDialog(activity, UnionFullScreenAd.this, peekInteractionListener(UnionFullScreenAd.this));
                } else if ("gdt".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getGdtNativeView(UnionFullScreenAd.this) != null) {
                    FeedDialogUtils.showFeedDialog(activity, UnionFullScreenAd.this, peekInteractionListener(UnionFullScreenAd.this));
                } else if ("ks".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getKsFeedAd(UnionFullScreenAd.this) != null) {
                    FeedDialogUtils.showFeedDialog(activity, UnionFullScreenAd.this, peekInteractionListener(UnionFullScreenAd.this));
                } else if ("ssp".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getSspResponse(UnionFullScreenAd.this) != null) {
                    FeedDialogUtils.showFeedDialog(activity, UnionFullScreenAd.this, peekInteractionListener(UnionFullScreenAd.this));
                } else if ("tt".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getCsjSplashAd(UnionFullScreenAd.this) != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, UnionFullScreenAd.this, peekInteractionListener(UnionFullScreenAd.this));
                } else if ("gdt".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getGdtSplashAd(UnionFullScreenAd.this) != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, UnionFullScreenAd.this, peekInteractionListener(UnionFullScreenAd.this));
                } else if ("ks".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getKsSplashAd(UnionFullScreenAd.this) != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, UnionFullScreenAd.this, peekInteractionListener(UnionFullScreenAd.this));
                } else if ("ssp".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getSspSplashAd(UnionFullScreenAd.this) != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, UnionFullScreenAd.this, peekInteractionListener(UnionFullScreenAd.this));
                } else if ("smb".equalsIgnoreCase(getAdSource(UnionFullScreenAd.this)) && getSigmobSplashAd(UnionFullScreenAd.this) != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, UnionFullScreenAd.this, peekInteractionListener(UnionFullScreenAd.this));
                } else {
                    // No branch matched, because the tag is unknown or its object is null. Only a
                    // failure report with the current tag is sent; the interaction listener is not
                    // called.
                    AdReporter.reportShowFailed(peekAdInfo(UnionFullScreenAd.this), getAdSource(UnionFullScreenAd.this));
                }
            }
        });
    }


    @Override
    public boolean isClose() {
        if (adInfo != null) {
            // The ad counts as closed only when closeFlag is exactly "1"; null ad info counts as
            // not closed.
            return "1".equals(adInfo.closeFlag);
        }
        return false;
    }

    @Override
    public String getId() {
        // Returns an empty string, not null, when ad info is missing.
        if (null != adInfo) {
            return adInfo.unitId;
        }
        return "";
    }

    @Override
    public String getCpm() {
        // Returns "0" without ad info; otherwise returns adInfo.cpm unchanged.
        if (adInfo == null) {
            return "0";
        }
        return adInfo.cpm;
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public boolean isApp() {
        // Defaults to true when ad info is missing.
        boolean retIsApp = true;
        if (adInfo != null) {
            retIsApp = adInfo.isApp;
        }
        return retIsApp;
    }

    /**
     * The ad is stale once its age reaches validTime, or 10 minutes when validTime is 0 or
     * negative. Example: with validTime 300000 and creation at T, it is invalid from T+300 s on.
     * After that, each SDK readiness check applies only when both adSource and its object match.
     * tt objects get only the age check.
     */
    @Override
    public boolean isValid() {
        boolean valid = true;
        // 未配置有效期时默认10分钟
        long time = 600000L;
        if (adInfo != null) {
            if (adInfo.validTime > 0) {
                time = adInfo.validTime;
            }
        }
        BLogger.d("UAD_LOG", "isValid time= " + time);
        // The age check runs first, so an expired ad returns false before any SDK is queried.
        if (System.currentTimeMillis() - createTimeMillis >= time) {
            return false;
        }
        if ("ssp".equals(adSource) && this.sspResponse != null && !this.sspResponse.isAdAvailable()) {
            return false;
        }
        if ("gdt".equals(adSource) && this.gdtNativeView != null && !this.gdtNativeView.isValid()) {
            return false;
        }
        if ("gdt".equals(adSource) && this.gdtSplashAd != null && !this.gdtSplashAd.isValid()) {
            return false;
        }
        if ("smb".equals(adSource) && this.sigmobSplashAd != null && !this.sigmobSplashAd.isReady()) {
            return false;
        }
        if ("ssp".equals(adSource) && this.sspSplashAd != null && !this.sspSplashAd.isReady()) {
            return false;
        }
        if ("ks".equals(adSource) && this.ksSplashAd != null && !this.ksSplashAd.isAdEnable()) {
            return false;
        }
        if ("ks".equals(adSource) && this.ksFullScreenAd != null && !this.ksFullScreenAd.isAdEnable()) {
            return false;
        }
        if ("gdt".equals(adSource) && this.gdtInterstitialAd != null && !this.gdtInterstitialAd.isValid()) {
            return false;
        }
        if ("ssp".equals(adSource) && this.expressInterstitialAd != null && !this.expressInterstitialAd.isReady()) {
            return false;
        }
        if ("smb".equals(adSource) && this.sigmobInterstitialAd != null && !this.sigmobInterstitialAd.isReady()) {
            return false;
        }

        // valid never changes from true, so reaching this point means every applicable check
        // passed.
        return valid;
    }

    @Override
    public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener) {
        adInteractionListener = listener;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    /**
     * 获取自己本地保存的广告到当前的时间
     */
    @Override
    public String getCacheTime() {
        // Whole seconds since creation, truncated: 125 900 ms gives "125".
        return "" + (System.currentTimeMillis() - createTimeMillis) / 1000;
    }

    /**
     * Destroys only csjNativeAd, gdtNativeView and sigmobSplashAd. The other SDK objects are not
     * released here, and all fields keep their references.
     */
    public void destroyAds() {
        if (csjNativeAd != null) {
            csjNativeAd.destroy();
        }
        if (gdtNativeView != null) {
            gdtNativeView.destroy();
        }
        if (sigmobSplashAd != null) {
            sigmobSplashAd.destroy();
        }
    }

    /**
     * Attaches the ks full-screen callbacks for one show. A null or not-enabled ad only logs an
     * error and returns, so the show path checks isAdEnable itself beforehand. The callbacks read
     * ad info through the ad at each event, share the ad's showTimeMillis between play start and
     * dismiss, and notify the listener passed in, not the ad's current one.
     */
    public static void bindKsFullScreenListener(final UnionFullScreenAd fullScreenAd, KsFullScreenVideoAd ksAd,
                                                final UnionFullScreenAdInteractionListener interactionListener) {

        if (ksAd == null || !ksAd.isAdEnable()) {
            BLogger.e("UAD_LOG", "\u6682\u2f46\u53ef\u2f64\u5168\u5c4f\u89c6\u9891\u2f34\u544a\uff0c\u8bf7\u7b49\u5f85\u7f13\u5b58\u52a0\u8f7d\u6216\u8005\u91cd\u65b0\u5237\u65b0");
            return;
        }
        ksAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            private boolean skipped;
            // Scoped to this binding: the first click on an app ad reports download start and
            // registers the install listener, and later clicks skip both.
            private boolean downloadStarted;

            @Override
            public void onAdClicked() {
                AdReporter.reportClick(peekAdInfo(fullScreenAd));
                if (interactionListener != null) {
                    interactionListener.onAdVideoBarClick();
                }
                if (peekAdInfo(fullScreenAd) != null && peekAdInfo(fullScreenAd).isApp) {
                    if (!downloadStarted) {
                        AdReporter.reportDownloadStart(peekAdInfo(fullScreenAd));
                        KsAdManager.addInstallListener(peekAdInfo(fullScreenAd).packageName, peekAdInfo(fullScreenAd));
                        downloadStarted = true;
                    }
                }
            }

            @Override
            public void onPageDismiss() {
                // Any exception in this block is swallowed, so a failure partway through skips the
                // remaining reports, callbacks and preload.
                try {
                    // Play time is measured from the stamp set in onVideoPlayStart, e.g. start at
                    // 10 000 and dismiss at 25 000 give 15 000 ms. AdCacheChecker.isRewardValid
                    // then judges that time against the ad info.
                    long playDuring = System.currentTimeMillis() - fullScreenAd.showTimeMillis;
                    AdReporter.reportPlayDuration(peekAdInfo(fullScreenAd), playDuring);
                    AdReporter.reportClose(peekAdInfo(fullScreenAd));
                    boolean isReward = AdCacheChecker.isRewardValid(peekAdInfo(fullScreenAd), playDuring);
                    if (isReward) {
                        AdReporter.reportReward(peekAdInfo(fullScreenAd));
                    }
                    if (interactionListener != null) {
                        BLogger.d("UAD_LOG", "ks isReward:" + isReward);
                        // Reward verification comes before onAdClose here, the reverse of the
                        // splash listeners.
                        interactionListener.onRewardVerify(isReward, 0, "");
                        interactionListener.onAdClose();
                    }
                    AdRequestRouter.preloadVideoAds(peekAdInfo(fullScreenAd));
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // Ad info is dereferenced without a null check. The SDK code and extra are joined
                // as "code:extra" under the fixed error code 60009.
                AdReporter.reportError(peekAdInfo(fullScreenAd).slotId, "ks", 60009, code + ":" + extra);
                if (interactionListener != null) {
                    interactionListener.onVideoError();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                AdReporter.reportPlayEnd(peekAdInfo(fullScreenAd));
                if (interactionListener != null) {
                    interactionListener.onVideoComplete();
                }
                // After play end, the current activity is finished only when isVivoEnable() and
                // isClose() are both true.
                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                    if (AdTool.getAdTool().getAdxManager().isClose()) {
                        UnionActivityUtils.getInstance().getCurrentActivity().finish();
                    }
                }
            }

            @Override
            public void onVideoPlayStart() {
                AdReporter.reportShow(peekAdInfo(fullScreenAd));
                fullScreenAd.showTimeMillis = System.currentTimeMillis();
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                // Keyboard status checking starts at play start and is stopped in onPageDismiss.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                if (peekAdInfo(fullScreenAd) != null) {
                    // AppInstallWatcher is given the ad's package name at play start.
                    AppInstallWatcher.watch(peekAdInfo(fullScreenAd).packageName);
                }
            }

            @Override
            public void onSkippedVideo() {
                AdReporter.reportSkip(peekAdInfo(fullScreenAd));
                skipped = true;
                if (interactionListener != null) {
                    interactionListener.onSkippedVideo();
                }
                // Unlike play end, a skip finishes the current activity on isVivoEnable() alone.
                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                }
            }
        });
    }

    /**
     * Attaches the tt full-screen callbacks and, for interaction type 4, a download listener; a
     * null ad binds nothing. The flow mirrors the ks binding: show stamps showTimeMillis, and
     * close computes play time and the reward.
     */
    public static void bindTtFullScreenListener(final UnionFullScreenAd fullScreenAd, TTFullScreenVideoAd ttAd,
                                                final UnionFullScreenAdInteractionListener interactionListener) {

        if (ttAd != null) {
            ttAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                private boolean skipped;

                @Override
                public void onAdShow() {
                    AdReporter.reportShow(peekAdInfo(fullScreenAd));
                    fullScreenAd.showTimeMillis = System.currentTimeMillis();
                    if (interactionListener != null) {
                        interactionListener.onAdShow();
                    }
                    // Keyboard status checking starts on show and is stopped in onAdClose.
                    SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                    if (peekAdInfo(fullScreenAd) != null) {
                        AppInstallWatcher.watch(peekAdInfo(fullScreenAd).packageName);
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    AdReporter.reportClick(peekAdInfo(fullScreenAd));
                    if (interactionListener != null) {
                        interactionListener.onAdVideoBarClick();
                    }
                    if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                        vivoClickCount++;
                        // Because the counter is static, with isVivoEnable() the second tt click
                        // since the last tt construction finishes the current activity, even if
                        // the clicks came on different ads.
                        if (vivoClickCount >= 2) {
                            UnionActivityUtils.getInstance().getCurrentActivity().finish();
                        }
                    }
                }

                @Override
                public void onAdClose() {
                    try {
                        long playDuring = System.currentTimeMillis() - fullScreenAd.showTimeMillis;
                        AdReporter.reportPlayDuration(peekAdInfo(fullScreenAd), playDuring);
                        AdReporter.reportClose(peekAdInfo(fullScreenAd));
                        // The reward follows the same rule as the ks path, e.g. a close 3 s after
                        // show passes 3000 ms to isRewardValid.
                        boolean isReward = AdCacheChecker.isRewardValid(peekAdInfo(fullScreenAd), playDuring);
                        if (isReward) {
                            AdReporter.reportReward(peekAdInfo(fullScreenAd));
                        }
                        if (interactionListener != null) {
                            BLogger.d("UAD_LOG", "tt isReward:" + isReward);
                            interactionListener.onRewardVerify(isReward, 0, "");
                            interactionListener.onAdClose();
                        }
                        AdRequestRouter.preloadVideoAds(peekAdInfo(fullScreenAd));
                        SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onVideoComplete() {
                    AdReporter.reportPlayEnd(peekAdInfo(fullScreenAd));
                    if (interactionListener != null) {
                        interactionListener.onVideoComplete();
                    }
                    // Same play-end rule as the ks binding: both flags must be true before the
                    // activity is finished.
                    if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                        if (AdTool.getAdTool().getAdxManager().isClose()) {
                            UnionActivityUtils.getInstance().getCurrentActivity().finish();
                        }
                    }
                }

                @Override
                public void onSkippedVideo() {
                    AdReporter.reportSkip(peekAdInfo(fullScreenAd));
                    skipped = true;
                    if (interactionListener != null) {
                        interactionListener.onSkippedVideo();
                    }
                    if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                        UnionActivityUtils.getInstance().getCurrentActivity().finish();
                    }
                }
            });

            // 下载类广告
            if (ttAd.getInteractionType() == 4) {

                // A new download listener is created per binding, so start and finish are each
                // reported at most once per show.
                ttAd.setDownloadListener(new TTAppDownloadListener() {
                    boolean downloadStarted;
                    private boolean downloadFinished;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadStarted) {
                            BLogger.d("UAD_LOG", "头条全屏视频广告下载开始");
                            AdReporter.reportDownloadStart(peekAdInfo(fullScreenAd));
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        // A failure is only logged and changes neither flag.
                        BLogger.d("UAD_LOG", "头条全屏视频广告下载出错");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!downloadFinished) {
                            BLogger.d("UAD_LOG", "头条全屏视频广告下载完成");
                            AdReporter.reportDownloadFinish(peekAdInfo(fullScreenAd));
                            if (peekAdInfo(fullScreenAd) != null) {
                                String pkgName = peekAdInfo(fullScreenAd).packageName;
                                BLogger.d("UAD_LOG", "准备安装头条全屏视频广告 " + pkgName);
                                // On the first finish, the package name and ad info go to
                                // TtAdAdapter.addInstallListener.
                                TtAdAdapter.addInstallListener(pkgName, peekAdInfo(fullScreenAd));
                            }
                            downloadFinished = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }
        }
    }

    /**
     * Static accessors used by the listener classes. Each one dereferences its argument, so
     * passing a null ad throws NullPointerException.
     */
    public static AdInfo peekAdInfo(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.adInfo;
    }

    public static String getAdSource(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.adSource;
    }

    public static TTFullScreenVideoAd getCsjFullScreenAd(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.csjFullScreenAd;
    }

    /**
     * Returns the ad's current listener, which KsSplashListener reads afresh at every callback.
     */
    public static UnionFullScreenAdInteractionListener peekInteractionListener(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.adInteractionListener;
    }

    public static UnifiedInterstitialAD getGdtInterstitialAd(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.gdtInterstitialAd;
    }

    public static KsFullScreenVideoAd getKsFullScreenAd(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.ksFullScreenAd;
    }

    public static ExpressInterstitialAd getExpressInterstitialAd(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.expressInterstitialAd;
    }

    public static WindNewInterstitialAd getSigmobInterstitialAd(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.sigmobInterstitialAd;
    }

    public static KsFeedAd getKsFeedAd(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.ksFeedAd;
    }

    public static TTNativeExpressAd getCsjNativeAd(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.csjNativeAd;
    }

    public static NativeExpressADView getGdtNativeView(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.gdtNativeView;
    }

    public static CSJSplashAd getCsjSplashAd(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.csjSplashAd;
    }

    public static SplashAD getGdtSplashAd(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.gdtSplashAd;
    }

    public static KsSplashScreenAd getKsSplashAd(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.ksSplashAd;
    }

    public static SplashAd getSspSplashAd(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.sspSplashAd;
    }

    public static WindSplashAD getSigmobSplashAd(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.sigmobSplashAd;
    }

    public static ExpressResponse getSspResponse(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.sspResponse;
    }

    /**
     * Post-increment: returns the count before adding one, e.g. 0 on the first dislike, leaving
     * the field at 1.
     */
    public static int incrementDislikeCount(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.dislikeCount++;
    }

    public static int getDislikeCount(UnionFullScreenAd fullScreenAd) {
        return fullScreenAd.dislikeCount;
    }

    /**
     * Set by the ExpressResponse constructor. isValid checks isAdAvailable on it, and the show
     * path uses it to open the ssp feed dialog.
     */
    public ExpressResponse sspResponse;
}
