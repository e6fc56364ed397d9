// Stand-in for the Kuaishou ad SDK's bidding loss details (com.kwad.sdk.api.model.AdExposureFailedReason).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;

    @Override
    public String toString() {
        return "winEcpm=" + winEcpm;
    }
}
