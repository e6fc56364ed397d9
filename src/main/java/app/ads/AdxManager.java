/*
 * Answers the ad SDK's configuration queries and forwards its ad-load requests. It builds an
 * AdConfig and an AdUnitSlotConfig from JSON kept in shared preferences only when first needed,
 * and the main config falls back to a bundled asset when nothing is stored. Nearly every getter
 * hands the call to one of those two objects, or returns a fixed default when that object could
 * not be built. The splash, feed, draw-video and reward-video load calls pass the current AdConfig
 * on to AdLoader. The shared state is the cached adConfig field, which setLocalConfig clears so
 * the next getter reparses, and slotTimeoutSplash, which loadSplashAd sets and which then
 * overrides every per-slot timeout.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import app.adclick.AdLoader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AppControlListener;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.base.AdUnitSlotConfig;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSlotSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.entity.UserInfo;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 广告管理器
 */
public final class AdxManager implements LiquidAdManager {
    /**
     * Cached main config. It is null until getAdConfig builds it, and it goes back to null after
     * setLocalConfig stores new JSON or handles a reset, so the next getter call parses again.
     */
    public AdConfig adConfig = null;
    /**
     * Cached unit/slot config. Unlike adConfig it has no asset fallback, so it stays null until
     * the "liquid_ad_unit_config" preference holds a non-empty JSON object.
     */
    public AdUnitSlotConfig unitSlotConfig = null;

    /**
     * The JVM runs class initialization once even when several threads reach it together, so
     * concurrent first calls to getInstance still produce a single AdxManager.
     */
    public static final class Holder {
        // 延迟初始化：首次访问 Holder 时才创建实例
        public static AdxManager instance = new AdxManager();

        public static AdxManager getInstance() {
            return instance;
        }
    }

    /**
     * The first call here triggers Holder's class initialization, and every call after that
     * returns the same object.
     */
    public static AdxManager getInstance() {
        return Holder.getInstance();
    }

    @Override
    public final String getVersionName() {
        return "4.4.5";
    }

    /**
     * Returns null without caching when AdTool has no context yet, so a later call made after the
     * context is set tries again. A missing key reads as the default "{}", which takes the same
     * path as a stored empty object. Both leave the field null, and the preference is read again
     * on every call until real JSON appears.
     */
    public final AdUnitSlotConfig getUnitSlotConfig() {
        if (unitSlotConfig == null) {
            if (AdTool.getAdTool().getContext() == null) {
                return unitSlotConfig;
            }
            String json = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_unit_config", "{}");
            if (!TextUtils.isEmpty(json) && !TextUtils.equals("{}", json)) {
                unitSlotConfig = AdUnitSlotConfig.instance(json);
            }
        }
        return unitSlotConfig;
    }

    /**
     * 获取配置
     */
    public final AdConfig getAdConfig() {
        // Same lazy pattern as getUnitSlotConfig, but an absent or "{}" preference falls back to
        // the bundled ad_config.json asset. Whatever AdConfig.instance returns is cached, so a
        // non-null result sticks until the field is cleared, while a null result causes a retry on
        // the next call.
        if (adConfig == null) {
            if (AdTool.getAdTool().getContext() == null) {
                return adConfig;
            }
            String json = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_config", "{}");
            if (!TextUtils.isEmpty(json) && !TextUtils.equals("{}", json)) {
                adConfig = AdConfig.instance(json);
            } else {
                // readAsset returns an empty string if the asset cannot be opened or read, and
                // that empty string is what gets parsed here.
                adConfig = AdConfig.instance(readAsset("ad_config.json", AdTool.getAdTool().getContext()));
            }
        }
        return adConfig;
    }

    /**
     * 单元配置
     */

    @Override
    public final List<String> getUnitIds() {
        // The unit-config getters each call getUnitSlotConfig twice, once for the null check and
        // once to delegate. After the first successful parse both calls return the cached object.
        if (getUnitSlotConfig() == null) {
            return null;
        }
        return getUnitSlotConfig().getUnitIds();
    }

