/*
 * Makes one fallback feed-ad request for a slot and then reports itself as used up. loadNext picks
 * an SDK from the source that just failed and hands it to loadSdkAd. loadSdkAd fills the slot's
 * ids from the ADX config and calls the matching adapter. Adapters are passed null where a loader
 * could go, and the callback methods here do nothing.
 */
package ad.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import ad.gdt.GdtAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;

import java.util.List;

public final class FeedSingleLoader implements WaterfallAd {

    public UnionAdSlot slot;
    public UnionFeedAd.UnionFeedAdListener listener;
    public boolean requested;

    public FeedSingleLoader(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public boolean isEmpty() {
        // True once loadNext has run, whether or not a request actually went out, so callers
        // checking isEmpty see this loader as exhausted after one try.
        return requested ;
    }


    @Override
    public void loadNext(final String adSource) {
        // Set before the null check in loadSdkAd, so a skipped load still uses up the single
        // attempt.
        requested = true;
        // tt失败时改用gdt，其余情况用tt
        String sdkName = "__sdk__tt";
        // Example: adSource "TT" or "tt" selects gdt; null, "gdt" or anything else selects tt. The
        // source string is passed on as errMsg.
        if("tt".equalsIgnoreCase(adSource)) {
            sdkName = "__sdk__gdt";
        }
        loadSdkAd(sdkName, adSource);
    }

    @Override
    public boolean onAdError(int code, String message) {
        // Always false; the error is left for the caller to handle.
        return false;
    }

    @Override
    public void loadSdkAd(String adSource, String errMsg) {
        // Without a slot or listener nothing is requested and the listener is not told.
        if (slot == null || listener == null ) {
            return;
        }
        slot.getSlotId();
        // One ad per request, whatever count the slot held before.
        slot.setAdCount(1);

        // loadNext only ever chooses gdt or tt; the ssp branch is reached only when loadSdkAd is
        // called directly with "__sdk__ssp", and any unknown id falls through to tt.
        if ("__sdk__gdt".equals(adSource)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Slot type 1 gets a native feed ad and any other type an express feed ad; both gdt
            // calls get an empty errMsg instead of the one passed in.
            if(slot.getSlotType() == 1) {
                GdtAdapter.loadNativeFeedAd(slot,listener,null, "");
            } else {
                GdtAdapter.loadFeedExpressAd(slot,listener,null, "", false);
            }
        }else if("__sdk__ssp".equals(adSource)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            SspAdLoader.loadFeedAd2(slot, listener, null, errMsg, false);
        }else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdAdapter.loadFeedAd3(slot,listener,null, errMsg, false);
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
