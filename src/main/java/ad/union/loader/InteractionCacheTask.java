/*
 * Chooses which waterfall entries of an interstitial slot to load and hands them to a background
 * task. It first limits the entries by the offset AdErrorReporter returns for the slot. It then
 * makes sure the static interstitial cache has a list for the slot. Finally it submits a
 * WaterfallLoadTask, paired with an InteractionCacheListener built on this task, to a thread pool.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 插屏广告缓存任务
 */
public final class InteractionCacheTask implements Runnable {

    public final UnionAdManagerImpl uploader;

    public final UnionAdSlot slot;

    public final List wfList;

    public InteractionCacheTask(UnionAdManagerImpl uploader, UnionAdSlot slot, List wfList) {
        this.uploader = uploader;
        this.slot = slot;
        this.wfList = wfList;
    }

    @Override
    public void run() {

        // A non-negative offset selects the first offset+1 entries, capped at the list size. With
        // 5 entries, an offset of 2 takes entries 0 to 2, while an offset of 9 takes all 5. A
        // negative offset falls to the else branch and takes every entry.
        int wfOffset = AdErrorReporter.getWfOffset(slot.getSlotId());
        BLogger.d("UAD_LOG", "插屏wfOffset= " + wfOffset);
        // A fresh list is needed because WaterfallLoadTask removes entries from whatever list it
        // is given, and this keeps wfList untouched.
        List so = new ArrayList();
        if (wfOffset >= 0) {
            for (int i = 0; i < wfOffset + 1; i++) {

                //如果命中偏移数量 大于 瀑布流广告位的广告数量，视为无穷大，加载瀑布流所有广告
                if (wfOffset + 1 <= wfList.size() || i < wfList.size()) {
                    so.add((AdSetting.Data.As.Wf.So) wfList.get(i));
                }

            }
        } else {
            for (int i = 0; i < wfList.size(); i++) {
                so.add((AdSetting.Data.As.Wf.So) wfList.get(i));
            }
        }

        BLogger.d("UAD_LOG", "插屏wfList.size=" + so.size());

        // A list is created only when the key is absent, so ads already cached for the slot are
        // kept.
        if (!UnionAdManagerImpl.interactionAdCache.containsKey(slot.getSlotId())) {
            List<UnionInteractionAd> list = new ArrayList<>();
            UnionAdManagerImpl.interactionAdCache.put(slot.getSlotId(), list);
        }

        UnionInteractionAd.UnionInteractionAdListener listener = new InteractionCacheListener(this);

        ExecutorServiceFactory.getThreadPool(6).submit(new WaterfallLoadTask(this, so, listener));

    }

}
