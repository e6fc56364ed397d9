/*
 * Handles ks splash-ad callbacks when a splash is shown as a full-screen ad. It reads the
 * interaction listener from the ad at every callback, so a listener set on the ad after
 * construction is still reached. onAdShowStart records the start time, which onAdShowEnd turns
 * into a play duration. Show end and skip both verify the reward, preload more video ads and then
 * send the render listener a failure tag naming the event.
 */
package ad.drawvideo;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

import ad.union.loader.AdRequestRouter;
import ad.report.AdReporter;

public final class KsSplashListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    private final UnionFullScreenAd fullScreenAd;
    private final FeedDialogUtils.AdRenderListener renderListener;
    /**
     * Start of the current show in epoch milliseconds; it stays 0 until onAdShowStart runs.
     */
    private long showStartTimeMillis = 0L;

    public KsSplashListener(UnionFullScreenAd fullScreenAd, FeedDialogUtils.AdRenderListener renderCallback) {
        this.fullScreenAd = fullScreenAd;
        this.renderListener = renderCallback;
        showStartTimeMillis = 0L;
    }

    @Override
    public void onAdClicked() {
        AdReporter.reportClick(UnionFullScreenAd.peekAdInfo(fullScreenAd));
        if (UnionFullScreenAd.peekInteractionListener(fullScreenAd) != null) {
            UnionFullScreenAd.peekInteractionListener(fullScreenAd).onAdVideoBarClick();
        }
    }

    @Override
    public void onAdShowEnd() {
        AdReporter.reportClose(UnionFullScreenAd.peekAdInfo(fullScreenAd));
        // Duration is the end time minus onAdShowStart's stamp, e.g. start 1000 and end 6500 give
        // 5500 ms. onAdShowStart must run first; otherwise the stamp is still 0.
        long duration = System.currentTimeMillis() - showStartTimeMillis;
        AdReporter.reportPlayDuration(UnionFullScreenAd.peekAdInfo(fullScreenAd), duration);
        if (UnionFullScreenAd.peekInteractionListener(fullScreenAd) != null) {
            UnionFullScreenAd.peekInteractionListener(fullScreenAd).onAdClose();
            // Close comes before reward verification, and the reward is granted as true whatever
            // the duration was.
            UnionFullScreenAd.peekInteractionListener(fullScreenAd).onRewardVerify(true, 0, "");
        }
        // Ad info is dereferenced without a null check here, in onAdShowError and in onSkippedAd.
        BLogger.d("UAD_SPLASH_LOG", "ks onAdShowEnd preLoadWfVideoAd slotId:" + UnionFullScreenAd.peekAdInfo(fullScreenAd).slotId);
        AdRequestRouter.preloadVideoAds(UnionFullScreenAd.peekAdInfo(fullScreenAd));
        if (renderListener != null) {
            renderListener.onRenderFail("ks onAdShowEnd");
        }
    }

    @Override
    public void onAdShowError(int i, String s) {
        // The error report carries the ad's slotId, the "ks" tag and the SDK's own code and
        // message unchanged.
        AdReporter.reportError(UnionFullScreenAd.peekAdInfo(fullScreenAd).slotId, "ks", i, s);
        if (UnionFullScreenAd.peekInteractionListener(fullScreenAd) != null) {
            UnionFullScreenAd.peekInteractionListener(fullScreenAd).onVideoError();
        }
    }

    @Override
    public void onAdShowStart() {
        AdReporter.reportShow(UnionFullScreenAd.peekAdInfo(fullScreenAd));
        // The stamp is taken after reportShow and kept on this listener, not in the ad's
        // showTimeMillis.
        showStartTimeMillis = System.currentTimeMillis();
        if (UnionFullScreenAd.peekInteractionListener(fullScreenAd) != null) {
            UnionFullScreenAd.peekInteractionListener(fullScreenAd).onAdShow();
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogCancel() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        // Dismissing the download tips dialog ends the render with a failure tag but sends no
        // report or interaction callback.
        BLogger.d("UAD_SPLASH_LOG", "ks onDownloadTipsDialogDismiss");
        if (renderListener != null) {
            renderListener.onRenderFail("ks onDownloadTipsDialogDismiss");
        }
    }

    @Override
    public void onSkippedAd() {
        AdReporter.reportSkip(UnionFullScreenAd.peekAdInfo(fullScreenAd));
        if (UnionFullScreenAd.peekInteractionListener(fullScreenAd) != null) {
            UnionFullScreenAd.peekInteractionListener(fullScreenAd).onSkippedVideo();
            // A skip is reported as a skip yet still verified as rewarded, the same as a normal
            // end.
            UnionFullScreenAd.peekInteractionListener(fullScreenAd).onRewardVerify(true, 0, "");
        }
        BLogger.d("UAD_SPLASH_LOG", "ks onSkippedAd preLoadWfVideoAd slotId:" + UnionFullScreenAd.peekAdInfo(fullScreenAd).slotId);
        AdRequestRouter.preloadVideoAds(UnionFullScreenAd.peekAdInfo(fullScreenAd));
        if (renderListener != null) {
            renderListener.onRenderFail("ks onSkippedAd");
        }
    }
}
