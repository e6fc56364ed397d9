// Stand-in for the ByteDance applog SDK's callback that supplies a value when it is needed
// (com.bytedance.applog.DynamicValueCallback).
package com.bytedance.applog;

public interface DynamicValueCallback<T> {
    T getValue();
}
