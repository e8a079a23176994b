package com.norvarel.game.words.ui;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's own screens; a FragmentActivity, as RxPermissions needs one.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Colours the status and navigation bars; lightStatusBar asks for dark status icons.
     */
    protected void initSystemBar(Activity activity, int statusBarColor, int navigationBarColor,
                                 boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        window.setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColor));
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
