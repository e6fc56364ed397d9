/*
 * Rotates draw video requests across tt, gdt and ks without a source list. loadNext reads the
 * platform tried last from its scene argument, picks the next one and calls loadSdkAd. loadSdkAd
 * sets the slot's unit id from the adx manager and passes this object to the chosen loader. A call
 * counter marks the waterfall empty from the second loadNext on.
 */
package ad.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ks.KsAdManager;

import ad.gdt.GdtAdapter;
import ad.gdt.TtAdAdapter;

import java.util.List;

/**
 * Draw视频广告补余，按 tt → gdt → ks 顺序轮换渠道
 */
public final class DrawVideoWaterfall implements WaterfallAd {
    public UnionDrawVideoAd.UnionDrawVideoAdListener mListener;
    public UnionAdSlot mSlot;
    /**
     * Set once mRetaryCount reaches 2 and never cleared; isEmpty returns it.
     */
    public boolean mRoot;
    public int mRetaryCount;

    /**
     * 构造函数
     */
    public DrawVideoWaterfall(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.mSlot = adSlot;
        this.mListener = listener;
    }

    /**
     * 瀑布流是否为空
     */
    @Override
    public final boolean isEmpty() {
        return mRoot;
    }

    /**
     * 加载下一个渠道，重试两次后瀑布流视为空
     */
    @Override
    public final void loadNext(String scene) {
        // The counter is raised before loading. The first call leaves mRoot false and the second
        // sets it, but both calls still issue a request.
        mRetaryCount++;
        if (mRetaryCount >= 2) {
            mRoot = true;
        }
        // Scene names the platform tried last, with case ignored. "tt" gives gdt, "gdt" gives ks,
        // and "ks" or any other value gives tt.
        String sdkKey = "__sdk__tt";
        if ("tt".equalsIgnoreCase(scene)) {
            sdkKey = "__sdk__gdt";
        } else if ("gdt".equalsIgnoreCase(scene)) {
            sdkKey = "__sdk__ks";
        } else if ("ks".equalsIgnoreCase(scene)) {
            sdkKey = "__sdk__tt";
        }
        loadSdkAd(sdkKey, scene);
    }

    @Override
    public final void loadSdkAd(String sdkKey, String scene) {
        if (mSlot != null && mListener != null) {
            mSlot.getSlotId();
            // Only the gdt branch sets an app id. Every branch passes the scene unchanged and
            // false as the last argument.
            if ("__sdk__gdt".equals(sdkKey)) {
                mSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                mSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(mSlot.getSlotId(), "gdt"));
                GdtAdapter.loadDrawVideoAd(mSlot, this, mListener, scene, false);
            } else if ("__sdk__ks".equals(sdkKey)) {
                mSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(mSlot.getSlotId(), "ks"));
                KsAdManager.loadDrawVideoAd(mSlot, this, mListener, scene, false);
            } else {
                mSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(mSlot.getSlotId(), "tt"));
                TtAdAdapter.loadDrawVideoAd(mSlot, this, mListener, scene, false);
            }
        }
    }

    @Override
    public final void onAdLoaded(Object splash) {
    }

    //直接返回false
    @Override
    public final boolean onAdError(int code, String message) {
        return false;
    }

    @Override
    public final void onRewardVerify(List<String> data, UnionRewardVideoAd ad) {
    }

    @Override
    public final void onAdShow(String scene) {
    }

    @Override
    public final void onClose() {
    }
}
