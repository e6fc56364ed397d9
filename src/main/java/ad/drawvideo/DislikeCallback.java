/*
 * Counts dislike selections on a tt template feed ad. Once the ad's own dislike count reaches two,
 * it dismisses the feed dialog.
 */
package ad.drawvideo;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class DislikeCallback implements TTAdDislike.DislikeInteractionCallback {

    private final UnionFullScreenAd fullScreenAd;

    public DislikeCallback(UnionFullScreenAd fullScreenAd) {
        this.fullScreenAd = fullScreenAd;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onSelected(int i, String s, boolean b) {
        BLogger.d("UAD_LOG", "头条模版信息流dislike点击 i=" + i + "s=" + s + "enforce=" + b);
        // incrementDislikeCount adds one to the ad's dislikeCount. The first selection leaves the
        // count at 1, which does not dismiss. The second leaves it at 2, which does.
        UnionFullScreenAd.incrementDislikeCount(fullScreenAd);
        if (UnionFullScreenAd.getDislikeCount(fullScreenAd) >= 2) {
            FeedDialogUtils.dismissFeedDialog();
        }
    }

    @Override
    public void onCancel() {

    }
}
