/*
 * Wraps one loaded interstitial from one of several ad SDK types (TTFullScreenVideoAd,
 * TTNativeExpressAd, KsInterstitialAd, UnifiedInterstitialAD or ExpressInterstitialAd) behind the
 * UnionInteractionAd interface. The source string and whichever ad object is non-null choose the
 * branch taken by render and getType. render posts its work to the main thread, attaches SDK
 * listeners and then shows the ad. Those listeners forward show, click and close to the caller's
 * InteractionListener, report each event through AdReporter and, on close, ask UnionAdManagerImpl
 * to preload another interstitial for the same slot. isValid and getCacheTime measure age from
 * createTime.
 */
package ad.drawvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import ad.union.loader.UnionAdManagerImpl;
import ad.gdt.GdtAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;
import com.lannevel.union.sdk.ks.KsEmptyVideoPlayConfig;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import ad.report.AdReporter;

import java.util.HashMap;
import java.util.Map;

public final class InterstitialAd implements UnionInteractionAd {
    private InteractionListener listener;
    private TTNativeExpressAd toutiaoExpressAd;
    private TTFullScreenVideoAd fullScreenVideoAd;
    private KsInterstitialAd ksInterstitialAd;
    /**
     * When true, the show callbacks skip AdReporter.reportShow but still call reportExposure.
     */
    private boolean bidding;
    /**
     * Latched by the first render task that runs, so each instance shows at most once; it is read
     * and written only on the main thread inside the posted task.
     */
    private boolean rendered;
    private UnifiedInterstitialAD unifiedAd;
    private ExpressInterstitialAd bdExpressAd;
    /**
     * Compared case-insensitively against "tt", "ks", "gdt" and "ssp" in render and getType. This
     * field is distinct from adInfo.source, which the show callbacks overwrite.
     */
    private String source;
    private AdInfo adInfo;
    /**
     * Set by the full-screen video onAdShow callback and subtracted in its onAdClose callback to
     * get the play duration.
     */
    private long showTime = 0;
    /**
     * Baseline for both isValid and getCacheTime, taken when the wrapper is built rather than when
     * the SDK loaded the ad.
     */
    private long createTime = 0;
    private UnionAdSlot adSlot;
    /**
     * Bound to the main looper so that render's SDK calls run on the UI thread whichever thread
     * calls render.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String source() {
        // Returns adInfo.source, which the show callbacks overwrite, so after display it can
        // differ from getSource.
        if (adInfo != null) return adInfo.source;
        return null;
    }

    /**
     * Creates the "tt" full-screen video variant; render shows it directly without a separate
     * render step.
     */
    public InterstitialAd(TTFullScreenVideoAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        source = "tt";
        this.fullScreenVideoAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.bidding = bidding;
        this.adSlot = slot;
    }

    public InterstitialAd(KsInterstitialAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        source = "ks";
        this.ksInterstitialAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.bidding = bidding;
        this.adSlot = slot;
    }

    /**
     * Leaves adInfo, adSlot and every ad object null. For "gdt" or "ssp", render has nothing to
     * show until setUnifiedInterstitialAD or setBdExpressInterstitialAd supplies one.
     */
    public InterstitialAd(String source) {
        this.source = source;
        this.unifiedAd = null;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public ExpressInterstitialAd getBdExpressInterstitialAd() {
        return bdExpressAd;
    }

    @Override
    public void release() {
        // The native express ad and the unified ad are destroyed through their SDKs. The
        // full-screen video reference is only dropped.
        if (toutiaoExpressAd != null) {
            toutiaoExpressAd.destroy();
            toutiaoExpressAd = null;
        }
        if (unifiedAd != null) {
            // Closes the unified ad before destroying it, in case it is still on screen.
            unifiedAd.close();
            unifiedAd.destroy();
            unifiedAd = null;
        }
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd = null;
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setBdExpressInterstitialAd(ExpressInterstitialAd bdExpressAd) {
        this.bdExpressAd = bdExpressAd;
    }

    @Override
    public void render() {
        // The null and rendered checks happen when the task runs, not when render is called. Two
        // quick render calls both post, but only the first task to run shows anything.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!rendered) {
                    // For "tt", the native express ad takes precedence over the full-screen video.
                    // The express branch only renders here, and display follows in
                    // onRenderSuccess.
                    if ("tt".equalsIgnoreCase(source) && toutiaoExpressAd != null) {
                        bindExpressAd(toutiaoExpressAd);
                        toutiaoExpressAd.render();
                    } else if ("tt".equalsIgnoreCase(source) && fullScreenVideoAd != null) {
                        bindFullScreenVideoAd(fullScreenVideoAd);
                        // Shows on whatever activity UnionActivityUtils reports as current, with
                        // the GAME_GIFT_BONUS scene and a null scene tag.
                        fullScreenVideoAd.showFullScreenVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        // Dropped right after showing, so getTTFullScreenVideoAd then returns null
                        // and getType falls back to 0 for this ad.
                        fullScreenVideoAd = null;
                    } else if ("ks".equalsIgnoreCase(source) && ksInterstitialAd != null) {
                        bindKsAd(ksInterstitialAd);
                        KsInterstitialAd ad = ksInterstitialAd;
                        Activity currentActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                        if (ad != null) {
                            // KsEmptyVideoPlayConfig is passed as the play configuration.
                            ad.showInterstitialAd(currentActivity, new KsEmptyVideoPlayConfig());
                        } else {
                            AdReporter.reportShowFailed(adInfo, "ks");
                        }
                    } else if ("gdt".equalsIgnoreCase(source) && unifiedAd != null) {
                        // GdtAdapter performs the show for the unified ad, using adInfo and the
                        // current activity.
                        GdtAdapter.showInterstitialAd(unifiedAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                    } else if ("ssp".equalsIgnoreCase(source)) {
                        // For "ssp", display needs an ExpressInterstitialAd set through
                        // setBdExpressInterstitialAd. Without one, nothing is shown.
                        if (bdExpressAd != null) {
                            SspAdLoader.showInterstitial(bdExpressAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                        }
                    }
                    // Set even when no branch matched, so a render with nothing attached still
                    // uses up the single attempt.
                    rendered = true;
                }
            }
        });

    }

