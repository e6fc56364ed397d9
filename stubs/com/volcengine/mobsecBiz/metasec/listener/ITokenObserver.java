/*
 * Stand-in for the volcengine mobile-security SDK's ITokenObserver: receives the device token.
 */
package com.volcengine.mobsecBiz.metasec.listener;

public interface ITokenObserver {
    void onTokenLoaded(String token);
}
