/*
 * Shows an update's title, package line and description, and turns confirm and cancel taps into
 * download, install, postpone or background calls on the shared UpdateTask. AppUpgrader fills it
 * through the setters, then calls setNoPackage and setDownloading as the download progresses.
 * setDownloading must come after setNoPackage, because both write the cancel text. As a priority
 * pop dialog it reports level 5 and the group global, and compareWith sets how other queued
 * dialogs are treated against it. forceUpdate hides cancel, ignores back and keeps the dialog open
 * after install.
 */
package com.norvarel.game.common.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.framework.update.UpdateTask;
import com.norvarel.game.common.R;
import com.norvarel.qukan.dialog.PriorityPopDialog;
import com.norvarel.qukan.pop.PopDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级检查：弹窗展示升级信息
 */
public class UpgradeCheckDialog extends PriorityPopDialog implements View.OnClickListener {

    private static final String TAG = UpgradeCheckDialog.class.getSimpleName();

    private final UpdateTask updateTask;
    private final boolean manual;
    private final long itemId;

    private final TextView titleView;
    private final TextView packageView;
    private final TextView descView;
    private final Button confirmButton;
    private final TextView cancelView;

    // 下载进度回调更新
    private final UpgradeProgressBar progressBar;
    private final View divider;

    private int displayType;
    private boolean forceUpdate;
    private boolean noPackage;
    private boolean downloading;

    /**
     * Static, so one span object is shared by the package line of every instance.
     */
    private static final ForegroundColorSpan highlightSpan
            = new ForegroundColorSpan(Color.parseColor("#FF48C371"));

    /**
     * Copies the texts, force and noPackage into a new dialog for the given context; display type
     * and downloading start at their defaults. compareWith then gives the copy queue state 3,
     * because it is the same class.
     */
    @Override
    public PopDialog recreate(Context context) {
        UpgradeCheckDialog popDialog = new UpgradeCheckDialog(context, updateTask, manual, itemId);
        popDialog.setTitleText(titleView.getText());
        popDialog.setPackageName(packageView.getText());
        popDialog.setDesc(descView.getText());
        popDialog.setForceUpdate(forceUpdate);
        popDialog.setNoPackage(noPackage);
        compareWith(popDialog);
        return popDialog;
    }

    @Override
    protected List<String> getGroups() {
        List<String> groups = new ArrayList<>();
        groups.add("global");
        return groups;
    }

    @Override
    public int getDisplayType() {
        return displayType;
    }

    @Override
    public int getLevel() {
        return 5;
    }

    /**
     * Sets the other dialog's queue state and returns 1 or 2. Same class: state 3, returns 2.
     * Level 1 or 2: state 3; level 3: state 1; both return 2. Level 4 or 5 with display type
     * 65538: state 1, returns 2; otherwise it falls through to the Integer.MAX_VALUE case: state
     * 2, returns 1. Other levels are left untouched and give 2.
     */
    @Override
    public int compareWith(PopDialog other) {
        if (other.getClass().equals(this.getClass())) {
            other.setQueueState(3);
            return 2;
        }

        boolean mergeAtOnce = displayType == 65538;
        switch (other.getLevel()) {
            case 1:
            case 2:
                other.setQueueState(3);
                break;
            case 3:
                other.setQueueState(1);
                break;
            case 4:
            case 5:
                if (mergeAtOnce) {
                    other.setQueueState(1);
                    return 2;
                }
            case Integer.MAX_VALUE:
                other.setQueueState(2);
                return 1;
            default:
                break;
        }
        return 2;

    }

