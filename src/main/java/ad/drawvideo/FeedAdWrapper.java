/*
 * Holds one feed ad and answers the UnionFeedAd calls for it, whatever network it came from. Each
 * constructor sets one network field, and the later calls pick their branch by testing those
 * fields for null in a fixed order: getView, render, isValid, and the install listener chosen in
 * onClick. The tt express, ks and ssp express constructors register their SDK listeners at once.
 * The tt self-rendered ad registers only when getView first builds its container. The age used by
 * getCacheTime and isValid counts from createTime, which is set when the wrapper is built.
 */
package ad.drawvideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.ks.KsAdManager;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.noah.api.NativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;
import ad.report.AdReporter;
import ad.union.loader.UnionAdManagerImpl;

/**
 * Wraps one feed ad from any network behind UnionFeedAd. Each constructor fills one network
 * object. For the networks whose loaders do not listen to the ad themselves (tt, ks and ssp
 * express, tt self-rendered), the wrapper listens: an exposure is reported, reported as cached
 * unless the load only filled a cache, and starts the next feed preload for the slot; a click is
 * reported, with the download click once; a close or dislike reaches the DislikeCallback.
 */
public final class FeedAdWrapper implements UnionFeedAd {
    /**
     * Default validity when the AdInfo carries none: 30 minutes.
     */
    private static final long DEFAULT_VALID_MILLIS = 30 * 60 * 1000L;

    /**
     * Each constructor sets one of these network fields; the rest stay null, and every null check
     * below relies on that.
     */
    public NativeExpressADView gdtExpressAd;
    public NativeUnifiedADData gdtNativeAd;
    public TTNativeExpressAd ttExpressAd;
    public TTFeedAd ttFeedAd;
    public KsFeedAd ksFeedAd;
    public ExpressResponse sspExpressAd;
    public NativeResponse sspNativeAd;
    public NativeAd noahAd;
    public LiquidFeedAd liquidAd;
    public AdInfo adInfo;
    /**
     * When true, onExposure skips the cached report. Only the four-argument constructors set it;
     * the others leave it false.
     */
    public boolean isBuff;
    /**
     * Slot whose feed waterfall is preloaded again after each exposure. It stays null for the gdt,
     * tt self-rendered and liquid constructors, so those skip the preload.
     */
    public UnionAdSlot slot;
    public InteractionListener interactionListener;
    public DislikeCallback dislikeCallback;
    /**
     * Set when the wrapper is built, not when the network filled, so the cache age and expiry both
     * start here.
     */
    public long createTime = System.currentTimeMillis();
    /**
     * The view of ads that are not views themselves, built on the first getView.
     */
    public View adView;
    /**
     * Makes the download click report and the install listener run once per wrapper, however many
     * clicks arrive.
     */
    public boolean clicked;

    /**
     * Leaves adInfo null until setAdInfo: source() is then null, getCpm is "0", and isValid falls
     * back to the 30-minute default.
     */
    public FeedAdWrapper(NativeExpressADView ad) {
        this.gdtExpressAd = ad;
    }

    /**
     * No listener is set here, so exposures and clicks reach this wrapper only if other code calls
     * onExposure or onClick.
     */
    public FeedAdWrapper(NativeUnifiedADData ad, AdInfo adInfo) {
        this.gdtNativeAd = ad;
        this.adInfo = adInfo;
    }

    public FeedAdWrapper(TTFeedAd ad, AdInfo adInfo) {
        this.ttFeedAd = ad;
        this.adInfo = adInfo;
    }

    public FeedAdWrapper(LiquidFeedAd ad, AdInfo adInfo) {
        this.liquidAd = ad;
        this.adInfo = adInfo;
    }

    /**
     * The shared constructor must run first. The listener is registered only after ttExpressAd is
     * set, and it passes on the view the SDK reports. The render callbacks only log.
     */
    public FeedAdWrapper(TTNativeExpressAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this(adInfo, isBuff, slot);
        this.ttExpressAd = ad;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                onClick(view);
            }

