// Stand-in for the account SDK: the signed-in user of this process.
package com.norvarel.open.qbase.account;

import android.text.TextUtils;

import com.norvarel.open.biz.account.UserModel;

import org.greenrobot.eventbus.EventBus;

public class AccountSession {

    private static UserModel user = UserModel.EMPTY;

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(user.getToken());
    }

    public static UserModel getUser() {
        return user;
    }

    public static void setUser(UserModel newUser) {
        user = newUser == null ? UserModel.EMPTY : newUser;
        EventBus.getDefault().post(new AccountEvent());
    }

    public static String getToken() {
        return user.getToken();
    }

    public static String getMemberId() {
        return user.getMemberId();
    }

    public static String getUserId() {
        return user.getMemberId();
    }
}
