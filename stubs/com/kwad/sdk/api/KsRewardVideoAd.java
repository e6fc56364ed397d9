// Stand-in for the Kuaishou ad SDK's reward video (com.kwad.sdk.api.KsRewardVideoAd): priced by
// ads.price.ks; showRewardVideoAd reports play start, play end, reward and page dismiss in turn, on
// the main thread.
package com.kwad.sdk.api;

import android.app.Activity;

import java.util.Map;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsRewardVideoAd {
    private final long posId;
    private final int ecpm = StandIn.NET.price();
    private boolean enabled = true;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onRewardVerify(Map<String, Object> extraInfo);

        void onRewardVerify();

        void onExtraRewardVerify(int extraRewardType);
    }

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return enabled;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub nothing appears on screen and the activity and config are ignored, while the
     * real SDK plays the video on its own page; the reward is reported without any play time.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        enabled = false;
        final RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StandIn.NET.post(l::onVideoPlayStart);
        StandIn.NET.post(l::onVideoPlayEnd);
        StandIn.NET.post(l::onRewardVerify);
        StandIn.NET.post(l::onPageDismiss);
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int ecpm, long highestLossEcpm) {
        StandIn.NET.log("reward " + posId + " win ecpm=" + ecpm + " second=" + highestLossEcpm);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        StandIn.NET.log("reward " + posId + " loss status=" + status + " " + reason);
    }
}
