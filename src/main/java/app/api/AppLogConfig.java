/*
 * Holds the mutable settings passed to AppLogInstance.init or start. Only appId and appKey come
 * through the constructor. Every other value is a public field with a default, read through a
 * getter and in some cases set through a chained setter that returns this. A few accessors do more
 * than read: getDbName derives a name from appId when none is set, setStatsName ignores empty
 * input, setRegion swaps in a whole UrlConfig, and setSessionSplit calls SessionManager before
 * storing its flag.
 */
package app.api;

import android.accounts.Account;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.DynamicValueCallback;
import com.bytedance.applog.store.kv.KVStoreConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSocketFactory;

import app.crypto.EncryptorConfig;
import app.ids.IdsProvider;
import app.tracking.CryptoProvider;
import app.tracking.EncryptAlgorithm;
import app.tracking.SessionManager;
import app.tracking.StringUtils;

public class AppLogConfig {

    /**
     * Fixed at construction, and the only input to the fallback database name in getDbName.
     */
    public final String appId;

    public String appName;

    public String appVersion;

    public String buildVersion;

    /**
     * Kept apart from channel; getAppChannel returns channel and never reads this field.
     */
    @Deprecated
    public String legacyChannel;

    /**
     * Boolean fields initialised to true stay on until the caller clears them; the rest start
     * false as Java defaults.
     */
    public boolean autoRecord = true;

    public boolean logEnabled = true;

    public boolean encryptEnabled = true;

    public boolean sendImmediately = true;

    public boolean sendOnStart = true;

    public boolean autoLaunch = true;

    public Account account;

    public boolean sessionTracking;

    public boolean logToFile;

    public boolean httpsEnabled = true;

    /**
     * May stay null; getBlockedEvents hands it back as is, which is why that getter is marked
     * Nullable.
     */
    public List<String> blockedEvents;

    public String serverHost;

    public boolean enableDebug;

    public boolean deviceIdEnabled = true;

    public boolean timeTracking = true;

    public boolean encryptEvents = true;

    public boolean cacheEnabled;

    public boolean multiProcess;

    public boolean webEnabled;

    public boolean crashReport;

    public boolean headerEnabled = true;

    public IdsProvider idsListener;

    public String channel;

    public String userUniqueId;

    /**
     * wifiOnly and wifiOnlyEnabled are separate flags, read by isWifiOnly and isWifiOnlyEnabled
     * respectively; setting one leaves the other unchanged.
     */
    public boolean wifiOnly;
    public boolean wifiOnlyEnabled = true;

    public boolean showEventLog = true;

    public EventFilter eventFilter;

    @Deprecated
    public String domain;

    public UrlConfig urlConfig;

    public boolean autoRetry = true;

    public boolean ignoreFilter;

    public boolean hybridEnabled;

    public boolean autoClear = true;

    public boolean secureKeyStore = true;

    public boolean pageTrack;

    /**
     * Holds the KVStoreConfig.DEFAULT_CONFIG reference itself, not a copy, until it is replaced.
     */
    public KVStoreConfig kvStoreConfig = KVStoreConfig.DEFAULT_CONFIG;

    public boolean logSwitch;

    public String userAgent;
    public String statsName;

    public DynamicValueCallback<Map<String, String>> headerCallback;

    /**
     * Defaults to 6; the int settings in this class are stored as assigned and returned unchanged
     * by their getters.
     */
    public int threadCount = 6;
    public String language;

    public String customDid;
    public EncryptAlgorithm encryptor;
    public ErrorCallback errorCallback;
    public boolean gzipEnabled;
    public boolean foregroundEnabled = true;
    public boolean backgroundEnabled = true;

    /**
     * Final and created with the config, so it is never null. getBannedKeys returns this same set,
     * so keys added to the returned set are added to the config.
     */
    public final Set<String> bannedKeys = new HashSet<>(4);

    public boolean sessionSplit;

    public Map<String, String> headers;

    /**
     * Starts at 0, as do the other int settings without an initializer: batchSize, retryInterval,
     * uploadInterval and retryDelay.
     */
    public int maxRetry;

    public int batchSize;

    public Map<String, Object> extraParams;

    public boolean sslVerify;
    public SSLSocketFactory sslSocketFactory;

    public String carrier;

    public LogConsumer logSender;

    public int retryInterval;

    public int uploadInterval;

    public boolean clearCache;

    public String deviceModel;

    /**
     * Defaults to 2000, unlike the other interval fields, which start at 0.
     */
    public int flushInterval = 2000;

    public int retryDelay;

    public boolean ignoreRemote;

    public boolean securityCheck;

    public UserIdProvider userIdProvider;

    /**
     * While null or empty, getDbName falls back to a name derived from appId.
     */
    public String dbName;

    public boolean autoStart;

    public boolean sslEnabled;

    public boolean sendPlayImei;

    public String updateVersion;

