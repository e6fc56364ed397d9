/*
 * Counts finished waterfall steps, one per run call, and logs progress against total. The
 * completion message is logged when the count reaches total exactly.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

public final class WaterfallProgressTask implements Runnable {

    public final UnionAdManagerImpl owner;
    public final UnionAdSlot slot;
    public final int total;
    public int completedCount = 0;

    public WaterfallProgressTask(UnionAdManagerImpl owner, UnionAdSlot slot, int total) {
        this.owner = owner;
        this.slot = slot;
        this.total = total;
    }

    @Override
    public void run() {
        completedCount++;
        BLogger.e("UAD_WF_LOG", Thread.currentThread().getName() + " " + slot.getSlotId() + " 完成" + completedCount + "次任务 总任务：" + total);
        // Equality, not >=, so completion is logged once; with total 0 it is never logged, since
        // the count is already 1 on the first run.
        if (completedCount == total) {
            BLogger.d("UAD_WF_LOG", "整套瀑布流执行完毕");
        }
    }
}
