/*
 * Passes ks feed render results to the optional render listener. Success is passed as is, and
 * failure as a "code:msg" string, e.g. code 40003 with "no view" gives "40003:no view". The held
 * ad is never read.
 */
package ad.drawvideo;

import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class KsFeedRenderListener implements KsFeedAd.AdRenderListener {

    private final ad.drawvideo.UnionFullScreenAd fullScreenAd;
    private final com.lannevel.union.sdk.ui.FeedDialogUtils.AdRenderListener renderListener;

    public KsFeedRenderListener(ad.drawvideo.UnionFullScreenAd fullScreenAd, FeedDialogUtils.AdRenderListener adRenderListener) {
        this.fullScreenAd = fullScreenAd;
        this.renderListener = adRenderListener;
    }

    @Override
    public void onAdRenderSuccess(View view) {
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }

    @Override
    public void onAdRenderFailed(int code, String msg) {
        if (renderListener != null) {
            renderListener.onRenderFail(code + ":" + msg);
        }
    }
}
