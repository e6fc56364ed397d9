/*
 * Forwards ks template feed-ad clicks and shows to the caller's optional interaction listener and
 * to the ad's reports. On show it first tags the ad info's source as "ks". Dislike and
 * download-tip events are accepted and ignored.
 */
package ad.drawvideo;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import ad.report.AdReporter;

public final class KsFeedListener implements KsFeedAd.AdInteractionListener {

    private final ad.drawvideo.UnionFullScreenAd fullScreenAd;
    private final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener;

    public KsFeedListener(ad.drawvideo.UnionFullScreenAd fullScreenAd, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.fullScreenAd = fullScreenAd;
        this.interactionListener = listener;
    }

    @Override
    public void onAdClicked() {
        // The interaction listener hears the click before reportClick runs.
        BLogger.d("UAD_LOG", "快手模版信息流广告点击");
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }
        AdReporter.reportClick(ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    /**
     * A dislike here neither counts nor dismisses anything, unlike the tt dislike callback.
     */
    @Override
    public void onDislikeClicked() {
    }

    @Override
    public void onAdShow() {
        BLogger.d("UAD_LOG", "快手模版信息流广告展示");
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        if (ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd) != null) {
            // source is forced to "ks" before the show report. The interaction listener is
            // notified first.
            ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd).source = "ks";
        }
        // reportShow runs even when ad info is null; only the source overwrite above is guarded.
        AdReporter.reportShow(ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
    }
}
