package ad.drawvideo;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.noah.api.NativeAd;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

/**
 * Everything the mediation layer knows about one loaded ad: where it came from (slot, unit,
 * network), what it is worth, how it was requested, and its state in the caches and bidding.
 * The network loaders fill it, the caches and bidding read it, and AdReporter sends it along
 * with every event. One field per value; the static factories name the network they serve
 * (gdt create*, tt for*, ks and baidu of*, noah create*, heytap and sigmob obtain).
 */
public final class AdInfo {
    /**
     * adType of video ads (reward and full-screen); 0 is every other format.
     */
    public static final int TYPE_VIDEO = 3;
    /**
     * TT interaction type of ads that download an app.
     */
    private static final int TT_INTERACTION_DOWNLOAD = 4;

    /**
     * The configured slot the ad was requested for.
     */
    public long slotId;
    /**
     * The slot the ad was requested for when it is shown for another slot's request (a
     * full-screen ad that outbid the reward ad); that slot is refilled after the show.
     */
    public long mixSlotId;
    /**
     * The network's unit (placement) id.
     */
    public String unitId;
    /**
     * Network code: "gdt", "tt", "ks", "ssp", "smb", "op", "noah", "adx" or "ctest".
     */
    public String source;
    /**
     * Price in yuan per mille as text with a dot, e.g. "12.34".
     */
    public String cpm;
    /**
     * The price of adx and ctest ads from the in-house exchange.
     */
    public String rpm;
    /**
     * The network's own price in cents, as its SDK reports it.
     */
    public int ecpm;
    public int ecpmLevel;
    public String ecpmLevelStr;
    /**
     * "0" single request, "1" waterfall tier, "2" bidding, "3" multi-target.
     */
    public String wfSwitch;
    public String wfSort;
    /**
     * Validity window in milliseconds; 0 or less means the ad type's default.
     */
    public long validTime;
    /**
     * Seconds the ad had been cached when it was shown, as text.
     */
    public String cacheTime;
    /**
     * Milliseconds from the request to the fill.
     */
    public long fetchDuration;
    public int reqCount;
    public int rtyCn;
    public int onlineStatus;
    public int screenType;
    /**
     * TYPE_VIDEO for reward and full-screen video ads.
     */
    public int adType;
    public int proType;
    /**
     * The tag that names how the request came about (a scene, or the network a backfill
     * replaces).
     */
    public String scene;
    /**
     * "1" marks a bidding result, "0" an ad that has gone to the waterfall side.
     */
    public String sourceFlag;
    public boolean isForce;
    public int adWatchAgain;
    public String appInfo;
    public String webInfo;
    public int template;
    public float expressWidth;
    public float expressHeight;
    public String transUuid;
    public String requestId;
    /**
     * The price and source a bidding notice reported instead of the real second price.
     */
    public String reportCpm;
    public String reportSource;
    /**
     * Full-screen cpm minus reward cpm when a full-screen ad was shown for a reward request.
     */
    public double loss;
    public boolean mixLossMarked;
    /**
     * Set on the ads of a finished bidding round; markState is AdCpmHelper.MARK_FLAG once the ad
     * was shown, so it gets no loss notice.
     */
    public boolean marked;
    public int markState;
    /**
     * Cached by the bidding queue (cached) or the new bidding queue (biddingCached).
     */
    public boolean cached;
    public boolean biddingCached;
    public int highestQueueSize;
    public int rewardQueueSize;
    public int slotQueueSize;
    public String closeFlag;
    public String title;
    public String appName;
    public String iconUrl;
    public String packageName;
    /**
     * True when the ad downloads an app.
     */
    public boolean isApp;
    public boolean rewardReady;
    /**
     * Video length in milliseconds.
     */
    public double videoDuration;

