/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity, only so that Glide 3.7.0's
 * Glide.with(...) overloads resolve (and its instanceof check runs) when the project's code calls
 * Glide.with. No activity of the app extends it.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
