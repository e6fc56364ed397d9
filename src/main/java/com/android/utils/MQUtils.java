/*
 * Both startMQ overloads fill a fresh client-info map through put with the three shared texts, the
 * first adding titleId too, then hand it to start, which builds the chat intent for the group.
 * Null texts are stored as empty strings, so each key an overload writes is always present.
 */
package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

import org.litepal.LitePalApplication;

/**
 * Opens the Meiqia customer-service chat for a service group, with the game's texts as the
 * client's details.
 */
public class MQUtils {

    public static void startMQ(String groupId, String titleId, String titleName, String titleCard, String messageId) {
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("titleId", titleId == null ? "" : titleId);
        put(clientInfo, titleName, titleCard, messageId);
        start(groupId, clientInfo);
    }

    public static void startMQ(String groupId, String titleName, String titleCard, String messageId) {
        HashMap<String, String> clientInfo = new HashMap<>();
        put(clientInfo, titleName, titleCard, messageId);
        start(groupId, clientInfo);
    }

    private static void put(HashMap<String, String> clientInfo, String titleName, String titleCard, String messageId) {
        clientInfo.put("titleName", titleName == null ? "" : titleName);
        clientInfo.put("titleCard", titleCard == null ? "" : titleCard);
        clientInfo.put("messageId", messageId == null ? "" : messageId);
    }

    /**
     * Starts from the activity on top, else from the application (in a new task).
     */
    private static void start(String groupId, HashMap<String, String> clientInfo) {
        Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
        // The LitePal application context is the fallback when no activity is tracked, e.g. before
        // the first resume or after the weakly held one was collected.
        Context context = activity != null ? activity : LitePalApplication.getContext();
        Intent intent = new MQIntentBuilder(context).setGroupId(groupId).setClientInfo(clientInfo).build();
        context.startActivity(intent);
    }
}
