/*
 * Connects the app's ad layer to the Sigmob SDK. It initialises the SDK, loads splash, full-screen
 * splash, new-interstitial and reward video ads, shows a splash, and sends bidding win and loss
 * prices to Sigmob ads. Each loader builds a Sigmob request for the slot's unit id and wraps the
 * SDK ad in one of the app's ad objects. It stores the SDK object on that wrapper before loadAd,
 * and turns SDK callbacks into AdReporter events and calls on app listeners or on the waterfall
 * object held in AdConfig2. On load success an AdInfo is filled from the slot, priced from the
 * SDK's ecpm when wf_switch is "2". The two bidding methods later read those wrappers' SDK fields
 * and AdInfo prices, and sdkInitialized, set by initSdk, gates the interstitial and reward
 * loaders.
 */
package ad.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

import ad.drawvideo.AdConfig2;
import ad.drawvideo.AdInfo;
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

/**
 * Sigmob 广告适配器
 */
public final class SigmobAdAdapter {

    /**
     * Set to true only by initSdk, after startWithOptions returns without throwing. It blocks a
     * second initialisation and makes loadInterstitialAd and loadRewardVideoAd fail at once. The
     * two splash loaders do not read it.
     */
    public static boolean sdkInitialized = false;

    /**
     * 广告竞价成功回调
     */
    public static void sendWinNotification(long slotId, Object adWin, Object adLoss) {
        // The branch is chosen by the winner's type: reward video, full-screen (interstitial or
        // full-screen splash) or splash. Every branch sends AUCTION_PRICE from the winner's ecpm
        // and HIGHEST_LOSS_PRICE from a runner-up price times 100, then reports third_bidding_win.
        // Any exception inside is caught below and reported as a third_bidding_win error instead
        // of reaching the caller.
        try {
            if (adWin instanceof UnionRewardVideoAd) {
                if (adWin == null || ((UnionRewardVideoAd) adWin).getAdInfo() == null) {
                    return;
                }
                // Prices are kept on the ecpm scale. The load callbacks set cpm to ecpm divided by
                // 100, so a loser's cpm is multiplied back by 100 here.
                double reportPrice = 0;
                BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification ecpm:" + ((UnionRewardVideoAd) adWin).getAdInfo().ecpm);
                // Only a loser that is also a reward video ad with info is priced from its own
                // cpm. Any other loser, including null, takes the average-cpm path below.
                if (adLoss != null && adLoss instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) adLoss).getAdInfo() != null) {
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) adLoss).getAdInfo().slotId);
                    // A loser cpm of exactly "1" is replaced by the lowest cpm configured for the
                    // loser's slot. Example: cpm "1" with lowest cpm 12 gives 1200.0, and cpm
                    // "3.5" gives 350.0. A cpm that is not a number throws NumberFormatException,
                    // which ends in the catch.
                    reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) adLoss).getAdInfo().cpm) ? String.valueOf(cpm) : ((UnionRewardVideoAd) adLoss).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification reportPrice:" + reportPrice);
                    BiddingReportData biddingReportData = BiddingReports.getWinReportData("smb", (UnionRewardVideoAd) adWin, (UnionRewardVideoAd) adLoss);
                    // When BiddingReports returns a report source, its cpm overrides the price
                    // above. The loser's AdInfo then records that price divided back by 100,
                    // together with the source. For example, report cpm 5.0 gives 500.0 here and
                    // reportCpm "5.0".
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        reportPrice = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) adLoss).getAdInfo().reportCpm = (double) reportPrice / 100 + "";
                        ((UnionRewardVideoAd) adLoss).getAdInfo().reportSource = biddingReportData.getSource();
                        BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification price:" + reportPrice, true);
                    }
                } else {
                    // With no comparable loser, the slot's average cpm times 100 is sent as the
                    // highest loss price. For example, avg 2.5 gives 250.0.
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }

                Map<String, Object> map = new HashMap<>();
                // AUCTION_PRICE is the winner's integer ecpm, as set by the load-success callback.
                map.put("AUCTION_PRICE", ((UnionRewardVideoAd) adWin).getAdInfo().ecpm);
                map.put("HIGHEST_LOSS_PRICE", reportPrice);

                // The winner is cast to RewardVideoAdWrapper. Any other UnionRewardVideoAd
                // implementation throws ClassCastException, which the catch below reports as a
                // third_bidding_win error.
                if(((RewardVideoAdWrapper) adWin).sigmobAd != null) {
                    ((RewardVideoAdWrapper) adWin).sigmobAd.sendWinNotificationWithInfo(map);
                }
                // Reported after the notification step, also when the wrapper holds no Sigmob ad.
                AdReporter.reportBidding("smb", slotId, ((UnionRewardVideoAd) adWin).getAdInfo(), adLoss, "third_bidding_win");

            } else if (adWin instanceof UnionFullScreenVideoAd) {
                if (adWin == null || ((UnionFullScreenVideoAd) adWin).getAdInfo() == null) {
                    return;
                }
                // The starting price is the default cpm times 100. A loser of the same type with
                // info overwrites it unconditionally, even with a lower value.
                double reportPrice = AdCpmHelper.getDefaultCpm() * 100;

                if (adLoss != null && adLoss instanceof UnionFullScreenVideoAd && ((UnionFullScreenVideoAd) adLoss).getAdInfo() != null) {

                    // The loser's cpm is parsed without the "1" substitution used in the reward
                    // branch.
                    reportPrice = Double.parseDouble(((UnionFullScreenVideoAd) adLoss).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_LOG", "Sigmob full sendWinNotification price:" + reportPrice);
                }
                // A price at or below zero, from either the default or the loser, falls back to
                // the slot's average cpm times 100. Example: default 0 and no loser with average
                // 2.5 gives 250.0.
                if (reportPrice <= 0.0d) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification price2:" + reportPrice);
                }

                BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification ecpm:" + ((UnionFullScreenVideoAd) adWin).getAdInfo().ecpm, true);
                Map<String, Object> map = new HashMap<>();
                map.put("AUCTION_PRICE", ((UnionFullScreenVideoAd) adWin).getAdInfo().ecpm);
                map.put("HIGHEST_LOSS_PRICE", reportPrice);
                // loadInterstitialAd sets only sigmobInterstitialAd and loadFullScreenSplash sets
                // only sigmobSplashAd. The interstitial is tried first, and with neither set no
                // Sigmob call is made.
                if(((UnionFullScreenAd) adWin).sigmobInterstitialAd != null) {
                    ((UnionFullScreenAd) adWin).sigmobInterstitialAd.sendWinNotificationWithInfo(map);
                } else if(((UnionFullScreenAd) adWin).sigmobSplashAd != null) {
                    ((UnionFullScreenAd) adWin).sigmobSplashAd.sendWinNotificationWithInfo(map);
                }
                AdReporter.reportBidding("smb", slotId, ((UnionFullScreenVideoAd) adWin).getAdInfo(), adLoss, "third_bidding_win");


            } else if (adWin instanceof UnionSplashAd) {
                // From here the splash branch prices the same way as the full-screen branch. It
                // starts at the default cpm, the loser's cpm replaces it when the loser is a
                // splash ad with info, and a non-positive result falls back to the average cpm.
                if (adWin == null || ((UnionSplashAd) adWin).getAdInfo() == null) {
                    return;
                }
                double reportPrice = AdCpmHelper.getDefaultCpm() * 100;
                if (adLoss != null && adLoss instanceof UnionSplashAd && ((UnionSplashAd) adLoss).getAdInfo() != null) {

                    reportPrice = Double.parseDouble(((UnionSplashAd) adLoss).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification price:" + reportPrice);
                }
                if (reportPrice <= 0.0d) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification price2:" + reportPrice);
                }
                BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification ecpm:" + ((UnionSplashAd) adWin).getAdInfo().ecpm, true);
                Map<String, Object> map = new HashMap<>();
                map.put("AUCTION_PRICE", ((UnionSplashAd) adWin).getAdInfo().ecpm);
                map.put("HIGHEST_LOSS_PRICE", reportPrice);
                // The winner is cast to UnionSplashAdImpl, the wrapper loadSplashAd creates. Its
                // smbSplashAd field carries the SDK ad.
                if(((UnionSplashAdImpl) adWin).smbSplashAd != null) {
                    ((UnionSplashAdImpl) adWin).smbSplashAd.sendWinNotificationWithInfo(map);
                }
                AdReporter.reportBidding("smb", slotId, ((UnionSplashAd) adWin).getAdInfo(), adLoss, "third_bidding_win");
            }
        } catch (Exception e) {
            // Parsing, casting and SDK exceptions all end here. They are logged and reported,
            // never rethrown, so the caller sees no failure.
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendWinNotification error:" + e.getMessage());
            AdReporter.reportError("smb", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * 广告竞价失败回调
     */
    public static void sendLossNotification(long slotId, Object adWin, Object adLoss) {
        // A branch is chosen when either argument has the matching type, so a call with a null
        // winner still works as a no-fill loss. Each map carries AUCTION_PRICE, the LOW_PRICE loss
        // reason code and ADN_ID, a code for the winner's source. The call is then reported as
        // third_bidding_loss, and exceptions are logged and reported as a third_bidding_loss
        // error.
        try {
            if (adWin instanceof UnionRewardVideoAd || adLoss instanceof UnionRewardVideoAd) {
                if (adWin != null && ((UnionRewardVideoAd) adWin).getAdInfo() != null) { //竞价获胜失败 adLoss是当前广告，reportPrice是竞价获胜方的价格
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification ecpm:" + ((UnionRewardVideoAd) adWin).getAdInfo().ecpm, true);
                    // The winning price follows the same rule as the win path: cpm "1" is swapped
                    // for the lowest cpm of the winner's slot. For example, cpm "4" becomes 400.0.
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) adWin).getAdInfo().slotId);
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) adWin).getAdInfo().cpm) ? String.valueOf(cpm) : ((UnionRewardVideoAd) adWin).getAdInfo().cpm) * 100;
                    // When BiddingReports returns a source, its cpm replaces the winning price.
                    // The losing ad's AdInfo records that price over 100 and that source.
                    BiddingReportData biddingReportData = BiddingReports.getLossReportData("smb", (UnionRewardVideoAd) adWin, (UnionRewardVideoAd) adLoss);
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        reportPrice = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) adLoss).getAdInfo().reportCpm = (double) reportPrice / 100 + "";
                        ((UnionRewardVideoAd) adLoss).getAdInfo().reportSource = biddingReportData.getSource();
                    }

                    // ADN_ID codes by winner source: smb gives "1", tt "2", ks "4" and ssp "5".
                    // Any other or null source gives "10001".
                    String adn;
                    if ("smb".equals(((UnionRewardVideoAd) adWin).getAdInfo().source)) {
                        adn = "1";
                    } else if ("tt".equals(((UnionRewardVideoAd) adWin).getAdInfo().source)) {
                        adn = "2";
                    } else if ("ks".equals(((UnionRewardVideoAd) adWin).getAdInfo().source)) {
                        adn = "4";
                    } else if ("ssp".equals(((UnionRewardVideoAd) adWin).getAdInfo().source)) {
                        adn = "5";
                    } else {
                        adn = "10001";
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("AUCTION_PRICE", reportPrice);
                    // The loss reason is always LOW_PRICE, in every branch of this method.
                    map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    map.put("ADN_ID", adn);

                    if(((RewardVideoAdWrapper) adLoss).sigmobAd != null) {
                        ((RewardVideoAdWrapper) adLoss).sigmobAd.sendLossNotificationWithInfo(map);
                    }

                    // Returning here keeps the no-fill branch below from also running for the same
                    // call.
                    AdReporter.reportBidding("smb", slotId, ((UnionRewardVideoAd) adWin).getAdInfo(), adLoss, "third_bidding_loss");
                    return;
                }
                // Reached only with a null winner. A non-null winner whose AdInfo is null matches
                // neither branch, so no Sigmob call and no report happen.
                if (adWin == null && adLoss != null) { //无广告填充
                    // With no winner, the slot's average cpm times 100 is sent as the auction
                    // price under the catch-all ADN_ID. For example, avg 3.0 sends 300.0.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification avgCpm:" + avgCpm, true);

                    String adn = "10001";
                    Map<String, Object> map = new HashMap<>();
                    map.put("AUCTION_PRICE", avgCpm * 100);
                    map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    map.put("ADN_ID", adn);

                    if(((RewardVideoAdWrapper) adLoss).sigmobAd != null) {
                        ((RewardVideoAdWrapper) adLoss).sigmobAd.sendLossNotificationWithInfo(map);
                    }

                    // The report gets null winner info here. The full-screen and splash branches
                    // instead build an AdInfo.
                    AdReporter.reportBidding("smb", slotId, null, adLoss, "third_bidding_loss");

                }

            } else if (adWin instanceof UnionFullScreenVideoAd || adLoss instanceof UnionFullScreenVideoAd) {
                // Starts at the default cpm times 100 and is raised to the winner's cpm times 100
                // only when that is higher. Example: default 2.0 gives 200.0, winner cpm "3.1"
                // raises it to about 310, and winner "1.5" (150.0) leaves 200.0.
                double reportPrice = AdCpmHelper.getDefaultCpm() * 100;
                // ADN_ID stays the empty string when there is no winner with info.
                String adn = "";
                AdInfo adInfo = null;
                if (adWin != null && ((UnionFullScreenVideoAd) adWin).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) adWin).getAdInfo();
                    if (reportPrice < (Double.parseDouble(adInfo.cpm) * 100)) {
                        reportPrice = Double.parseDouble(adInfo.cpm) * 100;
                        BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice:" + reportPrice);
                    }

                    if ("smb".equals(((UnionFullScreenVideoAd) adWin).getAdInfo().source)) {
                        adn = "1";
                    } else if ("tt".equals(((UnionFullScreenVideoAd) adWin).getAdInfo().source)) {
                        adn = "2";
                    } else if ("ks".equals(((UnionFullScreenVideoAd) adWin).getAdInfo().source)) {
                        adn = "4";
                    } else if ("ssp".equals(((UnionFullScreenVideoAd) adWin).getAdInfo().source)) {
                        adn = "5";
                    } else {
                        adn = "10001";
                    }

                }

                // A result at or below zero, possible when the default cpm is zero and no winner
                // raised it, falls back to the slot's average cpm times 100.
                if (reportPrice <= 0.0d) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice2:" + reportPrice);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("AUCTION_PRICE", reportPrice);
                map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                map.put("ADN_ID", adn);
                // The losing ad is cast to UnionFullScreenAd. Its interstitial is notified before
                // its splash, and nothing is sent when both are null.
                if(((UnionFullScreenAd) adLoss).sigmobInterstitialAd != null) {
                    ((UnionFullScreenAd) adLoss).sigmobInterstitialAd.sendLossNotificationWithInfo(map);
                } else if(((UnionFullScreenAd) adLoss).sigmobSplashAd != null) {
                    ((UnionFullScreenAd) adLoss).sigmobSplashAd.sendLossNotificationWithInfo(map);
                }

                // With no winner info, a new AdInfo carrying only the reported price is built for
                // the report. For example, 250.0 becomes cpm "2.5".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = reportPrice / 100 + "";
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification adInfo null");
                }
                AdReporter.reportBidding("smb", slotId, adInfo, adLoss, "third_bidding_loss");

            } else if (adWin instanceof UnionSplashAd || adLoss instanceof UnionSplashAd) {
                // Same steps as the full-screen branch: the larger of default and winner cpm, the
                // source code for ADN_ID, the average-cpm fallback, then a built AdInfo when there
                // is no winner.
                double reportPrice = AdCpmHelper.getDefaultCpm() * 100;
                String adn = "";
                AdInfo adInfo = null;
                if (adWin != null && ((UnionSplashAd) adWin).getAdInfo() != null) {
                    adInfo = ((UnionSplashAd) adWin).getAdInfo();
                    if (reportPrice < (Double.parseDouble(adInfo.cpm) * 100)) {
                        reportPrice = Double.parseDouble(adInfo.cpm) * 100;
                        BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification reportPrice:" + reportPrice);
                    }

                    if ("smb".equals(((UnionSplashAd) adWin).getAdInfo().source)) {
                        adn = "1";
                    } else if ("tt".equals(((UnionSplashAd) adWin).getAdInfo().source)) {
                        adn = "2";
                    } else if ("ks".equals(((UnionSplashAd) adWin).getAdInfo().source)) {
                        adn = "4";
                    } else if ("ssp".equals(((UnionSplashAd) adWin).getAdInfo().source)) {
                        adn = "5";
                    } else {
                        adn = "10001";
                    }

                }

                if (reportPrice <= 0.0d) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification reportPrice2:" + reportPrice);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("AUCTION_PRICE", reportPrice);
                map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                map.put("ADN_ID", adn);
                // The losing ad is cast to UnionSplashAdImpl, and only its smbSplashAd is
                // notified.
                if(((UnionSplashAdImpl) adLoss).smbSplashAd != null) {
                    ((UnionSplashAdImpl) adLoss).smbSplashAd.sendLossNotificationWithInfo(map);
                }

                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = reportPrice / 100 + "";
                    BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification adInfo null");
                }
                AdReporter.reportBidding("smb", slotId, adInfo, adLoss, "third_bidding_loss");
            }

        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendLossNotification error:" + e.getMessage());
            AdReporter.reportError("smb", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * 初始化
     */
    public static void initSdk(Context context, String appId) {
        // appId carries two parts joined by "&", passed in order to WindAdOptions; "a&b" gives
        // ("a", "b"). An empty appId, an SDK already started, a part count other than two, or an
        // empty part returns quietly with no report.
        try {
            if (!TextUtils.isEmpty(appId) && !sdkInitialized) {
                // String.split drops trailing empty strings, so "a&" yields one part and "a&b&c"
                // three. Both fail the length check below.
                String[] appIds = appId.split("&");
                if(appIds != null && appIds.length == 2) {
                    if (!TextUtils.isEmpty(appIds[0]) && !TextUtils.isEmpty(appIds[1])) {
                        WindAdOptions options = new WindAdOptions(appIds[0], appIds[1]);
                        WindAds sharedAds = WindAds.sharedAds();
                        sharedAds.startWithOptions(context, options);
                        // Set only after startWithOptions returns, so a start that throws leaves
                        // the flag false and a later call can try again.
                        sdkInitialized = true;
                        AdReporter.reportInit("smb", 1, "");
                        BLogger.e("UAD_LOG", "Sigmob初始化成功");
                    }
                }
            }
        } catch (Exception e) {
            // getMessage may be null, and then the empty string is reported.
            AdReporter.reportInit("smb", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "Sigmob初始化失败:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 开屏广告
     */
    public static void loadSplashAd(UnionAdSlot adSlot,
                                    final UnionSplashAd.UnionSplashAdListener splashAdListener,
                                    final WaterfallAd waterfallAd,
                                    final String tag,
                                    final long fetchDelay,
                                    final boolean isReward) {
        // A null slot fails at once, with 60001 to the listener. The slot-fail report is made only
        // for non-reward requests.
        if (adSlot == null) {
            if(splashAdListener != null) {
                splashAdListener.onError(60001, "请求Sigmob开屏广告错误");
            }
            if (isReward) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdReporter.reportSlotFail(adSlot == null ? 0 : adSlot.getSlotId(), "smb", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求Sigmob开屏广告错误 60001", true);
            return;
        }
        // The prefix, "slotId unitId:unit", tags every log line of this load.
        final String prefix = adSlot.getSlotId() + " " + "unitId:" + adSlot.getUnitId();
        // Splash loads use reportSplashRequest; the full-screen splash loader uses reportRequest
        // with the reward flag instead.
        AdReporter.reportSplashRequest(adSlot, "smb");
        BLogger.d("UAD_LOG", prefix + " Sigmob请求开屏广告");
        final WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(
                adSlot.getUnitId(),// 广告位ID
                null,   // 用户ID
                null    // 额外数据
        );

        // 关闭开屏广告的自动隐藏
        splashAdRequest.setDisableAutoHideAd(true);

        // 加载超时时间
        splashAdRequest.setFetchDelay((int) fetchDelay);

        // This wrapper goes to the listener and later to the bidding methods. Its smbSplashAd
        // field is assigned from the WindSplashAD constructor before loadAd runs, and the
        // load-success callback relies on that when it reads getEcpm.
        final UnionSplashAdImpl splashAd = new UnionSplashAdImpl("smb");
        splashAd.smbSplashAd = new WindSplashAD(splashAdRequest, new WindSplashADListener() {
            // This flag belongs to one load, so the download report and install listener run at
            // most once however many clicks arrive.
            private boolean clicked = false;
            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                BLogger.d("UAD_LOG", prefix + " Sigmob onSplashAdLoadSuccess:" + placementId);
                final AdInfo adInfo = AdInfo.obtain(adSlot.getSlotId(), adSlot.getUnitId());
                adInfo.scene = tag;
                try {
                    // In bidding mode ("2") the price comes from the SDK: getEcpm "1234" gives
                    // ecpm 1234 and cpm "12.34". The replace turns a comma decimal separator from
                    // the default locale into a dot. Other modes use the slot's configured cpm. A
                    // parse failure is only logged, leaving the price fields as they were.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(splashAd.smbSplashAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(splashAd.smbSplashAd.getEcpm()) / 100).replace(",",".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "Sigmob开屏插屏cpm:" + e.getMessage());
                }
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.unitId = adSlot.getUnitId();
                adInfo.validTime = adSlot.getValid_time();
                // Time since the slot's fetch started. It is reset to 0 right after reportLoad, so
                // reportLoad is the only report made while it holds the measured value.
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                splashAd.setAdInfo(adInfo);
                AdReporter.reportLoad(adInfo);
                adInfo.fetchDuration = 0;

                // The listener is told only after setAdInfo and reportLoad, so the ad it receives
                // already carries its filled info.
                if (splashAdListener != null) {
                    splashAdListener.onLoad(splashAd);
                }
                if ("2".equals(adInfo.wfSwitch)) {
                    BLogger.d("UAD_SPLASH_LOG", prefix + "Sigmob请求bidding全屏开屏广告成功 cpm=" + adInfo.cpm);
                } else {

                    BLogger.d("UAD_SPLASH_LOG", prefix + "Sigmob请求全屏开屏广告成功 cpm=" + adInfo.cpm);
                }
            }

            @Override
            public void onSplashAdLoadFail(WindAdError error, String placementId) {
                BLogger.d("UAD_LOG", prefix + " Sigmob onSplashAdLoadFail:" + placementId + " error:" + error.getErrorCode() + " msg:" + error.getMessage());
                if (isReward) {
                    error.getErrorCode();
                    error.getMessage();
                } else {
                    // Non-reward load failures are reported as 60007 with "code:message" from the
                    // SDK error.
                    AdReporter.reportLoadFail(adSlot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                }
                // A non-empty waterfall takes over with its next source, and the listener is not
                // told. onError reaches the listener only when the waterfall is null or empty.
                if(waterfallAd != null && !waterfallAd.isEmpty()){
                    waterfallAd.loadNext("smb");
                    return;
                }
                if(splashAdListener != null) {
                    splashAdListener.onError(error.getErrorCode(),
                            "请求Sigmob开屏广告失败 " + error.getMessage());
                }
            }

            @Override
            public void onSplashAdShow(String placementId) {
                BLogger.d("UAD_LOG", prefix + " Sigmob onSplashAdShow:" + placementId);
                // getAdInfo is set only in onSplashAdLoadSuccess, so show, click, close and skip
                // reports use that info.
                AdReporter.reportShow(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError error, String placementId) {
                // Show errors are reported like load failures but with 60009. They go to the
                // splash listener's onError rather than to the interaction listener.
                BLogger.d("UAD_LOG", prefix + " Sigmob onSplashAdShowError:" + placementId + " error:" + error.getErrorCode() + " msg:" + error.getMessage());
                if (isReward) {
                    error.getErrorCode();
                    error.getMessage();
                } else {
                    AdReporter.reportLoadFail(adSlot, "smb", 60009, error.getErrorCode() + ":" + error.getMessage());
                }

                if(splashAdListener != null) {
                    splashAdListener.onError(error.getErrorCode(),
                            "Sigmob开屏广告展示失败 " + error.getMessage());
                }
            }

            @Override
            public void onSplashAdClick(String placementId) {
                BLogger.d("UAD_LOG", prefix + " Sigmob onSplashAdClick:" + placementId);
                AdReporter.reportClick(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }
                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isApp && !clicked) {
                    AdReporter.reportDownload(splashAd.getAdInfo());
                    GdtAdapter.addInstallListener(splashAd.getAdInfo().packageName, splashAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onSplashAdClose(String placementId) {
                // Close is passed on as onAdTimeOver, and skip as onAdSkip below. Both go through
                // the interaction listener set on the wrapper.
                BLogger.d("UAD_LOG", prefix + " Sigmob onSplashAdClose:" + placementId);
                AdReporter.reportSplashClose(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onSplashAdSkip(String placementId) {
                BLogger.d("UAD_LOG", prefix + " Sigmob onSplashAdSkip:" + placementId);
                AdReporter.reportSkip(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdSkip();
                }
            }
        });

        // Starts the request. The callbacks above run later and read splashAd.smbSplashAd, which
        // is already assigned.
        splashAd.smbSplashAd.loadAd();
    }

    /**
     * 全屏开屏广告
     */
    public static void loadFullScreenSplash(UnionAdSlot adSlot, final AdConfig2 adConfig) {
        // The result is a UnionFullScreenAd with sigmobSplashAd set. With a null adConfig nothing
        // happens and nothing is reported. Load results go to adConfig.adInfo for reward requests
        // and to fullScreenListener otherwise. Closing or skipping always verifies the reward and
        // starts video preloading.
        if (adConfig == null) {
            return;
        }
        if (adSlot == null) {
            if (adConfig.fullScreenListener != null) {
                adConfig.fullScreenListener.onError(60001,
                        "请求Sigmob全屏开屏广告错误");
            }
            if (adConfig.isReward) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdReporter.reportSlotFail(adSlot == null ? 0 : adSlot.getSlotId(), "smb", 60001, "");
            }
            BLogger.e("UAD_SPLASH_LOG", "请求Sigmob全屏开屏广告错误 60001", true);
            return;
        }

        final String prefix = adSlot.getSlotId() + " " + "unitId:" + adSlot.getUnitId();
        // Unlike loadSplashAd, the request is reported through reportRequest with the reward flag.
        AdReporter.reportRequest(adSlot, "smb", adConfig.isReward);
        BLogger.d("UAD_SPLASH_LOG", prefix + "请求Sigmob全屏开屏广告");
        final WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(
                adSlot.getUnitId(),// 广告位ID
                null,   // 用户ID
                null    // 额外数据
        );


        // 关闭开屏广告的自动隐藏
        splashAdRequest.setDisableAutoHideAd(true);

        // 加载超时时间
        splashAdRequest.setFetchDelay((int) AdTool.getAdTool().getAdxManager().getSplashTimeout());

        // The wrapper is built with a null first argument. Its sigmobSplashAd field is set from
        // the constructor below before loadAd.
        final UnionFullScreenAd fullScreenAd = new UnionFullScreenAd(null, "smb");
        fullScreenAd.sigmobSplashAd = new WindSplashAD(splashAdRequest, new WindSplashADListener() {
            boolean clicked = false;
            // showTime stays 0 until onSplashAdShow runs. The close callback subtracts it from the
            // current time to get the show duration.
            long showTime = 0;

            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                BLogger.d("UAD_SPLASH_LOG", prefix + " Sigmob onSplashAdLoadSuccess:" + placementId);
                final AdInfo adInfo = AdInfo.obtain(adSlot.getSlotId(), adSlot.getUnitId());
                adInfo.scene = adConfig.scene;
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(fullScreenAd.sigmobSplashAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(fullScreenAd.sigmobSplashAd.getEcpm()) / 100).replace(",",".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", "Sigmob开屏插屏cpm:" + e.getMessage());
                }
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.appInfo = adSlot.getAppInfo();
                // sourceFlag "1" is set here and in loadInterstitialAd, but not in loadSplashAd or
                // loadRewardVideoAd.
                adInfo.sourceFlag = "1";
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.unitId = adSlot.getUnitId();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                fullScreenAd.setAdInfo(adInfo);
                AdReporter.reportLoad(adInfo);
                adInfo.fetchDuration = 0;
                // The cache report is made only for non-reward requests.
                if (!adConfig.isReward) {
                    AdReporter.reportCache(adInfo);
                }

                if ("2".equals(adInfo.wfSwitch)) {
                    BLogger.d("UAD_SPLASH_LOG", prefix + "Sigmob请求bidding全屏开屏广告成功 cpm=" + adInfo.cpm);
                } else {

                    BLogger.d("UAD_SPLASH_LOG", prefix + "Sigmob请求全屏开屏广告成功 cpm=" + adInfo.cpm);
                }


                // Reward requests with a waterfall pass the ad to adConfig.adInfo.onAdLoaded, and
                // everything else goes to fullScreenListener. If both are missing, the loaded ad
                // is passed to nobody.
                if (adConfig.adInfo != null && adConfig.isReward) {
                    adConfig.adInfo.onAdLoaded(fullScreenAd);
                } else if (adConfig.fullScreenListener != null) {
                    adConfig.fullScreenListener.onLoad(fullScreenAd);
                }

            }

            @Override
            public void onSplashAdLoadFail(WindAdError error, String placementId) {
                BLogger.d("UAD_SPLASH_LOG", prefix + " Sigmob onSplashAdLoadFail:" + placementId + " error:" + error.getErrorCode() + " msg:" + error.getMessage());
                if (adConfig.isReward) {
                    error.getErrorCode();
                    error.getMessage();
                } else {
                    AdReporter.reportLoadFail(adSlot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                }
                // The fallback here is adConfig.adInfo rather than a WaterfallAd argument.
                // loadNext runs when it is non-empty, and otherwise fullScreenListener gets
                // onError.
                if (adConfig.adInfo != null && !adConfig.adInfo.isEmpty()) {
                    adConfig.adInfo.loadNext("smb");
                    return;
                }
                if (adConfig.fullScreenListener != null) {
                    adConfig.fullScreenListener.onError(error.getErrorCode(),
                            "请求Sigmob全屏开屏广告失败 " + error.getMessage());
                }
            }

            @Override
            public void onSplashAdShow(String placementId) {
                showTime = System.currentTimeMillis();
                BLogger.d("UAD_SPLASH_LOG", prefix + " Sigmob onSplashAdShow:" + placementId);
                AdReporter.reportShow(fullScreenAd.getAdInfo());
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError error, String placementId) {
                BLogger.d("UAD_SPLASH_LOG", prefix + " Sigmob onSplashAdShowError:" + placementId + " error:" + error.getErrorCode() + " msg:" + error.getMessage());
                if (adConfig.isReward) {
                    error.getErrorCode();
                    error.getMessage();
                } else {
                    AdReporter.reportLoadFail(adSlot, "smb", 60009, error.getErrorCode() + ":" + error.getMessage());
                }

                // A show error reaches the interaction listener as onVideoError, and no load
                // listener is called.
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onSplashAdClick(String placementId) {
                BLogger.d("UAD_SPLASH_LOG", prefix + " Sigmob onSplashAdClick:" + placementId);
                AdReporter.reportClick(fullScreenAd.getAdInfo());
                if (fullScreenAd.getAdInteractionListener() != null) {
                    // Clicks go to onAdVideoBarClick, the same callback the video ad listeners
                    // use.
                    fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                }
                if (fullScreenAd.getAdInfo() != null && fullScreenAd.getAdInfo().isApp && !clicked) {
                    AdReporter.reportDownload(fullScreenAd.getAdInfo());
                    GdtAdapter.addInstallListener(fullScreenAd.getAdInfo().packageName, fullScreenAd.getAdInfo());
                    clicked = true;
                }

            }

            @Override
            public void onSplashAdClose(String placementId) {
                BLogger.d("UAD_SPLASH_LOG", prefix + " Sigmob onSplashAdClose:" + placementId);
                AdReporter.reportClose(fullScreenAd.getAdInfo());
                // The duration is the current time minus showTime. It depends on onSplashAdShow
                // having run first.
                AdReporter.reportShowDuration(fullScreenAd.getAdInfo(), System.currentTimeMillis() - showTime);
                if (fullScreenAd.getAdInteractionListener() != null) {
                    // Closing counts as a finished view: onAdClose, then onRewardVerify(true, 0,
                    // "") with no play-time check, unlike the interstitial close path.
                    fullScreenAd.getAdInteractionListener().onAdClose();
                    fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                // When renderListener is set, it gets onRenderFail on close as well as on skip,
                // with the same message.
                if (fullScreenAd.renderListener != null) {
                    fullScreenAd.renderListener.onRenderFail("smb onSplashAdSkip");
                }
                BLogger.d("UAD_SPLASH_LOG", prefix + " Sigmob onSplashAdClose preloadUnionVideoAd");

                // After close, video ads are preloaded using this ad's info.
                AdRequestRouter.preloadVideoAds(fullScreenAd.getAdInfo());
            }

            @Override
            public void onSplashAdSkip(String placementId) {
                BLogger.d("UAD_SPLASH_LOG", prefix + " Sigmob onSplashAdSkip:" + placementId);
                AdReporter.reportSkip(fullScreenAd.getAdInfo());

                if (fullScreenAd.getAdInteractionListener() != null) {
                    // Skipping also grants the reward, through onRewardVerify(true, 0, ""), and
                    // does not call onAdClose.
                    fullScreenAd.getAdInteractionListener().onSkippedVideo();
                    fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (fullScreenAd.renderListener != null) {
                    fullScreenAd.renderListener.onRenderFail("smb onSplashAdSkip");
                }
                BLogger.d("UAD_SPLASH_LOG", prefix + " Sigmob onSplashAdSkip preloadUnionVideoAd");

                AdRequestRouter.preloadVideoAds(fullScreenAd.getAdInfo());
            }
        });

        fullScreenAd.sigmobSplashAd.loadAd();
    }

    /**
     * 加载全屏视频广告
     */
    public static void loadInterstitialAd(final UnionAdSlot adSlot, final AdConfig2 adConfig) {
        // With a null adConfig nothing happens. A null slot or an SDK that is not started fails at
        // once. On load success an AdInfo of adType 3 is built, reported and cached for non-reward
        // requests, then passed to the waterfall or the listener. On close the reward is judged
        // from play time.
        if (adConfig == null) {
            return;
        }
        // The listener always gets 60006. The slot-fail report, made only for non-reward requests,
        // uses 60001 when the SDK is started (so the slot was null) and 60006 otherwise.
        if (adSlot == null || !sdkInitialized) {
            if (adConfig.fullScreenListener != null) {
                adConfig.fullScreenListener.onError(60006,
                        "请求Sigmob全屏新插屏视频广告错误");
            }
            if (adConfig.isReward) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdReporter.reportSlotFail(adSlot == null ? 0 : adSlot.getSlotId(), "smb", sdkInitialized ? 60001 : 60006, "");
            }

            BLogger.e("UAD_LOG", "请求Sigmob全屏新插屏视频广告错误60006" + "unitId:" + (adSlot != null ? adSlot.getUnitId() : null) + " isBuff:" + adConfig.isReward, true);
            return;
        }

        // Asks for a single ad for this slot.
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求全屏新插屏视频广告" + "unitId:" + adSlot.getUnitId() + " isBuff:" + adConfig.isReward);
        AdReporter.reportRequest(adSlot, "smb", adConfig.isReward);

        // The wrapper is created before the SDK ad, and sigmobInterstitialAd is attached just
        // before loadAd.
        final UnionFullScreenAd fullScreenAd = new UnionFullScreenAd(null, "smb");
        // 构建请求
        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(
                adSlot.getUnitId(),// 广告位ID
                null,   // 用户ID
                null    // 额外数据
        );

        // 初始化插屏广告
        WindNewInterstitialAd wNewInterstitialAd = new WindNewInterstitialAd(request);
        wNewInterstitialAd.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {
            long showTime = 0L;
            // Per-load state: showTime marks onInterstitialAdShow for the close duration, and
            // clicked limits download reporting to the first click.
            boolean clicked = false;
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdLoadSuccess:" + placementId);

                // A new AdInfo is built here, rather than obtained as in the splash loaders, with
                // source "smb" and adType 3 set directly.
                AdInfo adInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
                adInfo.source = "smb";
                adInfo.adType = 3;
                adInfo.scene = adConfig.scene;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try {
                    // Same bidding-price rule as the splash loaders: ecpm from getEcpm and cpm as
                    // ecpm over 100 with two decimals, read from sigmobInterstitialAd.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(fullScreenAd.sigmobInterstitialAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(fullScreenAd.sigmobInterstitialAd.getEcpm()) / 100).replace(",",".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "Sigmob全屏插屏cpm:" + e.getMessage());
                }
                adInfo.validTime = adSlot.getValid_time();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.sourceFlag = "1";
                // Only this loader copies the slot's online status into the info.
                adInfo.onlineStatus = adSlot.getAd_online_staus();
                // As elsewhere, fetchDuration holds the measured time only for reportLoad and is
                // reset to 0 afterwards.
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                fullScreenAd.setAdInfo(adInfo);
                AdReporter.reportLoad(adInfo);
                adInfo.fetchDuration = 0;
                if (!adConfig.isReward) {
                    AdReporter.reportCache(adInfo);
                }
                BLogger.d("UAD_LOG", "Sigmob请求全屏视频广告成功", !adConfig.isReward);

                // Reward requests with a waterfall go to onAdLoaded, and others go to
                // fullScreenListener.
                if (adConfig.adInfo != null && adConfig.isReward) {
                    adConfig.adInfo.onAdLoaded(fullScreenAd);
                } else if (adConfig.fullScreenListener != null) {
                    adConfig.fullScreenListener.onLoad(fullScreenAd);
                }
            }

            // Pre-load results are only logged, and nothing is delivered from them.
            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdPreLoadSuccess:" + placementId);
            }

            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {
                BLogger.e("UAD_LOG", "Sigmob onInterstitialAdPreLoadFail:" + placementId);
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
                // Exceptions inside this callback are swallowed, so an error in a listener does
                // not reach the SDK's callback thread.
                try {
                    if (adConfig.isReward) {
                        windAdError.getErrorCode();
                        windAdError.getMessage();
                    } else {
                        AdReporter.reportLoadFail(adSlot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    }

                    // With a waterfall, onAdError decides what happens next: loadNext runs only
                    // when it returns false. Without one, the error goes to fullScreenListener
                    // with the SDK's code and message.
                    if (adConfig.adInfo != null) {
                        if (!adConfig.adInfo.onAdError(windAdError.getErrorCode(), windAdError.getMessage())) {
                            adConfig.adInfo.loadNext("smb");
                        }
                    } else if (adConfig.fullScreenListener != null) {
                        adConfig.fullScreenListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdLoadError:" + placementId + " error:" + windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialAdShow(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdShow:" + placementId);
                // showTime is set here and read in onInterstitialAdClosed to compute play time.
                showTime = System.currentTimeMillis();
                AdReporter.reportShow(fullScreenAd.getAdInfo());
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onInterstitialAdShowError(WindAdError windAdError, String placementId) {
                try {
                    // Show errors are reported as slot failures with 60009 for reward and
                    // non-reward requests alike.
                    AdReporter.reportSlotFail(adSlot.getSlotId(), "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());

                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdShowError:" + placementId + " error:" + windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClicked:" + placementId);
                try {
                    AdReporter.reportClick(fullScreenAd.getAdInfo());
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    // The check uses fullScreenAd.isApp() rather than the AdInfo isApp field the
                    // other loaders read.
                    if (fullScreenAd.getAdInfo() != null && fullScreenAd.isApp() && !clicked) {
                        AdReporter.reportDownload(fullScreenAd.getAdInfo());
                        GdtAdapter.addInstallListener(fullScreenAd.getAdInfo().packageName, fullScreenAd.getAdInfo());
                        clicked = true;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClosed:" + placementId);
                try {
                    // Play time is measured from onInterstitialAdShow. If no show was seen,
                    // showTime is 0 and the value equals the current time in milliseconds.
                    long playTime = System.currentTimeMillis() - showTime;
                    AdReporter.reportClose(fullScreenAd.getAdInfo());
                    AdReporter.reportShowDuration(fullScreenAd.getAdInfo(), playTime);
                    AdReporter.reportPlayEnd(fullScreenAd.getAdInfo());

                    // AdCacheChecker.isRewardValid judges the reward from the info and play time,
                    // and reportReward runs only when it returns true.
                    boolean isReward = AdCacheChecker.isRewardValid(fullScreenAd.getAdInfo(), playTime);

                    if (isReward) {
                        AdReporter.reportReward(fullScreenAd.getAdInfo());
                    }
                    // Listener order: onVideoComplete, then onRewardVerify with the computed
                    // result, then onAdClose.
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "Sigmob isReward:" + isReward);
                        fullScreenAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        fullScreenAd.getAdInteractionListener().onAdClose();
                    }
                    AdRequestRouter.preloadVideoAds(fullScreenAd.getAdInfo());
                    // Stops the soft-keyboard status check on SoftKeyboardUtil's shared instance
                    // once the ad has closed.
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }
        });

        // Attached before loadAd so the load-success callback can read getEcpm from it. The
        // bidding methods read the same field later.
        fullScreenAd.sigmobInterstitialAd = wNewInterstitialAd;
        wNewInterstitialAd.loadAd();
    }

    /**
     * 加载激励视频广告
     */
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, final AdConfig2 adConfig) {
        // With a null adConfig nothing happens. Gating matches loadInterstitialAd, and reward
        // requests also check the unit's cache first. Load success builds, reports and delivers an
        // AdInfo-carrying wrapper. The reward arrives through onRewardAdRewarded, and close hands
        // the listener to FeedDialogUtils.
        if (adConfig == null) {
            return;
        }
        // Same error codes as loadInterstitialAd: 60006 to rewardListener, and 60001 or 60006 in
        // the slot-fail report for non-reward requests.
        if (adSlot == null || !sdkInitialized) {
            if (adConfig.rewardListener != null) {
                adConfig.rewardListener.onError(60006, "请求Sigmob激励视频广告错误");
            }
            if (adConfig.isReward) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdReporter.reportSlotFail(adSlot == null ? 0 : adSlot.getSlotId(), "smb", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求Sigmob激励视频广告错误60006", true);
            return;
        }

        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求激励视频广告" + "unitId:" + adSlot.getUnitId(), !adConfig.isReward);

        // When the unit already has a cached ad, a reward request skips Sigmob. The waterfall gets
        // 60007 and loadNext runs only if onAdError returns false. Without a waterfall the call
        // returns with no callback at all. Non-reward requests skip this check.
        if (adConfig.isReward && AdCpmHelper.isCached(adSlot.getUnitId())) { //广告位已经存在缓存了
            if (adConfig.adInfo != null) {
                if (!adConfig.adInfo.onAdError(60007, adSlot.getUnitId() + "广告位已经存在缓存")) {
                    adConfig.adInfo.loadNext("smb");
                }
            }
            return;
        }

        // The request is reported only after the cache check passes.
        AdReporter.reportRequest(adSlot, "smb", adConfig.isReward);

        final RewardVideoAdWrapper rewardVideoAd = new RewardVideoAdWrapper("smb");
        // 构建请求
        WindRewardAdRequest request = new WindRewardAdRequest(
                adSlot.getUnitId(),// 广告位ID
                null,   // 用户ID
                null    // 额外数据
        );

        // 初始化激励视频广告
        WindRewardVideoAd wRewardVideoAd = new WindRewardVideoAd(request);
        // The listener is set before sigmobAd is attached and before loadAd, so every callback can
        // reach the wrapper.
        wRewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            long showTime = 0;
            boolean clicked = false;

            // Pre-load results are only logged, and nothing is delivered from them.
            @Override
            public void onRewardAdPreLoadSuccess(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess:" + placementId);
            }

            @Override
            public void onRewardAdPreLoadFail(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadFail:" + placementId);
            }

            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdLoadSuccess:" + placementId);

                // Same AdInfo build as the interstitial, but without sourceFlag or online status.
                AdInfo adInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
                adInfo.source = "smb";
                adInfo.adType = 3;
                adInfo.scene = adConfig.scene;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try {
                    // The price is read from rewardVideoAd.sigmobAd, which is attached before
                    // loadAd below.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(rewardVideoAd.sigmobAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(rewardVideoAd.sigmobAd.getEcpm()) / 100).replace(",",".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess cpm:" + e.getMessage());
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();

                adInfo.validTime = adSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                rewardVideoAd.setAdInfo(adInfo);
                AdReporter.reportLoad(adInfo);
                adInfo.fetchDuration = 0;

                if (!adConfig.isReward) {
                    AdReporter.reportCache(adInfo);
                }
                BLogger.d("UAD_LOG", "Sigmob请求激励视频广告成功", !adConfig.isReward);

                // Reward requests with a waterfall go to onAdLoaded, and others go to
                // rewardListener.
                if (adConfig.adInfo != null && adConfig.isReward) {
                    adConfig.adInfo.onAdLoaded(rewardVideoAd);
                } else if (adConfig.rewardListener != null) {
                    adConfig.rewardListener.onLoad(rewardVideoAd);
                }
            }

            @Override
            public void onRewardAdLoadError(WindAdError windAdError, String placementId) {
                try {
                    if (adConfig.isReward) {
                        windAdError.getErrorCode();
                        windAdError.getMessage();
                    } else {
                        AdReporter.reportLoadFail(adSlot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    }

                    // As in the interstitial: the waterfall's onAdError decides whether loadNext
                    // runs, and without a waterfall rewardListener gets the SDK error.
                    if (adConfig.adInfo != null) {
                        if (!adConfig.adInfo.onAdError(windAdError.getErrorCode(), windAdError.getMessage())) {
                            adConfig.adInfo.loadNext("smb");
                        }
                    } else if (adConfig.rewardListener != null) {
                        adConfig.rewardListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }
                    BLogger.e("UAD_LOG", "Sigmob请求激励视频广告失败" + "placementId:" + placementId + " error:" + windAdError.getErrorCode() + " :" + windAdError.getMessage());
                } catch (Exception e) {
                }
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayStart:" + placementId);
                // The show is reported at play start, and showTime is set for the close duration.
                AdReporter.reportShow(rewardVideoAd.getAdInfo());
                showTime = System.currentTimeMillis();
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayEnd:" + placementId);
                // Play end reports onVideoComplete separately from the reward, which comes through
                // onRewardAdRewarded.
                AdReporter.reportPlayEnd(rewardVideoAd.getAdInfo());
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String placementId) {
                try {
                    // Play errors are reported as slot failures with 60009, whatever the request
                    // type.
                    AdReporter.reportSlotFail(adSlot.getSlotId(), "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob播放激励视频广告失败" + "placementId:" + placementId + " error:" + windAdError.getErrorCode() + " :" + windAdError.getMessage());
                } catch (Exception e) {
                }
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                try {
                    BLogger.d("UAD_LOG", "Sigmob onRewardAdClosed:" + placementId);
                    AdReporter.reportClose(rewardVideoAd.getAdInfo());
                    // The duration is measured from onRewardAdPlayStart, and it depends on that
                    // callback having set showTime.
                    AdReporter.reportShowDuration(rewardVideoAd.getAdInfo(), System.currentTimeMillis() - showTime);
                    // Close does not call onAdClose here. The interaction listener and info are
                    // passed to FeedDialogUtils.showAgainDialog instead.
                    FeedDialogUtils.showAgainDialog(rewardVideoAd.getAdInteractionListener(), rewardVideoAd.getAdInfo());
                    BLogger.d("UAD_LOG", "Sigmob preloadUnionVideoAd slotId:" + adSlot.getSlotId());

                    // After close, video ads are preloaded using this ad's info, as in the other
                    // full-screen loaders.
                    AdRequestRouter.preloadVideoAds(rewardVideoAd.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

            @Override
            public void onRewardAdClicked(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdClicked:" + placementId);
                AdReporter.reportClick(rewardVideoAd.getAdInfo());
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                }
                // Only the first click of this load reports a download and adds the install
                // listener, and only for app ads.
                if (rewardVideoAd.getAdInfo() != null && rewardVideoAd.getAdInfo().isApp && !clicked) {
                    AdReporter.reportDownload(rewardVideoAd.getAdInfo());
                    GdtAdapter.addInstallListener(rewardVideoAd.getAdInfo().packageName, rewardVideoAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {
                try {
                    // A reward callback with isReward false is only logged.
                    if (windRewardInfo.isReward()) {
                        AdReporter.reportReward(rewardVideoAd.getAdInfo());
                        if (rewardVideoAd.getAdInteractionListener() != null) {
                            // Only a positive reward reaches the listener. The reward type is 2
                            // when UnionAdManagerImpl.feedDialogShown is set, otherwise 1.
                            rewardVideoAd.getAdInteractionListener().onRewardVerify(true, UnionAdManagerImpl.feedDialogShown ? 2 : 1, 0, "");
                        }
                    }
                    BLogger.d("UAD_LOG", "Sigmob onRewardAdRewarded:" + placementId + " reward:" + windRewardInfo.isReward());
                } catch (Exception e) {
                }
            }
        });

        // Attached before loadAd. The load-success callback reads getEcpm from it, and the bidding
        // methods use it to send win and loss notifications.
        rewardVideoAd.sigmobAd = wRewardVideoAd;
        wRewardVideoAd.loadAd();
    }

    /**
     * 展示开屏广告
     */
    public static void showSplashAd(WindSplashAD sigmobAd, ViewGroup viewGroup) {
        // Shows only when the SDK reports the ad as ready. Otherwise a show failure is reported
        // with null info and viewGroup goes unused.
        if (sigmobAd != null && sigmobAd.isReady()) {
            // 显示开屏广告
            sigmobAd.show(viewGroup);
        } else {
            // 广告不可用时上报展示失败
            AdReporter.reportShowFail(null, "smb");
        }
    }
}
