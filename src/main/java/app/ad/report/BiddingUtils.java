package app.ad.report;

import android.content.Context;
import android.text.TextUtils;

import app.api.AppLogInstance;
import app.util.Pair;

/**
 * The id that names this install in conversion events, with where it comes from: the analytics
 * device id ("did") once there is one, else the open udid ("open_udid").
 */
public class BiddingUtils {

    public static Pair<String, String> getUniqueIds(Context context, AppLogInstance appLog) {
        String did = appLog == null ? null : appLog.getDid();
        if (!TextUtils.isEmpty(did)) {
            return new Pair<>("did", did);
        }
        return new Pair<>("open_udid", OpenUdidHelper.getOpenUdid(context));
    }
}