    @Override
    public String getCpm() {
        // Falls back to an empty string without adInfo; getId, getWfSort and getTitle follow the
        // same rule.
        if (adInfo != null) {
            return adInfo.cpm;
        } else {
            return "";
        }
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getId() {
        if (adInfo != null) {
            return adInfo.unitId;
        } else {
            return "";
        }
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        } else {
            return adInfo.wfSort;
        }
    }

    /**
     * Registers the interaction callbacks before render calls showFullScreenVideoAd, so the first
     * onAdShow is not missed.
     */
    private void bindFullScreenVideoAd(TTFullScreenVideoAd ad) {
        if (ad != null) {
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // Records the network that actually displayed the ad, which source() then
                    // returns.
                    if (adInfo != null) {
                        adInfo.source = "tt";
                    }
                    if (!bidding) {
                        AdReporter.reportShow(adInfo);
                    }
                    AdReporter.reportExposure(adInfo);
                    showTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdShow(null);
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    AdReporter.reportClick(adInfo);
                    if (listener != null) {
                        listener.onAdClick(null);
                    }
                }

                @Override
                public void onAdClose() {
                    AdReporter.reportClose(adInfo);
                    // Reports the duration in milliseconds. For example, a show at 10,000 and a
                    // close at 25,000 report 15,000.
                    AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - showTime);
                    if (listener != null) {
                        listener.onAdClose();
                    }
                    // Starts loading the next interstitial for the same slot once this one is
                    // gone, so a later request can be served from the preload.
                    UnionAdManagerImpl.getInstance().preloadInteractionAdWf(adSlot);
                }

                @Override
                public void onVideoComplete() {
                    AdReporter.reportVideoComplete(adInfo);
                }

