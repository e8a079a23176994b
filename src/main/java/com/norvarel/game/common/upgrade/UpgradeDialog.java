/*
 * Shows a titleless pop-up dialog telling the user the app is already the newest version; its
 * single button only dismisses it.
 */
package com.norvarel.game.common.upgrade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.norvarel.game.common.R;
import com.norvarel.qukan.dialog.BasePopDialog;

/**
 * 已是最新版本弹窗
 */
public class UpgradeDialog extends BasePopDialog {

    public UpgradeDialog(@NonNull Context context) {
        super(context, R.style.UpgradeDialog);
        // The window feature has to be requested before setContentView, which Android enforces by
        // throwing once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_latest);
        findViewById(R.id.btn_upgrade_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
