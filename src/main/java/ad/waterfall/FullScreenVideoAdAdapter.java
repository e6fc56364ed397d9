/*
 * Drives fallback loading for a full-screen video slot through an ordered list of backup channels,
 * fetched from the exchange manager for the original source. loadNext and onAdShow each take the
 * head of that list and call loadFromSdk. loadFromSdk posts the load to the main thread and routes
 * it by channel name to the gdt, ssp, ks or tt loader with the shared listener holder. onAdError
 * reports the error to the full-screen listener only once no backups are left. onAdLoaded forwards
 * a loaded ad to the holder's reward listener.
 */
package ad.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ks.KsAdManager;

import ad.drawvideo.AdConfig2;
import ad.gdt.GdtAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;

import java.util.List;

/**
 * 全屏视频广告适配器
 */
public final class FullScreenVideoAdAdapter implements WaterfallAd {
    public UnionAdSlot adSlot;
    /**
     * Incremented once for each backup taken by loadNext or onAdShow.
     */
    public int attemptCount = 0;
    /**
     * Ordered channel names such as "__sdk__gdt". Entries are removed from the front as they are
     * used, so the size is the number of attempts left.
     */
    public List<String> backupSdks;
    /**
     * Holds the full-screen and reward listeners and the scene, and is passed whole to each
     * network loader.
     */
    public AdConfig2 listenerHolder;
    public Handler mainHandler;

