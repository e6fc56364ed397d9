/*
 * Checks JumpClickListener against Robolectric's package manager. A real dialog is shown, the
 * listener's onClick runs, and the dialog must be dismissed in every case. With the target package
 * absent, the toast shows the text of the string resource passed in and no activity starts. With
 * the package installed and a launcher activity registered, an empty deep link starts that
 * activity, and a non-empty link starts an ACTION_VIEW intent for it, both with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package app.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The jump button of an own ad's dialog: closes it, then opens the installed app or says it is missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JumpClickListenerTest {
    private static final String PACKAGE = "com.example.target";

    private final Application app = RuntimeEnvironment.getApplication();

    private void click(String deepLink) {
        // A Dialog needs an activity context, so a Robolectric activity is built and set up for
        // each click.
        Dialog dialog = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        // The string resource id passed here is also what the toast is expected to show.
        new JumpClickListener(dialog, app, PACKAGE, null, deepLink, R.string.app_name).onClick(null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notInstalledShowsTheToast() {
        click("");
        assertEquals(app.getText(R.string.app_name).toString(), ShadowToast.getTextOfLatestToast());
        // null means no activity was started by the click.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installedStartsItsLauncherOrTheDeepLink() throws Exception {
        PackageInfo target = new PackageInfo();
        target.packageName = PACKAGE;
        target.applicationInfo = new ApplicationInfo();
        target.applicationInfo.packageName = PACKAGE;
        // Installing the package alone gives it no launcher. The main activity and its
        // MAIN/LAUNCHER filter added below make a launch intent resolvable.
        shadowOf(app.getPackageManager()).installPackage(target);
        ComponentName main = new ComponentName(PACKAGE, PACKAGE + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        click("");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        // The listener starts activities from the application context, and the platform requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // getNextStartedActivity already consumed the launcher intent, so the next one read is the
        // deep link's.
        click("target://open/42");
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("target://open/42"), started.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
