// Stand-in for the Sigmob WindAd SDK's reward video (com.sigmob.windad.rewardVideo.WindRewardVideoAd):
// a load answers with one ad priced by ads.price.smb (or fails when ads.fill.smb=false); show
// reports play start, play end, reward and close in turn, on the main thread.
package com.sigmob.windad.rewardVideo;

import java.util.HashMap;
import java.util.Map;

import com.sigmob.windad.StandIn;

public class WindRewardVideoAd {
    private final String placementId;
    private WindRewardVideoAdListener listener;
    private int ecpm;
    private boolean ready;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        placementId = request.placementId;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final WindRewardVideoAdListener l = listener;
        StandIn.NET.answer(() -> {
            ecpm = StandIn.NET.price();
            ready = true;
            l.onRewardAdPreLoadSuccess(placementId);
            l.onRewardAdLoadSuccess(placementId);
        }, () -> l.onRewardAdLoadError(StandIn.noFill(), placementId));
    }

    public boolean isReady() {
        return ready;
    }

    public void show(HashMap<String, String> options) {
        ready = false;
        final WindRewardVideoAdListener l = listener;
        StandIn.NET.post(() -> l.onRewardAdPlayStart(placementId));
        StandIn.NET.post(() -> l.onRewardAdPlayEnd(placementId));
        StandIn.NET.post(() -> l.onRewardAdRewarded(new WindRewardInfo(true), placementId));
        StandIn.NET.post(() -> l.onRewardAdClosed(placementId));
    }

    public String getEcpm() {
        return String.valueOf(ecpm);
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        StandIn.NET.log("reward " + placementId + " win " + info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        StandIn.NET.log("reward " + placementId + " loss " + info);
    }
}
