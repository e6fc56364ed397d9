// Stand-in for the Sigmob WindAd SDK's interstitial (com.sigmob.windad.newInterstitial.WindNewInterstitialAd):
// a load answers with one ad priced by ads.price.smb (or fails when ads.fill.smb=false); show
// reports show and close in turn, on the main thread.
package com.sigmob.windad.newInterstitial;

import java.util.HashMap;
import java.util.Map;

import com.sigmob.windad.StandIn;

public class WindNewInterstitialAd {
    private final String placementId;
    private WindNewInterstitialAdListener listener;
    private int ecpm;
    private boolean ready;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        placementId = request.placementId;
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final WindNewInterstitialAdListener l = listener;
        StandIn.NET.answer(() -> {
            ecpm = StandIn.NET.price();
            ready = true;
            l.onInterstitialAdPreLoadSuccess(placementId);
            l.onInterstitialAdLoadSuccess(placementId);
        }, () -> l.onInterstitialAdLoadError(StandIn.noFill(), placementId));
    }

    public boolean isReady() {
        return ready;
    }

    public void show(HashMap<String, String> options) {
        ready = false;
        StandIn.NET.post(() -> listener.onInterstitialAdShow(placementId));
        StandIn.NET.post(() -> listener.onInterstitialAdClosed(placementId));
    }

    public String getEcpm() {
        return String.valueOf(ecpm);
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        StandIn.NET.log("interstitial " + placementId + " win " + info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        StandIn.NET.log("interstitial " + placementId + " loss " + info);
    }
}
