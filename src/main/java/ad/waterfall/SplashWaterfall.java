/*
 * Runs a splash ad waterfall over a list of source entries consumed from the head. loadNext reads
 * and removes the head on the calling thread and copies its position, valid time and cpm into the
 * shared slot. It then posts the request to the main thread. There the entry's platform loader
 * receives the slot, listener, this object, the scene, the timeout and the zoom-out flag.
 * loadSdkAd bypasses the list and uses the adx manager's per-platform unit id.
 */
package ad.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ks.KsAdManager;

import ad.gdt.GdtAdapter;
import ad.gdt.NoahBridge;
import ad.gdt.SigmobAdAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;

import java.util.List;

/**
 * 开屏广告瀑布流，广告请求在主线程发起
 */
public final class SplashWaterfall implements WaterfallAd {
    public List<AdSetting.Data.As.Wf.So> mSources;
    public UnionAdSlot mSlot;
    public Handler mainHandler;
    public UnionSplashAd.UnionSplashAdListener mListener;
    /**
     * Always true from the constructor and passed to every loader in both load paths.
     */
    public boolean mSupportSplashZoomOut;
    /**
     * Timeout in milliseconds given by the caller. It is forwarded to every loader except ks,
     * whose calls take no timeout.
     */
    public long mTimeOutMs;

