// Stand-in for the Tencent GDT ad SDK's interstitial (com.qq.e.ads.interstitial2.UnifiedInterstitialAD):
// a load answers with one ad priced by ads.price.gdt (or fails when ads.fill.gdt=false); show calls
// opened, exposure and closed in turn, on the main thread.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import java.util.Map;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandIn;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private int ecpm;
    private boolean valid;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        StandIn.answer(() -> {
            ecpm = StandIn.price();
            valid = true;
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        }, () -> listener.onNoAD(StandIn.noFill()));
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        valid = false;
        StandIn.post(listener::onADOpened);
        StandIn.post(listener::onADExposure);
        StandIn.post(listener::onADClosed);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public boolean isValid() {
        return valid;
    }

    public void close() {
        valid = false;
    }

    public void destroy() {
        valid = false;
    }

    /** Pattern type of the creative; the placeholder is a plain image (1), not a video (2). */
    public int getAdPatternType() {
        return 1;
    }

    public int getECPM() {
        return ecpm;
    }

    public int getECPMLevel() {
        return ecpm;
    }

    public void sendWinNotification(int price) {
        StandIn.log("interstitial " + posId + " win price=" + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StandIn.log("interstitial " + posId + " loss price=" + price + " reason=" + reason + " adn=" + adnId);
    }

    public void sendLossNotification(Map<String, Object> info) {
        StandIn.log("interstitial " + posId + " loss " + info);
    }
}
