package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores each loaded bidding full-screen video ad in EventUploader.fullScreenBiddingCache under
 * this slot's id, sorted by FullComparatorSort. Unlike the reward listener, it neither marks ads
 * as cached nor schedules a retry.
 */
public final class BiddingFullScreenCacheListener implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {

    public final UnionAdSlot slot;

    public final BiddingRequestTask2 task;

    public BiddingFullScreenCacheListener(BiddingRequestTask2 task, UnionAdSlot slot) {
        this.task = task;
        this.slot = slot;
    }

    /**
     * Only logs the failure; nothing is cached.
     */
    @Override
    public void onError(int i, String s) {
        BLogger.e("UAD_FULL_LOG", slot.getSlotId() + "缓存bidding全屏视频失败: " + s);
    }

    @Override
    public void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
        try {
            BLogger.d("UAD_FULL_LOG", slot.getSlotId() + "缓存bidding全屏视频成功" + " cpm=" + unionFullScreenVideoAd.getCpm() + " unitId:" + unionFullScreenVideoAd.getAdInfo().unitId + " source:" + unionFullScreenVideoAd.getAdInfo().source);

            // The first ad for a slot starts a one-element list; later ads are appended and the
            // list is re-sorted each time.
            if (EventUploader.fullScreenBiddingCache.containsKey(slot.getSlotId())) {
                EventUploader.fullScreenBiddingCache.get(slot.getSlotId()).add(unionFullScreenVideoAd);
                Collections.sort(EventUploader.fullScreenBiddingCache.get(slot.getSlotId()), new FullComparatorSort());
            } else {
                List<UnionFullScreenVideoAd> list = new ArrayList<>();
                list.add(unionFullScreenVideoAd);
                EventUploader.fullScreenBiddingCache.put(slot.getSlotId(), list);
            }

            BLogger.d("UAD_FULL_LOG", "bidding全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + EventUploader.fullScreenBiddingCache.get(slot.getSlotId()).size());

        } catch (Exception e) {
            // Exceptions are logged and not rethrown.
            BLogger.e("UAD_FULL_LOG", slot.getSlotId() + "bidding全屏视频缓存异常: " + e.getMessage());

        }

    }
}