    public UpgradeCheckDialog(@NonNull Context context, UpdateTask updateTask,
                              boolean manual, long itemId) {
        super(context, R.style.UpgradeDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_check);
        setCanceledOnTouchOutside(false);

        this.updateTask = updateTask;
        this.manual = manual;
        this.itemId = itemId;

        titleView = findViewById(R.id.tv_title);
        packageView = findViewById(R.id.tv_pkg);
        descView = findViewById(R.id.tv_desc);
        confirmButton = findViewById(R.id.btn_upgrade);
        cancelView = findViewById(R.id.tv_upgrade_cancel);
        progressBar = findViewById(R.id.upb_progress);
        divider = findViewById(R.id.v_divider);

        bindClickListeners(confirmButton, cancelView);
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setTitleText(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * Takes text that is already formatted, as recreate passes it; setPackageInfo builds that text
     * from the two values AppUpgrader supplies (version and size).
     */
    public void setPackageName(CharSequence pkg) {
        if (TextUtils.isEmpty(pkg)) {
            packageView.setVisibility(View.GONE);
            return;
        }
        packageView.setVisibility(View.VISIBLE);
        packageView.setText(pkg);
    }

    /**
     * The line is hidden unless both values are non-empty.
     */
    public void setPackageInfo(String name, String pkg) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pkg)) {
            packageView.setVisibility(View.GONE);
            return;
        }
        packageView.setVisibility(View.VISIBLE);
        packageView.setText(buildPackageInfo(name, pkg));
    }

    @NonNull
    private SpannableString buildPackageInfo(String name, String pkg) {
        Context context = getContext();
        if (context == null) {
            return new SpannableString("");
        }

        String formatPkg = context.getString(R.string.upgrade_pkg_info_format, name, pkg);
        SpannableString ss = new SpannableString(formatPkg);
        int startIndex = formatPkg.indexOf(name);
        int endIndex = startIndex + name.length();
        ss.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Computes done/total as a double; for example, 512 of 2048 gives 0.25. A zero or negative
     * total is skipped, so no non-finite fraction reaches the bar.
     */
    public void setProgress(long done, long total) {
        if (total <= 0) {
            return;
        }

        progressBar.setProgress((double) done / total);
    }

    public void setDesc(CharSequence desc) {
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
            return;
        }
        descView.setVisibility(View.VISIBLE);
        descView.setText(desc);
    }

    private void bindClickListeners(Button confirmView, TextView cancelView) {
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Only hides cancel; passing false leaves its visibility as it was.
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        if (forceUpdate) {
            cancelView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the button texts for download-first versus install-ready; a later setDownloading(true)
     * replaces the cancel text.
     */
    public void setNoPackage(boolean noPackage) {
        this.noPackage = noPackage;
        if (noPackage) {
            confirmButton.setText(R.string.upgrade_no_pkg_confirm);
            cancelView.setText(R.string.upgrade_no_pkg_delay);
        } else {
            confirmButton.setText(R.string.upgrade_has_pkg_confirm);
            cancelView.setText(R.string.upgrade_has_pkg_delay);
        }
    }

    @Override
    public void onBackPressed() {
        if (!forceUpdate) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_upgrade) {
            onConfirmClicked(v);
        } else if (id == R.id.tv_upgrade_cancel) {
            onCancelClicked(v);
        }
    }

    /**
     * Cancel acts on the task only when no package is present: postpone if the download has not
     * started, run in the background if it is downloading. The dialog is closed in every case.
     */
    private void onCancelClicked(View v) {
        if (isTaskValid(updateTask)) {
            if (noPackage) {
                if (!downloading) {
                    updateTask.postpone();
                } else {
                    updateTask.runInBackground();
                }
            }
        }
        cancel();
    }

    /**
     * Without a package it starts the download and stays open to show progress. With a package it
     * installs, then closes unless the update is forced. A null task just closes the dialog.
     */
    private void onConfirmClicked(View v) {
        if (isTaskValid(updateTask)) {
            if (noPackage) {
                updateTask.download();
                setDownloading(true);
            } else {
                updateTask.install();
                if (! forceUpdate) {
                    cancel();
                }
            }
        } else {
            cancel();
        }
    }

    private boolean isTaskValid(UpdateTask task) {
        return  task != null;
    }

    /**
     * Swaps the confirm button and divider for the progress bar; INVISIBLE keeps their layout
     * space. The cancel text becomes move-to-background while downloading; otherwise it follows
     * noPackage.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
        progressBar.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
        confirmButton.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);
        divider.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);
        cancelView.setText(downloading ? R.string.upgrade_move_download_background
                : noPackage ? R.string.upgrade_no_pkg_delay : R.string.upgrade_has_pkg_delay);
    }
}
