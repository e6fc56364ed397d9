/*
 * Handles an ad's jump button. It closes the dialog, reports the jump through the tracker, then
 * either opens the target app or shows a toast when that app is not installed.
 */
package app.ad.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import app.core.ApkInstaller;

public final class JumpClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Context context;
    public final String packageName;
    public final AdItem.Bid bid;
    public final String deepLink;
    public final int appNotInstalled;

    public JumpClickListener(Dialog dialog, Context context, String packageName, AdItem.Bid bid, String deepLink, int appNotInstalled) {
        super();
        this.dialog = dialog;
        this.context = context;
        this.packageName = packageName;
        this.bid = bid;
        this.deepLink = deepLink;
        this.appNotInstalled = appNotInstalled;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();

        // The install check decides the tracker's last argument, 1 if installed and -1 if not, as
        // well as the branch taken below.
        boolean isAppInstalled = ApkInstaller.isInstalled(context, packageName);
        LiquidAdTracker.jump(
                bid,
                "",
                deepLink,
                0L,
                isAppInstalled ? 1 : -1
        );

        if (isAppInstalled) {
            Intent launchIntent;
            // Without a deep link the package's default launch intent is used. Otherwise a VIEW
            // intent for the deep link is restricted to the package, so no other app can handle
            // it.
            if (TextUtils.isEmpty(deepLink)) {
                launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                launchIntent = new Intent();
                launchIntent.setAction("android.intent.action.VIEW");
                launchIntent.setData(Uri.parse(deepLink));
                launchIntent.setPackage(packageName);
            }
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the click then ends silently after the jump was already reported.
            if (launchIntent == null) {
                return;
            }
            launchIntent.putExtra("com.morgoo.droidplugin_Shake_Off", "com.morgoo.droidplugin_The_Shackles");
            Context context = this.context;
            try {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // otherwise Android throws.
                if (context instanceof Activity) {
                    this.context.startActivity(launchIntent);
                } else {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                }
            } catch (ActivityNotFoundException e) {
                // No activity in the target package handles this intent.
            }
        } else {
            // appNotInstalled is a string resource id, resolved through the context for the toast
            // text.
            Toast.makeText(context, context.getText(appNotInstalled), Toast.LENGTH_SHORT).show();
        }
    }
}
