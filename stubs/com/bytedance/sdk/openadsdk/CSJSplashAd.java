// Stand-in for the ByteDance CSJ ad SDK's splash (com.bytedance.sdk.openadsdk.CSJSplashAd): priced
// by ads.price.tt; its view is the placeholder. The first attach of the view to a window reports the
// show, and the close follows 3 s later; a click on it reports the click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import java.util.Map;

public class CSJSplashAd {
    private static final long SHOW_MILLIS = 3000;
    /** Close type passed to onSplashAdClose when the splash has run its time. */
    private static final int CLOSE_TIME_OVER = 3;

    private final String codeId;
    private final int ecpm = StandIn.NET.price();
    private final View splashView;
    private SplashAdListener listener;
    private boolean shown;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(Context context, String codeId) {
        this.codeId = codeId;
        splashView = StandIn.NET.placeholder(context);
        splashView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSplashAdClick(this);
            }
        });
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (shown) {
                    return;
                }
                shown = true;
                StandIn.NET.post(() -> {
                    if (listener != null) {
                        listener.onSplashAdShow(CSJSplashAd.this);
                    }
                });
                StandIn.NET.postDelayed(() -> {
                    if (listener != null) {
                        listener.onSplashAdClose(CSJSplashAd.this, CLOSE_TIME_OVER);
                    }
                }, SHOW_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public View getSplashView() {
        return splashView;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandIn.mediaExtraInfo(ecpm);
    }

    public void win(double price) {
        StandIn.NET.log("splash " + codeId + " win price=" + price);
    }

    public void loss(double price, String reason, String winBidder) {
        StandIn.NET.log("splash " + codeId + " loss price=" + price + " reason=" + reason + " winner=" + winBidder);
    }

    public void setPrice(double price) {
        StandIn.NET.log("splash " + codeId + " price=" + price);
    }
}
