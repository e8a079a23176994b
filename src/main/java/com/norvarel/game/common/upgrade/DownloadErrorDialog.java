/*
 * Shows a download failure with retry and cancel choices. Retry is handed to the RetryListener,
 * while cancel and back just close the dialog. setCancelHidden(true) removes both of those exits,
 * and touches outside never close it.
 */
package com.norvarel.game.common.upgrade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.game.common.R;
import com.norvarel.qukan.dialog.BasePopDialog;

/**
 * 下载异常弹窗
 */
public class DownloadErrorDialog extends BasePopDialog {

    private final RetryListener listener;
    private final Button retryButton;
    private final TextView cancelView;
    private boolean cancelHidden;

    public DownloadErrorDialog(@NonNull Context context, RetryListener listener) {
        super(context, R.style.UpgradeDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_download_err);
        setCanceledOnTouchOutside(false);

        this.listener = listener;
        retryButton = findViewById(R.id.btn_retry);
        cancelView = findViewById(R.id.tv_download_cancel);

        bindButtons(retryButton, cancelView);
    }

    /**
     * Also read by onBackPressed, so hiding cancel blocks the back key too and leaves retry as the
     * only way out.
     */
    public void setCancelHidden(boolean cancelHidden) {
        this.cancelHidden = cancelHidden;
        cancelView.setVisibility(cancelHidden ? View.GONE : View.VISIBLE);
    }

    private void bindButtons(Button retryButton, TextView cancelView) {
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onRetry();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!cancelHidden) {
            super.onBackPressed();
        }
    }

    /**
     * Implemented in AppUpgrader to restart the download and bring back the check dialog.
     */
    interface RetryListener {

        void onRetry();
    }
}
