/*
 * Stand-in for the support library's android.support.v4.app.Fragment, only so that Glide 3.7.0's
 * Glide.with(...) overloads resolve when the project's code calls Glide.with. Nothing here uses it.
 */
package android.support.v4.app;

public class Fragment {
}