    @Override
    public final List<AdSlotSetting.Data.Cpr> getCpr() {
        if (getUnitSlotConfig() == null) {
            return null;
        }
        return getUnitSlotConfig().getCpr();
    }

    @Override
    public final List<AdSlotSetting.Data.PauseTj.ErrPause> getErrPause() {
        if (getUnitSlotConfig() == null) {
            return null;
        }
        return getUnitSlotConfig().getErrPause();
    }

    /**
     * With no unit config this falls back to 1800, and getReqLimit below falls back to 100. Both
     * values are returned as-is, with no conversion.
     */
    @Override
    public final long getPauseTime() {
        if (getUnitSlotConfig() == null) {
            return 1800;
        }
        return getUnitSlotConfig().getPauseTime();
    }

    @Override
    public final int getReqLimit() {
        if (getUnitSlotConfig() == null) {
            return 100;
        }
        return getUnitSlotConfig().getReqLimit();
    }

    @Override
    public final AdSlotSetting.Data.ErrControl getErrControl(String source) {
        if (getUnitSlotConfig() == null) {
            return null;
        }
        return getUnitSlotConfig().getErrControl(source);
    }

    /**
     * 总配置
     */

    @Override
    public final int getLcnCount() {
        if (getAdConfig() == null) {
            return 0;
        }
        return getAdConfig().getLcnCount();
    }

    @Override
    public final int getFeedShowTime() {
        if (getAdConfig() == null) {
            return 3;
        }
        return getAdConfig().getFeedShowTime();
    }

    @Override
    public final boolean isRequestSlotConfig() {
        if (getAdConfig() == null) {
            return false;
        }
        return getAdConfig().isRequestSlotConfig();
    }

    /**
     * With no config this reports error code 60004 through LiquidAdTracker, using the sdk name as
     * the message prefix, and returns "". Callers therefore have to treat an empty string as "no
     * unit id".
     */
    @Override
    public final String getAdUnitId(long slotId, String sdk) {
        if (getAdConfig() == null) {
            LiquidAdTracker.error(
                slotId,
                60004,
                sdk + "广告配置数据为空"
            );
            return "";
        }
        return getAdConfig().getAdUnitId(slotId, sdk);
    }

    @Override
    public final long getSlotTimeout(long slotId) {
        // slotTimeoutSplash takes priority over the config for every slot, not only splash slots.
        // For example, after loadSplashAd(..., 4000) any getSlotTimeout(slotId) returns 4000. With
        // no override and no config the answer is 3500.
        if (slotTimeoutSplash != 0) {
            return slotTimeoutSplash;
        }
        if (getAdConfig() == null) {
            return 3500;
        }
        return getAdConfig().getSlotTimeout(slotId);
    }

    @Override
    public final long getSlotTimeoutByWf(long slotId) {
        // Same override and 3500 default as getSlotTimeout, but it delegates to the
        // waterfall-specific lookup.
        if (slotTimeoutSplash != 0) {
            return slotTimeoutSplash;
        }
        if (getAdConfig() == null) {
            return 3500;
        }
        return getAdConfig().getSlotTimeoutByWf(slotId);
    }

    @Override
    public final long getFeedAdRewardTime() {
        if (getAdConfig() == null) {
            // 5 * 1000 gives 5000. getDefaultFeedAdRewardTime and getFullAdRewardTime use the same
            // fallback.
            return 5 * 1000;
        }
        return getAdConfig().getFeedAdRewardTime();
    }

    //默认的时间
    @Override
    public final long getDefaultFeedAdRewardTime() {
        if (getAdConfig() == null) {
            return 5 * 1000;
        }
        return getAdConfig().getDefaultFeedAdRewardTime();
    }

    @Override
    public final long getFullAdRewardTime() {
        if (getAdConfig() == null) {
            return 5 * 1000;
        }
        return getAdConfig().getFullAdRewardTime();
    }

    @Override
    public final double removeErrorFeedProbability(long slotId) {
        if (getAdConfig() == null) {
            return 0;
        }
        return getAdConfig().removeErrorFeedProbability(slotId);
    }

    @Override
    public final int getPreAdIndex(long slotId) {
        if (getAdConfig() == null) {
            return -1;
        }
        return getAdConfig().getPreAdIndex(slotId);
    }

