package app.ad;

import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.entity.AdItem;

import app.adclick.AdClickHandler;

/**
 * Feed answer of the exchange. The union layer reads its payload: another network to load, or
 * none for an own ad.
 */
public final class FeedAd implements LiquidFeedAd {

    public AdItem.Bid bid;

    public FeedAd(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public String getPayload() {
        if (AdClickHandler.isThirdPartyAdSystem(bid)) {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public String getUuid() {
        if (AdClickHandler.isThirdPartyAdSystem(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public String getExtraInfo() {
        if (AdClickHandler.isThirdPartyAdSystem(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }
}
