/*
 * Builds and shows the app's modal dialogs: the privacy consent prompt, permission explanation and
 * "never ask" tips, a web viewer for the privacy, agreement and help pages, a full-screen notice,
 * a generic two-button dialog and anti-addiction prompts. The privacy prompt and the permission
 * explanation share one static Dialog field, so a call made while that dialog is showing reuses or
 * returns the one already on screen. Every other method creates a local dialog per call. Taps on
 * the privacy links go through showPrivacyContentDialog, which reports an event and records the
 * agreement time before opening the web dialog. The anti-addiction prompts attach to whichever
 * activity ActivityManagerUtils reports as current and may send a local "logout" broadcast.
 */
package com.android.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.appconfig.AppConfigManager;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.ReportUtils;
import com.android.utils.YSDKUtils;
import com.android.utils.appsize.MarketJumpUtils;
import com.android.web.WebViewDialog;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.litepal.LitePalApplication;

import app.util2.MmkvStore;

/**
 * Holds no instance state; every member is static, and the only shared mutable state is the dialog
 * field below.
 */
public class DialogHelper {

    /**
     * Shared by showPrivacyDialog and showPermissionDesDialog. A call made while it is not showing
     * creates a new one with the caller's context; a call made while it shows reuses it.
     */
    private static Dialog dialog;

    /**
     * Callbacks from the privacy prompt: onSingleBtnClick runs when the disagree button is tapped,
     * onClickPrivacy and onClickUserRule run after the matching web page dialog has been opened.
     */
    public interface OnPrivacyBtnClickListener{
        void onSingleBtnClick();
        void onClickPrivacy();
        void onClickUserRule();
    }

    /**
     * Joins a prefix string, the app name configured in AppConfigManager and a suffix string into
     * the main consent text.
     */
    private static String getPrivacyTxt(Activity activity){
        return activity.getString(R.string.privacy_txt_hy) + AppConfigManager.getInstance().getAppName() + activity.getString(R.string.privacy_txt);
    }

    /**
     * Saves the current epoch milliseconds under "agreement_time", then, only when the ad SDK has
     * already been initialized, asks the ADX manager to upload its config. Any exception is
     * swallowed, so a failed write neither stops nor is reported to the caller.
     */
    public static void setEnterAgreementTime(Activity activity){
        try {
            SharedPreferencesHelper.getInstance(activity).putLong("agreement_time", System.currentTimeMillis());
            if (UnityPlayerActivity.isAdInit) {
                AdTool.getAdTool().getAdxManager().uploadConfig(null);
            }
        }catch (Exception e){

        }
    }

