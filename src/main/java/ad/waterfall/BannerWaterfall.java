/*
 * Runs a banner ad waterfall: a queue of source entries is tried from the head, one entry per
 * loadNext call, and each entry is removed once taken. loadNext copies the head entry's position,
 * valid time and cpm into the shared slot. It then sets the slot's unit id and hands the request
 * to the gdt or tt adapter along with this object. loadSdkAd is a separate path. It fills the slot
 * from the adx manager's per-platform unit id and calls an adapter without a waterfall reference.
 * isEmpty turns true once no entry remains.
 */
package ad.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import ad.gdt.GdtAdapter;
import ad.gdt.TtAdAdapter;

import java.util.List;
import java.util.Vector;

/**
 * banner广告瀑布流
 */
public final class BannerWaterfall implements WaterfallAd {
    public UnionAdSlot mSlot;
    /**
     * Remaining layers in try order. loadNext consumes index 0 on each call, so with three entries
     * the third call takes the last one and isEmpty then returns true.
     */
    public Vector<AdSetting.Data.As.Wf.So> mSources;
    public Handler mainHandler;
    public UnionBannerAd.UnionBannerAdListener mListener;
    /**
     * Always true from the constructor, and loadNext forwards it as the last argument to both
     * adapters.
     */
    public boolean mSupportDeepLink;

    /**
     * 构造函数
     */
    public BannerWaterfall(UnionAdSlot adSlot, Vector<AdSetting.Data.As.Wf.So> data, UnionBannerAd.UnionBannerAdListener listener) {
        this.mSlot = adSlot;
        this.mListener = listener;
        this.mSources = data;
        this.mSupportDeepLink = true;

        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 瀑布流是否为空
     */
    @Override
    public final boolean isEmpty() {
        // A null slot or listener also counts as empty, which matches the guards loadNext checks
        // before doing any work.
        return mSlot == null || mListener == null || mSources == null || mSources.size() == 0;
    }

    /**
     * 瀑布流加载下一个广告，在广告位对应的线程池中执行
     */
    @Override
    public final void loadNext(final String scene) {
        if (mSlot != null && mListener != null) {
            if (mSources != null && mSources.size() != 0) {
                // The task runs on a pool requested for this slot id with 1 as the second
                // argument, so the head entry is read and removed off the calling thread.
                ExecutorServiceFactory.getThreadPool(mSlot.getSlotId(), 1).submit(new Runnable() {
                    @Override
                    public final void run() {
                        BLogger.d("UAD_BANNER_LOG", (BannerWaterfall.this.mSlot.getRty_cn() > 0 ? "重试 " : "") + "banner场景瀑布流请求列表长度： " + BannerWaterfall.this.mSources.size());

                        // The id chooses the adapter below and si becomes the slot's unit id. Both
                        // are captured before the entry is removed.
                        final String sdkName = BannerWaterfall.this.mSources.get(0).getId();
                        final String unitId = BannerWaterfall.this.mSources.get(0).getSi();
                        BLogger.d("UAD_BANNER_LOG", Thread.currentThread().getName() + " banner场景瀑布流广告位 " + BannerWaterfall.this.mSlot.getSlotId() + " 下一层：" + sdkName + " unitId:" + unitId + " sort:" + BannerWaterfall.this.mSources.get(0).getPos() + " obj:" + BannerWaterfall.this.hashCode());

                        // Each layer asks for one ad. The slot fields set here carry the entry's
                        // sort position, the waterfall-on flag "1", the valid time and the cpm
                        // into the request.
                        BannerWaterfall.this.mSlot.setAdCount(1);
                        BannerWaterfall.this.mSlot.setWf_sort(BannerWaterfall.this.mSources.get(0).getPos() + "");
                        BannerWaterfall.this.mSlot.setWf_switch("1");
                        BannerWaterfall.this.mSlot.setValid_time(BannerWaterfall.this.mSources.get(0).getVt());
                        BannerWaterfall.this.mSlot.setCpm(BannerWaterfall.this.mSources.get(0).getCpm());
                        //每次都从头开始试,用过的移除掉,所以上面要查长度
                        BannerWaterfall.this.mSources.remove(0);

                        final String src = scene;
                        BannerWaterfall.this.mSlot.setUnitId(unitId);
                        // Only the exact id "gdt" goes to GdtAdapter. Every other id, including
                        // unknown ones, goes to TtAdAdapter, and the call is made on the pool
                        // thread.
                        if ("gdt".equals(sdkName)) {
                            GdtAdapter.loadBannerAd(BannerWaterfall.this.mSlot, BannerWaterfall.this.mListener, BannerWaterfall.this, src, BannerWaterfall.this.mSupportDeepLink);
                        } else {
                            TtAdAdapter.loadBannerAd(BannerWaterfall.this.mSlot, BannerWaterfall.this.mListener, BannerWaterfall.this, src, BannerWaterfall.this.mSupportDeepLink);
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
        // Without a slot and a listener, nothing is loaded and no error is reported.
        if (mSlot != null && mListener != null) {
            BLogger.d("UAD_BANNER_LOG", "banner广告位 " + mSlot.getSlotId() + " 用 " + sdkKey + " 补余");
            mSlot.setAdCount(1);
            // Only "__sdk__gdt" selects gdt, and only that branch sets an app id. Any other key,
            // for example "__sdk__ks", loads tt with the adx manager's tt unit id. Null is passed
            // in place of a waterfall, deep link is always true, and the gdt call gets an empty
            // scene.
            if ("__sdk__gdt".equals(sdkKey)) {
                mSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                mSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(mSlot.getSlotId(), "gdt"));
                GdtAdapter.loadBannerAd(mSlot, mListener, null, "", true);
            } else {
                mSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(mSlot.getSlotId(), "tt"));
                TtAdAdapter.loadBannerAd(mSlot, mListener, null, scene, true);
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