    @Override
    public final double getLrqc() {
        if (getAdConfig() == null) {
            return 0;
        }
        return getAdConfig().getLrqc();
    }

    @Override
    public final double getLcpc() {
        if (getAdConfig() == null) {
            return 0;
        }
        return getAdConfig().getLcpc();
    }

    @Override
    public final long getHmpc() {
        if (getAdConfig() == null) {
            return -1;
        }
        return getAdConfig().getHmpc();
    }

    @Override
    public final int getPreAdCount(long slotId) {
        if (getAdConfig() == null) {
            return -1;
        }
        return getAdConfig().getPreAdCount(slotId);
    }

    @Override
    public final int getDropIDCount(String sdk) {
        // Returns 0 either when there is no config or when the config has no drop-replace entry
        // for this sdk. Only then does it read that entry's count.
        if (getAdConfig() == null || getAdConfig().getDropReplaceID(sdk) == null) {
            return 0;
        }
        return getAdConfig().getDropReplaceID(sdk).getDpCnt();
    }

    @Override
    public final boolean isDropSwitch() {
        if (getAdConfig() == null) {
            return false;
        }
        return getAdConfig().isDropSwitch();
    }

    @Override
    public final int getTestNumber() {
        if (getAdConfig() == null) {
            return 0;
        }
        return getAdConfig().getTestNumber();
    }

    @Override
    public final Map<String, String> getAppIds() {
        if (getAdConfig() == null) {
            return null;
        }
        return getAdConfig().getAppIds();
    }

    @Override
    public final boolean isLogoEnable() {
        if (getAdConfig() == null) {
            return false;
        }
        return getAdConfig().isLogoEnable();
    }

    @Override
    public final boolean wfIsBf(long slotId) {
        if (getAdConfig() == null) {
            return false;
        }
        return getAdConfig().getWfIsBf(slotId);
    }

    @Override
    public final boolean wfIsBd(long slotId) {
        if (getAdConfig() == null) {
            return false;
        }
        return getAdConfig().getWfIsBd(slotId);
    }

    @Override
    public final int getWfSlotType(long slotId) {
        if (getAdConfig() == null) {
            return 0;
        }
        return getAdConfig().getWfSlotType(slotId);
    }


    @Override
    public final boolean isFeedDialogSwitch() {
        if (getAdConfig() == null) {
            return false;
        }
        return getAdConfig().isFeedDialogSwitch();
    }

    @Override
    public final double getFeedRewardMultiple(long slotId) {
        if (getAdConfig() == null) {
            return 0;
        }
        return getAdConfig().getFeedRewardMultiple(slotId);
    }

    @Override
    public final int getFeedDialogMinCpm() {
        if (getAdConfig() == null) {
            return 10;
        }
        return getAdConfig().getFeedDialogMinCpm();
    }

    @Override
    public final double getFeedDialogRewardMultiple() {
        if (getAdConfig() == null) {
            return 1.0;
        }
        return getAdConfig().getFeedDialogRewardMultiple();
    }

    @Override
    public final long getFeedDialogSlotId() {
        if (getAdConfig() == null) {
            return -1;
        }
        return getAdConfig().getFeedDialogSlotId();
    }

    @Override
    public final boolean isShowNoFeedDialog() {
        // Unlike most boolean getters here, this one and the two feed-dialog button getters below
        // default to true when no config exists.
        if (getAdConfig() == null) {
            return true;
        }
        return getAdConfig().isShowNoFeedDialog();
    }

    @Override
    public final boolean isFeedDialogBtnHide() {
        if (getAdConfig() == null) {
            return true;
        }
        return getAdConfig().isFeedDialogBtnHide();
    }

    @Override
    public final boolean isFeedDialogHideDeleteBtn() {
        if (getAdConfig() == null) {
            return true;
        }
        return getAdConfig().isFeedDialogHideDeleteBtn();
    }

    @Override
    public final String getIs_tf() {
        if (getAdConfig() == null) {
            // The default is the string "0", not null, so callers can compare the result without a
            // null check.
            return "0";
        }
        return getAdConfig().getIs_tf();
    }

