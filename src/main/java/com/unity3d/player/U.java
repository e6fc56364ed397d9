/*
 * Waits five seconds and then cancels preparation on V, unless ૠ has marked the task done first.
 */
package com.unity3d.player;

public class U implements Runnable {
    private V a;
    private boolean b;

    public U(V owner, V helper) {
        this.a = helper;
        this.b = false;
    }

    /**
     * Must be called with true before the five seconds elapse to prevent the cancel.
     */
    public static void ૠ(U task, boolean done) {
        task.b = done;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            // An interrupt restores the flag and ends the wait early, so the done check runs at
            // once.
            Thread.currentThread().interrupt();
        }

        // Cancel preparing unless it was marked done within five seconds
        if (!this.b) {
            int state = V.z;
            this.a.cancelOnPrepare();
        }

    }
}
