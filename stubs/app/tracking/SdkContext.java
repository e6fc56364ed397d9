// Stand-in for the analytics SDK's (ByteDance applog, re-packaged under app.*) shared state: its
// key-value store (shared preferences) and its settings.
package app.tracking;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkContext {
    public final Store store;
    public final Settings config;

    public SdkContext(Context context, String storeName, boolean downgradeEnabled) {
        this.store = new Store(context.getSharedPreferences(storeName, Context.MODE_PRIVATE));
        this.config = new Settings(downgradeEnabled);
    }

    public static class Store {
        private final SharedPreferences prefs;

        Store(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public long getLong(String key, long defValue) {
            return prefs.getLong(key, defValue);
        }

        public int getInt(String key, int defValue) {
            return prefs.getInt(key, defValue);
        }

        public Store putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
            return this;
        }

        public Store putInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
            return this;
        }

        public Store remove(String key) {
            prefs.edit().remove(key).apply();
            return this;
        }
    }

    public static class Settings {
        private final boolean downgradeEnabled;

        Settings(boolean downgradeEnabled) {
            this.downgradeEnabled = downgradeEnabled;
        }

        /** Whether sending backs off (DowngradeManager) after failures. */
        public boolean isDowngradeEnabled() {
            return downgradeEnabled;
        }
    }
}
