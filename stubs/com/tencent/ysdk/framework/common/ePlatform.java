/*
 * Stand-in for YSDK's ePlatform: the account type a login uses.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    Guest
}
