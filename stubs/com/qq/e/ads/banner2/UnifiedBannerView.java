// Stand-in for the Tencent GDT ad SDK's banner view (com.qq.e.ads.banner2.UnifiedBannerView): a load
// answers with the placeholder priced by ads.price.gdt (or fails when ads.fill.gdt=false); the first
// attach to a window reports the exposure, a click on it reports the click.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int ecpm;
    private boolean loaded;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        StandIn.NET.answer(() -> {
            ecpm = StandIn.NET.price();
            loaded = true;
            removeAllViews();
            addView(StandIn.NET.placeholder(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            getChildAt(0).setOnClickListener(v -> listener.onADClicked());
            listener.onADReceive();
            if (isAttachedToWindow()) {
                expose();
            }
        }, () -> listener.onNoAD(StandIn.noFill()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            expose();
        }
    }

    private void expose() {
        if (!exposed) {
            exposed = true;
            StandIn.NET.post(listener::onADExposure);
        }
    }

    public int getECPM() {
        return ecpm;
    }

    public int getECPMLevel() {
        return ecpm;
    }

    public void sendWinNotification(int price) {
        StandIn.NET.log("banner " + posId + " win price=" + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StandIn.NET.log("banner " + posId + " loss price=" + price + " reason=" + reason + " adn=" + adnId);
    }
}
