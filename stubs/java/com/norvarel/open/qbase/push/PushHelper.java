// Stand-in for the push SDK: records the user that pushes are bound to in the Android log.
package com.norvarel.open.qbase.push;

import android.content.Context;
import android.util.Log;

public class PushHelper {

    public static void bindUser(Context context, String userId) {
        Log.i("PushHelper", "bind user " + userId);
    }
}