    /**
     * appId is final, so a config stays tied to one app; appKey is also set here but remains
     * public and reassignable.
     */
    public AppLogConfig(@NonNull String appId, @NonNull String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Declared after the constructor; the order does not matter because it has no initializer and
     * the constructor assigns it.
     */
    public String appKey;

    public String getServerHost() {
        return serverHost;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    @Deprecated
    public String getLegacyChannel() {
        return legacyChannel;
    }

    public boolean isAutoRecord() {
        return autoRecord;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * @param logEnabled logEnabled to check whether it log tracking event to stderr
     */
    public void setLogEnabled(boolean logEnabled) {
        // Returns nothing, so unlike setEncryptEnabled it cannot sit in a setter chain.
        this.logEnabled = logEnabled;
    }

    public boolean isEncryptEnabled() {
        return encryptEnabled;
    }

    public AppLogConfig setEncryptEnabled(boolean encryptEnabled) {
        this.encryptEnabled = encryptEnabled;
        return this;
    }

    public boolean isSendImmediately() {
        return sendImmediately;
    }

    public boolean isAutoLaunch() {
        return autoLaunch;
    }

    public Account getAccount() {
        return account;
    }

    public boolean isSessionTracking() {
        return sessionTracking;
    }

    public boolean isLogToFile() {
        return logToFile;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    /**
     * @return the channel of the Application belong to
     */
    public String getAppChannel() {
        // Reads channel only; the deprecated legacyChannel is never consulted.
        return channel;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    /**
     * @param enableDebug Whether it is enable debug for send event to verify it.
     * @return This class.
     */
    @NonNull
    public AppLogConfig setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public String getUserId() {
        // Returns userUniqueId only; userIdProvider is a separate source and is not consulted
        // here.
        return userUniqueId;
    }

    @Nullable
    public List<String> getBlockedEvents() {
        return blockedEvents;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isDeviceIdEnabled() {
        return deviceIdEnabled;
    }

    public boolean isTimeTracking() {
        return timeTracking;
    }

    public IdsProvider getIdsListener() {
        return idsListener;
    }

    public boolean isEncryptEvents() {
        return encryptEvents;
    }

    public AppLogConfig setEncryptEvents(boolean encryptEvents) {
        this.encryptEvents = encryptEvents;
        return this;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public AppLogConfig setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
        return this;
    }

    public boolean isMultiProcess() {
        return multiProcess;
    }

    public boolean isWebEnabled() {
        return webEnabled;
    }

    public AppLogConfig setWebEnabled(boolean webEnabled) {
        this.webEnabled = webEnabled;
        return this;
    }

    public boolean isCrashReport() {
        return crashReport;
    }

    public boolean isSendOnStart() {
        return sendOnStart;
    }

    public AppLogConfig setRegion(int region) {
        // Replaces any urlConfig already set, including one assigned directly, with the object
        // RegionFactory builds for this region code.
        this.urlConfig = UrlConfig.forRegion(region);
        return this;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    public DynamicValueCallback<Map<String, String>> getHeaderCallback() {
        return headerCallback;
    }

    public boolean isAutoClear() {
        return autoClear;
    }

    public AppLogConfig setAutoClear(boolean autoClear) {
        this.autoClear = autoClear;
        return this;
    }

    public boolean isSecureKeyStore() {
        return secureKeyStore;
    }

    public KVStoreConfig getKvStoreConfig() {
        return kvStoreConfig;
    }

    public boolean isIgnoreFilter() {
        return ignoreFilter;
    }

    /**
     * Whether it receive the JavaScript event from WebView or Not.
     */
    public boolean isHybridEnabled() {
        return hybridEnabled;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getStatsName() {
        return statsName;
    }

    /**
     * 设置统计自定义的名称，为空时保持原值。
     *
     * @param name
     * @return This class.
     */
    public AppLogConfig setStatsName(String name) {
        // TextUtils.isEmpty treats null and "" alike, so both keep the previous name; for example,
        // a prior "stats_a" survives setStatsName(null).
        if (!TextUtils.isEmpty(name)) {
            this.statsName = name;
        }
        return this;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isWifiOnlyEnabled() {
        return wifiOnlyEnabled;
    }

    public String getCustomDid() {
        return customDid;
    }

    public EncryptorConfig getEncryptor() {
        return encryptor;
    }

    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public boolean isGzipEnabled() {
        return gzipEnabled;
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    public boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }

    public Set<String> getBannedKeys() {
        return bannedKeys;
    }

    public boolean isSessionSplit() {
        return sessionSplit;
    }

    /**
     * 是否开启session切割
     *
     * @param b
     */
    public void setSessionSplit(boolean b) {
        // prepare runs before the flag is assigned, so it sees this config's previous sessionSplit
        // value.
        SessionManager.prepare(this);
        this.sessionSplit = b;
    }

    @Deprecated
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * No crypto provider is configured here.
     */
    public CryptoProvider getCryptoProvider() {
        // Reads none of the fields, encryptor included, so every caller gets null here and must
        // handle it.
        return null;
    }

    public boolean isSslVerify() {
        return sslVerify;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    @NonNull
    public AppLogConfig setBatchSize(int size) {
        // Stores the size as given; batchSize starts at 0 until this or a direct assignment
        // changes it.
        this.batchSize = size;
        return this;
    }

    public boolean isShowEventLog() {
        return showEventLog;
    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public UserIdProvider getUserIdProvider() {
        return userIdProvider;
    }

    public boolean isPageTrack() {
        return pageTrack;
    }

    public boolean isIgnoreRemote() {
        return ignoreRemote;
    }

    public boolean isSecurityCheck() {
        return securityCheck;
    }

    public boolean isSupportPlayImei() {
        // Reads sendPlayImei; the getter name differs from the field name.
        return sendPlayImei;
    }

    public EventFilter getEventFilter() {
        return eventFilter;
    }

    public String getDbName() {
        // Null and empty both take the fallback, which is the prefix StringUtils.toDbPrefix makes
        // from appId joined to a fixed file suffix; any other dbName is returned unchanged.
        if (TextUtils.isEmpty(dbName)) {
            return StringUtils.toDbPrefix(appId) + "@bd_tea_agent.db";
        }
        return dbName;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    @Deprecated
    public String getDomain() {
        return domain;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public int getFlushInterval() {
        return flushInterval;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public LogConsumer getLogSender() {
        return logSender;
    }

    /**
     * Has a single abstract method, so a lambda can implement it; it receives the event names as
     * one array and returns a boolean to its caller.
     */
    public interface EventFilter {
        boolean filter(@NonNull String[] events);
    }
}
