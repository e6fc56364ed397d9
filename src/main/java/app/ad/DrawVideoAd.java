/*
 * Wraps one bid as a draw-style video ad. render builds the view once, ties the video player's
 * state callbacks to tracking calls and listener callbacks, and fills the detail panel and the
 * card from the bid's first asset. When the player asks for it, a detail panel animates in and a
 * card slides in after it; closing the card slides it off and brings the detail panel back. The
 * listeners, view, holder and animator are shared fields, so setters should run before render, and
 * destroy clears them all. startVideo and destroy both act on the shared Jzvd playback.
 */
package app.ad;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import app.ad.ui.AdViewHolder;
import app.adclick.AdClickHandler;

public final class DrawVideoAd implements LiquidDrawVideoAd {

    public boolean canInterruptVideoPlay;
    public AdItem.Bid bid;
    /**
     * Start of the current exposure window in epoch milliseconds, set when the video is prepared;
     * 0 means no window is open.
     */
    public long showTime = 0;

    public LiquidDrawVideoAd.InteractionListener interactionListener;
    public LiquidAdDownloadListener downloadListener;
    public LiquidDrawVideoAd.VideoCallbackListener videoCallbackListener;

    public View view;
    /**
     * Detail-panel animator from the last showDetailAnimation run, kept so a later run or destroy
     * can cancel it.
     */
    public Animator animator;
    public AdViewHolder holder;
    /**
     * Main-thread handler that holds only the delayed detail-button posts, so removing all its
     * callbacks clears just those.
     */
    private final Handler detailHandler = new Handler(Looper.getMainLooper());

