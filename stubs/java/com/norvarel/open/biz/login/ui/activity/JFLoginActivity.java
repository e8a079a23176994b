// Stand-in for the sign-in SDK's login screen, plain: one button signs in; the screen ends through
// LoginManager.dispatchResult with the action it was started with (null when left with back).
package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginSdk;
import com.norvarel.open.biz.login.ui.LoginManager;
import com.norvarel.open.qbase.account.AccountSession;

public class JFLoginActivity extends Activity {

    private static final String EXTRA_ACTION = "action";

    public static void start(Context context) {
        start(context, 0);
    }

    public static void start(Context context, String loginType, boolean showGuide, boolean showBack) {
        start(context, 0);
    }

    public static void start(Context context, int action) {
        Intent intent = new Intent(context, JFLoginActivity.class).putExtra(EXTRA_ACTION, action);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel user = LoginSdk.getInstance().signIn(JFLoginActivity.this);
                AccountSession.setUser(user);
                finishWith(user);
            }
        });
        setContentView(login);
    }

    @Override
    public void onBackPressed() {
        finishWith(null);
    }

    private void finishWith(Object result) {
        finish();
        LoginManager.getInstance().dispatchResult(getIntent().getIntExtra(EXTRA_ACTION, 0), result);
    }
}
