/*
 * Holds direct references to the views of one ad layout so callers can bind data without repeated
 * lookups. The constructor resolves each field once from the given content view by resource id.
 * The fields cover four parts: a cover image and video player; a detail section with icon, title,
 * description and action text; a completion section with its action; and a card section with app
 * icon, name, description, action and close button.
 */
package app.ad.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.ad.widget.CircleImageView;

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
     * findViewById returns null for an id that is not in contentView's hierarchy, so any field can
     * be null if the inflated layout lacks that view.
     */
    public AdViewHolder(View contentView) {
        coverImage = contentView.findViewById(R.id.video_cover);
        videoPlayer = contentView.findViewById(R.id.video_player);
        detailLayout = contentView.findViewById(R.id.detail);
        detailIcon = contentView.findViewById(R.id.detail_icon);
        detailTitle = contentView.findViewById(R.id.detail_title);
        detailDesc = contentView.findViewById(R.id.detail_desc);
        detailAction = contentView.findViewById(R.id.detail_action);
        completionLayout = contentView.findViewById(R.id.completion);
        completionAction = contentView.findViewById(R.id.completion_action);
        cardLayout = contentView.findViewById(R.id.card);
        cardAppIcon = contentView.findViewById(R.id.card_app_icon);
        cardAppName = contentView.findViewById(R.id.card_app_name);
        cardAppDesc = contentView.findViewById(R.id.card_app_desc);
        cardAction = contentView.findViewById(R.id.card_action);
        cardClose = contentView.findViewById(R.id.card_close);
    }
}
