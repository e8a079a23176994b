// Stand-in for the sign-in and account SDK: a signed-in user.
package com.norvarel.open.biz.account;

public class UserModel {

    public static final UserModel EMPTY = new UserModel("", "", false);

    private final String memberId;
    private final String token;
    private final boolean newUser;

    public UserModel(String memberId, String token, boolean newUser) {
        this.memberId = memberId;
        this.token = token;
        this.newUser = newUser;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getToken() {
        return token;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
