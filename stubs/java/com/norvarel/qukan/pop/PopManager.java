// Stand-in for the pop-dialog library: shows a pop dialog over a live activity.
package com.norvarel.qukan.pop;

import android.app.Activity;

public class PopManager {

    public static void show(Activity activity, PopDialog dialog) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && dialog != null) {
            dialog.show();
        }
    }
}
