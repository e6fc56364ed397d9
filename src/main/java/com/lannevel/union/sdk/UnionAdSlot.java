/*
 * Carries one ad request through the mediation layer. The app sets the slot, size, count,
 * orientation and template through the Builder. Loaders then fill in the per-source fields (unit,
 * placement, price, waterfall order, bidding flags, fetch start) with the setters. Every field is
 * a primitive or a String, so the shallow clone gives each parallel request its own copy to
 * overwrite.
 */
package com.lannevel.union.sdk;

/**
 * One ad request: the configured slot, the size and count wanted, and, once a source is chosen,
 * the unit, price and waterfall position that the network loaders copy into the ad's AdInfo.
 * Parallel requests work on clones so that they never overwrite each other's unit.
 */
public class UnionAdSlot implements Cloneable {
    /**
     * Until it is set, slotId is 0 and adCount, the sizes and the flags keep their Java defaults.
     */
    private long slotId;
    /**
     * A setter replaces only this slot's reference, so a clone that gets a new unit leaves the
     * original's unit untouched.
     */
    private String unitId;
    private String placementId;
    private String appId;
    private int adCount;
    private int slotType;
    private int screenType;
    private int scene;
    private int orientation;
    private int template;
    private float expressViewWidth;
    private float expressViewHeight;
    /**
     * Prices and waterfall values are kept as text, exactly as set; they are null until a setter
     * is called, and parsing them is left to the reader.
     */
    private String cpm;
    private String rpm;
    private String wf_sort;
    private String wf_switch;
    /**
     * valid_time is a number, while cache_time is text like the other reported values.
     */
    private long valid_time;
    private String cache_time;
    private String is_fs;
    private boolean is_force;
    private int adWatchAgain;
    private int rty_cn;
    private int req_count;
    private int ad_online_staus;
    /**
     * Stored as given by setStartFetchTime; the class itself never reads the clock.
     */
    private long startFetchTime;
    private boolean bidding;
    private boolean biddingSlot;
    private boolean high;
    private boolean highSlot;
    private boolean otherAD;
    private boolean plugin;
    private boolean useLiquidOnly;
    private String appInfo;
    private String webInfo;

    /**
     * The return type is narrowed to UnionAdSlot so that callers need no cast.
     */
    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        // Object.clone copies every field by value. Because the class implements Cloneable, the
        // declared CloneNotSupportedException does not arise here, though callers still have to
        // catch it.
        return (UnionAdSlot) super.clone();
    }

    public long getSlotId() {
        return slotId;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * Loaders normally set this on a clone, per the class rule, so that concurrent requests for
     * one slot do not share a unit.
     */
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    /**
     * Draw-video scene: 1 to 3 pick the compact layouts, anything else the full one.
     */
    public int getScene() {
        return scene;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getTemplate() {
        return template;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getCache_time() {
        return cache_time;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public int getAdWatchAgain() {
        return adWatchAgain;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public int getAd_online_staus() {
        return ad_online_staus;
    }

    public void setAd_online_staus(int ad_online_staus) {
        this.ad_online_staus = ad_online_staus;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    /**
     * Kept alongside the other per-request values, so each clone keeps its own start time.
     */
    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public boolean isBidding() {
        return bidding;
    }

    /**
     * bidding and biddingSlot, like high and highSlot, are separate fields with separate setters;
     * setting one of a pair does not change the other.
     */
    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public boolean isBiddingSlot() {
        return biddingSlot;
    }

    public void setBiddingSlot(boolean biddingSlot) {
        this.biddingSlot = biddingSlot;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    public boolean isHighSlot() {
        return highSlot;
    }

    public void setHighSlot(boolean highSlot) {
        this.highSlot = highSlot;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    public void setOtherAD(boolean otherAD) {
        this.otherAD = otherAD;
    }

    public boolean isPlugin() {
        return plugin;
    }

    /**
     * True when the slot is served by the in-house exchange alone.
     */
    public boolean isUseLiquidOnly() {
        return useLiquidOnly;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    /**
     * Assembles the fields the app chooses; everything else on the slot is left for later setters.
     */
    public static class Builder {
        /**
         * A single slot per Builder: reusing the Builder after build changes a slot that was
         * already handed out.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        /**
         * Width and height in dp.
         */
        public Builder setExpressViewSize(float width, float height) {
            // Both sizes are set together; if this is never called, both stay 0.
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setTemplate(int template) {
            slot.template = template;
            return this;
        }

        /**
         * Inside this class, is_force and adWatchAgain are written only through the Builder.
         */
        public Builder setIsForce(boolean isForce) {
            slot.is_force = isForce;
            return this;
        }

        public Builder setAdWatchAgain(int adWatchAgain) {
            slot.adWatchAgain = adWatchAgain;
            return this;
        }

        /**
         * Nothing is checked, so a slot built without setSlotId keeps slotId 0.
         */
        public UnionAdSlot build() {
            return slot;
        }
    }
}
