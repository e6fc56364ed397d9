/*
 * Wraps one loaded reward-video ad from any of several ad SDKs behind the UnionRewardVideoAd
 * interface, with adSource selecting which per-SDK field is in use. Constructors stamp createTime,
 * which drives both expiry in isValid and the cache age in getCacheTime. showRewardVideoAd posts
 * to the main looper, binds the matching adapter listener (tt, ks, liquid) to the stored union
 * listener and shows the ad, so setUnionRewardAdInteractionListener must be called before showing
 * for callbacks to reach the caller. The adapter listeners read and write adInfo and showStartTime
 * through the static accessors.
 */
package ad.drawvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import ad.gdt.GdtAdapter;
import ad.gdt.OppoRewardVideoAds;
import ad.gdt.SspAdLoader;
import ad.union.loader.UnionAdManagerImpl;
import ad.report.AdReporter;

import java.util.HashMap;

public final class RewardVideoAdWrapper implements UnionRewardVideoAd {

    /**
     * No constructor here sets noahAd, gdtAd, opAd, sigmobAd or baiduAd; they are public fields,
     * and only the one matching adSource is consulted.
     */
    public RewardedVideoAd noahAd;
    public RewardVideoAD gdtAd;
    public TTRewardVideoAd ttAd;
    public LiquidRewardVideoAd liquidAd;
    public KsRewardVideoAd ksAd;
    public com.heytap.msp.mobad.api.ad.RewardVideoAd opAd;
    public WindRewardVideoAd sigmobAd;
    public RewardVideoAd baiduAd;
    public UnionRewardAdInteractionListener interactionListener;
    /**
     * Handler on the main looper; showRewardVideoAd posts through it so the SDK show calls run on
     * the UI thread whichever thread calls it.
     */
    public Handler mainHandler;
    /**
     * Selects the SDK branch: isValid matches it exactly, while showRewardVideoAd ignores case.
     */
    public String adSource;
    public AdInfo adInfo;

    public long showStartTime = 0;//广告开始展示时间
    public long createTime = 0;//广告创建时间

