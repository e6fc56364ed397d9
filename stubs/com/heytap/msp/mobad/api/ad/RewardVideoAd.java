// Stand-in for the HeyTap mobile ad SDK's reward video (com.heytap.msp.mobad.api.ad.RewardVideoAd): a
// load answers with one ad priced by ads.price.op (or fails through onAdFailed(String) when
// ads.fill.op=false); showAd reports play start, play complete, reward and close in turn, on the
// main thread.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.StandIn;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    private final String posId;
    private final IRewardVideoAdListener listener;
    private int ecpm;
    private boolean ready;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        StandIn.NET.answer(() -> {
            ecpm = StandIn.NET.price();
            ready = true;
            listener.onAdSuccess();
        }, () -> listener.onAdFailed(StandIn.NO_FILL_MESSAGE));
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        StandIn.NET.post(listener::onVideoPlayStart);
        StandIn.NET.post(listener::onVideoPlayComplete);
        StandIn.NET.post(() -> listener.onReward());
        StandIn.NET.post(() -> listener.onVideoPlayClose(0));
    }

    public int getECPM() {
        return ecpm;
    }

    public void notifyRankWin(int price) {
        StandIn.NET.log("reward " + posId + " win price=" + price);
    }

    public void notifyRankLoss(int reason, String winBidder, int price) {
        StandIn.NET.log("reward " + posId + " loss reason=" + reason + " winner=" + winBidder + " price=" + price);
    }
}
