/*
 * Runs a serial waterfall for draw video ads over a configured list of sources, plus a direct
 * single-network fallback. Each loadNext call consumes the head of the source list and copies its
 * sort position, validity time and cpm onto the shared slot. It then posts the actual load to the
 * main thread, passing this adapter as well as the listener. loadSdkAd skips the list and loads
 * straight from the network named by backSource. isEmpty tells the caller when the list is
 * exhausted.
 */
package ad.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ks.KsAdManager;

import ad.gdt.GdtAdapter;
import ad.gdt.TtAdAdapter;

import java.util.List;

/**
 * Draw视频广告适配器
 */
public final class DrawVideoAdAdapter implements WaterfallAd {
    public UnionAdSlot adSlot;
    /**
     * Set to true by the constructor and handed to the loaders by loadNext; loadSdkAd passes a
     * literal true instead.
     */
    public boolean autoPlay;
    public UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    /**
     * Bound to the main looper, so loads started by loadNext run on the main thread whatever
     * thread called it.
     */
    public Handler mainHandler;
    /**
     * The constructor stores this reference without copying it, so removals in loadNext shrink the
     * caller's list as well.
     */
    public List<AdSetting.Data.As.Wf.So> sources; // 瀑布流配置请求列表信息

    public DrawVideoAdAdapter(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> sources,
                              UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        super();
        this.adSlot = adSlot;
        this.listener = listener;
        this.sources = sources;
        autoPlay = true;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final boolean isEmpty() {
        // True when a required piece is missing or every source has been consumed; for example, a
        // list of 3 entries reports empty after the third loadNext.
        return (this.adSlot == null || this.listener == null
                || (this.sources == null) || this.sources.size() == 0);
    }

    @Override
    public final void loadNext(String adSource) {
        if (this.adSlot == null || this.listener == null) {
            return;
        }
        if (this.sources == null || this.sources.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "draw瀑布流串行请求列表长度： " + this.sources.size());
        // The network id and its unit id are captured in finals before the entry is removed,
        // because the posted task runs later.
        final String id = this.sources.get(0).getId();
        final String si = this.sources.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流draw广告位 " + si + " 用 " + id + " 补余");
        // The entry's pos, vt and cpm go onto the slot now, so they describe the source about to
        // be tried, and wf_switch is set to "1" on every waterfall request.
        this.adSlot.setWf_sort("" + this.sources.get(0).getPos());
        this.adSlot.setWf_switch("1");
        this.adSlot.setValid_time(this.sources.get(0).getVt());

        this.adSlot.setCpm(this.sources.get(0).getCpm());
        // Removing the head is what advances the waterfall, so the next call reads the following
        // entry.
        this.sources.remove(0);
        // The public field may have been cleared, so it is recreated on demand.
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                DrawVideoAdAdapter.this.adSlot.setUnitId(si);
                // An id other than gdt, tt or ks matches no branch, so that entry is consumed and
                // nothing is loaded for it; ks also receives an empty adSource.
                if ("gdt".equals(id)) {
                    GdtAdapter.loadDrawVideoAd(DrawVideoAdAdapter.this.adSlot,
                            DrawVideoAdAdapter.this, DrawVideoAdAdapter.this.listener,
                            adSource, DrawVideoAdAdapter.this.autoPlay);
                    return;
                }
                if ("tt".equals(id)) {
                    TtAdAdapter.loadDrawVideoAd(DrawVideoAdAdapter.this.adSlot,
                            DrawVideoAdAdapter.this, DrawVideoAdAdapter.this.listener,
                            adSource, DrawVideoAdAdapter.this.autoPlay);
                    return;
                }
                if ("ks".equals(id)) {
                    KsAdManager.loadDrawVideoAd(DrawVideoAdAdapter.this.adSlot,
                            DrawVideoAdAdapter.this, DrawVideoAdAdapter.this.listener,
                            "", DrawVideoAdAdapter.this.autoPlay);
                }
            }

        });
    }

    @Override
    public final void loadSdkAd(String backSource, String adSource) {
        if (this.adSlot == null || this.listener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "draw广告位 " + this.adSlot.getSlotId() + " 用 " + backSource + " 补余");
        // Matching is exact: "__sdk__gdt" and "__sdk__ks" get their own unit ids, and every other
        // value, null included, falls through to tt. Unlike loadNext, this runs on the calling
        // thread, passes null instead of this adapter and forces autoplay to true.
        if ("__sdk__gdt".equals(backSource)) {
            // Of the three paths, only gdt also receives an app id.
            this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(
                    this.adSlot.getSlotId(), "gdt"));
            GdtAdapter.loadDrawVideoAd(this.adSlot, null, this.listener, "", true);
            return;
        }
        if ("__sdk__ks".equals(backSource)) {
            this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(
                    this.adSlot.getSlotId(), "ks"));
            KsAdManager.loadDrawVideoAd(this.adSlot, null, this.listener, "", true);
            return;
        }
        this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(
                this.adSlot.getSlotId(), "tt"));
        TtAdAdapter.loadDrawVideoAd(this.adSlot, null, this.listener, adSource, true);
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
