/*
 * Keeps one waiting callback for login and one for phone binding in a lazily built singleton.
 * Starting a flow stores its callback and opens the screen with a code: 2 for login, 1 for
 * binding. When the flow ends, `dispatchResult` with that code hands the value to the matching
 * callback.
 */
package com.norvarel.open.biz.login.ui;

import android.content.Context;

import com.norvarel.open.biz.login.ui.activity.JFBindTelActivity;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;

/**
 * 登录管理器，负责跳转登录界面以及处理
 * 登录结果
 */
public class LoginManager {

    private static LoginManager instance;

    private LoginCallback loginCallback;

    private LoginCallback bindCallback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Code 1 goes to the bind callback and 2 to the login callback; any other code, or no stored
     * callback, drops the value. Callbacks are not cleared, so a later dispatch reaches them
     * again.
     */
    public void dispatchResult(int action, Object value) {
        LoginCallback target = null;
        switch (action) {
            case 1:
                target = bindCallback;
                break;
            case 2:
                target = loginCallback;
                break;
        }
        if (target != null) {
            target.onResult(value);
        }
    }

    /**
     * Replaces any login callback stored earlier.
     */
    public void loginWithCallback(Context context, LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        JFLoginActivity.start(context, 2);
    }

    public static void launchLogin(Context context) {
        JFLoginActivity.start(context);
    }

    public static void launchNormalLogin(Context context){
        JFLoginActivity.start(context,"normal",false,true);
    }

    public void bindTelephone(Context context, LoginCallback bindCallback) {
        this.bindCallback = bindCallback;
        JFBindTelActivity.start(context, 1);
    }
}
