package app.detection;

import java.lang.reflect.Field;

/**
 * Xposed in this process: when its bridge class is loaded, its hooks are switched off.
 */
public class XposedManager {
    private static final XposedManager instance = new XposedManager();

    public static XposedManager getInstance() {
        return instance;
    }

    /**
     * True when the Xposed bridge is present and its "disableHooks" switch could be set, so its
     * hooks no longer run; false when there is no Xposed.
     */
    public boolean isXposedDisabled() {
        try {
            Class<?> bridge = Class.forName("de.robv.android.xposed.XposedBridge", false, ClassLoader.getSystemClassLoader());
            Field disableHooks = bridge.getDeclaredField("disableHooks");
            disableHooks.setAccessible(true);
            disableHooks.set(null, Boolean.TRUE);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
