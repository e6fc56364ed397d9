package storage;

import android.content.Context;

import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

public class BiddingUtils {
    /**
     * The ad SDK's cached state (keys such as sm_id and liquid_ad_config).
     */
    public static SharedPreferencesHelper getCacheState(Context context) {
        return SharedPreferencesHelper.getInstance(context);
    }
}