    /**
     * 构造函数
     */
    public SplashWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> data, UnionSplashAd.UnionSplashAdListener listener, long timeOutMs) {
        this.mSlot = adSlot;
        this.mListener = listener;
        this.mSources = data;
        this.mSupportSplashZoomOut = true;
        this.mTimeOutMs = timeOutMs;

        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 瀑布流是否为空
     */
    @Override
    public final boolean isEmpty() {
        // Besides an exhausted list, a null slot or listener also counts as empty. These are the
        // same conditions under which loadNext returns without doing anything.
        return mSlot == null || mListener == null || mSources == null || mSources.size() == 0;
    }

    /**
     * 瀑布流加载下一个广告
     */
    @Override
    public final void loadNext(String scene) {
        if (mSlot != null && mListener != null) {
            // Unlike the banner and interstitial waterfalls, the head is read and removed
            // synchronously. mSources is already one entry shorter when this call returns, even
            // though the request itself runs later.
            if (mSources != null && mSources.size() != 0) {
                BLogger.d("UAD_SPLASH_LOG", "开屏瀑布流串行请求列表长度： " + mSources.size());
                // The id picks the loader inside the posted task, and si becomes the unit id
                // there.
                final String sdkName = mSources.get(0).getId();
                final String unitId = mSources.get(0).getSi();
                BLogger.d("UAD_SPLASH_LOG", "瀑布流开屏广告位 " + mSlot.getSlotId() + " 用 " + sdkName + " 补余 unitId=" + unitId);

                // One ad per layer; the waterfall-on flag is written as the string "1".
                mSlot.setAdCount(1);
                mSlot.setWf_sort(mSources.get(0).getPos() + "");
                mSlot.setWf_switch("1");
                mSlot.setValid_time(mSources.get(0).getVt());
                mSlot.setCpm(mSources.get(0).getCpm());
                //每次都从头开始试,用过的移除掉,所以上面要查长度
                mSources.remove(0);
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // Unit and app id are written inside the posted task, so they take effect on the
                // main thread at request time. A sdkName matching no branch moves on to the next
                // layer, or fails the load when none is left.
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        mSlot.setUnitId(unitId);
                        // Exact, case-sensitive match on six names: gdt, tt, ks, noah, ssp and
                        // smb. For example, an entry with id "abc" followed by one with id "tt"
                        // reaches the tt layer through the loadNext call below.
                        if ("gdt".equals(sdkName)) {
                            mSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                            GdtAdapter.loadSplashAd(SplashWaterfall.this.mSlot, SplashWaterfall.this.mListener, SplashWaterfall.this, scene, SplashWaterfall.this.mTimeOutMs, SplashWaterfall.this.mSupportSplashZoomOut);
                        } else if ("tt".equals(sdkName)) {
                            mSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                            TtAdAdapter.loadSplashAdWithTimeout(SplashWaterfall.this.mSlot, SplashWaterfall.this.mListener, SplashWaterfall.this, scene, SplashWaterfall.this.mTimeOutMs, SplashWaterfall.this.mSupportSplashZoomOut);
                        } else if ("ks".equals(sdkName)) {
                            mSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                            // The ks loader is the only one called without mTimeOutMs.
                            KsAdManager.loadSplashAd(SplashWaterfall.this.mSlot, SplashWaterfall.this.mListener, SplashWaterfall.this, scene, SplashWaterfall.this.mSupportSplashZoomOut);
                        } else if ("noah".equals(sdkName)) {
                            mSlot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                            NoahBridge.loadSplash(SplashWaterfall.this.mSlot, SplashWaterfall.this.mListener, SplashWaterfall.this, scene, SplashWaterfall.this.mTimeOutMs, SplashWaterfall.this.mSupportSplashZoomOut);
                        }else if("ssp".equals(sdkName)){
                            mSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                            SspAdLoader.loadSplashAdWithTimeout(SplashWaterfall.this.mSlot, SplashWaterfall.this.mListener, SplashWaterfall.this, scene, SplashWaterfall.this.mTimeOutMs, SplashWaterfall.this.mSupportSplashZoomOut);
                        } else if("smb".equals(sdkName)){
                            mSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                            SigmobAdAdapter.loadSplashAd(SplashWaterfall.this.mSlot, SplashWaterfall.this.mListener, SplashWaterfall.this, scene, SplashWaterfall.this.mTimeOutMs, SplashWaterfall.this.mSupportSplashZoomOut);
                        } else if (!isEmpty()) {
                            loadNext(scene);
                        } else {
                            mListener.onError(-1, "开屏瀑布流无可用广告源 " + sdkName);
                        }
                    }
                });
            }
        }
    }

    /**
     * The callbacks below leave the source list and slot unchanged; only loadNext moves the
     * waterfall forward.
     */
    @Override
    public final void onRewardVerify(List<String> data, UnionRewardVideoAd ad) {
    }

    @Override
    public final void onAdShow(String scene) {
    }

    @Override
    public final void loadSdkAd(String sdkKey, String scene) {
        if (mSlot != null && mListener != null) {
            // Logged under UAD_LOG, not the UAD_SPLASH_LOG tag that loadNext uses.
            BLogger.d("UAD_LOG", "开屏广告位 " + mSlot.getSlotId() + " 用 " + sdkKey + " 补余");
            mSlot.setAdCount(1);
            // Only gdt sets an app id. Ks sets just the unit id, and any other key loads tt. Null
            // is passed in place of this waterfall. Unlike the banner and interstitial versions,
            // the caller's scene is forwarded on every branch.
            if ("__sdk__gdt".equals(sdkKey)) {
                mSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                mSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(mSlot.getSlotId(), "gdt"));
                GdtAdapter.loadSplashAd(mSlot, mListener, null, scene, mTimeOutMs, mSupportSplashZoomOut);
            } else if ("__sdk__ks".equals(sdkKey)) {
                mSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(mSlot.getSlotId(), "ks"));
                KsAdManager.loadSplashAd(mSlot, mListener, null, scene, mSupportSplashZoomOut);
            } else {
                mSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(mSlot.getSlotId(), "tt"));
                TtAdAdapter.loadSplashAdWithTimeout(mSlot, mListener, null, scene, mTimeOutMs, mSupportSplashZoomOut);
            }
        }
    }

    //直接返回false
    @Override
    public final boolean onAdError(int code, String message) {
        return false;
    }

    @Override
    public final void onAdLoaded(Object splash) {}

    @Override
    public final void onClose() {}
}
