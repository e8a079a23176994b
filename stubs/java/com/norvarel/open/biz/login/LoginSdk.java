// Stand-in for the sign-in SDK, plain: a guest or screen sign-in makes a local account with a new
// token and keeps it in private preferences, and auto login answers with the account kept there.
package com.norvarel.open.biz.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.callback.ApiCallback;
import com.norvarel.open.biz.login.repository.ApiResult;

import java.util.UUID;

public class LoginSdk {

    private static final LoginSdk instance = new LoginSdk();

    public static LoginSdk getInstance() {
        return instance;
    }

    /**
     * The stand-in keeps its accounts in preferences and has nothing else to set up.
     */
    public void init(Context context) {
    }

    public void loginOnFirstRun(Context context, ApiCallback<ApiResult<UserModel>> callback) {
        callback.onSuccess(new ApiResult<>(0, signIn(context)));
    }

    public void autoLogin(Context context, ApiCallback<ApiResult<UserModel>> callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("token", null);
        if (token == null) {
            callback.onFailed(new IllegalStateException("没有可自动登录的账号"));
            return;
        }
        callback.onSuccess(new ApiResult<>(0, new UserModel(prefs.getString("member_id", ""), token, false)));
    }

    /**
     * A new account with a new token, kept for auto login.
     */
    public UserModel signIn(Context context) {
        UserModel user = new UserModel(String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 100000000L)),
                UUID.randomUUID().toString(), true);
        prefs(context).edit().putString("member_id", user.getMemberId()).putString("token", user.getToken()).apply();
        return user;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("login_sdk", Context.MODE_PRIVATE);
    }
}