    public RewardVideoAdWrapper(TTRewardVideoAd rewardVideoAd, AdInfo adInfo) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.createTime = System.currentTimeMillis();
        this.adSource = "tt";
        this.ttAd = rewardVideoAd;
        this.adInfo = adInfo;
    }

    public RewardVideoAdWrapper(KsRewardVideoAd rewardVideoAd, AdInfo adInfo) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.createTime = System.currentTimeMillis();
        this.adSource = "ks";
        this.ksAd = rewardVideoAd;
        this.adInfo = adInfo;
    }

    public RewardVideoAdWrapper(LiquidRewardVideoAd liquidRewardVideoAd, AdInfo adInfo) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.createTime = System.currentTimeMillis();
        this.adSource = "adx";
        this.liquidAd = liquidRewardVideoAd;
        this.adInfo = adInfo;
    }

    /**
     * Used for sources without a dedicated constructor; adInfo starts null until setAdInfo, and
     * the SDK ad field has to be assigned separately.
     */
    public RewardVideoAdWrapper(String adSource) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.createTime = System.currentTimeMillis();
        this.adSource = adSource;
        this.adInfo = null;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String source() {
        return adInfo != null ? adInfo.source : null;
    }

    /**
     * The age check runs first, so an expired wrapper is invalid whatever the SDK says. A positive
     * validTime replaces the default; zero or negative falls back to 10 minutes (600000 ms).
     */
    @Override
    public boolean isValid() {
        if (adInfo != null && adInfo.validTime > 0) {
            if (System.currentTimeMillis() - createTime >= adInfo.validTime) {
                return false;
            }
        } else {
            // 默认 10分钟失效
            if (System.currentTimeMillis() - createTime >= 1000 * 60 * 10) {
                return false;
            }
        }

        // After the age check, each source whose ad is present defers to that SDK's readiness; tt,
        // adx and any source whose ad field is null fall through to true.
        if ("op".equals(adSource) && opAd != null) {
            return opAd.isReady();
        }
        if ("gdt".equals(adSource) && gdtAd != null) {
            return gdtAd.isValid();
        }
        if ("noah".equals(adSource) && noahAd != null) {
            return noahAd.isValid();
        }
        if ("smb".equals(adSource) && sigmobAd != null) {
            return sigmobAd.isReady();
        }
        if ("ks".equals(adSource) && ksAd != null) {
            return ksAd.isAdEnable();
        }
        if ("ssp".equals(adSource) && baiduAd != null) {
            return baiduAd.isReady();
        }
        return true;
    }

    @Override
    public boolean isClose() {
        // Only closeFlag "1" counts as closed; a wrapper without adInfo is not closed.
        return adInfo != null ? "1".equals(adInfo.closeFlag) : false;
    }

    @Override
    public String getCpm() {
        // Without adInfo the cpm is "0". adx and ctest return their exchange price (rpm) instead
        // of cpm.
        String cpm = adInfo != null ? adInfo.cpm : "0";
        if (adInfo != null && ("adx".equals(adInfo.source) || "ctest".equals(adInfo.source))) {
            return adInfo.rpm;
        }
        return cpm;
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void showRewardVideoAd(final Activity activity) {
        BLogger.d("UAD_LOG", "showRewardVideoAd this.adSource " + adSource);
        UnionActivityUtils.getInstance().setCurrentNotAdActivity(activity);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean rewardReady = false;
                // Stamps the cache age in seconds onto adInfo at show time and reads rewardReady,
                // which only the liquid branch uses.
                if (adInfo != null) {
                    adInfo.cacheTime = getCacheTime();
                    rewardReady = adInfo.rewardReady;
                }

                // Counted before the branch, so attempts that end in a no-show report are counted
                // too.
                UnionRewardAdCountUtils.addRewardAdCount();
                if (("adx".equalsIgnoreCase(adSource) || "ctest".equalsIgnoreCase(adSource)) && liquidAd != null) {
                    bindLiquidListener(liquidAd, interactionListener);
                    liquidAd.showRewardVideoAd(activity, rewardReady);
                } else if ("tt".equalsIgnoreCase(adSource) && ttAd != null) {
                    bindTtListener(ttAd, interactionListener);
                    ttAd.showRewardVideoAd(activity);
                    // Clearing ttAd after showing makes a second showRewardVideoAd call on this
                    // wrapper fall to the final no-show branch.
                    ttAd = null;
                } else if ("gdt".equalsIgnoreCase(adSource) && gdtAd != null) {
                    BLogger.d("UAD_LOG", "GDTHelper.showRewardVideoAd");
                    GdtAdapter.showRewardVideoAd(gdtAd, adInfo);
                } else if ("ssp".equalsIgnoreCase(adSource)) {
                    // Unlike the other branches, ssp does not require baiduAd to be non-null;
                    // SspAdLoader receives it as is.
                    SspAdLoader.showRewardVideo(baiduAd, adInfo);
                } else if ("ks".equalsIgnoreCase(adSource) && ksAd != null) {
                    // A new ks adapter listener is built on each show, so its clickReported flag
                    // starts false every time.
                    bindKsListener(ksAd, interactionListener);
                    ksAd.showRewardVideoAd(activity, null);
                } else if ("op".equalsIgnoreCase(adSource) && opAd != null) {
                    OppoRewardVideoAds.showRewardVideo(opAd);
                } else if ("noah".equalsIgnoreCase(adSource) && noahAd != null) {
                    // 判断广告是否可用
                    if (noahAd != null && noahAd.isValid()) {
                        BLogger.d("UAD_LOG", "noah 展示广告");
                        noahAd.show(); //直接展示广告
                    } else {
                        BLogger.d("UAD_LOG", "noah noShowRewardVideoAd");
                        AdReporter.buildNoShow(adInfo, "noah");
                    }
                } else if ("smb".equalsIgnoreCase(adSource) && adInfo != null && sigmobAd != null) {
                    // isReady or show may throw; any exception is reported as a no-show for "smb"
                    // instead of escaping the posted runnable.
                    try {
                        if (sigmobAd != null && sigmobAd.isReady()) {
                            BLogger.d("UAD_LOG", "Sigmob reward show...");
                            HashMap<String, String> options = new HashMap<>();
                            options.put("scene_id", String.valueOf(adInfo.slotId));
                            options.put("scene_desc", "看视频奖励");
                            sigmobAd.show(options);
                        } else {
                            BLogger.d("UAD_LOG", "Sigmob noShowRewardVideoAd:" + adInfo.unitId);
                            AdReporter.buildNoShow(adInfo, "smb");
                        }

                    } catch (Exception e) {
                        AdReporter.buildNoShow(adInfo, "smb");
                        BLogger.d("UAD_LOG", "Sigmob reward error:" + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    // Reached for unknown sources, for known sources whose ad field is null, and
                    // for smb without adInfo.
                    BLogger.e("UAD_LOG", "noShowRewardVideoAd");
                    AdReporter.buildNoShow(adInfo, adSource);
                }
            }
        });
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since creation as a string, truncated: a wrapper created 95,500 ms ago
        // gives "95".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    /**
     * Static accessors used by the adapter listeners in this package; adInfoOf returns null when
     * no ad info was set.
     */
    public static AdInfo adInfoOf(RewardVideoAdWrapper wrapper) {
        return wrapper.adInfo;
    }

    public static long getShowStartTime(RewardVideoAdWrapper wrapper) {
        return wrapper.showStartTime;
    }

    /**
     * Returns the stored value so callers can use it inline.
     */
    public static long setShowStartTime(RewardVideoAdWrapper wrapper, long showStartTime) {
        wrapper.showStartTime = showStartTime;
        return showStartTime;
    }

    public void bindTtListener(TTRewardVideoAd rewardVideoAd, final UnionRewardAdInteractionListener listener) {
        if (rewardVideoAd != null) {
            rewardVideoAd.setRewardAdInteractionListener(new TtInteractionListener(this, listener));
            // The download listener is attached only when the interaction type is 4; other tt ads
            // get only the interaction listener.
            if (rewardVideoAd.getInteractionType() == 4) {
                rewardVideoAd.setDownloadListener(new TtDownloadListener(this));
            }
        }
    }

    public void bindLiquidListener(LiquidRewardVideoAd rewardVideoAd, final UnionRewardAdInteractionListener listener) {
        rewardVideoAd.setInteractionListener(new LiquidInteractionListener(this, listener));
    }

    public void bindKsListener(KsRewardVideoAd rewardVideoAd, final UnionRewardAdInteractionListener listener) {
        // The listener is attached only if the ks ad reports itself enabled; otherwise only an
        // error is logged.
        if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
            rewardVideoAd.setRewardAdInteractionListener(new KsInteractionListener(this, listener));
        } else {
            BLogger.e("UAD_LOG", "暂⽆可⽤激励视频⼴告，请等待缓存加载或者重新刷新");
        }
    }

    @Override
    public String getId() {
        // For adx the id comes from the liquid ad when present. Otherwise adInfo.unitId is used, or ""
        // when there is no adInfo.
        if ("adx".equalsIgnoreCase(adSource)) {
            if (liquidAd != null) {
                return liquidAd.getId();
            }
        }
        return adInfo != null ? adInfo.unitId : "";
    }

    @Override
    public int getAdIndex() {
        // Same 1 or 2 index the adapter listeners pass to onRewardVerify, depending on whether the
        // feed dialog has been shown.
        if (UnionAdManagerImpl.feedDialogShown) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getProType() {
        // -1 signals that no adInfo is set.
        return adInfo != null ? adInfo.proType : -1;
    }

    @Override
    public String getWfSort() {
        return adInfo != null ? adInfo.wfSort : "";
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public boolean isApp() {
        // Without adInfo the ad is treated as an app ad.
        return adInfo != null ? adInfo.isApp : true;
    }
}
