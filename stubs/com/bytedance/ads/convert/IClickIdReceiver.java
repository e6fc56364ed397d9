// Stand-in for the ByteDance ads-convert SDK's click id receiver (com.bytedance.ads.convert.IClickIdReceiver).
package com.bytedance.ads.convert;

public interface IClickIdReceiver {
    /** Where a click id came from. */
    enum ClickIdFrom {
        StickyBroadcast
    }

    void onReceive(ClickIdFrom from, String clickIdJson);
}
