package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

/**
 * Adds loaded interstitial ads to the slot's cache, keeps the cache sorted, and reports each
 * outcome to EventUploader.retryInteractionAd.
 */
public final class InteractionCacheListener implements UnionInteractionAd.UnionInteractionAdListener {

    public final InteractionCacheTask task;

    public InteractionCacheListener(InteractionCacheTask task) {
        this.task = task;
    }

    @Override
    public void onError(int code, String msg) {
        BLogger.e("UAD_LOG", "缓存插屏广告失败 " + code + " : " + msg);
        BLogger.d("UAD_CP_LOG", "插屏重试 预加载onError...");
        // "-1" is passed as the waterfall sort on failure.
        EventUploader.retryInteractionAd(task.uploader, task.slot.getSlotId(), "-1");
    }

    @Override
    public void onLoad(List<UnionInteractionAd> ad) {

        // The cache entry must already exist, which InteractionCacheTask.run ensures. If it is
        // missing, the loaded ads are dropped and no retry call is made.
        if (ad != null && ad.get(0) != null && EventUploader.interactionAdCache.get(task.slot.getSlotId()) != null) {

            for (int i = 0; i < ad.size(); i++) {
                EventUploader.interactionAdCache.get(task.slot.getSlotId()).add(ad.get(i));
            }

            Collections.sort(EventUploader.interactionAdCache.get(task.slot.getSlotId()), new ComparatorSort());

            BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 size = " + EventUploader.interactionAdCache.get(task.slot.getSlotId()).size());

            BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 当前cpm = " + EventUploader.interactionAdCache.get(task.slot.getSlotId()).get(0).getCpm());

            BLogger.d("UAD_CP_LOG", "插屏重试 预加载onLoad...");

            // Passes the first loaded ad's wfSort, not the sort of the new cache head.
            EventUploader.retryInteractionAd(task.uploader, task.slot.getSlotId(), ad.get(0).getWfSort());

        }
    }
}
