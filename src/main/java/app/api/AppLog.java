/*
 * Static facade over one shared AppLogInstance, created when the class loads; the static methods
 * forward to that object. init and start check the same initialized flag under the class lock.
 * Only the first of them reaches the instance, and any later call of either returns after a
 * warning. Both fill in a default stats name first, which changes the caller's config object.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import app.tracking.AppLogImpl;
import app.tracking.StringUtils;

public final class AppLog {
    /**
     * 应用日志管理SDK对象
     */
    public static final AppLogInstance instance = createInstance();
    /**
     * Volatile so that reads outside the lock see the latest value; this class writes it only
     * inside the synchronized blocks and never resets it.
     */
    public static volatile boolean initialized = false;

    public static void onEventV3(@NonNull String event) {
        instance.onEventV3(event);
    }

    public static void setEnabled(boolean enabled) {
        instance.setEnabled(enabled);
    }

    public static void setUserUniqueId(@Nullable String userId) {
        instance.setUserUniqueId(userId);
    }

    public static void setConfigListener(ConfigListener listener) {
        instance.setConfigListener(listener);
    }

    /**
     * @param event 埋点事件
     * @param json  埋点参数
     */
    public static void onEventV32(@NonNull String event, @Nullable JSONObject json) {
        // Takes the same path as onEventV3 with parameters; the public name differs from the
        // instance method it calls.
        instance.onEventV3(event, json);
    }

    /**
     * 初始化log-sdk与激活。
     *
     * @param context                上下文
     * @param appLogConfig 配置项
     */
    public static void init(@NonNull Context context, @NonNull AppLogConfig appLogConfig,
                            Activity activity) {
        synchronized (AppLog.class) {
            // When warnIf reports true, init or start has already set up the default instance, so
            // this returns before touching it.
            if (StringUtils.warnIf(initialized, "Default AppLog is initialized, "
                    + "please create another instance by `new AppLogInstance()`")) {
                return;
            }
            initialized = true;
            // Runs before instance.init so the instance receives a named config; a name the caller
            // already chose is kept, and setStatsName would ignore an empty one anyway.
            if (TextUtils.isEmpty(appLogConfig.getStatsName())) {
                appLogConfig.setStatsName("applog_stats");
            }
            instance.init(context, appLogConfig, activity);
        }
    }

    /**
     * 获取日志监听回调接口
     * instance
     */
    public static EventJsonCallback getEventHandler() {
        return instance.getEventHandler();
    }

    /**
     * 设置日志监听回调接口
     *
     * @param eventCallback 埋点监听接口
     */
    public static void setEventHandler(EventJsonCallback eventCallback) {
        instance.setEventHandler(eventCallback);
    }

    /**
     * 启动app日志跟踪SDK。
     *
     * @param context 上下文
     */
    public static void start(@NonNull Context context, @NonNull AppLogConfig appLogConfig) {
        synchronized (AppLog.class) {
            if (StringUtils.warnIf(initialized, "Default AppLog is initialized, "
                    + "please create another instance by `AppLog.newInstance()`")) {
                return;
            }
            initialized = true;
            if (TextUtils.isEmpty(appLogConfig.getStatsName())) {
                appLogConfig.setStatsName("applog_stats");
            }
            // Reached only after the shared flag check above, so start and init never both run on
            // the default instance.
            instance.start(context, appLogConfig);
        }
    }

    @AnyThread
    public static void setIdLoadListener(@Nullable IdLoadListener listener) {
        instance.setIdLoadListener(listener);
    }

    /**
     * create a new applog instance
     */
    public static AppLogInstance createInstance() {
        // Builds a new AppLogImpl on every call; the static methods here use only the one stored
        // in instance at class load.
        return new AppLogImpl();
    }

    /**
     * @return sdk版本
     */
    @NonNull
    public static String getSdkVersion() {
        return instance.getSdkVersion();
    }

    public static AppLogInstance getInstance() {
        return AppLog.instance;
    }
}
