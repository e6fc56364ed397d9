/*
 * Bridges ssp express feed-ad callbacks into the ad's reports and two optional caller listeners.
 * Clicks and exposures notify the interaction listener first and then report. Exposure also tags
 * the ad info's source as "ssp". Render success and failure go only to the render listener.
 */
package ad.drawvideo;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

import ad.report.AdReporter;

public final class ExpressFeedListener implements ExpressResponse.ExpressInteractionListener {

    private final ad.drawvideo.UnionFullScreenAd fullScreenAd;
    private final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener;
    private final com.lannevel.union.sdk.ui.FeedDialogUtils.AdRenderListener renderListener;

    public ExpressFeedListener(ad.drawvideo.UnionFullScreenAd fullScreenAd, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener,
                               FeedDialogUtils.AdRenderListener renderCallback) {
        this.fullScreenAd = fullScreenAd;
        this.interactionListener = listener;
        this.renderListener = renderCallback;
    }

    /**
     * Union clicks are ignored; only onAdClick reports a click and notifies the listener.
     */
    @Override
    public void onAdUnionClick() {

    }

    @Override
    public void onAdClick() {
        BLogger.d("UAD_FEED_LOG", "ssp模版信息流广告点击");
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }
        AdReporter.reportClick(ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
    }

    @Override
    public void onAdExposed() {
        BLogger.d("UAD_FEED_LOG", "ssp模版信息流广告展示");
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        if (ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd) != null) {
            // The stored source is overwritten with "ssp" before the show report, so the report
            // carries this network.
            ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd).source = "ssp";
        }
        // reportShow runs even when ad info is null; only the source overwrite above is guarded.
        AdReporter.reportShow(ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
    }

    @Override
    public void onAdRenderFail(View view, String s, int i) {
        if (renderListener != null) {
            // The failure text is built as code:message, e.g. code 102 with message "timeout"
            // gives "102:timeout".
            renderListener.onRenderFail(i + ":" + s);
        }
    }

    @Override
    public void onAdRenderSuccess(View view, float v, float v1) {
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }
}
