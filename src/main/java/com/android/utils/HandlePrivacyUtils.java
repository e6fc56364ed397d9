package com.android.utils;

import android.app.Activity;
import android.app.Dialog;

import com.android.utils.dialog.DialogHelper;

import app.util2.MmkvStore;

/**
 * The privacy consent at launch. Consent is the stored is_first_enter=false that the dialog's
 * agree button writes; once given, no dialog shows and the listener hears onAgreeAlready.
 */
public class HandlePrivacyUtils {

    public interface OnPrivacyListener {
        void onAgreeAlready();

        void onAgreeAndEnter();

        void onRefuseAndExist();

        void onClickPrivacy();

        void onClickUserRule();
    }

    public static void handleUserAgreement(Activity activity, final OnPrivacyListener listener) {
        if (!MmkvStore.getBool("is_first_enter", true)) {
            listener.onAgreeAlready();
            return;
        }
        Dialog dialog = DialogHelper.showPrivacyDialog(activity, new DialogHelper.OnPrivacyBtnClickListener() {
            @Override
            public void onSingleBtnClick() {
                listener.onRefuseAndExist();
            }

            @Override
            public void onClickPrivacy() {
                listener.onClickPrivacy();
            }

            @Override
            public void onClickUserRule() {
                listener.onClickUserRule();
            }
        });
        // The agree button stores consent and dismisses; the disagree button dismisses without it.
        dialog.setOnDismissListener(d -> {
            if (!MmkvStore.getBool("is_first_enter", true)) {
                listener.onAgreeAndEnter();
            }
        });
    }
}
