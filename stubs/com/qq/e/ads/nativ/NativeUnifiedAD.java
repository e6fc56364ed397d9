// Stand-in for the Tencent GDT ad SDK's self-rendered ad loader (com.qq.e.ads.nativ.NativeUnifiedAD):
// a load answers with the asked number of video ads (or fails when ads.fill.gdt=false). Binding puts
// a placeholder in the media view, then reports exposure and the video start and end in turn; the
// bound views report clicks.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandIn;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Activity activity, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        StandIn.NET.answer(() -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(count, 1); i++) {
                ads.add(new Data());
            }
            listener.onADLoaded(ads);
        }, () -> listener.onNoAD(StandIn.noFill()));
    }

    private class Data implements NativeUnifiedADData {
        private NativeADEventListener eventListener;

        @Override
        public String getTitle() {
            return "Ad " + StandIn.NAME + " " + posId;
        }

        @Override
        public String getIconUrl() {
            return "";
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
            return null;
        }

        @Override
        public int getAdPatternType() {
            return 2;
        }

        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                                 List<View> clickViews, List<View> creativeViews) {
            List<View> views = new ArrayList<>();
            if (clickViews != null) {
                views.addAll(clickViews);
            }
            if (creativeViews != null) {
                views.addAll(creativeViews);
            }
            for (View view : views) {
                view.setOnClickListener(v -> {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                });
            }
            // Exposure is posted on every bind, whether or not the views ever reach the screen,
            // while the real SDK reports it when the ad is seen.
            StandIn.NET.post(() -> {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            });
        }

        @Override
        public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener mediaListener) {
            mediaView.removeAllViews();
            mediaView.addView(StandIn.NET.placeholder(mediaView.getContext()),
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // No video plays: the real SDK reports these as playback goes and passes the real
            // duration to onVideoLoaded, while this stub posts them all at once with a duration of
            // 0.
            StandIn.NET.post(mediaListener::onVideoInit);
            StandIn.NET.post(mediaListener::onVideoReady);
            StandIn.NET.post(() -> mediaListener.onVideoLoaded(0));
            StandIn.NET.post(mediaListener::onVideoStart);
            StandIn.NET.post(mediaListener::onVideoCompleted);
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        @Override
        public void resume() {
        }

        @Override
        public void destroy() {
            eventListener = null;
        }
    }
}