    public DrawVideoAd(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public void render() {
        // The view is built once; later calls do nothing and do not fire onRenderSuccess again.
        if (view == null) {
            view = LayoutInflater.from(AdTool.getAdTool().getContext())
                .inflate(R.layout.ad_draw_video, null);
            holder = new AdViewHolder(view);

            getVideoUrl();
            holder.videoPlayer.setVisibility(View.VISIBLE);
            // This is a static Jzvd setting, so it applies to every Jzvd player in the process,
            // not only this one.
            Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            holder.videoPlayer.setVideoUrl(getVideoUrl());

            holder.videoPlayer.setVideoStateListenerListener(new DrawVideoPlayer.VideoStateListener() {
                @Override
                public void onShowDetail() {
                    showDetailAnimation();
                }

                @Override
                public void onVideoPause() {
                    // Reports how long the video was on screen since it was prepared. For example,
                    // prepared at 10,000 ms and paused at 13,500 ms gives 3,500 ms. Resetting to 0
                    // stops a second pause without a new prepare from reporting again.
                    if (showTime > 0) {
                        LiquidAdTracker.exposure(bid, System.currentTimeMillis() - showTime);
                    }
                    showTime = 0;
                }

                @Override
                public void onVideoCompletion() {
                    LiquidAdTracker.complete(bid);
                    // The completion panel holds the replay action, which is wired below to
                    // startVideo.
                    holder.completionLayout.setVisibility(View.VISIBLE);
                    if (videoCallbackListener != null)
                        videoCallbackListener.onVideoAdComplete();
                }

                @Override
                public void onVideoPrepared() {
                    // Each prepare opens a new exposure window, hides the completion panel and
                    // card left over from an earlier play, and reports show and impression for the
                    // bid.
                    showTime = System.currentTimeMillis();
                    if (holder != null) {
                        holder.completionLayout.setVisibility(View.GONE);
                        holder.cardLayout.setVisibility(View.GONE);
                    }
                    if (bid != null) {
                        LiquidAdTracker.show(bid);
                        LiquidAdTracker.impress(bid);
                    }
                }

                @Override
                public void onVideoStart() {
                    if (videoCallbackListener != null) {
                        videoCallbackListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoFailed() {
                    if (videoCallbackListener != null) {
                        videoCallbackListener.onVideoError(60009, -1);
                    }
                }


            });

            // With no icon URL, both icon views are hidden rather than left empty.
            if (!TextUtils.isEmpty(getIconUrl())) {
                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(holder.detailIcon);
                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(holder.cardAppIcon);
            } else {
                holder.detailIcon.setVisibility(View.GONE);
                holder.cardAppIcon.setVisibility(View.GONE);
            }

            holder.detailTitle.setText(getTitle());
            holder.detailDesc.setText(getDescription());
            holder.detailAction.setText(getActiveText());

            holder.cardAppName.setText(getTitle());
            holder.cardAppDesc.setText(getDescription());
            holder.cardAction.setText(getActiveText());

            // Appends the ad logo icon after the description text
            Drawable drawable = AdTool.getAdTool().getContext().getResources()
                .getDrawable(R.mipmap.draw_video_ad_logo_icon);
            // An ImageSpan needs its drawable's bounds set to size it; at density 2.75, 28 by 16
            // dp becomes 77 by 44 px.
            drawable.setBounds(0, 0, dpToPx(AdTool.getAdTool().getContext(), 28),
                dpToPx(AdTool.getAdTool().getContext(), 16));
            ImageSpan imageSpan = new ImageSpan(drawable);
            SpannableString spanString = new SpannableString(" ad");
            // The span covers indices 1 to 3, the two letters after the leading space. Those
            // letters are drawn as the logo, and the space separates it from the description.
            spanString.setSpan(imageSpan, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.detailDesc.append(spanString);

            holder.detailAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The only difference from the card button's handler is this third argument, 0
                    // here and 1 for the card.
                    AdClickHandler.onAdClick(holder.detailAction, bid, 0, downloadListener);
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(v, getType());
                    }
                }
            });

            holder.completionAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replay goes through startVideo, so it runs on the main thread and stops any
                    // other Jzvd video first.
                    startVideo();
                }
            });

            holder.cardAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdClickHandler.onAdClick(holder.cardAction, bid, 1, downloadListener);
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(v, getType());
                    }
                }
            });

            // The card button is selected at once, while the detail button is only selected 5 s
            // into the detail animation.
            holder.cardAction.setSelected(true);

            holder.cardClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slides the card 1000 px to the left over 300 ms; the listener brings the
                    // detail panel back once the slide ends.
                    holder.cardLayout.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // cardLayout.animate() returns the view's single ViewPropertyAnimator,
                            // so this listener also hears later card animations, such as the
                            // slide-in in showDetailAnimation. Checking for the -1000 end position
                            // lets only a finished slide-out move the detail panel back to 0.
                            if (holder.cardLayout.getTranslationX() == -1000) {
                                holder.detailLayout.animate().translationX(0).setDuration(300).start();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
                }
            });

            if (interactionListener != null) {
                // The view is freshly inflated and not yet measured, so width and height are 0 at
                // this point.
                interactionListener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        }
    }

    @Override
    public View getView() {
        // Detaching first lets the caller add the view to a new parent, since adding a view that
        // still has a parent throws. Returns null until render has run.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void setInteractionListener(LiquidDrawVideoAd.InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public String getId() {
        // Returns an empty string when there is no bid or the bid fails isValidBid. The same guard
        // protects the asset getters below, which all read asset 0.
        if (bid != null && AdClickHandler.isValidBid(bid)) {
            return String.valueOf(bid.getAdmnative().getAdId());
        }
        return "";
    }

    @Override
    public String getTitle() {
        String title = "";
        if (bid != null && AdClickHandler.isValidBid(bid)) {
            title = bid.getAdmnative().getAssets().get(0).getTitle();
            // In debug mode the ad system is appended in parentheses, so a title Foo from system X
            // becomes Foo(X).
            if (AdTool.getAdTool().isDebug()) {
                title = title + "(" + bid.getAdSystem() + ")";
            }
        }
        return title;
    }

    @Override
    public String getDescription() {
        String desc = "";
        if (bid != null && AdClickHandler.isValidBid(bid)) {
            desc = bid.getAdmnative().getAssets().get(0).getData();
        }
        return desc;
    }

    @Override
    public String getIconUrl() {
        String url = "";
        if (bid != null && AdClickHandler.isValidBid(bid)) {
            url = bid.getAdmnative().getAssets().get(0).getLogoUrl();
        }
        return url;
    }

    @Override
    public int getType() {
        if (bid != null && AdClickHandler.isValidBid(bid)) {
            return bid.getAction();
        }
        return 0;
    }

    @Override
    public String getActiveText() {
        if (bid != null && AdClickHandler.isValidBid(bid)) {
            // Action codes 3 to 5 share one label, 10 and 12 share another, and 9 and 11 each have
            // their own. Any other code, or an invalid bid, gets the default label.
            switch (bid.getAction()) {
                case 3:
                case 4:
                case 5:
                    return "立即下载 >";
                case 9:
                    return "立即添加 >";
                case 11:
                    return "直接开聊 >";
                case 10:
                case 12:
                    return "立即关注 >";
                default:
                    return "立即查看 >";
            }
        }
        return "立即查看 >";
    }

    @Override
    public double getDuration() {
        if (bid != null && AdClickHandler.isValidBid(bid)) {
            return bid.getAdmnative().getAssets().get(0).getDuration();
        }
        return 0;
    }

    @Override
    public String getVideoUrl() {
        String url = "";
        if (bid != null && AdClickHandler.isValidBid(bid)) {
            url = bid.getAdmnative().getAssets().get(0).getVideoUrl();
        }
        return url;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }

    @Override
    public void setVideoCallbackListener(VideoCallbackListener videoCallbackListener) {
        this.videoCallbackListener = videoCallbackListener;
    }

    @Override
    public void startVideo() {
        // Posting to the main looper lets callers use this from any thread. holder is checked when
        // the post runs, so a destroy that lands first turns the call into a no-op.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (holder != null) {
                    // Releasing every Jzvd video first leaves this player as the only one playing.
                    Jzvd.releaseAllVideos();
                    holder.videoPlayer.startVideo();
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Only this ad's own playback is released; another ad's video keeps playing.
        if (holder != null && Jzvd.CURRENT_JZVD == holder.videoPlayer) {
            Jzvd.releaseAllVideos();
        }
        // The holder is read by the release check above before it is cleared here, so that check
        // must come first.
        bid = null;
        view = null;
        holder = null;
        if (animator != null) {
            // Listeners are removed before cancel because cancelling fires onAnimationEnd, which
            // would touch the now null holder.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        // Drops the pending 3 s and 5 s detail-button posts, which would otherwise dereference the
        // cleared holder.
        detailHandler.removeCallbacksAndMessages(null);
        interactionListener = null;
        downloadListener = null;
        videoCallbackListener = null;
    }

    @Override
    public String getUuid() {
        // These three getters return bid data only when isThirdPartyAdSystem accepts the bid, and
        // null otherwise.
        if (AdClickHandler.isThirdPartyAdSystem(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public String getPayload() {
        if (AdClickHandler.isThirdPartyAdSystem(bid)) {
            return bid.getAdSystem();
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

    private void showDetailAnimation() {
        // Cancelling the previous run and its pending posts lets the detail animation restart when
        // the player asks for it again.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        detailHandler.removeCallbacksAndMessages(null);

        holder.completionLayout.setVisibility(View.GONE);
        holder.cardLayout.setVisibility(View.GONE);

        // The card is parked off-screen and the detail action is hidden and unselected, so each
        // run starts from the same state.
        holder.cardLayout.setTranslationX(-1000);
        holder.detailLayout.setTranslationX(0);
        holder.detailAction.setVisibility(View.GONE);
        holder.detailAction.setSelected(false);

        holder.detailLayout.setVisibility(View.VISIBLE);

        animator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
        animator.setTarget(holder.detailLayout);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both delays count from the animation start: the action button appears after 3 s
                // and turns selected after 5 s.
                detailHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.detailAction.setVisibility(View.VISIBLE);
                    }
                }, 3 * 1000);
                detailHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.detailAction.setSelected(true);
                    }
                }, 5 * 1000);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the detail animation ends, the card is made visible and slides from -1000
                // to 0 over 300 ms.
                holder.cardLayout.setVisibility(View.VISIBLE);
                holder.cardLayout.animate().translationX(0).setDuration(300).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public static int dpToPx(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 15 dp at density 1.5 is 22.5, which becomes 23.
        return (int) (value * scale + 0.5f);
    }
}
