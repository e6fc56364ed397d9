/*
 * Stand-in for the mobilehardware device-info library's SDCardBean: the SD card and extended storage facts
 * as a bean that turns into JSON.
 */
package com.mobile.mobilehardware.sdcard;

import org.json.JSONException;
import org.json.JSONObject;

public class SDCardBean {
    private boolean sDCardEnable;
    private String sDCardPath;
    private boolean extendedMemory;
    private String extendedMemoryPath;

    public void setSDCardEnable(boolean sDCardEnable) {
        this.sDCardEnable = sDCardEnable;
    }

    public void setsDCardPath(String sDCardPath) {
        this.sDCardPath = sDCardPath;
    }

    public void setExtendedMemory(boolean extendedMemory) {
        this.extendedMemory = extendedMemory;
    }

    public void setExtendedMemoryPath(String extendedMemoryPath) {
        this.extendedMemoryPath = extendedMemoryPath;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("sDCardEnable", sDCardEnable);
            json.put("sDCardPath", sDCardPath == null ? "" : sDCardPath);
            json.put("extendedMemory", extendedMemory);
            json.put("extendedMemoryPath", extendedMemoryPath == null ? "" : extendedMemoryPath);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
