/*
 * Connects the union ad layer to the noah SDK. It initializes the SDK once, loads reward video,
 * splash and native feed ads, and sends bidding win and loss notices back to the SDK. Each load
 * follows the same path: an SDK callback arrives, an AdInfo is built from the UnionAdSlot, the
 * result is reported through AdReporter, and then it is handed either to the caller's listener or
 * to a waterfall or adConfig.adInfo fallback that may try the next source. The static
 * sdkInitialized flag is shared state; the reward video and splash loaders check it, so init must
 * succeed before they can request anything. The reward path also reads the reward caches in
 * UnionAdManagerImpl to drop duplicate material.
 */
package ad.gdt;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.noah.api.AdError;
import com.noah.api.BiddingInfo;
import com.noah.api.BiddingInfoList;
import com.noah.api.NativeAd;
import com.noah.api.NoahSdk;
import com.noah.api.NoahSdkConfig;
import com.noah.api.RewardedVideoAd;
import com.noah.api.SplashAd;
import com.noah.replace.ISplashRewardListener;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.InstalledAppCollector;
import ad.union.loader.AdRequestRouter;
import ad.union.loader.BiddingReports;
import ad.union.loader.AdCpmHelper;
import ad.union.loader.UnionAdManagerImpl;
import ad.drawvideo.AdConfig2;
import ad.drawvideo.AdInfo;
import ad.drawvideo.FeedAdWrapper;
import ad.drawvideo.RewardVideoAdWrapper;
import ad.drawvideo.UnionSplashAdImpl;
import ad.report.AdReporter;
import ad.waterfall.WaterfallAd;

/**
 * Holds only static members, so every caller shares one initialization flag, and each load call
 * builds its own anonymous listener to hold per-request state.
 */
public final class NoahBridge {

    /**
     * Set to true only after NoahSdk.init returns without throwing, and nothing here sets it back
     * to false. loadRewardVideo and loadSplash refuse to request while it is false; loadFeedAd
     * does not check it.
     */
    public static boolean sdkInitialized = false;

