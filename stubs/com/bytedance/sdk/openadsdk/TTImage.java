// Stand-in for the ByteDance CSJ ad SDK's image of a self-rendered ad (com.bytedance.sdk.openadsdk.TTImage);
// the stand-in ads carry no images, so none is handed out.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
