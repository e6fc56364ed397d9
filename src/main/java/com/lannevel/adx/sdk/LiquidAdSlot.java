/*
 * Carries one request through the exchange. slotId, appInfo, webInfo, plugin and orientation are
 * set only through Builder and have no setters. The waterfall fields below them have setters, so
 * they can be filled or changed after build. Fields never set keep Java defaults: null strings, 0
 * numbers and false flags.
 */
package com.lannevel.adx.sdk;

/**
 * One ad request to the exchange: the slot, what the union layer knows about the waterfall tier
 * it fills (price, sort, switch, unit), and the app and page context it runs in.
 */
public final class LiquidAdSlot {
    /**
     * Fixed at build time; a slot built without setSlotId has slot id 0.
     */
    private long slotId;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    private int orientation;

    /**
     * cpm, rpm, wf_sort and cache_time are held as strings, so any numeric use must parse them and
     * must handle null when they were never set.
     */
    private String cache_time;
    private String cpm;
    private String rpm;
    private String wf_sort;
    private long valid_time;
    private String wf_switch;
    private String source;
    private String is_fs;
    /**
     * is_force stays false until setIs_force is called.
     */
    private boolean is_force;
    private String unitId;
    private int rty_cn;
    private long startFetchTime;
    /**
     * rty_cn and req_count start at 0 and change only through their setters.
     */
    private int req_count;

    public long getSlotId() {
        return slotId;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getCache_time() {
        return cache_time;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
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

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    /**
     * Writes straight into the one LiquidAdSlot created with the Builder; each setter returns the
     * Builder so calls can be chained.
     */
    public static final class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        /**
         * Returns that same instance, not a copy, so calling build twice gives one object, and
         * Builder setters used after build still change it.
         */
        public LiquidAdSlot build() {
            return slot;
        }
    }
}
