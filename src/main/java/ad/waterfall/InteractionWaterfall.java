/*
 * Runs an interstitial ad waterfall over a list of source entries consumed from the head. loadNext
 * takes the head entry on a pool thread and copies its position, valid time, slot type and cpm
 * into the shared slot. It then removes the entry and posts to the main thread. There the unit and
 * app id are set and the entry's platform loader is called with this object. loadSdkAd bypasses
 * the list and fills the slot from the adx manager's per-platform unit id.
 */
package ad.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ks.KsAdManager;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import ad.gdt.GdtAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;

import java.util.List;

/**
 * 插屏广告瀑布流
 */
public final class InteractionWaterfall implements WaterfallAd {
    public UnionAdSlot mSlot;
    /**
     * Remaining layers; each loadNext removes index 0, so the list shrinks by one per request.
     */
    public List<AdSetting.Data.As.Wf.So> mSources;
    public Handler mainHandler;
    public UnionInteractionAd.UnionInteractionAdListener mListener;
    /**
     * Always true from the constructor. loadNext forwards it to every loader, but loadSdkAd uses
     * it only on the tt path.
     */
    public boolean mSupportDeepLink;

    /**
     * 构造函数
     */
    public InteractionWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> data, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.mSlot = adSlot;
        this.mListener = listener;
        this.mSources = data;
        this.mSupportDeepLink = true;

        // Bound to the main looper, so posted loads run on the UI thread whatever thread calls
        // loadNext.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 瀑布流是否为空
     */
    @Override
    public final boolean isEmpty() {
        return mSlot == null || mListener == null || mSources == null || mSources.size() == 0;
    }

    /**
     * 瀑布流加载下一个广告，在线程池中取出下一层后到主线程发起请求
     */
    @Override
    public final void loadNext(final String scene) {
        if (mSlot != null && mListener != null) {
            // With an empty list the call does nothing and the listener hears nothing, so the end
            // of the waterfall can be seen only through isEmpty.
            if (mSources != null && mSources.size() != 0) {
                BLogger.d("UAD_LOG", "插屏瀑布流串行请求列表长度： " + mSources.size());

                // The head is taken on a pool requested with 6 as its argument. Unlike the banner
                // waterfall, this pool is not keyed by slot id.
                ExecutorServiceFactory.getThreadPool(6).submit(new Runnable() {
                    @Override
                    public final void run() {
                        final String sdkName = mSources.get(0).getId();
                        final String unitId = mSources.get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流插屏广告位 " + unitId + " 用 " + sdkName + " 补余");

                        mSlot.setAdCount(1);
                        mSlot.setWf_sort(mSources.get(0).getPos() + "");
                        mSlot.setWf_switch("1");//瀑布流开启
                        mSlot.setValid_time(mSources.get(0).getVt());
                        // Unlike the banner and splash waterfalls, this one also copies the
                        // entry's slot type into the slot.
                        mSlot.setSlotType(mSources.get(0).getSt());
                        mSlot.setCpm(mSources.get(0).getCpm());
                        //每次都从头开始试,用过的移除掉,所以上面要查长度
                        mSources.remove(0);

                        // The field is public, so a main-thread handler is created again if it was
                        // set to null before posting.
                        if (mainHandler == null) {
                            mainHandler = new Handler(Looper.getMainLooper());
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                mSlot.setUnitId(unitId);
                                // Names are matched exactly and case-sensitively. Each of gdt,
                                // ssp, tt and ks sets its own app id first. The tt and ks loaders
                                // get an empty scene instead of the caller's.
                                if ("gdt".equals(sdkName)) {
                                    mSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                    GdtAdapter.loadInteractionAd(mSlot, mListener, InteractionWaterfall.this, scene, mSupportDeepLink);
                                } else if ("ssp".equals(sdkName)) {
                                    mSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                                    SspAdLoader.loadInteractionAd(mSlot, mListener, InteractionWaterfall.this, scene, mSupportDeepLink);
                                } else if ("tt".equals(sdkName)) {
                                    mSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                                    TtAdAdapter.loadInteractionAd(mSlot, mListener, InteractionWaterfall.this, "", mSupportDeepLink);
                                } else if ("ks".equals(sdkName)) {
                                    mSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                    KsAdManager.loadInterstitialAd2(mSlot, mListener, InteractionWaterfall.this, "", mSupportDeepLink);
                                } else if (!isEmpty()) {
                                    // A sdkName matching no branch moves on to the next layer, or
                                    // fails the load when none is left.
                                    loadNext(scene);
                                } else {
                                    mListener.onError(-1, "插屏瀑布流无可用广告源 " + sdkName);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * The callbacks below leave the source list and slot unchanged.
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
            BLogger.d("UAD_LOG", "插屏广告位 " + mSlot.getSlotId() + " 用 " + sdkKey + " 补余");
            mSlot.setAdCount(1);
            // Gdt is the only key here that sets an app id. "__sdk__ks" and "__sdk__ssp" set only
            // the unit id, and any other key falls through to tt. Every call passes null for the
            // waterfall and an empty scene, so the scene argument does not reach any loader.
            if ("__sdk__gdt".equals(sdkKey)) {
                mSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                mSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(mSlot.getSlotId(), "gdt"));
                GdtAdapter.loadInteractionAd(mSlot, mListener, null, "", true);
            } else if ("__sdk__ks".equals(sdkKey)) {
                mSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(mSlot.getSlotId(), "ks"));
                KsAdManager.loadInterstitialAd2(mSlot, mListener, null, "", true);
            } else if ("__sdk__ssp".equals(sdkKey)) {
                mSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(mSlot.getSlotId(), "ssp"));
                SspAdLoader.loadInteractionAd(mSlot, mListener, null, "", true);
            } else {
                mSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(mSlot.getSlotId(), "tt"));
                // Unlike the other branches, tt takes deep-link support from the field instead of
                // a fixed true.
                TtAdAdapter.loadInteractionAd(mSlot, mListener, null, "", mSupportDeepLink);
            }
        }
    }

    //直接返回false
    @Override
    public final boolean onAdError(int code, String message) {
        return false;
    }

    @Override
    public final void onAdLoaded(Object splash) {
    }

    @Override
    public final void onClose() {
    }
}
