package com.garmetro.jsypj.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 拥有main Looper的Handler
 */

public class UiHandler {


    /**
     * Bound to the main looper when the class loads, so runnables run on the UI thread whichever
     * thread posts them. No cancel method is exposed, so posts cannot be withdrawn through this
     * class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Causes the Runnable r to be added to the message queue, to be run
     * after the specified amount of time elapses.
     * The runnable will be run on the thread to which this handler
     * is attached.
     *
     * @param r           The Runnable that will be executed.
     * @param delayMillis The delay (in milliseconds) until the Runnable
     *                    will be executed.
     * @return Returns true if the Runnable was successfully placed in to the
     * message queue.  Returns false on failure, usually because the
     * looper processing the message queue is exiting.  Note that a
     * result of true does not mean the Runnable will be processed -- if
     * the looper is quit before the delivery time of the message
     * occurs then the message will be dropped.
     */
    public static final boolean postDelayed(Runnable r, long delayMillis) {
        return mainHandler.postDelayed(r, delayMillis);
    }


}
