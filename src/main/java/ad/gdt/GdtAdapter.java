/*
 * Bridges the GDT SDK to the union ad layer. It starts the SDK under privacy switches, loads and
 * shows interstitial, full-screen, splash, reward, feed, banner and draw ads, and sends bidding
 * win and loss notices. Each loader rejects a null slot, reports the request and builds an SDK
 * object with an anonymous listener. On load, that listener fills an AdInfo from the slot and
 * hands a wrapper to the caller's listener or waterfall; on failure a waterfall moves on with
 * loadNext("gdt"). Static fields hold shared state: the last open time behind close durations, the
 * install map that first app-ad clicks fill and reportInstallEvent drains, and initSdk's start
 * flag and app id.
 */
package ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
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
import com.lannevel.union.sdk.hz.AppInstallWatcher;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import ad.union.loader.AdErrorReporter;
import ad.union.loader.AdCacheChecker;
import ad.union.loader.AdRequestRouter;
import ad.union.loader.AdCpmHelper;
import ad.union.loader.BiddingReports;
import ad.union.loader.UnionAdManagerImpl;
import ad.waterfall.WaterfallAd;
import ad.drawvideo.AdInfo;
import ad.drawvideo.AdConfig2;
import ad.drawvideo.UnionBannerAdImpl;
import ad.drawvideo.RewardVideoAdWrapper;
import ad.drawvideo.UnionFullScreenAd;
import ad.drawvideo.FeedAdWrapper;
import ad.drawvideo.GdtRewardVideoListener;
import ad.drawvideo.InterstitialAd;
import ad.drawvideo.UnionSplashAdImpl;
import ad.drawvideo.UnionDrawVideoAdImpl;
import ad.report.AdReporter;

public final class GdtAdapter {

    /**
     * Maps a package name to the AdInfo of the app ad clicked for it. It is null until
     * addInstallListener first creates it, and reportInstallEvent removes entries one at a time. A
     * later click on another ad for the same package replaces the earlier AdInfo. As a WeakHashMap
     * it keeps an entry only while its key string is strongly reachable elsewhere.
     */
    public static WeakHashMap<String, AdInfo> installListeners;
    /**
     * Holds the NativeUnifiedAD of the latest loadNativeFeedAd or loadDrawVideoAd call. Each call
     * replaces it, so the two loaders share this one reference.
     */
    public static NativeUnifiedAD nativeUnifiedAd;
    /**
     * Set true by markSdkInitialized, which this class calls only from onStartSuccess. A failed or
     * pending start leaves it false, so the next initSdk call with a non-empty app id tries again.
     */
    public static boolean sdkInitialized = false;
    /**
     * Bound to the main looper so the delayed retry in showInterstitialAd runs on the UI thread,
     * whatever thread called it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Time in milliseconds of the latest open or show of an interstitial, full-screen interstitial
     * or reward ad. It is one value for all of them, so each of their close callbacks measures its
     * duration from whichever of these opened last. The splash paths keep their own times instead.
     */
    public static long lastOpenTime;
    /**
     * App id of the last successful SDK start. initSdk compares against it to decide on a restart,
     * and loadRewardVideoAd passes it into the server-side verification custom data. It is null
     * until the first success.
     */
    public static String appId;

