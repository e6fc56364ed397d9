// Stand-in for the Baidu mobads SDK's self-rendered feed ad (com.baidu.mobads.sdk.api.NativeResponse),
// priced by ads.price.bd.
package com.baidu.mobads.sdk.api;

import java.util.LinkedHashMap;

public class NativeResponse {
    private final String adPlaceId;
    /**
     * Set by the stub's price setting rather than returned by an ad server.
     */
    private final int ecpm = StandIn.NET.price();

    NativeResponse(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener biddingListener) {
        StandIn.bidding("feed " + adPlaceId, true, info, biddingListener);
    }

    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener biddingListener) {
        StandIn.bidding("feed " + adPlaceId, false, info, biddingListener);
    }
}
