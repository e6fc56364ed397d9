/*
 * Stand-in for YSDK's AntiRegisterWindowCloseListener: told when the real-name window closes.
 */
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
