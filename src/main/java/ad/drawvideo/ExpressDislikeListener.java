/*
 * Receives ssp express dislike-window events. All three handlers are empty, so these events cause
 * no report, listener call or dialog change.
 */
package ad.drawvideo;

import com.baidu.mobads.sdk.api.ExpressResponse;

public final class ExpressDislikeListener implements ExpressResponse.ExpressDislikeListener {

    private final ad.drawvideo.UnionFullScreenAd fullScreenAd;

    public ExpressDislikeListener(ad.drawvideo.UnionFullScreenAd fullScreenAd) {
        this.fullScreenAd = fullScreenAd;
    }

    @Override
    public void onDislikeWindowShow() {

    }

    @Override
    public void onDislikeItemClick(String s) {
    }

    @Override
    public void onDislikeWindowClose() {

    }
}
