package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores each bidding full-screen ad that loads into the shared cache, keyed by slot id.
 */
public final class BiddingFullScreenCacheListener implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
    public final BiddingRequestTask owner;

    public final UnionAdSlot slot;

    public BiddingFullScreenCacheListener(BiddingRequestTask owner, UnionAdSlot slot) {
        this.owner = owner;
        this.slot = slot;
    }

    /**
     * A failed load is only logged. Nothing is added to the cache and no retry is triggered here.
     */
    public final void onError(int code, String msg) {
        BLogger.e("UAD_BIDDING_NEW_LOG", "缓存bidding全屏视频失败: " + msg);
    }

    public final void onLoad(UnionFullScreenVideoAd ad) {
        try {
            BLogger.e("UAD_BIDDING_NEW_LOG", "缓存bidding全屏视频成功 cpm=" + ad.getCpm());
            List cacheList;
            // The first ad for a slot creates the list. Later ads are appended and the list is
            // re-sorted, so it stays in FullComparatorSort order.
            if (EventUploader.fullScreenBiddingCache.containsKey(this.slot.getSlotId())) {
                ((List) EventUploader.fullScreenBiddingCache.get(this.slot.getSlotId())).add(ad);
                Collections.sort((List) EventUploader.fullScreenBiddingCache.get(this.slot.getSlotId()), new FullComparatorSort());
            } else {
                cacheList = new ArrayList();
                cacheList.add(ad);
                EventUploader.fullScreenBiddingCache.put(this.slot.getSlotId(), cacheList);
            }
            BLogger.d("UAD_BIDDING_NEW_LOG", "bidding全屏视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + ((List) EventUploader.fullScreenBiddingCache.get(Long.valueOf(this.slot.getSlotId()))).size());
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_NEW_LOG", "bidding全屏视频缓存异常: " + e.getMessage());
        }
    }
}
