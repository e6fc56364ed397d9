/*
 * Creates threads that set their own Android scheduling priority as they start, either as a
 * ThreadFactory handed to an executor or through the static helpers that build one named thread.
 */
package com.android.utils;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPriorityFactory implements ThreadFactory {

    /**
     * Equal to Process.THREAD_PRIORITY_BACKGROUND.
     */
    public static final int THREAD_PRIORITY_DEFAULT = 10;

    /**
     * Starts at 0, so the first thread from a factory named "io" is "ThreadPriorityFactory-io-0".
     */
    private final AtomicInteger mNumber = new AtomicInteger();
    private final String mName;
    private int mPriority;

    public ThreadPriorityFactory(String name) {
        mName = name;
        mPriority = THREAD_PRIORITY_DEFAULT;
    }

    public ThreadPriorityFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread th = new Thread(r, "ThreadPriorityFactory-" + mName + "-" + mNumber.getAndIncrement()) {
            @Override
            public void run() {
                // setThreadPriority(int) changes the calling thread, so it must run inside run()
                // to affect the new thread rather than the thread that created it.
                Process.setThreadPriority(mPriority);
                super.run();
            }
        };

        return th;
    }

    public static Thread newThread(String name, Runnable r) {
        return newThread(name, THREAD_PRIORITY_DEFAULT, r);
    }

    public static Thread newThread(String name, final int priority, Runnable r) {

        Thread th = new Thread(r, "ThreadPriorityFactory-" + name) {
            @Override
            public void run() {
                int original = priority;
                // Clamps to -2..19, so 25 becomes 19 and -8 becomes -2; the instance factory
                // passes mPriority on unclamped.
                if (priority > 19)
                    original = 19;
                else if (priority < -2)
                    original = -2;

                Process.setThreadPriority(original);
                super.run();
            }
        };

        return th;
    }
}
