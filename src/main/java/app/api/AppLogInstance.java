/*
 * Contract for one tracking instance. It covers the lifecycle through init or start, event
 * recording through the two onEventV3 overloads, and ids through getAppId, getDid, setUserUniqueId
 * and getSessionId. It also sets listeners for config, events and id loading. AppLog drives a
 * default implementation, and InstanceUtils looks others up by app id.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface AppLogInstance {
    @NonNull
    String getAppId();

    @NonNull
    String getSdkVersion();

    @NonNull
    String getDid();

    void onEventV3(@NonNull String event);

    void onEventV3(@NonNull String event, @Nullable JSONObject params);

    boolean isInitialized();

    void setUserUniqueId(@Nullable String userId);

    String getSessionId();

    void init(@NonNull Context context, @NonNull AppLogConfig appLogConfig, Activity activity);

    EventJsonCallback getEventHandler();

    void setConfigListener(ConfigListener configListener);

    void start(@NonNull Context context, @NonNull AppLogConfig appLogConfig);

    void setEventHandler(EventJsonCallback eventJsonCallback);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    @AnyThread
    void setIdLoadListener(@Nullable IdLoadListener idLoadListener);
}
