// Stand-in for the ByteDance CSJ ad SDK's reward video (com.bytedance.sdk.openadsdk.TTRewardVideoAd):
// priced by ads.price.tt; showRewardVideoAd reports show, video complete, reward and close in turn,
// on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public class TTRewardVideoAd {
    private final String codeId;
    private final int ecpm = StandIn.NET.price();
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    /**
     * No video plays and the activity is ignored here; without a listener nothing happens.
     */
    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StandIn.NET.post(l::onAdShow);
        StandIn.NET.post(l::onVideoComplete);
        // The reward amount and name are fixed in this stub, while the real SDK reports the
        // configured reward.
        StandIn.NET.post(() -> l.onRewardVerify(true, 1, "reward", 0, ""));
        StandIn.NET.post(() -> l.onRewardArrived(true, 0, new Bundle()));
        StandIn.NET.post(l::onAdClose);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandIn.mediaExtraInfo(ecpm);
    }

    public void win(double price) {
        StandIn.NET.log("reward " + codeId + " win price=" + price);
    }

    public void loss(double price, String reason, String winBidder) {
        StandIn.NET.log("reward " + codeId + " loss price=" + price + " reason=" + reason + " winner=" + winBidder);
    }

    public void setPrice(double price) {
        StandIn.NET.log("reward " + codeId + " price=" + price);
    }
}
