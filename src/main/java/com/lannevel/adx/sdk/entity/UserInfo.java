package com.lannevel.adx.sdk.entity;

import com.alibaba.fastjson.JSON;

/**
 * The game user as the game hands it to the ad SDK (UnityInteractHelper.setUserInfo). The raw
 * JSON is kept so the whole object can be sent with ad requests.
 */
public class UserInfo {
    public String user_id = "";
    public String raw = "{}";

    /**
     * Text that is not a JSON object gives an empty user.
     */
    public static UserInfo fromJson(String json) {
        UserInfo info = null;
        try {
            info = JSON.parseObject(json, UserInfo.class);
        } catch (Exception e) {
            // not a JSON object
        }
        if (info == null) {
            info = new UserInfo();
        } else {
            info.raw = json;
        }
        return info;
    }

    public String getUserId() {
        return user_id;
    }

    @Override
    public String toString() {
        return raw;
    }
}
