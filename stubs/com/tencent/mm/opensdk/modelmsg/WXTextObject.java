/*
 * Stand-in for the WeChat OpenSDK's WXTextObject: shared content that is plain text.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    @Override
    public String toString() {
        return "WXTextObject{text=" + text + "}";
    }
}
