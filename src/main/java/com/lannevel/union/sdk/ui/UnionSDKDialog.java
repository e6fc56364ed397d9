/*
 * Builds the confirmation dialog shown before an ad's app is downloaded, and passes the user's
 * choice back through OnDownloadDialogBtnClickListener.
 */
package com.lannevel.union.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

import ad.drawvideo.AdInfo;

/**
 * Dialogs of the union SDK's own ad views.
 */
public class UnionSDKDialog {

    /**
     * One of the two methods runs for each button press, after the dialog has been dismissed.
     */
    public interface OnDownloadDialogBtnClickListener {
        void onDownload();

        void onCancel();
    }

    /**
     * Builds, without showing, the dialog that asks before an ad's app is downloaded. It names the
     * app, or the ad's title when the app name is unknown.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo info) {
        // The caller must call show on the returned dialog. It stays cancelable by default, and a
        // back press calls neither listener method.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.union_download_dialog);
        // The name falls back from appName to title to empty text; a null info also gives the
        // empty name.
        String name = "";
        if (info != null) {
            name = !TextUtils.isEmpty(info.appName) ? info.appName : (info.title == null ? "" : info.title);
        }
        ((TextView) dialog.findViewById(R.id.union_download_message))
                .setText(context.getString(R.string.union_download_message, name));
        dialog.findViewById(R.id.union_download_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDownload();
                }
            }
        });
        dialog.findViewById(R.id.union_download_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return dialog;
    }
}
