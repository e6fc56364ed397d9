/*
 * Holds the network, unit and price chosen for one slot request as private fields behind getter
 * and setter pairs. There are no checks or logic, so each getter returns exactly what its setter
 * last stored.
 */
package com.lannevel.adx.sdk.entity;

/**
 * The network and unit chosen for one request to a slot, with the layer's price, sort and
 * validity.
 */
public class AdTypeInfo {
    private int st;
    private String unitId;
    /**
     * An unset validity reads as 0, the same as a stored zero.
     */
    private long valid_time;
    private String source;
    /**
     * The price is kept as text, so a caller comparing layers must parse it. Until setCpm is
     * called it is null rather than "0"; rpm behaves the same.
     */
    private String cpm;
    private String placementId;
    private String videoAdType;
    private String rpm;
    /**
     * The int fields st, wf_sort and screenType read as 0 when never set, so 0 cannot mark a
     * missing value.
     */
    private int wf_sort;
    private int screenType;

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getVideoAdType() {
        return videoAdType;
    }

    public void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(int wf_sort) {
        this.wf_sort = wf_sort;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }
}
