/*
 * Loads rewarded video ads by trying a list of backup SDK names in turn. The list starts from the
 * ADX config for the given slot id. onRewardVerify can replace it and also keep an ad for a
 * "priority_ad" entry. loadNext and onAdShow pop the next name and pass it to loadFromSdk, which
 * posts the adapter call to the main thread. onAdError forwards an error to the listener only once
 * no backup remains, and every adapter call shares and mutates the same slot and request objects.
 */
package ad.waterfall;

import android.os.Handler;
import android.os.Looper;

import ad.drawvideo.AdConfig2;
import ad.gdt.AdxLoader;
import ad.gdt.GdtAdapter;
import ad.gdt.OppoRewardVideoAds;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ks.KsAdManager;

import java.util.List;

public final class RewardVideoLoader implements WaterfallAd {

    public UnionAdSlot slot;
    public AdConfig2 request;
    public List<String> backupSdks;
    public Handler mainHandler;
    /**
     * Incremented once per load started by loadNext or onAdShow; loadSdkAd does not count.
     */
    public int requestCount = 0;
    public UnionRewardVideoAd rewardVideoAd;

    public RewardVideoLoader(UnionAdSlot slot, AdConfig2 request, String slotId) {
        this.request = request;
        this.slot = slot;
        // Uses the slotId argument, not slot.getSlotId(); later pops remove from this returned
        // list object itself.
        backupSdks = AdTool.getAdTool().getAdxManager().getBackupSdkList(slotId);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean isEmpty() {
        // request is assumed non-null; only its listener field is checked.
        return slot == null || request.rewardListener == null ||
                backupSdks == null || backupSdks.size() == 0;
    }

    @Override
    public void loadNext(final String errMsg) {
        if (slot == null || request.rewardListener == null || backupSdks == null || backupSdks.size() == 0)
            return;
        backupSdks.size();
        // The head is removed before use, so each name is consumed whether or not its load
        // succeeds.
        String nextSdk = backupSdks.get(0);
        backupSdks.remove(0);

        // 下一个sdk与刚失败的sdk相同时跳过，改用后面的一个
        if (("__sdk__gdt".equalsIgnoreCase(nextSdk) && "gdt".equals(errMsg) && backupSdks.size() > 0) || (("__sdk__tt".equalsIgnoreCase(nextSdk) && "tt".equals(errMsg) && backupSdks.size() > 0))) {
            nextSdk = backupSdks.get(0);
            backupSdks.remove(0);
        }
        requestCount++;
        slot.getSlotId();
        slot.setAdCount(1);
        // errMsg becomes the request's scene inside loadFromSdk.
        loadFromSdk(nextSdk, errMsg);
    }

    @Override
    public boolean onAdError(int code, String message) {
        // True means nothing is left to try and the error went to the listener; false means
        // backups remain and the error has not been reported.
        if (slot == null || request.rewardListener == null ||
                backupSdks == null || backupSdks.size() == 0) {
            if (request.rewardListener != null)
                request.rewardListener.onError(code, message);
            return true;
        }
        return false;
    }

    @Override
    public void loadSdkAd(String adSource, String errMsg) {
        // Loads the named SDK directly, leaving the backup list and requestCount untouched.
        loadFromSdk(adSource, errMsg);
    }


    @Override
    public void onRewardVerify(List<String> names, UnionRewardVideoAd rewardVideoAd) {
        // With no list yet, the names list itself is adopted and later pops change it. Otherwise
        // names are copied into the existing list, replacing what was there.
        if (backupSdks == null) {
            backupSdks = names;
        } else {
            backupSdks.clear();
            backupSdks.addAll(names);
        }

        List<String> notSupportSdkList = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if (null != notSupportSdkList && notSupportSdkList.size() > 0 && null != backupSdks && backupSdks.size() > 0) {
            // removeAll drops every occurrence, e.g. [a, b, a, c] with a unsupported leaves [b,
            // c].
            backupSdks.removeAll(notSupportSdkList);
            backupSdks.size();
        }
        // Kept for a later "priority_ad" entry, which can deliver it without a new request.
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public void onAdLoaded(Object ad) {
        if (request != null && request.rewardListener != null) {
            // ad must be a UnionRewardVideoAd; any other type fails the cast.
            request.rewardListener.onLoad((UnionRewardVideoAd) ad);
        }
    }

    @Override
    public void onAdShow(String adSource) {
        if (slot == null || request.rewardListener == null ||
                backupSdks == null || backupSdks.size() == 0) {
            return;
        }
        // Showing an ad starts loading the next backup at once, with the shown source as scene;
        // unlike loadNext, no same-SDK skip is applied.
        String nextSdk = backupSdks.get(0);
        backupSdks.remove(0);
        requestCount++;
        slot.getSlotId();
        slot.setAdCount(1);
        loadFromSdk(nextSdk, adSource);
    }

    @Override
    public void onClose() {

    }

    /**
     * request.scene and isReward are set before posting. Slot fields are set inside the runnable
     * on the main thread, just before each adapter call.
     */
    public void loadFromSdk(final String sdkName, final String errMsg) {
        // The handler is recreated if the public field was set to null.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        this.request.scene = errMsg;
        this.request.isReward = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // tt and any unrecognised name take the same path; tt and ssp keep whatever app id
                // the slot already has.
                if ("__sdk__tt".equals(sdkName)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
                    TtAdAdapter.loadRewardVideoAd3(slot, request);
                } else if ("__sdk__gdt".equals(sdkName)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt", "rw"));
                    // gdt also overrides the slot type from config before loading.
                    slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "gdt"));
                    GdtAdapter.loadRewardVideoAd(slot, request);
                } else if ("__sdk__ks".equals(sdkName)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks", "rw"));
                    KsAdManager.loadRewardVideoAd2(slot, request);
                } else if ("__sdk__op".equals(sdkName)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "op", "rw"));
                    OppoRewardVideoAds.loadRewardVideo(slot, request);
                } else if ("__sdk__ssp".equals(sdkName)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp", "rw"));
                    SspAdLoader.loadRewardVideo(slot, request);
                }else if("priority_ad".equalsIgnoreCase(sdkName)){
                    // A stored ad from onRewardVerify goes to the listener each time priority_ad
                    // comes up. Without one, an ADX request is made with this loader attached.
                    if(null != rewardVideoAd){
                        request.rewardListener.onLoad(rewardVideoAd);
                    }else {
                        AdxLoader.loadRewardVideoAds(slot, "adx", request.rewardListener, RewardVideoLoader.this, false);
                    }
                } else {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
                    TtAdAdapter.loadRewardVideoAd3(slot, request);
                }

            }
        });

    }


}
