// Stand-in for the ByteDance ads-convert SDK's click id helper (clickid.ConvertHelper): reads the
// sticky broadcast that carries the ad click id of this install, and hands its JSON (with
// "click_id") to the receiver.
package clickid;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.bytedance.ads.convert.IClickIdReceiver;

public class ConvertHelper {
    /** The sticky broadcast action, this app's package name plus this suffix. */
    public static final String ACTION_SUFFIX = ".CONVERT_CLICK_ID";
    /** The extra that holds the click id JSON. */
    public static final String EXTRA_CLICK_ID_JSON = "click_id_json";

    private final Context context;
    private final IClickIdReceiver receiver;

    public ConvertHelper(Context context, IClickIdReceiver receiver) {
        this.context = context.getApplicationContext();
        this.receiver = receiver;
    }

    public void initialize() {
        try {
            IntentFilter filter = new IntentFilter(context.getPackageName() + ACTION_SUFFIX);
            Intent sticky = Build.VERSION.SDK_INT >= 33
                    ? context.registerReceiver(null, filter, Context.RECEIVER_EXPORTED)
                    : context.registerReceiver(null, filter);
            String json = sticky == null ? null : sticky.getStringExtra(EXTRA_CLICK_ID_JSON);
            if (json != null) {
                receiver.onReceive(IClickIdReceiver.ClickIdFrom.StickyBroadcast, json);
            }
        } catch (Exception ignored) {
        }
    }
}
