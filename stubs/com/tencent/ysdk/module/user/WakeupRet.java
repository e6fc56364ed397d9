/*
 * Stand-in for YSDK's WakeupRet: a wake-up-by-platform result (never sent by the stand-in).
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
