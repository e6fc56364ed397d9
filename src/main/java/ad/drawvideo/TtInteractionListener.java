/*
 * Adapts the tt reward-video callbacks to the union listener for one wrapper, reporting each step
 * through AdReporter or ReportHandler. onAdShow stamps the wrapper's show start time, which
 * onAdClose, onRewardVerify and onRewardArrived subtract from the current time to get on-screen
 * milliseconds. Reward handling is split: onRewardVerify only sends an "ad_old_reward" event,
 * while onRewardArrived with rewardType 0 is the path that notifies the union listener; any other
 * rewardType only sends "ad_reward_advanced".
 */
package ad.drawvideo;

import static ad.drawvideo.RewardVideoAdWrapper.adInfoOf;
import static ad.drawvideo.RewardVideoAdWrapper.getShowStartTime;
import static ad.drawvideo.RewardVideoAdWrapper.setShowStartTime;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.hz.AppInstallWatcher;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.JsonUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.ViewUtils;

import ad.union.loader.AdRequestRouter;
import ad.union.loader.UnionAdManagerImpl;
import ad.report.AdReporter;

import java.util.Map;

final class TtInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    private final RewardVideoAdWrapper wrapper;
    private final UnionRewardVideoAd.UnionRewardAdInteractionListener listener;

    public TtInteractionListener(RewardVideoAdWrapper wrapper, UnionRewardVideoAd.UnionRewardAdInteractionListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onAdShow() {
        AdReporter.reportVideoStart(adInfoOf(wrapper));
        // Must precede the close and reward callbacks, which compute exposure as now minus this
        // stamp.
        setShowStartTime(wrapper, System.currentTimeMillis());

        if (listener != null) {
            listener.onAdShow();
        }
        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
        if (adInfoOf(wrapper) != null) {
            AppInstallWatcher.watch(adInfoOf(wrapper).packageName);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        AdReporter.reportAdClick(adInfoOf(wrapper));
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
    }

    @Override
    public void onAdClose() {
        AdReporter.reportPageDismiss(adInfoOf(wrapper));
        AdReporter.reportDuration(adInfoOf(wrapper), System.currentTimeMillis() - getShowStartTime(wrapper));

        // As in the ks adapter, close offers the again-dialog, preloads more video ads and stops
        // keyboard checking.
        FeedDialogUtils.showAgainDialog(listener, adInfoOf(wrapper));
        AdRequestRouter.preloadVideoAds(adInfoOf(wrapper));
        SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
    }

    @Override
    public void onVideoComplete() {
        AdReporter.reportVideoComplete(adInfoOf(wrapper));
        if (this.listener != null) {
            this.listener.onVideoComplete();
        }
    }

    /**
     * Errors are forwarded without a report, unlike the ks adapter, which reports code and extra.
     */
    @Override
    public void onVideoError() {
        if (this.listener != null) {
            this.listener.onVideoError();
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        AdInfo adInfo = adInfoOf(wrapper);
        // Exposure in ms; for example, shown at 1,000,000 and verified at 1,030,500 gives "30500".
        long exposureTime = System.currentTimeMillis() - getShowStartTime(wrapper);

        Map<String, String> map = AdReporter.buildParams(adInfo);
        map.put("exposureTime", String.valueOf(exposureTime));
        map.put("rewardAmount", String.valueOf(rewardAmount));
        map.put("rewardVerify", String.valueOf(rewardVerify));
        // String.valueOf turns a null rewardName into "null", whereas errorMsg is stored as given
        // and may be null.
        map.put("rewardName", String.valueOf(rewardName));
        map.put("errorCode", String.valueOf(errorCode));
        map.put("errorMsg", errorMsg);
        ReportHandler.onEvent("ad_old_reward", map);
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        AdInfo adInfo = adInfoOf(wrapper);
        long exposureTime = System.currentTimeMillis() - getShowStartTime(wrapper);

        if (rewardType == 0) {
            // Sets the shared splashFetching flag on UnionAdManagerImpl before reporting; only the
            // rewardType 0 path touches it.
            UnionAdManagerImpl.splashFetching = true;

            Map<String, String> map = AdReporter.buildParams(adInfo);
            map.put("exposureTime", String.valueOf(exposureTime));
            map.put("rewardType", String.valueOf(rewardType));
            map.put("rewardVerify", String.valueOf(isRewardValid));
            map.put("extraInfo", JsonUtils.getJson(extraInfo));
            ReportHandler.onEvent("ad_reward", map);

            // For ad type 3 the click-view tips are removed once the reward arrives.
            if (adInfo != null && adInfo.adType == 3) {
                ViewUtils.removeClickViewTips();
            }
            if (listener != null) {
                // Validity comes from the SDK; the index is 2 after the feed dialog, else 1, and
                // 3000 is passed as the third argument.
                listener.onRewardVerify(isRewardValid, UnionAdManagerImpl.feedDialogShown ? 2 : 1, 3000, "");
            }
        } else {
            // Non-zero reward types are only reported and never forwarded to the union listener.
            Map<String, String> map = AdReporter.buildParams(adInfo);
            map.put("exposureTime", String.valueOf(exposureTime));
            map.put("rewardType", String.valueOf(rewardType));
            map.put("rewardVerify", String.valueOf(isRewardValid));
            map.put("extraInfo", JsonUtils.getJson(extraInfo));
            ReportHandler.onEvent("ad_reward_advanced", map);
        }
    }

    @Override
    public void onSkippedVideo() {
        AdReporter.reportSkip(adInfoOf(wrapper));
        if (listener != null) {
            listener.onSkippedVideo();
        }
    }
}
