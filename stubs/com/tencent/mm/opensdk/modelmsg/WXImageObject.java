/*
 * Stand-in for the WeChat OpenSDK's WXImageObject: shared content that is an image, given by its path.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    @Override
    public String toString() {
        return "WXImageObject{imagePath=" + imagePath + "}";
    }
}