    public AdInfo() {
    }

    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    private static AdInfo of(long slotId, String unitId, String source, int adType) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = source;
        info.adType = adType;
        return info;
    }

    // ---- gdt ----

    public static AdInfo createRewardInfo(long slotId, String unitId, RewardVideoAD ad) {
        return of(slotId, unitId, "gdt", TYPE_VIDEO);
    }

    public static AdInfo createSplashInfo(long slotId, String unitId, SplashAD ad) {
        return of(slotId, unitId, "gdt", 0);
    }

    /**
     * fullScreen is true when the interstitial is shown on the full-screen video path.
     */
    public static AdInfo createInterstitialInfo(long slotId, String unitId, UnifiedInterstitialAD ad, boolean fullScreen) {
        return of(slotId, unitId, "gdt", fullScreen ? TYPE_VIDEO : 0);
    }

    public static AdInfo createFeedInfo(long slotId, String unitId, NativeExpressADView ad, boolean fullScreen) {
        return of(slotId, unitId, "gdt", fullScreen ? TYPE_VIDEO : 0);
    }

    public static AdInfo createNativeFeedInfo(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo info = of(slotId, unitId, "gdt", 0);
        fillNative(info, ad);
        return info;
    }

    public static AdInfo createDrawInfo(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo info = of(slotId, unitId, "gdt", 0);
        fillNative(info, ad);
        return info;
    }

    public static AdInfo createBannerInfo(long slotId, String unitId, UnifiedBannerView ad) {
        return of(slotId, unitId, "gdt", 0);
    }

    /**
     * Called when the express view has rendered; keeps what the load recorded.
     */
    public static AdInfo updateWithView(AdInfo info, NativeExpressADView view) {
        if (info == null) {
            info = new AdInfo();
        }
        info.source = "gdt";
        return info;
    }

    private static void fillNative(AdInfo info, NativeUnifiedADData ad) {
        if (ad == null) {
            return;
        }
        info.title = ad.getTitle();
        info.isApp = ad.isAppAd();
        info.iconUrl = ad.getIconUrl();
        if (ad.getAppMiitInfo() != null) {
            info.appName = ad.getAppMiitInfo().getAppName();
        }
    }

    // ---- tt ----

    public static AdInfo forReward(long slotId, String unitId, TTRewardVideoAd ad) {
        AdInfo info = of(slotId, unitId, "tt", TYPE_VIDEO);
        info.isApp = ad != null && ad.getInteractionType() == TT_INTERACTION_DOWNLOAD;
        return info;
    }

    public static AdInfo forFullScreen(long slotId, String unitId, int adType, TTFullScreenVideoAd ad) {
        AdInfo info = of(slotId, unitId, "tt", adType);
        info.isApp = ad != null && ad.getInteractionType() == TT_INTERACTION_DOWNLOAD;
        return info;
    }

    public static AdInfo forExpress(long slotId, String unitId, int adType, TTNativeExpressAd ad) {
        AdInfo info = of(slotId, unitId, "tt", adType);
        info.isApp = ad != null && ad.getInteractionType() == TT_INTERACTION_DOWNLOAD;
        return info;
    }

    public static AdInfo forSplash(long slotId, String unitId, CSJSplashAd ad) {
        AdInfo info = of(slotId, unitId, "tt", 0);
        info.isApp = ad != null && ad.getInteractionType() == TT_INTERACTION_DOWNLOAD;
        return info;
    }

    /**
     * Serves the self-rendered feed and the draw feed (a TTDrawFeedAd is a TTFeedAd).
     */
    public static AdInfo forFeed(long slotId, String unitId, TTFeedAd ad) {
        AdInfo info = of(slotId, unitId, "tt", 0);
        if (ad != null) {
            info.title = ad.getTitle();
            info.isApp = ad.getInteractionType() == TT_INTERACTION_DOWNLOAD;
            info.videoDuration = ad.getVideoDuration() * 1000;
        }
        return info;
    }

    // ---- ks ----

    public static AdInfo ofReward(long slotId, String unitId, KsRewardVideoAd ad) {
        return of(slotId, unitId, "ks", TYPE_VIDEO);
    }

    public static AdInfo ofFullScreen(long slotId, String unitId, KsFullScreenVideoAd ad) {
        return of(slotId, unitId, "ks", TYPE_VIDEO);
    }

    public static AdInfo ofSplash(long slotId, String unitId, KsSplashScreenAd ad) {
        return of(slotId, unitId, "ks", 0);
    }

    public static AdInfo ofInterstitial(long slotId, String unitId, KsInterstitialAd ad) {
        return of(slotId, unitId, "ks", 0);
    }

    public static AdInfo ofFeed(long slotId, String unitId, KsFeedAd ad) {
        return of(slotId, unitId, "ks", 0);
    }

    public static AdInfo ofDraw(long slotId, String unitId, KsDrawAd ad) {
        return of(slotId, unitId, "ks", 0);
    }

    // ---- ssp (baidu) ----

    public static AdInfo ofReward(long slotId, String unitId, com.baidu.mobads.sdk.api.RewardVideoAd ad) {
        return of(slotId, unitId, "ssp", TYPE_VIDEO);
    }

    public static AdInfo ofSplash(long slotId, String unitId, com.baidu.mobads.sdk.api.SplashAd ad) {
        return of(slotId, unitId, "ssp", 0);
    }

    public static AdInfo ofInterstitial(long slotId, String unitId, ExpressInterstitialAd ad) {
        return of(slotId, unitId, "ssp", 0);
    }

    public static AdInfo ofExpress(long slotId, String unitId, ExpressResponse ad) {
        return of(slotId, unitId, "ssp", 0);
    }

    public static AdInfo ofNative(long slotId, String unitId, NativeResponse ad) {
        return of(slotId, unitId, "ssp", 0);
    }

    // ---- noah ----

    public static AdInfo createRewardVideo(long slotId, String unitId, RewardedVideoAd ad) {
        AdInfo info = of(slotId, unitId, "noah", TYPE_VIDEO);
        if (ad != null) {
            info.requestId = ad.getSessionId();
        }
        return info;
    }

    public static AdInfo createSplash(long slotId, String unitId, com.noah.api.SplashAd ad) {
        return of(slotId, unitId, "noah", 0);
    }

    public static AdInfo createNativeAd(long slotId, String unitId, NativeAd ad) {
        return of(slotId, unitId, "noah", 0);
    }

    // ---- sigmob and heytap ----

    public static AdInfo obtain(long slotId, String unitId) {
        return of(slotId, unitId, "smb", 0);
    }

    public static AdInfo obtain(long slotId, String unitId, com.heytap.msp.mobad.api.ad.RewardVideoAd ad) {
        return of(slotId, unitId, "op", TYPE_VIDEO);
    }
}
