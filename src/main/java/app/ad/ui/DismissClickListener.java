/*
 * Click listener whose onClick only dismisses the dialog passed to its constructor.
 */
package app.ad.ui;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final ActionCallback callback;

    public DismissClickListener(Dialog dialog, ActionCallback callback) {
        super();
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
