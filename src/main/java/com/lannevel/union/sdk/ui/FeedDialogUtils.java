/*
 * Runs one full-screen ad dialog at a time, tracked in the static adDialog together with its
 * close-button timer. showFeedDialog and showSplashFullDialog first dismiss any current dialog and
 * build a new non-cancelable one. They then give the ad an AdRenderListener so network callbacks
 * can end the dialog, mount whichever network view the ad carries, and show the dialog. Only the
 * feed path starts rendering after the show and reports close, duration and reward when the dialog
 * is dismissed. showAgainDialog is separate: a small prompt shown after a reward video.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.DailyCounter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.nativ.NativeExpressADView;

import ad.drawvideo.AdInfo;
import ad.drawvideo.CsjSplashListener;
import ad.drawvideo.DislikeCallback;
import ad.drawvideo.ExpressCloseListener;
import ad.drawvideo.ExpressDislikeListener;
import ad.drawvideo.ExpressDownloadWindowListener;
import ad.drawvideo.ExpressFeedListener;
import ad.drawvideo.FeedDownloadListener;
import ad.drawvideo.KsFeedListener;
import ad.drawvideo.KsFeedRenderListener;
import ad.drawvideo.KsSplashListener;
import ad.drawvideo.TtExpressFeedListener;
import ad.drawvideo.TtSplashDownloadListener;
import ad.drawvideo.UnionFullScreenAd;
import ad.gdt.GdtAdapter;
import ad.gdt.SigmobAdAdapter;
import ad.report.AdReporter;
import ad.union.loader.AdCacheChecker;
import ad.union.loader.AdRequestRouter;
import ad.union.loader.UnionAdManagerImpl;

/**
 * The dialogs around full-screen showings. A feed ad or a splash ad that won a full-screen slot is
 * shown in a full-screen dialog; the network's callbacks reach the dialog through the ad's
 * renderListener (onRenderFail ends it). After a reward video the again-dialog offers another one.
 */
public class FeedDialogUtils {
    /**
     * Tells the dialog how the ad in it rendered; onRenderFail also marks the end of a splash.
     */
    public interface AdRenderListener {
        /**
         * Both dialogs dismiss the current dialog here; why is only logged.
         */
        void onRenderFail(String why);

        /**
         * The feed dialog starts its close countdown here; the splash dialog ignores it.
         */
        void onRenderSuccess();
    }

    /**
     * Compared with getInteractionType on both the feed and splash paths; a match adds a download
     * listener.
     */
    private static final int TT_INTERACTION_DOWNLOAD = 4;
    /**
     * The dialog currently on screen, or null. Both show methods share it, and it is cleared only
     * through ended.
     */
    private static Dialog adDialog;
    /**
     * The countdown for the current feed dialog's close button; it is cancelled and cleared
     * together with adDialog.
     */
    private static CountDownTimer closeTimer;