            @Override
            public void onAdShow(View view, int type) {
                onExposure(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                BLogger.e("UAD_FEED_LOG", "tt信息流模版广告渲染失败 " + code + " : " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                BLogger.d("UAD_FEED_LOG", "tt信息流模版广告渲染成功");
            }
        });
    }

    /**
     * The ks callbacks carry no view, so they pass adView, which is null until getView has built
     * the ks feed view.
     */
    public FeedAdWrapper(KsFeedAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this(adInfo, isBuff, slot);
        this.ksFeedAd = ad;
        ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                onClick(adView);
            }

            @Override
            public void onAdShow() {
                onExposure(adView);
            }

            @Override
            public void onDislikeClicked() {
                // A ks dislike has no reason text, so it is sent as position 0 with an empty
                // value.
                onDislike(0, "");
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });
    }

    /**
     * onAdUnionClick is ignored. Clicks and exposures pass the SDK's express view, read at
     * callback time.
     */
    public FeedAdWrapper(ExpressResponse ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this(adInfo, isBuff, slot);
        this.sspExpressAd = ad;
        ad.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
            @Override
            public void onAdUnionClick() {
            }

            @Override
            public void onAdClick() {
                onClick(sspExpressAd.getExpressAdView());
            }

            @Override
            public void onAdExposed() {
                onExposure(sspExpressAd.getExpressAdView());
            }

            @Override
            public void onAdRenderFail(View view, String reason, int code) {
                BLogger.e("UAD_FEED_LOG", "ssp信息流模版广告渲染失败 " + code + " : " + reason);
            }

            @Override
            public void onAdRenderSuccess(View view, float width, float height) {
                BLogger.d("UAD_FEED_LOG", "ssp信息流模版广告渲染成功");
            }
        });
        // Showing and closing the dislike window go straight to the callback. Only a picked item
        // counts as a dislike, and it is reported through onDislike.
        ad.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
            @Override
            public void onDislikeWindowShow() {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                }
            }

            @Override
            public void onDislikeItemClick(String reason) {
                onDislike(0, reason);
            }

            @Override
            public void onDislikeWindowClose() {
                if (dislikeCallback != null) {
                    dislikeCallback.onCancel();
                }
            }
        });
        // The close button is told apart from a dislike item by position 1.
        ad.setAdCloseListener(new ExpressResponse.ExpressCloseListener() {
            @Override
            public void onAdClose(ExpressResponse response) {
                onDislike(1, "");
            }
        });
    }

    /**
     * No listener is set, and neither getView nor isValid has a branch for sspNativeAd. getView
     * returns adView as it stands, and isValid checks age only.
     */
    public FeedAdWrapper(NativeResponse ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this(adInfo, isBuff, slot);
        this.sspNativeAd = ad;
    }

    /**
     * The noah loader listens to the ad itself and calls this wrapper's listeners.
     */
    public FeedAdWrapper(NativeAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this(adInfo, isBuff, slot);
        this.noahAd = ad;
    }

    /**
     * Shared by the four-argument constructors; Java lets only this call come first, so each of
     * them sets its network field afterwards.
     */
    private FeedAdWrapper(AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this.adInfo = adInfo;
        this.isBuff = isBuff;
        this.slot = slot;
    }

    /**
     * The order is: caller's listener, then the cached report (skipped when isBuff is set), then
     * the expose report, then the next preload for the slot.
     */
    public void onExposure(View view) {
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
        if (!isBuff) {
            AdReporter.reportCached(adInfo);
        }
        AdReporter.reportExpose(adInfo);
        if (slot != null) {
            UnionAdManagerImpl.getInstance().preloadFeedWf(slot);
        }
    }

    /**
     * Every click is reported. Only the first click on an app ad also sends the download click and
     * registers an install listener for the network that served it. For example, a tt feed app ad
     * clicked twice gives two click reports but one reportClickExtra and one TtAdAdapter listener.
     * Ads from gdt, ssp native, noah and liquid get no install listener here.
     */
    public void onClick(View view) {
        if (interactionListener != null) {
            interactionListener.onAdClick(view);
        }
        AdReporter.reportClick(adInfo);
        if (adInfo != null && adInfo.isApp && !clicked) {
            clicked = true;
            AdReporter.reportClickExtra(adInfo);
            if (ttExpressAd != null || ttFeedAd != null) {
                TtAdAdapter.addInstallListener(adInfo.packageName, adInfo);
            } else if (ksFeedAd != null) {
                KsAdManager.addInstallListener(adInfo.packageName, adInfo);
            } else if (sspExpressAd != null) {
                SspAdLoader.addInstallListener(adInfo.packageName, adInfo);
            }
        }
    }

    /**
     * The close is reported before the callback runs. The callback always gets enforce true,
     * whatever the network said.
     */
    public void onDislike(int position, String value) {
        AdReporter.reportClose(adInfo);
        if (dislikeCallback != null) {
            dislikeCallback.onSelected(position, value, true);
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String source() {
        return adInfo != null ? adInfo.source : null;
    }

    @Override
    public String getSource() {
        return source();
    }

    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.cpm : "0";
    }

    @Override
    public String getWfSort() {
        return adInfo != null ? adInfo.wfSort : "";
    }

    /**
     * Whole seconds, cut down by integer division: a wrapper built 95,400 ms ago gives "95".
     */
    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    /**
     * Age is checked first. With validTime 0 the limit is 1,800,000 ms, and an ad exactly that old
     * is already invalid because the test uses >=. Only gdt express and ssp express also ask the
     * SDK; other ads stay valid until they expire.
     */
    @Override
    public boolean isValid() {
        long validMillis = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : DEFAULT_VALID_MILLIS;
        if (System.currentTimeMillis() - createTime >= validMillis) {
            return false;
        }
        if (gdtExpressAd != null) {
            return gdtExpressAd.isValid();
        }
        if (sspExpressAd != null) {
            return sspExpressAd.isAdAvailable();
        }
        return true;
    }

    /**
     * Express ads return the SDK view on every call. The ks and tt self-rendered views are built
     * once and kept in adView. If tt has no ad view yet, adView stays null and the next call tries
     * again.
     */
    @Override
    public View getView() {
        if (gdtExpressAd != null) {
            return gdtExpressAd;
        }
        if (ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        if (sspExpressAd != null) {
            return sspExpressAd.getExpressAdView();
        }
        if (adView == null) {
            if (ksFeedAd != null) {
                adView = ksFeedAd.getFeedView(AdUnionTool.getAdTool().getContext());
            } else if (ttFeedAd != null && ttFeedAd.getAdView() != null) {
                adView = bindTtFeedView(ttFeedAd);
            }
        }
        return adView;
    }

    /**
     * Puts the tt self-rendered view into a container that tt watches for exposure and clicks.
     */
    private View bindTtFeedView(TTFeedAd ad) {
        // The tt view is taken off any old parent first, because an Android view that still has a
        // parent cannot be added to another ViewGroup. The container is the click target and the
        // tt view is the creative view. Both click kinds go to onClick. onAdShow passes adView,
        // which is the container once getView has stored it.
        FrameLayout container = new FrameLayout(AdUnionTool.getAdTool().getContext());
        View view = ad.getAdView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<View> clickViews = new ArrayList<>();
        clickViews.add(container);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(view);
        ad.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View v, TTNativeAd nativeAd) {
                onClick(v);
            }

            @Override
            public void onAdCreativeClick(View v, TTNativeAd nativeAd) {
                onClick(v);
            }

            @Override
            public void onAdShow(TTNativeAd nativeAd) {
                onExposure(adView);
            }
        });
        return container;
    }

    /**
     * Only the three express types need a render call; for the others this does nothing.
     */
    @Override
    public void render() {
        if (gdtExpressAd != null) {
            gdtExpressAd.render();
        } else if (ttExpressAd != null) {
            ttExpressAd.render();
        } else if (sspExpressAd != null) {
            sspExpressAd.render();
        }
    }

    /**
     * The callback is stored for every network, but the SDK dialog is bound only for tt express.
     * If no activity is current, the callback is just stored. A tt selection goes through
     * onDislike, so its enforce flag is replaced by true.
     */
    @Override
    public void setDislikeCallback(DislikeCallback callback) {
        this.dislikeCallback = callback;
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (ttExpressAd != null && activity != null) {
            ttExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                    if (dislikeCallback != null) {
                        dislikeCallback.onShow();
                    }
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    onDislike(position, value);
                }

                @Override
                public void onCancel() {
                    if (dislikeCallback != null) {
                        dislikeCallback.onCancel();
                    }
                }
            });
        }
    }

    public DislikeCallback getDislikeCallback() {
        return dislikeCallback;
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public NativeExpressADView getGdtExpressFeedAd() {
        return gdtExpressAd;
    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttExpressAd;
    }

    @Override
    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    /**
     * Returns the ssp native response; the ssp express ad has its own getter below.
     */
    @Override
    public NativeResponse getSspFeedAd() {
        return sspNativeAd;
    }

    @Override
    public ExpressResponse getSspExpressFeedAd() {
        return sspExpressAd;
    }

    @Override
    public NativeAd getNoahFeedAd() {
        return noahAd;
    }

    /**
     * Works without adInfo, showing null source and unitId with cpm "0".
     */
    @Override
    public String toString() {
        return "FeedAdWrapper{source=" + source() + ", cpm=" + getCpm() + ", wfSort=" + getWfSort()
                + ", unitId=" + (adInfo != null ? adInfo.unitId : null) + "}";
    }
}
