/*
 * Maps tt template (express) feed-ad callbacks onto the ad's reports, the caller's optional
 * interaction listener and the optional render listener. On show it stamps the ad's showTimeMillis
 * and tags the source as "tt" before reporting. Render results are logged and passed on, with
 * failures sent as "code:msg".
 */
package ad.drawvideo;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

import ad.report.AdReporter;

public final class TtExpressFeedListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    private final ad.drawvideo.UnionFullScreenAd fullScreenAd;
    private final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener;
    private final com.lannevel.union.sdk.ui.FeedDialogUtils.AdRenderListener renderListener;

    public TtExpressFeedListener(ad.drawvideo.UnionFullScreenAd fullScreenAd, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener,
                                 FeedDialogUtils.AdRenderListener renderCallback) {
        this.fullScreenAd = fullScreenAd;
        this.interactionListener = listener;
        this.renderListener = renderCallback;
    }

    @Override
    public void onAdClicked(View view, int i) {
        // The interaction listener hears the click before reportClick runs; the SDK's view and
        // type arguments are not used.
        BLogger.d("UAD_LOG", "头条模版信息流广告点击");
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }
        AdReporter.reportClick(ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
    }

    @Override
    public void onAdShow(View view, int i) {
        BLogger.d("UAD_LOG", "头条模版信息流广告展示");
        // The show time goes on the shared ad object itself, unlike the ks splash listener, which
        // keeps its own.
        fullScreenAd.showTimeMillis = System.currentTimeMillis();
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        if (ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd) != null) {
            // source is forced to "tt" before the show report, so the report carries this
            // network.
            ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd).source = "tt";
        }
        AdReporter.reportShow(ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        BLogger.d("UAD_LOG", "头条模版信息流广告onRenderFail：" + msg);
        if (renderListener != null) {
            // The SDK passes msg before code, but the forwarded text puts the code first, e.g.
            // "40029:render timeout".
            renderListener.onRenderFail(code + ":" + msg);
        }
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        // The width and height supplied by the SDK are not used.
        BLogger.d("UAD_LOG", "头条模版信息流广告onRenderSuccess");
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }
}
