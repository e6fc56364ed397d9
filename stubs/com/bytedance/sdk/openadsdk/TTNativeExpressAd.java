// Stand-in for the ByteDance CSJ ad SDK's template (express) ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd):
// priced by ads.price.tt; its view is the placeholder. render() reports render success; the first
// attach of the view to a window reports the show and then the video start and end; a click on it
// reports the click. showInteractionExpressAd (interstitial) reports show and dismiss in turn.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Map;

public class TTNativeExpressAd {
    private final String codeId;
    private final int ecpm = StandIn.NET.price();
    private final View view;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;
    private boolean shown;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    TTNativeExpressAd(Context context, String codeId) {
        this.codeId = codeId;
        view = StandIn.NET.placeholder(context);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, getInteractionType());
            }
        });
        // Here the show is counted on the first attach to a window, not when the view actually
        // becomes visible on screen as in the real SDK.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                show();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void show() {
        if (shown) {
            return;
        }
        shown = true;
        StandIn.NET.post(() -> {
            if (listener != null) {
                listener.onAdShow(view, getInteractionType());
            }
            if (videoListener != null) {
                videoListener.onVideoLoad();
                videoListener.onVideoAdStartPlay();
                videoListener.onVideoAdComplete();
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * The dislike callback is dropped, so no dislike dialog is ever shown or reported here.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        // Rendering always succeeds here and reports the view's current size, which is 0 by 0
        // before layout, while the real SDK may fail and reports the template size.
        StandIn.NET.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        });
    }

    /**
     * The activity is ignored and no dialog appears; dismiss reaches only an
     * AdInteractionListener.
     */
    public void showInteractionExpressAd(Activity activity) {
        show();
        StandIn.NET.post(() -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    public void destroy() {
        listener = null;
        videoListener = null;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandIn.mediaExtraInfo(ecpm);
    }

    public void win(double price) {
        StandIn.NET.log("express " + codeId + " win price=" + price);
    }

    public void loss(double price, String reason, String winBidder) {
        StandIn.NET.log("express " + codeId + " loss price=" + price + " reason=" + reason + " winner=" + winBidder);
    }

    public void setPrice(double price) {
        StandIn.NET.log("express " + codeId + " price=" + price);
    }
}
