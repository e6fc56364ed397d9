/*
 * Starts one interstitial load from a selected waterfall list. It builds ad info from the list,
 * drops the first entry, copies the info onto a clone of the task's slot, reports that slot, and
 * loads it with an InteractionWaterfall holding the remaining entries. Any exception ends the run
 * silently.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import ad.waterfall.InteractionWaterfall;
import ad.report.AdReporter;

import java.util.List;

public final class WaterfallLoadTask implements Runnable {

    public final InteractionCacheTask task;

    public final List wfList;

    public final UnionInteractionAd.UnionInteractionAdListener listener;

    public WaterfallLoadTask(InteractionCacheTask task, List wfList, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.task = task;
        this.wfList = wfList;
        this.listener = listener;
    }

    @Override
    public void run() {

        try {
            // Cloning keeps per-load settings off the slot object shared through the task.
            UnionAdSlot slot = task.slot.clone();

            // A null result ends the run before the list is changed or anything is reported.
            AdTypeInfo adTypeInfo = UnionAdManagerImpl.buildAdTypeInfoUnchecked(wfList);

            if (adTypeInfo == null) {
                return;
            }

            // Removes the first entry so the waterfall below receives only the rest; with three
            // entries, two are passed on.
            wfList.remove(0);
            slot.setWf_switch("1");

            String source = adTypeInfo.getSource();

            String unitId = adTypeInfo.getUnitId();

            //重定广告位瀑布流
            slot.setCpm(adTypeInfo.getCpm());
            // The sort value is turned into a string by concatenation.
            slot.setWf_sort(adTypeInfo.getWf_sort() + "");
            slot.setValid_time(adTypeInfo.getValid_time());
            slot.setUnitId(unitId);
            slot.setSlotType(adTypeInfo.getSt());

            AdReporter.reportWaterfallSlot(slot, source);

            InteractionWaterfall interactionWaterfall = new InteractionWaterfall(slot, wfList, listener);

            // The same listener goes both into the waterfall and into the load call.
            UnionAdManagerImpl.loadInteractionAd(slot, source, listener, interactionWaterfall);

        } catch (Exception e) {

        }

    }
}
