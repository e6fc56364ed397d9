/*
 * Holds one banner and answers UnionBannerAd from the ad object and its AdInfo. The gdt path
 * starts with only the slot, and the loader attaches the view and AdInfo later. The tt path
 * receives the ad, AdInfo and slot together and registers its listener in the constructor.
 * Validity depends only on age from createTime. A tt dislike selection reports a close and
 * notifies both the interaction listener and the dislike callback.
 */
package ad.drawvideo;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.banner2.UnifiedBannerView;

import ad.report.AdReporter;
import ad.union.loader.UnionAdManagerImpl;

/**
 * Wraps one banner: a gdt banner view, which the gdt loader listens to, or a tt express ad
 * (bidding), which this wrapper listens to. A tt exposure is reported and starts the next banner
 * preload for the slot, as the gdt loader does.
 */
public final class UnionBannerAdImpl implements UnionBannerAd {
    /**
     * Default validity when the AdInfo carries none: 30 minutes.
     */
    private static final long DEFAULT_VALID_MILLIS = 30 * 60 * 1000L;

    public UnifiedBannerView gdtBannerView;
    public TTNativeExpressAd bidding;
    public AdInfo adInfo;
    public UnionAdSlot slot;
    public InteractionListener interactionListener;
    public DislikeCallback dislikeCallback;
    /**
     * Set when the wrapper is built, so cache age and expiry start here and not at the network's
     * fill.
     */
    public long createTime = System.currentTimeMillis();

    /**
     * For gdt; the loader sets gdtBannerView before it loads.
     */
    public UnionBannerAdImpl(UnionAdSlot slot) {
        this.slot = slot;
    }

    /**
     * A click is reported before the listener hears of it. An exposure notifies the listener
     * first, then reports and starts the preload. The render callbacks only log.
     */
    public UnionBannerAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this.bidding = ad;
        this.adInfo = adInfo;
        this.slot = slot;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // The qualified name reads the field when the callback fires. Without it, the
                // constructor parameter adInfo would be captured, and an AdInfo replaced later by
                // setAdInfo would be missed.
                AdReporter.reportClick(UnionBannerAdImpl.this.adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                AdReporter.reportExpose(UnionBannerAdImpl.this.adInfo);
                // Qualified like adInfo above, so a slot changed after construction is the one
                // preloaded.
                if (UnionBannerAdImpl.this.slot != null) {
                    UnionAdManagerImpl.getInstance().preloadBannerWf(UnionBannerAdImpl.this.slot);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                BLogger.e("UAD_BANNER_LOG", "tt banner渲染失败 " + code + " : " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                BLogger.d("UAD_BANNER_LOG", "tt banner渲染成功");
            }
        });
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Without AdInfo the source falls back to the ad object held: "gdt" when a banner view is set,
     * otherwise "tt", even when neither ad is present.
     */
    @Override
    public String getSource() {
        return adInfo != null ? adInfo.source : (gdtBannerView != null ? "gdt" : "tt");
    }

    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.cpm : "0";
    }

    @Override
    public String getWfSort() {
        return adInfo != null ? adInfo.wfSort : "";
    }

    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    /**
     * No SDK check here, only age: with validTime 600,000 the banner turns invalid once it is 10
     * minutes old.
     */
    @Override
    public boolean isValid() {
        long validMillis = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : DEFAULT_VALID_MILLIS;
        return System.currentTimeMillis() - createTime < validMillis;
    }

    /**
     * The gdt view wins if both are set; with neither, this returns null.
     */
    @Override
    public View getView() {
        if (gdtBannerView != null) {
            return gdtBannerView;
        }
        return bidding != null ? bidding.getExpressAdView() : null;
    }

    /**
     * Only the tt express ad is rendered here; gdt banners need no call.
     */
    @Override
    public void render() {
        if (bidding != null) {
            bidding.render();
        }
    }

    /**
     * The current activity is looked up once, now; if there is none, the tt dialog is never bound
     * and the callback is only stored. On a selection the close is reported, then onAdClose, then
     * the callback with the SDK's own enforce value.
     */
    @Override
    public void setDislikeCallback(DislikeCallback callback) {
        this.dislikeCallback = callback;
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (bidding != null && activity != null) {
            bidding.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                    if (dislikeCallback != null) {
                        dislikeCallback.onShow();
                    }
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    AdReporter.reportClose(adInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdClose();
                    }
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(position, value, enforce);
                    }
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

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }
}