    /**
     * Builds the non-cancelable consent prompt, so back and outside taps do nothing and only the
     * two buttons close it. If the shared dialog is already showing it is reused: its content view
     * is inflated again and all listeners are rebound, but it is not shown a second time. Returns
     * the shared dialog.
     */
    public static Dialog showPrivacyDialog(Activity hostActivity,OnPrivacyBtnClickListener privacyListener) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(hostActivity, R.style.BaseDialog);
        }
        dialog.setContentView(R.layout.activity_privacy);
        dialog.setCancelable(false);

        TextView txt_privacy = dialog.findViewById(R.id.txt_privacy);

        TextView txt_disagree = dialog.findViewById(R.id.txt_disagree);
        TextView txt_agree = dialog.findViewById(R.id.txt_agree);
        TextView txt_common = dialog.findViewById(R.id.txt_common);
        TextView txt_common2 = dialog.findViewById(R.id.txt_common_two);
        txt_common2.setText(hostActivity.getString(R.string.privacy_txt2));
        txt_common.setText(getPrivacyTxt(hostActivity));
        // setText comes first and resets the link line; the appends below then build it in order:
        // lead text, privacy link, joining text, agreement link, closing text.
        txt_privacy.setText(hostActivity.getString(R.string.txt_yd));

        SpannableString spannableString = new SpannableString(hostActivity.getString(R.string.click_privacy));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ReportUtils.onEvent("u_click_show_privacy", null);
                // Type 0 tells showPrivacyContentDialog this is the privacy page, which reports it
                // and stores the agreement time; the web dialog opens before the listener is told.
                showPrivacyContentDialog(hostActivity,hostActivity.getString(R.string.dialog_privacy_title), AppConfigManager.getInstance().getUrlPrivacy(), 0);
                if(privacyListener!=null){
                    privacyListener.onClickPrivacy();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(hostActivity.getResources().getColor(R.color.privacy_click)); // 設置文字顏色
                ds.setUnderlineText(false); // 設置無下劃線
            }
        };
        // The span runs from 0 to the full length, so the whole link text is tappable, and
        // EXCLUSIVE_EXCLUSIVE keeps text appended right after it from joining the link.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_privacy.append(spannableString);

        txt_privacy.append(hostActivity.getString(R.string.txt_he));

        SpannableString spannableString2 = new SpannableString(hostActivity.getString(R.string.click_deal));
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ReportUtils.onEvent("u_click_show_agreement", null);
                String urlDeal = AppConfigManager.getInstance().getUrlDeal();
                // Type 1 marks the agreement page, reported as rule_type "agreement".
                showPrivacyContentDialog(hostActivity,hostActivity.getString(R.string.dialog_deal_title), urlDeal, 1);
                if(privacyListener!=null){
                    privacyListener.onClickUserRule();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(hostActivity.getResources().getColor(R.color.privacy_click)); // 設置文字顏色
                ds.setUnderlineText(false); // 設置無下劃線
            }
        };
        spannableString2.setSpan(clickableSpan2, 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_privacy.append(spannableString2);

        txt_privacy.append(hostActivity.getString(R.string.txt_lj));

        // Without LinkMovementMethod the ClickableSpans are drawn in the link colour but never
        // receive taps.
        txt_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        txt_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtils.onEvent("b_click_cancel", null);
                if (privacyListener!=null) {
                    privacyListener.onSingleBtnClick();
                }
                // Disagree dismisses and then clears the shared field, so the next call to either
                // shared-dialog method builds a fresh dialog.
                dialog.dismiss();
                dialog = null;
            }
        });
        txt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtils.onEvent("b_click_enter", null);
                // Stores that the first-run consent has been accepted; nothing is written on
                // disagree.
                MmkvStore.putBool("is_first_enter",false);
                // Agree only dismisses; the field keeps the dismissed dialog, and the next call
                // replaces it because it is no longer showing.
                dialog.dismiss();
            }
        });
        // A reused dialog that is already on screen is not shown again, so the "b_provicy_show"
        // event is reported only when the prompt actually appears.
        if (dialog != null && ! dialog.isShowing()) {
                ReportUtils.onEvent("b_provicy_show", null);
                dialog.show();
        }
        return dialog;
    }

    /**
     * Passes null title and description, so the layout's own texts are used.
     */
    public static Dialog showPermissionDesDialog(final Context context) {
        return showPermissionDesDialog(context, null, null);
    }

    /**
     * Unlike showPrivacyDialog, a dialog that is already showing is returned untouched, so while
     * the privacy prompt is up this call returns the privacy dialog and shows no permission text.
     */
    public static Dialog showPermissionDesDialog(final Context context, @Nullable String title, @Nullable String desc) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context, R.style.BaseDialog);
        }
        if (dialog.isShowing()) {
            return dialog;
        }
        dialog.setContentView(R.layout.dialog_permission_desc);
        dialog.setCancelable(false);
        // Stretches the window to full width with content height and pins it to the top of the
        // screen.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);
        TextView titleView = dialog.findViewById(R.id.tv_title);
        // A null or empty title or description leaves the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        TextView txt_privacy = dialog.findViewById(R.id.tv_permission_content);
        if (!TextUtils.isEmpty(desc)) {
            txt_privacy.setText(desc);
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static Dialog showPermissionTipsDialog(Context context) {
        return showPermissionTipsDialog(context, null);
    }

    /**
     * Creates a new, non-cancelable dialog on every call; OK opens the app's permission page
     * through MarketJumpUtils and then dismisses, Close only dismisses. A null or empty content
     * keeps the layout text.
     */
    public static Dialog showPermissionTipsDialog(final Context context, String content) {
        final Dialog tipsDialog = new Dialog(context, R.style.BaseDialog);
        tipsDialog.setContentView(R.layout.dialog_permission_never_ask);
        tipsDialog.setCancelable(false);
        TextView contentView = tipsDialog.findViewById(R.id.tv_permisstion_content);
        TextView btnCancelTv = tipsDialog.findViewById(R.id.btn_close);
        TextView btnOkTv = tipsDialog.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        btnOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketJumpUtils.jumpAppPermissionPage(context);
                tipsDialog.dismiss();
            }
        });
        btnCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });
        if (!tipsDialog.isShowing()) {
            tipsDialog.show();
        }
        return tipsDialog;
    }

    /**
     * Type 0 (privacy) and 1 (agreement) report "u_watch_rule" with a rule_type and store the
     * agreement time; type 2 reports the help-center event; any other type reports nothing. Each
     * call opens a new WebViewDialog with the same type and never touches the shared dialog field.
     */
    public static Dialog showPrivacyContentDialog(Activity activity, String title, String url, int type) {
        if (type == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("rule_type", "privacy");
            ReportUtils.onEvent("u_watch_rule", params);
            setEnterAgreementTime(activity);
        } else if (type == 1) {
            Map<String, String> params = new HashMap<>();
            params.put("rule_type", "agreement");
            ReportUtils.onEvent("u_watch_rule", params);
            setEnterAgreementTime(activity);
        } else if (type == 2) {
            ReportUtils.onEvent("b_show_help_center",null);
        }
        WebViewDialog dialog = new WebViewDialog(activity);
        dialog.setData(title, url, type);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a full-screen, non-cancelable notice. showTime is in seconds: above zero the close
     * button is hidden and the dialog dismisses itself, otherwise the close button is shown and
     * tapping it ends the activity and the whole process.
     */
    public static void showNoticeContentDialg(final UnityPlayerActivity unityActivity, String notice, long showTime) {
        final Dialog noticeDialog = new Dialog(unityActivity, R.style.BaseDialog);
        noticeDialog.setContentView(R.layout.dialog_notice_content_dialog);
        Window window = noticeDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        noticeDialog.setCancelable(false);
        // swallow every key so the notice cannot be closed with back
        noticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        ImageView existBtn = noticeDialog.findViewById(R.id.dialog_exist);
        TextView noticeTv = noticeDialog.findViewById(R.id.tv_notice);
        noticeTv.setText(notice);
        if (showTime > 0) {
            existBtn.setVisibility(View.GONE);
            // The delay is showTime times 1000 milliseconds, e.g. 5 gives 5000 ms. isDestroyed
            // exists only from API 17 (JELLY_BEAN_MR1), so older devices dismiss without the
            // check; any exception is swallowed.
            existBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (unityActivity != null && ! unityActivity.isDestroyed()) {
                                noticeDialog.dismiss();
                            }
                        } else {
                            noticeDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }

                }
            }, showTime * 1000);
        } else {
            existBtn.setVisibility(View.VISIBLE);
            // Since every key is swallowed and the dialog cannot be cancelled, with showTime at
            // zero or below this button is the only way out of the notice.
            existBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (unityActivity != null && ! unityActivity.isDestroyed()) {
                                unityActivity.finish();
                            }
                        } else {
                            unityActivity.finish();
                        }
                        // System.exit runs even when the activity was already destroyed; it sits
                        // inside the try, so an exception from finish would skip it.
                        System.exit(0);
                    } catch (Exception e) {

                    }
                }
            });
        }
        noticeDialog.show();
    }

    /**
     * Builds a new cancelable two-button dialog per call. An empty content or description hides
     * that view; displayIv is a drawable resource id, and -1 or 0 hides the icon. Each button
     * dismisses the dialog before calling the listener.
     */
    public static Dialog showLeftAndRightBtnDialog(Context context, String contentText, String desc, String leftBtnText, String rightBtnText, int displayIv, DialogInterface.OnDismissListener dismissListener, DialogBtnClickListener btnClickListener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);
        TextView contentTextTv = dialog.findViewById(R.id.content_text);
        TextView leftBtn = dialog.findViewById(R.id.btn_left);
        TextView rightBtn = dialog.findViewById(R.id.btn_right);
        if (TextUtils.isEmpty(contentText)) {
            contentTextTv.setVisibility(View.GONE);
        } else {
            contentTextTv.setVisibility(View.VISIBLE);
            contentTextTv.setText(contentText);
        }
        leftBtn.setText(leftBtnText);
        rightBtn.setText(rightBtnText);
        TextView descTv = dialog.findViewById(R.id.desc);
        if (TextUtils.isEmpty(desc)) {
            descTv.setVisibility(View.GONE);
        } else {
            descTv.setVisibility(View.VISIBLE);
            descTv.setText(desc);
        }
        ImageView imageView = dialog.findViewById(R.id.icon);
        if (displayIv == -1 || displayIv == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(displayIv);
        }
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btnClickListener != null) {
                    btnClickListener.clickLeftBtn();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btnClickListener != null) {
                    btnClickListener.clickRightBtn();
                }
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * Returns false without showing anything when no current activity is known, and true once the
     * dialog is shown. The button clears YSDKUtils.mAntiAddictExecuteState; only when ret.type is
     * 2 does it also report "u_close_app" and broadcast "logout".
     */
    public static boolean showATDialog(AntiAddictRet ret) {
        Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        final Dialog mATDialog = new Dialog(activity, R.style.BaseDialog);
        mATDialog.setContentView(R.layout.dialog_anti);
        mATDialog.setCancelable(false);
        TextView mTitleTv = mATDialog.findViewById(R.id.title);
        mTitleTv.setText(ret.title);
        TextView mDescTv = mATDialog.findViewById(R.id.tv_desc);
        mDescTv.setText(ret.content);
        TextView mSureTv = mATDialog.findViewById(R.id.tv_btn);
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mATDialog.dismiss();
                YSDKUtils.mAntiAddictExecuteState = false;
                if (ret.type == 2){
                    MultiProcessBoxTracker.onEvent("u_close_app",null);
                    Intent intent = new Intent("logout");
                    // LocalBroadcastManager delivers the intent only to receivers in this process
                    // registered for the "logout" action, and it is reached through the LitePal
                    // application context, not the dialog's activity.
                    LocalBroadcastManager.getInstance(LitePalApplication.getContext()).sendBroadcast(intent);
                }
            }
        });
        mATDialog.show();
        return true;
    }

    /**
     * Shows a fixed title and message; unlike the overload above, its button always reports
     * "u_close_app" and broadcasts "logout", and it does not reset mAntiAddictExecuteState.
     */
    public static boolean showATDialog() {
        Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        final Dialog mATDialog = new Dialog(activity, R.style.BaseDialog);
        mATDialog.setContentView(R.layout.dialog_anti);
        mATDialog.setCancelable(false);
        TextView mTitleTv = mATDialog.findViewById(R.id.title);
        mTitleTv.setText("游戏温馨提示");
        TextView mDescTv = mATDialog.findViewById(R.id.tv_desc);
        mDescTv.setText("根据国家防沉迷通知的相关要求，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录游戏");
        TextView mSureTv = mATDialog.findViewById(R.id.tv_btn);
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mATDialog.dismiss();
                MultiProcessBoxTracker.onEvent("u_close_app",null);
                Intent intent = new Intent("logout");
                LocalBroadcastManager.getInstance(LitePalApplication.getContext()).sendBroadcast(intent);
            }
        });
        mATDialog.show();
        return true;
    }

    /**
     * Button callbacks for showLeftAndRightBtnDialog; each runs after its button has dismissed the
     * dialog.
     */
    public interface DialogBtnClickListener {
        void clickLeftBtn();
        void clickRightBtn();
    }

}
