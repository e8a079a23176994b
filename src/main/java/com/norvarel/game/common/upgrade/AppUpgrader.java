/*
 * Checks a remote endpoint for a newer app package and drives the dialogs, download, install and
 * stats that follow. checkUpgrade builds headers and query parameters and creates an UpdateTask.
 * The task's listener forwards each event to an UpgradeCallback, then moves the caller's finish
 * callback onto whatever dialog that event left showing. The static fields hold the last update
 * item, its id (sent back as sTaskId), the stats listener and the automatic-check holder, so every
 * instance in the process shares them. The constructor must run first, because it initializes the
 * update framework with the context.
 */
package com.norvarel.game.common.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.StringUtil;
import com.norvarel.framework.core.utils.ToastUtil;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.util.NullChecker;
import com.norvarel.framework.update.UpdateTask;
import com.norvarel.framework.update.basic.UpdateInitializer;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.listener.UpdateListener;
import com.norvarel.framework.update.update.model.UpdateDataItem;
import com.norvarel.game.common.R;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.account.AccountSession;
import com.norvarel.qukan.pop.PopManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用升级模块
 *
 */
public class AppUpgrader {

    private static final String TAG = AppUpgrader.class.getSimpleName();

    /**
     * Set from the accepted item's id in onCheckResult and sent back as sTaskId by
     * buildQueryParams on later checks; being static, it outlives the instance that set it.
     */
    private static String taskId;
    /**
     * Last item with an update that reached onCheckResult, stored even when the automatic network
     * check then rejects it; the downloading branch and the stats maps read it, so it can come
     * from an earlier check.
     */
    private static UpdateDataItem updateItem;
    private static UpgradeStatsListener statsListener;

    /**
     * Created only for automatic checks; applyDisplayMode writes the small version into it or
     * clears it to an empty string.
     */
    private static UpgradeHolder holder;

    /**
     * Replaced on every checkUpgrade call; UpgradeCallback reads this field rather than a copy, so
     * it always sees the latest task.
     */
    private UpdateTask updateTask;

    public static void setStatsListener(UpgradeStatsListener listener) {
        statsListener = listener;
    }

    public static AppUpgrader newInstance(Context context) {
        return new AppUpgrader(context);
    }

    /**
     * Must run before checkUpgrade, because it hands the context to UpdateInitializer.init.
     */
    public AppUpgrader(Context context) {
        NullChecker.checkNotNull(context, "App upgrade init context is NULL!!!");
        UpdateInitializer.init(context);
    }

    /**
     * Starts one update check. manual and redPoint go into the request. manual also decides
     * whether a no-update result is shown, whether the wifi limit applies and which display-mode
     * rules hold. finishCallback runs when the dialog left by an event is dismissed, or at once
     * when there is no dialog.
     */
    public void checkUpgrade(final Activity activity, final boolean manual, final boolean redPoint,
                             @NonNull final UpgradeFinishCallback finishCallback) {
        String url = UpgradeUrls.UPGRADE_URL;
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Token", AccountSession.getToken());
        // Without an activity or an upgrade address the check is skipped, and the caller is told
        // straight away that it finished.
        if (activity == null || !StringUtil.isNotEmpty(url)) {
            Log.e(TAG, "checkUpgrade: invalid param activity is null");
            finishCallback.onFinished();
            return;
        }
        NullChecker.checkNotNull(activity, "App upgrade activity is NULL!!!");

        HashMap<String, String> queryParams = buildQueryParams(activity, manual, redPoint);
        if (queryParams == null) {
            Log.e(TAG, "checkUpgrade: invalid query params");
        }

        File destDir = getUpgradeDir(activity);
        if (destDir == null) {
            Log.e(TAG, "checkUpgrade: invalid destDir");
        }

        // Holds this check's dialog state; each framework event below goes to it first, so
        // getDialog returns the dialog that event just showed.
        final UpgradeCallback callback = new UpgradeCallback(activity, manual);
        updateTask = new UpdateTask(activity.getApplicationContext())
                .setUrl(url)
                .setQueryParams(queryParams)
                .setHeaders(extraHeaders)
                .setDestDir(destDir.getAbsolutePath())
                .setIcon(R.mipmap.ic_launcher)
                .setListener(new UpdateListener() {

                    @Override
                    public void onCheckResult(boolean hasUpdate, boolean noPackage, UpdateDataItem dataItem, String message, boolean downloading) {
                        callback.onCheckResult(hasUpdate, noPackage, dataItem, message, downloading);
                        // Rebinding after every event, progress included, moves the finish
                        // callback onto the newest dialog, such as an error dialog that replaced
                        // the check dialog.
                        bindDismissCallback(callback.getDialog(), finishCallback);
                    }

                    @Override
                    public void onDownloadSuccess(String fileName) {
                        callback.onDownloadSuccess(fileName);
                        bindDismissCallback(callback.getDialog(), finishCallback);
                    }

                    @Override
                    public void onDownloadFailed(Throwable throwable, boolean needRemoveFile, boolean retryAbled) {
                        callback.onDownloadFailed(throwable, needRemoveFile, retryAbled);
                        bindDismissCallback(callback.getDialog(), finishCallback);
                    }

                    @Override
                    public void onProgress(ProgressUpdateEvent progressUpdateEvent) {
                        callback.onProgress(progressUpdateEvent);
                        bindDismissCallback(callback.getDialog(), finishCallback);
                    }

                    @Override
                    public void onInstall() {
                        callback.onInstall();
                        bindDismissCallback(callback.getDialog(), finishCallback);
                    }
                });

        // Manual checks leave the previous holder in place, so only automatic checks start with a
        // fresh small version.
        if (!manual) {
            holder = new UpgradeHolder(updateTask);
        }
        updateTask.check();
    }

