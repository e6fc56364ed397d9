package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * Countdown label of a ks draw video. The ks draw view comes whole from the SDK, so no layout of
 * ours fills this holder.
 */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
