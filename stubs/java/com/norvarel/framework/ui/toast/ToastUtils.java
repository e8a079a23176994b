// Stand-in for the maker's framework (com.norvarel.framework): shows a short toast through the
// running application, so callers need no context.
package com.norvarel.framework.ui.toast;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void show(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
