/*
 * Gives a banner slot one fallback load through another ad network after the first one fails.
 * loadNext marks the adapter as used and picks the backup channel from the failed source.
 * loadSdkAd then fills the shared slot's ids and hands the slot and listener to the matching
 * banner loader. The other WaterfallAd callbacks do nothing here.
 */
package ad.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import ad.gdt.GdtAdapter;
import ad.gdt.TtAdAdapter;

import java.util.List;

/**
 * 横幅广告适配器
 */
public final class BannerAdAdapter implements WaterfallAd {
    public UnionAdSlot adSlot;
    public UnionBannerAd.UnionBannerAdListener listener;
    /**
     * Set by loadNext and never cleared, so isEmpty reports true after the first fallback and the
     * adapter offers exactly one backup attempt.
     */
    public boolean loadRequested;

    public BannerAdAdapter(UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener) {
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
        // The match ignores case, so a failed "tt" or "TT" source falls back to "__sdk__gdt". Any
        // other value, null included, falls back to "__sdk__tt".
        if ("tt".equalsIgnoreCase(adSource)) {
            backSource = "__sdk__gdt";
        } else {
            backSource = "__sdk__tt";
        }
        this.loadSdkAd(backSource, adSource);
    }

    @Override
    public final void loadSdkAd(String backSource, String adSource) {
        // Without a slot or listener there is nothing to load into or report to, so the call is
        // dropped silently.
        if (this.adSlot == null || this.listener == null) {
            return;
        }
        // 1. 获取当前槽位id
        this.adSlot.getSlotId();
        // 2.设置兜底广告位总数
        this.adSlot.setAdCount(1);
        // 3. 判断兜底渠道来源是否是广点通
        if ("__sdk__gdt".equals(backSource)) {
            // 1) 设置广点通渠道的appid
            this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            // 2) 设置广点通渠道的广告位id
            this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(
                    this.adSlot.getSlotId(), "gdt"));
            // 3) 加载GDT横幅广告调用流程
            GdtAdapter.loadBannerAd(this.adSlot, this.listener, null, "", false);
            return;
        }
        // 4.兜底渠道来源是穿山甲
        this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(
                this.adSlot.getSlotId(), "tt"));
        // Any backSource other than "__sdk__gdt" ends here, so an unknown value is loaded as tt,
        // with the original adSource passed through.
        TtAdAdapter.loadBannerAd(this.adSlot, this.listener, null, adSource, false);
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
