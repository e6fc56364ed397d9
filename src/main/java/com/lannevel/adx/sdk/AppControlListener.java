package com.lannevel.adx.sdk;

/**
 * Answer of an app-control request: the switches the server holds for an app key, as JSON text.
 */
public interface AppControlListener {
    void onSuccess(String control);

    void onError(int code, String msg);
}
