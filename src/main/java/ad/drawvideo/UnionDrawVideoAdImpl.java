/*
 * Wraps one draw-style video ad from one of several networks (TT native feed, TT express, KS, GDT
 * native unified, or ADX LiquidDrawVideoAd) behind the UnionDrawVideoAd interface. adSource,
 * together with whichever network field is non-null, picks the branch each method takes. Each
 * constructor stores one network object with its AdInfo and slot and stamps createTime for cache
 * age and validity. setInteractionListener does the binding: it inflates layouts, registers click
 * areas, wires show, click, video and download callbacks to the caller's listeners and AdReporter,
 * and reports render success. getDrawView then returns the view and render() starts playback or
 * the detail animation; release() and destroy() tear the instance down.
 */
package ad.drawvideo;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import ad.gdt.TtAdAdapter;
import ad.union.loader.UnionAdManagerImpl;
import ad.report.AdReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Most getters test adSource case-insensitively and then a null check on the matching field, so a
 * source string with no matching object falls through to the default return value.
 */
public final class UnionDrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Loader metadata for this ad: cpm, unitId, title, videoDuration in milliseconds, validTime,
     * slotId, package and app names. Getters fall back to defaults when it is null. The video
     * callbacks and GDT binding read it directly.
     */
    public AdInfo adInfo;

    /**
     * Set only by the ADX constructor. release() destroys it and clears the reference.
     */
    public LiquidDrawVideoAd adxDrawAd;

    public UnionAdSlot adSlot;

    /**
     * TT native feed ad, whose views this class builds itself in setInteractionListener. release()
     * only drops the reference; destroy() is what calls its destroy().
     */
    public TTDrawFeedAd ttDrawFeedAd;

    /**
     * TT express ad, which renders its own view; getDrawView returns getExpressAdView() for it.
     */
    public TTNativeExpressAd ttExpressAd;

    public KsDrawAd ksDrawAd;

    public NativeUnifiedADData gdtAdData;

    /**
     * Root view inflated in setInteractionListener for TT native and GDT ads. It is null before
     * that call, and getDrawView returns it as is for those two sources; release() clears it.
     */
    public View adView;

    /**
     * Defaults to "tt" because neither TT constructor sets it. The two TT forms are then told
     * apart by which of ttDrawFeedAd or ttExpressAd is non-null.
     */
    public String adSource = "tt";

    /**
     * Wall-clock milliseconds of the last play start, used to measure each played segment on
     * pause; reset to 0 after every pause report.
     */
    public long playStartTime = 0;

    /**
     * Creation time in milliseconds, the base for both getCacheTime and isValid.
     */
    public long createTime = 0;

    /**
     * Set once by setInteractionListener; the first registration wins and later calls are ignored.
     */
    public InteractionListener interactionListener;

    /**
     * Receives forwarded video events from every source. It can be replaced at any time, since
     * each callback reads the field when it fires.
     */
    public VideoListener videoListener;

    /**
     * Notified only from the download-confirmation dialogs on title clicks: title click, download
     * confirmed, or cancelled.
     */
    public CustomItemClickListener customItemClickListener;

    /**
     * Only the TT native constructor takes scene from the slot, so adSlot must be non-null here.
     * Scene decides which layout setInteractionListener inflates and whether render animates.
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd ttDrawFeedAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ttDrawFeedAd = ttDrawFeedAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * Leaves adSource at "tt" and scene at 0; the express branches need neither, as the SDK
     * renders the view.
     */
    public UnionDrawVideoAdImpl(TTNativeExpressAd ttDrawFeedAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ttExpressAd = ttDrawFeedAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * KS ads get scene from the caller; scene 1 enables the per-second countdown in the play
     * callbacks.
     */
    public UnionDrawVideoAdImpl(KsDrawAd ksDrawAd, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adInfo;
        this.adSource = "ks";
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * ADX ads leave scene at 0; title, id, duration and view all come from the LiquidDrawVideoAd
     * itself.
     */
    public UnionDrawVideoAdImpl(LiquidDrawVideoAd liquidDrawVideoAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.adxDrawAd = liquidDrawVideoAd;
        this.adInfo = adInfo;
        this.adSource = "adx";
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * GDT ads get scene from the caller; createGdtView reads it to choose which parts of the
     * layout to show.
     */
    public UnionDrawVideoAdImpl(NativeUnifiedADData nativeUnifiedADData, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.gdtAdData = nativeUnifiedADData;
        this.adInfo = adInfo;
        this.adSource = "gdt";
        this.scene = scene;
        this.adSlot = adSlot;
        this.createTime = System.currentTimeMillis();
    }


    /**
     * Frees only the GDT data and the TT native ad. ADX and express ads are destroyed in
     * release(), which also nulls ttDrawFeedAd, so destroy() has to run before release() for the
     * TT native ad to be reached.
     */
    @Override
    public void destroy() {
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Age in whole seconds as a string; integer division truncates, so 2999 ms gives "2".
     */
    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    /**
     * Returns "0" when there is no ad info, otherwise the cpm string as stored, which may itself
     * be null.
     */
    @Override
    public String getCpm() {
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    /**
     * The TT native check comes before the express check; only one of the two fields is set per
     * instance, so order only matters for readability. For TT native and GDT this returns adView,
     * which stays null until setInteractionListener has run.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            return adxDrawAd.getView();

        } else if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            return adView;

        } else if ("tt".equalsIgnoreCase(adSource) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();

        } else if ("ks".equalsIgnoreCase(adSource) && ksDrawAd != null) {
            // KS builds the view against the current activity on every call, so the result depends
            // on which activity is in front at that moment.
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());

        } else if ("gdt".equalsIgnoreCase(adSource) && gdtAdData != null) {
            return adView;
        }
        return null;
    }

    /**
     * Every network except ADX reports the loader's unitId. The "tt" branch covers native and
     * express alike because it only checks adInfo.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            return adxDrawAd.getId();

        } else if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.unitId;

        } else if ("ks".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.unitId;

        } else if ("gdt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.unitId;
        }
        return "";
    }

    /**
     * -1 marks missing ad info; otherwise the loader's proType is passed through.
     */
    @Override
    public int getProType() {
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    @Override
    public String getSource() {
        return adSource;
    }

    /**
     * Only ADX asks the ad object; the other sources use the loader's title, and "" is the
     * fallback.
     */
    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            return adxDrawAd.getTitle();

        } else if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.title;

        } else if ("ks".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.title;

        } else if ("gdt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    /**
     * The loader stores duration in milliseconds and this returns seconds: 15000 gives 15.0. ADX
     * returns its own duration with no scaling.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            return adxDrawAd.getDuration();

        } else if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;

        } else if ("ks".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;

        } else if ("gdt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        return 0.0;
    }

    /**
     * Waterfall sort key from the loader, or "" when there is no ad info.
     */
    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public boolean isValid() {
        // Falls back to 20 minutes when the ad info carries no cache time
        long cacheTime = 1200000L;
        // adInfo.validTime is in milliseconds and is used only when positive. The check is strict,
        // so at exactly cacheTime the ad is no longer valid; 600000 keeps it valid for just under
        // 10 minutes.
        if (adInfo != null && adInfo.validTime > 0) {
            cacheTime = adInfo.validTime;
        }
        return (System.currentTimeMillis() - createTime) < cacheTime;
    }

    /**
     * Tears down references and timers without touching GDT data. ADX and express ads are
     * destroyed; the TT native and KS ads are only dropped.
     */
    @Override
    public void release() {
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        // Pending delayed runnables from render() check drawViewHolder for null, so clearing it
        // here turns them into no-ops.
        drawViewHolder = null;
        gdtViewHolder = null;
        adView = null;
        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // countDownTimer is static, so this cancels whichever instance's countdown is running, not
        // only this one's.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    /**
     * Starts what setInteractionListener prepared. For ADX it starts the video; for TT native in
     * scenes other than 1 to 3 it replays the detail-card animation. Every other source does
     * nothing here.
     */
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            // Posting to the main looper runs startVideo on the UI thread whichever thread called
            // render().
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              adxDrawAd.startVideo();
                                                          }
                                                      }
            );
        } else if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            // Scenes 1 to 3 use the compact layout, where drawViewHolder is never created.
            // Returning here avoids touching it, so render() for those scenes is a no-op.
            if (scene == 1 ||
                    scene == 2 ||
                    scene == 3) {
                return;
            }
            // Cancelling the previous animator lets repeated render() calls restart the sequence
            // instead of running two at once.
            if (detailAnimator != null) {
                detailAnimator.cancel();
                detailAnimator = null;
            }
            // Resets to a fixed start: action button hidden and unselected, card hidden and parked
            // 1000 px to the left, ll_ad_detail back at 0. Each render then replays the same
            // steps, and drawViewHolder must already exist from setInteractionListener.
            drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
            drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
            drawViewHolder.rl_ad_detail_card.setTranslationX(-1000);
            drawViewHolder.rl_ad_detail_card.clearAnimation();
            drawViewHolder.ll_ad_detail.setTranslationX(0);
            drawViewHolder.ll_ad_detail.clearAnimation();
            drawViewHolder.btn_video_ad_action.setSelected(false);
            // The animator comes from a resource and targets ll_ad_detail; the card and button
            // changes are driven by its listener, not by the resource.
            detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
            detailAnimator.setTarget(drawViewHolder.ll_ad_detail);
            detailAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // new Handler() binds to the looper of the thread running this callback. Both
                    // delays count from animation start: the button appears at 3000 ms and turns
                    // selected at 5000 ms. The null checks skip both steps if release() ran in
                    // between.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (drawViewHolder != null) {
                                drawViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 3000);

                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (drawViewHolder != null) {
                                drawViewHolder.btn_video_ad_action.setSelected(true);
                            }
                        }
                    }, 5000);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the detail animation ends, the card is shown and slides from its parked
                    // -1000 px to 0 over 300 ms.
                    drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                    drawViewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            detailAnimator.start();
        }
    }

    /**
     * Only GDT data has a resume hook here; for other sources this does nothing.
     */
    @Override
    public void resume() {
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Read when a download-confirmation dialog is clicked, so it can be set before or after
     * setInteractionListener.
     */
    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        customItemClickListener = listener;
    }

    /**
     * Binds the view and callbacks for the current source. Only the first call takes effect, even
     * with a different listener. For TT native and GDT, onRenderSuccess is called on listener
     * directly, so it must be non-null there.
     */
    @Override
    public void setInteractionListener(final InteractionListener listener) {
        if (interactionListener != null) {
            return;
        }
        interactionListener = listener;
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            // For ADX only render success is forwarded. Show, failure and click callbacks are
            // empty, so no AdReporter calls come from this source here.
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }

                @Override
                public void onAdClicked(View view, int type) {

                }
            });

            // The listener is set before render() so the success callback has somewhere to go.
            adxDrawAd.render();
        } else if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            // Scenes 1, 2 and 3 share the compact layout. Any other scene value, including 0,
            // takes the full layout in the else branch below.
            if (scene == 1 ||
                    scene == 2 ||
                    scene == 3) {
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    adView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttViewHolder = new TTDrawVideoAdViewHolder(adView);
                    // In scene 3 the info container starts hidden and is revealed by
                    // showDetailCard after the ad is shown.
                    if (scene == 3) {
                        ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                    // getAdView returns the SDK's own video view. It is placed into video_layout
                    // at the end of this branch.
                    View view = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);

                    // Cover image loads through Glide only when both the image and its URL exist;
                    // otherwise img_thumb keeps whatever the layout gives it.
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                    }
                    ttViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                    // Interaction type 4 is the one this class treats as a download: it picks the
                    // download label here and, below, the confirmation dialog and download
                    // listener.
                    ttViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    // Scene 1 shows the countdown label only when a positive duration is known,
                    // plus the reward description text. Scenes 2 and 3 hide the label and show the
                    // ad title instead.
                    if (scene == 1) {
                        if (adInfo != null && adInfo.videoDuration > 0) {
                            ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        ttViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                    }

                    // Click areas: the container always, layoutTitle only for non-download ads,
                    // and layoutAction always. creativeViews stays empty.
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(ttViewHolder.layout_container_ad);

                    List<View> creativeViews = new ArrayList<>();
                    if (ttDrawFeedAd.getInteractionType() != 4) {
                        clickViews.add(ttViewHolder.layoutTitle);
                    } else {
                        // Download ads ask for confirmation before the download starts
                        ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                                // The dialog is built before the activity check, so onTitleClick
                                // reaches the listener even when the dialog is never shown.
                                // Confirming performs a click on layoutAction, a registered click
                                // view, so the SDK handles the download as an ordinary ad click.
                                Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                    @Override
                                    public void onDownload() {
                                        ttViewHolder.layoutAction.performClick();
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onDownload();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onCancel();
                                        }
                                    }
                                }, adInfo);
                                if (customItemClickListener != null) {
                                    customItemClickListener.onTitleClick(ttDrawFeedAd.getInteractionType());
                                }

                                // With no live current activity to host the dialog, it is built
                                // but not shown.
                                if (UnionActivityUtils.getInstance().getCurrentActivity() == null || UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() ||
                                        UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                    return;
                                }

                                dialog.show();
                            }
                        });
                    }

                    clickViews.add(ttViewHolder.layoutAction);

                    // Click reporting and forwarding happen only in onAdCreativeClick; onAdClicked
                    // is empty.
                    ttDrawFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {

                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            AdReporter.reportAdClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdReporter.reportAdShow(adInfo);
                            AdReporter.reportAdShowStat(adInfo);
                            UnionAdManagerImpl.getInstance().preloadDrawAdWf(adSlot);

                            showDetailCard(UnionDrawVideoAdImpl.this, ttViewHolder != null ? ttViewHolder.adInfoContainer : null);
                        }
                    });

                    ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            // Marks the segment start that onVideoAdPaused measures against.
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                            // The countdown runs only in scene 1 with a positive duration. Each
                            // start replaces any running timer, so a replay starts again from the
                            // full duration.
                            if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                // videoDuration is in milliseconds: 15000 makes a 15-second timer
                                // ticking once per second.
                                remainingTime = (long) adInfo.videoDuration;
                                countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            remainingTime -= 1000;
                                            if (millisUntilFinished < 0) {
                                                ttViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                            }
                                        } catch (Exception e) {
                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };

                                countDownTimer.start();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            // Reports the segment just played: start at 1000 and pause at 7500
                            // reports 6500 ms. The timer is cancelled but kept, and remainingTime
                            // holds the time left for resume.
                            AdReporter.reportVideoPlayTime(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                            // Restarts from the milliseconds left when the countdown was paused.
                            if (scene == 1 && remainingTime > 0) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                // A fresh timer covers only what was left: paused after three
                                // ticks of a 15000 ms countdown, remainingTime is 12000, so the
                                // label resumes near "12s".
                                countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            remainingTime -= 1000;
                                            if (millisUntilFinished < 0) {
                                                ttViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                            }
                                        } catch (Exception e) {
                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                countDownTimer.start();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            AdReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            // Errors are reported with the slot, a "tt" source tag, the fixed code
                            // 60009 and "errorCode:extraCode", e.g. "-3:0".
                            AdReporter.reportVideoError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                        }
                    });

                    // Download progress is tracked only for interaction type 4.
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                            // These flags belong to this listener instance. onDownloadActive fires
                            // repeatedly as bytes arrive, so the start is reported once. The
                            // finish is also reported once, and only then is the install listener
                            // registered for the package.
                            private boolean activeReported = false;
                            private boolean finishedReported = false;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!activeReported) {
                                    AdReporter.reportDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!finishedReported) {
                                    AdReporter.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        TtAdAdapter.addInstallListener(adInfo.packageName, adInfo);
                                    }
                                    finishedReported = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }

                    // removeAllViews first so a rebind never stacks two SDK video views in the
                    // container.
                    ttViewHolder.video_layout.removeAllViews();
                    ttViewHolder.video_layout.addView(view);
                }
            } else {
                // Full layout for every scene outside 1 to 3: author row, app card, progress bar
                // and a detail card that render() animates.
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    adView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    drawViewHolder = new DrawVideoAdViewHolder(adView);
                    drawViewHolder.video_layout.setVisibility(View.VISIBLE);
                    View view = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);

                    // The ad icon fills both the header and the app icon when it has a URL;
                    // otherwise both fall back to the SDK's ad logo bitmap.
                    if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_head_icon);
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_app_icon);
                    } else {
                        drawViewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                        drawViewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    }
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(drawViewHolder.img_thumb);
                    }
                    // The title doubles as the nickname and the app name, and the description
                    // fills both description fields.
                    drawViewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                    drawViewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                    drawViewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                    drawViewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());

                    // Replaces the "ad" text after the description with the ad logo icon
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    // The logo is sized 28x16 dp; with a density of 3 that is 84x48 px.
                    drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    SpannableString spannableString = new SpannableString(" ad");
                    spannableString.setSpan(imageSpan, 1, 3, 17);
                    drawViewHolder.tv_desc.append(spannableString);

                    drawViewHolder.video_layout.removeAllViews();
                    drawViewHolder.video_layout.addView(view);

                    // The SDK duration is scaled by 1000 and truncated to fit the progress bar:
                    // 15.2 gives a max of 15200.
                    int duration = (int) (ttDrawFeedAd.getVideoDuration() * 1000);
                    drawViewHolder.pb_ad.setMax(duration);

                    // Close slides the card back to -1000 over 300 ms. When that ends,
                    // ll_ad_detail slides back to 0, but only if the card is still exactly at
                    // -1000, i.e. no later render moved it.
                    drawViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawViewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (drawViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                        drawViewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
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

                    // The text action starts selected; the button version is selected 5 seconds
                    // into render's animation.
                    drawViewHolder.tv_video_ad_action.setSelected(true);
                    // " >" is appended only when the button text equals the view_detail string
                    // resource; any other text is used as is.
                    if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                        drawViewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                        drawViewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    } else {
                        drawViewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                        drawViewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    }


                    // Click areas are the container and both action views; no creative views are
                    // registered.
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(drawViewHolder.layout_container_ad);

                    List<View> creativeViews = new ArrayList<>();
                    clickViews.add(drawViewHolder.btn_video_ad_action);
                    clickViews.add(drawViewHolder.tv_video_ad_action);

                    ttDrawFeedAd.registerViewForInteraction(drawViewHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {

                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            AdReporter.reportAdClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        // Same reporting and preload as the compact branch, but no detail-card
                        // reveal is scheduled here.
                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdReporter.reportAdShow(adInfo);
                            AdReporter.reportAdShowStat(adInfo);
                            UnionAdManagerImpl.getInstance().preloadDrawAdWf(adSlot);
                        }
                    });

                    // This branch forwards video events and play time but runs no countdown.
                    ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            AdReporter.reportVideoPlayTime(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            AdReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdReporter.reportVideoError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                        }
                    });

                    // Same once-only download reporting as the compact branch, again limited to
                    // interaction type 4.
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                            private boolean activeReported = false;
                            private boolean finishedReported = false;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!activeReported) {
                                    AdReporter.reportDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!finishedReported) {
                                    AdReporter.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        TtAdAdapter.addInstallListener(adInfo.packageName, adInfo);
                                    }
                                    finishedReported = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }
                }
            }


            // Both TT native layouts report success synchronously with zero sizes; adView is what
            // getDrawView returns afterwards.
            interactionListener.onRenderSuccess(adView, 0, 0);
        } else if ("gdt".equalsIgnoreCase(adSource) && gdtAdData != null) {
            // The GDT view is built synchronously by createGdtView, then success is reported with
            // zero sizes.
            adView = createGdtView(gdtAdData);
            interactionListener.onRenderSuccess(adView, 0, 0);
        } else if ("tt".equalsIgnoreCase(adSource) && ttExpressAd != null) {

            // The express ad renders its own view. Every callback is forwarded, with null checks
            // on interactionListener.
            ttExpressAd.setCanInterruptVideoPlay(true);
            // Render, show and click callbacks must be registered before ttExpressAd.render()
            // below, since the render result comes back through onRenderSuccess or onRenderFail
            // here.
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdReporter.reportAdClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdReporter.reportAdShow(adInfo);
                    AdReporter.reportAdShowStat(adInfo);
                    // As with the native forms, each exposure preloads the next draw ad for the
                    // slot.
                    UnionAdManagerImpl.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });

            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    AdReporter.reportVideoError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    // Play time is the span since the last start, and the start mark is then
                    // cleared.
                    AdReporter.reportVideoPlayTime(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {

                }
            });

            // Same once-only download reporting as the native branches, again only for interaction
            // type 4.
            if (ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean activeReported = false;
                    private boolean finishedReported = false;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!activeReported) {
                            AdReporter.reportDownloadStart(adInfo);
                            activeReported = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!finishedReported) {
                            AdReporter.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                TtAdAdapter.addInstallListener(adInfo.packageName, adInfo);
                            }
                            finishedReported = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }
            // Render is requested only after all listeners are attached.
            ttExpressAd.render();
        } else if ("ks".equalsIgnoreCase(adSource) && ksDrawAd != null) {
            // KS reports success at once, before any SDK callback, with a view for the current
            // activity. Width comes from UIUtils in dp and height from UIUtils.getHeight.
            if (listener != null) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdReporter.reportAdClick(adInfo);
                }

                @Override
                public void onVideoPlayStart() {
                    // Every play start marks playStartTime; the countdown below runs only for
                    // scene 1 with a positive duration.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoPlayStart");
                    if (scene != 1) {
                        return;
                    }

                    if (adInfo == null || adInfo.videoDuration <= 0) {
                        return;
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // Countdown restarts from the full duration in milliseconds on each play
                    // start, replacing any running timer.
                    remainingTime = (long) adInfo.videoDuration;
                    countDownTimer = new CountDownTimer(remainingTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            try {
                                remainingTime -= 1000;
                                if (millisUntilFinished < 0) {
                                    ksViewHolder.ad_video_time.setText("0s");
                                } else {
                                    ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                }
                            } catch (Exception e) {
                            }
                            BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    countDownTimer.start();
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        // This callback carries no codes, so the fixed value 403 is passed as both
                        // error and extra code, and "403:403" is reported.
                        videoListener.onVideoError(403, 403);
                    }
                    AdReporter.reportVideoError(adInfo.slotId, "ks", 60009, "403:403");
                }

                @Override
                public void onVideoPlayEnd() {
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdReporter.reportAdShow(adInfo);
                    AdReporter.reportAdShowStat(adInfo);
                    UnionAdManagerImpl.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");
                    // Same segment reporting as the other sources; the timer is cancelled but
                    // remainingTime is kept for resume.
                    AdReporter.reportVideoPlayTime(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Resume restarts the countdown only in scene 1 and only while time remains,
                    // from the remainingTime left by the ticks.
                    if (scene != 1) {
                        return;
                    }
                    if (adInfo == null || remainingTime <= 0) {
                        return;
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    countDownTimer = new CountDownTimer(remainingTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            try {
                                remainingTime -= 1000;

                                if (millisUntilFinished < 0) {
                                    ksViewHolder.ad_video_time.setText("0s");
                                } else {
                                    ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                }
                            } catch (Exception e) {
                            }
                            BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    countDownTimer.start();
                }
            });

        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: density 2.75 and 28 dp gives
     * 77.5, then 77.
     */
    public static int dpToPx(Context context, float value) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (displayMetrics.density * value + 0.5f);
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /**
     * Unlike getSource, which returns adSource, this returns the loader's source field, or null
     * without ad info.
     */
    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }

    /**
     * Full-layout holder for TT native ads outside scenes 1 to 3. render() and the close handler
     * depend on it, and release() clears it.
     */
    public DrawVideoAdViewHolder drawViewHolder;

    /**
     * Holder for the GDT layout, set by createGdtView and read by its status and countdown
     * callbacks.
     */
    public GDTDrawVideoAdViewHolder gdtViewHolder;

    /**
     * Holder for the compact TT native layout used in scenes 1 to 3.
     */
    public TTDrawVideoAdViewHolder ttViewHolder;

    /**
     * Read by the KS countdown callbacks; no code here assigns it.
     */
    public KSDrawVideoAdViewHolder ksViewHolder;

    /**
     * The running detail animation from render(). Both render() and release() cancel it before it
     * is replaced or dropped.
     */
    public Animator detailAnimator;

    // In scene 3 the ad info container slides in from the bottom a few seconds after exposure
    public static void showDetailCard(UnionDrawVideoAdImpl drawVideoAd, final RelativeLayout adInfoContainer) {
        // A missing container or any scene but 3 returns at once. Otherwise the container waits
        // 3000 ms and then another 500 ms, so it appears 3.5 s after exposure.
        if (adInfoContainer == null) return;
        try {
            if (drawVideoAd.scene != 3) {
                return;
            }
            adInfoContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adInfoContainer != null) {
                        // The translation starts one full container height below its place and
                        // ends at its laid-out position, over 400 ms.
                        final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                        translateAnimation.setDuration(400);
                        adInfoContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adInfoContainer.setVisibility(View.VISIBLE);
                                adInfoContainer.startAnimation(translateAnimation);
                            }
                        }, 500);
                    }
                }
            }, 3000);
        } catch (Exception e) {
        }
    }


    /**
     * Layout mode from the slot or constructor. 1, 2 and 3 choose compact variants, 0 the GDT
     * detail card; the countdown runs only for 1.
     */
    public int scene;

    /**
     * Inflates the GDT layout, fills it by scene and binds click areas. It also attaches the media
     * player for video patterns and an event listener for exposure, clicks and app status.
     */
    public View createGdtView(final NativeUnifiedADData adData) {
        if (adData == null) {
            return null;
        }
        final Context context = AdUnionTool.getAdTool().getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(view);

        try {
            // Scene 3 hides the info container until showDetailCard reveals it; scene 1 shows it;
            // scene 0 hides it further down; scene 2 keeps the layout default.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }

            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                // Scene 1 shows the reward description and a countdown label when the duration is
                // known; other scenes show the ad title and hide the label.
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(adData.getTitle());
            }

            List<View> clickViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            // Scene 0 swaps the info container for the app detail card. There the icon is a
            // creative view and the action text a click view.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String appName = "";
                // The app name comes from the ad's Miit info first, then from the loader's appName
                // if that is empty.
                if (adData.getAppMiitInfo() != null) {
                    appName = adData.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(appName)) {
                    if (adInfo != null) {
                        appName = adInfo.appName;
                    }
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(adData.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(adData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                creativeViews.add(gdtViewHolder.iv_app_icon);
                clickViews.add(gdtViewHolder.tv_video_ad_action);

                Glide.with(context).load(adData.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                // Closing here only hides the card, with no slide animation as in the TT full
                // layout.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtViewHolder.ad_title.setText(adData.getTitle());
                gdtViewHolder.ad_action.setText(adData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Here adInfo must be non-null; otherwise the exception skips the rest of the try,
                // including bindAdToView. The icon URL goes onto adInfo, which the confirmation
                // dialog below receives.
                adInfo.iconUrl = adData.getIconUrl();
                // Non-app ads register the title as a creative view. App ads instead open the
                // confirmation dialog, and confirming clicks layoutAction.
                if (!adData.isAppAd()) {
                    creativeViews.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onDownload() {
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }
                            }, adInfo);
                            if (customItemClickListener != null) {
                                // GDT passes its pattern type to onTitleClick, where the TT branch
                                // passes the interaction type.
                                customItemClickListener.onTitleClick(adData.getAdPatternType());
                            }
                            // The dialog is shown only while a live current activity exists to
                            // host it.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() == null || UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() ||
                                    UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                return;
                            }
                            dialog.show();
                        }
                    });
                }
                clickViews.add(gdtViewHolder.layoutAction);

            }

            // Exceptions during binding are swallowed, so the view is returned even when binding
            // failed.
            adData.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickViews, creativeViews);
        } catch (Exception e) {
            e.getMessage();
        }


        // Pattern type 2 is a video ad
        if (adData.getAdPatternType() == 2) {
            // Policy value 1 is passed as is. Sound is on in the feed and muted on the detail
            // page, and the SDK progress bar is off.
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            adData.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    // Same as the other sources: marks the start, then runs the countdown only for
                    // scene 1 with a positive duration.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }

                    if (scene != 1) {
                        return;
                    }

                    if (adInfo == null || adInfo.videoDuration <= 0) {
                        return;
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // Countdown length is videoDuration in milliseconds, restarted from full on
                    // every start.
                    remainingTime = (long) adInfo.videoDuration;
                    BLogger.d("UAD_LOG", "onVideoStart");
                    countDownTimer = new CountDownTimer(remainingTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            try {
                                remainingTime -= 1000;
                                if (millisUntilFinished < 0) {
                                    gdtViewHolder.ad_video_time.setText("0s");
                                } else {
                                    gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                }
                            } catch (Exception e) {
                            }
                            BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    countDownTimer.start();
                }

                @Override
                public void onVideoPause() {
                    // Reports the segment since the last start and cancels the timer, keeping
                    // remainingTime for resume.
                    AdReporter.reportVideoPlayTime(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    // There is no scene check here, but remainingTime is only set on the scene-1
                    // start path, so other scenes keep 0 and no timer starts.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (remainingTime > 0) {
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime -= 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoCompleted() {
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    // Completion forces the label to "0s", since ticks show whole seconds and may
                    // stop at 1.
                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoClicked() {

                }

                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        // The GDT error code is passed as both error and extra code; the report
                        // carries code and message.
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    AdReporter.reportVideoError(adInfo.slotId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
            });
        }
        // Exposure, click, error and status events are wired for every pattern type, not only
        // video.
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdReporter.reportAdShow(adInfo);
                AdReporter.reportAdShowStat(adInfo);
                UnionAdManagerImpl.getInstance().preloadDrawAdWf(adSlot);
                // Exposure also schedules the scene-3 reveal of the info container.
                showDetailCard(UnionDrawVideoAdImpl.this, gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null);
            }

            // Relabels the action views on each status change. Non-app ads get the landing label
            // on ad_action only; the detail-card action keeps its text.
            @Override
            public void onADStatusChanged() {
                try {
                    if (!adData.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }

                    // Preset to the download label, so status 32 breaks out with it unchanged.
                    int resId = R.string.feed_ad_action_download;
                    switch (adData.getAppStatus()) {
                        case 0:
                            resId = R.string.feed_ad_action_download;
                            break;
                        case 1:
                            resId = R.string.draw_ad_action_open;
                            break;
                        case 4:
                            // Status 4 shows live progress as a fixed literal plus a percentage,
                            // e.g. 42 becomes that label with "42%". Statuses 8 and 16 also use
                            // fixed literals instead of string resources.
                            gdtViewHolder.ad_action.setText("下载" + adData.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("下载" + adData.getProgress() + "%");
                            return;
                        case 8:
                            gdtViewHolder.ad_action.setText("安装");
                            gdtViewHolder.tv_video_ad_action.setText("安装");
                            return;
                        case 16:
                            gdtViewHolder.ad_action.setText("下载失败，重新下载");
                            gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            return;
                        case 32:
                            break;
                        default:
                            // Any status not listed falls back to the landing label.
                            resId = R.string.feed_ad_action_landing;
                    }

                    gdtViewHolder.ad_action.setText(resId);
                    gdtViewHolder.tv_video_ad_action.setText(resId);
                } catch (Exception e) {
                }
            }

            @Override
            public void onADError(AdError adError) {
                if (interactionListener != null) {
                    // SDK errors are forwarded as a render failure with no view.
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdReporter.reportAdClick(adInfo);
            }
        });
        return view;
    }

    /**
     * Static, so one timer is shared by every instance: starting a countdown in one ad cancels
     * another's, and any release() stops it.
     */
    public static CountDownTimer countDownTimer;

    /**
     * Milliseconds left in the countdown, set to the full duration on start and reduced by 1000
     * per tick. Resume restarts from it only while it is positive.
     */
    public long remainingTime;
}
