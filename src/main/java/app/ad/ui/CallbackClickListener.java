/*
 * Click listener that first dismisses the dialog and then runs the optional callback.
 */
package app.ad.ui;

import android.app.Dialog;
import android.view.View;

public final class CallbackClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final ActionCallback callback;

    public CallbackClickListener(Dialog dialog, ActionCallback callback) {
        super();
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // A null callback is allowed; the click then only dismisses the dialog.
        if (callback != null) {
            callback.onAction();
        }
    }
}
