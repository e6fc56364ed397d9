/*
 * Looks up an AppLogInstance by app id; an empty or null id returns null without querying
 * InstanceFactory.
 */
package app.api;

import androidx.annotation.Nullable;

import app.tracking.InstanceFactory;
import app.tracking.StringUtils;

public final class InstanceUtils {
    @Nullable
    public static AppLogInstance getInstance(String appId) {
        return StringUtils.isEmpty(appId) ? null : InstanceFactory.findInstance(appId);
    }
}
