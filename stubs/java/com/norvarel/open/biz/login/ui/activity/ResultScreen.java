// Stand-in base of the sign-in SDK's screens, plain: one button with a word on it. A screen ends
// through LoginManager.dispatchResult with the action it was started with, and its result.
package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvarel.open.biz.login.ui.LoginManager;

abstract class ResultScreen extends Activity {

    private static final String EXTRA_ACTION = "action";

    static void start(Context context, Class<? extends ResultScreen> screen, int action) {
        Intent intent = new Intent(context, screen).putExtra(EXTRA_ACTION, action);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected abstract String label();

    /**
     * Does the screen's work; the result of a press.
     */
    protected abstract Object press();

    /**
     * The result when the screen is left with back.
     */
    protected abstract Object cancelled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText(label());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(press());
            }
        });
        setContentView(button);
    }

    @Override
    public void onBackPressed() {
        finishWith(cancelled());
    }

    private void finishWith(Object result) {
        finish();
        LoginManager.getInstance().dispatchResult(getIntent().getIntExtra(EXTRA_ACTION, 0), result);
    }
}