                @Override
                public void onSkippedVideo() {
                    AdReporter.reportSkip(adInfo);
                }
            });
            // The download listener is attached only when the ad's interaction type is a download.
            if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ad.setDownloadListener(new TTAppDownloadListener() {
                    // These flags live on this listener instance. The SDK calls onDownloadActive
                    // again as progress changes, but start and finish are each reported at most
                    // once per ad.
                    boolean downloadActive = false;
                    boolean downloadFinished = false;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                        if (!downloadActive) {
                            AdReporter.reportDownloadStart(adInfo);
                            downloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {
                        if (!downloadFinished) {
                            AdReporter.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                // Registers install tracking under the advertised package name,
                                // which needs adInfo, so it is skipped when adInfo is null.
                                TtAdAdapter.addInstallListener(adInfo.packageName, adInfo);
                            }
                            downloadFinished = true;
                        }
                    }

                    @Override
                    public void onInstalled(String s, String s1) {

                    }
                });
            }
        }
    }

    /**
     * Handles the same show, click and close flow as the other bindings, but calls the caller's
     * listener before reporting. The video-level callbacks are left empty.
     */
    private void bindKsAd(KsInterstitialAd ad) {
        if (ad != null) {
            ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClick(null);
                    }
                    AdReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow() {
                    if (listener != null) {
                        listener.onAdShow(null);
                    }
                    if (adInfo != null) {
                        adInfo.source = "ks";
                    }
                    if (!bidding) {
                        AdReporter.reportShow(adInfo);
                    }
                    AdReporter.reportExposure(adInfo);

                }

                @Override
                public void onAdClosed() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                    AdReporter.reportClose(adInfo);
                    UnionAdManagerImpl.getInstance().preloadInteractionAdWf(adSlot);
                }

                @Override
                public void onPageDismiss() {
                }

                @Override
                public void onVideoPlayError(int i, int i1) {

                }

                @Override
                public void onVideoPlayStart() {

                }

                @Override
                public void onVideoPlayEnd() {

                }

                @Override
                public void onSkippedAd() {

                }
            });
        }
    }

    /**
     * Attaches the callbacks for the native express ad. Its display is driven by onRenderSuccess
     * rather than by render itself.
     */
    private void bindExpressAd(TTNativeExpressAd ad) {
        if (ad != null) {
            ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                    AdReporter.reportClose(adInfo);
                    // Closing the express ad triggers the same slot preload as the other close
                    // callbacks.
                    UnionAdManagerImpl.getInstance().preloadInteractionAdWf(adSlot);
                }

                @Override
                public void onAdClicked(View view, int i) {
                    if (listener != null) {
                        listener.onAdClick(view);
                    }
                    AdReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int i) {
                    if (listener != null) {
                        listener.onAdShow(view);
                    }
                    if (adInfo != null) {
                        adInfo.source = "tt";
                    }
                    if (!bidding) {
                        AdReporter.reportShow(adInfo);
                    }
                    AdReporter.reportExposure(adInfo);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (listener != null) {
                        // A render failure is only forwarded to the caller. Nothing is reported,
                        // and rendered stays true, so render will not retry.
                        listener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (listener != null) {
                        listener.onRenderSuccess(view, width, height);
                    }
                    // The ad is shown only after the SDK reports a successful render, on the
                    // activity that is current at that moment.
                    toutiaoExpressAd.showInteractionExpressAd(UnionActivityUtils.getInstance().getCurrentActivity());
                }
            });
            if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ad.setDownloadListener(new TTAppDownloadListener() {
                    boolean downloadActive = false;
                    boolean downloadFinished = false;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                        if (!downloadActive) {
                            AdReporter.reportDownloadStart(adInfo);
                            downloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {
                        if (!downloadFinished) {
                            AdReporter.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                TtAdAdapter.addInstallListener(adInfo.packageName, adInfo);
                            }
                            downloadFinished = true;
                        }
                    }

                    @Override
                    public void onInstalled(String s, String s1) {

                    }
                });
            }
        }
    }

    @Override
    public int getType() {
        // Returns each SDK's own type code: interaction type for "tt", pattern type for "gdt".
        // Codes from different SDKs share no meaning. "ks", "ssp" and cases with no ad object give
        // 0.
        if ("tt".equalsIgnoreCase(source) && toutiaoExpressAd != null) {
            return toutiaoExpressAd.getInteractionType();
        } else if ("tt".equalsIgnoreCase(source) && fullScreenVideoAd != null) {
            return fullScreenVideoAd.getInteractionType();
        } else if ("gdt".equalsIgnoreCase(source) && unifiedAd != null) {
            return unifiedAd.getAdPatternType();
        }
        return 0;
    }

    @Override
    public KsInterstitialAd getKsInterstitialAd() {
        return this.ksInterstitialAd;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public InteractionListener getInteractionListener() {
        // Returns null when no listener has been set.
        if (listener != null) {
            return listener;
        }
        return null;
    }

    @Override
    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return unifiedAd;
    }

    @Override
    public void setUnifiedInterstitialAD(UnifiedInterstitialAD unifiedAd) {
        this.unifiedAd = unifiedAd;
    }

    @Override
    public TTFullScreenVideoAd getTTFullScreenVideoAd() {
        return fullScreenVideoAd;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since construction, truncated. For example, 65,900 ms gives "65".
        long createTime = (System.currentTimeMillis() - this.createTime) / 1000;
        return "" + createTime;
    }

    @Override
    public String getTitle() {
        if (adInfo == null) {
            return "";
        } else {
            return adInfo.title;
        }
    }

    @Override
    public boolean isValid() {
        // The default lifetime is 1,200,000 ms. A positive adInfo.validTime replaces it, while
        // zero or a negative value keeps the default.
        long adValidTime = 1200 * 1000; // 默认有效期20分钟
        if (adInfo != null && adInfo.validTime > 0) {
            adValidTime = adInfo.validTime;
        }
        // Uses >= so an ad whose age equals the lifetime already counts as expired. For example,
        // with validTime 300,000, an age of exactly 300,000 ms returns false.
        if (System.currentTimeMillis() - createTime >= adValidTime) {
            return false;
        }
        // Once the ad is within its lifetime, a unified ad defers to the SDK's own validity, and
        // every call sends an "ad_isValid" event with the result. Any other source is valid until
        // it expires.
        if (unifiedAd != null) {
            boolean isValid = unifiedAd.isValid();
            AdInfo adInfoUnified = adInfo;
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("source", "gdt");
            hashMap.put("isValid", String.valueOf(isValid));
            if (adInfoUnified != null) {
                hashMap.put("unit_id", adInfoUnified.unitId);
                // slotId + "" turns the slot id into a string for the event map whatever its
                // declared type.
                hashMap.put("slot_id", adInfoUnified.slotId + "");
            }
            ReportHandler.onEvent("ad_isValid", hashMap);
            return isValid;
        }
        return true;
    }

}