    /**
     * Applies privacy switches, then starts the SDK when needed. The forbid flag from the ADX
     * manager drives every switch: when permissions are forbidden, install-status collection and
     * each device-info key are set to false, otherwise to true. The same map is passed both as the
     * read-privacy agreement and as the conversion-optimisation info. Success and failure,
     * including an exception thrown before the start, are reported through reportSdkInit with
     * status 1 or 0.
     */
    public static void initSdk(Context context, final String appId) {
        try {
            // The flag is read once and captured for the start callback's log line, so the logged
            // value is the one applied to the switches.
            final boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
            GlobalSetting.setEnableCollectAppInstallStatus(!isForbid);
            Map<String, Boolean> switchMap = new HashMap<String, Boolean>();
            switchMap.put("mac_address", !isForbid);
            switchMap.put("android_id", !isForbid);
            switchMap.put("device_id", !isForbid);
            switchMap.put("hieib", !isForbid);
            switchMap.put("cell_id", !isForbid);
            switchMap.put("mipaddr", !isForbid);
            switchMap.put("wipaddr", !isForbid);
            GlobalSetting.setAgreeReadPrivacyInfo(switchMap);
            GlobalSetting.setConvOptimizeInfo(switchMap);

            // Java binds && tighter than ||. So the SDK is started when the given appId is
            // non-empty and no start has succeeded yet, or when an appId is already stored and
            // differs from the given one. Example: with "A" stored, a call with "B" starts again
            // even though sdkInitialized is true; a second call with "A" after success does
            // nothing.
            if(!TextUtils.isEmpty(appId) && !sdkInitialized || !TextUtils.isEmpty(GdtAdapter.appId) && !GdtAdapter.appId.equals(appId)){
                // initWithoutStart registers the app id, and start() reports back through the
                // listener. The flag and stored app id change only inside onStartSuccess, so until
                // that callback runs, a repeat call passes the check above and starts again.
                GDTAdSdk.initWithoutStart(context, appId);
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                        markSdkInitialized();
                        setAppId(appId);
                        BLogger.d("UAD_LOG", "广点通SDK初始化成功 isForbid:" + isForbid, true);
                        AdReporter.reportSdkInit("gdt", 1, "");
                    }

                    @Override
                    public void onStartFailed(Exception e) {
                        // A null exception message is reported as an empty string.
                        AdReporter.reportSdkInit("gdt", 0, null == e.getMessage() ? "" : e.getMessage());
                        BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
                    }
                });
            }
        } catch (Exception e) {
            // Catches anything thrown while reading the forbid flag, setting switches or calling
            // the SDK, and reports it as a failed start with the same status 0 as onStartFailed.
            AdReporter.reportSdkInit("gdt", 0, null == e.getMessage() ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Loads an interstitial through UnifiedInterstitialAD.loadAD. A load counts as successful only
     * in onRenderSuccess, where the AdInfo is built and the wrapper is passed to listener.onLoad
     * in a one-item list; onADReceive is ignored. On no-ad, a non-empty WaterfallAd gets
     * loadNext("gdt") and the listener is not told; otherwise the listener gets the SDK error.
     * isBuff suppresses the error and cached reports. A null slot fails at once with code 60001.
     */
    public static void loadInteractionAd(final UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener listener, final WaterfallAd adInfo, final String scene, boolean isBuff){
        if(adSlot == null){
            if(listener != null){
                listener.onError(60001, "请求GDT插屏1.0广告错误");
            }
            // With isBuff true no load-fail report is sent. The slot id is always 0 here because
            // the slot is null.
            if(isBuff){

            }else{
                AdReporter.reportLoadFail(adSlot == null ? 0L : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT插屏1.0广告错误 60001");
            return;
        }

        // The request is reported before the SDK object exists, so it is counted before any SDK
        // callback can fire.
        AdReporter.reportRequest(adSlot, "gdt");
        // Wrapper returned to the caller. The listener reads and writes its AdInfo and interaction
        // listener, so callbacks act on whatever the caller has set on it by then.
        final UnionInteractionAd unionInteractionAd = new InterstitialAd("gdt");

        // Built against the current activity that is not an ad activity. The anonymous listener
        // keeps per-load state, such as the click flag, in its own fields.
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new UnifiedInterstitialADListener() {
            boolean loaded = false;
            @Override
            public void onADReceive() {}

            @Override
            public void onVideoCached() {}

            @Override
            public void onNoAD(AdError adError) {
                // Any exception in this callback is swallowed, so a throwing report or listener
                // does not reach the SDK.
                try {
                    BLogger.e("UAD_LOG","请求GDT插屏1.0广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:"+isBuff+" unitId="+adSlot.getUnitId());
                    if(isBuff){

                    }else{
                        AdReporter.reportError(adSlot,"gdt", 60007,adError.getErrorCode()+":"+adError.getErrorMsg());
                    }
                    // A non-empty waterfall takes over: loadNext("gdt") requests the next source,
                    // and the return keeps the listener from also getting this error. Only an
                    // empty or absent waterfall lets the error reach the listener. The log and
                    // error report above still run first, so a failure is recorded even when the
                    // next source is tried.
                    if(adInfo != null && !adInfo.isEmpty()){
                        adInfo.loadNext("gdt");
                        return;
                    }
                    if(listener != null){
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }catch (Exception e){}
            }

            @Override
            public void onADOpened() {
                // Records the open time that onADClosed subtracts to report how long the
                // interstitial stayed up. The value is shared with the other ad types.
                GdtAdapter.setLastOpenTime(System.currentTimeMillis());
                if (unionInteractionAd.getInteractionListener() != null)
                    unionInteractionAd.getInteractionListener().onAdShow(null);
            }

            @Override
            public void onADExposure() {
                // Exposure is reported here, separately from onADOpened, which only notifies the
                // caller's interaction listener.
                AdReporter.reportExpose(unionInteractionAd.getAdInfo());
            }

            @Override
            public void onADClicked() {
                if (unionInteractionAd.getInteractionListener() != null)
                    unionInteractionAd.getInteractionListener().onAdClick(null);
                AdReporter.reportClick(unionInteractionAd.getAdInfo());
                // clicked is a field of this listener instance, declared just below. For app ads,
                // the extra click report and the install registration therefore happen once per
                // loaded ad, while onAdClick and reportClick fire on every click. The install
                // entry is what reportInstallEvent later looks up by package name.
                if(unionInteractionAd.getAdInfo()!=null&&unionInteractionAd.getAdInfo().isApp&&!clicked) {
                    AdReporter.reportClickExtra(unionInteractionAd.getAdInfo());
                    GdtAdapter.addInstallListener(unionInteractionAd.getAdInfo().packageName,unionInteractionAd.getAdInfo());

                    clicked = true;
                }
            }
            boolean clicked;

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                // Close handling runs in order: caller callback, close duration from lastOpenTime,
                // close event, then a preload of the next interstitial for the same slot through
                // preloadInteractionAdWf. Exceptions are swallowed, so a throw in one step
                // silently skips the steps after it.
                try{
                    if (unionInteractionAd.getInteractionListener() != null)
                        unionInteractionAd.getInteractionListener().onAdClose();
                    AdReporter.reportCloseDuration(unionInteractionAd.getAdInfo(),System.currentTimeMillis() - getLastOpenTime());
                    AdReporter.reportClose(unionInteractionAd.getAdInfo());
                    UnionAdManagerImpl.getInstance().preloadInteractionAdWf(adSlot);
                }catch (Exception e){

                }
            }

            @Override
            public void onRenderSuccess() {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD onRenderSuccess", true);
                // This local adInfo shadows the WaterfallAd parameter of the same name inside this
                // method only. It is built from the SDK object the wrapper holds, which is set
                // before loadAD is called.
                AdInfo adInfo = AdInfo.createInterstitialInfo(adSlot.getSlotId(), adSlot.getUnitId(), unionInteractionAd.getUnifiedInterstitialAD(), false);
                adInfo.scene = scene;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.screenType = adSlot.getScreenType();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressWidth = adSlot.getExpressViewWidth();
                adInfo.expressHeight = adSlot.getExpressViewHeight();
                try{
                    // With wf_switch "2" the price comes from the SDK: ecpm and its level are
                    // stored, and cpm becomes ecpm/100 with two decimals. The comma is replaced so
                    // that locales with a decimal comma still give a dot. Example: ecpm 1234 gives
                    // "12.34" ("12,34" before the replace). Any other wf_switch uses the slot's
                    // configured cpm. An exception skips the assignment.
                    if("2".equals(adSlot.getWf_switch())){
                        adInfo.ecpm = unionInteractionAd.getUnifiedInterstitialAD().getECPM();
                        adInfo.ecpmLevel = unionInteractionAd.getUnifiedInterstitialAD().getECPMLevel();
                        adInfo.cpm = String.format("%.2f", unionInteractionAd.getUnifiedInterstitialAD().getECPM()/100.0f).replace(",",".");
                    }else{
                        adInfo.cpm = adSlot.getCpm();
                    }
                }catch (Exception e){
                }

                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.rtyCn = adSlot.getRty_cn();
                // fetchDuration is the time elapsed since the slot's fetch start. It goes out with
                // reportLoaded and is then reset to 0, so later reports built from the same
                // AdInfo, such as cached or expose, carry 0.
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                unionInteractionAd.setAdInfo(adInfo);
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchDuration = 0;
                // Buffered loads (isBuff) are not reported as cached here.
                if (!isBuff) {
                    AdReporter.reportCached(adInfo);
                }
                // The listener receives a new one-element list each time. With no listener, the ad
                // is reported loaded but goes nowhere.
                if (listener != null) {
                    List<UnionInteractionAd> list = new ArrayList<>();
                    list.add(unionInteractionAd);
                    listener.onLoad(list);
                }
                BLogger.d("UAD_LOG", "请求GDT插屏1.0广告成功");
            }

            @Override
            public void onRenderFail() {
                // Render failure goes only to the caller's interaction listener, with a null view,
                // an empty message and code 0. There is no waterfall step, and the load listener
                // is not called.
                if (unionInteractionAd.getInteractionListener() != null)
                    unionInteractionAd.getInteractionListener().onRenderFail(null, "", 0);
            }
        });
        // Stored on the wrapper before loadAD so onRenderSuccess can read the SDK object through
        // getUnifiedInterstitialAD, and so the bidding methods can reach it later.
        unionInteractionAd.setUnifiedInterstitialAD(unifiedInterstitialAD);
        VideoOption.Builder builder = new VideoOption.Builder();
        // setAutoPlayMuted(false) makes video material play with sound. The option is set before
        // loadAD so it applies to this load.
        unifiedInterstitialAD.setVideoOption(builder.setAutoPlayMuted(false).build());

        unifiedInterstitialAD.loadAD();

    }

    /**
     * Sends a loss notice to the GDT object inside loseAd and reports a third_bidding_loss event.
     * The branch is chosen by the type of winAd or loseAd, tested in the order reward,
     * interstitial, splash, banner, feed, full-screen. Prices go to the SDK in cpm×100 units: a
     * winner's cpm string is parsed and multiplied by 100, but the exact string "1" is first
     * replaced by getLowestCpm of the winner's slot. With no winner, the slot's average cpm×100 is
     * used. Any exception, such as a bad cast or an unparsable cpm, is caught and reported with
     * reportBiddingError.
     */
    public static void reportBiddingLoss(final long slotId, Object winAd, Object loseAd) {
        try{
            if(winAd instanceof UnionRewardVideoAd || loseAd instanceof UnionRewardVideoAd){
                if(winAd != null && ((UnionRewardVideoAd)winAd).getAdInfo() != null) {
                    // The log line itself parses the winner's cpm, so an unparsable value throws
                    // here, before any notice is sent.
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification ecpm=" + Double.parseDouble(((UnionRewardVideoAd)winAd).getAdInfo().cpm) * 100,true);
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)winAd).getAdInfo().slotId);
                    // Example: a winner cpm of "12.34" gives 1234.0; a winner cpm of "1" with a
                    // lowest cpm of 8 gives Double.parseDouble("8")×100 = 800.0.
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd)winAd).getAdInfo().cpm)?String.valueOf(lowestCpm):((UnionRewardVideoAd)winAd).getAdInfo().cpm) * 100;
                    BiddingReportData biddingReportData = BiddingReports.getLossReportData("gdt", (UnionRewardVideoAd)winAd, (UnionRewardVideoAd)loseAd);
                    // When BiddingReports returns a source, its report cpm overrides the price.
                    // The lose ad then records that price as reportCpm, back in cpm units (1234.0
                    // becomes "12.34"), together with reportSource.
                    if(!TextUtils.isEmpty(biddingReportData.getSource())){
                        reportPrice = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd)loseAd).getAdInfo().reportCpm = reportPrice/100+"";
                        ((UnionRewardVideoAd)loseAd).getAdInfo().reportSource = biddingReportData.getSource();
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("winPrice", reportPrice);
                    // 其他原因
                    map.put("lossReason", 1);
                    // adnId is 1 when the winning source is "gdt" and 2 otherwise.
                    map.put("adnId", "gdt".equals(((UnionRewardVideoAd)winAd).getAdInfo().source) ? 1 : 2);
                    ((RewardVideoAdWrapper)loseAd).gdtAd.sendLossNotification(map);
                    AdReporter.reportBidding("gdt", slotId, ((UnionRewardVideoAd)winAd).getAdInfo(),  (UnionRewardVideoAd)loseAd, "third_bidding_loss");
                }else if(winAd == null && loseAd != null){
                    // With no winner, the loser gets the slot's average cpm×100 truncated to int,
                    // reason 1 and an empty adn id, through the three-argument call. Example: an
                    // average of 5.678 gives (int)567.8 = 567.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification avgCpm=" + avgCpm,true);
                    ((RewardVideoAdWrapper)loseAd).gdtAd.sendLossNotification((int)(avgCpm * 100), 1, "");
                    AdReporter.reportBidding("gdt", slotId, null,  loseAd, "third_bidding_loss");
                }
            }else if(winAd instanceof UnionInteractionAd || loseAd instanceof UnionInteractionAd){
                // Interstitial, banner and feed losses use the three-argument SDK call. With a
                // winner they pass the price truncated to int, reason 1, and adn id "1" or "2" by
                // the winner's source; with no winner they pass the average cpm with an empty id.
                // These branches send the price only to the SDK and apply no BiddingReports
                // override.
                if(winAd != null && ((UnionInteractionAd)winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification ecpm=" + Double.parseDouble(((UnionInteractionAd)winAd).getAdInfo().cpm) * 100,true);
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd)winAd).getAdInfo().slotId);
                    double reportPrice = Double.parseDouble("1".equals(((UnionInteractionAd)winAd).getAdInfo().cpm)?String.valueOf(lowestCpm):((UnionInteractionAd)winAd).getAdInfo().cpm) * 100;
                    ((UnionInteractionAd)loseAd).getUnifiedInterstitialAD().sendLossNotification((int)reportPrice, 1, "gdt".equals(((UnionInteractionAd)winAd).getAdInfo().source) ? "1" : "2");
                    AdReporter.reportBidding("gdt", slotId, ((UnionInteractionAd)winAd).getAdInfo(),  loseAd, "third_bidding_loss");
                }else if(winAd == null && loseAd != null){
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification avgCpm=" + reportPrice,true);
                    ((UnionInteractionAd)loseAd).getUnifiedInterstitialAD().sendLossNotification((int)(reportPrice * 100), 1, "");
                    AdReporter.reportBidding("gdt", slotId, null,  loseAd, "third_bidding_loss");
                }
            }else if(winAd instanceof UnionSplashAd || loseAd instanceof UnionSplashAd){
                // Both ads are expected to carry an AdInfo here; a null one raises an exception
                // that the outer catch reports as a bidding error. adnId is 1 only when the winner
                // is from "gdt" and its parsed cpm is strictly above the loser's, so equal prices
                // give 2. winPrice is the winner's cpm×100, without the "1" replacement.
                Map<String,Object> map = new HashMap<>();
                double reportPrice = Double.parseDouble(((UnionSplashAd)winAd).getAdInfo().cpm)*100;
                map.put("lossReason", 1);
                map.put("adnId", (("gdt".equals(((UnionSplashAd)winAd).getAdInfo().source) && Double.parseDouble(((UnionSplashAd)winAd).getAdInfo().cpm)>Double.parseDouble(((UnionSplashAd)loseAd).getAdInfo().cpm))?1:2));
                map.put("winPrice", reportPrice);
                BLogger.d("UAD_BIDDING_LOG", "开屏 gdt sendLossNotification reportPrice="+reportPrice,true);
                ((UnionSplashAd)loseAd).getSplashAD().sendLossNotification(map);
                AdReporter.reportBidding("gdt", slotId, ((UnionSplashAd)winAd).getAdInfo(),  (UnionSplashAd)loseAd, "third_bidding_loss");

            }else if(winAd instanceof UnionBannerAd || loseAd instanceof UnionBannerAd){
                // The banner loss reaches the SDK through the gdtBannerView field of
                // UnionBannerAdImpl, so loseAd must be that implementation. The price rules match
                // the interstitial branch.
                if(winAd != null && ((UnionBannerAd)winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG", "gdt banner sendLossNotification ecpm=" + Double.parseDouble(((UnionBannerAd)winAd).getAdInfo().cpm) * 100);
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionBannerAd)winAd).getAdInfo().slotId);
                    double reportPrice = Double.parseDouble("1".equals(((UnionBannerAd)winAd).getAdInfo().cpm)?String.valueOf(lowestCpm):((UnionBannerAd)winAd).getAdInfo().cpm) * 100;
                    ((UnionBannerAdImpl)loseAd).gdtBannerView.sendLossNotification((int)reportPrice, 1, "gdt".equals(((UnionBannerAd)winAd).getAdInfo().source) ? "1" : "2");
                    AdReporter.reportBidding("gdt", slotId, ((UnionBannerAd)winAd).getAdInfo(),  loseAd, "third_bidding_loss");
                }else if(winAd == null && loseAd != null){
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt banner sendLossNotification avgCpm=" + reportPrice,true);
                    ((UnionBannerAdImpl)loseAd).gdtBannerView.sendLossNotification((int)(reportPrice * 100), 1, "");
                    AdReporter.reportBidding("gdt", slotId, null,  loseAd, "third_bidding_loss");
                }
            }else if(winAd instanceof UnionFeedAd || loseAd instanceof UnionFeedAd){
                // The feed loss goes to the express view returned by getGdtExpressFeedAd. The
                // price rules match the interstitial branch.
                if(winAd != null && ((UnionFeedAd)winAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification ecpm=" + Double.parseDouble(((UnionFeedAd)winAd).getAdInfo().cpm) * 100);
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd)winAd).getAdInfo().slotId);
                    double reportPrice = Double.parseDouble("1".equals(((UnionFeedAd)winAd).getAdInfo().cpm)?String.valueOf(lowestCpm):((UnionFeedAd)winAd).getAdInfo().cpm) * 100;
                    ((UnionFeedAd)loseAd).getGdtExpressFeedAd().sendLossNotification((int)reportPrice, 1, "gdt".equals(((UnionFeedAd)winAd).getAdInfo().source) ? "1" : "2");
                    AdReporter.reportBidding("gdt", slotId, ((UnionFeedAd)winAd).getAdInfo(),  loseAd, "third_bidding_loss");
                }else if(winAd == null && loseAd != null){
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=" + reportPrice,true);
                    ((UnionFeedAd)loseAd).getGdtExpressFeedAd().sendLossNotification((int)(reportPrice * 100), 1, "");
                    AdReporter.reportBidding("gdt", slotId, null,  loseAd, "third_bidding_loss");
                }
            }else if(winAd instanceof UnionFullScreenVideoAd || loseAd instanceof UnionFullScreenVideoAd){
                // Full-screen losses start from AdCpmHelper's default cpm×100 and adn id "1". A
                // winner with an AdInfo replaces the price by the usual rule and sets adn id "2"
                // unless its source is "gdt"; no winner also gives "2". A price of 0 or less falls
                // back to the slot's average cpm×100. Example: a winner cpm of "0" gives 0.0, and
                // an average of 3.5 then gives 350.0.
                double reportPrice = AdCpmHelper.getDefaultCpm() * 100;
                String adnId = "1";
                // loseInfo is set from the winner's AdInfo when there is one, and it is the info
                // passed to reportBidding.
                AdInfo loseInfo = null;
                if(winAd != null && ((UnionFullScreenVideoAd)winAd).getAdInfo() != null) {
                    loseInfo = ((UnionFullScreenVideoAd)winAd).getAdInfo();
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(loseInfo.slotId);
                    reportPrice = Double.parseDouble("1".equals(loseInfo.cpm)?String.valueOf(lowestCpm):loseInfo.cpm) * 100;
                    if(!"gdt".equals(loseInfo.source)){
                        adnId = "2";
                    }
                }else{
                    adnId = "2";
                }
                reportPrice = reportPrice<=0?AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100:reportPrice;
                Map<String,Object> map = new HashMap<>();
                map.put("winPrice", reportPrice);
                map.put("lossReason", 1);
                map.put("adnId", adnId);
                // Only one GDT object is notified, checked in this order: the full-screen
                // interstitial, then the template native view, then the splash ad. A wrapper
                // holding none of them gets no SDK notice but is still reported.
                if(((UnionFullScreenAd)loseAd).gdtInterstitialAd != null){
                    ((UnionFullScreenAd)loseAd).gdtInterstitialAd.sendLossNotification(map);
                }else if(((UnionFullScreenAd)loseAd).gdtNativeView != null){
                    ((UnionFullScreenAd)loseAd).gdtNativeView.sendLossNotification(map);
                }else if(((UnionFullScreenAd)loseAd).gdtSplashAd != null){
                    ((UnionFullScreenAd)loseAd).gdtSplashAd.sendLossNotification(map);
                }
                // Without a winner, a fresh AdInfo carries the final price back in cpm units for
                // the report; for example, 350.0 becomes "3.5".
                if(loseInfo == null){
                    loseInfo = new AdInfo();
                    loseInfo.cpm = reportPrice/100.0+"";
                }
                BLogger.d("UAD_FULL_LOG", "gdt full sendLossNotification ecpm=" + reportPrice);
                AdReporter.reportBidding("gdt", slotId, loseInfo, loseAd, "third_bidding_loss");
            }
        }catch (Exception e){
            BLogger.e("UAD_BIDDING_LOG", "gdt sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("gdt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Sends a win notice to the GDT object inside winAd and reports third_bidding_win. The reward
     * branch needs only winAd to be a reward ad. Every other branch needs winAd and loseAd of the
     * same type, so a mixed pair or a null winAd matches nothing and sends no notice. The price
     * passed is the winner's own ecpm as stored at load; only the reward branch also sends a
     * highest loss price. Exceptions are caught and reported through reportBiddingError.
     */
    public static void reportBiddingWin(long slotId, Object winAd, Object loseAd) {
        try{
            if(winAd instanceof UnionRewardVideoAd){
                if(winAd != null && ((UnionRewardVideoAd)winAd).getAdInfo() != null){
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification ecpm=" + ((UnionRewardVideoAd)winAd).getAdInfo().ecpm, true);
                    double highestLossPrice;
                    // The highest loss price is a reward loser's cpm×100, with the "1" replacement
                    // and any BiddingReports override. With no reward loser, it is the slot's
                    // average cpm×100. Example: a loser cpm of "9.8" gives 980.0.
                    if(loseAd != null && loseAd instanceof UnionRewardVideoAd){
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)loseAd).getAdInfo().slotId);
                        highestLossPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd)loseAd).getAdInfo().cpm)?String.valueOf(lowestCpm):((UnionRewardVideoAd)loseAd).getAdInfo().cpm) * 100;
                        BiddingReportData biddingReportData = BiddingReports.getWinReportData("gdt", (UnionRewardVideoAd)winAd, (UnionRewardVideoAd)loseAd);
                        BLogger.d("UAD_BIDDING_LOG", "GDT sendWinNotification win price=" + highestLossPrice, true);
                        // A source from BiddingReports overrides the loss price, and the lose ad
                        // records it in cpm units as reportCpm, with reportSource.
                        if(!TextUtils.isEmpty(biddingReportData.getSource())){
                            highestLossPrice = biddingReportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd)loseAd).getAdInfo().reportCpm = highestLossPrice/100+"";
                            ((UnionRewardVideoAd)loseAd).getAdInfo().reportSource = biddingReportData.getSource();
                            BLogger.e("UAD_BIDDING_LOG", "GDT sendWinNotification win price2=" + highestLossPrice, true);
                        }
                    }else{
                        highestLossPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    // expectCostPrice is the winner's SDK ecpm. highestLossPrice is in the same
                    // units, since a load sets cpm to ecpm/100 and this price is cpm×100.
                    Map<String, Object> map = new HashMap<>();
                    map.put("expectCostPrice", ((UnionRewardVideoAd)winAd).getAdInfo().ecpm);
                    map.put("highestLossPrice", highestLossPrice);
                    ((RewardVideoAdWrapper)winAd).gdtAd.sendWinNotification(map);
                    AdReporter.reportBidding("gdt", slotId, ((UnionRewardVideoAd)winAd).getAdInfo(), loseAd, "third_bidding_win");
                    return;
                }
            }else if(winAd instanceof UnionInteractionAd && loseAd instanceof UnionInteractionAd){
                if(winAd != null && ((UnionInteractionAd)winAd).getAdInfo() != null){
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification2 ecpm=" + ((UnionInteractionAd)winAd).getAdInfo().ecpm, true);
                    ((InterstitialAd)winAd).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd)winAd).getAdInfo().ecpm);
                    AdReporter.reportBidding("gdt", slotId, ((UnionInteractionAd)winAd).getAdInfo(), loseAd, "third_bidding_win");
                    return;
                }
            }else if(winAd instanceof UnionSplashAd && loseAd instanceof UnionSplashAd){
                if(winAd != null && ((UnionSplashAd)winAd).getAdInfo() != null){
                    BLogger.d("UAD_BIDDING_LOG", "开屏gdt sendWinNotification ecpm=" + ((UnionSplashAd)winAd).getAdInfo().ecpm, true);
                    ((UnionSplashAd)winAd).getSplashAD().sendWinNotification(((UnionSplashAd)winAd).getAdInfo().ecpm);
                    AdReporter.reportBidding("gdt", slotId, ((UnionSplashAd)winAd).getAdInfo(), loseAd, "third_bidding_win");
                    return;
                }
            }else if(winAd instanceof UnionBannerAd && loseAd instanceof UnionBannerAd){
                if(winAd != null && ((UnionBannerAd)winAd).getAdInfo() != null){
                    BLogger.d("UAD_BANNER_LOG", "gdt banner sendWinNotification ecpm=" + ((UnionBannerAd)winAd).getAdInfo().ecpm, true);
                    ((UnionBannerAdImpl)winAd).gdtBannerView.sendWinNotification(((UnionBannerAd)winAd).getAdInfo().ecpm);
                    AdReporter.reportBidding("gdt", slotId, ((UnionBannerAd)winAd).getAdInfo(), loseAd, "third_bidding_win");
                    return;
                }
            }else if(winAd instanceof UnionFeedAd && loseAd instanceof UnionFeedAd){
                if(winAd != null && ((UnionFeedAd)winAd).getAdInfo() != null){
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendWinNotification ecpm=" + ((UnionFeedAd)winAd).getAdInfo().ecpm, true);
                    ((UnionFeedAd)winAd).getGdtExpressFeedAd().sendWinNotification(((UnionFeedAd)winAd).getAdInfo().ecpm);
                    AdReporter.reportBidding("gdt", slotId, ((UnionFeedAd)winAd).getAdInfo(), loseAd, "third_bidding_win");
                    return;
                }
            }else if(winAd instanceof UnionFullScreenVideoAd && loseAd instanceof UnionFullScreenVideoAd && winAd != null
                    && ((UnionFullScreenVideoAd)winAd).getAdInfo() != null){
                // Full-screen wins notify whichever GDT object the wrapper holds, in the same
                // order as the loss branch. The interstitial takes the ecpm directly, while the
                // native view and the splash ad take a map with winPrice.
                BLogger.d("UAD_FULL_LOG", "gdt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd)winAd).getAdInfo().ecpm, true);
                if(((UnionFullScreenAd)winAd).gdtInterstitialAd != null){
                    ((UnionFullScreenAd)winAd).gdtInterstitialAd.sendWinNotification(((UnionFullScreenVideoAd)winAd).getAdInfo().ecpm);
                }else if(((UnionFullScreenAd)winAd).gdtNativeView != null){
                    Map<String, Object> map = new HashMap<>();
                    map.put("winPrice", ((UnionFullScreenVideoAd)winAd).getAdInfo().ecpm);
                    ((UnionFullScreenAd)winAd).gdtNativeView.sendWinNotification(map);
                }else if(((UnionFullScreenAd)winAd).gdtSplashAd != null){
                    Map<String, Object> map = new HashMap<>();
                    map.put("winPrice", ((UnionFullScreenVideoAd)winAd).getAdInfo().ecpm);
                    ((UnionFullScreenAd)winAd).gdtSplashAd.sendWinNotification(map);
                }
                AdReporter.reportBidding("gdt", slotId, ((UnionFullScreenVideoAd)winAd).getAdInfo(), loseAd, "third_bidding_win");
            }
        }catch (Exception e){
            AdReporter.reportBiddingError("gdt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Loads a full-screen interstitial through loadFullScreenAD and treats onADReceive as the
     * load. adConfig decides both the reports and the destination. With isReward true, the
     * load-fail, error and cached reports are skipped and a loaded ad goes to
     * adConfig.adInfo.onAdLoaded; otherwise it goes to fullScreenListener. A null adConfig returns
     * with no callback or report; a null slot gives 60001 to fullScreenListener.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot adSlot, final AdConfig2 adConfig){
        if(adConfig == null){
            return;
        }
        if (adSlot == null) {
            if(adConfig.fullScreenListener != null){
                adConfig.fullScreenListener.onError(60001, "请求GDT全屏插屏广告错误");
            }
            if(adConfig.isReward){

            }else{
                AdReporter.reportLoadFail(adSlot == null ? 0L : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT全屏插屏广告错误 60001", true);
            return;
        }
        AdReporter.reportStart(adSlot, "gdt", adConfig.isReward);
        // The wrapper gets its SDK object only after construction: gdtInterstitialAd is set below,
        // before loadFullScreenAD. onADReceive relies on that when it reads the ecpm.
        final UnionFullScreenAd unionFullScreenAd = new UnionFullScreenAd(null, "gdt");
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // Reads the ecpm through unionFullScreenAd.gdtInterstitialAd. The same ecpm/100
                // two-decimal rule as the interstitial path applies when wf_switch is "2".
                AdInfo adInfo = AdInfo.createInterstitialInfo(adSlot.getSlotId(), adSlot.getUnitId(), unionFullScreenAd.gdtInterstitialAd, true);
                adInfo.scene = adConfig.scene;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try{
                    if("2".equals(adSlot.getWf_switch())){
                        adInfo.ecpm = unionFullScreenAd.gdtInterstitialAd.getECPM();
                        adInfo.ecpmLevel = unionFullScreenAd.gdtInterstitialAd.getECPMLevel();
                        adInfo.cpm = String.format("%.2f", unionFullScreenAd.gdtInterstitialAd.getECPM()/100.0f).replace(",",".");
                    }else{
                        adInfo.cpm = adSlot.getCpm();
                    }
                }catch (Exception e){
                }
                adInfo.validTime = adSlot.getValid_time();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.sourceFlag = "1";
                adInfo.onlineStatus = adSlot.getAd_online_staus();
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                unionFullScreenAd.setAdInfo(adInfo);

                // When isReward is set and AdCacheChecker finds the same material already cached
                // for this slot, the ad is dropped. A cached-hit report goes out and
                // adConfig.adInfo.onAdError(60007, …) is called; only when it returns false does
                // the waterfall move on with loadNext("gdt"). No loaded report is sent for the
                // dropped ad.
                boolean hasImageSame = AdCacheChecker.hasSameMaterial(adSlot.getSlotId(), unionFullScreenAd.gdtInterstitialAd);
                if(adConfig.isReward && hasImageSame){
                    BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCachedHit(adInfo);
                    if(adConfig.adInfo != null){
                        if(!adConfig.adInfo.onAdError(60007,"请求GDT全屏视频广告成功、存在相同的物料，不做缓存")){
                            adConfig.adInfo.loadNext("gdt");
                        }
                    }
                }else{
                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if(!adConfig.isReward){
                        AdReporter.reportCached(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功",!adConfig.isReward);
                    // A reward request with adConfig.adInfo gets onAdLoaded; any other request
                    // goes to fullScreenListener if there is one. A non-reward request with only
                    // adConfig.adInfo set is reported loaded and cached but delivered to no one.
                    if(adConfig.adInfo != null && adConfig.isReward){
                        adConfig.adInfo.onAdLoaded(unionFullScreenAd);
                    }else if(adConfig.fullScreenListener != null){
                        adConfig.fullScreenListener.onLoad(unionFullScreenAd);
                    }
                }
            }

            @Override
            public void onVideoCached() {}

            @Override
            public void onNoAD(AdError adError) {
                try{
                    BLogger.e("UAD_LOG","请求GDT全屏视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:"+adConfig.isReward,!adConfig.isReward);
                    if(adConfig.isReward){

                    }else{
                        AdReporter.reportError(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    // Errors follow the same split. adConfig.adInfo.onAdError decides whether to
                    // load the next source (false means load next); otherwise fullScreenListener
                    // gets the SDK code. isReward only suppresses the error report.
                    if(adConfig.adInfo != null){
                        if(!adConfig.adInfo.onAdError(adError.getErrorCode(), adError.getErrorMsg())){
                            adConfig.adInfo.loadNext("gdt");
                        }
                    }else if(adConfig.fullScreenListener != null){
                        adConfig.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }catch (Exception e){}
            }

            @Override
            public void onADOpened() {
                // Shares lastOpenTime with the other ad types; onADClosed uses it as the playing
                // duration.
                setLastOpenTime(System.currentTimeMillis());
                if (unionFullScreenAd.getAdInteractionListener() != null)
                    unionFullScreenAd.getAdInteractionListener().onAdShow();
            }

            @Override
            public void onADExposure() {
                AdReporter.reportExpose(unionFullScreenAd.getAdInfo());
                // Keyboard status checking starts at exposure and is stopped in onADClosed.
                // AppInstallWatcher is given the package name when the AdInfo exists.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if(unionFullScreenAd.getAdInfo() != null){
                    AppInstallWatcher.watch(unionFullScreenAd.getAdInfo().packageName);
                }
            }

            @Override
            public void onADClicked() {
                if (unionFullScreenAd.getAdInteractionListener() != null)
                    unionFullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                AdReporter.reportClick(unionFullScreenAd.getAdInfo());
                if(unionFullScreenAd.getAdInfo()!=null&&unionFullScreenAd.getAdInfo().isApp&&!clicked) {
                    AdReporter.reportClickExtra(unionFullScreenAd.getAdInfo());
                    GdtAdapter.addInstallListener(unionFullScreenAd.getAdInfo().packageName,unionFullScreenAd.getAdInfo());
                    clicked = true;
                }
            }
            boolean clicked;

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                try{
                    // playingDuration is measured from the shared lastOpenTime. Close reports
                    // completion first, then the duration, then the close.
                    // AdCacheChecker.isRewardValid decides from the info and that duration whether
                    // a reward is granted. The result is reported and passed to onRewardVerify
                    // with amount 0, between onVideoComplete and onAdClose. The listener steps run
                    // only when an interaction listener is set. The preload and keyboard stop run
                    // either way unless an earlier step throws.
                    long playingDuration = System.currentTimeMillis() - getLastOpenTime();
                    AdReporter.reportComplete(unionFullScreenAd.getAdInfo());
                    AdReporter.reportCloseDuration(unionFullScreenAd.getAdInfo(),playingDuration);
                    AdReporter.reportClose(unionFullScreenAd.getAdInfo());
                    boolean isReward = AdCacheChecker.isRewardValid(unionFullScreenAd.getAdInfo(), playingDuration);
                    if(isReward){
                        AdReporter.reportReward(unionFullScreenAd.getAdInfo());
                    }
                    if (unionFullScreenAd.getAdInteractionListener() != null) {
                        unionFullScreenAd.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "isReward="+isReward);
                        unionFullScreenAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        unionFullScreenAd.getAdInteractionListener().onAdClose();
                    }
                    AdRequestRouter.preloadVideoAds(unionFullScreenAd.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                }catch (Exception e){}
            }

            @Override
            public void onRenderSuccess() {}

            @Override
            public void onRenderFail() {}
        });
        // Set before loadFullScreenAD so onADReceive and the bidding methods can reach the SDK
        // object. The video option is also applied before loading.
        unionFullScreenAd.gdtInterstitialAd = unifiedInterstitialAD;
        VideoOption.Builder builder = new VideoOption.Builder();
        unifiedInterstitialAD.setVideoOption(builder.setAutoPlayMuted(false).build());
        unifiedInterstitialAD.loadFullScreenAD();
    }

    /**
     * Loads one template (express) native ad to show as a full-screen unit. It uses the same
     * isReward rules, duplicate-material check and delivery split as loadFullScreenVideoAd. The
     * first view of the result becomes the wrapper's gdtNativeView. Render results go to the
     * wrapper's renderListener, and closing dismisses the feed dialog.
     */
    public static void loadFullScreenFeedAd(final UnionAdSlot adSlot, final AdConfig2 adConfig) {
        if (adConfig == null) return;
        if (adSlot == null) {
            if (adConfig.fullScreenListener != null) {
                adConfig.fullScreenListener.onError(60001, "请求GDT全屏信息流广告错误");
            }
            if (adConfig.isReward) {

            } else {
                AdReporter.reportLoadFail(adSlot == null ? 0L : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT全屏信息流广告错误 60001", true);
            return;
        }
        AdReporter.reportStart(adSlot, "gdt", adConfig.isReward);
        final UnionFullScreenAd unionNativeAd = new UnionFullScreenAd(null, "gdt");
        // A slot width of 0 falls back to the screen width in dp, for example 360 on a 360dp-wide
        // screen. AdConstant.isAdFullWidth replaces the width with MATCH_PARENT (-1), and
        // isAdAutoHeight replaces the height with WRAP_CONTENT (-2). Otherwise the float sizes are
        // truncated to int, so 320.7 becomes 320.
        float expressViewWidth = adSlot.getExpressViewWidth() == 0.0f ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : adSlot.getExpressViewWidth();
        int width = AdConstant.isAdFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (int) expressViewWidth;
        int height = AdConstant.isAdAutoHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) adSlot.getExpressViewHeight();
        BLogger.d("UAD_FEED_LOG", "请求gdt信息流广告 unitId = " + adSlot.getUnitId() + " expressViewWidth="+expressViewWidth);
        ADSize adSize = new ADSize(width, height);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize, adSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onNoAD(AdError adError) {
                try{
                    BLogger.e("UAD_FEED_LOG","请求GDT模板信息流广告失败 msg"+adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:"+adConfig.isReward,!adConfig.isReward);
                    if(!adConfig.isReward){
                        AdReporter.reportError(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    if(adConfig.adInfo != null){
                        if(!adConfig.adInfo.onAdError(adError.getErrorCode(), adError.getErrorMsg())){
                            adConfig.adInfo.loadNext("gdt");
                        }
                    }else if(adConfig.fullScreenListener != null){
                        adConfig.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }catch (Exception e){
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if(adConfig == null){
                    return;
                }
                // A null or empty result counts as a failure with code -1, sent to onAdError or
                // fullScreenListener. The 60008 load-fail report that follows is sent even for
                // reward requests, unlike the error report in onNoAD.
                if (list == null || list.size() == 0) {
                    if(adConfig.adInfo != null){
                        if(!adConfig.adInfo.onAdError(-1, "请求GDT模板信息流广告无返回数据")){
                            adConfig.adInfo.loadNext("gdt");
                        }
                    }else if(adConfig.fullScreenListener != null){
                        adConfig.fullScreenListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                    }
                    AdReporter.reportLoadFail(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }
                // Only the first view is used; loadAD(1) asks for one.
                AdInfo adInfo = AdInfo.createFeedInfo(adSlot.getSlotId(), adSlot.getUnitId(), list.get(0), true);
                adInfo.scene = adConfig.scene;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try{
                    if("2".equals(adSlot.getWf_switch())){
                        adInfo.ecpm = list.get(0).getECPM();
                        adInfo.ecpmLevel = list.get(0).getECPMLevel();
                        adInfo.cpm = String.format("%.2f", list.get(0).getECPM()/100f).replace(",",".");
                    }else{
                        adInfo.cpm = adSlot.getCpm();
                    }
                }catch (Exception e){
                }
                adInfo.validTime = adSlot.getValid_time();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.sourceFlag = "1";
                adInfo.onlineStatus = adSlot.getAd_online_staus();
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                unionNativeAd.setAdInfo(adInfo);
                // Set before the duplicate check, which is given this field. The field is also
                // kept for the bidding methods and for showing.
                unionNativeAd.gdtNativeView = list.get(0);
                boolean hasVideoSame = AdCacheChecker.hasSameMaterial(adSlot.getSlotId(), unionNativeAd.gdtNativeView);
                if(adConfig.isReward && hasVideoSame){
                    BLogger.d("UAD_FEED_LOG", "请求GDT信息流视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCachedHit(adInfo);
                    if(adConfig.adInfo != null){
                        if(!adConfig.adInfo.onAdError(60007,"请求GDT信息流视频广告成功、存在相同的物料，不做缓存")){
                            adConfig.adInfo.loadNext("gdt");
                        }
                    }
                }else{
                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if(!adConfig.isReward){
                        AdReporter.reportCached(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求gdt信息流视频广告成功:"+adInfo.cpm);
                    if(adConfig.adInfo != null && adConfig.isReward){
                        adConfig.adInfo.onAdLoaded(unionNativeAd);
                    }else if(adConfig.fullScreenListener != null){
                        adConfig.fullScreenListener.onLoad(unionNativeAd);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderFail");
                //模板广告渲染失败的回調
                if (unionNativeAd.renderListener != null) {
                    unionNativeAd.renderListener.onRenderFail("gdt onRenderFail");
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
                //模板广告渲染成功的回調
                if (unionNativeAd.renderListener != null) {
                    unionNativeAd.renderListener.onRenderSuccess();
                }
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                // Exposure stamps showTimeMillis on the wrapper and forces the source to "gdt".
                // For non-reward requests it sends another cached report before the expose report.
                unionNativeAd.showTimeMillis = System.currentTimeMillis();
                if(unionNativeAd.getAdInfo() != null){
                    unionNativeAd.getAdInfo().source = "gdt";
                }
                if(!adConfig.isReward){
                    AdReporter.reportCached(unionNativeAd.getAdInfo());
                }
                AdReporter.reportExpose(unionNativeAd.getAdInfo());
                if(unionNativeAd.getAdInfo()!=null) {
                    AppInstallWatcher.watch(unionNativeAd.getAdInfo().packageName);
                }
                if(unionNativeAd != null && unionNativeAd.getAdInteractionListener() != null)
                    unionNativeAd.getAdInteractionListener().onAdShow();
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
                if (unionNativeAd.getAdInteractionListener() != null)
                    unionNativeAd.getAdInteractionListener().onAdVideoBarClick();
                AdReporter.reportClick(unionNativeAd.getAdInfo());
                if(unionNativeAd.getAdInfo()!=null&&unionNativeAd.getAdInfo().isApp&&!clicked) {
                    AdReporter.reportClickExtra(unionNativeAd.getAdInfo());
                    GdtAdapter.addInstallListener(unionNativeAd.getAdInfo().packageName,unionNativeAd.getAdInfo());
                    clicked = true;
                }
            }
            boolean clicked;

            @Override
            public void onADClosed(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
                // Closing the template view only dismisses the feed dialog; no close report or
                // interaction callback is sent here.
                FeedDialogUtils.dismissFeedDialog();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADLeftApplication");
            }
        });

        VideoOption.Builder builder = new VideoOption.Builder();

        nativeExpressAD.setVideoOption(builder.setAutoPlayMuted(false).build());
        // loadAD(1) requests a single ad, and the unmuted video option must be set before this
        // call.
        nativeExpressAD.loadAD(1);

    }

    /**
     * Fetches a splash ad for full-screen use with fetchFullScreenAdOnly, so nothing is shown
     * until showFullScreenSplashAd is called with the stored gdtSplashAd. It uses the current
     * activity rather than the non-ad activity of the other loaders, and the ADX splash timeout.
     * Its listener keeps its own click flag and present time. Load handling matches the other
     * full-screen loaders, except that no-ad goes straight to a non-empty waterfall's loadNext
     * rather than through onAdError.
     */
    public static void loadFullScreenSplashAd(final UnionAdSlot adSlot, final AdConfig2 adConfig) {
        if (adConfig == null) {
            return;
        }
        if (adSlot == null) {
            if (adConfig.fullScreenListener != null) {
                adConfig.fullScreenListener.onError(60001, "请求GDT全屏开屏广告错误");
            }
            if (adConfig.isReward) {

            } else {
                AdReporter.reportLoadFail(adSlot == null ? 0L : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_SPLASH_LOG", "请求GDT全屏开屏广告错误 60001", true);
            return;
        }
        // The timeout is a long, narrowed to int when the SplashAD is built.
        long splashTimeout = AdTool.getAdTool().getAdxManager().getSplashTimeout();
        // 日志前缀：广告位与代码位
        final String logPrefix = adSlot.getSlotId() + " unitId:" + adSlot.getUnitId();
        AdReporter.reportStart(adSlot, "gdt", adConfig.isReward);
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求GDT全屏开屏广告");
        final UnionFullScreenAd splashFullScreenAd = new UnionFullScreenAd(null, "gdt");
        splashFullScreenAd.gdtSplashAd = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new SplashADListener() {
            boolean clicked;
            long presentTime = 0L;

            @Override
            public void onADClicked() {
                BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADClicked");
                if (splashFullScreenAd.getAdInteractionListener() != null)
                    splashFullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                AdReporter.reportClick(splashFullScreenAd.getAdInfo());
                if (splashFullScreenAd.getAdInfo() != null && splashFullScreenAd.getAdInfo().isApp && !clicked) {
                    AdReporter.reportClickExtra(splashFullScreenAd.getAdInfo());
                    GdtAdapter.addInstallListener(splashFullScreenAd.getAdInfo().packageName, splashFullScreenAd.getAdInfo());
                    clicked = true;
                }
            }

            // Dismissal reports the close and a duration measured from this listener's
            // presentTime; if onADPresent never ran, presentTime is 0 and the duration equals the
            // current epoch time. The caller's listener gets onAdClose, then onRewardVerify(true,
            // 0, ""), so every dismissed splash counts as rewarded. renderListener.onRenderFail is
            // then called with a dismiss message, and video ads are preloaded.
            @Override
            public void onADDismissed() {
                BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADDismissed");
                AdReporter.reportClose(splashFullScreenAd.getAdInfo());
                AdReporter.reportCloseDuration(splashFullScreenAd.getAdInfo(), System.currentTimeMillis() - presentTime);
                if (splashFullScreenAd.getAdInteractionListener() != null) {
                    splashFullScreenAd.getAdInteractionListener().onAdClose();
                    splashFullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                FeedDialogUtils.AdRenderListener renderListener = splashFullScreenAd.renderListener;
                if (renderListener != null) {
                    renderListener.onRenderFail("gdt onADDismissed");
                }
                BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt preLoadWfVideoAd");
                AdRequestRouter.preloadVideoAds(splashFullScreenAd.getAdInfo());
            }

            @Override
            public void onADExposure() {
                BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADExposure");
                AdReporter.reportExpose(splashFullScreenAd.getAdInfo());
            }

            @Override
            public void onADPresent() {
                // presentTime belongs to this listener, unlike the shared lastOpenTime.
                presentTime = System.currentTimeMillis();
                BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADPresent");
                if (splashFullScreenAd.getAdInteractionListener() != null)
                    splashFullScreenAd.getAdInteractionListener().onAdShow();
            }

            @Override
            public void onADTick(long l) {
                BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADTick:" + l);
            }

            @Override
            public void onNoAD(AdError adError) {
                // Only non-reward requests send the error report. The waterfall is tried next, and
                // the listener hears of the error only when there is no waterfall or it is empty.
                if (adConfig.isReward) {

                } else {
                    AdReporter.reportError(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_SPLASH_LOG", logPrefix + "gdt onNoAD fail: " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
                if (adConfig.adInfo != null && !adConfig.adInfo.isEmpty()) {
                    adConfig.adInfo.loadNext("gdt");
                    return;
                }
                if (adConfig.fullScreenListener != null) {
                    adConfig.fullScreenListener.onError(adError.getErrorCode(), "请求GDT全屏开屏广告失败 " + adError.getErrorMsg());
                }
            }

            @Override
            public void onADLoaded(long expireTime) {
                BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADLoaded:" + expireTime);
                // Here the AdInfo takes unitId explicitly from the slot and gets no onlineStatus,
                // reqCount, rtyCn or isForce, unlike the other full-screen loaders.
                AdInfo adInfo = AdInfo.createSplashInfo(adSlot.getSlotId(), adSlot.getUnitId(), splashFullScreenAd.gdtSplashAd);
                adInfo.scene = adConfig.scene;
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = splashFullScreenAd.gdtSplashAd.getECPM();
                        adInfo.ecpmLevel = splashFullScreenAd.gdtSplashAd.getECPMLevel();
                        adInfo.cpm = String.format("%.2f", splashFullScreenAd.gdtSplashAd.getECPM() / 100f).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", logPrefix + "gdt setCpm error:" + e.getMessage());
                }
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.sourceFlag = "1";
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.unitId = adSlot.getUnitId();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                splashFullScreenAd.setAdInfo(adInfo);
                // For a reward request whose material is already cached, the ad is reported as a
                // cached hit and dropped. onAdError returning false moves the waterfall on, and
                // the return skips the loaded report.
                boolean hasSame = AdCacheChecker.hasSameMaterial(adSlot.getSlotId(), splashFullScreenAd.gdtSplashAd);
                if (adConfig.isReward && hasSame) {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求GDT开屏视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCachedHit(adInfo);
                    if (adConfig.adInfo != null && !adConfig.adInfo.onAdError(60007, "请求GDT开屏视频广告成功、存在相同的物料，不做缓存")) {
                        adConfig.adInfo.loadNext("gdt");
                    }
                    return;
                }
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!adConfig.isReward) {
                    AdReporter.reportCached(adInfo);
                }
                BLogger.d("UAD_SPLASH_LOG", logPrefix + ("2".equals(adInfo.wfSwitch) ? "请求GDT bidding全屏开屏广告成功 cpm=" : "请求GDT全屏开屏广告成功 cpm=") + adInfo.cpm);
                // A reward request with a waterfall AdInfo is handed to onAdLoaded and returns;
                // otherwise fullScreenListener gets the ad.
                if (adConfig.adInfo != null && adConfig.isReward) {
                    adConfig.adInfo.onAdLoaded(splashFullScreenAd);
                    return;
                }
                if (adConfig.fullScreenListener != null) {
                    adConfig.fullScreenListener.onLoad(splashFullScreenAd);
                }
            }
        }, (int) splashTimeout);
        // fetchFullScreenAdOnly only fetches; the SDK object stays on the wrapper for showing and
        // bidding.
        splashFullScreenAd.gdtSplashAd.fetchFullScreenAdOnly();
    }

    /**
     * Fetches a normal splash ad with fetchAdOnly, for later display through showSplashAd. The
     * slot is cloned first, and every AdInfo field comes from the clone. Zoom-out support and the
     * zoom-out event are delegated to splashAdListener; with no listener there is no zoom-out.
     * forceColdBoot suppresses only the no-ad error report. There is no duplicate-material check:
     * each onADLoaded builds the AdInfo and calls splashAdListener.onLoad.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener splashAdListener, final WaterfallAd adInfo, final String scene, final long splashTimeout, boolean forceColdBoot){
        UnionAdSlot slot = null;
        try{
            // clone() on a null slot throws and is caught like a failed clone. Both cases end in
            // the 60001 error below, with slot id 0.
            slot = adSlot.clone();
        }catch (Exception e){

        }
        if(slot == null){
            if(splashAdListener != null){
                splashAdListener.onError(60001, "请求GDT开屏广告错误");
            }
            AdReporter.reportLoadFail(slot == null ? 0L : slot.getSlotId(),"gdt",60001,"");
            BLogger.e("UAD_LOG", "请求GDT开屏广告错误 60001", true);
            return;
        }
        AdReporter.reportRequest(slot, "gdt");
        BLogger.d("UAD_LOG", "请求GDT开屏广告 unitId="+slot.getUnitId() + " timeout="+splashTimeout);
        final UnionAdSlot finalSlot = slot;
        // The wrapper receives the SplashAD through setSplashAd after construction and before
        // fetchAdOnly. onADLoaded reads it back through getSplashAD to get the ecpm.
        final UnionSplashAd unionSplashAd = new UnionSplashAdImpl("gdt");
        final SplashAD splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new SplashADZoomOutListener() {
            @Override
            public boolean isSupportZoomOut() {
                return splashAdListener == null?false:splashAdListener.isSupportZoomOut();
            }

            @Override
            public void onZoomOut() {
                BLogger.d("UAD_LOG", "onZoomOut");
                if(splashAdListener != null){
                    splashAdListener.onZoomOut();
                }
            }

            @Override
            public void onZoomOutPlayFinish() { }

            @Override
            public void onNoAD(AdError adError) {
                if(forceColdBoot){

                }else{
                    AdReporter.reportError(finalSlot,"gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG","请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
                if(adInfo != null && !adInfo.isEmpty()){
                    adInfo.loadNext("gdt");
                }else{
                    if (splashAdListener != null) {
                        splashAdListener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                    }
                }
            }

            @Override
            public void onADLoaded(long expireTime) {
                // This local adInfo shadows the WaterfallAd parameter; the waterfall is used only
                // in onNoAD.
                AdInfo adInfo = AdInfo.createSplashInfo(finalSlot.getSlotId(), finalSlot.getUnitId(), unionSplashAd.getSplashAD());
                adInfo.scene = scene;
                try{
                    if("2".equals(finalSlot.getWf_switch())){
                        adInfo.ecpm = unionSplashAd.getSplashAD().getECPM();
                        adInfo.ecpmLevel = unionSplashAd.getSplashAD().getECPMLevel();
                        adInfo.cpm = String.format("%.2f", unionSplashAd.getSplashAD().getECPM()/100f).replace(",",".");
                    }else{
                        adInfo.cpm = finalSlot.getCpm();
                    }
                }catch (Exception e){}
                adInfo.wfSort = finalSlot.getWf_sort();
                adInfo.wfSwitch = finalSlot.getWf_switch();
                adInfo.appInfo = finalSlot.getAppInfo();
                adInfo.webInfo = finalSlot.getWebInfo();
                adInfo.unitId = finalSlot.getUnitId();
                adInfo.validTime = finalSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - finalSlot.getStartFetchTime();
                unionSplashAd.setAdInfo(adInfo);
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchDuration = 0;
                // The ad is reported loaded before the listener is called, and no isBuff or reward
                // flag changes that here.
                if(splashAdListener != null){
                    splashAdListener.onLoad(unionSplashAd);
                }
                BLogger.d("UAD_LOG", "2".equals(adInfo.wfSwitch) ? "请求GDT bidding开屏广告成功 cpm="+adInfo.cpm:"请求GDT开屏广告成功 cpm="+adInfo.cpm);
            }

            long createTime = System.currentTimeMillis();
            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
                AdReporter.reportExpose(unionSplashAd.getAdInfo());
            }

            boolean clicked;
            @Override
            public void onADClicked() {
                if (unionSplashAd.getInteractionListener() != null)
                    unionSplashAd.getInteractionListener().onAdClick(null);
                AdReporter.reportClick(unionSplashAd.getAdInfo());
                if(unionSplashAd.getAdInfo() != null&&unionSplashAd.getAdInfo().isApp) {
                    if(!clicked){
                        AdReporter.reportClickExtra(unionSplashAd.getAdInfo());
                        GdtAdapter.addInstallListener(unionSplashAd.getAdInfo().packageName,unionSplashAd.getAdInfo());
                        clicked = true;
                    }
                }
            }

            // Dismissal reports a splash dismiss and tells the interaction listener the time is
            // over. No close-duration report is sent on this path.
            @Override
            public void onADDismissed() {
                AdReporter.reportSplashDismiss(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null){
                    unionSplashAd.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onADPresent() {

                if (unionSplashAd.getInteractionListener() != null){
                    unionSplashAd.getInteractionListener().onAdShow(null);
                }
            }
        }, (int)splashTimeout);
        unionSplashAd.setSplashAd(splashAD);

        splashAD.fetchAdOnly();

    }

    /**
     * Loads a rewarded video. For a reward request whose unit AdCpmHelper reports as already
     * cached, no SDK request is made, and adConfig.adInfo.onAdError(60007, …) decides whether the
     * waterfall moves on. Otherwise a GdtRewardVideoListener is created, and its gdtAdLoader
     * wrapper gets the RewardVideoAD before loadAD. The callbacks fill the AdInfo, check for
     * duplicate material, deliver to adConfig.adInfo or rewardListener, and report show, expose,
     * reward, completion, close and click.
     */
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, final AdConfig2 adConfig) {
        if(adConfig == null){
            return;
        }
        if (adSlot == null) {
            if(adConfig.rewardListener != null){
                adConfig.rewardListener.onError(60001, "请求GDT激励视频广告错误");
            }
            if(adConfig.isReward){

            }else{
                AdReporter.reportLoadFail(adSlot == null ? 0L : adSlot.getSlotId(),"gdt",60001,"");
            }
            BLogger.e("UAD_LOG", "请求GDT激励视频广告错误 60001", true);
            return;
        }

        // The cache check runs before reportStart, so a skipped request is not reported as
        // started.
        if(adConfig.isReward && AdCpmHelper.isCached(adSlot.getUnitId())){
            if(adConfig.adInfo != null){
                if(!adConfig.adInfo.onAdError(60007,adSlot.getUnitId()+"广告位已经存在缓存")){
                    adConfig.adInfo.loadNext("gdt");
                }
            }
            return;
        }
        AdReporter.reportStart(adSlot, "gdt", adConfig.isReward);

        BLogger.d("UAD_LOG", "请求GDT激励视频广告 unitId="+adSlot.getUnitId(),!adConfig.isReward);
        GdtRewardVideoListener gdtRewardVideoListener = new GdtRewardVideoListener(){
            @Override
            public void onADLoad() {
                // gdtAdLoader is the wrapper owned by this listener; its gdtAd is the
                // RewardVideoAD assigned just before loadAD.
                AdInfo adInfo = AdInfo.createRewardInfo(adSlot.getSlotId(), adSlot.getUnitId(), gdtAdLoader.gdtAd);
                adInfo.scene = adConfig.scene;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try{
                    if("2".equals(adSlot.getWf_switch())){
                        adInfo.ecpm = gdtAdLoader.gdtAd.getECPM();
                        adInfo.ecpmLevel = gdtAdLoader.gdtAd.getECPMLevel();
                        adInfo.cpm = String.format("%.2f", gdtAdLoader.gdtAd.getECPM()/100f).replace(",",".");
                    }else{
                        adInfo.cpm = adSlot.getCpm();
                    }
                }catch (Exception e){}
                adInfo.onlineStatus = adSlot.getAd_online_staus();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                gdtAdLoader.setAdInfo(adInfo);
                boolean hasVideoSame = AdCacheChecker.hasSameMaterial(adSlot.getSlotId(), gdtAdLoader.gdtAd);
                // Duplicate material on a reward request drops the ad as in the full-screen
                // loaders. The cached-hit report goes out, and the waterfall moves on only when
                // onAdError returns false.
                if(adConfig.isReward && hasVideoSame){
                    BLogger.d("UAD_LOG", "请求GDT激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCachedHit(adInfo);
                    if(adConfig.adInfo != null){
                        if(!adConfig.adInfo.onAdError(60007,"请求TT激励视频广告成功、存在相同的物料，不做缓存")){
                            adConfig.adInfo.loadNext("gdt");
                        }
                    }
                }else{
                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if(!adConfig.isReward){
                        AdReporter.reportCached(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求GDT激励视频广告成功",!adConfig.isReward);
                    if(adConfig.adInfo != null && adConfig.isReward){
                        adConfig.adInfo.onAdLoaded(gdtAdLoader);
                    }else if(adConfig.rewardListener != null){
                        adConfig.rewardListener.onLoad(gdtAdLoader);
                    }
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                // Sets the shared lastOpenTime, which onADClose uses for the close duration.
                setLastOpenTime(System.currentTimeMillis());
                if(gdtAdLoader.getAdInteractionListener() != null)
                    gdtAdLoader.getAdInteractionListener().onAdShow();
            }

            @Override
            public void onADExpose() {
                // Copies the wrapper's cache time into the AdInfo before the expose report, so
                // that report carries it.
                if(gdtAdLoader.getAdInfo() != null){
                    gdtAdLoader.getAdInfo().cacheTime = gdtAdLoader.getCacheTime();
                }
                AdReporter.reportExpose(gdtAdLoader.getAdInfo());
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if(gdtAdLoader.getAdInfo() != null){
                    AppInstallWatcher.watch(gdtAdLoader.getAdInfo().packageName);
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The listener is told the reward is verified, with 2 when
                // UnionAdManagerImpl.feedDialogShown is set and 1 otherwise. The transId from the
                // SDK map goes into an ad_reward event as trans_id; a missing key becomes the
                // string "null" through concatenation. splashFetching is set to true on every
                // reward. For an AdInfo with adType 3, the click and countdown view tips are
                // removed.
                if (gdtAdLoader.getAdInteractionListener() != null)
                    gdtAdLoader.getAdInteractionListener().onRewardVerify(true, (UnionAdManagerImpl.feedDialogShown ? 2 : 1),0, "");
                AdInfo adInfo1 = gdtAdLoader.getAdInfo();
                String transId = (map.get("transId")+"");

                UnionAdManagerImpl.splashFetching = true;
                Map<String,String> paramMap = AdReporter.buildReportParams(adInfo1);
                paramMap.put("trans_id",transId);
                ReportHandler.onEvent("ad_reward",paramMap);

                if(adInfo1 != null && adInfo1.adType == 3){
                    ViewUtils.removeClickViewTips();
                    ViewUtils.removeFullCountdownViewTips();
                }
            }
            @Override
            public void onVideoComplete() {
                if(gdtAdLoader.getAdInteractionListener() != null)
                    gdtAdLoader.getAdInteractionListener().onVideoComplete();
                AdReporter.reportComplete(gdtAdLoader.getAdInfo());
            }
            @Override
            public void onADClose() {
                try{
                    // The show-again dialog is offered before the close reports. The close
                    // duration uses the shared lastOpenTime, and video ads are preloaded
                    // afterwards. The keyboard check started in onADExpose stops here. Any
                    // exception silently ends the remaining steps.
                    FeedDialogUtils.showAgainDialog(gdtAdLoader.getAdInteractionListener(), gdtAdLoader.getAdInfo());
                    AdReporter.reportClose(gdtAdLoader.getAdInfo());
                    AdReporter.reportCloseDuration(gdtAdLoader.getAdInfo(),System.currentTimeMillis() - getLastOpenTime());
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    AdRequestRouter.preloadVideoAds(gdtAdLoader.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                }catch (Exception e){}
            }

            @Override
            public void onADClick() {
                if (gdtAdLoader.getAdInteractionListener() != null)
                    gdtAdLoader.getAdInteractionListener().onAdVideoBarClick();
                AdReporter.reportClick(gdtAdLoader.getAdInfo());
                if(gdtAdLoader.getAdInfo()!=null&&gdtAdLoader.getAdInfo().isApp&&!clicked) {
                    AdReporter.reportClickExtra(gdtAdLoader.getAdInfo());
                    GdtAdapter.addInstallListener(gdtAdLoader.getAdInfo().packageName,gdtAdLoader.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onError(AdError adError) {

                // Errors always go out through reportRewardError, while the general error report
                // is skipped for reward requests. Delivery follows the usual split: onAdError
                // returning false loads the next source; otherwise rewardListener gets the code.
                BLogger.e("UAD_LOG", adSlot.getUnitId()+" 请求GDT激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " unitId:"+ adSlot.getUnitId());
                if(adConfig.isReward){

                }else{
                    AdReporter.reportError(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                AdReporter.reportRewardError(adSlot, "gdt", adError.getErrorCode(), adError.getErrorMsg());
                if(adConfig.adInfo != null){
                    if(!adConfig.adInfo.onAdError(adError.getErrorCode(), adError.getErrorMsg())){
                        adConfig.adInfo.loadNext("gdt");
                    }
                }else if(adConfig.rewardListener != null){
                    adConfig.rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        };
        RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), gdtRewardVideoListener);
        try{
            // Server-side verification sends the device id as the user id, plus extra params built
            // from the stored appId and this slot. A failure here is ignored, and the ad loads
            // without those options.
            rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()))
                    .setCustomData(ExtraParamsUtils.getExtraParams(appId,adSlot))
                    .build());
        }catch (Exception e){}
        // Must be set before loadAD, because onADLoad reads gdtAdLoader.gdtAd for the AdInfo and
        // ecpm.
        gdtRewardVideoListener.gdtAdLoader.gdtAd = rewardVideoAD;
        rewardVideoAD.loadAD();
    }

    /**
     * Loads self-rendered native feed ads through the shared nativeUnifiedAd, requesting
     * getAdCount items. Each returned item gets its own AdInfo and FeedAdWrapper, with the slot's
     * layout and app fields but no price. All of them are delivered in one list. No-ad results are
     * recorded with AdErrorReporter, passed to the waterfall or listener, and always reported as
     * errors.
     */
    public static void loadNativeFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener, final WaterfallAd adInfo, final String scene) {
        if (adSlot == null) {
            if(listener != null){
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            AdReporter.reportLoadFail(adSlot == null ? 0L : adSlot.getSlotId(),"gdt",60001,"");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 60001", true);
            return;
        }

        BLogger.d("UAD_LOG", "请求GDT信息流广告 adCount = " + adSlot.getAdCount());
        AdReporter.reportRequest(adSlot, "gdt");
        nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new NativeADUnifiedListener() {

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_FEED_LOG_DWF", adSlot.getSlotId() + " gdt onNoAD:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                // The no-ad result is recorded before the waterfall or listener is told. The error
                // report afterwards is sent for every no-ad.
                AdErrorReporter.recordNoAd(adSlot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");
                if(adInfo != null && !adInfo.isEmpty()){
                    adInfo.loadNext("gdt");
                }else if(listener != null){
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                AdReporter.reportError(adSlot,"gdt", 60007,adError.getErrorCode()+":"+adError.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty result goes only to the listener, with code -1 and a 60008 load-fail
                // report; unlike onNoAD, it does not try the waterfall.
                if(list==null||list.size()==0){
                    if(listener != null){
                        listener.onError(-1, "请求GDT信息流广告无返回数据");
                    }
                    AdReporter.reportLoadFail(adSlot.getSlotId(),"gdt",60008,"");
                    BLogger.e("UAD_LOG", "请求GDT信息流广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper","list.size()"+list.size());
                ArrayList<UnionFeedAd> nativeADDataRefList = new ArrayList<>();
                for(int i = 0; i<list.size();i++){
                    AdInfo adInfo = AdInfo.createNativeFeedInfo(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.scene = scene;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    adInfo.rtyCn = adSlot.getRty_cn();
                    FeedAdWrapper feedAdWrapper = new FeedAdWrapper(list.get(i), adInfo);
                    // Wrappers are collected only when there is a listener, but reportLoaded runs
                    // for each item either way.
                    if(listener != null){
                        nativeADDataRefList.add(feedAdWrapper);
                    }
                    AdReporter.reportLoaded(adInfo);
                    BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + feedAdWrapper.toString());
                }
                if(listener != null){
                    listener.onLoad(nativeADDataRefList);
                }
            }
        });
        // Requests adCount items from the object just stored in nativeUnifiedAd.
        nativeUnifiedAd.loadData(adSlot.getAdCount());
    }

    /**
     * Loads template (express) feed ads with loadAD(1). State lives in the listener: feedAd and
     * adInfo are rebuilt for each view in onADLoaded and end up holding the last one. The click,
     * exposure, close and render callbacks all work on those fields. isBuff suppresses the error
     * and cached reports. Both no-ad and an empty result go to a non-empty waterfall, otherwise to
     * the listener.
     */
    public static void loadFeedExpressAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener, final WaterfallAd waterfallAd, final String scene, final boolean isBuff) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            AdReporter.reportLoadFail(adSlot == null ? 0L : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_FEED_LOG", "请求GDT信息流广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告 adCount = " + adSlot.getAdCount());
        // A slot width of 0 becomes 300. The full-width and auto-height flags replace the sizes as
        // in loadFullScreenFeedAd; otherwise the floats are truncated, so 320.5 gives 320.
        float expressViewWidth = adSlot.getExpressViewWidth() == 0.0f ? 300.0f : adSlot.getExpressViewWidth();
        AdReporter.reportRequest(adSlot, "gdt");
        int width = AdConstant.isAdFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (int) expressViewWidth;
        int height = AdConstant.isAdAutoHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) adSlot.getExpressViewHeight();
        ADSize adSize = new ADSize(width, height);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize, adSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            boolean clicked;
            FeedAdWrapper feedAd;
            AdInfo adInfo;

            @Override
            public void onADClicked(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
                // Each click notifies the wrapper's interaction listener with the clicked view and
                // reports a click. The first click on an app ad also sends the extra report and
                // registers the package for install tracking.
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdClick(adView);
                }
                AdReporter.reportClick(adInfo);
                if (adInfo != null && adInfo.isApp && !clicked) {
                    AdReporter.reportClickExtra(adInfo);
                    GdtAdapter.addInstallListener(adInfo.packageName, adInfo);
                    clicked = true;
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
                FeedDialogUtils.dismissFeedDialog();
                // After the feed dialog is dismissed, the close is passed to the wrapper's dislike
                // callback as onSelected with 1, "" and true.
                if (feedAd != null && feedAd.getDislikeCallback() != null) {
                    feedAd.getDislikeCallback().onSelected(1, "", true);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {}

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode());
                AdErrorReporter.recordNoAd(adSlot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");
                if (waterfallAd != null && !waterfallAd.isEmpty()) {
                    waterfallAd.loadNext("gdt");
                } else if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                if (!isBuff) {
                    AdReporter.reportError(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdShow(adView);
                }
                // Exposure forces the AdInfo source to "gdt" and sends a cached report for
                // non-buffered loads. It then reports the exposure and asks UnionAdManagerImpl to
                // preload the feed waterfall for this slot.
                AdInfo exposedInfo = adInfo;
                if (exposedInfo != null) {
                    exposedInfo.source = "gdt";
                }
                if (!isBuff) {
                    AdReporter.reportCached(exposedInfo);
                }
                AdReporter.reportExpose(adInfo);
                UnionAdManagerImpl.getInstance().preloadFeedWf(adSlot);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list != null && list.size() != 0) {
                    BLogger.d("UAD_FEED_LOG", "gdt fetchExpressFeedAd onADLoaded list.size:" + list.size());
                    List<UnionFeedAd> feedAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // feedAd and adInfo are listener fields, so each pass replaces the
                        // previous values. The wrapper, with its AdInfo set, is added to the list
                        // only when a listener exists.
                        feedAd = new FeedAdWrapper(list.get(i));
                        adInfo = AdInfo.createFeedInfo(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i), false);
                        adInfo.scene = scene;
                        adInfo.appInfo = adSlot.getAppInfo();
                        adInfo.webInfo = adSlot.getWebInfo();
                        adInfo.template = adSlot.getTemplate();
                        adInfo.expressWidth = adSlot.getExpressViewWidth();
                        adInfo.expressHeight = adSlot.getExpressViewHeight();
                        try {
                            // Same price rule as elsewhere: wf_switch "2" takes the ecpm, and cpm
                            // becomes ecpm/100 with two decimals and a dot, so 560 gives "5.60".
                            // Any other value uses the slot's cpm. Errors are logged and leave cpm
                            // unset by this step.
                            if ("2".equals(adSlot.getWf_switch())) {
                                adInfo.ecpm = feedAd.getGdtExpressFeedAd().getECPM();
                                adInfo.ecpmLevel = feedAd.getGdtExpressFeedAd().getECPMLevel();
                                String cpm = String.format("%.2f", feedAd.getGdtExpressFeedAd().getECPM() / 100.0f);
                                adInfo.cpm = cpm.replace(",", ".");
                            } else {
                                adInfo.cpm = adSlot.getCpm();
                            }
                        } catch (Exception e) {
                            BLogger.e("UAD_FEED_LOG", "feedAd gdt cpm error:" + e.getMessage());
                        }
                        adInfo.wfSwitch = adSlot.getWf_switch();
                        adInfo.wfSort = adSlot.getWf_sort();
                        adInfo.validTime = adSlot.getValid_time();
                        adInfo.rtyCn = adSlot.getRty_cn();
                        if (listener != null) {
                            feedAd.setAdInfo(adInfo);
                            feedAds.add(feedAd);
                        }
                        AdReporter.reportLoaded(adInfo);
                        BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告成功 " + feedAd.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(feedAds);
                    }
                    return;
                }
                if (waterfallAd != null && !waterfallAd.isEmpty()) {
                    waterfallAd.loadNext("gdt");
                } else if (listener != null) {
                    listener.onError(-1, "请求GDT模板信息流广告无返回数据");
                }
                AdReporter.reportLoadFail(adSlot.getSlotId(), "gdt", 60008, "");
                BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {}

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
                // After rendering, adInfo is replaced by AdInfo.updateWithView for the rendered
                // view, and the slot fields and price are applied again. Later click and exposure
                // reports use this info.
                adInfo = AdInfo.updateWithView(adInfo, adView);
                adInfo.scene = scene;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressWidth = adSlot.getExpressViewWidth();
                adInfo.expressHeight = adSlot.getExpressViewHeight();
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = feedAd.getGdtExpressFeedAd().getECPM();
                        adInfo.ecpmLevel = feedAd.getGdtExpressFeedAd().getECPMLevel();
                        String cpm = String.format("%.2f", feedAd.getGdtExpressFeedAd().getECPM() / 100.0f);
                        adInfo.cpm = cpm.replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_FEED_LOG", "feedAd gdt的cpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
            }
        });
        // Unlike the unmuted options of the interstitial and full-screen loaders, this sets
        // autoplay policy 0 and muted playback, before loadAD(1).
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
        nativeExpressAD.loadAD(1);
    }

    /**
     * Loads one banner through UnifiedBannerView. The listener builds bannerInfo in onADReceive
     * and keeps it for the exposure, click and close reports. On exposure, the banner waterfall
     * for the slot is preloaded. On no-ad, a non-empty waterfall gets loadNext("gdt"), otherwise
     * the listener gets the error, and an error report is sent regardless of isBuff. isBuff only
     * suppresses the cached report.
     */
    public static void loadBannerAd(final UnionAdSlot adSlot, final UnionBannerAd.UnionBannerAdListener listener, final WaterfallAd adInfo, final String scene, boolean isBuff) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT banner广告错误");
            }
            AdReporter.reportLoadFail(adSlot == null ? 0L : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_BANNER_LOG", "请求GDT banner广告错误 60001", true);
            return;
        }

        BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告 adCount = " + adSlot.getAdCount()+ " unitId="+adSlot.getUnitId());
        AdReporter.reportRequest(adSlot, "gdt");
        final UnionBannerAdImpl bannerAd = new UnionBannerAdImpl(adSlot);
        final UnifiedBannerView banner = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new UnifiedBannerADListener() {
            AdInfo bannerInfo;

            @Override
            public void onADReceive() {
                // Reads bannerAd.gdtBannerView, which is assigned after the view is constructed
                // and before loadAD, so callbacks from that load find it set.
                bannerInfo = AdInfo.createBannerInfo(adSlot.getSlotId(), adSlot.getUnitId(), bannerAd.gdtBannerView);
                bannerInfo.scene = scene;
                bannerInfo.appInfo = adSlot.getAppInfo();
                bannerInfo.webInfo = adSlot.getWebInfo();
                bannerInfo.source = "gdt";
                try{
                    if("2".equals(adSlot.getWf_switch())){
                        bannerInfo.ecpm = bannerAd.gdtBannerView.getECPM();
                        bannerInfo.ecpmLevel = bannerAd.gdtBannerView.getECPMLevel();
                        // Example: ecpm 725 gives "7.25".
                        String bb = String.format("%.2f", bannerAd.gdtBannerView.getECPM()/100f);
                        bannerInfo.cpm = bb.replace(",",".");
                        BLogger.e("UAD_BANNER_LOG", "gdt bd cpm="+bb+ " unitId="+adSlot.getUnitId());
                    }else{
                        bannerInfo.cpm = adSlot.getCpm();
                    }
                }catch (Exception e){
                    BLogger.e("UAD_BANNER_LOG", "gdt setCpm error:" + e.getMessage());
                }
                bannerInfo.wfSwitch = adSlot.getWf_switch();
                bannerInfo.wfSort = adSlot.getWf_sort();
                bannerInfo.validTime = adSlot.getValid_time();
                bannerInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                bannerInfo.reqCount = adSlot.getReq_count();
                bannerInfo.rtyCn = adSlot.getRty_cn();
                bannerInfo.isForce = adSlot.isIs_force();
                AdReporter.reportLoaded(bannerInfo);
                bannerInfo.fetchDuration = 0;
                if (!isBuff)
                    AdReporter.reportCached(bannerInfo);
                // The AdInfo is attached to the wrapper only when there is a listener to receive
                // it. The bannerInfo field is set either way, so later reports still have it.
                if (listener != null) {
                    bannerAd.setAdInfo(bannerInfo);
                    List<UnionBannerAd> ads = new ArrayList<>();
                    ads.add(bannerAd);
                    listener.onLoad(ads);
                    BLogger.d("UAD_BANNER_LOG", "请求GDT banner广告成功 cpm=" + bannerAd.getAdInfo().cpm + " unitId=" + bannerAd.getAdInfo().unitId + " wf_switch=" + bannerAd.getAdInfo().wfSwitch);
                }

            }

            @Override
            public void onADExposure() {
                if (bannerAd != null && bannerAd.getInteractionListener() != null)
                    bannerAd.getInteractionListener().onAdShow();
                // The exposure, click and close reports use the listener's bannerInfo, which is
                // null if onADReceive never ran.
                AdReporter.reportExpose(bannerInfo);
                UnionAdManagerImpl.getInstance().preloadBannerWf(adSlot);
            }

            @Override
            public void onADClicked() {
                AdReporter.reportClick(bannerInfo);

                if (bannerAd != null && bannerAd.getInteractionListener() != null)
                    bannerAd.getInteractionListener().onAdClick();
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                AdReporter.reportClose(bannerInfo);
                if (bannerAd != null && bannerAd.getInteractionListener() != null)
                    bannerAd.getInteractionListener().onAdClose();
            }

            @Override
            public void onNoAD(AdError adError) {
                // hashCode() is that of this anonymous listener, one per loadBannerAd call.
                BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode() + " hashCode:" + hashCode());

                if(adInfo != null && !adInfo.isEmpty()){
                    adInfo.loadNext("gdt");
                }else{
                    if(listener != null){
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
                AdReporter.reportError(adSlot,"gdt", 60007,adError.getErrorCode()+":"+adError.getErrorMsg());
                BLogger.e("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }
        });
        // Stored on the wrapper before loadAD so onADReceive and the bidding methods can reach it.
        // setRefresh(0) is also applied before the load.
        bannerAd.gdtBannerView = banner;
        banner.setRefresh(0);
        banner.loadAD();
    }

    /**
     * Loads draw-video items through the shared nativeUnifiedAd, requesting getAdCount items. Each
     * item gets an AdInfo priced only from the slot's configured cpm, without reading the ecpm. It
     * is wrapped in a UnionDrawVideoAdImpl with the slot and its scene. Empty results and no-ad
     * both go to the waterfall first, then to the listener; isBuff suppresses their reports.
     */
    public static void loadDrawVideoAd(final UnionAdSlot adSlot, final WaterfallAd adInfo, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String scene, boolean isBuff) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT draw广告错误");
            }
            AdReporter.reportLoadFail(adSlot == null ? 0L : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT draw广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT draw广告 adCount = " + adSlot.getAdCount());
        AdReporter.reportRequest(adSlot, "gdt");
        nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list == null || list.size() == 0) {
                    if (adInfo != null && !adInfo.isEmpty()) {
                        adInfo.loadNext("gdt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求GDT draw广告无返回数据");
                        }
                    }
                    if (!isBuff)
                        AdReporter.reportLoadFail(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_LOG", "请求GDT draw广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper","list.size()"+list.size());
                ArrayList<UnionDrawVideoAd> nativeADDataRefList = new ArrayList<>();
                for(int i = 0; i<list.size();i++){
                    AdInfo adInfo = AdInfo.createDrawInfo(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.scene = scene;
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
                    // fetchDuration goes out with this item's loaded report and is reset to 0
                    // right after.
                    adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    UnionDrawVideoAdImpl unionDrawVideoAd = new UnionDrawVideoAdImpl(list.get(i), adInfo, adSlot.getScene(), adSlot);
                    // Unlike the feed loader, items are collected even without a listener; the
                    // list is then discarded.
                    nativeADDataRefList.add(unionDrawVideoAd);
                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + unionDrawVideoAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(nativeADDataRefList);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adInfo != null && !adInfo.isEmpty()) {
                    adInfo.loadNext("gdt");
                } else {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
                if (!isBuff)
                    AdReporter.reportError(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }
        });
        nativeUnifiedAd.loadData(adSlot.getAdCount());
    }

    /**
     * Shows a splash fetched by loadSplashAd in the given container. A null SplashAD is reported
     * as a no-show with the given AdInfo instead.
     */
    public static void showSplashAd(final ViewGroup container, SplashAD gdtSplashAD, AdInfo adInfo) {
        if(gdtSplashAD != null){
            gdtSplashAD.showAd(container);
        }else{
            AdReporter.reportNoShow(adInfo, "gdt");
        }
    }

    /**
     * Shows a full-screen splash only while the SDK reports it valid; otherwise a no-show is
     * reported with no AdInfo.
     */
    public static void showFullScreenSplashAd(final ViewGroup container, SplashAD gdtSplashAD) {
        if(gdtSplashAD != null && gdtSplashAD.isValid()){
            gdtSplashAD.showFullScreenAd(container);
        }else{
            AdReporter.reportNoShow(null, "gdt");
        }
    }

    /**
     * Shows an interstitial at once when it is valid. When it is not, one retry calls show a
     * second later on the main thread without checking validity again, and any exception from that
     * call is swallowed. A null ad is reported as a no-show.
     */
    public static void showInterstitialAd(final UnifiedInterstitialAD unifiedInterstitialAD, AdInfo adInfo, final Activity currentActivity) {
        if(unifiedInterstitialAD != null){
            if(unifiedInterstitialAD.isValid()){
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()",true);
                unifiedInterstitialAD.show(currentActivity);
            }else{
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BLogger.e("UAD_LOG", "unifiedInterstitialAD.is not Valid()",true);
                            unifiedInterstitialAD.show(currentActivity);
                        }catch (Exception e){

                        }
                    }
                },1000L);
            }
        }else{
            AdReporter.reportNoShow(adInfo, "gdt");
        }
    }

    /**
     * Shows a full-screen interstitial loaded by loadFullScreenVideoAd through showFullScreenAD.
     * There is no validity check, and a null ad reports a no-show without an AdInfo.
     */
    public static void showInterstitial(final UnifiedInterstitialAD unifiedInterstitialAD, final Activity currentActivity) {
        if(unifiedInterstitialAD != null){
            unifiedInterstitialAD.showFullScreenAD(currentActivity);
        }else{
            AdReporter.reportNoShow(null, "gdt");
        }
    }

    /**
     * showAD is called whatever the ad's validity. If the ad reports invalid after that call, an
     * ad_no_show event records the source, validity, ecpm and network name. A null ad is reported
     * through reportNoShow.
     */
    public static void showRewardVideoAd(final RewardVideoAD rewardVideoAD, AdInfo adInfo) {
        if(rewardVideoAD != null){
            BLogger.d("UAD_LOG", "rewardVideoAD.showAD()");
            rewardVideoAD.showAD();
            if(!rewardVideoAD.isValid()){
                Map<String,String> params = new HashMap<>();
                params.put("source","gdt");
                params.put("isValid",rewardVideoAD.isValid()+"");
                params.put("ecpm",rewardVideoAD.getECPM()+"");
                params.put("adNetWorkName",rewardVideoAD.getAdNetWorkName()+"");
                ReportHandler.onEvent("ad_no_show",params);
            }
        }else{
            BLogger.e("UAD_LOG", "noShowRewardVideoAd2");
            AdReporter.reportNoShow(adInfo, "gdt");
        }
    }

    /**
     * Reports one install per registered click: the entry is removed as it is read, so a second
     * call for the same package returns false. It also returns false when no map exists, the map
     * is empty, or the package was never registered.
     */
    public static boolean reportInstallEvent(String packageName){
        if(installListeners == null || installListeners.size() == 0){
            return false;
        }
        AdInfo adInfo = installListeners.remove(packageName);
        if(adInfo != null){
            BLogger.d("UAD_LOG", "安装GDT广告事件上报 "+packageName);
            AdReporter.reportInstall(adInfo);
            return true;
        }else {
            return false;
        }
    }


    /**
     * Registers the AdInfo of a clicked app ad under its package name. Empty names and null infos
     * are ignored, and the map is created on first use.
     */
    public static void addInstallListener(String packageName, AdInfo adInfo){
        if(TextUtils.isEmpty(packageName) || adInfo == null){
            return;
        }
        if(installListeners == null){
            installListeners = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG","添加进GDT安装监听队列 "+packageName);
        installListeners.put(packageName, adInfo);
    }

    /**
     * Read by the close callbacks to compute how long an ad was open.
     */
    public static long getLastOpenTime() {
        return lastOpenTime;
    }

    /**
     * Returns the value it stores, so callers can use it inline.
     */
    public static long setLastOpenTime(long lastOpenTime) {
        return GdtAdapter.lastOpenTime = lastOpenTime;
    }

    /**
     * Always returns true. Within this class it is called only from the start-success callback in
     * initSdk.
     */
    public static boolean markSdkInitialized() {
        return sdkInitialized = true;
    }

    /**
     * Returns the stored value. It is called after a successful start, so initSdk can detect a
     * change of app id.
     */
    public static String setAppId(String appId) {
        return GdtAdapter.appId = appId;
    }

}
