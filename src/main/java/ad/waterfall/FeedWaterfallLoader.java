/*
 * Loads feed ads by walking a configured waterfall list one entry at a time. Each loadNext submits
 * a task that pops the head entry and copies its sort position, valid time and cpm into the shared
 * slot. The task then calls the adapter named by the entry's id, passing this loader along with
 * the slot and listener. The list is consumed as it goes, so isEmpty turns true once every entry
 * has been tried. loadSdkAd is a separate path that skips the list, loads from an SDK's default
 * unit id, and attaches no loader.
 */
package ad.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.ks.KsAdManager;

import ad.gdt.GdtAdapter;
import ad.gdt.NoahBridge;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;

import java.util.List;

public final class FeedWaterfallLoader implements WaterfallAd {
    public UnionAdSlot slot;
    public UnionFeedAd.UnionFeedAdListener listener;
    /**
     * Kept by reference, not copied, so removals in loadNext shrink the caller's list too.
     */
    public List<AdSetting.Data.As.Wf.So> waterfallList;
    public Handler mainHandler;
    /**
     * Set true in the constructor and passed unchanged to the waterfall adapter calls; nothing in
     * this class changes it.
     */
    public boolean loadFlag;

    public FeedWaterfallLoader(
            UnionAdSlot slot,
            List<AdSetting.Data.As.Wf.So> waterfallList,
            UnionFeedAd.UnionFeedAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.waterfallList = waterfallList;
        loadFlag = true;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean isEmpty() {
        // Empty means no waterfall entries remain or the slot or listener is missing; a non-null
        // empty list counts the same as null.
        return slot == null || listener == null || waterfallList == null || waterfallList.size() == 0;
    }

    @Override
    public void loadNext(final String adSource) {
        // Checked on the calling thread before the task is queued; the task itself reads the head
        // entry without checking again.
        if (slot == null || listener == null || waterfallList == null || waterfallList.size() == 0) {
            return;
        }
        //重新请求时，拉取下一条瀑布流
        ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run() {
                BLogger.d("UAD_FEED_LOG", "信息流瀑布流串行请求列表长度： " + waterfallList.size());

                // Id and si are read before the entry is removed; the remaining slot fields below
                // come from the same head entry.
                final String adtype = waterfallList.get(0).getId();
                final String posid = waterfallList.get(0).getSi();
                BLogger.d("UAD_FEED_LOG", "瀑布流信息流广告位 " + slot.getSlotId() + " 用 " + adtype + " 补余");

                //设置瀑布流补位参数
                slot.setAdCount(1);
                // The position is stored as a string, e.g. a position of 3 becomes "3".
                slot.setWf_sort(waterfallList.get(0).getPos() + "");
                slot.setWf_switch("1");
                slot.setValid_time(waterfallList.get(0).getVt());
                slot.setCpm(waterfallList.get(0).getCpm());
                // Removing before dispatch means each entry is tried at most once, even if its
                // adapter fails.
                waterfallList.remove(0);
                // The unit id comes from the entry's si, while each branch sets the app id
                // configured for its SDK.
                slot.setUnitId(posid);
                // An id that matches none of these branches consumes its entry and moves on to the
                // next one, or fails the load when none is left.
                if ("gdt".equals(adtype)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    if (slot.getSlotType() == 1) {
                        GdtAdapter.loadNativeFeedAd(slot, listener, FeedWaterfallLoader.this, adSource);
                    } else {
                        GdtAdapter.loadFeedExpressAd(slot, listener, FeedWaterfallLoader.this, adSource, loadFlag);
                    }
                } else if ("tt".equals(adtype)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdAdapter.loadFeedAd3(slot, listener, FeedWaterfallLoader.this, "", loadFlag);
                } else if ("ks".equals(adtype)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdManager.loadFeedAdList(slot, listener, FeedWaterfallLoader.this, "", loadFlag);
                } else if ("ssp".equals(adtype)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    if (slot.getSlotType() == 1) {
                        SspAdLoader.loadFeedAd2(slot, listener, FeedWaterfallLoader.this, adSource, loadFlag);
                    } else {
                        SspAdLoader.loadExpressFeedAd(slot, listener, FeedWaterfallLoader.this, adSource, loadFlag);
                    }
                } else if ("noah".equals(adtype)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahBridge.loadFeedAd(slot, listener, FeedWaterfallLoader.this, "", loadFlag);
                } else if (!isEmpty()) {
                    loadNext(adSource);
                } else {
                    // Error code -1, with the unmatched id in the message.
                    listener.onError(-1, "信息流瀑布流无可用广告源 " + adtype);
                }
            }
        });

    }

    @Override
    public boolean onAdError(int code, String message) {
        // Always false; error handling is left to the caller.
        return false;
    }

    @Override
    public void loadSdkAd(String adSource, String errMsg) {
        // Unlike loadNext, this path ignores the waterfall list and pops nothing from it.
        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_FEED_LOG", "信息流广告位 " + slot.getSlotId() + " 用 " + adSource + " 补余");

        slot.setAdCount(1);
        if ("__sdk__gdt".equals(adSource)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            if (slot.getSlotType() == 1) {
                GdtAdapter.loadNativeFeedAd(slot, listener, null, "");
            } else {
                // Fallback calls pass null as the loader and a literal true instead of loadFlag.
                GdtAdapter.loadFeedExpressAd(slot, listener, null, "", true);
            }
        } else if ("__sdk__ssp".equals(adSource)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            // ssp splits native and express by slot type here, like gdt; unknown ids fall through
            // to tt with the given errMsg.
            if (slot.getSlotType() == 1) {
                SspAdLoader.loadFeedAd2(slot, listener, null, "", true);
            } else {
                SspAdLoader.loadExpressFeedAd(slot, listener, null, "", true);
            }
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdAdapter.loadFeedAd3(slot, listener, null, errMsg, true);
        }
    }

    @Override
    public void onRewardVerify(List<String> names, UnionRewardVideoAd rewardVideoAd) {
    }

    @Override
    public void onAdLoaded(Object ad) {

    }

    @Override
    public void onAdShow(String adSource) {

    }

    @Override
    public void onClose() {

    }
}
