// Stand-in for the Tencent GDT ad SDK's template ad view (com.qq.e.ads.nativ.NativeExpressADView):
// holds the placeholder (the ADSize asked for is not applied); render() reports render success, the first attach to a window reports the
// exposure, a click on it reports the click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

import com.qq.e.comm.StandIn;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final int ecpm = StandIn.NET.price();
    private boolean exposed;
    private boolean valid = true;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        addView(StandIn.NET.placeholder(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getChildAt(0).setOnClickListener(v -> listener.onADClicked(this));
    }

    public void render() {
        StandIn.NET.post(() -> listener.onRenderSuccess(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            StandIn.NET.post(() -> listener.onADExposure(this));
        }
    }

    public boolean isValid() {
        return valid;
    }

    public void destroy() {
        valid = false;
    }

    public int getECPM() {
        return ecpm;
    }

    public int getECPMLevel() {
        return ecpm;
    }

    public void sendWinNotification(int price) {
        StandIn.NET.log("express " + posId + " win price=" + price);
    }

    public void sendWinNotification(Map<String, Object> info) {
        StandIn.NET.log("express " + posId + " win " + info);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StandIn.NET.log("express " + posId + " loss price=" + price + " reason=" + reason + " adn=" + adnId);
    }

    public void sendLossNotification(Map<String, Object> info) {
        StandIn.NET.log("express " + posId + " loss " + info);
    }
}
