/*
 * Prompts the user to bind a phone number, with its views filled in by ButterKnife. The known and
 * bind buttons each tell the optional callback and then close the dialog, while the exit image
 * only closes it.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.base.BaseDialog;
import com.norvarel.open.biz.login.ui.widget.round.RoundRelativeLayout;
import com.norvarel.open.biz.login.ui.widget.round.RoundTextView;
import com.norvarel.qukan.pop.PopDialog;
import com.norvarel.qukan.pop.state.PopState;

public class BindTelephoneDialog extends BaseDialog {
    //弹窗提醒绑定手机号

    @BindView(R.id.please_verify_wechat)
    ImageView imgTop;
    @BindView(R.id.please_input_phone)
    LinearLayout llBind;
    @BindView(R.id.path_password_strike_through)
    TextView tvTips;
    @BindView(R.id.please_input_phone_11)
    RoundTextView btnKnown;
    @BindView(R.id.please_input_phone_captcha)
    RoundTextView btnBindTelephone;
    @BindView(R.id.path_password_eye_mask_visible)
    RoundRelativeLayout rlContent;

    @Override
    public PopDialog createContentView(Context context) {
        return null;
    }

    /**
     * Allowed to show in every pop state.
     */
    @Override
    public boolean canShow(PopState param) {
        return true;
    }

    /**
     * One handler serves all three views and branches on the id; the callback is checked for null,
     * so the dialog still closes without one.
     */
    @OnClick({2131558585, 2131558586, 2131558587})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_known) {
            if (callback != null) {
                callback.onKnown();
            }
            dismiss();
        } else if (view.getId() == R.id.btn_bind_telephone) {
            if (callback != null) {
                callback.onBindTelephone();
            }
            dismiss();
        } else if (view.getId() == R.id.img_exit) {
            dismiss();
        }
    }

    @Override
    public int getPopType() {
        // Fixed type value this dialog reports to the pop framework.
        return 1048577;
    }

    protected BindTelephoneDialog() {
        super(null, 0);
    }
}
