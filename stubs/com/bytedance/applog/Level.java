// Stand-in for the ByteDance applog SDK's header level (com.bytedance.applog.Level): how much of the
// request header a provider is asked for.
package com.bytedance.applog;

public enum Level {
    BASIC,
    FULL
}
