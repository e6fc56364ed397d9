/*
 * Loads one splash ad by switching between two SDK adapters. loadNext picks the platform other
 * than the given source, and loadSdkAd sets the shared slot's ids before handing it, the listener
 * and the timeout to that adapter. The load, show, reward and close callbacks do nothing here.
 */
package ad.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;

import ad.gdt.GdtAdapter;
import ad.gdt.TtAdAdapter;

import java.util.List;

public final class SplashAdLoader implements WaterfallAd {
    public UnionAdSlot slot;
    public UnionSplashAd.UnionSplashAdListener listener;
    /**
     * Set to true by loadNext and never cleared here, so isEmpty reports true once a fallback has
     * been requested.
     */
    public boolean empty;
    /**
     * Passed unchanged to both adapter calls as their load timeout.
     */
    public long timeoutMillis;

    public SplashAdLoader(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeoutMillis) {
        this.slot = slot;
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    @Override
    public void loadNext(String source) {
        empty = true;
        // A "tt" source switches to GDT, any other source to TT
        loadSdkAd("tt".equalsIgnoreCase(source) ? "__sdk__gdt" : "__sdk__tt", source);
    }

    @Override
    public void onAdLoaded(Object object) {

    }

    @Override
    public boolean onAdError(int errorCode, String errorMsg) {
        return false;
    }

    @Override
    public void onRewardVerify(List<String> list, UnionRewardVideoAd rewardVideoAd) {

    }

    @Override
    public void onAdShow(String source) {

    }

    @Override
    public void loadSdkAd(String adapter, String source) {
        // Without a slot or listener nothing is loaded and no callback fires from here.
        if (slot == null || listener == null) {
            return;
        }
        slot.getSlotId();
        slot.setAdCount(1);
        // Any adapter value other than the gdt marker, including null, takes the tt branch; only
        // the gdt branch also sets the app id.
        if ("__sdk__gdt".equals(adapter)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdapter.loadSplashAd(slot, listener, null, source, timeoutMillis, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdAdapter.loadSplashAdWithTimeout(slot, listener, null, source, timeoutMillis, false);
        }
    }

    @Override
    public void onClose() {

    }
}
