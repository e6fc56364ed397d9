// Stand-in for the Tencent GDT ad SDK's interstitial (com.qq.e.ads.interstitial2.UnifiedInterstitialAD):
// a load answers with one ad priced by ads.price.gdt (or fails when ads.fill.gdt=false); show puts the
// placeholder in a dialog and calls opened and exposure, a tap on it clicked, and 关闭 (or Back) closed,
// on the main thread.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        StandIn.NET.answer(() -> {
            ecpm = StandIn.NET.price();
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
        StandIn.NET.post(() -> {
            Dialog dialog = new Dialog(activity);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            TextView ad = StandIn.NET.placeholder(activity);
            ad.setOnClickListener(v -> listener.onADClicked());
            TextView close = new TextView(activity);
            close.setText("关闭");
            close.setGravity(Gravity.CENTER);
            close.setPadding(0, 24, 0, 24);
            close.setOnClickListener(v -> dialog.dismiss());
            box.addView(ad);
            box.addView(close);
            dialog.setContentView(box);
            dialog.setOnDismissListener(d -> listener.onADClosed());
            dialog.show();
            listener.onADOpened();
            listener.onADExposure();
        });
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
        StandIn.NET.log("interstitial " + posId + " win price=" + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StandIn.NET.log("interstitial " + posId + " loss price=" + price + " reason=" + reason + " adn=" + adnId);
    }

    public void sendLossNotification(Map<String, Object> info) {
        StandIn.NET.log("interstitial " + posId + " loss " + info);
    }
}
