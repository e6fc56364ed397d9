/*
 * Forwards tt splash-ad callbacks to three places: the ad's reports, the caller's optional
 * interaction listener and the optional render listener. This listener is used when a splash is
 * shown as a full-screen ad. Each callback reports first and then notifies the listeners. Closing
 * also starts a preload of further video ads for the same ad info.
 */
package ad.drawvideo;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

import ad.union.loader.AdRequestRouter;
import ad.report.AdReporter;

public final class CsjSplashListener implements CSJSplashAd.SplashAdListener {

    private final ad.drawvideo.UnionFullScreenAd fullScreenAd;
    private final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener;
    private final com.lannevel.union.sdk.ui.FeedDialogUtils.AdRenderListener renderListener;

    public CsjSplashListener(ad.drawvideo.UnionFullScreenAd fullScreenAd, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener,
                             FeedDialogUtils.AdRenderListener renderCallback) {
        this.fullScreenAd = fullScreenAd;
        this.interactionListener = listener;
        this.renderListener = renderCallback;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        AdReporter.reportShow(ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        AdReporter.reportClick(ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
        // On close the caller gets onAdClose and then onRewardVerify(true, 0, ""). A closed splash
        // is therefore always verified as rewarded, whatever the play time. The render listener
        // then gets onRenderFail with a fixed tag naming the close.
        AdReporter.reportClose(ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
        if (interactionListener != null) {
            interactionListener.onAdClose();
            interactionListener.onRewardVerify(true, 0, "");
        }
        if (renderListener != null) {
            renderListener.onRenderFail("tt onSplashAdClose");
        }
        // The peekAdInfo result is dereferenced here without a null check, so the ad must carry ad
        // info by the time the splash closes.
        BLogger.d("UAD_SPLASH_LOG", "tt preLoadWfVideoAd slotId:" + ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd).slotId);
        AdRequestRouter.preloadVideoAds(ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
    }

}
