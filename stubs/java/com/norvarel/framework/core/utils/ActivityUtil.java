// Stand-in for the maker's framework (com.norvarel.framework): activity helpers.
package com.norvarel.framework.core.utils;

import android.app.Activity;

public class ActivityUtil {

    /**
     * False for null, a finishing or a destroyed activity.
     */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
