/*
 * Connects the union ad layer to the TTAdSdk. It starts the SDK for an app id and loads reward,
 * full-screen, interstitial, feed, banner, splash and draw-video ads. It also reports bidding win
 * and loss prices to the SDK ad objects. Each loader checks the shared sdkReady flag, which init's
 * start callback sets, turns the UnionAdSlot into an SDK AdSlot, and in the load callback wraps
 * each SDK ad with a filled AdInfo before passing it to a waterfall or a caller listener. The
 * notification methods later read the AdInfo ecpm and cpm fields, and the wrappers' SDK handles,
 * to send second prices back.
 */
package ad.gdt;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

import ad.drawvideo.AdConfig2;
import ad.drawvideo.AdInfo;
import ad.drawvideo.FeedAdWrapper;
import ad.drawvideo.InterstitialAd;
import ad.drawvideo.RewardVideoAdWrapper;
import ad.drawvideo.UnionBannerAdImpl;
import ad.drawvideo.UnionDrawVideoAdImpl;
import ad.drawvideo.UnionFullScreenAd;
import ad.drawvideo.UnionSplashAdImpl;
import ad.report.AdReporter;
import ad.union.loader.AdCacheChecker;
import ad.union.loader.AdCpmHelper;
import ad.union.loader.AdErrorReporter;
import ad.union.loader.BiddingReports;
import ad.waterfall.WaterfallAd;

/**
 * Desc  : 头条分发 splashAd bannerAd feedAd 	fullScreenAd interAd 	rewardAd拉取、竞价逻辑
 */
public final class TtAdAdapter {


    /**
     * App id from the last init call that got past the guard. init compares a new id with it to
     * decide whether to start again, and the reward loader puts it into the request's media extra.
     */
    public static String appId;

    /**
     * Set to true in the start success callback and not reset anywhere in this class. Every loader
     * refuses to request while it is false. A failed start leaves it false, so a later init call
     * with any non-empty id runs setup again.
     */
    public static boolean sdkReady = false;

    /**
     * Registry of install-tracking AdInfo objects, created on the first valid add and null until
     * then. As a WeakHashMap it drops an entry once its key string is no longer strongly reachable
     * elsewhere, so the key's holder must keep it alive for the mapping to last.
     */
    public static WeakHashMap<String, AdInfo> installListeners;


