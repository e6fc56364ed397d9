/*
 * Stand-in for androidx.multidex.MultiDex: all classes sit in one class path here, so install has nothing to add.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
