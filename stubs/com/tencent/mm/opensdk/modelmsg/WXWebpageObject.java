/*
 * Stand-in for the WeChat OpenSDK's WXWebpageObject: shared content that is a web page, given by its URL.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public String toString() {
        return "WXWebpageObject{webpageUrl=" + webpageUrl + "}";
    }
}