    /**
     * Shows a feed ad in a full-screen dialog. Its close button appears after the configured show
     * time; closing ends the showing, with the reward when the ad was on screen long enough.
     */
    public static void showFeedDialog(final Activity activity, final UnionFullScreenAd ad,
                                      final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        // Read before the activity check, so a showing that fails can still be reported with the
        // ad's info.
        final AdInfo info = UnionFullScreenAd.peekAdInfo(ad);
        if (activity == null || activity.isFinishing()) {
            AdReporter.reportShowFailed(info, UnionFullScreenAd.getAdSource(ad));
            if (listener != null) {
                listener.onVideoError();
            }
            return;
        }
        // dismissFeedDialog clears adDialog and its timer right away, so the new dialog starts
        // from empty state.
        dismissFeedDialog();
        final Dialog dialog = newAdDialog(activity);
        final ViewGroup container = dialog.findViewById(R.id.union_ad_container);
        final TextView close = dialog.findViewById(R.id.union_ad_close);
        // Set before any network listener is built, because the tt, ks and ssp listeners below are
        // handed this same object.
        ad.renderListener = new AdRenderListener() {
            @Override
            public void onRenderFail(String why) {
                BLogger.d("UAD_FEED_LOG", "信息流弹窗结束 " + why);
                dismissFeedDialog();
            }

            @Override
            public void onRenderSuccess() {
                startCloseCountdown(dialog, close);
            }
        };

        View view = null;
        TTNativeExpressAd ttAd = UnionFullScreenAd.getCsjNativeAd(ad);
        NativeExpressADView gdtView = UnionFullScreenAd.getGdtNativeView(ad);
        KsFeedAd ksAd = UnionFullScreenAd.getKsFeedAd(ad);
        ExpressResponse sspAd = UnionFullScreenAd.getSspResponse(ad);
        // Only the first non-null network object is used, in the order tt, gdt, ks, ssp; the same
        // order later picks the render call.
        if (ttAd != null) {
            ttAd.setExpressInteractionListener(new TtExpressFeedListener(ad, listener, ad.renderListener));
            ttAd.setDislikeCallback(activity, new DislikeCallback(ad));
            if (ttAd.getInteractionType() == TT_INTERACTION_DOWNLOAD) {
                ttAd.setDownloadListener(new FeedDownloadListener(ad));
            }
            view = ttAd.getExpressAdView();
        } else if (gdtView != null) {
            view = gdtView;
        } else if (ksAd != null) {
            ksAd.setAdInteractionListener(new KsFeedListener(ad, listener));
            view = ksAd.getFeedView(activity);
        } else if (sspAd != null) {
            sspAd.setInteractionListener(new ExpressFeedListener(ad, listener, ad.renderListener));
            sspAd.setAdDislikeListener(new ExpressDislikeListener(ad));
            sspAd.setAdCloseListener(new ExpressCloseListener(ad));
            sspAd.setDownloadListener(new ExpressDownloadWindowListener(ad));
            view = sspAd.getExpressAdView();
        }
        // With no network object, view stays null and addTo adds nothing, yet the dialog is still
        // shown and counted.
        addTo(container, view, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Fallback start time for the duration when the ad has not recorded its own
        // showTimeMillis.
        final long shownAt = System.currentTimeMillis();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFeedDialog();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                ended(dialog);
                UnionAdManagerImpl.feedDialogShown = false;
                // Example: if showTimeMillis is 10000 and the dismiss comes at 25000, the duration
                // is 15000 ms. With showTimeMillis at 0, the dialog's own shownAt is used instead.
                long start = ad.showTimeMillis > 0 ? ad.showTimeMillis : shownAt;
                long duration = System.currentTimeMillis() - start;
                AdReporter.reportClose(info);
                AdReporter.reportShowDuration(info, duration);
                if (listener != null) {
                    // isRewardValid judges the reward from the info and the measured duration; the
                    // reward verdict always reaches the listener before onAdClose.
                    listener.onRewardVerify(AdCacheChecker.isRewardValid(info, duration), 0, "");
                    listener.onAdClose();
                }
                AdRequestRouter.preloadVideoAds(info);
            }
        });
        // Stored before show, so dismissFeedDialog and the render listener already target this
        // dialog when the render callbacks arrive.
        adDialog = dialog;
        dialog.show();
        UnionAdManagerImpl.feedDialogShown = true;
        // Counts toward DailyCounter's daily limit as soon as the dialog is shown, whether or not
        // the ad renders.
        DailyCounter.getInstance().addCount();

        // Rendering starts only after show, so the ad view is already inside the visible dialog
        // when its render result comes back.
        if (ttAd != null) {
            ttAd.render();
        } else if (gdtView != null) {
            gdtView.render();
        } else if (ksAd != null) {
            ksAd.render(new KsFeedRenderListener(ad, ad.renderListener));
        } else if (sspAd != null) {
            sspAd.render();
        }
    }

    /**
     * Shows a splash ad in a full-screen dialog. The splash's own callbacks report the close and
     * the reward; the dialog only goes away with them.
     */
    public static void showSplashFullDialog(final Activity activity, final UnionFullScreenAd ad,
                                            final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        if (activity == null || activity.isFinishing()) {
            AdReporter.reportShowFailed(UnionFullScreenAd.peekAdInfo(ad), UnionFullScreenAd.getAdSource(ad));
            if (listener != null) {
                listener.onVideoError();
            }
            return;
        }
        dismissFeedDialog();
        final Dialog dialog = newAdDialog(activity);
        final ViewGroup container = dialog.findViewById(R.id.union_ad_container);
        // The splash fills the whole screen, while the feed ad is added with wrap_content height.
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ad.renderListener = new AdRenderListener() {
            @Override
            public void onRenderFail(String why) {
                BLogger.d("UAD_SPLASH_LOG", "全屏开屏弹窗结束 " + why);
                dismissFeedDialog();
            }

            @Override
            public void onRenderSuccess() {
            }
        };
        // This dismiss reports nothing and clears no flag; the close and the reward come from the
        // splash callbacks.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                ended(dialog);
            }
        });
        adDialog = dialog;
        dialog.show();

        // Networks are tried in the order tt, gdt, ks, ssp, sigmob. The gdt, ssp and sigmob
        // splashes are placed into the container by their own show calls rather than by addTo.
        CSJSplashAd ttSplash = UnionFullScreenAd.getCsjSplashAd(ad);
        KsSplashScreenAd ksSplash = UnionFullScreenAd.getKsSplashAd(ad);
        if (ttSplash != null) {
            ttSplash.setSplashAdListener(new CsjSplashListener(ad, listener, ad.renderListener));
            if (ttSplash.getInteractionType() == TT_INTERACTION_DOWNLOAD) {
                ttSplash.setDownloadListener(new TtSplashDownloadListener(ad));
            }
            addTo(container, ttSplash.getSplashView(), ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (UnionFullScreenAd.getGdtSplashAd(ad) != null) {
            GdtAdapter.showFullScreenSplashAd(container, UnionFullScreenAd.getGdtSplashAd(ad));
        } else if (ksSplash != null) {
            // ks receives the render listener directly, so its callbacks can end the dialog.
            addTo(container, ksSplash.getView(activity, new KsSplashListener(ad, ad.renderListener)), ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (UnionFullScreenAd.getSspSplashAd(ad) != null) {
            UnionFullScreenAd.getSspSplashAd(ad).show(container);
        } else if (UnionFullScreenAd.getSigmobSplashAd(ad) != null) {
            SigmobAdAdapter.showSplashAd(UnionFullScreenAd.getSigmobSplashAd(ad), container);
        }
    }

    /**
     * Clears the shared state even when the dialog was already hidden or dismiss throws; a dismiss
     * failure is logged, not rethrown.
     */
    public static void dismissFeedDialog() {
        // Read into a local, so ended compares against the dialog that was current on entry.
        Dialog dialog = adDialog;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "dismissFeedDialog error:" + e.getMessage());
            }
        }
        ended(dialog);
    }

    /**
     * Ends a reward showing. When the request offered another video and the config allows, a
     * dialog asks first; the close always reaches the listener, and the choice to watch again is
     * passed on after it.
     */
    public static void showAgainDialog(final UnionRewardVideoAd.UnionRewardAdInteractionListener listener, AdInfo info) {
        if (listener == null) {
            return;
        }
        Activity activity = UnionActivityUtils.getInstance().getCurrentNotAdActivity();
        // Any of these skips the prompt: no info, an adWatchAgain of 0 or less, the config hiding
        // it, or no usable activity. onAdClose still fires in each case.
        if (info == null || info.adWatchAgain <= 0 || AdTool.getAdTool().getAdxManager().isHideAgainDialog()
                || activity == null || activity.isFinishing()) {
            listener.onAdClose();
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.union_again_dialog);
        // Not cancelable, so only the two buttons close it, and each path calls onAdClose exactly
        // once.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.union_again_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // onAdClose comes before onWatchAgain, so the old showing is closed before the
                // next one is asked for.
                listener.onAdClose();
                listener.onWatchAgain();
            }
        });
        dialog.findViewById(R.id.union_again_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onAdClose();
            }
        });
        dialog.show();
    }

    /**
     * Full-screen, title-less and not cancelable; for the feed dialog, back stays disabled until
     * the countdown's onFinish makes it cancelable.
     */
    private static Dialog newAdDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.union_ad_dialog);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The close button counts down the configured show time, then lets the user close.
     */
    private static void startCloseCountdown(final Dialog dialog, final TextView close) {
        // Cancels any earlier timer so that two countdowns never write to the same button.
        if (closeTimer != null) {
            closeTimer.cancel();
        }
        // A negative config value is clamped to 0, which gives a zero-length timer that finishes
        // at once and enables closing.
        long showSeconds = Math.max(0, AdTool.getAdTool().getAdxManager().getFeedShowTime());
        close.setVisibility(View.VISIBLE);
        close.setEnabled(false);
        // Ticks once a second. With 5 seconds the label shows about 5, 4, 3, 2, 1, the ceiling of
        // the remaining ms divided by 1000, before onFinish.
        closeTimer = new CountDownTimer(showSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                close.setText(close.getContext().getString(R.string.union_close_countdown, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                close.setText(R.string.union_close);
                close.setEnabled(true);
                // Back now closes the dialog, which runs the same dismiss listener as the close
                // button.
                dialog.setCancelable(true);
            }
        }.start();
    }

    /**
     * The view is first detached from any earlier parent, because addView throws
     * IllegalStateException for a view that already has one.
     */
    private static void addTo(ViewGroup container, View view, int height) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Clears state only while dialog is still the current one. A late dismiss from a replaced
     * dialog therefore leaves the newer dialog and its timer alone.
     */
    private static void ended(Dialog dialog) {
        if (dialog != null && adDialog == dialog) {
            adDialog = null;
            if (closeTimer != null) {
                closeTimer.cancel();
                closeTimer = null;
            }
        }
    }
}
