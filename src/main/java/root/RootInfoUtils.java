package root;

import app.core.CheatDetector;

/**
 * Whether the device is rooted, by the anti-cheat checks.
 */
public class RootInfoUtils {

    public static boolean isRoot() {
        return CheatDetector.isRooted();
    }
}
