package com.android.utils;

import android.app.Activity;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.g.is.AConfig;

import org.json.JSONObject;

import app.util2.ChannelUtils;

/**
 * The remote config: switches from the game server that turn optional SDKs and reports on. The
 * last answer stays in configEntity (null until one arrives) and its text in getConfigResult.
 * When the server does not answer, the callback gets onError and the last values stay.
 */
public class ConfigHelper {
    private static final String TAG = "ConfigHelper";

    public static ConfigEntity configEntity;
    private static String configResult = "";

    public interface ConfigCallback {
        void onError(Exception e);

        void onSuccess(ConfigEntity configEntity);
    }

    /**
     * The switches; a key the server leaves out is off.
     */
    public static class ConfigEntity {
        public boolean ck_flag;
        public boolean location_flag;
        public boolean sm_flag;
        public boolean td_flag;
        public boolean ysdk_flag;
        public boolean hs_flag;
        public boolean tly_flag;
        public boolean dir_flag;
        /** No splash ads. */
        public boolean forbid_screen;

        static ConfigEntity fromJson(JSONObject json) {
            ConfigEntity entity = new ConfigEntity();
            entity.ck_flag = json.optBoolean("ck_flag");
            entity.location_flag = json.optBoolean("location_flag");
            entity.sm_flag = json.optBoolean("sm_flag");
            entity.td_flag = json.optBoolean("td_flag");
            entity.ysdk_flag = json.optBoolean("ysdk_flag");
            entity.hs_flag = json.optBoolean("hs_flag");
            entity.tly_flag = json.optBoolean("tly_flag");
            entity.dir_flag = json.optBoolean("dir_flag");
            entity.forbid_screen = json.optBoolean("forbid_screen");
            return entity;
        }
    }

    /**
     * Asks the server; the callback runs on the main thread.
     */
    public static void getConfigEntity(Activity activity, final ConfigCallback callback) {
        String url = Constants.CONFIG_URL + AConfig.getPackageName() + "&channel=" + ChannelUtils.getChannel(activity);
        RetrofitHttpManager.get(url).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                LogOut.debug(TAG, "config error " + e.getMessage());
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onSuccess(String response) {
                ConfigEntity entity;
                try {
                    entity = ConfigEntity.fromJson(new JSONObject(response));
                } catch (Exception e) {
                    onError(new ApiException(200, "bad config " + e.getMessage(), e));
                    return;
                }
                configResult = response;
                configEntity = entity;
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }
        });
    }

    public static boolean isForbidScreen() {
        return configEntity != null && configEntity.forbid_screen;
    }

    /**
     * The last config text, "" before one arrived.
     */
    public static String getConfigResult() {
        return configResult;
    }
}
