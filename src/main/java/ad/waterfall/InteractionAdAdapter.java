/*
 * Gives an interstitial slot one fallback load through another network after the first one fails.
 * loadNext marks the adapter as used and chooses the backup from the failed source. loadSdkAd then
 * sets the slot's app and unit ids for that backup and passes the slot, listener and adSource to
 * the matching interaction-ad loader. The other WaterfallAd callbacks do nothing.
 */
package ad.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import ad.gdt.GdtAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;

import java.util.List;

/**
 * 插屏广告适配器
 */
public final class InteractionAdAdapter implements WaterfallAd {
    public UnionAdSlot adSlot;
    public UnionInteractionAd.UnionInteractionAdListener listener;
    /**
     * Set once by loadNext and never reset, so isEmpty turns true after the single fallback.
     */
    public boolean loadRequested;

    public InteractionAdAdapter(UnionAdSlot adSlot, UnionInteractionAd.UnionInteractionAdListener listener) {
        super();
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public final boolean isEmpty() {
        return this.loadRequested;
    }

    @Override
    public final void loadNext(String adSource) {
        this.loadRequested = true;
        // 换用另一家渠道兜底
        String backSource;
        // A failed "tt" in any case moves to gdt, and every other source, null included, moves to
        // tt. The ssp branch below is therefore reached only through a direct loadSdkAd call.
        if ("tt".equalsIgnoreCase(adSource)) {
            backSource = "__sdk__gdt";
        } else {
            backSource = "__sdk__tt";
        }
        this.loadSdkAd(backSource, adSource);
    }

    @Override
    public final void loadSdkAd(String backSource, String adSource) {
        if (this.adSlot == null || this.listener == null) {
            return;
        }

        this.adSlot.getSlotId();
        // Every fallback requests a single ad.
        this.adSlot.setAdCount(1);
        if ("__sdk__gdt".equals(backSource)) {
            this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(
                    this.adSlot.getSlotId(), "gdt"));

            GdtAdapter.loadInteractionAd(this.adSlot, this.listener, null, adSource, false);
            return;
        }
        if ("__sdk__ssp".equals(backSource)) {
            this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(
                    this.adSlot.getSlotId(), "ssp"));
            SspAdLoader.loadInteractionAd(this.adSlot, this.listener, null, adSource, false);
            return;
        }
        // The explicit tt branch fetches a tt app id, unlike the final catch-all branch.
        if ("__sdk__tt".equals(backSource)) {
            this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(
                    this.adSlot.getSlotId(), "tt"));
            TtAdAdapter.loadInteractionAd(this.adSlot, this.listener, null, adSource, false);
            return;
        }

        // Any unrecognised backSource, null included, loads through tt. It gets a slot type looked
        // up for tt instead of an app id, so the slot keeps its existing app id.
        this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(
                this.adSlot.getSlotId(), "tt"));
        this.adSlot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(
                this.adSlot.getSlotId(), "tt"));
        TtAdAdapter.loadInteractionAd(this.adSlot, this.listener, null, adSource, false);
    }

    @Override
    public boolean onAdError(int code, String message) {
        return false;
    }

    @Override
    public void onAdLoaded(Object rewardVideoAd) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onRewardVerify(List<String> urls, UnionRewardVideoAd rewardVideoAd) {

    }

    @Override
    public void onAdShow(String adSource) {

    }
}
