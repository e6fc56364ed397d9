/*
 * Declares the facade between the union layer and the exchange. Most methods return one config
 * value, keyed by a slot id, a network name or an ad type. The load methods take a LiquidAdSlot
 * built by the caller and answer later through the listener type of that ad kind. setLocalConfig,
 * uploadConfig, setDevMode and setUserInfo hand config, mode and user data in.
 */
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSlotSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.entity.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * The exchange's config and request facade: per-slot settings of the mediation layer, own ad
 * requests, config refresh and the user the game handed over.
 */
public interface LiquidAdManager {
    String getVersionName();

    List<String> getUnitIds();

    List<AdSlotSetting.Data.Cpr> getCpr();

    List<AdSlotSetting.Data.PauseTj.ErrPause> getErrPause();

    long getPauseTime();

    int getReqLimit();

    AdSlotSetting.Data.ErrControl getErrControl(String source);

    int getLcnCount();

    int getFeedShowTime();

    boolean isRequestSlotConfig();

    String getAdUnitId(long slotId, String sdk);

    long getSlotTimeout(long slotId);

    long getSlotTimeoutByWf(long slotId);

    long getFeedAdRewardTime();

    long getDefaultFeedAdRewardTime();

    long getFullAdRewardTime();

    double removeErrorFeedProbability(long slotId);

    int getPreAdIndex(long slotId);

    double getLrqc();

    double getLcpc();

    long getHmpc();

    int getPreAdCount(long slotId);

    int getDropIDCount(String sdk);

    boolean isDropSwitch();

    int getTestNumber();

    Map<String, String> getAppIds();

    boolean isLogoEnable();

    boolean wfIsBf(long slotId);

    boolean wfIsBd(long slotId);

    int getWfSlotType(long slotId);

    boolean isFeedDialogSwitch();

    double getFeedRewardMultiple(long slotId);

    int getFeedDialogMinCpm();

    double getFeedDialogRewardMultiple();

    long getFeedDialogSlotId();

    boolean isShowNoFeedDialog();

    boolean isFeedDialogBtnHide();

    boolean isFeedDialogHideDeleteBtn();

    String getIs_tf();

    boolean isSlotEnable(long slotId);

    RfxEntity getRfxEntity();

    RfxEntity getRfx2Entity();

    List<String> getOwnPkgList();

    /**
     * getBsoList, getBsoListNew and getDsoList all return lists of the same Bso element type, so
     * callers can treat the three lists the same way.
     */
    List<AdSetting.Data.As.Wf.Bso> getBsoList(long slotId);

    List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId);

    List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId);

    boolean isUROIEnable();

    boolean isVivoEnable();

    int getRetryCount(long slotId);

    int getWfReqCount(long slotId);

    boolean isForbidPerm();

    boolean isApkInstallListReportSwitch();

    boolean isGetHighCpmReward();

    boolean isGetHighCpmInsert();

    /**
     * chooseAdSource returns only a network name, while chooseAdTypeInfo returns a whole
     * AdTypeInfo for the slot.
     */
    String chooseAdSource(long slotId);

    AdSetting.Data.As.Brc.Sw chooseRandSource(String source);

    long getOtherAdSlotId();

    long getDrawBiddingSlotId();

    long getSplashBiddingSlotId();

    double getDollarRate();

    double getCloseProbability();

    boolean isNotRemoveDuplicates();

    void complaint();

    String getUROIAppId();

    List<String> getShowTipSource();

    int getInterBiddingCacheSize();

    int getBiddingCacheSize();

    int getNewBiddingCacheSize();

    int getFeedBiddingCacheSize();

    int getBannerBiddingCacheSize();

    int getShowCount();

    int getMaxScore();

    int getVivoMultiCacheSize(long slotId);

    int getFetchCount(long slotId);

    boolean isFtipsShow(long slotId);

    boolean isHideAgainDialog();

    double getNoRwdCacheCpm(long slotId);

    List<Long> getFeedSlots();

    int getLowestCpm(long slotId);

    long getFeedBiddingSlotId();

    AdSetting.Data.As.Brc getBiddingRequestControl();

    int getCacheSize(long slotId);

    boolean isNeed_close();

    boolean isClose();

    AdSetting.Data.As.DropReplaceID getDropReplaceID(String sdk);

    boolean isWaterfullEnable();

    int getSlotPosition(long slotId);

    boolean isRetryConfig();

    long getFullBiddingSlotId();

    int getRetryDelayTime(long slot_id);

    int get06RetryCount(long slot_id);

    boolean getIsBdingRetry(long slot_id);

    int getConfigDelayTime();

    AdSetting.Data.As.Ermr getReportErrorMsg(String sdk);

    long getHighestSlotId();

    /**
     * Takes an ad type string as its second argument, where getWfSlotType takes the slot id alone.
     */
    int getSlotType(long slotId, String adType);

    boolean isFeedLandingPageSwitch();

    AdSetting.Data.As.Wf.FdWf.Fder getFeedError(String adType, long slotId);

    List<AdSetting.Data.As.Wf.FdWf> getFeedWfJdInfo(long slotId);

    String getBp();

    List<String> getBackupSdkList(String adType);

    List<String> getNotSupportSdkList();

    /**
     * The splash load takes its timeout as an argument, unlike the other loads. Its listener gets
     * one LiquidSplashAd on onLoad, or a code and message on onError.
     */
    void loadSplashAd(LiquidAdSlot adSlot, LiquidSplashAd.SplashAdListener listener, long slotTimeout);

    /**
     * Feed and draw loads hand their listeners a list of ads, where splash and reward loads hand
     * one ad.
     */
    void loadFeedAd(LiquidAdSlot adSlot, LiquidFeedAd.FeedAdListener listener);

    void loadDrawVideoAd(LiquidAdSlot adSlot, LiquidDrawVideoAd.DrawVideoAdListener listener);

    /**
     * showLoading is a flag that only the reward load takes; its listener's onLoad receives a
     * single ad.
     */
    void loadRewardVideoAd(LiquidAdSlot adSlot, LiquidRewardVideoAd.RewardVideoAdListener listener, boolean showLoading);

    void loadAppControl(String appKey, AppControlListener listener);

    double getAvgCpm(long slotId);

    boolean isFullScene(long slotId);

    AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String sdk);

    long getBiddingSlotId();

    long getSplashTimeout();

    String getTipsContent();

    long getShowTipTime();

    List<Long> getSlotIdBuff();

    int getClickLimit();

    List<String> getBlackWifiList();

    List<String> getFullScreenBackupSdkList(String adType);

    /**
     * setLocalConfig takes a path string. uploadConfig reports through ConfigBackListener, whose
     * onFailed carries no detail.
     */
    void setLocalConfig(String configPath);

    void uploadConfig(ConfigBackListener listener);

    void setDevMode(boolean isDebug);

    UserInfo getUserInfo();

    /**
     * setUserInfo takes a Context along with the user and conf strings; getUserInfo returns a
     * UserInfo object.
     */
    void setUserInfo(Context context, String user, String conf);

    AdTypeInfo chooseAdTypeInfo(long slotId);

    List<AdSetting.Data.As.Wf.Bso> getDsoList(long slotId);

    String getPlacementId(long slotId, String realSDK, String source);

    List<AdSetting.Data.As.MovingList> getMovingList();

    String getAdUnitId(long slotId, String sdk, String source);

    boolean isBiddingJD();

    /**
     * Nested map: the outer key is a string, the inner key is a slot id, and the value is that
     * slot's layer list.
     */
    Map<String, Map<Long, List<AdSetting.Data.As.Wf.So>>> getMovingWfSoList(long slotId);
}
