package com.lannevel.adx.sdk;

import java.util.List;

/**
 * A feed ad of the exchange. The union layer serves only placeholder answers from it: the payload
 * names the network to load instead.
 */
public interface LiquidFeedAd {

    String getPayload();

    String getUuid();

    String getExtraInfo();

    interface FeedAdListener {
        void onLoad(List<LiquidFeedAd> ads);

        void onError(int code, String msg);
    }
}