    /**
     * A Dialog keeps a single dismiss listener, so setting it here replaces the one bound by an
     * earlier event. With no dialog, onFinished is called directly.
     */
    private void bindDismissCallback(Dialog currentDialog, final UpgradeFinishCallback callback) {
        if (callback == null) {
            return;
        }

        if (currentDialog == null) {
            callback.onFinished();
        } else {
            currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.onFinished();
                }
            });
        }
    }

    /**
     * Downloads go to an "upgrade" folder under the app's private files directory.
     */
    protected File getUpgradeDir(Activity activity) {
        return new File(activity.getApplicationContext().getFilesDir(), "upgrade");
    }

    // build query params for request upgrade api
    protected HashMap<String, String> buildQueryParams(Activity activity,
                                                       boolean manual, boolean redPoint) {
        // Flags are sent as 1 or 0; for example, a manual check without a red point sends manual=1
        // and redPoint=0.
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "1");
        params.put("manual", "" + (manual ? 1 : 0));
        params.put("redPoint", "" + (redPoint ? 1 : 0));
        params.put("tk", InnoMain.loadInfo(activity.getApplicationContext()));
        params.put("tuid", InnoMain.loadTuid(activity.getApplicationContext()));
        params.put("oaid", JFIdentifierManager.getInstance().getOaid());
        params.put("member_id", AccountSession.getMemberId());
        // sTaskId is added only after an earlier check in this process has stored an item id.
        if (!TextUtils.isEmpty(taskId)) {
            params.put("sTaskId", taskId);
        }
        return params;
    }

    /**
     * Returns true unless wifiOnly is 1 and the network type is not 1. For example, wifiOnly 0
     * passes on any network, while wifiOnly 1 passes only when getNetworkType returns 1. A null
     * context gives false.
     */
    protected boolean isNetworkAllowed(Context context, int wifiOnly) {
        if (context == null) {
            return false;
        }
        return 1 != wifiOnly || NetworkUtil.getNetworkType(context) == 1;
    }

    // upgrade check callback
    class UpgradeCallback implements UpdateListener {

        /**
         * Weak, so a pending check does not hold the activity; onCheckResult and onDownloadFailed
         * stop when it is no longer alive.
         */
        private WeakReference<Activity> activityRef;
        private boolean manual;

        /**
         * The check dialog, reused by the download, progress and retry events; currentDialog is
         * whichever dialog was shown last.
         */
        private UpgradeCheckDialog dialog;
        private DownloadErrorDialog errorDialog;
        private Dialog currentDialog;

        public UpgradeCallback(Activity activity, boolean manual) {
            activityRef = new WeakReference<>(activity);
            this.manual = manual;
        }

        @Override
        public void onCheckResult(boolean hasUpdate, boolean noPackage, UpdateDataItem dataItem,
                                  String message, boolean downloading) {
            Activity activity = activityRef.get();
            if (!ActivityUtil.isAlive(activity)) {
                return;
            }

            // A download is already running, so the check dialog is rebuilt from the stored
            // updateItem in its downloading state. If no item was stored in this process, nothing
            // is shown.
            if (downloading) {
                if (updateItem != null) {
                    dialog = createDialog(updateItem, activity);
                    dialog.setNoPackage(true);
                    dialog.setDownloading(true);
                    PopManager.show(activity, dialog);
                    currentDialog = dialog;

                    applyDisplayMode(updateItem);
                }
                return;
            }

            // no_update
            if (!hasUpdate) {
                // Only manual checks report that there is no update: an empty message gets the
                // no-update dialog, any other message becomes a toast.
                if (manual) {
                    if (TextUtils.isEmpty(message)) {
                        UpgradeDialog noUpdateDialog = new UpgradeDialog(activity);
                        PopManager.show(activity, noUpdateDialog);
                        currentDialog = noUpdateDialog;
                    } else {
                        ToastUtil.show(message);
                    }
                }
                return;
            }

            if (dataItem == null) {
                return;
            }
            // Stored before the network check, so an automatic check that is rejected below still
            // leaves this item for later download events.
            updateItem = dataItem;

            // auto upgrade and check wifi
            if (!manual && !isNetworkAllowed(activity.getApplicationContext(), dataItem.wifi)) {
                return;
            }

            taskId = "" + dataItem.id;
            // Manual checks always show the dialog, automatic ones only for display mode 2 or 3;
            // mode 1 shows nothing but still posts the enabled state in applyDisplayMode.
            if (manual || dataItem.displayMode == 2
                    || dataItem.displayMode == 3) {
                dialog = createDialog(dataItem, activity);
                dialog.setNoPackage(noPackage);
                PopManager.show(activity, dialog);
                currentDialog = dialog;
            }

            applyDisplayMode(dataItem);
        }

        /**
         * An automatic check with mode 1 or 3 posts the enabled sticky state and stores the small
         * version in the holder. Every other case posts disabled and clears the holder, and a
         * manual check also hands the small version to the task. For example, automatic mode 2
         * shows the dialog yet posts disabled.
         */
        private void applyDisplayMode(UpdateDataItem updateData) {
            if (!manual && (updateData.displayMode == 1
                    || updateData.displayMode == 3)) {
                UpgradeEvents.postUpgradeState(true);
                if (holder != null) {
                    holder.setSmallVersion(updateData.smallVersion);
                }
            } else {
                if (manual) {
                    updateTask.setSmallVersion(updateData.smallVersion);
                }
                UpgradeEvents.postUpgradeState(false);
                if (holder != null) {
                    holder.setSmallVersion("");
                }
            }
        }

        /**
         * The dialog's item id comes from the stored updateItem rather than the argument, so
         * updateItem must be set before this is called, as both callers do.
         */
        @NonNull
        private UpgradeCheckDialog createDialog(UpdateDataItem updateDataItem, Activity activity) {
            UpgradeCheckDialog checkDialog = new UpgradeCheckDialog(activity, updateTask, manual, updateItem.id);
            checkDialog.setTitleText(updateDataItem.title);
            checkDialog.setPackageInfo(updateDataItem.version, updateDataItem.size);
            checkDialog.setDesc(updateDataItem.desc);
            checkDialog.setForceUpdate(updateDataItem.force == 1);
            checkDialog.setDisplayType(65538);
            return checkDialog;
        }

        @Override
        public void onDownloadSuccess(String fileName) {
            // On a forced upgrade the dialog stays open and switches to its install state (package
            // present, not downloading); otherwise it is dismissed.
            final boolean forceUpgrade = updateItem != null && updateItem.force == 1;
            if (dialog != null) {
                if (!forceUpgrade) {
                    dialog.dismiss();
                } else {
                    dialog.setNoPackage(false);
                    dialog.setDownloading(false);
                }
            }

            Map<String, Object> map = new HashMap<>();
            map.put("channel", "download");
            map.put("status", manual ? 1 : 0);
            if (updateItem != null) {
                map.put("selectedId", updateItem.id);
            }
            if (statsListener != null) {
                statsListener.onDownloadSuccess(map);
            }
        }

        @Override
        public void onDownloadFailed(Throwable throwable, boolean needRemoveFile, boolean retryAbled) {
            Map<String, Object> map = new HashMap<>();
            map.put("channel", "download");
            map.put("status", manual ? 1 : 0);
            if (updateItem != null) {
                map.put("selectedId", updateItem.id);
            }

            // An MD5 check failure is reported as type md5, any other error as download.
            if (throwable instanceof DownloadFileMd5CheckException) {
                map.put("type", "md5");
            } else {
                map.put("type", "download");
            }
            if (statsListener != null) {
                statsListener.onDownloadFailed(map);
            }

            // Stats are sent before this check, so they are recorded even when the activity is
            // gone.
            Activity activity = activityRef.get();
            if (!ActivityUtil.isAlive(activity)) {
                return;
            }

            // A failure that removed the file and cannot be retried shows no error dialog.
            if (needRemoveFile && !retryAbled) {
                return;
            }

            // Returns early while an error dialog is already showing, so repeated failures do not
            // stack dialogs.
            if (errorDialog != null && errorDialog.isShowing()) {
                return;
            }

            errorDialog = new DownloadErrorDialog(activity, new DownloadErrorDialog.RetryListener() {

                @Override
                public void onRetry() {
                    // The check dialog was cancelled when this error dialog appeared, so it is
                    // normally hidden here. Retry restarts the task and shows a fresh copy of that
                    // dialog in its downloading state.
                    if (dialog != null && !dialog.isShowing()) {
                        updateTask.retry();
                        // recreate copies the texts, force and noPackage but not the display type
                        // or downloading, so both are set again.
                        dialog = (UpgradeCheckDialog) dialog.recreate(activity);
                        dialog.setDisplayType(65538);
                        dialog.setDownloading(true);
                        PopManager.show(activity, dialog);
                        currentDialog = dialog;

                        if (errorDialog != null && errorDialog.isShowing()) {
                            errorDialog.cancel();
                        }
                    }
                }
            });

            if (updateItem != null) {
                // A forced upgrade hides the cancel choice, and the error dialog then also ignores
                // the back key.
                errorDialog.setCancelHidden(updateItem.force == 1);
            }
            PopManager.show(activity, errorDialog);
            currentDialog = errorDialog;

            // Cancelled after the error dialog is shown, which is what lets onRetry find it
            // hidden.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }

        @Override
        public void onProgress(ProgressUpdateEvent progressUpdateEvent) {
            // Progress is dropped until a check dialog exists; the dialog itself ignores a
            // non-positive total.
            if (dialog != null) {
                dialog.setProgress(progressUpdateEvent.bytes, progressUpdateEvent.total);
            }
        }

        @Override
        public void onInstall() {
            Map<String, Object> map = new HashMap<>();
            map.put("channel", "install");
            map.put("status", manual ? 1 : 0);
            if (updateItem != null) {
                map.put("selectedId", updateItem.id);
            }
            if (statsListener != null) {
                statsListener.onInstall(map);
            }
        }

        /**
         * Read by bindDismissCallback after each event; stays null until this callback shows a
         * dialog.
         */
        public Dialog getDialog() {
            return currentDialog;
        }
    }

    /**
     * Keeps the task and the small version chosen by the last automatic check; applyDisplayMode is
     * its only writer.
     */
    private class UpgradeHolder {

        private UpdateTask updateTask;
        private String smallVersion;

        public UpgradeHolder(UpdateTask updateTask) {
            this.updateTask = updateTask;
        }

        public void setSmallVersion(String smallVersion) {
            this.smallVersion = smallVersion;
        }
    }


    /**
     * 升级统计
     */
    public interface UpgradeStatsListener {
        /**
         * Each map carries channel, status (1 manual, 0 automatic) and, when an item was stored in
         * this process, selectedId; failures add type.
         */
        void onDownloadSuccess(Map<String, Object> params);
        void onDownloadFailed(Map<String, Object> params);
        void onInstall(Map<String, Object> params);
    }

}