    public FullScreenVideoAdAdapter(UnionAdSlot adSlot, AdConfig2 listenerHolder,
                                    String originalAdSource) {
        super();
        this.adSlot = adSlot;
        this.listenerHolder = listenerHolder;
        this.backupSdks = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(
                originalAdSource);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final boolean isEmpty() {
        // True when there is no slot or full-screen listener, or once the backup list has been
        // used up.
        return (this.adSlot == null || this.listenerHolder.fullScreenListener == null
                || this.backupSdks == null || this.backupSdks.size() == 0);
    }

    @Override
    public final void loadNext(String adSource) {
        AdConfig2 holder = this.listenerHolder;
        // Without a holder, slot and full-screen listener, or with an empty list, the call returns
        // and leaves the list untouched.
        if (holder != null && this.adSlot != null && holder.fullScreenListener != null) {
            List<String> list = this.backupSdks;
            if (list != null && list.size() != 0) {
                this.backupSdks.size();
                String backupSdk = this.backupSdks.get(0);
                this.backupSdks.remove(0);
                // 兜底渠道与失败的渠道相同时跳过
                if ("__sdk__gdt".equalsIgnoreCase(backupSdk) && "gdt".equals(adSource) && this.backupSdks.size() > 0
                        || "__sdk__tt".equalsIgnoreCase(backupSdk) && "tt".equals(adSource) && this.backupSdks.size() > 0) {
                    backupSdk = this.backupSdks.get(0);
                    this.backupSdks.remove(0);
                }
                this.attemptCount++;
                this.adSlot.getSlotId();
                this.adSlot.setAdCount(1);
                this.listenerHolder.scene = adSource;
                this.loadFromSdk(backupSdk);
            }
        }
    }

    @Override
    public final void onAdLoaded(Object ad) {
        // Does nothing without a holder. Otherwise the ad is cast to UnionRewardVideoAd, so an
        // object of any other type throws ClassCastException.
        if (this.listenerHolder == null) {
            return;
        }
        UnionRewardVideoAd.UnionRewardVideoAdListener adListener = this.listenerHolder.rewardListener;
        if (adListener != null) {
            adListener.onLoad((UnionRewardVideoAd) ad);
        }
    }

    @Override
    public final void onClose() {

    }

    /**
     * The slot is read when the posted task runs, not when it is posted. Routing uses exact names:
     * gdt and ks also get an app id, and ssp gets only a unit id. "__sdk__tt" or any unrecognised
     * name, null included, loads through tt, and each unit id is looked up with "fs".
     */
    public final void loadFromSdk(final String backSource) {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (!"__sdk__tt".equals(backSource)) {
                    if ("__sdk__gdt".equals(backSource)) {
                        FullScreenVideoAdAdapter.this.adSlot.setAppId(
                                AdUnionTool.getAdTool().getAppId("gdt"));
                        FullScreenVideoAdAdapter.this.adSlot.setUnitId(
                                AdTool.getAdTool().getAdxManager().getAdUnitId(
                                        FullScreenVideoAdAdapter.this.adSlot.getSlotId(), "gdt", "fs"));
                        GdtAdapter.loadFullScreenVideoAd(
                                FullScreenVideoAdAdapter.this.adSlot, FullScreenVideoAdAdapter.this.listenerHolder);
                        return;
                    }
                    if ("__sdk__ssp".equals(backSource)) {
                        FullScreenVideoAdAdapter.this.adSlot.setUnitId(
                                AdTool.getAdTool().getAdxManager().getAdUnitId(
                                        FullScreenVideoAdAdapter.this.adSlot.getSlotId(), "ssp", "fs"));
                        SspAdLoader.loadFullScreenInterstitial(
                                FullScreenVideoAdAdapter.this.adSlot, FullScreenVideoAdAdapter.this.listenerHolder);
                        return;
                    }
                    if ("__sdk__ks".equals(backSource)) {
                        FullScreenVideoAdAdapter.this.adSlot.setAppId(
                                AdUnionTool.getAdTool().getAppId("ks"));
                        FullScreenVideoAdAdapter.this.adSlot.setUnitId(
                                AdTool.getAdTool().getAdxManager().getAdUnitId(
                                        FullScreenVideoAdAdapter.this.adSlot.getSlotId(), "ks", "fs"));
                        KsAdManager.loadFullScreenVideoAd2(FullScreenVideoAdAdapter.this.adSlot, FullScreenVideoAdAdapter.this.listenerHolder);
                        return;
                    }
                }
                // 穿山甲及其他渠道
                FullScreenVideoAdAdapter.this.adSlot.setUnitId(
                        AdTool.getAdTool().getAdxManager().getAdUnitId(
                                FullScreenVideoAdAdapter.this.adSlot.getSlotId(), "tt", "fs"));
                TtAdAdapter.loadFullScreenVideoAd3(
                        FullScreenVideoAdAdapter.this.adSlot, FullScreenVideoAdAdapter.this.listenerHolder);
            }
        });
    }

    @Override
    public boolean onAdError(int code, String message) {
        // Returns true after ending the chain, delivering the error to the full-screen listener if
        // one is set. Returns false while backups remain, in which case the error is not reported.
        if (this.adSlot == null
                || this.listenerHolder.fullScreenListener == null || this.backupSdks == null
                || this.backupSdks.size() == 0) {
            // 已经没有兜底广告了
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener = this.listenerHolder.fullScreenListener;
            if (listener != null) {
                listener.onError(code, message);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRewardVerify(List<String> urls, UnionRewardVideoAd rewardVideoAd) {
    }

    @Override
    public void onAdShow(String adSource) {
        // A shown ad immediately starts loading the next backup. The guards are like loadNext's,
        // but there is no same-network skip and the scene is not updated.
        if (this.adSlot != null
                && this.listenerHolder.fullScreenListener != null && this.backupSdks != null &&
                this.backupSdks.size() != 0) {
            // 1. 获取兜底sdk广告渠道
            String backupSdk = this.backupSdks.get(0);
            // 2. 移除第一个兜底sdk广告渠道
            this.backupSdks.remove(0);
            this.attemptCount++;
            this.adSlot.getSlotId();
            this.adSlot.setAdCount(1);
            // 3. 根据sdk渠道加载兜底广告
            this.loadFromSdk(backupSdk);
        }
    }

    /**
     * Does nothing; backups here go through loadNext and loadFromSdk instead.
     */
    @Override
    public void loadSdkAd(String backSource, String adSource) {

    }
}