    /**
     * 发送竞价失败通知
     */
    public static void sendLossNotification(long slotId, Object adn, Object winBidder) {
        // Whatever the names suggest, winBidder is the TT-side ad whose loss() is called, and adn
        // is the competing ad whose cpm and source become the reported price and winner. The
        // branch is chosen by the runtime type of either argument, tested in this order: reward,
        // splash, interstitial, banner, feed, full screen. Casts, parsing and nulls are not
        // guarded inside the branches, so any exception falls to the catch at the end and never
        // reaches the caller.
        try {

            // There are two cases here. A competitor that has an AdInfo supplies the price and
            // winner name. With no competitor but a TT ad present, the slot's average cpm is used
            // with reason "100". A non-null competitor without an AdInfo matches neither case, so
            // nothing is sent.
            if (adn instanceof UnionRewardVideoAd || winBidder instanceof UnionRewardVideoAd) {//激励视频
                double reportPrice = 0;
                String win_bidder = "";

                if (adn != null && ((UnionRewardVideoAd) adn).getAdInfo() != null) {
                    // A competitor cpm of exactly "1" is replaced by getLowestCpm for the
                    // competitor's slotId. For example, a lowest cpm of 8 gives reportPrice 800.0,
                    // while a cpm of "12.5" is used directly and gives 1250.0.
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) adn).getAdInfo().slotId);
                    if ("1".equals(((UnionRewardVideoAd) adn).getAdInfo().cpm)) {
                        reportPrice = Double.parseDouble(String.valueOf(cpm)) * 100.0;
                    } else {
                        reportPrice = Double.parseDouble(((UnionRewardVideoAd) adn).getAdInfo().cpm) * 100.0;
                    }
                    // Competitor sources are renamed before being sent as the winner: "gdt"
                    // becomes "ylh", "ks" becomes "kuai", and any other source leaves the winner
                    // empty.
                    if ("gdt".equals(((UnionRewardVideoAd) adn).getAdInfo().source)) {
                        win_bidder = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) adn).getAdInfo().source)) {
                        win_bidder = "kuai";
                    }

                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + win_bidder,true);

                    // If the bidding-report data names a source, it overrides both the price and
                    // the winner. Its report cpm times 100 becomes the price (2.5 gives 250.0).
                    // Its source becomes the winner, with the same renaming, except that any other
                    // source is passed through unchanged. The result is also written onto the TT
                    // ad's AdInfo as reportCpm (250.0 / 100 gives "2.5") and as reportSource.
                    BiddingReportData reportData = BiddingReports.getLossReportData("tt",(UnionRewardVideoAd) adn,(UnionRewardVideoAd) winBidder);

                    if (!TextUtils.isEmpty(reportData.getSource())){
                        reportPrice = reportData.getReportCpm() * 100.0;
                        if ("gdt".equals(reportData.getSource())) {
                            win_bidder = "ylh";
                        } else if ("ks".equals(reportData.getSource())) {
                            win_bidder = "kuai";
                        } else {
                            win_bidder = reportData.getSource();
                        }
                        ((UnionRewardVideoAd)winBidder).getAdInfo().reportCpm =  "" + reportPrice / 100;
                        ((UnionRewardVideoAd)winBidder).getAdInfo().reportSource = reportData.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + win_bidder,true);
                    }
                    ((RewardVideoAdWrapper) winBidder).ttAd.loss(reportPrice, "102", win_bidder);
                    // By this point loss() has been sent with reason "102" and the chosen winner
                    // name. The loss is also recorded through AdReporter with the competitor's
                    // AdInfo.
                    AdReporter.reportBidding("tt", slotId, ((UnionRewardVideoAd) adn).getAdInfo(), (UnionRewardVideoAd) winBidder, "third_bidding_loss");

                } else if (adn == null && winBidder != null) {
                    // With no competitor, the price is the slot's average cpm times 100 (15.5
                    // gives 1550.0). It is sent with reason "100" and an empty winner, and the
                    // report carries no AdInfo.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    reportPrice = avgCpm * 100.0;
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine",true);

                    ((RewardVideoAdWrapper) winBidder).ttAd.loss(reportPrice, "100", "");
                    AdReporter.reportBidding("tt", slotId, null, winBidder, "third_bidding_loss");
                }

            } else if (adn instanceof UnionSplashAd || winBidder instanceof UnionSplashAd) {//splash
                // The splash, interstitial, banner and feed branches share one shape. The price is
                // the competitor's cpm times 100, with no "1" substitution, average fallback or
                // bidding-report override. The winner is renamed as in the reward branch, and loss
                // goes to the SDK object held by the TT wrapper. Each branch dereferences adn
                // without a check, so a null competitor ends in the catch block.
                double reportPrice = 0;
                String win_bidder = "";

                reportPrice = Double.parseDouble(((UnionSplashAd) adn).getAdInfo().cpm) * 100.0;
                if ("gdt".equals(((UnionSplashAd) adn).getAdInfo().source)) {
                    win_bidder = "ylh";
                } else if ("ks".equals(((UnionSplashAd) adn).getAdInfo().source)) {
                    win_bidder = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "开屏tt sendLossNotification reportPrice=" + reportPrice);
                ((UnionSplashAd) winBidder).getTTSplashAd().loss(reportPrice, "102", win_bidder);
                // The splash loss reaches the SDK splash object through getTTSplashAd() on the TT
                // wrapper, before this report is made.
                AdReporter.reportBidding("tt", slotId, ((UnionSplashAd) adn).getAdInfo(), (UnionSplashAd) winBidder, "third_bidding_loss");

            } else if (adn instanceof UnionInteractionAd || winBidder instanceof UnionInteractionAd) {//插屏
                double reportPrice = 0;
                String win_bidder = "";

                // Interstitials are built on TTFullScreenVideoAd in loadInteractionAd, so their
                // loss goes through getTTFullScreenVideoAd().
                reportPrice = Double.parseDouble(((UnionInteractionAd) adn).getAdInfo().cpm) * 100.0;
                if ("gdt".equals(((UnionInteractionAd) adn).getAdInfo().source)) {
                    win_bidder = "ylh";
                } else if ("ks".equals(((UnionInteractionAd) adn).getAdInfo().source)) {
                    win_bidder = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "插屏tt sendLossNotification reportPrice=" + reportPrice);
                ((UnionInteractionAd) winBidder).getTTFullScreenVideoAd().loss(reportPrice, "102", win_bidder);
                AdReporter.reportBidding("tt", slotId, ((UnionInteractionAd) adn).getAdInfo(), winBidder, "third_bidding_loss");
            } else if (adn instanceof UnionBannerAd || winBidder instanceof UnionBannerAd) {//banner
                double reportPrice = 0;
                String win_bidder = "";

                // Banner loss goes to the bidding field of UnionBannerAdImpl, the wrapper that
                // loadBannerAd creates. A winBidder of any other banner class fails the cast and
                // is reported as an exception.
                reportPrice = Double.parseDouble(((UnionBannerAd) adn).getAdInfo().cpm) * 100.0;
                if ("gdt".equals(((UnionBannerAd) adn).getAdInfo().source)) {
                    win_bidder = "ylh";
                } else if ("ks".equals(((UnionBannerAd) adn).getAdInfo().source)) {
                    win_bidder = "kuai";
                }
                BLogger.e("UAD_BANNER_LOG", "tt banner sendLossNotification reportPrice=" + reportPrice);
                ((UnionBannerAdImpl)winBidder).bidding.loss(reportPrice, "102", win_bidder);
                AdReporter.reportBidding("tt", slotId, ((UnionBannerAd) adn).getAdInfo(), winBidder, "third_bidding_loss");

            } else if (adn instanceof UnionFeedAd || winBidder instanceof UnionFeedAd) {//feed
                double reportPrice = 0;
                String win_bidder = "";
                // Feed loss is sent through getTtNativeExpressAd() on the TT wrapper.
                // loadExpressFeedAd builds those wrappers from TTNativeExpressAd objects.
                reportPrice = Double.parseDouble(((UnionFeedAd) adn).getAdInfo().cpm) * 100.0;
                if ("gdt".equals(((UnionFeedAd) adn).getAdInfo().source)) {
                    win_bidder = "ylh";
                } else if ("ks".equals(((UnionFeedAd) adn).getAdInfo().source)) {
                    win_bidder = "kuai";
                }
                BLogger.d("UAD_FEED_LOG", "tt feed sendLossNotification reportPrice=" + reportPrice);
                ((UnionFeedAd) winBidder).getTtNativeExpressAd().loss(reportPrice, "102", win_bidder);
                AdReporter.reportBidding("tt", slotId, ((UnionFeedAd) adn).getAdInfo(), winBidder, "third_bidding_loss");

            } else if (adn instanceof UnionFullScreenVideoAd || winBidder instanceof UnionFullScreenVideoAd) {//full

                // The full-screen price starts at the default cpm as a floor and is raised to the
                // competitor's cpm when that is higher. With a default of 5, a competitor at
                // "12.5" gives 1250.0 and one at "2" gives 500.0. Only a result of zero or less
                // then falls back to the slot average.
                double reportPrice = AdCpmHelper.getDefaultCpm() * 100.0;
                String win_bidder = "";
                AdInfo adInfo = null;

                if (adn != null && ((UnionFullScreenVideoAd) adn).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) adn).getAdInfo();
                    if (reportPrice < Double.parseDouble(adInfo.cpm) * 100.0){
                        reportPrice = Double.parseDouble(adInfo.cpm) * 100.0;
                    }
                    if ("gdt".equals(adInfo.source)) {
                        win_bidder = "ylh";
                    } else if ("ks".equals(adInfo.source)) {
                        win_bidder = "kuai";
                    }
                }

                if (reportPrice <= 0){
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                }

                BLogger.d("UAD_FULL_LOG", "tt full sendLossNotification reportPrice=" + reportPrice);
                // The UnionFullScreenAd wrapper can hold three SDK handles. Loss goes to the first
                // non-null one, checked as full-screen video, then native express, then splash.
                // loadSplashAd fills the splash handle. If none is set, no SDK call is made, but
                // the report below still runs.
                if (((UnionFullScreenAd) winBidder).csjFullScreenAd != null) {
                    ((UnionFullScreenAd) winBidder).csjFullScreenAd.loss(reportPrice, "102", win_bidder);
                } else if (((UnionFullScreenAd) winBidder).csjNativeAd != null) {
                    ((UnionFullScreenAd) winBidder).csjNativeAd.loss(reportPrice, "102", win_bidder);
                }else if (((UnionFullScreenAd) winBidder).csjSplashAd != null) {
                    ((UnionFullScreenAd) winBidder).csjSplashAd.loss(reportPrice, "102", win_bidder);
                }
                // The report needs an AdInfo even without a competitor, so a fresh one is built
                // with the price converted back to cpm units: 500.0 becomes "5.0".
                if (adInfo == null){
                    adInfo = new AdInfo();
                    adInfo.cpm = reportPrice / 100 + "";
                }
                AdReporter.reportBidding("tt", slotId, adInfo, winBidder, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Any failure in any branch stops here. It is logged and its message reported under
            // third_bidding_loss, so callers need no handling of their own.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportException("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());

        }
    }

    /**
     * 发送竞价胜利通知
     */
    public static void sendWinNotification(long slotId, Object unionx, Object adn) {
        // Here unionx is the TT ad that won and adn is the runner-up. The runner-up's price
        // becomes the second price passed to win(), and setPrice() then gives the SDK the TT ad's
        // own ecpm. The reward branch needs only unionx to be a reward ad. Every other branch also
        // needs adn of the same type, so a null or mismatched adn there sends nothing.
        try {
            if (unionx instanceof UnionRewardVideoAd) { // 激励视频

                if (unionx != null && ((UnionRewardVideoAd) unionx).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification ecpm=" + ((UnionRewardVideoAd) unionx).getAdInfo().ecpm,true);
                    double reportPrice = 0;
                    if (adn != null && adn instanceof UnionRewardVideoAd) {
                        // The second price follows the loss path: runner-up cpm times 100, with
                        // "1" replaced by the lowest cpm of its slot. A bidding-report source
                        // overrides the price and is written onto the runner-up's AdInfo as
                        // reportCpm and reportSource. That is the opposite of the loss path, which
                        // writes onto the TT ad.
                        int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) adn).getAdInfo().slotId);
                        if ("1".equals(((UnionRewardVideoAd) adn).getAdInfo().cpm)) {
                            reportPrice = Double.parseDouble(String.valueOf(cpm)) * 100.0;
                        } else {
                            reportPrice = Double.parseDouble(((UnionRewardVideoAd) adn).getAdInfo().cpm) * 100.0;
                        }

                        BiddingReportData reportData = BiddingReports.getWinReportData("tt",(UnionRewardVideoAd) unionx,(UnionRewardVideoAd) adn);

                        if (!TextUtils.isEmpty(reportData.getSource())){
                           reportPrice = reportData.getReportCpm() * 100.0;
                           ((UnionRewardVideoAd) adn).getAdInfo().reportCpm = "" + reportPrice / 100;
                           ((UnionRewardVideoAd) adn).getAdInfo().reportSource = reportData.getSource();
                        }

                    } else {
                        // If there is no runner-up reward ad (null or another type), the slot's
                        // average cpm times 100 becomes the second price.
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }

                    BLogger.d("UAD_BIDDING_LOG", "TT 竞价成功，第二高 reportPrice=" + reportPrice, true);
                    BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification setPrice=" + ((UnionRewardVideoAd) unionx).getAdInfo().ecpm, true);


                    ((RewardVideoAdWrapper) unionx).ttAd.win(reportPrice);

                    ((RewardVideoAdWrapper) unionx).ttAd.setPrice((double) ((UnionRewardVideoAd) unionx).getAdInfo().ecpm);
                    // win() has received the second price and setPrice() the TT ad's ecpm cast to
                    // double. The report carries the TT ad's AdInfo and the runner-up object,
                    // which may be null in this branch.
                    AdReporter.reportBidding("tt", slotId, ((UnionRewardVideoAd) unionx).getAdInfo(), adn, "third_bidding_win");

                }


            } else if (unionx instanceof UnionSplashAd && adn instanceof UnionSplashAd) { // splash

                if (unionx != null && ((UnionSplashAd) unionx).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "开屏TT sendWinNotification ecpm=" + ((UnionSplashAd) unionx).getAdInfo().ecpm,true);
                    // The non-reward branches take the runner-up's cpm times 100 as the second
                    // price with no fallback. A cpm that does not parse throws into the catch
                    // before win() is sent.
                    double reportPrice = Double.parseDouble(((UnionSplashAd) adn).getAdInfo().cpm) * 100.0;
                    ((UnionSplashAd) unionx).getTTSplashAd().win(reportPrice);

                    ((UnionSplashAd) unionx).getTTSplashAd().setPrice((double) ((UnionSplashAd) unionx).getAdInfo().ecpm);
                    AdReporter.reportBidding("tt", slotId, ((UnionSplashAd) unionx).getAdInfo(), adn, "third_bidding_win");

                }
            } else if (unionx instanceof UnionInteractionAd && adn instanceof UnionInteractionAd) {//插屏

                if (unionx != null && ((UnionInteractionAd) unionx).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "插屏TT sendWinNotification ecpm=" + ((UnionInteractionAd) unionx).getAdInfo().ecpm,true);
                    double reportPrice = Double.parseDouble(((UnionInteractionAd) adn).getAdInfo().cpm) * 100.0;
                    ((UnionInteractionAd) unionx).getTTFullScreenVideoAd().win(reportPrice);
                    ((UnionInteractionAd) unionx).getTTFullScreenVideoAd().setPrice((double) ((UnionInteractionAd) unionx).getAdInfo().ecpm);
                    AdReporter.reportBidding("tt", slotId, ((UnionInteractionAd) unionx).getAdInfo(), adn, "third_bidding_win");

                }
            } else if (unionx instanceof UnionBannerAd && adn instanceof UnionBannerAd) {//banner

                if (unionx != null && ((UnionBannerAd) unionx).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG", "TT banner sendWinNotification ecpm=" + ((UnionBannerAd) unionx).getAdInfo().ecpm,true);
                    // Banner win and price go through the same bidding handle of UnionBannerAdImpl
                    // that the loss path uses.
                    double reportPrice = Double.parseDouble(((UnionBannerAd) adn).getAdInfo().cpm) * 100.0;
                    ((UnionBannerAdImpl)unionx).bidding.win(reportPrice);
                    ((UnionBannerAdImpl)unionx).bidding.setPrice((double) ((UnionBannerAd) unionx).getAdInfo().ecpm);
                    AdReporter.reportBidding("tt", slotId, ((UnionBannerAd) unionx).getAdInfo(), adn, "third_bidding_win");

                }
            } else if (unionx instanceof UnionFeedAd && adn instanceof UnionFeedAd) {//feed

                if (unionx != null && ((UnionFeedAd) unionx).getAdInfo() != null) {
                    double reportPrice = Double.parseDouble(((UnionFeedAd) adn).getAdInfo().cpm) * 100.0;
                    BLogger.d("UAD_FEED_LOG", "tt feed sendWinNotification ecpm=" + ((UnionFeedAd) unionx).getAdInfo().ecpm,true);
                    ((UnionFeedAd) unionx).getTtNativeExpressAd().win(reportPrice);
                    ((UnionFeedAd) unionx).getTtNativeExpressAd().setPrice((double) ((UnionFeedAd) unionx).getAdInfo().ecpm);
                    AdReporter.reportBidding("tt", slotId, ((UnionFeedAd) unionx).getAdInfo(), adn, "third_bidding_win");

                }
            } else if (unionx instanceof UnionFullScreenVideoAd && adn instanceof UnionFullScreenVideoAd) {//full

                if (unionx != null && ((UnionFullScreenVideoAd) unionx).getAdInfo() != null) {

                    // Unlike the loss path, the default cpm here is not a floor. A runner-up with
                    // an AdInfo replaces it outright, so a default of 5 with a runner-up at "2"
                    // gives 200.0. Only a price of zero or less falls back to the slot average.
                    double reportPrice = AdCpmHelper.getDefaultCpm() * 100.0;
                    if (adn != null && ((UnionFullScreenVideoAd) adn).getAdInfo() != null) {
                        reportPrice = Double.parseDouble(((UnionFullScreenVideoAd) adn).getAdInfo().cpm) * 100.0;
                    }
                    if (reportPrice <= 0){
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }

                    BLogger.d("UAD_FULL_LOG", "tt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) unionx).getAdInfo().ecpm,true);
                    // Win and price go to the first non-null of the wrapper's three SDK handles,
                    // in the same order as the loss path.
                    if (((UnionFullScreenAd) unionx).csjFullScreenAd != null) {
                        ((UnionFullScreenAd) unionx).csjFullScreenAd.win(reportPrice);
                        ((UnionFullScreenAd) unionx).csjFullScreenAd.setPrice((double) ((UnionFullScreenVideoAd) unionx).getAdInfo().ecpm);
                    } else if (((UnionFullScreenAd) unionx).csjNativeAd != null) {
                        ((UnionFullScreenAd) unionx).csjNativeAd.win(reportPrice);
                        ((UnionFullScreenAd) unionx).csjNativeAd.setPrice((double) ((UnionFullScreenVideoAd) unionx).getAdInfo().ecpm);
                    }else if (((UnionFullScreenAd) unionx).csjSplashAd != null) {
                        ((UnionFullScreenAd) unionx).csjSplashAd.win(reportPrice);
                        ((UnionFullScreenAd) unionx).csjSplashAd.setPrice((double) ((UnionFullScreenVideoAd) unionx).getAdInfo().ecpm);
                    }
                    AdReporter.reportBidding("tt", slotId, ((UnionFullScreenVideoAd) unionx).getAdInfo(), adn, "third_bidding_win");

                }
            }
        } catch (Exception e) {
            // Failures here are reported under third_bidding_win but, unlike the loss path, not
            // logged.
            AdReporter.reportException("tt", slotId, "third_bidding_win", e.getLocalizedMessage());

        }
    }

    /**
     * SDK config built by the latest init call that got past the guard. It is rebuilt and replaced
     * each time init runs again.
     */
    public static TTAdConfig adConfig;

    public static void init(Context context, String appId3, boolean isDebug, UnionCustomController controller) {
        // Returns early when the new id is empty, or when the SDK has already started and the
        // stored id is empty or the same. Before the start callback succeeds, any non-empty id gets through
        // and initialization runs again. After success, a call with the same id does nothing.
        if (TextUtils.isEmpty(appId3) || (sdkReady && (TextUtils.isEmpty(appId) || appId.equals(appId3)))) {
            return;
        }

        // The id is stored before the SDK starts. If start then fails, sdkReady stays false, so a
        // retry with the same id passes the guard again.
        try {
            appId = appId3;
            // The app name comes from the package label and is empty if reading it fails.
            // Notifications are allowed, debug follows isDebug, and multi-process support is off.
            adConfig = new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(getAppName(context))
                    .titleBarTheme(1)
                    //是否允许sdk展示通知栏提示
                    .allowShowNotify(true)
                    //测试阶段打开
                    .debug(isDebug)
                    //允许直接下载的网络状态集合
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(false) //是否支持多进程，true支持
                    .build();

            // The controller answers the SDK's device-data questions. Wi-Fi state, Android id,
            // phone state, location and audio recording are all declined by returning false. The
            // getters still supply MAC, OAID, Android id and IMEI values from GlobalConfig.
            adConfig.setCustomController(new TTCustomController() {
                        @Override
                        public boolean isCanUseWifiState() {
                            return false;
                        }

                        @Override
                        public String getMacAddress() {
                            return GlobalConfig.getMac();
                        }

                        @Override
                        public String getDevOaid() {
                            return GlobalConfig.getOAID();
                        }

                        @Override
                        public boolean isCanUseAndroidId() {
                            return false;
                        }

                        @Override
                        public String getAndroidId() {
                            return GlobalConfig.getAndroidId();
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            return false;
                        }

                        @Override
                        public boolean alist() {
                            // Returns true unless the adx manager's isForbidPerm() is true. The
                            // check runs each time this method is called, not once at init.
                            return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                        }

                        @Override
                        public boolean isCanUsePermissionRecordAudio() {
                            return false;
                        }

                        @Override
                        public String getDevImei() {
                            return GlobalConfig.getImei();
                        }


                    }
            );
            // init must come before start. The readiness flag changes only inside the asynchronous
            // success callback, so loaders called before it fires take their not-ready path.
            TTAdSdk.init(context, adConfig);
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    // Makes the SDK usable for all loaders, tells the union controller the "tt"
                    // source is initialized, and reports init with code 1.
                    sdkReady = true;
                    if (controller != null) {
                        controller.onInitEnd("tt");
                    }
                    AdReporter.reportInit("tt",1,"");
                    BLogger.d("UAD_LOG", "头条SDK初始化成功",true);
                }

                @Override
                public void fail(int code, String msg) {
                    // A start failure reports the SDK's code and message and leaves sdkReady
                    // unchanged, so loaders keep refusing requests.
                    AdReporter.reportInit("tt",code,msg);
                    BLogger.e("UAD_LOG", "头条SDK初始化失败",true);
                }
            });
        } catch (Exception e) {
            // An exception during setup is reported with code 0 and its message, or an empty
            // string when the message is null.
            AdReporter.reportInit("tt",0,e.getMessage() == null?"":e.getMessage());
            BLogger.e("UAD_LOG", "头条SDK初始化失败",true);

            e.printStackTrace();
        }
    }

    /**
     * Reads the application label through the package manager. Any exception, including a failed
     * String cast for a label of another CharSequence type, is swallowed and leaves the result as
     * an empty string.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            appName = (String) packageManager.getApplicationLabel(applicationInfo);

        } catch (Exception e) {
        }
        return appName;
    }

    /**
     * 添加安装监听
     */
    public static void addInstallListener(String key, AdInfo adInfo) {
        // Empty keys and null infos are ignored. Reusing a key replaces the earlier AdInfo.
        if (!TextUtils.isEmpty(key) && adInfo != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进TT安装监听队列 " + key);
            installListeners.put(key, adInfo);
        }
    }

    /**
     * Loads one reward video and hands it to the waterfall in config.adInfo (when config.isReward
     * is true) or to config.rewardListener. With isReward true the request uses PRELOAD, skips
     * units that already have a cached ad, and rejects duplicate material. With isReward false it
     * uses LOAD and also reports cache and render errors. A null config returns with no callback.
     */
    public static void loadRewardVideoAd3(final UnionAdSlot adSlot, final AdConfig2 config) {
        if (config == null) {
            return;
        }
        boolean hasError = false;
        if (adSlot != null && sdkReady) {

            // Forces a single ad per request; the SDK slot built below reads this count back.
            adSlot.setAdCount(1);

            BLogger.d("UAD_LOG", "请求TT激励视频广告 unitId=" + adSlot.getUnitId() ,!config.isReward);

            // In isReward mode, a unit that already has a cached ad is not requested again. The
            // waterfall is told with code 60007 and moves to the next source if onAdError returns
            // false. Without config.adInfo the method just returns with no callback.
            if (config.isReward && AdCpmHelper.isCached(adSlot.getUnitId())) {
                if (config.adInfo != null) {
                    if (!config.adInfo.onAdError(60007, adSlot.getUnitId() + "广告位已经存在缓存"))
                        config.adInfo.loadNext("tt");
                }
                return;
            }
            // 模板广告
            StringBuilder ext = new StringBuilder();
            // The ext string sent to the SDK is "unitId=" followed by the unit id.
            ext.append("unitId=").append(adSlot.getUnitId());

            // Orientation 0 maps to SDK value 2 and any other value to 1. The image size is fixed
            // at 1080x1920, and the user id is the device id. The media extra, built from appId
            // and the slot, is read back from adSlot2 after loading to recover transUuid.
            AdSlot adSlot2 = new AdSlot.Builder()
                    .setCodeId(adSlot.getUnitId())
                    .setSupportDeepLink(true)
                    .setAdLoadType(config.isReward ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                    .setAdCount(adSlot.getAdCount())
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID(AdTool.getAdTool().getDeviceId())//用户id
                    .setMediaExtra(ExtraParamsUtils.getExtraParams(appId, adSlot)) //附加参数
                    .setExt(ext.toString())
                    .setOrientation(adSlot.getOrientation() == 0 ? 2 : 1)
                    .build();
            // Prepare is reported before the request, flagged with the isReward mode.
            AdReporter.reportPrepare(adSlot,"tt",config.isReward);

            // The native loader is created against the current activity. Results arrive through
            // the listener below.
            TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadRewardVideoAd(
                    adSlot2, new TTAdNative.RewardVideoAdListener() {

                        @Override
                        public void onError(int i, String s) {

                            BLogger.e("UAD_LOG", adSlot.getUnitId() + " 请求TT激励视频广告失败 " + i + " : " + s);

                            // Load errors are always reported. The extra render error, code 60007
                            // with "code:msg" text, is reported only when isReward is false.
                            AdReporter.reportLoadError(adSlot,"tt",i,s);
                            if (!config.isReward){
                                AdReporter.reportRenderError(adSlot, "tt", 60007, i + ":" + s);

                            }

                            // With a waterfall, onAdError decides what happens, and a false result
                            // means trying the next source. Without a waterfall, the reward
                            // listener gets the SDK code and message.
                            if (config.adInfo != null){
                                if (!config.adInfo.onAdError(i, s))
                                    config.adInfo.loadNext("tt");

                            }else {
                                if (config.rewardListener != null)
                                config.rewardListener.onError(i, s);
                            }

                        }

                        @Override
                        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                            // A null ad moves a non-empty waterfall to the next source; otherwise
                            // the listener gets -1. A load with isReward false also reports
                            // failure code 60008.
                            if (ttRewardVideoAd == null) {
                                if (config.adInfo != null && !config.adInfo.isEmpty()) {
                                    config.adInfo.loadNext("tt");
                                } else {
                                    if (config.rewardListener != null)
                                        config.rewardListener.onError(-1, "请求TT激励视频广告无返回数据");
                                }
                                if (config.isReward){
                                    adSlot.getSlotId();
                                }else{
                                    AdReporter.reportFail(adSlot.getSlotId(), "tt", 60008, "");
                                }
                                BLogger.e("UAD_LOG", "请求TT激励视频广告无返回数据");

                                return;
                            }
                            // Each loaded ad gets an AdInfo filled from the slot's waterfall,
                            // retry and timing fields, which the caching and bidding code reads
                            // later.
                            AdInfo adInfo = AdInfo.forReward(adSlot.getSlotId(), adSlot.getUnitId(), ttRewardVideoAd);
                            adInfo.scene = config.scene;
                            adInfo.appInfo = adSlot.getAppInfo();
                            adInfo.webInfo = adSlot.getWebInfo();

                            try {
                                // transUuid is read back from the JSON media extra sent with the
                                // request. Invalid JSON only prints the stack trace and leaves it
                                // unset.
                                JSONObject jsonObject = new JSONObject(adSlot2.getMediaExtra());
                                adInfo.transUuid = jsonObject.optString("transUuid");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            try {
                                // When wf_switch is "2", the price comes from the ad's media
                                // extra: a "price" of 1234 sets ecpm to 1234 and cpm to "12.34".
                                // Replacing "," with "." keeps cpm parseable when the default
                                // locale would format it as "12,34". Otherwise cpm is the slot's
                                // cpm and ecpm stays as AdInfo.forReward set it. A missing or
                                // non-Integer price throws and is only logged.
                                if ("2".equals(adSlot.getWf_switch())) {
                                    adInfo.ecpm = (int) ttRewardVideoAd.getMediaExtraInfo().get("price");
                                    adInfo.cpm = String.format("%.2f", (int) ttRewardVideoAd.getMediaExtraInfo().get("price") / 100f).replace(",", ".");
                                } else {
                                    adInfo.cpm = adSlot.getCpm();
                                }

                            } catch (Exception e) {
                                Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                            }
                            adInfo.wfSwitch = adSlot.getWf_switch();
                            adInfo.wfSort = adSlot.getWf_sort();
                            adInfo.validTime = adSlot.getValid_time();
                            // fetchDuration is the time in milliseconds since the slot's fetch
                            // started. reportLoaded uses it before it is zeroed.
                            adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                            adInfo.reqCount = adSlot.getReq_count();
                            adInfo.rtyCn = adSlot.getRty_cn();
                            adInfo.isForce = adSlot.isIs_force();
                            adInfo.onlineStatus = adSlot.getAd_online_staus();

                            // Duplicate material matters only in isReward mode. The ad is reported
                            // as a duplicate, the waterfall is told with 60007 and may move on,
                            // and nothing is delivered. With isReward false, a duplicate is
                            // delivered normally.
                            boolean hasReware = AdCacheChecker.hasSameMaterial(adSlot.getSlotId(), ttRewardVideoAd);
                            if (config.isReward && hasReware) {
                                BLogger.d("UAD_LOG", "请求TT激励视频广告成功、存在相同的物料，不做缓存");
                                AdReporter.reportDuplicate(adInfo);
                                if (config.adInfo != null && !config.adInfo.onAdError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                                    config.adInfo.loadNext("tt");
                                }
                                return;
                            }


                            // The wrapper keeps the SDK ad as ttAd. The reward branches of
                            // sendWinNotification and sendLossNotification cast back to
                            // RewardVideoAdWrapper to call win, loss and setPrice on it.
                            UnionRewardVideoAd unionRewardVideoAd = new RewardVideoAdWrapper(ttRewardVideoAd, adInfo);

                            AdReporter.reportLoaded(adInfo);
                            // Zeroed after reportLoaded has used it, before the cached report and
                            // delivery.
                            adInfo.fetchDuration = 0;
                            if (!config.isReward){
                                AdReporter.reportCached(adInfo);
                            }

                            BLogger.d("UAD_LOG", "请求TT激励视频广告成功",!config.isReward);

                            // The ad goes to the waterfall's onAdLoaded only when isReward is true
                            // and a waterfall exists. In every other case it goes to the reward
                            // listener, if there is one.
                            if (config.adInfo != null && config.isReward) {
                                config.adInfo.onAdLoaded(unionRewardVideoAd);
                            } else {
                                if (config.rewardListener != null)
                                    config.rewardListener.onLoad(unionRewardVideoAd);
                            }

                        }

                        // Both cache callbacks are empty; delivery happens in onRewardVideoAdLoad
                        // without waiting for caching.
                        @Override
                        public void onRewardVideoCached() {

                        }

                        @Override
                        public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

                        }

                    }
            );


        } else {
            // Reached when adSlot is null or the SDK is not ready. The listener is told 60006
            // before the failure report below.
            hasError = true;
            if (config.rewardListener != null)
                config.rewardListener.onError(60006, "请求TT激励视频广告错误");
        }

        if (hasError){
            if (config.isReward){
                if (adSlot != null){
                    adSlot.getSlotId();
                }
            }else{
                // Only calls with isReward false report the failure. Code 60001 means the SDK was
                // ready, so the slot must have been null; 60006 means the SDK was not ready. A
                // null slot is reported as slot id 0.
                AdReporter.reportFail(adSlot == null?0:adSlot.getSlotId(), "tt", sdkReady?60001:60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT激励视频广告错误60006",true);
        }
    }



    /**
     * Loads one full-screen video under the same isReward rules and delivers a UnionFullScreenAd
     * to config.adInfo or config.fullScreenListener. Unlike the reward loader, it skips the
     * cached-unit check and sends no user id, media extra or ext. It also sets an express size of
     * 1080x1920 and marks the AdInfo with sourceFlag "1".
     */
    public static void loadFullScreenVideoAd3(UnionAdSlot adSlot, final AdConfig2 config) {

        if (config == null) {
            return;
        }

        boolean hasError = false;

        if (adSlot != null && sdkReady) {

            adSlot.setAdCount(1);
            BLogger.d("UAD_LOG", "请求TT全屏视频广告 unitId = " + adSlot.getUnitId() + " isBuff:" + config.isReward);
            AdSlot adSlot2 = new AdSlot.Builder()
                    .setCodeId(adSlot.getUnitId())
                    .setSupportDeepLink(true)
                    .setAdLoadType(config.isReward ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                    .setAdCount(adSlot.getAdCount())
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(1080,1920)
                    .setOrientation(adSlot.getOrientation() == 0 ? 2 : 1)
                    .build();

            AdReporter.reportPrepare(adSlot,"tt",config.isReward);

            TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFullScreenVideoAd(adSlot2, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The load error is always reported; render error 60007 is reported only when
                    // isReward is false. The error then goes to the waterfall through onAdError,
                    // or to the full-screen listener.
                    AdReporter.reportLoadError(adSlot,"tt",i,s);
                    if (!config.isReward) {
                        AdReporter.reportRenderError(adSlot,
                                "tt", 60007, i + ":" + s);
                    }
                    BLogger.e("UAD_LOG", adSlot.getUnitId() + " 请求TT全屏视频广告失败 " + i + " : " + s + " isBuff:" + config.isReward);

                    if (config.adInfo != null){
                        if (!config.adInfo.onAdError(i, s)) {
                            config.adInfo.loadNext("tt");
                        }
                    }else{
                        if (config.fullScreenListener != null)
                            config.fullScreenListener.onError(i, s);
                    }


                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

                    BLogger.d("UAD_LOG", "请求TT全屏视频广告 " + " isBuff:" + config.isReward);

                    // For a null ad, loads with isReward false report 60008. A non-empty waterfall
                    // moves on; otherwise the listener gets -1 with the isBuff state in the
                    // message.
                    if (ttFullScreenVideoAd == null) {
                        if (config.isReward){
                            adSlot.getSlotId();
                        }else{
                            AdReporter.reportFail(adSlot.getSlotId(), "tt", 60008, "");
                        }
                        if (config.adInfo!= null && !config.adInfo.isEmpty()) {
                            config.adInfo.loadNext("tt");
                        } else {
                            if (config.fullScreenListener != null)
                                config.fullScreenListener.onError(-1, "请求TT全屏视频广告无返回数据" + " isBuff:" + config.isReward);
                        }

                        return;
                    }

                    // Type 3 is passed to AdInfo.forFullScreen here, while loadInteractionAd
                    // passes 0 for the same SDK ad class.
                    AdInfo adInfo = AdInfo.forFullScreen(adSlot.getSlotId(), adSlot.getUnitId(), 3, ttFullScreenVideoAd);
                    adInfo.scene = config.scene;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();

                    try {
                        // The price is derived as in the reward loader: with wf_switch "2", a
                        // price of 880 gives ecpm 880 and cpm "8.80".
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = (int) ttFullScreenVideoAd.getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", (int) ttFullScreenVideoAd.getMediaExtraInfo().get("price") / 100f).replace(",", ".");
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }

                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.sourceFlag = "1";
                    adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    adInfo.reqCount = adSlot.getReq_count();
                    adInfo.rtyCn = adSlot.getRty_cn();
                    adInfo.isForce = adSlot.isIs_force();
                    adInfo.onlineStatus = adSlot.getAd_online_staus();

                    // Same duplicate rule as the reward loader.
                    boolean hasFull = AdCacheChecker.hasSameMaterial(adSlot.getSlotId(),ttFullScreenVideoAd);
                    if (config.isReward && hasFull){
                        BLogger.d("UAD_LOG", "请求TT全屏视频广告成功、存在相同的物料，不做缓存");
                        AdReporter.reportDuplicate(adInfo);
                        if (config.adInfo != null && !config.adInfo.onAdError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                            config.adInfo.loadNext("tt");
                        }
                        return;
                    }

                    // UnionFullScreenAd is the type that the full-screen branches of both bidding
                    // notifications cast to when sending prices.
                    UnionFullScreenVideoAd unionFullScreenVideoAd = new UnionFullScreenAd(ttFullScreenVideoAd, adInfo);

                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!config.isReward){
                        AdReporter.reportCached(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求TT全屏视频广告成功");

                    // Delivery follows the reward loader: the waterfall only when isReward is true
                    // and one exists, otherwise the full-screen listener.
                    if (config.adInfo != null && config.isReward) {
                        config.adInfo.onAdLoaded(unionFullScreenVideoAd);
                    } else {
                        if (config.fullScreenListener != null)
                            config.fullScreenListener.onLoad(unionFullScreenVideoAd);
                    }


                }

                @Override
                public void onFullScreenVideoCached() {

                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                }
            });
        } else {
            hasError = true;
            if (config.fullScreenListener != null)
                config.fullScreenListener.onError(60006, "请求TT全屏视频广告错误");
        }

        if (hasError){
            if (config.isReward){
                if (adSlot != null){
                    adSlot.getSlotId();
                }
            }else{
                AdReporter.reportFail(adSlot == null?0:adSlot.getSlotId(), "tt", sdkReady?60001:60006, "");
            }
            BLogger.e("UAD_LOG", (adSlot != null ? adSlot.getUnitId() : "") + " 请求TT全屏视频广告错误60006 isBuff:" + config.isReward,true);
        }
    }


    /**
     * Loads an interstitial through the SDK's full-screen video loader, using explicit waterfall,
     * scene and isBuff arguments instead of an AdConfig2. The result is a one-item list of
     * InterstitialAd passed to interAdListener; with no listener, the ad is built and reported but
     * goes nowhere. There is no cached-unit or duplicate check, and the request uses reportRequest
     * rather than reportPrepare.
     */
    public static void loadInteractionAd(UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener interAdListener, final WaterfallAd waterfall, String sceneTag, final boolean isBuff) {

        boolean hasError = false;
        if (adSlot != null && sdkReady) {
            adSlot.setAdCount(1);
            //全屏
            BLogger.d("UAD_LOG", "请求TT插屏视频广告 unitId = " + adSlot.getUnitId() + " isBuff:" + isBuff);

            AdSlot adSlot2 = new AdSlot.Builder()
                    .setCodeId(adSlot.getUnitId())
                    .setSupportDeepLink(true)
                    .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                    .setAdCount(adSlot.getAdCount())
                    .setExpressViewAcceptedSize(1080, 1920)
                    .setOrientation(adSlot.getOrientation() == 0 ? 2 : 1)
                      .build();
            AdReporter.reportRequest(adSlot,"tt");
            TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFullScreenVideoAd(adSlot2, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {

                    // A non-empty waterfall takes priority over the listener. Unlike the AdConfig2
                    // loaders, there is no onAdError step and no load-error report.
                    if (waterfall != null && !waterfall.isEmpty()) {
                        waterfall.loadNext("tt");
                    } else {
                        if (interAdListener != null)
                            interAdListener.onError(i, s);
                    }
                    if (!isBuff) {
                        AdReporter.reportRenderError(adSlot, "tt", 60007, i + ":" + s);
                    }
                    BLogger.e("UAD_LOG", "请求TT新插屏视频广告失败 " + i + " : " + s + " isBuff:" + isBuff);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    if (ttFullScreenVideoAd == null) {
                        if (waterfall != null && !waterfall.isEmpty()) {
                            waterfall.loadNext("tt");
                        } else {
                            if (interAdListener != null)
                                interAdListener.onError(-1, "请求TT模版新插屏广告无返回数据");
                        }
                        // The 60008 failure is reported here whether or not isBuff is set.
                        AdReporter.reportFail(adSlot.getSlotId(), "tt", 60008, "");
                        BLogger.e("UAD_LOG", "请求TT信模版新插屏广告无返回数据");
                        return;
                    }
                    List<UnionInteractionAd> list = new ArrayList<>();
                    // Besides the shared fields, this AdInfo records the template and express size
                    // from the slot. reqCount, isForce and the online status are not copied.
                    AdInfo adInfo = AdInfo.forFullScreen(adSlot.getSlotId(), adSlot.getUnitId(), 0, ttFullScreenVideoAd);
                    adInfo.scene = sceneTag;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();

                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = (int) ttFullScreenVideoAd.getMediaExtraInfo().get("price");

                            adInfo.cpm = String.format("%.2f", (int) ttFullScreenVideoAd.getMediaExtraInfo().get("price") / 100f).replace(",", ".");
                        } else {
                            adInfo.cpm =adSlot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.rtyCn = adSlot.getRty_cn();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    // The wrapper also receives isBuff and the slot. The interstitial branches of
                    // the bidding notifications call getTTFullScreenVideoAd() on it.
                    UnionInteractionAd interAd = new InterstitialAd(ttFullScreenVideoAd, adInfo, isBuff, adSlot);
                    if (interAdListener != null){
                        list.add(interAd);
                    }

                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!isBuff){
                        AdReporter.reportCached(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求TT新插屏模版广告成功 " + interAd.toString());

                    if (interAdListener != null){
                        interAdListener.onLoad(list);
                    }

                }

                @Override
                public void onFullScreenVideoCached() {


                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                }
            });
        } else {
            hasError = true;
            if (interAdListener != null)
                interAdListener.onError(60006, "请求TT插屏视频广告错误");
        }

        if (hasError){
            if (isBuff){
                if (adSlot != null){
                    adSlot.getSlotId();
                }
            }else{
                AdReporter.reportFail(adSlot == null?0:adSlot.getSlotId(), "tt", sdkReady?60001:60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT插屏视频广告错误60006 isBuff:" + isBuff,true);
        }
    }

    /**
     * Loads native express ads but delivers them as full-screen ads: the first result is wrapped
     * in UnionFullScreenAd and passed to the waterfall or to fullScreenListener under the same
     * isReward rules as the other AdConfig2 loaders. Errors and empty results go to
     * fullScreenListener as well.
     */
    public static void loadFeedVideoAd(final UnionAdSlot adSlot, final AdConfig2 adConfig) {
        if (adConfig == null) {
            return;
        }
        boolean hasError = false;
        if (adSlot != null && sdkReady) {
            float expressViewWidth;
            // A zero slot width means the screen width in dp is requested. The height is taken
            // from the slot unchanged, even when it is zero.
            if (adSlot.getExpressViewWidth() == 0) {
                expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            } else {
                expressViewWidth = adSlot.getExpressViewWidth();
            }
            adSlot.setAdCount(1);
            // 拉模版广告
            AdSlot adSlot2 = new AdSlot.Builder()
                    .setCodeId(adSlot.getUnitId())
                    .setSupportDeepLink(true)
                    .setAdCount(adSlot.getAdCount())
                    .setAdLoadType(adConfig.isReward ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                    .setExpressViewAcceptedSize(expressViewWidth, adSlot.getExpressViewHeight())
                    .build();
            AdReporter.reportPrepare(adSlot,"tt",adConfig.isReward);

            BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId = " + adSlot.getUnitId() + " expressViewWidth=" + expressViewWidth);
            TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadNativeExpressAd(adSlot2, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The whole error path is inside a try with an empty catch, so an exception
                    // from the listener or waterfall is silenced here.
                    try {
                        BLogger.e("UAD_FEED_LOG", adSlot.getUnitId() + "请求TT模板信息流广告失败 msg" + s + " : " + i + " isBuff:" + adConfig.isReward,!adConfig.isReward);
                        if (!adConfig.isReward){
                            AdReporter.reportRenderError(adSlot,
                                    "tt", 60007, i + ":" + s);
                        }

                        if (adConfig.adInfo != null){
                            if (!adConfig.adInfo.onAdError(i, s)){
                                adConfig.adInfo.loadNext("tt");
                            }
                        }else{
                            if (adConfig.fullScreenListener != null)
                                adConfig.fullScreenListener.onError(i, s);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                    BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功 " + " isBuff:" + adConfig.isReward);

                    // A null or empty list is handled like the null-ad case of the full-screen
                    // loader: report 60008 when isReward is false, then the waterfall or the
                    // listener.
                    if (list == null || list.size() == 0) {
                        if (adConfig.isReward){
                            adSlot.getSlotId();
                        }else{
                            AdReporter.reportFail(adSlot.getSlotId(), "tt", 60008, "");
                        }
                        if (adConfig.adInfo != null && !adConfig.adInfo.isEmpty()) {
                            adConfig.adInfo.loadNext("tt");
                        } else {
                            if (adConfig.fullScreenListener != null)
                                adConfig.fullScreenListener.onError(-1, "请求TT全屏信息流视频广告无返回数据 isBuff:" + adConfig.isReward);

                        }
                        return;
                    }

                    // Only list.get(0) is priced, checked for duplicates and wrapped; any further
                    // ads in the list are not used.
                    AdInfo adInfo = AdInfo.forExpress(adSlot.getSlotId(), adSlot.getUnitId(), 3, list.get(0));
                    adInfo.scene = adConfig.scene;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();

                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = (int) list.get(0).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", (int) list.get(0).getMediaExtraInfo().get("price") / 100f).replace(",", ".");
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_FEED_LOG", "setCpm error:" + e.getMessage());
                    }
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.sourceFlag = "1";
                    adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    adInfo.reqCount = adSlot.getReq_count();
                    adInfo.rtyCn = adSlot.getRty_cn();
                    adInfo.isForce = adSlot.isIs_force();
                    adInfo.onlineStatus = adSlot.getAd_online_staus();

                    // The duplicate check, reporting and zeroing of fetchDuration follow the
                    // full-screen loader, with the same isReward-only rejection.
                    boolean hasFull = AdCacheChecker.hasSameMaterial(adSlot.getSlotId(),list.get(0));
                    if (adConfig.isReward && hasFull){
                       BLogger.d("UAD_LOG", "请求TT全屏信息流广告成功、存在相同的物料，不做缓存");
                        AdReporter.reportDuplicate(adInfo);
                        if (adConfig.adInfo != null && !adConfig.adInfo.onAdError(60007, "请求TT信息流广告成功、存在相同的物料，不做缓存")) {
                            adConfig.adInfo.loadNext("tt");
                        }

                        return;
                    }

                    UnionFullScreenVideoAd fullScreenAd = new UnionFullScreenAd(list.get(0), adInfo);

                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!adConfig.isReward){
                        AdReporter.reportCached(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功:" + adInfo.cpm);
                    if (adConfig.adInfo != null && adConfig.isReward) {
                        adConfig.adInfo.onAdLoaded(fullScreenAd);
                    } else {
                        if (adConfig.fullScreenListener != null)
                            adConfig.fullScreenListener.onLoad(fullScreenAd);
                    }

                }
            });
        } else {
            hasError = true;
            if (adConfig.fullScreenListener != null) {
                adConfig.fullScreenListener.onError(60006, "请求TT全屏信息流广告错误");
            }
        }

        if (hasError){
            if (adConfig.isReward){
                if (adSlot != null){
                    adSlot.getSlotId();
                }
            }else{
                AdReporter.reportFail(adSlot == null?0:adSlot.getSlotId(), "tt", sdkReady?60001:60006, "");
            }
            BLogger.e("UAD_FEED_LOG", (adSlot != null ? adSlot.getUnitId() : "") + " 请求TT全屏信息流广告错误60006 isBuff:" + adConfig.isReward,true);
        }
    }

    /**
     * Checks readiness, then dispatches on slot type. Type 1 goes to the self-render loader, which
     * takes neither the waterfall nor isBuff; any other type goes to the express loader. This
     * method does not force adCount to 1, so the slot's own count is requested. Its failure report
     * is sent regardless of isBuff.
     */
    public static void loadFeedAd3(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener feedAdListener, WaterfallAd waterfall, String sceneTag, final boolean isBuff)  {
        boolean hasError = false;

        if (adSlot != null && sdkReady) {

            BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 adCount = " + adSlot.getAdCount());
            BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId = " + adSlot.getUnitId());
            if (adSlot.getSlotType() == 1) {
                loadSelfRenderFeedAd(adSlot, feedAdListener, sceneTag);
            } else {
                loadExpressFeedAd(adSlot, feedAdListener, waterfall, sceneTag, isBuff);
            }
        } else {
            hasError = true;
            if (feedAdListener != null)
                feedAdListener.onError(60006, "请求TT信息流广告错误");
        }

        if (hasError){
            AdReporter.reportFail(adSlot == null?0:adSlot.getSlotId(), "tt", sdkReady?60001:60006, "");
            BLogger.e("UAD_FEED_LOG", "请求TT信息流广告错误 60006",true);
        }
    }

    /**
     * Loads a splash ad for the AdConfig2 path and delivers it as a UnionFullScreenAd with the
     * CSJSplashAd in its csjSplashAd field, where the full-screen bidding branches find it. The ad
     * is taken from the render-success callback. The same isReward rules decide between the
     * waterfall and the listener.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final AdConfig2 config) {
        if (config == null) {
            return;
        }

        if (adSlot != null && sdkReady) {

            // The long timeout is cast to int when passed to the SDK, so only the low 32 bits of a
            // larger value survive.
            long timeout = AdTool.getAdTool().getAdxManager().getSplashTimeout();
            // The tag puts the slot id and unit id at the start of every splash log line.
            final String tag = adSlot.getSlotId() + " unitId:" + adSlot.getUnitId();

            AdReporter.reportRequest(adSlot,"tt");

            // 模板广告
            float imgWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            // Express size is in dp and image size in px. Width is the full screen width in each
            // unit. Height is the screen height, unless the slot has an express height; that dp
            // value then replaces imgHeight and is converted to px for the image height.
            int bmWidth = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
            int bmHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float imgHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), bmHeight);
            if (adSlot.getExpressViewHeight() > 0) {
                imgHeight = adSlot.getExpressViewHeight();
                bmHeight = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), imgHeight);
            }
            AdSlot adSlot2 = new AdSlot.Builder()
                    .setCodeId(adSlot.getUnitId())
                    .setAdLoadType(config.isReward ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(imgWidth, imgHeight)
                    .setImageAcceptedSize(bmWidth, bmHeight)
                    .build();
            TTAdNative createAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
            BLogger.d("UAD_SPLASH_LOG", tag + " 请求tt开屏广告 unitId=" + adSlot2.getCodeId());

            createAdNative.loadSplashAd(adSlot2, new TTAdNative.CSJSplashAdListener() {

                @Override
                public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

                    // Load success is only logged. A render failure after a successful load is
                    // handled like a load failure.
                    BLogger.d("UAD_SPLASH_LOG", tag + "请求TT开屏广告onSplashLoadSuccess " + csjSplashAd.getMediaExtraInfo());
                }

                @Override
                public void onSplashLoadFail(CSJAdError error) {

                    if (config.isReward){
                        error.getCode();
                        error.getMsg();
                    }else{
                        AdReporter.reportRenderError(adSlot,
                                "tt", 60007, error.getCode() + ":" + error.getMsg());
                    }
                    BLogger.e("UAD_SPLASH_LOG", tag + "请求TT开屏广告失败 " + error.getCode() + " : " + error.getMsg(), true);

                    // Both failure callbacks move a non-empty waterfall on without calling
                    // onAdError first, unlike the video loaders. Otherwise the listener gets the
                    // SDK error.
                    if (config.adInfo != null && !config.adInfo.isEmpty()){
                        config.adInfo.loadNext("tt");
                    }else{
                        if (config.fullScreenListener != null)
                            config.fullScreenListener.onError(error.getCode(), error.getMsg());
                    }

                }

                @Override
                public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                    if (config.isReward){
                        error.getCode();
                        error.getMsg();
                    }else{
                        AdReporter.reportRenderError(adSlot,
                                "tt", 60007, error.getCode() + ":" + error.getMsg());
                    }
                    BLogger.e("UAD_SPLASH_LOG", tag + "onSplashRenderFail请求TT开屏广告失败 " + error.getCode() + " : " + error.getMsg(), true);

                    if (config.adInfo != null && !config.adInfo.isEmpty()){
                        config.adInfo.loadNext("tt");
                    }else{
                        if (config.fullScreenListener != null)
                            config.fullScreenListener.onError(error.getCode(), error.getMsg());
                    }


                }

                @Override
                public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                    // For a null ad, the waterfall or listener is notified first, and the 60008
                    // failure is reported afterwards, only when isReward is false.
                    if (csjSplashAd == null) {

                        if (config.adInfo!= null && !config.adInfo.isEmpty()) {
                            config.adInfo.loadNext("tt");
                        } else {
                            if (config.fullScreenListener != null){
                                config.fullScreenListener.onError(-1, "请求TT开屏广告无返回数据");
                            }
                        }
                        if (config.isReward){
                            adSlot.getSlotId();
                        }else{
                            AdReporter.reportFail(adSlot.getSlotId(), "tt", 60008, "");
                        }

                        BLogger.e("UAD_SPLASH_LOG", tag + "请求TT开屏广告无返回数据", true);
                        return;
                    }


                    AdInfo adInfo = AdInfo.forSplash(adSlot.getSlotId(), adSlot.getUnitId(), csjSplashAd);

                    adInfo.scene = config.scene;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = (int) csjSplashAd.getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", (int) csjSplashAd.getMediaExtraInfo().get("price") / 100f).replace(",", ".");
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }

                    } catch (Exception e) {
                        BLogger.e("UAD_SPLASH_LOG", tag + "tt cpm error:" + e.getMessage());

                    }
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.unitId = adSlot.getUnitId();
                    // sourceFlag "1" matches the value set by the full-screen video and feed-video
                    // loaders.
                    adInfo.sourceFlag = "1";
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    adInfo.isForce = adSlot.isIs_force();
                    adInfo.onlineStatus = adSlot.getAd_online_staus();

                    boolean hasFull = AdCacheChecker.hasSameMaterial(adSlot.getSlotId(),csjSplashAd);
                    if (config.isReward && hasFull){
                       BLogger.d("UAD_SPLASH_LOG", tag + "请求TT全屏开屏广告成功、存在相同的物料，不做缓存");
                        AdReporter.reportDuplicate(adInfo);
                        if (config.adInfo != null && !config.adInfo.onAdError(60007, "请求TT开屏广告成功、存在相同的物料，不做缓存")) {
                            config.adInfo.loadNext("tt");
                        }
                        return;
                    }

                    // The wrapper is built from the AdInfo alone. Attaching the splash ad to
                    // csjSplashAd lets the full-screen win and loss branches reach it when the
                    // other two handles are null.
                    UnionFullScreenAd unionSplashAd = new UnionFullScreenAd(adInfo, "tt");
                    unionSplashAd.csjSplashAd = csjSplashAd;
                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchDuration = 0;

                    if (!config.isReward){
                        AdReporter.reportCached(adInfo);
                    }

                    if ("2".equals(adInfo.wfSwitch)) {
                        BLogger.d("UAD_SPLASH_LOG", tag + "请求TT bidding开屏广告成功 cpm=" + unionSplashAd.getAdInfo().cpm + " unitId=" + unionSplashAd.getAdInfo().unitId);
                    } else {
                        BLogger.d("UAD_SPLASH_LOG", tag + "请求TT开屏广告成功 cpm=" + unionSplashAd.getAdInfo().cpm + " unitId=" + unionSplashAd.getAdInfo().unitId);
                    }

                    if (config.adInfo != null && config.isReward) {
                        config.adInfo.onAdLoaded(unionSplashAd);
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onLoad(unionSplashAd);
                        }
                    }

                }

            }, (int) timeout);

        } else {
            // This branch acts only when fullScreenListener is set. If the SDK is not ready and
            // the waterfall is non-empty, it moves to the next source without a failure report.
            // Otherwise the listener gets 60006 and the failure is reported. With no listener
            // nothing happens, even when a waterfall exists.
            if (config.fullScreenListener != null) {
                if (!sdkReady && config.adInfo != null && !config.adInfo.isEmpty()){
                    config.adInfo.loadNext("tt");
                    BLogger.e("UAD_SPLASH_LOG", "请求TT开屏广告未初始化,进行补余",true);
                    return;
                }
                config.fullScreenListener.onError(60006, "请求TT开屏广告错误");
                AdReporter.reportFail(adSlot == null?0:adSlot.getSlotId(), "tt", sdkReady?60001:60006, "");
                BLogger.e("UAD_SPLASH_LOG", "请求TT开屏广告错误60006",true);
            }
        }
    }

    /**
     * Splash path driven by explicit waterfall, scene, timeout and isBuff arguments. It delivers a
     * UnionSplashAdImpl to splashListener. There is no duplicate check, no reportCached and no
     * onAdLoaded step on success, and the timeout is cast to int as in loadSplashAd.
     */
    public static void loadSplashAdWithTimeout(UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener splashListener, final WaterfallAd waterfall, String sceneTag, long timeout, final boolean isBuff) {

        UnionAdSlot adSlotCopy = null;
        try{
            // Callbacks work on a clone of the slot. A null adSlot makes clone() throw a
            // NullPointerException, which the empty catch absorbs. adSlotCopy stays null, and the
            // call goes down the error branch with slot id 0.
            adSlotCopy = adSlot.clone();
        }catch (Exception e){

        }
        if (adSlotCopy != null && sdkReady) {

            AdReporter.reportRequest(adSlotCopy,"tt");
            // adSlotCopy is assigned twice, so it is not effectively final. The anonymous listener
            // can only capture this final alias.
            final UnionAdSlot adSlot2 = adSlotCopy;
            // 模板广告
            float imgWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int bmWidth = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
            int bmHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float imgHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), bmHeight);
            if (adSlotCopy.getExpressViewHeight() > 0) {
                imgHeight = adSlotCopy.getExpressViewHeight();
                bmHeight = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), imgHeight);
            }
            AdSlot adSlot3 = new AdSlot.Builder()
                    .setCodeId(adSlotCopy.getUnitId())
                    .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(imgWidth, imgHeight)
                    .setImageAcceptedSize(bmWidth, bmHeight)
                    .build();
            TTAdNative createAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
            BLogger.d("UAD_LOG", "请求tt开屏广告 unitId=" + adSlot3.getCodeId() + " timeout=" + timeout);

            createAdNative.loadSplashAd(adSlot3, new TTAdNative.CSJSplashAdListener() {

                // Load success is ignored here; the ad is taken in onSplashRenderSuccess.
                @Override
                public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

                }

                @Override
                public void onSplashLoadFail(CSJAdError error) {
                    if (isBuff){
                        error.getCode();
                        error.getMsg();
                    }else{
                        AdReporter.reportRenderError(adSlot2,
                                "tt", 60007, error.getCode() + ":" + error.getMsg());
                    }
                    BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + error.getCode() + " : " + error.getMsg(), true);

                    if (waterfall != null && !waterfall.isEmpty()){
                        waterfall.loadNext("tt");
                    }else{
                        if (splashListener != null)
                            splashListener.onError(error.getCode(), error.getMsg());
                    }

                }

                @Override
                public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                    if (isBuff){
                        error.getCode();
                        error.getMsg();
                    }else{
                        AdReporter.reportRenderError(adSlot2,
                                "tt", 60007, error.getCode() + ":" + error.getMsg());
                    }
                    BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + error.getCode() + " : " + error.getMsg(), true);

                    if (waterfall != null && !waterfall.isEmpty()){
                        waterfall.loadNext("tt");
                    }else{
                        if (splashListener != null)
                            splashListener.onError(error.getCode(), error.getMsg());
                    }


                }

                @Override
                public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                    if (csjSplashAd == null) {

                        if (waterfall != null && !waterfall.isEmpty()) {
                            waterfall.loadNext("tt");
                        } else {
                            if (splashListener != null)
                                splashListener.onError(-1, "请求TT开屏广告无返回数据");
                        }
                        if (isBuff){
                            adSlot2.getSlotId();
                        }else{
                            AdReporter.reportFail(adSlot2.getSlotId(), "tt", 60008, "");
                        }

                        BLogger.e("UAD_LOG", "请求TT开屏广告无返回数据", true);
                        return;
                    }

                    AdInfo adInfo = AdInfo.forSplash(adSlot2.getSlotId(), adSlot2.getUnitId(), csjSplashAd);
                    adInfo.scene = sceneTag;
                    adInfo.appInfo = adSlot2.getAppInfo();
                    adInfo.webInfo = adSlot2.getWebInfo();
                    // Prices are read as in the other loaders, but a failure here is swallowed
                    // without logging. The cpm then stays as AdInfo.forSplash set it.
                    try {
                        if ("2".equals(adSlot2.getWf_switch())) {
                            adInfo.ecpm = (int) csjSplashAd.getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", (int) csjSplashAd.getMediaExtraInfo().get("price") / 100f).replace(",", ".");
                        } else {
                            adInfo.cpm = adSlot2.getCpm();
                        }

                    } catch (Exception e) {

                    }
                    adInfo.wfSort = adSlot2.getWf_sort();
                    adInfo.wfSwitch = adSlot2.getWf_switch();
                    adInfo.unitId = adSlot2.getUnitId();
                    adInfo.validTime = adSlot2.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - adSlot2.getStartFetchTime();
                    // UnionSplashAdImpl is the type whose getTTSplashAd() the splash branches of
                    // the bidding notifications call.
                    UnionSplashAd unionSplashAd = new UnionSplashAdImpl(csjSplashAd, adInfo);

                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchDuration = 0;

                    // The listener is notified before the success log. On success the waterfall is
                    // not involved.
                    if (splashListener != null) {
                        splashListener.onLoad(unionSplashAd);
                    }

                    if ("2".equals(adInfo.wfSwitch)) {
                        BLogger.d("UAD_LOG", "请求TT bidding开屏广告成功 cpm=" + unionSplashAd.getAdInfo().cpm + " unitId=" + unionSplashAd.getAdInfo().unitId);
                    } else {
                        BLogger.d("UAD_LOG", "请求TT开屏广告成功 cpm=" + unionSplashAd.getAdInfo().cpm + " unitId=" + unionSplashAd.getAdInfo().unitId);
                    }

                }

            }, (int) timeout);

        } else {
            // Same rule as loadSplashAd: an SDK that is not ready, with a non-empty waterfall,
            // moves on silently. Nothing at all happens when splashListener is null.
            if (splashListener != null) {
                if (!sdkReady && waterfall != null && !waterfall.isEmpty()){
                    waterfall.loadNext("tt");
                    BLogger.e("UAD_LOG", "请求TT开屏广告未初始化,进行补余",true);
                    return;
                }
                splashListener.onError(60006, "请求TT开屏广告错误");
                AdReporter.reportFail(adSlotCopy == null?0:adSlotCopy.getSlotId(), "tt", sdkReady?60001:60006, "");
                BLogger.e("UAD_LOG", "请求TT开屏广告错误60006",true);
            }
        }
    }

    /**
     * 加载自渲染FeedAd的广告.
     */
    public static void loadSelfRenderFeedAd(UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener feedAdListener, String sceneTag) {
        // Self-render request with a fixed 640x320 image size, the slot's ad count and no load
        // type. It has no readiness check of its own; loadFeedAd3 does that first. Errors go
        // straight to the listener, with no waterfall, and are also recorded as no-ad and reported
        // as render error 60007.
        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId(adSlot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(adSlot.getAdCount())
                .build();
        AdReporter.reportRequest(adSlot,"tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFeedAd(adSlot2, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int i, String s) {
                if (feedAdListener != null)
                    feedAdListener.onError(i, s);

                AdErrorReporter.recordNoAd(adSlot, i, s, "tt");

                AdReporter.reportRenderError(adSlot,
                        "tt", 60007, i + ":" + s);
                BLogger.e("UAD_FEED_LOG", "请求TT信息流自渲染广告失败 " + i + " : " + s);

            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list == null || list.size() == 0) {
                    if (feedAdListener != null)
                        feedAdListener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    AdReporter.reportFail(adSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                    return;
                }
                List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Each returned TTFeedAd gets its own AdInfo and FeedAdWrapper. No SDK price
                    // is read, so cpm stays whatever AdInfo.forFeed sets.
                    AdInfo adInfo = AdInfo.forFeed(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));

                    adInfo.scene = sceneTag;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    adInfo.rtyCn = adSlot.getRty_cn();

                    UnionFeedAd unionFeedAd = new FeedAdWrapper(list.get(i), adInfo);
                    // Wrappers are collected only when a listener exists, but every ad is still
                    // reported as loaded.
                    if (feedAdListener != null)
                        unionFeedAdList.add(unionFeedAd);

                    AdReporter.reportLoaded(adInfo);
                    BLogger.d("UAD_LOG", "请求TT信息流自渲染广告成功 " + unionFeedAd.toString());

                }

                if (feedAdListener != null)
                    feedAdListener.onLoad(unionFeedAdList);
            }
        });
    }

    /**
     * 加载ExpressFeedAd的广告.
     */
    public static void loadExpressFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener feedAdListener, final WaterfallAd waterfall, String sceneTag, final boolean isBuff) {
        // Width falls back to the screen width in dp when the slot has none. The height passed to
        // the SDK is always 0.
        float expressX = adSlot.getExpressViewWidth();
        if (adSlot.getExpressViewWidth() == 0){
            expressX = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        }
        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId(adSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(adSlot.getAdCount())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressX, 0)
                .build();

        AdReporter.reportRequest(adSlot,"tt");

        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadNativeExpressAd(adSlot2, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // The no-ad event is recorded first; then a non-empty waterfall takes priority
                // over the listener.
                AdErrorReporter.recordNoAd(adSlot,i,s,"tt");

                if (waterfall != null && !waterfall.isEmpty()) {
                    waterfall.loadNext("tt");
                } else {
                    if (feedAdListener != null)
                        feedAdListener.onError(i, s);
                }
                if (!isBuff) {
                    AdReporter.reportRenderError(adSlot, "tt", 60007, i + ":" + s);
                }
                BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告失败 " + i + " : " + s);
            }


            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    if (waterfall != null && !waterfall.isEmpty()) {
                        waterfall.loadNext("tt");
                    } else {
                        if (feedAdListener != null)
                            feedAdListener.onError(-1, "请求TT信息流模版广告无返回数据");
                    }
                    // The 60008 failure is reported regardless of isBuff.
                    AdReporter.reportFail(adSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告无返回数据");
                    return;
                }

                List<UnionFeedAd> unionFeedAdList = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {

                    // Each express ad is priced on its own. With wf_switch "2" each uses its SDK
                    // price (price 450 gives cpm "4.50"); otherwise all use the slot's cpm.
                    AdInfo adInfo = AdInfo.forExpress(adSlot.getSlotId(), adSlot.getUnitId(), 0, list.get(i));
                    adInfo.scene = sceneTag;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();

                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = (int) list.get(i).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", (int) list.get(i).getMediaExtraInfo().get("price") / 100f).replace(",", ".");
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.rtyCn = adSlot.getRty_cn();

                    // This FeedAdWrapper also receives isBuff and the slot. The feed branches of
                    // the bidding notifications call getTtNativeExpressAd() on it.
                    UnionFeedAd unionFeedAdWrapper = new FeedAdWrapper(list.get(i), adInfo, isBuff, adSlot);
                    if (feedAdListener != null)
                        unionFeedAdList.add(unionFeedAdWrapper);

                    AdReporter.reportLoaded(adInfo);

                    BLogger.d("UAD_FEED_LOG", "请求TT信息流模版广告成功 " + unionFeedAdWrapper.toString());
                }

                if (feedAdListener != null)
                    feedAdListener.onLoad(unionFeedAdList);

            }
        });
    }

    /**
     * banner广告
     */
    public static void loadBannerAd(final UnionAdSlot adSlot, final UnionBannerAd.UnionBannerAdListener bannerListener, final WaterfallAd waterfall, String sceneTag, final boolean isBuff) {

        // A zero slot width falls back to the screen width in dp, and the height comes from the
        // slot. Results follow the express-feed pattern. In addition, each AdInfo gets source
        // "tt", fetchDuration, reqCount and isForce.
        float width = adSlot.getExpressViewWidth();
        if (width == 0) {
            width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        }
        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId(adSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(adSlot.getAdCount())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, adSlot.getExpressViewHeight())
                .build();
        AdReporter.reportRequest(adSlot,"tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadBannerExpressAd(adSlot2, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // The render error is reported before routing, and only when isBuff is false. The
                // waterfall then takes priority over the listener.
                if (!isBuff) {
                    AdReporter.reportRenderError(adSlot, "tt", 60007, i + ":" + s);
                }

                if (waterfall != null && !waterfall.isEmpty()) {
                    waterfall.loadNext("tt");
                } else {
                    if (bannerListener != null)
                        bannerListener.onError(i, s);
                }
                BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告失败 " + i + " : " + s);
            }


            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    if (waterfall != null && !waterfall.isEmpty()) {
                        waterfall.loadNext("tt");
                    } else {
                        if (bannerListener != null)
                            bannerListener.onError(-1, "请求banner模版广告无返回数据");
                    }
                    AdReporter.reportFail(adSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告无返回数据");
                    return;
                }

                List<UnionBannerAd> unionFeedAdList = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {

                    AdInfo adInfo = AdInfo.forExpress(adSlot.getSlotId(), adSlot.getUnitId(), 0, list.get(i));
                    adInfo.scene = sceneTag;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    adInfo.source = "tt";

                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = (int) list.get(i).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", (int) list.get(i).getMediaExtraInfo().get("price") / 100f).replace(",", ".");
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }

                    } catch (Exception e) {
                        Log.e("UAD_BANNER_LOG", "tt setCpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    adInfo.reqCount = adSlot.getReq_count();
                    adInfo.rtyCn = adSlot.getRty_cn();
                    adInfo.isForce = adSlot.isIs_force();

                    // UnionBannerAdImpl holds the bidding handle that sendWinNotification and
                    // sendLossNotification call win and loss on.
                    UnionBannerAdImpl unionFeedAdWrapper = new UnionBannerAdImpl(list.get(i), adInfo, adSlot);
                    if (bannerListener != null) {
                        unionFeedAdList.add(unionFeedAdWrapper);
                    }

                    AdReporter.reportLoaded(adInfo);
                    // Unlike the express feed, the banner resets fetchDuration and sends the
                    // cached report outside buffer mode.
                    adInfo.fetchDuration = 0;
                    if (!isBuff){
                        AdReporter.reportCached(adInfo);
                    }

                    BLogger.d("UAD_BANNER_LOG", "请求TT banner模版广告成功 cpm=" + unionFeedAdWrapper.getCpm() + " wf_switch=" + adInfo.wfSwitch);

                }

                if (bannerListener != null)
                    bannerListener.onLoad(unionFeedAdList);

            }
        });
    }

    /**
     * 视频流广告
     *
     * @param adSlot   广告位
     * @param listener 监听器
     */
    public static void loadDrawVideoAd(UnionAdSlot adSlot, final WaterfallAd waterfall, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, String sceneTag, final boolean isBuff) {
        // The readiness guard comes first and returns early. On failure the listener gets 60006,
        // and the failure is reported as 60001 for a null slot on a ready SDK, or as 60006. Slot
        // type 1 selects the self-render draw loader; any other type selects the express one.
        if (adSlot == null || !sdkReady) {
            if (listener != null)
                listener.onError(60006,"请求TT视频流广告错误");

            AdReporter.reportFail(adSlot == null?0:adSlot.getSlotId(), "tt", sdkReady?60001:60006, "");
            BLogger.e("UAD_LOG", "请求TT视频流广告错误 60006",true);
            return;
        }
        BLogger.d("UAD_LOG", "请求TT视频流广告 adCount = " + adSlot.getAdCount());
        if (adSlot.getSlotType() == 1) {
            loadDrawFeedAd2(adSlot, waterfall, listener, sceneTag, isBuff);
        } else {
            loadExpressDrawFeedAd2(adSlot, waterfall, listener, sceneTag, isBuff);
        }
    }


    /**
     * 加载模版视频流广告
     */
    public static void loadExpressDrawFeedAd2(UnionAdSlot adSlot, final WaterfallAd waterfall, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, String sceneTag, final boolean isBuff) {
        // Defaults are the full screen size in dp. A non-zero slot width or height replaces the
        // matching value after truncation to int, so 360.7 becomes 360.0.
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int pixels = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), pixels);
        if (adSlot.getExpressViewWidth() != 0) {
            expressViewWidth = (int) adSlot.getExpressViewWidth();
        }

        if (adSlot.getExpressViewHeight() != 0) {
            expressViewHeight = (int) adSlot.getExpressViewHeight();
        }

        BLogger.d("UAD_LOG", "tt draw width:" + expressViewWidth + " height:" + expressViewHeight);
        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId(adSlot.getUnitId())//广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(adSlot.getAdCount())
                .build();
        AdReporter.reportRequest(adSlot,"tt");

        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ad.loadExpressDrawFeedAd(adSlot2, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                if (waterfall != null && !waterfall.isEmpty()) {
                    waterfall.loadNext("tt");
                } else {
                    if (listener != null)
                        listener.onError(i, s);
                }
                if (!isBuff) {
                    AdReporter.reportRenderError(adSlot, "tt", 60007, i + ":" + s);
                }
                BLogger.e("UAD_LOG", "请求TT视频流模版广告失败 " + i + " : " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // The 60008 failure is reported only when isBuff is false, unlike the express-feed
                // and banner loaders.
                if (list == null || list.isEmpty()) {
                    if (waterfall != null && !waterfall.isEmpty()) {
                        waterfall.loadNext("tt");
                    } else {
                        if (listener != null)
                            listener.onError(-1, "请求TT视频流模版广告无返回数据");
                    }
                    if (!isBuff) {
                        AdReporter.reportFail(adSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> unionFeedAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Draw AdInfo takes cpm from the slot only, never from the SDK price, and
                    // records screenType along with the express size.
                    AdInfo adInfo = AdInfo.forExpress(adSlot.getSlotId(), adSlot.getUnitId(), 3, list.get(i));

                    adInfo.scene = sceneTag;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    adInfo.screenType = adSlot.getScreenType();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    adInfo.cpm = adSlot.getCpm();

                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();

                    UnionDrawVideoAd unionFeedAdWrapper = new UnionDrawVideoAdImpl(list.get(i), adInfo, adSlot);
                    unionFeedAdList.add(unionFeedAdWrapper);
                    unionFeedAdWrapper.setAdInfo(adInfo);

                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + unionFeedAdWrapper.toString());

                }

                if (listener != null) {
                    listener.onLoad(unionFeedAdList);
                }
            }
        });
    }

    /**
     * 加载自渲染视频流广告
     */
    public static void loadDrawFeedAd2(UnionAdSlot adSlot, final WaterfallAd waterfall, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, String sceneTag, final boolean isBuff) {

        // A zero slot width or height defaults to 1080 or 1920; other values are truncated to int.
        // The same pair is used for both image and express size, so a slot of 720.5 by 0 requests
        // 720x1920.
        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId(adSlot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize(adSlot.getExpressViewWidth() == 0 ? 1080 : (int) adSlot.getExpressViewWidth(), adSlot.getExpressViewHeight() == 0 ? 1920 : (int) adSlot.getExpressViewHeight())
                .setExpressViewAcceptedSize(adSlot.getExpressViewWidth() == 0 ? 1080 : (int) adSlot.getExpressViewWidth(), adSlot.getExpressViewHeight() == 0 ? 1920 : (int) adSlot.getExpressViewHeight())
                .setAdCount(adSlot.getAdCount())
                .build();
        AdReporter.reportRequest(adSlot,"tt");

        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ad.loadDrawFeedAd(adSlot2, new TTAdNative.DrawFeedAdListener() {

            @Override
            public void onError(int i, String s) {
                if (waterfall != null && !waterfall.isEmpty()) {
                    waterfall.loadNext("tt");
                } else {
                    if (listener != null)
                        listener.onError(i, s);
                }
                if (!isBuff) {
                    AdReporter.reportRenderError(adSlot, "tt", 60007, i + ":" + s);
                }
                BLogger.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + i + " : " + s);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    if (waterfall != null && !waterfall.isEmpty()) {
                        waterfall.loadNext("tt");
                    } else {
                        if (listener != null)
                            listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                    }
                    if (!isBuff){
                        AdReporter.reportFail(adSlot.getSlotId(), "tt", 60008, "");

                    }
                    BLogger.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> unionFeedAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Each TTDrawFeedAd is given its AdInfo through AdInfo.forFeed rather than
                    // forExpress, and its cpm comes from the slot.
                    AdInfo adInfo = AdInfo.forFeed(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));

                    adInfo.scene = sceneTag;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    adInfo.screenType = adSlot.getScreenType();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    adInfo.cpm =adSlot.getCpm();

                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    UnionDrawVideoAd unionFeedAdWrapper = new UnionDrawVideoAdImpl(list.get(i), adInfo, adSlot);
                    unionFeedAdList.add(unionFeedAdWrapper);
                    unionFeedAdWrapper.setAdInfo(adInfo);

                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchDuration = 0;

                    BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + unionFeedAdWrapper.toString());

                }

                if (listener != null)
                    listener.onLoad(unionFeedAdList);
            }
        });
    }

}
