// Stand-in for the Tencent GDT ad SDK's splash (com.qq.e.ads.splash.SplashAD): a fetch answers with
// one ad priced by ads.price.gdt (or fails when ads.fill.gdt=false); show puts the placeholder in
// the container, reports present and exposure, and reports dismissed after 3 s. A
// click on it reports the click.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import com.qq.e.comm.StandIn;

public class SplashAD {
    private static final long SHOW_MILLIS = 3000;
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private final String posId;
    private final SplashADListener listener;
    private int ecpm;
    private long expireTimestamp;

    /**
     * The fetchTimeout is not used here, while the real SDK reports no ad once that time passes.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchTimeout) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        StandIn.NET.answer(() -> {
            ecpm = StandIn.NET.price();
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoaded(expireTimestamp);
        }, () -> listener.onNoAD(StandIn.noFill()));
    }

    public void fetchFullScreenAdOnly() {
        fetchAdOnly();
    }

    public void showAd(ViewGroup container) {
        expireTimestamp = 0;
        View view = StandIn.NET.placeholder(container.getContext());
        view.setOnClickListener(v -> listener.onADClicked());
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.NET.post(listener::onADPresent);
        StandIn.NET.post(listener::onADExposure);
        // No onADTick countdown and no skip are reported here, while the real SDK ticks down and
        // dismisses on skip or when the countdown ends.
        StandIn.NET.postDelayed(listener::onADDismissed, SHOW_MILLIS);
    }

    public void showFullScreenAd(ViewGroup container) {
        showAd(container);
    }

    public boolean isValid() {
        return SystemClock.elapsedRealtime() < expireTimestamp;
    }

    public int getECPM() {
        return ecpm;
    }

    public int getECPMLevel() {
        return ecpm;
    }

    public void sendWinNotification(int price) {
        StandIn.NET.log("splash " + posId + " win price=" + price);
    }

    public void sendWinNotification(Map<String, Object> info) {
        StandIn.NET.log("splash " + posId + " win " + info);
    }

    public void sendLossNotification(Map<String, Object> info) {
        StandIn.NET.log("splash " + posId + " loss " + info);
    }
}
