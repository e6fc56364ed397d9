// Stand-in for the Tencent GDT ad SDK's reward video (com.qq.e.ads.rewardvideo.RewardVideoAD): a load
// answers with one ad priced by ads.price.gdt (or fails when ads.fill.gdt=false); showAD reports
// show, exposure, video complete, reward and close in turn, on the main thread.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.qq.e.comm.StandIn;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private int ecpm;
    private boolean valid;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        StandIn.NET.answer(() -> {
            ecpm = StandIn.NET.price();
            valid = true;
            listener.onADLoad();
            listener.onVideoCached();
        }, () -> listener.onError(StandIn.noFill()));
    }

    /**
     * The real SDK plays the video and reports these as the user watches and closes it, while this
     * stub posts them all at once with no video and no user action, so the reward always comes.
     */
    public void showAD() {
        valid = false;
        final Map<String, Object> reward = new HashMap<>();
        reward.put("transId", UUID.randomUUID().toString());
        StandIn.NET.post(listener::onADShow);
        StandIn.NET.post(listener::onADExpose);
        StandIn.NET.post(listener::onVideoComplete);
        StandIn.NET.post(() -> listener.onReward(reward));
        StandIn.NET.post(listener::onADClose);
    }

    public boolean isValid() {
        return valid;
    }

    public int getECPM() {
        return ecpm;
    }

    public int getECPMLevel() {
        return ecpm;
    }

    public String getAdNetWorkName() {
        return StandIn.NAME;
    }

    public void sendWinNotification(Map<String, Object> info) {
        StandIn.NET.log("reward " + posId + " win " + info);
    }

    public void sendLossNotification(Map<String, Object> info) {
        StandIn.NET.log("reward " + posId + " loss " + info);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StandIn.NET.log("reward " + posId + " loss price=" + price + " reason=" + reason + " adn=" + adnId);
    }
}
