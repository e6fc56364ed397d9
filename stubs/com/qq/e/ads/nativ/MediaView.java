// Stand-in for the Tencent GDT ad SDK's native video view (com.qq.e.ads.nativ.MediaView): the
// placeholder is put into it in place of the video.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
