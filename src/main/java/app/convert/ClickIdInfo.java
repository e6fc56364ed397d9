/*
 * Holds one received click id with its source id, extra id and origin, and turns an origin name
 * back into its enum constant.
 */
package app.convert;

import com.bytedance.ads.convert.IClickIdReceiver;

public class ClickIdInfo {

    public String clickId;
    public String sourceId;
    public String extraId;
    public IClickIdReceiver.ClickIdFrom clickIdFrom;

    public ClickIdInfo(String clickId, String sourceId, String extraId, IClickIdReceiver.ClickIdFrom clickIdFrom){
        this.clickId = clickId;
        this.sourceId = sourceId;
        this.extraId = extraId;
        this.clickIdFrom = clickIdFrom;
    }

    /**
     * Gives null both for a null name and for a name matching no constant, whose exception is
     * printed; valueOf matches exactly, so "StickyBroadcast" maps but "stickybroadcast" yields
     * null.
     */
    public static IClickIdReceiver.ClickIdFrom parseFrom(String nameString){
        IClickIdReceiver.ClickIdFrom from = null;

        if (nameString != null) {
            try {
                from = IClickIdReceiver.ClickIdFrom.valueOf(nameString);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
        }
        return from;
    }

    public String getFromName(){
        return clickIdFrom == null ? null : clickIdFrom.name();
    }

}
