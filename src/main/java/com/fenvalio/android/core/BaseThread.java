package com.fenvalio.android.core;

/**
 * A worker thread with a running flag that the owner clears to cancel it.
 */
public class BaseThread extends Thread {
    protected volatile boolean mRunning = false;

    public void startThread() {
        mRunning = true;
        // The flag is set before start() so run() sees it true from the first check.
        start();
    }

    public void stopThread() {
        // This only clears the flag; run() has to poll mRunning to stop.
        mRunning = false;
    }
}
