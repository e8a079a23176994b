// Stand-in for the maker's update framework: sets up the handler that update tasks report on.
package com.norvarel.framework.update.basic;

import android.content.Context;
import android.os.Handler;

public class UpdateInitializer {

    private static Handler mainHandler;

    public static synchronized void init(Context context) {
        if (mainHandler == null) {
            mainHandler = new Handler(context.getMainLooper());
        }
    }

    /**
     * Runs the listener's events on the main thread.
     */
    public static void post(Runnable event) {
        mainHandler.post(event);
    }
}
