/*
 * Declares attach and detach hooks that each receive an Android Context.
 */
package crash;

import android.content.Context;

public interface CrashInitializer {

    void attach(Context context);

    void detach(Context context);
}
