/*
 * Caches each loaded splash ad in UnionAdManagerImpl.splashAdCache under the slot id. The first
 * load creates the list and later loads append to it. The list is re-sorted with ComparatorSort
 * after every load. Timeouts and errors are only logged, with no retry or state change, and
 * zoom-out is declared unsupported.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 开屏
 */
public final class SplashCacheListener implements UnionSplashAd.UnionSplashAdListener {
    public final UnionAdManagerImpl owner;

    public final UnionAdSlot slot;

    public SplashCacheListener(UnionAdManagerImpl owner, UnionAdSlot slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void onTimeout() {
        BLogger.e("UAD_SPLASH_LOG", "缓存开屏瀑布流广告超时");
    }

    @Override
    public void onError(int code, String message) {
        BLogger.e("UAD_SPLASH_LOG", "缓存开屏瀑布流广告失败 " + code + " : " + message);
    }

    @Override
    public void onLoad(UnionSplashAd ad) {
        if (!UnionAdManagerImpl.splashAdCache.containsKey(slot.getSlotId())) {
            List<UnionSplashAd> temp = new ArrayList<>();
            temp.add(ad);
            UnionAdManagerImpl.splashAdCache.put(slot.getSlotId(), temp);
        } else {
            UnionAdManagerImpl.splashAdCache.get(slot.getSlotId()).add(ad);
        }
        // The sort runs after every insert, including the first, so the cached list is always in
        // ComparatorSort order.
        Collections.sort(UnionAdManagerImpl.splashAdCache.get(slot.getSlotId()), new ComparatorSort());
        BLogger.d("UAD_SPLASH_LOG", "缓存开屏瀑布流广告成功 size = " + UnionAdManagerImpl.splashAdCache.get(slot.getSlotId()).size());
    }

    @Override
    public boolean isSupportZoomOut() {
        return false;
    }

    @Override
    public void onZoomOut() {

    }
}
