/*
 * Looks up every view of the full draw-video item layout once and keeps them in public fields.
 * Code that binds a draw-video ad can then reach them without repeating findViewById calls.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of the full draw-video layout (listitem_ad_draw_video): the video, the detail panel
 * that animates in with its action button, and the app card that slides in after it.
 */
public class DrawVideoAdViewHolder {
    public ViewGroup layout_container_ad;
    /**
     * Kept as a ViewGroup, so callers can add a child view to it without a cast.
     */
    public ViewGroup video_layout;
    public ImageView img_thumb;
    public ImageView iv_head_icon;
    public TextView user_nick_name;
    public TextView tv_desc;
    public LinearLayout ll_ad_detail;
    public TextView btn_video_ad_action;
    public RelativeLayout rl_ad_detail_card;
    public ImageView iv_app_icon;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    public ImageView iv_close;
    public ProgressBar pb_ad;

    /**
     * root must hold these ids. findViewById returns null for any id it lacks, and that null is
     * stored without a check; an id on a view of another type throws ClassCastException at its
     * assignment.
     */
    public DrawVideoAdViewHolder(View root) {
        layout_container_ad = root.findViewById(R.id.layout_container_ad);
        video_layout = root.findViewById(R.id.video_layout);
        img_thumb = root.findViewById(R.id.img_thumb);
        iv_head_icon = root.findViewById(R.id.iv_head_icon);
        user_nick_name = root.findViewById(R.id.user_nick_name);
        tv_desc = root.findViewById(R.id.tv_desc);
        ll_ad_detail = root.findViewById(R.id.ll_ad_detail);
        btn_video_ad_action = root.findViewById(R.id.btn_video_ad_action);
        rl_ad_detail_card = root.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = root.findViewById(R.id.iv_app_icon);
        tv_app_name = root.findViewById(R.id.tv_app_name);
        tv_app_desc = root.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = root.findViewById(R.id.tv_video_ad_action);
        iv_close = root.findViewById(R.id.iv_close);
        pb_ad = root.findViewById(R.id.pb_ad);
    }
}
