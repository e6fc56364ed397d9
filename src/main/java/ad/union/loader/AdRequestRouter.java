/*
 * Routes a single ad load request to a per-source loader for four kinds of ad: full-screen video,
 * feed express, splash and reward video. Each route method copies bid fields from an AdTypeInfo
 * onto the UnionAdSlot and stamps the fetch start time. It then compares the source string
 * case-insensitively and calls the matching static load method with the slot and AdConfig2. A
 * source that matches no branch, null included, falls back to the TtAdAdapter loader of the same
 * kind. preloadVideoAds stands apart: it reads the configured slot ids from the AdTool adx
 * manager, sends one id list to AdErrorReporter and another to UnionAdManagerImpl for preloading.
 */
package ad.union.loader;

import ad.drawvideo.AdConfig2;
import ad.drawvideo.AdInfo;
import ad.gdt.AdxLoader;
import ad.gdt.GdtAdapter;
import ad.gdt.NoahBridge;
import ad.gdt.OppoRewardVideoAds;
import ad.gdt.SigmobAdAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ks.KsAdManager;
import com.lannevel.union.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 各 route*() 方法只负责配置广告位参数，并按 source 调用具体广告商 adapter 的加载方法。
 */
public final class AdRequestRouter{

    /**
     * Full-screen video route. The slot is filled before dispatch, so every loader sees the same
     * cpm, wf_sort, valid time, is_fs "1" and start time. wf_sort becomes a string through
     * concatenation, so a sort of 3 is stored as "3". Only the "gdt" branch also sets the app id,
     * which it takes from AdUnionTool for "gdt". "smb" goes to SigmobAdAdapter.loadInterstitialAd,
     * and any unmatched source uses TtAdAdapter.loadFullScreenVideoAd3.
     */
    public static void routeFetch(UnionAdSlot unionAdSlot, AdConfig2 config, AdTypeInfo infoBean) {
        final String source = infoBean.getSource();
        final String unitId = infoBean.getUnitId();

        unionAdSlot.setCpm(infoBean.getCpm());
        unionAdSlot.setWf_sort(infoBean.getWf_sort() + "");
        unionAdSlot.setValid_time(infoBean.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        if ("gdt".equalsIgnoreCase(source)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);
            GdtAdapter.loadFullScreenVideoAd(unionAdSlot, config);
        } else if ("tt".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            TtAdAdapter.loadFullScreenVideoAd3(unionAdSlot, config);
        } else if ("ssp".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            SspAdLoader.loadFullScreenInterstitial(unionAdSlot, config);
        } else if ("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            KsAdManager.loadFullScreenVideoAd2(unionAdSlot, config);
        } else if ("smb".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            SigmobAdAdapter.loadInterstitialAd(unionAdSlot, config);
        } else {
            unionAdSlot.setUnitId(unitId);
            TtAdAdapter.loadFullScreenVideoAd3(unionAdSlot, config);
        }
    }