    /**
     * Returns true if the session id of a newly loaded ad equals the requestId of any wrapper's
     * AdInfo stored under codeId in rewardVideoCache, rewardBiddingCache or rewardBidCache,
     * checked in that order. The first match returns at once. An empty or missing list for a cache
     * moves on to the next cache.
     */
    public static boolean hasSameSessionId(long codeId, RewardedVideoAd ecpmModel) {
        try {
            // Taken from the SDK ad and compared as a string. If it is null, the equals call
            // throws, the catch below logs it, and the method returns false.
            String mCurRequestId = ecpmModel.getSessionId();
            BLogger.d("UAD_LOG", "noah RequestId:" + mCurRequestId);
            // The size and containsKey checks let an empty map, or one without this slot, skip
            // straight to the next cache. The list is fetched again from the map on every loop
            // pass.
            if (UnionAdManagerImpl.rewardVideoCache != null && UnionAdManagerImpl.rewardVideoCache.size() > 0) {
                if (UnionAdManagerImpl.rewardVideoCache.containsKey(codeId)) {
                    if (UnionAdManagerImpl.rewardVideoCache.get(codeId) != null && UnionAdManagerImpl.rewardVideoCache.get(codeId).size() > 0) {
                        for (int i = 0; i < UnionAdManagerImpl.rewardVideoCache.get(codeId).size(); i++) {
                            if (mCurRequestId.equals(UnionAdManagerImpl.rewardVideoCache.get(codeId).get(i).getAdInfo().requestId)) {
                                return true;
                            }
                        }
                    }
                }
            }
            // Same lookup as the first cache, run only when the first found no match.
            if (UnionAdManagerImpl.rewardBiddingCache != null && UnionAdManagerImpl.rewardBiddingCache.size() > 0) {
                if (UnionAdManagerImpl.rewardBiddingCache.containsKey(codeId)) {
                    if (UnionAdManagerImpl.rewardBiddingCache.get(codeId) != null && UnionAdManagerImpl.rewardBiddingCache.get(codeId).size() > 0) {
                        for (int i = 0; i < UnionAdManagerImpl.rewardBiddingCache.get(codeId).size(); i++) {
                            if (mCurRequestId.equals(UnionAdManagerImpl.rewardBiddingCache.get(codeId).get(i).getAdInfo().requestId)) {
                                return true;
                            }
                        }
                    }
                }
            }
            // Last of the three caches; if it also has no match, control falls through to return
            // false.
            if (UnionAdManagerImpl.rewardBidCache != null && UnionAdManagerImpl.rewardBidCache.size() > 0) {
                if (UnionAdManagerImpl.rewardBidCache.containsKey(codeId)) {
                    if (UnionAdManagerImpl.rewardBidCache.get(codeId) != null && UnionAdManagerImpl.rewardBidCache.get(codeId).size() > 0) {
                        for (int i = 0; i < UnionAdManagerImpl.rewardBidCache.get(codeId).size(); i++) {
                            if (mCurRequestId.equals(UnionAdManagerImpl.rewardBidCache.get(codeId).get(i).getAdInfo().requestId)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the AdInfo getter or a null session id, ends the
            // search and counts as no duplicate.
            BLogger.e("UAD_LOG", "noah RequestId Exception:" + e.getMessage());
        }

        return false;
    }

    /**
     * Only a non-empty appId on the first successful call reaches NoahSdk.init. Later calls, and
     * calls with an empty appId, return without any report. The settings object passed in supplies
     * the identifier hooks the SDK calls back into.
     */
    public static void init(Application app, String appId) {
        try {
            // A failed init leaves sdkInitialized false, so a later call with a valid appId tries
            // again.
            if (!TextUtils.isEmpty(appId) && !sdkInitialized) {
                NoahSdk.init(
                        app,
                        new NoahSdkConfig.Builder()
                                .setAppKey(appId)
                                .setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                                    // The two getDeviceId overloads, the two getImei overloads and
                                    // getMacAddress each hand the SDK an empty string whatever
                                    // TelephonyManager, SIM slot or WifiInfo is passed.
                                    @Override
                                    public String getDeviceId(TelephonyManager telephonyManager, int simCardNum) {
                                        return "";
                                    }

                                    @Override
                                    public String getDeviceId(TelephonyManager telephonyManager) {
                                        return "";
                                    }

                                    @Override
                                    public String getImei(TelephonyManager telephonyManager, int simCardNum) {
                                        return "";
                                    }

                                    @Override
                                    public String getImei(TelephonyManager telephonyManager) {
                                        return "";
                                    }

                                    // Returns null, not an empty array, for every network
                                    // interface.
                                    @Override
                                    public byte[] getHardwareAddress(NetworkInterface networkInterface) {
                                        return null;
                                    }

                                    @Override
                                    public String getMacAddress(WifiInfo wifiInfo) {
                                        return "";
                                    }

                                    // Always reports the OAID permission as granted; the value
                                    // itself comes from the two getters below.
                                    @Override
                                    public boolean grantOaidPermission() {
                                        return true;
                                    }

                                    // getOAID2 and getOAID return the same GlobalConfig.getOAID()
                                    // value, so the SDK cannot tell the two apart.
                                    @Override
                                    public String getOAID2() {
                                        return GlobalConfig.getOAID();
                                    }

                                    @Override
                                    public String getOAID() {
                                        return GlobalConfig.getOAID();
                                    }

                                    // The list is built from the names InstalledAppCollector
                                    // returns, and the flags argument is not used. If one lookup
                                    // throws, for example a missing package, that package is
                                    // skipped and the loop goes on with the rest.
                                    @Override
                                    public List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags) {
                                        // A fresh list is built on every call, so the SDK never
                                        // gets a list shared between calls.
                                        List<PackageInfo> packageInfoList = new ArrayList<>();
                                        try {
                                            for (String packageName : InstalledAppCollector.getInstance().getInstalledAppsJson(app)) {
                                                try {
                                                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                                                    packageInfoList.add(packageInfo);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return packageInfoList;
                                    }
                                })
                                .build(),
                        new com.noah.api.GlobalConfig.Builder()
                                .build()
                );
                // Set only after init returns, so an exception from NoahSdk.init skips this line
                // and the success report.
                sdkInitialized = true;
                // Reports status 1 with an empty message for success; the catch reports status 0
                // instead.
                AdReporter.reportInit("noah", 1, "");
                BLogger.d("UAD_LOG", "noah sdk init success",true);
            }
        } catch (Exception e) {
            // A null exception message becomes an empty string, so the report always gets a
            // non-null text.
            AdReporter.reportInit("noah", 0, (e.getMessage() != null ? e.getMessage() : ""));
            BLogger.e("UAD_LOG", "noah sdk init fail:" + e.getMessage(),true);
            e.printStackTrace();
        }

    }

    /**
     * Loads one reward video ad. adConfig.isReward picks between two paths. With isReward true,
     * the result is meant for the cache through adConfig.adInfo, which can decline an error and
     * move to the next source with loadNext. With isReward false, the result goes to
     * adConfig.rewardListener and load events are reported. The shared RewardVideoAdWrapper is
     * filled in onAdLoaded and read by every later interaction callback.
     */
    public static void loadRewardVideo(final UnionAdSlot unionAdSlot, final AdConfig2 adConfig) {
        // Without adConfig there is no listener or fallback to notify, so the call ends without a
        // report.
        if (adConfig == null){
            return;
        }
        // A missing slot or an uninitialized SDK always sends code 60006 to the reward listener,
        // if one is set. Only the non-isReward path reports a load failure: 60001 when the SDK is
        // initialized (so the slot must be null) and 60006 otherwise. Example: slot null and SDK
        // ready gives reportLoadFail(0, "noah", 60001, "").
        if (unionAdSlot == null || !sdkInitialized) {
            if (adConfig.rewardListener != null) {
                adConfig.rewardListener.onError(60006, "noah请求激励视频广告错误");
            }
            if (adConfig.isReward){
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            }else{
                AdReporter.reportLoadFail(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "noah", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "noah请求激励视频广告错误:60006",true);
            return;
        }

        // On the cache path, a unit that AdCpmHelper already holds is not requested again.
        // adConfig.adInfo gets error 60007, and only when its onAdError returns false does the
        // chain go on with loadNext.
        if (adConfig.isReward) {
            if (AdCpmHelper.isCached(unionAdSlot.getUnitId())) {
                if (adConfig.adInfo != null) {
                    if (!adConfig.adInfo.onAdError(60007, unionAdSlot.getUnitId() + "广告位已经存在缓存")) {
                        adConfig.adInfo.loadNext("noah");
                    }
                }
                return;
            }
        }
        BLogger.d("UAD_LOG", "noah请求激励视频广告unitId:" + unionAdSlot.getUnitId() + " wfSwitch:" + unionAdSlot.getWf_switch());

        // Forces a single ad per request before the request is reported, whatever count the slot
        // carried.
        unionAdSlot.setAdCount(1);
        AdReporter.reportRequest(unionAdSlot, "noah", adConfig.isReward);
        // Created before the request so that the listener closure can capture it. The same
        // instance is handed to the caller and later read by onVideoEnd, onAdClicked, onRewarded,
        // onAdShown and onAdClosed.
        RewardVideoAdWrapper rewardAd = new RewardVideoAdWrapper("noah");
        RewardedVideoAd.getAd(AdUnionTool.getAdTool().getContext(), unionAdSlot.getUnitId(), new RewardedVideoAd.AdListener() {

            // Per-request show time. onAdShown sets it and onAdClosed subtracts it. If a close
            // arrives without a show, the reported duration is the current time minus 0.
            public long lastShownTime = 0L;

            @Override
            public void onAdLoaded(RewardedVideoAd rewardedVideoAd) {
                // A null ad goes to the next waterfall entry when adConfig.adInfo still has
                // entries. Otherwise the listener gets -1. Only the non-isReward path reports
                // failure code 60008.
                if (rewardedVideoAd == null) {
                    if (adConfig.adInfo != null && !adConfig.adInfo.isEmpty()) {
                        adConfig.adInfo.loadNext("noah");
                    } else {
                        if (adConfig.rewardListener != null) {
                            adConfig.rewardListener.onError(-1, "请求noah激励视频广告无返回数据");
                        }
                    }
                    if (adConfig.isReward){
                        unionAdSlot.getSlotId();
                    }else{
                        AdReporter.reportLoadFail(unionAdSlot.getSlotId(), "noah", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "noah请求激励视频广告无返回数据");
                    return;
                }
                // The AdInfo copies the slot's scene, app and web info, waterfall fields, valid
                // time and retry data. fetchDuration is the time since the slot's start fetch
                // time.
                AdInfo adInfo = AdInfo.createRewardVideo(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), rewardedVideoAd);
                adInfo.scene = adConfig.scene;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.rtyCn = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                adInfo.source = "noah";
                try {
                    String cpm;
                    // When wf_switch equals "2", the price comes from the SDK ad. ecpm is the
                    // price cast to int, and cpm is the price divided by 100 with two decimals.
                    // Example: price 1234 gives ecpm 1234 and cpm "12.34". The comma replace keeps
                    // a dot when the default locale formats decimals with a comma. Any other
                    // wf_switch takes the slot's configured cpm string.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        BLogger.d("UAD_LOG", "noah cpm:" + rewardedVideoAd.getPrice());
                        adInfo.ecpm = (int) rewardedVideoAd.getPrice();
                        float eprice = ((float) rewardedVideoAd.getPrice()) / 100;
                        String formattedPrice = String.format("%.2f", eprice);
                        formattedPrice = formattedPrice.replace(",", ".");
                        cpm = formattedPrice;
                    } else {
                        cpm = unionAdSlot.getCpm();
                    }
                    adInfo.cpm =  cpm;
                } catch (Exception ignore) {
                }
                rewardAd.setAdInfo(adInfo);
                rewardAd.noahAd = rewardedVideoAd;
                // The slot id is the key into the reward caches, so duplicates are only found
                // among ads cached for the same slot.
                boolean isSameRequestId = hasSameSessionId(unionAdSlot.getSlotId(), rewardAd.noahAd);
                BLogger.d("UAD_LOG", "noah isSameRequestId:" + isSameRequestId + " isBuff:" + adConfig.isReward);
                // Only the cache path drops a duplicate. It reports the repeated request and sends
                // 60007 to adConfig.adInfo, which may then loadNext. A duplicate on the listener
                // path is still delivered.
                if (adConfig.isReward && isSameRequestId) {
                    BLogger.d("UAD_LOG", "noah请求激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportSameRequest(adInfo);
                    if (adConfig.adInfo != null) {
                        if (!adConfig.adInfo.onAdError(60007, "noah请求激励视频广告成功、存在相同的物料，不做缓存")) {
                            adConfig.adInfo.loadNext("noah");
                        }
                    }
                    return;
                }
                // The success report reads fetchDuration first. Resetting it right after means any
                // later report that reads this AdInfo gets 0.
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0;
                // The cache report is sent here only on the listener path.
                if (!adConfig.isReward) {
                    AdReporter.reportCache(adInfo);
                }
                BLogger.d("UAD_LOG", "noah请求激励视频广告成功");
                // The cache path needs both isReward and adConfig.adInfo. If adInfo is null, even
                // a cache-path load falls back to rewardListener.onLoad.
                if (adConfig.adInfo != null && adConfig.isReward) {
                    adConfig.adInfo.onAdLoaded(rewardAd);
                } else {
                    if (adConfig.rewardListener != null) {
                        adConfig.rewardListener.onLoad(rewardAd);
                    }
                }

            }

            @Override
            public void onAdError(@NonNull AdError adError) {
                BLogger.d("UAD_LOG", "noah onAdError:" + adError.toString());
                // Only the non-isReward path reports the SDK error, always under code 60007 with
                // the SDK's own text. The SDK's own code and message are what the fallback
                // receives.
                if (!adConfig.isReward) {
                    AdReporter.reportError(unionAdSlot, "noah", 60007, adError.toString());
                }
                BLogger.e("UAD_LOG", unionAdSlot.getUnitId() + "noah请求激励视频广告失败：" + adError.toString());
                // When adConfig.adInfo exists, the listener is never told. adInfo.onAdError
                // decides, and a false return moves on with loadNext.
                if (adConfig.adInfo != null) {
                    if (!adConfig.adInfo.onAdError(adError.getErrorCode(), adError.getErrorMessage())) {
                        adConfig.adInfo.loadNext("noah");
                    }
                } else {
                    if (adConfig.rewardListener != null) {
                        adConfig.rewardListener.onError(adError.getErrorCode(), adError.getErrorMessage());
                    }
                }
            }

            @Override
            public void onVideoStart(@NonNull RewardedVideoAd rewardedVideoAd) {
                BLogger.d("UAD_LOG", "noah onVideoStart cpm:" + rewardedVideoAd.getPrice());
            }

            @Override
            public void onVideoEnd(@NonNull RewardedVideoAd rewardedVideoAd) {
                BLogger.d("UAD_LOG", "noah onVideoEnd cpm:" + rewardedVideoAd.getPrice());
                // The interaction listener is attached by the caller after load and may be absent,
                // so each callback checks it before use. The report is sent either way.
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onVideoComplete();
                }
                AdReporter.reportVideoEnd(rewardAd.getAdInfo());
            }

            @Override
            public void onAdClosed(@NonNull RewardedVideoAd rewardedVideoAd) {
                // The try keeps an exception from the dialog, the reports or the preload from
                // reaching the SDK's callback thread. Steps after the failing one are skipped.
                try {
                    BLogger.d("UAD_LOG", "noah onAdClosed cpm:" + rewardedVideoAd.getPrice());
                    // Calls the dialog helper with the caller's interaction listener and this
                    // AdInfo, before the close reports. Then AdRequestRouter.preloadVideoAds is
                    // called with the same AdInfo.
                    FeedDialogUtils.showAgainDialog(rewardAd.getAdInteractionListener(),rewardAd.getAdInfo());
                    AdReporter.reportClose(rewardAd.getAdInfo());
                    AdReporter.reportCloseDuration(rewardAd.getAdInfo(), System.currentTimeMillis() - lastShownTime);
                    AdRequestRouter.preloadVideoAds(rewardAd.getAdInfo());
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "noah onAdClosed Exception:" + e.getMessage());
                }
            }

            @Override
            public void onAdClicked(@NonNull RewardedVideoAd rewardedVideoAd) {
                BLogger.d("UAD_LOG", "noah onAdClicked cpm:" + rewardedVideoAd.getPrice());
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(rewardAd.getAdInfo());
            }

            @Override
            public void onRewarded(@NonNull RewardedVideoAd rewardedVideoAd) {
                BLogger.d("UAD_LOG", "noah onRewarded cpm:" + rewardedVideoAd.getPrice());
                if (rewardAd.getAdInteractionListener() != null) {
                    // Reward is always verified as true. The second argument is 2 when
                    // UnionAdManagerImpl.feedDialogShown is set and 1 otherwise, read at the
                    // moment the reward fires.
                    rewardAd.getAdInteractionListener().onRewardVerify(true, UnionAdManagerImpl.feedDialogShown ? 2 : 1, 0, "");
                }
                AdReporter.reportRewarded(rewardAd.getAdInfo());
            }

            @Override
            public void onAdShown(@NonNull RewardedVideoAd rewardedVideoAd) {

                BLogger.d("UAD_LOG", "noah onAdShown cpm:" + rewardedVideoAd.getPrice());
                // Recorded before the show report so that the close duration measures from this
                // point.
                lastShownTime = System.currentTimeMillis();
                AdReporter.reportShow(rewardAd.getAdInfo());
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onAdShow();
                }
            }
        });
    }

    /**
     * Loads one splash ad and hands a UnionSplashAdImpl to the listener. An empty or failed result
     * goes to the next waterfall entry when there is one. isBuff only decides whether errors and
     * load failures are reported. timeout is logged but not passed to the SDK.
     */
    public static void loadSplash(final UnionAdSlot adRequest, final UnionSplashAd.UnionSplashAdListener splashAdLoadListener, final WaterfallAd waterfall, final String sourceTag, final long timeout, final boolean isBuff) {
        // When the SDK is not initialized and the waterfall has entries, the next source is tried
        // instead of sending an error. This happens only when a listener is set; with a null
        // listener neither happens. The load-fail report uses 60006 for an uninitialized SDK and
        // 60001 otherwise.
        if (adRequest == null || !sdkInitialized) {
            int errorCode = 60001;
            if (splashAdLoadListener != null) {
                if (!sdkInitialized && waterfall != null && !waterfall.isEmpty()) {
                    waterfall.loadNext("noah");
                    BLogger.e("UAD_LOG", "noah请求开屏广告未初始化，进行补余",true);
                } else {
                    splashAdLoadListener.onError(60001, "noah请求开屏广告错误");
                }
            }
            AdReporter.reportLoadFail(adRequest == null ? 0 : adRequest.getSlotId(), "noah", !sdkInitialized ? 60006 : errorCode, "");
            BLogger.e("UAD_LOG", "noah请求开屏广告错误：60001",true);
            return;
        }
        AdReporter.reportRequestStart(adRequest, "noah");
        BLogger.d("UAD_LOG", "noah请求开屏广告unitId:" + adRequest.getUnitId() + " timeout:" + timeout);
        final UnionSplashAd unionSplashAd = new UnionSplashAdImpl("noah");
        // The second argument is passed as null; the unit id from the slot selects the ad.
        SplashAd.getAd(AdUnionTool.getAdTool().getContext(), null, adRequest.getUnitId(), new SplashAd.AdListener() {
            // Makes the install-click report and listener registration happen at most once per
            // load, however many clicks arrive.
            public boolean clicked = false;

            @Override
            public void onAdError(@NonNull AdError adError) {
                BLogger.e("UAD_LOG", "noah开屏onAdError:" + adError.toString());
                // The isBuff path reads the error fields without reporting them. The other path
                // reports 60007 with "code:message" text.
                if (isBuff){
                    adError.getErrorCode();
                    adError.getErrorMessage();
                }else{
                    AdReporter.reportError(adRequest, "noah", 60007, adError.getErrorCode() + ":" + adError.getErrorMessage());
                }
                // The waterfall comes first; the listener hears the error only when no waterfall
                // entry is left.
                if (waterfall != null && !waterfall.isEmpty()) {
                    waterfall.loadNext("noah");
                } else {
                    if (splashAdLoadListener != null) {
                        splashAdLoadListener.onError(adError.getErrorCode(), "noah请求开屏广告失败:" + adError.getErrorMessage());
                    }
                }
            }

            @Override
            public void onAdLoaded(SplashAd splashAd) {
                // Handled like a load error. The listener gets -1 only when there is no waterfall
                // entry left, and the 60008 failure is reported only when isBuff is false.
                if (splashAd == null) {
                    if (waterfall != null && !waterfall.isEmpty()) {
                        waterfall.loadNext("noah");
                    } else {
                        if (splashAdLoadListener != null) {
                            splashAdLoadListener.onError(-1, "noah请求开屏广告无返回数据");
                        }
                    }
                    if (isBuff){
                        adRequest.getSlotId();
                    }else{
                        AdReporter.reportLoadFail(adRequest.getSlotId(), "noah", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "noah请求开屏广告无返回数据",true);
                    return;
                }

                final AdInfo adInfo = AdInfo.createSplash(adRequest.getSlotId(), adRequest.getUnitId(), splashAd);
                // Unlike the reward path, the scene here is the caller's sourceTag.
                adInfo.scene = sourceTag;
                try {
                    String cpm;
                    // Same price rule as the reward path: with wf_switch "2", price 500 gives ecpm
                    // 500 and cpm "5.00". Otherwise the slot's cpm string is used.
                    if ("2".equals(adRequest.getWf_switch())) {
                        adInfo.ecpm = (int) splashAd.getPrice();
                        float eprice = ((float) splashAd.getPrice()) / 100;
                        String formattedPrice = String.format("%.2f", eprice);
                        formattedPrice = formattedPrice.replace(",", ".");
                        cpm = formattedPrice;
                    } else {
                        cpm = adRequest.getCpm();
                    }
                    adInfo.cpm =  cpm;
                } catch (Exception ignore) {
                }
                adInfo.wfSort = adRequest.getWf_sort();
                adInfo.wfSwitch = adRequest.getWf_switch();
                adInfo.appInfo = adRequest.getAppInfo();
                adInfo.webInfo = adRequest.getWebInfo();
                // Sets unitId again from the slot, after createSplash has already received it.
                adInfo.unitId = adRequest.getUnitId();
                adInfo.validTime = adRequest.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - adRequest.getStartFetchTime();
                // Both must be set before onLoad, since the click and show callbacks read the
                // AdInfo and sendWinNotification2 and sendLossNotification2 read the SDK splash ad
                // from this wrapper.
                unionSplashAd.setAdInfo(adInfo);
                unionSplashAd.setNoahSplashAd(splashAd);
                // Reported before fetchDuration is cleared, as on the reward path.
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0;
                if (splashAdLoadListener != null) {
                    splashAdLoadListener.onLoad(unionSplashAd);
                }
                BLogger.d("UAD_LOG", "noah请求开屏广告成功cpm:" + adInfo.cpm + " wf:" + adInfo.wfSwitch);
            }

            @Override
            public void onAdClicked(SplashAd splashAd) {
                BLogger.d("UAD_LOG", "noah开屏onAdClicked：" + splashAd.getAdId());
                AdReporter.reportClick(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdClick(null);
                }
                // Only app ads take this branch. The package name from the AdInfo is registered
                // with GdtAdapter so an install can be matched to this AdInfo.
                if (unionSplashAd.getAdInfo() != null && unionSplashAd.getAdInfo().isApp && !clicked) {
                    AdReporter.reportInstallClick(unionSplashAd.getAdInfo());
                    GdtAdapter.addInstallListener(unionSplashAd.getAdInfo().packageName, unionSplashAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onAdShown(SplashAd splashAd) {
                BLogger.d("UAD_LOG", "noah开屏onAdShown：" + splashAd.getAdId());
                AdReporter.reportShow(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onAdSkip(SplashAd splashAd) {
                BLogger.d("UAD_LOG", "noah开屏onAdSkip：" + splashAd.getOriginData());
                AdReporter.reportSkip(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onAdTimeOver(SplashAd splashAd) {
                BLogger.d("UAD_LOG", "noah开屏onAdTimeOver：" + splashAd.getOriginData());
                AdReporter.reportTimeOver(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdTimeOver();
                }
            }

            // This and the three callbacks below only log; none of them reaches the caller's
            // listener.
            @Override
            public void onInterceptClick(final int type, Map<String, String> extraParams) {
                BLogger.d("UAD_LOG", "noah开屏onInterceptClick：" + type);
            }

            @Override
            public void onAdReward(@NonNull ISplashRewardListener iSplashRewardListener) {
                BLogger.d("UAD_LOG", "noah开屏onAdReward...");
            }

            @Override
            public void onAdExtraStat(final int type, String kexue, Map<String, String> extraParams) {
                BLogger.d("UAD_LOG", "noah开屏onAdExtraStat：" + type + " s:" + kexue);
            }

            @Override
            public void onSplashLpShow(boolean z) {
                BLogger.d("UAD_LOG", "noah开屏onSplashLpShow：" + z);
            }
        });
    }


    /**
     * Loads native feed ads. Unlike the other loaders, there is no null or initialization check,
     * so unionAdSlot is dereferenced at once. The SDK may answer through either onAdLoaded
     * overload. A list result becomes one FeedAdWrapper per ad; a single result is also stored in
     * the wrapper field used by the show, click and close callbacks.
     */
    public static void loadFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener adInfoListener, final WaterfallAd waterfall, final String sourceTag, final boolean isBuff) {
        AdReporter.reportRequestStart(unionAdSlot, "noah");
        NativeAd.getAd(AdUnionTool.getAdTool().getContext(), unionAdSlot.getUnitId(), new NativeAd.AdListener() {
            // Only the single-ad overload assigns this. After a list load it stays null, so
            // onAdShown, onAdClicked and onAdClosed skip their wrapper work, though onAdShown
            // still calls preloadFeedWf.
            public FeedAdWrapper wrapper = null;
            // Guards the install-click report so it runs at most once for this request.
            public boolean clicked = false;

            @Override
            public void onAdLoaded(List<NativeAd> ads) {
                // A null or empty list falls through to the same waterfall or -1 error handling as
                // a missing single ad.
                if (ads != null && ads.size() != 0) {
                    List<UnionFeedAd> feedAds = new ArrayList<>();
                    // Each ad gets its own AdInfo and wrapper and its own success report. All of
                    // them reach the listener together in one onLoad call.
                    for (int i = 0; i < ads.size(); i++) {
                        AdInfo adInfo = AdInfo.createNativeAd(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ads.get(i));
                        adInfo.scene = sourceTag;
                        adInfo.appInfo = unionAdSlot.getAppInfo();
                        adInfo.webInfo = unionAdSlot.getWebInfo();
                        adInfo.template = unionAdSlot.getTemplate();
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                        try {
                            String cpm;
                            if ("2".equals(unionAdSlot.getWf_switch())) {
                                // every ad of the batch takes its own price
                                adInfo.ecpm = (int) ads.get(i).getPrice();
                                float eprice = ((float) ads.get(i).getPrice()) / 100;
                                String formattedPrice = String.format("%.2f", eprice);
                                formattedPrice = formattedPrice.replace(",", ".");
                                cpm = formattedPrice;
                            } else {
                                cpm = unionAdSlot.getCpm();
                            }
                            adInfo.cpm = cpm;
                        } catch (Exception e) {
                            BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:" + e.getMessage());
                        }
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();
                        adInfo.validTime = unionAdSlot.getValid_time();
                        adInfo.rtyCn = unionAdSlot.getRty_cn();
                        FeedAdWrapper feedAd = new FeedAdWrapper(ads.get(i), adInfo, isBuff, unionAdSlot);
                        feedAds.add(feedAd);
                        // Sent inside the loop, so a batch of three ads gives three success
                        // reports before the listener is called.
                        AdReporter.reportLoadSuccess(adInfo);
                        BLogger.d("UAD_FEED_LOG", "请求NOAH信息流模版广告成功 " + feedAd.toString());
                    }
                    if (adInfoListener != null) {
                        adInfoListener.onLoad(feedAds);
                    }
                    // The return keeps a successful batch from reaching the fallback and the
                    // failure report below.
                    return;
                }
                if (waterfall != null && !waterfall.isEmpty()) {
                    waterfall.loadNext("noah");
                } else {
                    if (adInfoListener != null) {
                        adInfoListener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                    }
                }
                // Unlike the splash path, this failure is reported even when isBuff is true.
                AdReporter.reportLoadFail(unionAdSlot.getSlotId(), "noah", 60008, "");
                BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告无返回数据");
            }

            @Override
            public void onAdLoaded(NativeAd ad) {
                if (ad == null) {
                    if (waterfall != null && !waterfall.isEmpty()) {
                        waterfall.loadNext("noah");
                    } else {
                        if (adInfoListener != null) {
                            adInfoListener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                        }
                    }
                    AdReporter.reportLoadFail(unionAdSlot.getSlotId(), "noah", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告无返回数据");
                    return;
                }
                // Builds the AdInfo field by field in the same way as the list overload, so a
                // change to one overload should be mirrored in the other.
                AdInfo adInfo = AdInfo.createNativeAd(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                adInfo.scene = sourceTag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.template = unionAdSlot.getTemplate();
                adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                try {
                    String cpm;
                    // With wf_switch "2", price 250 gives ecpm 250 and cpm "2.50". A formatting
                    // error is logged and leaves the values set by createNativeAd.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = (int) ad.getPrice();
                        float eprice = ((float) ad.getPrice()) / 100;
                        String formattedPrice = String.format("%.2f", eprice);
                        formattedPrice = formattedPrice.replace(",", ".");
                        cpm = formattedPrice;
                    } else {
                        cpm = unionAdSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                    BLogger.d("UAD_FEED_LOG", "feedAd NOAH cpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.rtyCn = unionAdSlot.getRty_cn();
                // Stored so that the later callbacks on this listener reach the same wrapper and
                // AdInfo that the caller received.
                wrapper = new FeedAdWrapper(ad, adInfo, isBuff, unionAdSlot);
                List<UnionFeedAd> feedAds = new ArrayList<>();
                feedAds.add(wrapper);
                AdReporter.reportLoadSuccess(adInfo);
                BLogger.d("UAD_FEED_LOG", "请求NOAH信息流模版广告成功 " + wrapper.toString());
                if (adInfoListener != null) {
                    adInfoListener.onLoad(feedAds);
                }
            }

            @Override
            public void onAdClosed(NativeAd ad) {
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告onADClosed");
                if (wrapper != null && wrapper.getDislikeCallback() != null) {
                    // An SDK close is passed on as a dislike selection with the fixed arguments 1,
                    // an empty string and true, and only when the caller has registered a dislike
                    // callback.
                    wrapper.getDislikeCallback().onSelected(1, "", true);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                // adError may be null. The listener then gets code 0 and an empty message, and no
                // error report or log is written.
                if (waterfall != null && !waterfall.isEmpty()) {
                    waterfall.loadNext("noah");
                } else {
                    if (adInfoListener != null) {
                        adInfoListener.onError(adError != null ? adError.getErrorCode() : 0, adError != null ? adError.getErrorMessage() : "");
                    }
                }
                if (adError != null) {
                    // The error report is skipped for isBuff loads and always carries 60007 with
                    // "code:message" text.
                    if (!isBuff){
                        AdReporter.reportError(unionAdSlot, "noah", 60007, adError.getErrorCode() + ":" + adError.getErrorMessage());
                    }
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdShown(NativeAd ad) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                if (wrapper != null && wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdShow(null);
                }
                // The cache report is sent on show here, not on load, and only for non-isBuff
                // loads. The show report follows whatever isBuff is.
                if (!isBuff) {
                    if (wrapper != null) {
                        AdReporter.reportCache(wrapper.getAdInfo());
                    }
                }
                if (wrapper != null) {
                    AdReporter.reportShow(wrapper.getAdInfo());
                }
                // Runs on every show, even when wrapper is null after a list load.
                UnionAdManagerImpl.getInstance().preloadFeedWf(unionAdSlot);
            }

            @Override
            public void onAdClicked(NativeAd ad) {
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告点击");
                if (wrapper != null) {
                    AdReporter.reportClick(wrapper.getAdInfo());
                    if (wrapper.getInteractionListener() != null) {
                        wrapper.getInteractionListener().onAdClick(null);
                    }
                    // Only app ads register for install tracking, and only on the first click seen
                    // by this listener.
                    if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp && !clicked) {
                        AdReporter.reportInstallClick(wrapper.getAdInfo());
                        GdtAdapter.addInstallListener(wrapper.getAdInfo().packageName, wrapper.getAdInfo());
                        clicked = true;
                    }
                }
            }

            // This and onDownloadStatusChanged have empty bodies, so those events reach neither
            // the caller nor the reports.
            @Override
            public void onAdEvent(NativeAd ad, int eventType, Object args) {

            }

            @Override
            public void onDownloadStatusChanged(NativeAd ad, int eventType) {

            }
        });
    }

    /**
     * Tells the SDK that the noah ad in ecpmModel won, giving one RTB BiddingInfo for the other ad
     * passed as winECpmModel. The branch is picked by ecpmModel's type. Reward video uses the
     * other ad's cpm string times 100, or the slot's average cpm when there is no other ad. Splash
     * uses the other ad's ecpm as is. Feed uses the average, or the other ad's ecpm. Any exception
     * is logged and reported as a bidding error.
     */
    public static void sendWinNotification2(long sid, Object ecpmModel, Object winECpmModel) {
        try {
            if (ecpmModel instanceof UnionRewardVideoAd) {
                if (ecpmModel != null && ((UnionRewardVideoAd) ecpmModel).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "noah sendWinNotification eCpm:" + ((UnionRewardVideoAd) ecpmModel).getAdInfo().ecpm,true);
                    double winPrice = 0;
                    String adnName = "";
                    // Price rule for this branch: a cpm of "1" is replaced by the lowest cpm for
                    // the other ad's slot. Example: cpm "12.5" gives 1250.0; cpm "1" with a lowest
                    // cpm of 8 gives 800.0. A non-numeric cpm throws and ends in the catch.
                    if (winECpmModel != null && winECpmModel instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) winECpmModel).getAdInfo() != null) {
                        int lowestPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winECpmModel).getAdInfo().slotId);//获取底价
                        String strPrice = "1".equals(((UnionRewardVideoAd) winECpmModel).getAdInfo().cpm) ? String.valueOf(lowestPrice) : ((UnionRewardVideoAd) winECpmModel).getAdInfo().cpm;
                        double reportPrice = Double.parseDouble(strPrice) * 100;
                        BiddingReportData biddingReportData = BiddingReports.getWinReportData("noah", (UnionRewardVideoAd) ecpmModel, (UnionRewardVideoAd) winECpmModel);
                        // Maps the other ad's source tag: gdt to ylh, tt to tt, ks to kuai. Any
                        // other tag leaves adnName empty.
                        if ("gdt".equals(((UnionRewardVideoAd) winECpmModel).getAdInfo().source)) {
                            adnName = "ylh";
                        } else if ("tt".equals(((UnionRewardVideoAd) winECpmModel).getAdInfo().source)) {
                            adnName = "tt";
                        } else if ("ks".equals(((UnionRewardVideoAd) winECpmModel).getAdInfo().source)) {
                            adnName = "kuai";
                        }
                        // When BiddingReports gives a source, its reportCpm times 100 replaces the
                        // price. The value divided by 100 and the source are also written onto the
                        // other ad's AdInfo. Example: reportCpm 9.5 gives price 950.0 and stores
                        // "9.5".
                        if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                            reportPrice = biddingReportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) winECpmModel).getAdInfo().reportCpm = (reportPrice / 100) + "";
                            ((UnionRewardVideoAd) winECpmModel).getAdInfo().reportSource = biddingReportData.getSource();
                        }
                        winPrice = reportPrice;
                    } else {
                        // With no usable other ad, the price is the average cpm for sid times 100,
                        // and adnName stays empty.
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(sid);
                        winPrice = avgCpm * 100;
                    }
                    // The double price is cut to int. For example, 1234.9 is sent as 1234.
                    BiddingInfo selfBiddingInfo = BiddingInfo.newBuilder()
                            .setAdnName(adnName)
                            .setPrice((int) winPrice)
                            .setBidType("RTB")
                            .setResult("0")//竞价结果 0：竞胜 1：竞败
                            .build();
                    // Sent on the noahAd field of the RewardVideoAdWrapper, with this ad's own
                    // ecpm as the second argument and 0 as the third.
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(selfBiddingInfo).build();
                    ((RewardVideoAdWrapper) ecpmModel).noahAd.sendNotification(true, ((UnionRewardVideoAd) ecpmModel).getAdInfo().ecpm, 0, biddingInfoList);
                    AdReporter.reportBiddingResult("noah", sid, ((UnionRewardVideoAd) ecpmModel).getAdInfo(), winECpmModel, "third_bidding_win");
                }
            } else if (ecpmModel instanceof UnionSplashAd) {
                if (ecpmModel != null && ((UnionSplashAd) ecpmModel).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "noahSplash sendWinNotification eCpm:" + ((UnionSplashAd) ecpmModel).getAdInfo().ecpm,true);
                    int reportPrice = 0;
                    String adnName = "";
                    // The splash price is the other ad's int ecpm with no scaling. With no other
                    // splash ad, the notice carries price 0 and an empty adnName.
                    if (winECpmModel != null && winECpmModel instanceof UnionSplashAd && ((UnionSplashAd) winECpmModel).getAdInfo() != null) {
                        if ("gdt".equals(((UnionSplashAd) winECpmModel).getAdInfo().source)) {
                            adnName = "ylh";
                        } else if ("tt".equals(((UnionSplashAd) winECpmModel).getAdInfo().source)) {
                            adnName = "tt";
                        } else if ("ks".equals(((UnionSplashAd) winECpmModel).getAdInfo().source)) {
                            adnName = "kuai";
                        }
                        reportPrice = ((UnionSplashAd) winECpmModel).getAdInfo().ecpm;
                    }
                    BiddingInfo selfBiddingInfo = BiddingInfo.newBuilder()
                            .setAdnName(adnName)
                            .setPrice(reportPrice)
                            .setBidType("RTB")
                            .setResult("0")//竞价结果 0：竞胜 1：竞败
                            .build();
                    // Sent through the SDK splash ad that loadSplash stored on the wrapper, with
                    // this ad's own ecpm.
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(selfBiddingInfo).build();
                    ((UnionSplashAd) ecpmModel).getNoahSplashAd().sendNotification(true, ((UnionSplashAd) ecpmModel).getAdInfo().ecpm, 0, biddingInfoList);
                    AdReporter.reportBiddingResult("noah", sid, ((UnionSplashAd) ecpmModel).getAdInfo(), winECpmModel, "third_bidding_win");
                }
            } else if (ecpmModel instanceof UnionFeedAd) {
                // The average cpm for sid times 100 is the default. An other ad with an AdInfo
                // replaces it with its ecpm, which is not scaled. Example: an average of 4.2 gives
                // 420, and an other ecpm of 700 gives 700.
                double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(sid);
                double winPrice = avgCpm * 100;
                // Only null and the AdInfo are checked here; winECpmModel is then cast to
                // UnionFeedAd.
                if (winECpmModel != null && ((UnionFeedAd) winECpmModel).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "noah feed sendWinNotification ecpm=" + ((UnionFeedAd) winECpmModel).getAdInfo().ecpm,true);
                    winPrice = ((UnionFeedAd) winECpmModel).getAdInfo().ecpm;
                }
                ((UnionFeedAd) ecpmModel).getNoahFeedAd().sendWinNotification((int) winPrice);
                AdReporter.reportBiddingResult("noah", sid, ((UnionFeedAd) ecpmModel).getAdInfo(), winECpmModel, "third_bidding_win");
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "noah sendWinNotification Exception:" + e.getMessage());
            AdReporter.reportBiddingError("noah", sid, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the SDK that the noah ad in winECpmModel lost, and the notice is sent on that ad.
     * ecpmModel is the ad that beat it, and its price and source tag fill the BiddingInfo. A
     * branch is taken if either argument has the matching type. Reward video and feed use a cpm
     * string times 100, or the average cpm when ecpmModel is null. Splash uses the winner's ecpm
     * and sends nothing when ecpmModel is null.
     */
    public static void sendLossNotification2(long sid, Object ecpmModel, Object winECpmModel) {
        try {
            if (ecpmModel instanceof UnionRewardVideoAd || winECpmModel instanceof UnionRewardVideoAd) {
                BLogger.d("UAD_BIDDING_LOG", "noah 竞败");
                // Price rule: the winner's cpm "1" becomes the lowest cpm for its slot, then the
                // result is multiplied by 100 and cut to int. Example: "3.456" gives 345.6 and
                // then 345.
                if (ecpmModel != null && ((UnionRewardVideoAd) ecpmModel).getAdInfo() != null) {
                    int lowestPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) ecpmModel).getAdInfo().slotId);//获取底价
                    String strPrice = "1".equals(((UnionRewardVideoAd) ecpmModel).getAdInfo().cpm) ? String.valueOf(lowestPrice) : ((UnionRewardVideoAd) ecpmModel).getAdInfo().cpm;
                    double pPrice = Double.parseDouble(strPrice) * 100;
                    int reportPrice = (int) pPrice;
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification lowestCpm:" + lowestPrice + " reportPrice:" + reportPrice + " strPrice：" + pPrice,true);
                    BiddingReportData biddingReportData = BiddingReports.getLossReportData("noah", (UnionRewardVideoAd) ecpmModel, (UnionRewardVideoAd) winECpmModel);
                    // A report source from BiddingReports replaces the price with reportCpm times
                    // 100, cut to int. The price divided by 100.0 is written onto the noah ad's
                    // AdInfo, so 345 is stored as "3.45".
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        reportPrice = (int) (biddingReportData.getReportCpm() * 100);
                        ((UnionRewardVideoAd) winECpmModel).getAdInfo().reportCpm = "" + reportPrice / 100.0;
                        ((UnionRewardVideoAd) winECpmModel).getAdInfo().reportSource = biddingReportData.getSource();
                    }
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification reportPrice:" + reportPrice);
                    String adnName = "";
                    // The adnName comes from the winner's source tag (gdt to ylh, tt to tt, ks to
                    // kuai), and stays empty for any other tag.
                    if ("gdt".equals(((UnionRewardVideoAd) ecpmModel).getAdInfo().source)) {
                        adnName = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd) ecpmModel).getAdInfo().source)) {
                        adnName = "tt";
                    } else if ("ks".equals(((UnionRewardVideoAd) ecpmModel).getAdInfo().source)) {
                        adnName = "kuai";
                    }
                    BiddingInfo selfBiddingInfo = BiddingInfo.newBuilder()
                            .setAdnName(adnName)
                            .setPrice(reportPrice)
                            .setBidType("RTB")
                            .setResult("1")//竞价结果 0：竞胜 1：竞败
                            .build();
                    // The notice goes to the noah ad's own SDK object, with its own ecpm and 1 as
                    // the third argument.
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(selfBiddingInfo).build();
                    ((RewardVideoAdWrapper) winECpmModel).noahAd.sendNotification(false, ((UnionRewardVideoAd) winECpmModel).getAdInfo().ecpm, 1, biddingInfoList);
                    AdReporter.reportBiddingResult("noah", sid, ((UnionRewardVideoAd) ecpmModel).getAdInfo(), (UnionRewardVideoAd) winECpmModel, "third_bidding_loss");
                } else if (ecpmModel == null && winECpmModel != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(sid);
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification:" + avgCpm);
                    BiddingInfo selfBiddingInfo = BiddingInfo.newBuilder()
                            .setAdnName("other")
                            .setPrice((int) (avgCpm * 100))
                            .setBidType("RTB")
                            .setResult("1")//竞价结果 0：竞胜 1：竞败
                            .build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(selfBiddingInfo).build();
                    ((RewardVideoAdWrapper) winECpmModel).noahAd.sendNotification(false, ((UnionRewardVideoAd) winECpmModel).getAdInfo().ecpm, 1, biddingInfoList);
                    AdReporter.reportBiddingResult("noah", sid, null, winECpmModel, "third_bidding_loss");
                }
            } else if (ecpmModel instanceof UnionSplashAd || winECpmModel instanceof UnionSplashAd) {
                BLogger.d("UAD_BIDDING_LOG", "noahSplash loss");
                // The winner's int ecpm is sent without scaling. When ecpmModel is null, this
                // branch sends no notice and writes no report.
                if (ecpmModel != null && ((UnionSplashAd) ecpmModel).getAdInfo() != null) {
                    String adnName = "";
                    if ("gdt".equals(((UnionSplashAd) ecpmModel).getAdInfo().source)) {
                        adnName = "ylh";
                    } else if ("tt".equals(((UnionSplashAd) ecpmModel).getAdInfo().source)) {
                        adnName = "tt";
                    } else if ("ks".equals(((UnionSplashAd) ecpmModel).getAdInfo().source)) {
                        adnName = "kuai";
                    }
                    BiddingInfo selfBiddingInfo = BiddingInfo.newBuilder()
                            .setAdnName(adnName)
                            .setPrice(((UnionSplashAd) ecpmModel).getAdInfo().ecpm)
                            .setBidType("RTB")
                            .setResult("1")//竞价结果 0：竞胜 1：竞败
                            .build();
                    // Sent through the noah splash ad kept on winECpmModel, with its own ecpm and
                    // 1 as the third argument.
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(selfBiddingInfo).build();
                    ((UnionSplashAd) winECpmModel).getNoahSplashAd().sendNotification(false, ((UnionSplashAd) winECpmModel).getAdInfo().ecpm, 1, biddingInfoList);
                    AdReporter.reportBiddingResult("noah", sid, ((UnionSplashAd) ecpmModel).getAdInfo(), winECpmModel, "third_bidding_loss");
                }
            } else if (ecpmModel instanceof UnionFeedAd || winECpmModel instanceof UnionFeedAd) {
                if (ecpmModel != null && ((UnionFeedAd) ecpmModel).getAdInfo() != null) {
                    // Parsed only for the log line. A non-numeric cpm throws here, before any
                    // notice is sent.
                    double eCpm = Double.parseDouble(((UnionFeedAd) ecpmModel).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_FEED_LOG", "noah feed sendLossNotification ecpm=" + eCpm);
                    int lowestPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) ecpmModel).getAdInfo().slotId);//获取底价
                    // Same rule as the reward loss: "1" is replaced by the slot's lowest cpm, then
                    // the value is times 100 and cut to int. Example: "2.75" gives 275.
                    String strPrice = "1".equals(((UnionFeedAd) ecpmModel).getAdInfo().cpm) ? String.valueOf(lowestPrice) : ((UnionFeedAd) ecpmModel).getAdInfo().cpm;
                    double pPrice = Double.parseDouble(strPrice) * 100;
                    // The feed SDK call takes only the price and 1, with no BiddingInfo list.
                    int reportPrice = (int) pPrice;
                    ((UnionFeedAd) winECpmModel).getNoahFeedAd().sendLossNotification(reportPrice, 1);
                    AdReporter.reportBiddingResult("noah", sid, ((UnionFeedAd) ecpmModel).getAdInfo(), winECpmModel, "third_bidding_loss");
                } else if (ecpmModel == null && winECpmModel != null) {
                    // With no known winner, the average cpm for sid times 100 is cut to int and
                    // sent as the loss price.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(sid);
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=" + avgCpm,true);
                    int winPrice = (int) (avgCpm * 100);
                    ((UnionFeedAd) winECpmModel).getNoahFeedAd().sendLossNotification(winPrice, 1);
                    AdReporter.reportBiddingResult("noah", sid, null, winECpmModel, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Every failure in the three branches, including a bad cast or an unparsable price,
            // ends here with a log line and a bidding error report tagged third_bidding_loss.
            BLogger.e("UAD_BIDDING_LOG", "noah sendLossNotification Exception:" + e.getMessage());
            AdReporter.reportBiddingError("noah", sid, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
}
