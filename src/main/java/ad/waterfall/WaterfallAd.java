/*
 * Common contract: isEmpty and loadNext step through ad sources, loadSdkAd loads one platform
 * directly, and the other methods are ad event callbacks.
 */
package ad.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface WaterfallAd {

    boolean isEmpty();

    void loadNext(String scene);

    boolean onAdError(int code, String message);

    void onAdLoaded(Object ad);

    void onAdShow(String scene);

    void loadSdkAd(String sdkKey, String scene);

    void onRewardVerify(List<String> data, UnionRewardVideoAd ad);

    void onClose();
}
