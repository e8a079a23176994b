// Stand-in for the sign-in SDK's bind-phone screen, plain: one button binds; the screen ends
// through LoginManager.dispatchResult with the action it was started with (false when left with
// back).
package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvarel.open.biz.login.ui.LoginManager;

public class JFBindTelActivity extends Activity {

    private static final String EXTRA_ACTION = "action";

    public static void start(Context context, int action) {
        Intent intent = new Intent(context, JFBindTelActivity.class).putExtra(EXTRA_ACTION, action);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button bind = new Button(this);
        bind.setText("绑定手机号");
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(true);
            }
        });
        setContentView(bind);
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }

    private void finishWith(boolean bound) {
        finish();
        LoginManager.getInstance().dispatchResult(getIntent().getIntExtra(EXTRA_ACTION, 0), bound);
    }
}
