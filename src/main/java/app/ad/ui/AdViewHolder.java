package app.ad.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.ad.widget.CircleImageView;

/**
 * Holds views looked up once from an ad layout, so binding code does not call findViewById again.
 */
public final class AdViewHolder {
    public ImageView coverImage;
    public LinearLayout detailLayout;
    public CircleImageView detailIcon;
    public TextView detailTitle;
    public TextView detailDesc;
    public TextView detailAction;
    public RelativeLayout cardLayout;
    public ImageView cardAppIcon;
    public TextView cardAppName;
    public TextView cardAppDesc;
    public TextView cardAction;
    public ImageView cardClose;
    public RelativeLayout completionLayout;
    public TextView completionAction;
    public DrawVideoPlayer videoPlayer;

    /**
     * contentView must contain these ids. A missing id leaves its field null, and a view of
     * another type throws ClassCastException here.
     */
    public AdViewHolder(View contentView) {
        coverImage = (ImageView) contentView.findViewById(R.id.video_cover);
        videoPlayer = (DrawVideoPlayer) contentView.findViewById(R.id.video_player);
        detailLayout = (LinearLayout) contentView.findViewById(R.id.detail);
        detailIcon = (CircleImageView) contentView.findViewById(R.id.detail_icon);
        detailTitle = (TextView) contentView.findViewById(R.id.detail_title);
        detailDesc = (TextView) contentView.findViewById(R.id.detail_desc);
        detailAction = (TextView) contentView.findViewById(R.id.detail_action);
        completionLayout = (RelativeLayout) contentView.findViewById(R.id.completion);
        completionAction = (TextView) contentView.findViewById(R.id.completion_action);
        cardLayout = (RelativeLayout) contentView.findViewById(R.id.card);
        cardAppIcon = (ImageView) contentView.findViewById(R.id.card_app_icon);
        cardAppName = (TextView) contentView.findViewById(R.id.card_app_name);
        cardAppDesc = (TextView) contentView.findViewById(R.id.card_app_desc);
        cardAction = (TextView) contentView.findViewById(R.id.card_action);
        cardClose = (ImageView) contentView.findViewById(R.id.card_close);
    }
}
