/*
 * Adapts the ks SDK's reward-video callbacks to the union listener for one RewardVideoAdWrapper,
 * reporting each event through AdReporter before forwarding it. onVideoPlayStart stamps the
 * wrapper's show start time, and onPageDismiss later subtracts that stamp from the current time to
 * report how long the ad was on screen. Keyboard status checking starts on play start and stops on
 * dismiss.
 */
package ad.drawvideo;

import static ad.drawvideo.RewardVideoAdWrapper.adInfoOf;
import static ad.drawvideo.RewardVideoAdWrapper.getShowStartTime;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ks.KsAdManager;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.hz.AppInstallWatcher;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;

import ad.union.loader.AdRequestRouter;
import ad.union.loader.UnionAdManagerImpl;
import ad.report.AdReporter;

import java.util.Map;

final class KsInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {
    private final RewardVideoAdWrapper wrapper;
    private final UnionRewardVideoAd.UnionRewardAdInteractionListener listener;
    /**
     * Set after the first click on an app ad, so the download-start report and install listener
     * registration happen once per listener instance even if the user clicks repeatedly.
     */
    public boolean clickReported;

    public KsInteractionListener(RewardVideoAdWrapper wrapper, UnionRewardVideoAd.UnionRewardAdInteractionListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        AdReporter.reportAdClick(adInfoOf(wrapper));
        if (listener != null) {
            listener.onAdVideoBarClick();
        }

        if (adInfoOf(wrapper).isApp && !clickReported) {
            AdReporter.reportDownloadStart(adInfoOf(wrapper));
            KsAdManager.addInstallListener(adInfoOf(wrapper).packageName, adInfoOf(wrapper));
            clickReported = true;
        }
    }

    @Override
    public void onPageDismiss() {
        AdReporter.reportPageDismiss(adInfoOf(wrapper));
        // Duration is milliseconds since onVideoPlayStart stamped the wrapper; without a prior
        // start the stamp is still 0.
        AdReporter.reportDuration(adInfoOf(wrapper), System.currentTimeMillis() - getShowStartTime(wrapper));

        FeedDialogUtils.showAgainDialog(listener, adInfoOf(wrapper));
        AdRequestRouter.preloadVideoAds(adInfoOf(wrapper));
        SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        // Code and extra are joined as "code:extra", so code 3 with extra -1 becomes "3:-1".
        AdReporter.reportError(adInfoOf(wrapper).slotId, "ks", 60009, code + ":" + extra);
        if (this.listener != null) {
            this.listener.onVideoError();
        }
    }

    @Override
    public void onVideoPlayEnd() {
        AdReporter.reportVideoComplete(adInfoOf(wrapper));
        if (this.listener != null) {
            this.listener.onVideoComplete();
        }
    }

    @Override
    public void onVideoPlayStart() {
        AdReporter.reportVideoStart(adInfoOf(wrapper));
        RewardVideoAdWrapper.setShowStartTime(wrapper, System.currentTimeMillis());
        if (this.listener != null) {
            this.listener.onAdShow();
        }
        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
        // Skipped when the wrapper has no ad info.
        if (adInfoOf(wrapper) != null) {
            AppInstallWatcher.watch(adInfoOf(wrapper).packageName);
        }
    }

    @Override
    public void onVideoSkipToEnd(long time) {
        BLogger.d("UAD", "onVideoSkipToEnd:" + time);
    }

    @Override
    public void onRewardStepVerify(int taskType, int currentTaskStatus) {
    }

    @Override
    public void onRewardVerify(Map<String, Object> map) {
    }

    @Override
    public void onRewardVerify() {
        AdReporter.reportRewardVerify(adInfoOf(wrapper));
        if (this.listener != null) {
            // Index is 2 once the feed dialog has been shown, otherwise 1, matching
            // RewardVideoAdWrapper.getAdIndex; the reward is always flagged as verified.
            this.listener.onRewardVerify(true, UnionAdManagerImpl.feedDialogShown ? 2 : 1, 0, "");
        }
    }

    @Override
    public void onExtraRewardVerify(int extraRewardType) {

    }
}
