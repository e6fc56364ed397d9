/*
 * Dismisses the feed dialog when an ssp express ad is closed. The held ad is stored but not read
 * by the close handler.
 */
package ad.drawvideo;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class ExpressCloseListener implements ExpressResponse.ExpressCloseListener {

    private final ad.drawvideo.UnionFullScreenAd fullScreenAd;

    public ExpressCloseListener(ad.drawvideo.UnionFullScreenAd fullScreenAd) {
        this.fullScreenAd = fullScreenAd;
    }

    @Override
    public void onAdClose(ExpressResponse expressResponse) {
        FeedDialogUtils.dismissFeedDialog();
    }
}
