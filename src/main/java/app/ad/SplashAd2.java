/*
 * Builds a full-screen splash ad from one bid. Each getView call inflates a fresh view, loads the
 * bid's image, reports fill and show, and starts a countdown that rewrites the skip button every
 * second and ends by firing onAdSkip. Tapping the image cancels the countdown and hands the click
 * to AdClickHandler, while tapping the skip button cancels it and skips at once. The interaction
 * listener is read during getView, so it should be set before the view is requested.
 */
package app.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.util.concurrent.TimeUnit;

import app.ad.ui.CountdownTimer;
import app.adclick.AdClickHandler;

public final class SplashAd2 implements LiquidSplashAd {

    public AdItem.Bid bid;
    public LiquidSplashAd.InteractionListener interactionListener;
    public LiquidAdDownloadListener downloadListener;


    public SplashAd2(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public void setInteractionListener(LiquidSplashAd.InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public View getView() {
        if (bid == null) {
            return null;
        }
        // The slot wait time in milliseconds sets both the countdown length and the first label,
        // which shows it in whole seconds, so 5000 ms shows 5.
        final long waitTime = bid.getSlotWaitTime();
        View view = LayoutInflater.from(AdTool.getAdTool().getContext())
            .inflate(R.layout.ad_view_type_splash, null);
        final ImageView imageView = view.findViewById(R.id.splash_image);
        final TextView textView = view.findViewById(R.id.splash_jump_button);
        final String content = AdTool.getAdTool().getContext().getResources()
            .getString(R.string.splash_ad_jump);
        String jumpText;
        // The skip text is a resource format string with one number, rendered as HTML; an empty
        // resource gives an empty label.
        if (TextUtils.isEmpty(content)) {
            jumpText = "";
        } else {
            jumpText = String.format(content, TimeUnit.MILLISECONDS.toSeconds(waitTime));
        }
        textView.setText(Html.fromHtml(jumpText));

        LiquidAdTracker.fill(bid);
        LiquidAdTracker.show(bid);

        AdItem.Bid.Admnative.Assets.Img img = bid.getAdmnative().getAssets().get(0).getImg();
        // Falls back to the second image when the first is missing; with neither, nothing is
        // loaded into the image view.
        if (img == null) {
            img = bid.getAdmnative().getAssets().get(0).getImg2();
        }
        if (img != null) {
            Glide.with(imageView.getContext())
                .load(img.getUrl())
                .placeholder(R.drawable.ad_splash_default_bg)
                .error(R.drawable.ad_splash_default_bg)
                .into(imageView);
        }

        // Updates the skip button every second and skips the ad when time runs out
        final Handler skipHandler = new Handler(Looper.getMainLooper());
        // The timer is started 1000 ms short and onFinish waits another 1000 ms before skipping,
        // so the skip comes about waitTime after start.
        final CountdownTimer timer = new CountdownTimer(waitTime - 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time to whole seconds and adds 1, so 3000 ms left shows 4
                // and 1000 ms left shows 2, while onFinish shows 1.
                int miniSeconds = (int) Math.round(millisUntilFinished / 1000.0) + 1;
                String text = TextUtils.isEmpty(content) ? "" : String.format(content, miniSeconds);
                textView.setText(Html.fromHtml(text));
            }

            @Override
            public void onFinish() {
                textView.setText(Html.fromHtml(String.format(content, 1)));
                LiquidAdTracker.timeover(bid);
                // The delay keeps the final 1 on screen for a second before the skip is reported.
                skipHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionListener != null) {
                            interactionListener.onAdSkip();
                        }
                    }
                }, 1000);
            }
        };

        timer.start();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling both the timer and the pending skip post keeps a clicked ad from also
                // being auto-skipped.
                timer.cancel();
                skipHandler.removeCallbacksAndMessages(null);

                if (interactionListener != null) {
                    interactionListener.onAdClick(view);
                }
                AdClickHandler.onAdClick(imageView, bid, 0, downloadListener);
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual skip is tracked as skip, while a finished countdown is tracked as
                // timeover.
                LiquidAdTracker.skip(bid);
                timer.cancel();
                skipHandler.removeCallbacksAndMessages(null);

                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }
        });
        // onAdShow fires from inside getView, before the caller has added the view anywhere.
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
        bid.getSlotId();

        return view;
    }

    @Override
    public int getType() {
        if (bid != null && AdClickHandler.isValidBid(bid)) {
            return bid.getAction();
        }
        return 0;
    }

    /**
     * Both getters return bid data only when isThirdPartyAdSystem accepts the bid, and null
     * otherwise.
     */
    @Override
    public String getUuid() {
        if (AdClickHandler.isThirdPartyAdSystem(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public String getExtraInfo() {
        if (AdClickHandler.isThirdPartyAdSystem(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }
}
