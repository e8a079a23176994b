// Stand-in for the sign-in SDK's login screen, plain: its button signs in with a new account and
// ends with that user (null when left with back).
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;

import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginSdk;
import com.norvarel.open.qbase.account.AccountSession;

public class JFLoginActivity extends ResultScreen {

    public static void start(Context context) {
        start(context, 0);
    }

    public static void start(Context context, String loginType, boolean showGuide, boolean showBack) {
        start(context, 0);
    }

    public static void start(Context context, int action) {
        start(context, JFLoginActivity.class, action);
    }

    @Override
    protected String label() {
        return "登录";
    }

    @Override
    protected Object press() {
        UserModel user = LoginSdk.getInstance().signIn(this);
        AccountSession.setUser(user);
        return user;
    }

    @Override
    protected Object cancelled() {
        return null;
    }
}