    @Override
    public final boolean isSlotEnable(long slotId) {
        if (getAdConfig() == null) {
            return false;
        }
        return getAdConfig().isSlotEnable(slotId);
    }

    @Override
    public final RfxEntity getRfxEntity() {
        if (getAdConfig() == null) {
            return null;
        }
        return getAdConfig().getRfxEntity();
    }

    @Override
    public final RfxEntity getRfx2Entity() {
        if (getAdConfig() == null) {
            return null;
        }
        return getAdConfig().getRfx2Entity();
    }

    @Override
    public final List<String> getOwnPkgList() {
        if (getAdConfig() == null) {
            return null;
        }
        return getAdConfig().getOwnPkgList();
    }

    @Override
    public final List<AdSetting.Data.As.Wf.Bso> getBsoList(long slotId) {
        if (getAdConfig() == null) {
            return null;
        }
        return getAdConfig().getBSoList(slotId);
    }

    @Override
    public final List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId) {
        if (getAdConfig() == null) {
            return null;
        }
        return getAdConfig().getBSoListNew(slotId);
    }

    @Override
    public final List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        if (getAdConfig() == null) {
            return null;
        }
        return getAdConfig().getWfSoList(slotId);
    }

    @Override
    public final boolean isUROIEnable() {
        if (getAdConfig() == null) {
            return false;
        }
        return getAdConfig().isUROIEnable();
    }

    @Override
    public final boolean isVivoEnable() {
        if (getAdConfig() == null) {
            return false;
        }
        return getAdConfig().isVivoEnable();
    }

    @Override
    public final int getRetryCount(long slotId) {
        // Retry count and waterfall request count both default to 1 without a config.
        if (getAdConfig() != null) {
            return getAdConfig().getRetryCount(slotId);
        }
        return 1;
    }

    @Override
    public final int getWfReqCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfReqCount(slotId);
        }
        return 1;
    }

    /**
     * 授权信息
     */

    @Override
    public final boolean isForbidPerm() {
        // Defaults to true unless a config exists and the "ad_config_callback" preference holds
        // exactly "true". For example, a stored "false" returns true even when the config itself
        // says false.
        String callback = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("ad_config_callback", "false");
        if (getAdConfig() != null && "true".equals(callback)) {
            return getAdConfig().isForbidPerm();
        }
        return true;
    }

    @Override
    public final boolean isApkInstallListReportSwitch() {
        // Gated on the same "ad_config_callback" preference as isForbidPerm, and likewise returns
        // true when the gate is not met.
        String callback = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("ad_config_callback", "false");
        if (getAdConfig() != null && "true".equals(callback)) {
            return getAdConfig().isApkInstallListReportSwitch();
        }
        return true;
    }

    /**
     * 请求广告源控制
     */

    @Override
    public final boolean isGetHighCpmReward() {
        if (getAdConfig() == null) {
            return false;
        }
        return getAdConfig().isGetHighCpmReward();
    }

    @Override
    public final boolean isGetHighCpmInsert() {
        if (getAdConfig() == null) {
            return false;
        }
        return getAdConfig().isGetHighCpmInsert();
    }

    @Override
    public final String chooseAdSource(long slotId) {
        // Without a config the source falls back to the literal "tt". getCloseProbability falls
        // back to 1 and getVivoMultiCacheSize to 3.
        if (getAdConfig() != null) {
            return getAdConfig().chooseAdSource(slotId);
        }
        return "tt";
    }

    @Override
    public final AdSetting.Data.As.Brc.Sw chooseRandSource(String source) {
        // Returns null when there is no config, so callers must handle a missing choice.
        if (getAdConfig() != null) {
            return getAdConfig().chooseRandSource(source);
        }
        return null;
    }

    @Override
    public final long getOtherAdSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getOtherAdSlotId();
        }
        return -1;
    }

    @Override
    public final long getDrawBiddingSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getDrawBiddingSlotId();
        }
        return -1;
    }

    @Override
    public final long getSplashBiddingSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getSplashBiddingSlotId();
        }
        return -1;
    }

    @Override
    public final double getDollarRate() {
        if (getAdConfig() != null) {
            return getAdConfig().getDollarRate();
        }
        return 0;
    }

    @Override
    public final double getCloseProbability() {
        if (getAdConfig() != null) {
            return getAdConfig().getCloseProbability();
        }
        return 1;
    }

    @Override
    public final boolean isNotRemoveDuplicates() {
        if (getAdConfig() != null) {
            return getAdConfig().isNotRemoveDuplicates();
        }
        return false;
    }

    @Override
    public final void complaint() {
        // With no config the only effect is the log line, and no activity is opened.
        if (getAdConfig() == null) {
            Log.e("AdxManager", "服务端下发配置错误");
            return;
        }
        // The intent carries the config's complaint URL under both "url" and "complainUrl", along
        // with the app's package name.
        Intent intent = new Intent(AdTool.getAdTool().getContext(), X5WebViewActivity.class);
        intent.putExtra("url", getAdConfig().getComplainUrl());
        intent.putExtra("from", "complaint");
        if (getAdConfig() != null) {
            intent.putExtra("complainUrl", getAdConfig().getComplainUrl());
        }

        intent.putExtra("schemeSupport", true);
        intent.putExtra("downloadTag", -1);
        intent.putExtra("packageName", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
        // The context comes from AdTool and need not be an Activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdTool.getAdTool().getContext().startActivity(intent);
    }

    @Override
    public final String getUROIAppId() {
        if (getAdConfig() != null) {
            return getAdConfig().getUROIAppId();
        }
        return "";
    }

    @Override
    public final List<String> getShowTipSource() {
        if (getAdConfig() != null) {
            return getAdConfig().getShowTipSource();
        }
        return null;
    }

    @Override
    public final int getInterBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getInterBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public final int getBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public final int getNewBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getNewBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public final int getFeedBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public final int getBannerBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getBannerBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public final int getShowCount() {
        if (getAdConfig() != null) {
            return getAdConfig().getShowCount();
        }
        return 0;
    }

    @Override
    public final int getMaxScore() {
        if (getAdConfig() != null) {
            return getAdConfig().getMaxScore();
        }
        return 0;
    }

    /**
     * Each cache and fetch size has its own fallback: 3 here, 1 for getFetchCount, 2 for
     * getCacheSize and 0 for the bidding cache sizes.
     */
    @Override
    public final int getVivoMultiCacheSize(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getVivoMultiCacheSize(slotId);
        }
        return 3;
    }

    @Override
    public final int getFetchCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getAdFetchCount(slotId);
        }
        return 1;
    }

    @Override
    public final boolean isFtipsShow(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().isFtipsShow(slotId);
        }
        return false;
    }

    @Override
    public final boolean isHideAgainDialog() {
        if (getAdConfig() != null) {
            return getAdConfig().isHideAgainDialog();
        }
        return false;
    }

    @Override
    public final double getNoRwdCacheCpm(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getNoRwdCacheCpm(slotId);
        }
        return 0;
    }

    @Override
    public final List<Long> getFeedSlots() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedSlots();
        }
        return null;
    }

    @Override
    public final int getLowestCpm(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getLowestCpm(slotId);
        }
        return 0;
    }

    @Override
    public final long getFeedBiddingSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedBiddingSlotId();
        }
        return -1;
    }

    @Override
    public final AdSetting.Data.As.Brc getBiddingRequestControl() {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingRequestControl();
        }
        return null;
    }

    @Override
    public final int getCacheSize(long slotId) {
        if (getAdConfig() != null) {
            // The fallback of 2 applies to every slot when no config exists.
            return getAdConfig().getCacheSize(slotId);
        }
        return 2;
    }

    @Override
    public final boolean isNeed_close() {
        if (getAdConfig() != null) {
            return getAdConfig().isNeed_close();
        }
        return false;
    }

    @Override
    public final boolean isClose() {
        if (getAdConfig() != null) {
            return getAdConfig().isClose();
        }
        return false;
    }

    @Override
    public final AdSetting.Data.As.DropReplaceID getDropReplaceID(String sdk) {
        if (getAdConfig() != null) {
            return getAdConfig().getDropReplaceID(sdk);
        }
        return null;
    }

    @Override
    public final boolean isWaterfullEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isWaterfullEnable();
        }
        return false;
    }

    @Override
    public final int getSlotPosition(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getSlotPosition(slotId);
        }
        return 0;
    }

    @Override
    public final boolean isRetryConfig() {
        if (getAdConfig() != null) {
            return getAdConfig().isRetryConfig();
        }
        return false;
    }

    @Override
    public final long getFullBiddingSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getFullBiddingSlotId();
        }
        return -1;
    }

    @Override
    public final int getRetryDelayTime(long slot_id) {
        if (getAdConfig() != null) {
            return getAdConfig().getRetryDelayTime(slot_id);
        }
        return 0;
    }

    @Override
    public final int get06RetryCount(long slot_id) {
        if (getAdConfig() != null) {
            return getAdConfig().get06RetryCount(slot_id);
        }
        // Both retry-related getters here are per slot. The retry count falls back to 1 and the
        // delay to 0.
        return 1;
    }

    @Override
    public final boolean getIsBdingRetry(long slot_id) {
        if (getAdConfig() != null) {
            return getAdConfig().getIsBdingRetry(slot_id);
        }
        return false;
    }

    @Override
    public final int getConfigDelayTime() {
        if (getAdConfig() != null) {
            return getAdConfig().getConfigDelayTime();
        }
        return 0;
    }

    @Override
    public final AdSetting.Data.As.Ermr getReportErrorMsg(String sdk) {
        if (getAdConfig() != null) {
            return getAdConfig().getReportErrorMsg(sdk);
        }
        return null;
    }

    @Override
    public final long getHighestSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getHighestSlotId();
        }
        return -1;
    }

    @Override
    public final int getSlotType(long slotId, String adType) {
        if (getAdConfig() != null) {
            return getAdConfig().getSlotType(slotId, adType);
        }
        return 0;
    }

    @Override
    public final boolean isFeedLandingPageSwitch() {
        if (getAdConfig() != null) {
            return getAdConfig().isFeedLandingPageSwitch();
        }
        return false;
    }

    @Override
    public final AdSetting.Data.As.Wf.FdWf.Fder getFeedError(String adType, long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedError(adType, slotId);
        }
        return null;
    }

    @Override
    public final List<AdSetting.Data.As.Wf.FdWf> getFeedWfJdInfo(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedWfJdInfo(slotId);
        }
        return null;
    }

    @Override
    public final String getBp() {
        if (getAdConfig() != null) {
            return getAdConfig().getBp();
        }
        return null;
    }

    @Override
    public final List<String> getBackupSdkList(String adType) {
        // Builds a new ArrayList on each call, so callers can change the result without touching
        // the config's own list. With no config it holds the two literals "__sdk__tt" and
        // "__sdk__gdt", in that order.
        List<String> list = new ArrayList<>();
        if (getAdConfig() != null) {
            list.addAll(getAdConfig().getBackupSdkList(adType));
        } else {
            list.add("__sdk__tt");
            list.add("__sdk__gdt");
        }
        return list;
    }

    @Override
    public final List<String> getNotSupportSdkList() {
        if (getAdConfig() != null) {
            return getAdConfig().getNotSupportSdkList();
        }
        return null;
    }

    /**
     * 超时处理
     */
    public long slotTimeoutSplash;

    @Override
    public final void loadSplashAd(LiquidAdSlot adSlot,
                                   LiquidSplashAd.SplashAdListener listener,
                                   long slotTimeout) {
        // The override is stored before the config check, so it takes effect for later timeout
        // queries even when no config exists and no splash load starts.
        this.slotTimeoutSplash = slotTimeout;
        // getAdConfig loads the config here if no earlier call has loaded it. The timeout passed
        // on is the slot wait time from the config, not slotTimeout.
        if (getAdConfig() != null) {
            long timeout = adConfig.getSlotWaitTime(adSlot.getSlotId());
            AdLoader.loadSplashAd(adSlot, adConfig, listener, timeout);
        }
    }

    @Override
    public final void loadFeedAd(LiquidAdSlot adSlot,
                                 LiquidFeedAd.FeedAdListener listener) {
        // The config may be null here, and it is passed to AdLoader unchanged. The draw-video and
        // reward-video loaders below do the same.
        AdLoader.loadFeedAd(adSlot, getAdConfig(), listener);
    }

    @Override
    public final void loadDrawVideoAd(LiquidAdSlot adSlot,
                                      LiquidDrawVideoAd.DrawVideoAdListener listener) {
        AdLoader.loadDrawVideoAd(adSlot, getAdConfig(), listener);
    }

    @Override
    public final void loadRewardVideoAd(LiquidAdSlot adSlot,
                                        LiquidRewardVideoAd.RewardVideoAdListener listener,
                                        boolean showLoading) {
        AdLoader.loadRewardVideoAd(adSlot, getAdConfig(), listener, showLoading);
    }

    @Override
    public final void loadAppControl(String appKey,
                                     AppControlListener listener) {
        // App control loading uses only the app key and listener, and does not read the config.
        AdLoader.loadAppControl(appKey, listener);
    }

    @Override
    public final double getAvgCpm(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getAvgCpm(slotId);
        }
        return 0;
    }

    @Override
    public final boolean isFullScene(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().isFullScene(slotId);
        }
        return false;
    }

    @Override
    public final AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String sdk) {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingDataReportSwitch(sdk);
        }
        return null;
    }

    @Override
    public final long getBiddingSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingSlotId();
        }
        return -1;
    }

    @Override
    public final long getSplashTimeout() {
        if (getAdConfig() != null) {
            return getAdConfig().getSplashTimeout();
        }
        // Without a config the splash timeout is 5 * 1000 = 5000. This getter does not consult
        // slotTimeoutSplash.
        return 5 * 1000;
    }

    @Override
    public final String getTipsContent() {
        if (getAdConfig() != null) {
            return getAdConfig().getTipsContent();
        }
        return "";
    }

    @Override
    public final long getShowTipTime() {
        if (getAdConfig() != null) {
            return getAdConfig().getShowTipTime();
        }
        return 0;
    }

    @Override
    public final List<Long> getSlotIdBuff() {
        if (getAdConfig() != null) {
            return getAdConfig().getSlotIdBuff();
        }
        return null;
    }

    @Override
    public final int getClickLimit() {
        if (getAdConfig() != null) {
            return getAdConfig().getClickLimit();
        }
        return 0;
    }

    @Override
    public final List<String> getBlackWifiList() {
        if (getAdConfig() != null) {
            return getAdConfig().getBlackWifiList();
        }
        return null;
    }

    @Override
    public final List<String> getFullScreenBackupSdkList(String adType) {
        // Reads the same getBackupSdkList(adType) as getBackupSdkList above, so both methods
        // return equal lists for the same adType.
        List<String> list = new ArrayList<>();
        if (getAdConfig() != null) {
            list.addAll(getAdConfig().getBackupSdkList(adType));
        } else {
            list.add("__sdk__tt");
            list.add("__sdk__gdt");
        }
        return list;
    }

    @Override
    public final void setLocalConfig(String configPath) {
        // Does nothing outside AdTool's debug mode or when the path is null or empty.
        if (!AdTool.getAdTool().isDebug() || TextUtils.isEmpty(configPath)) {
            return;
        }
        String ad_config = "reset";
        // The "reset" keyword matches in any letter case, so "RESET" also clears the cached
        // config. It also calls AdLoader.uploadConfig with a null listener.
        if (ad_config.equalsIgnoreCase(configPath)) {
            //重置：config 置空
            AdLoader.uploadConfig(null);
            adConfig = null;
            return;
        }
        File file = new File(configPath);
        // A path that does not exist is silently ignored, and the cached config is left as it is.
        if (!file.exists()) {
            return;
        }
        StringBuilder content = new StringBuilder();
        try {
            FileInputStream is = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so line breaks in the file are dropped
                // before the JSON is stored.
                content.append(line);
            }
            reader.close();
            // Stores the text under the same key getAdConfig reads. Clearing adConfig afterwards
            // makes the next getter parse this text instead of the older cached object.
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putString("liquid_ad_config", content.toString());
            adConfig = null;
        } catch (IOException e) {
            // On an IOException nothing is stored and adConfig keeps its previous value.
            e.printStackTrace();
        }
    }

    @Override
    public final void uploadConfig(ConfigBackListener listener) {
        AdLoader.uploadConfig(listener);
    }

    @Override
    public final void setDevMode(final boolean isDebug) {
        // Sets AdLoader's static devMode flag only. setLocalConfig checks AdTool's isDebug
        // instead, so this call does not unlock it.
        AdLoader.devMode = isDebug;
    }

    @Override
    public final UserInfo getUserInfo() {
        // Parsed on first use from "liquid_ad_user". Unlike the ad configs, the "{}" default is
        // passed to UserInfo.fromJson rather than skipped.
        if (userInfo == null) {
            String json = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_user", "{}");
            userInfo = UserInfo.fromJson(json);
        }
        return userInfo;
    }

    /**
     * Cached user info, replaced by setUserInfo and otherwise filled in lazily by getUserInfo.
     */
    public UserInfo userInfo = null;

    @Override
    public final void setUserInfo(Context context, String user, String conf) {
        // A null context makes the whole call a no-op, so neither the cache nor the stored
        // preference changes.
        if (context == null) {
            return;
        }
        // The parsed user replaces the cache immediately, and the raw JSON is saved so a later
        // getUserInfo after a restart parses the same data.
        userInfo = UserInfo.fromJson(user);
        SharedPreferencesHelper.getInstance(context).putString("liquid_ad_user", user);
        Objects.toString(userInfo);
    }

    @Override
    public final AdTypeInfo chooseAdTypeInfo(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseAdTypeInfo(slotId);
        }
        // Without a config each call returns a fresh AdTypeInfo with source "tt" and video ad type
        // "rw".
        AdTypeInfo info = new AdTypeInfo();
        info.setSource("tt");
        info.setVideoAdType("rw");
        return info;
    }

    @Override
    public final List<AdSetting.Data.As.Wf.Bso> getDsoList(long slotId) {
        if (getAdConfig() == null) {
            return null;
        }
        return getAdConfig().getDSoList(slotId);
    }

    /**
     * Reads the asset line by line and joins the lines without separators. The reader uses the
     * platform default charset because none is given. Any exception is printed and whatever was
     * read so far is returned, which is "" if the open itself fails. Try-with-resources closes the
     * reader.
     */
    public static String readAsset(String filename, Context ctx) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = ctx.getAssets();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(filename)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public final String getPlacementId(long slotId, String realSDK, String source) {
        if (getAdConfig() != null) {
            return getAdConfig().getPlacementId(slotId, realSDK, source);
        }
        // Same 60004 error report and empty-string result as getAdUnitId when there is no config.
        LiquidAdTracker.error(
            slotId,
            60004,
            realSDK + "广告配置数据为空"
        );
        return "";
    }

    @Override
    public final List<AdSetting.Data.As.MovingList> getMovingList() {
        if (getAdConfig() == null) {
            return null;
        }
        return getAdConfig().getMovingList();
    }

    /**
     * Three-argument form of getAdUnitId. It adds a source to the lookup but keeps the same 60004
     * report and "" fallback.
     */
    @Override
    public final String getAdUnitId(long slotId, String sdk, String source) {
        if (getAdConfig() == null) {
            LiquidAdTracker.error(
                slotId,
                60004,
                sdk + "广告配置数据为空"
            );
            return "";
        }
        return getAdConfig().getAdUnitId(slotId, sdk, source);
    }

    @Override
    public final boolean isBiddingJD() {
        if (getAdConfig() != null) {
            return getAdConfig().isBiddingJD();
        }
        return false;
    }

    @Override
    public final Map<String, Map<Long, List<AdSetting.Data.As.Wf.So>>> getMovingWfSoList(long slotId) {
        // The result is keyed by string and then by slot id, and it is null when there is no
        // config.
        if (getAdConfig() != null) {
            return getAdConfig().getMovingWfSoList(slotId);
        }
        return null;
    }
}
