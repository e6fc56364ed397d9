/*
 * Stand-in for androidx.core's ShortcutManagerCompat: passes dynamic shortcuts to the platform
 * ShortcutManager (API 25 and up).
 */
package androidx.core.content.pm;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.ArrayList;
import java.util.List;

public class ShortcutManagerCompat {
    private ShortcutManagerCompat() {
    }

    public static boolean addDynamicShortcuts(Context context, List<ShortcutInfoCompat> shortcuts) {
        List<ShortcutInfo> infos = new ArrayList<>();
        for (ShortcutInfoCompat shortcut : shortcuts) {
            infos.add(shortcut.info);
        }
        // Unlike androidx, which checks for API 25 first, this calls the platform ShortcutManager
        // at any API level.
        return context.getSystemService(ShortcutManager.class).addDynamicShortcuts(infos);
    }

    public static void removeDynamicShortcuts(Context context, List<String> shortcutIds) {
        context.getSystemService(ShortcutManager.class).removeDynamicShortcuts(shortcutIds);
    }
}
