/*
 * Parses the user JSON once into four fields that nothing changes afterwards. An instance made
 * with the default constructor keeps "" strings and 0 for isTravel.
 */
package com.g.is;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The game's user as the Unity side sends it (setUserInfo JSON: user_id, gender, create_time,
 * is_travel).
 */
public class UserInfo {
    private String userId = "";
    private String gender = "";
    private String createTime = "";
    private int isTravel;

    /**
     * Null for empty or malformed JSON.
     */
    public static UserInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            UserInfo info = new UserInfo();
            // optString gives "" for a missing key and turns numbers into text; optInt gives 0
            // when the key is missing or not numeric, and the string "1" gives 1.
            info.userId = object.optString("user_id");
            info.gender = object.optString("gender");
            info.createTime = object.optString("create_time");
            info.isTravel = object.optInt("is_travel");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getGender() {
        return gender;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsTravel() {
        return isTravel;
    }
}
