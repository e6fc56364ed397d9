/*
 * Receives Baidu bidding results through an empty callback, so each result is ignored.
 */
package ad.gdt;

import com.baidu.mobads.sdk.api.BiddingListener;

import java.util.HashMap;

public final class BaiduBiddingListener implements BiddingListener {
        @Override
        public final void onBiddingResult(boolean isBiddingSuccess, String message, HashMap<String, Object> hashMap) {//竞价结果回调
        }
    }