    /**
     * Builds two lists from the six slot ids the adx manager holds and from the requested AdInfo:
     * ids are preloaded, and reportIds are reported first. Worked case: slotId 5, mixSlotId 0,
     * bidding 5, full 7, feed 0, highest 9, other 0 and splash 11 give ids [5, 7, 11] and
     * reportIds [5, 7, 5, 9].
     */
    public static void preloadVideoAds(final AdInfo info) {
        try {
            final List<Long> ids = new ArrayList();
            final List<Long> reportIds = new ArrayList();
            final long biddingSlot = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            final long highestSlot = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            final long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            final long fullBiddingSlotId = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            final long feedBiddingSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
            final long splashBiddingSlotId = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();
            // When the requested slot is one of the six configured slots, a positive mixSlotId
            // takes its place. Otherwise the requested slot id is used as is.
            if (biddingSlot == info.slotId || highestSlot == info.slotId || otherAdSlotId == info.slotId || feedBiddingSlotId == info.slotId || fullBiddingSlotId == info.slotId || splashBiddingSlotId == info.slotId) {
                if (info.mixSlotId <= 0L) {
                    ids.add(info.slotId);
                    reportIds.add(info.slotId);
                } else {
                    ids.add(info.mixSlotId);
                    reportIds.add(info.mixSlotId);
                }
            } else {
                ids.add(info.slotId);
                reportIds.add(info.slotId);
            }

            // A slot id of zero or less counts as unset and is skipped. The lists are not
            // de-duplicated. If info.slotId equals fullBiddingSlotId and mixSlotId <= 0, that id
            // appears twice in both lists.
            if (fullBiddingSlotId > 0L) {
                ids.add(fullBiddingSlotId);
                reportIds.add(fullBiddingSlotId);
            }

            if (feedBiddingSlotId > 0L) {
                ids.add(feedBiddingSlotId);
                reportIds.add(feedBiddingSlotId);
            }

            // The bidding, highest and other slot ids are only reported, never preloaded. The
            // splash bidding id below is only preloaded. The full and feed ids go into both lists.
            if (biddingSlot > 0L) {
                reportIds.add(biddingSlot);
            }

            if (highestSlot > 0L) {
                reportIds.add(highestSlot);
            }

            if (otherAdSlotId > 0L) {
                reportIds.add(otherAdSlotId);
            }

            if (splashBiddingSlotId > 0L) {
                ids.add(splashBiddingSlotId);
            }

            AdErrorReporter.reportPreloadSlots(reportIds);
            UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0L, ids, true);
        } catch (final Exception e) {
            BLogger.e("UAD_SPLASH_LOG", "preloadUnionVideoAd error:" + e.getMessage());
        }
    }

    /**
     * Feed express route, set up like routeFetch plus an express view width of the screen width in
     * dp minus 20, so a 360 dp screen gives 340. It has no "smb" branch, so "smb" falls to the
     * default TtAdAdapter.loadFeedVideoAd like any other unmatched source.
     */
    public static void routeExpressFetch(UnionAdSlot unionAdSlot, AdConfig2 config, AdTypeInfo infoBean) {
        final String source = infoBean.getSource();
        final String unitId = infoBean.getUnitId();

        unionAdSlot.setCpm(infoBean.getCpm());
        unionAdSlot.setWf_sort(infoBean.getWf_sort() + "");
        unionAdSlot.setValid_time(infoBean.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());
        unionAdSlot.setExpressViewWidth(UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) - 20);

        if ("gdt".equalsIgnoreCase(source)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);
            GdtAdapter.loadFullScreenFeedAd(unionAdSlot, config);
        } else if ("tt".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            TtAdAdapter.loadFeedVideoAd(unionAdSlot, config);
        } else if ("ssp".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            SspAdLoader.loadFullScreenFeedAd(unionAdSlot, config);
        } else if ("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            KsAdManager.loadFeedAd(unionAdSlot, config);
        } else {
            unionAdSlot.setUnitId(unitId);
            TtAdAdapter.loadFeedVideoAd(unionAdSlot, config);
        }
    }

    /**
     * Splash route, set up like routeFetch, with a debug log of slot id, source and unit id before
     * dispatch. "smb" goes to SigmobAdAdapter.loadFullScreenSplash, and unmatched sources go to
     * TtAdAdapter.loadSplashAd.
     */
    public static void routeSplashFetch(UnionAdSlot unionAdSlot, AdConfig2 config, AdTypeInfo infoBean) {
        final String source = infoBean.getSource();
        final String unitId = infoBean.getUnitId();
        unionAdSlot.setCpm(infoBean.getCpm());
        unionAdSlot.setWf_sort(infoBean.getWf_sort() + "");
        unionAdSlot.setValid_time(infoBean.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        BLogger.d("UAD_SPLASH_LOG", unionAdSlot.getSlotId() + "fetchFullSplashVideoAd:" + source + " unitId:" + unitId);
        if ("gdt".equalsIgnoreCase(source)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);
            GdtAdapter.loadFullScreenSplashAd(unionAdSlot, config);
        } else if ("tt".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            TtAdAdapter.loadSplashAd(unionAdSlot, config);
        } else if ("ssp".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            SspAdLoader.loadSplashAd(unionAdSlot, config);
        } else if ("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            KsAdManager.loadSplashScreen(unionAdSlot, config);
        } else if ("smb".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            SigmobAdAdapter.loadFullScreenSplash(unionAdSlot, config);
        }else {
            unionAdSlot.setUnitId(unitId);
            TtAdAdapter.loadSplashAd(unionAdSlot, config);
        }
    }

    /**
     * 激励视频入口：根据 source 路由到具体广告商 adapter。
     */
    public static void routeRewardFetch(final UnionAdSlot unionAdSlot, final AdConfig2 config, final AdTypeInfo infoBean) {
        final String source = infoBean.getSource();
        final String unitId = infoBean.getUnitId();

        // Unlike the other routes, this one sets the placement id and leaves is_fs untouched, so
        // the slot keeps whatever the caller set. BiddingLoader and MultiTargetPreloader both set
        // "0" before routing reward requests here.
        unionAdSlot.setPlacementId(infoBean.getPlacementId());
        unionAdSlot.setCpm(infoBean.getCpm());
        unionAdSlot.setWf_sort(infoBean.getWf_sort() + "");
        unionAdSlot.setValid_time(infoBean.getValid_time());
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());
        // "adx" and "ctest" both go to AdxLoader. It receives the source itself plus the config's
        // rewardListener, adInfo and isReward fields instead of the whole config. This branch
        // copies the rpm but sets no unit id on the slot.
        if ("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) {
            unionAdSlot.setRpm(infoBean.getRpm());
            AdxLoader.loadRewardVideoAds(unionAdSlot, source, config.rewardListener, config.adInfo, config.isReward);
        } else if ("gdt".equalsIgnoreCase(source)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);
            GdtAdapter.loadRewardVideoAd(unionAdSlot, config);
        } else if ("ssp".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            SspAdLoader.loadRewardVideo(unionAdSlot, config);
        } else if ("tt".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            TtAdAdapter.loadRewardVideoAd3(unionAdSlot, config);
        } else if ("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            KsAdManager.loadRewardVideoAd2(unionAdSlot, config);
        } else if ("op".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            OppoRewardVideoAds.loadRewardVideo(unionAdSlot, config);
        } else if ("noah".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            NoahBridge.loadRewardVideo(unionAdSlot, config);
        } else if ("smb".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            SigmobAdAdapter.loadRewardVideoAd(unionAdSlot, config);
        }
         else {
            // Unmatched or null sources use TtAdAdapter.loadRewardVideoAd3, the same loader as
            // "tt".
            unionAdSlot.setUnitId(unitId);
            TtAdAdapter.loadRewardVideoAd3(unionAdSlot, config);
        }
    }
}
