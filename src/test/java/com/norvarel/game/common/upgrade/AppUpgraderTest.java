/*
 * Drives AppUpgrader end to end under Robolectric against a test server the app is pointed at,
 * with settings the tests change between checks: release version, display mode, wifi-only, forced
 * update, corrupt download and server message. Each test starts a check, runs the main looper
 * until the expected dialog, toast, started intent or finish count appears, then clicks through
 * and asserts texts, visibilities, the stored package, the install intent, the sticky upgrade
 * state and tracker logs.
 */
package com.norvarel.game.common.upgrade;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.norvarel.game.common.R;
import com.norvarel.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;

import static com.norvarel.game.TestSupport.idleUntil;
import static com.norvarel.game.TestSupport.logged;
import static com.norvarel.game.TestSupport.nextStarted;
import static com.norvarel.game.TestSupport.shownDialog;
import static com.norvarel.game.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpgraderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared with the server: properties set after startServer change its answers for the next
     * check.
     */
    private final Properties settings = new Properties();
    private StandInServer server;
    private Activity activity;
    /**
     * Raised by each finish callback; tests wait on its value because finishing comes after the
     * dialog closes.
     */
    private int finished;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots per process; each Robolectric test has a files dir of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Defaults for every test: release 1.1.0, newer than the app's 1.0.0, in mode 2, which
        // shows the dialog without setting the badge state.
        server = startServer(settings, "upgrade.release=1.1.0", "upgrade.mode=2");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void check(boolean manual) {
        // Each check builds a new AppUpgrader; manual is the second argument and the third is
        // false in every check here.
        AppUpgrader.newInstance(activity).checkUpgrade(activity, manual, false, () -> finished++);
    }

    private UpgradeCheckDialog awaitCheckDialog() throws InterruptedException {
        // The dialog appears only once the server reply reaches the main thread, so this waits
        // rather than looking once.
        idleUntil(() -> shownDialog() instanceof UpgradeCheckDialog);
        return (UpgradeCheckDialog) shownDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean upgradeState() {
        // getStickyEvent returns null before any state is posted, which would throw here, so call
        // this only after a check has shown its dialog or finished.
        return EventBus.getDefault().getStickyEvent(StickyUpgradeEvent.class).enabled;
    }

    @Test
    public void automaticCheckShowsReleaseAndCancelFinishes() throws Exception {
        check(false);
        UpgradeCheckDialog dialog = awaitCheckDialog();
        assertEquals("发现新版本", text(dialog, R.id.tv_title));
        CharSequence pkg = ((TextView) dialog.findViewById(R.id.tv_pkg)).getText();
        assertEquals("最新版本：1.1.0　安装包大小：0.3MB", pkg.toString());
        ForegroundColorSpan[] spans = ((Spanned) pkg).getSpans(0, pkg.length(), ForegroundColorSpan.class);
        // Only the version number carries a colour span; the first span found must cover exactly
        // 1.1.0.
        assertEquals("1.1.0", pkg.subSequence(((Spanned) pkg).getSpanStart(spans[0]), ((Spanned) pkg).getSpanEnd(spans[0])).toString());
        assertEquals("1. 新增关卡\n2. 修复已知问题", text(dialog, R.id.tv_desc));
        assertEquals("立即更新", text(dialog, R.id.btn_upgrade));
        assertFalse(upgradeState());
        // No finish yet: it waits for the dialog to close.
        assertEquals(0, finished);

        dialog.findViewById(R.id.tv_upgrade_cancel).performClick();
        idleUntil(() -> finished == 1);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void manualCheckWithoutUpdateShowsDialogOrServerMessage() throws Exception {
        // Same version as the app, so a manual check shows the up-to-date dialog.
        settings.setProperty("upgrade.release", "1.0.0");
        check(true);
        idleUntil(() -> shownDialog() instanceof UpgradeDialog);
        shownDialog().findViewById(R.id.btn_upgrade_known).performClick();
        idleUntil(() -> finished == 1);

        // With a server message the same case shows that message as a toast and no dialog.
        settings.setProperty("upgrade.message", "已是最新版本");
        check(true);
        idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shownDialog());
    }

    @Test
    public void confirmDownloadsWithProgressAndInstalls() throws Exception {
        check(false);
        UpgradeCheckDialog dialog = awaitCheckDialog();
        dialog.findViewById(R.id.btn_upgrade).performClick();
        // Confirming turns the dialog into a progress view and relabels its cancel button.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.upb_progress).getVisibility());
        assertEquals("后台下载", text(dialog, R.id.tv_upgrade_cancel));

        Intent[] install = new Intent[1];
        // nextStarted drains the started-intent queue, so the array keeps the intent it returned
        // for the asserts below.
        idleUntil(() -> (install[0] = nextStarted()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // FileProvider form: authority, then the root name, then the path under files/, here
        // upgrade/upgrade_1.1.0.apk.
        assertEquals("content://com.norvarel.game.words.upgrade/upgrade/upgrade/upgrade_1.1.0.apk", install[0].getData().toString());
        assertTrue(new File(activity.getFilesDir(), "upgrade/upgrade_1.1.0.apk").isFile());
        assertFalse(dialog.isShowing());
        // The bar reached 1.0 before the non-forced dialog closed.
        assertEquals(1.0, progress(dialog), 0.0);
        assertTrue(logged("download_success", "\"selectedId\":110"));
        assertTrue(logged("\"action\":\"install\""));

        // The package is there now: a new check offers to install it.
        check(true);
        // With the package already on disk, the button offers to install rather than to update.
        assertEquals("立即安装", text(awaitCheckDialog(), R.id.btn_upgrade));
    }

    @Test
    public void displayModesAndWifiOnly() throws Exception {
        settings.setProperty("upgrade.mode", "1");
        check(false);
        // Mode 1 only sets the badge: the check finishes without a dialog.
        idleUntil(() -> finished == 1);
        assertNull(shownDialog());
        assertTrue(upgradeState());

        settings.setProperty("upgrade.mode", "3");
        check(false);
        // Mode 3 shows the dialog and sets the badge as well; cancelling it counts as a finish.
        awaitCheckDialog().cancel();
        assertTrue(upgradeState());

        // Wifi only, on a mobile network: nothing is shown; on wifi the dialog is.
        settings.setProperty("upgrade.mode", "2");
        settings.setProperty("upgrade.wifi", "1");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        check(false);
        // Three finishes: mode 1, mode 3 and this wifi-only check skipped on a mobile network.
        idleUntil(() -> finished == 3);
        assertNull(shownDialog());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        check(false);
        awaitCheckDialog();
    }

    @Test
    public void forcedUpdateHidesCancelIgnoresBackAndKeepsInstall() throws Exception {
        settings.setProperty("upgrade.force", "1");
        check(false);
        UpgradeCheckDialog dialog = awaitCheckDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_upgrade_cancel).getVisibility());
        // A forced dialog stays open on back.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_upgrade).performClick();
        idleUntil(() -> nextStarted() != null);
        // After the install starts, the forced dialog stays on screen with a visible install
        // button.
        assertTrue(dialog.isShowing());
        assertEquals("立即安装", text(dialog, R.id.btn_upgrade));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_upgrade).getVisibility());
    }

    @Test
    public void md5FailureShowsErrorDialogAndRetryDownloadsAgain() throws Exception {
        // The server sends a package whose md5 does not match, so the download is deleted and the
        // error dialog appears.
        settings.setProperty("upgrade.corrupt", "true");
        check(false);
        awaitCheckDialog().findViewById(R.id.btn_upgrade).performClick();
        idleUntil(() -> shownDialog() instanceof DownloadErrorDialog);
        Dialog error = shownDialog();
        assertTrue(logged("download_failed", "\"type\":\"md5\""));
        assertFalse(new File(activity.getFilesDir(), "upgrade/upgrade_1.1.0.apk").exists());

        settings.setProperty("upgrade.corrupt", "false");
        // Retry closes the error dialog and goes straight back to downloading: progress shown, the
        // confirm button invisible but still taking its place.
        error.findViewById(R.id.btn_retry).performClick();
        assertFalse(error.isShowing());
        UpgradeCheckDialog retried = (UpgradeCheckDialog) shownDialog();
        assertEquals(View.VISIBLE, retried.findViewById(R.id.upb_progress).getVisibility());
        assertEquals(View.INVISIBLE, retried.findViewById(R.id.btn_upgrade).getVisibility());
        idleUntil(() -> nextStarted() != null);
    }

    @Test
    public void downloadEventsWithoutAStoredItemStillReport() throws Exception {
        // As in a process where no check has stored an item yet.
        Field stored = AppUpgrader.class.getDeclaredField("updateItem");
        stored.setAccessible(true);
        stored.set(null, null);
        // UpgradeCallback is an inner class, so it is built from an AppUpgrader instance.
        AppUpgrader.UpgradeCallback callback = AppUpgrader.newInstance(activity).new UpgradeCallback(activity, false);
        callback.onDownloadSuccess("upgrade_1.1.0.apk");
        callback.onDownloadFailed(new java.io.IOException("gone"), false, true);
        callback.onInstall();
        // Without an item, success reports status 0 and a plain download error reports type
        // download; the failure still shows the error dialog.
        assertTrue(logged("download_success", "\"status\":0"));
        assertTrue(logged("download_failed", "\"type\":\"download\""));
        assertTrue(logged("\"action\":\"install\""));
        assertTrue(shownDialog() instanceof DownloadErrorDialog);
    }

    @Test
    public void forcedErrorDialogHidesCancelAndIgnoresBack() {
        DownloadErrorDialog dialog = new DownloadErrorDialog(activity, () -> { });
        dialog.show();
        // Hiding is applied after show, so it must work on a dialog already on screen.
        dialog.setCancelHidden(true);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_download_cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void progressIsTheFractionDoneAndSkipsAnEmptyTotal() throws Exception {
        UpgradeCheckDialog dialog = new UpgradeCheckDialog(activity, null, false, 1);
        // 512 of 2048 gives 0.25.
        dialog.setProgress(512, 2048);
        assertEquals(0.25, progress(dialog), 0.0);
        // A zero total is skipped, leaving 0.25 in place instead of dividing by zero.
        dialog.setProgress(5, 0);
        assertEquals(0.25, progress(dialog), 0.0);
    }

    private static double progress(Dialog dialog) throws Exception {
        // Reads the bar's private progress field by reflection.
        Field field = UpgradeProgressBar.class.getDeclaredField("progress");
        field.setAccessible(true);
        return field.getDouble(dialog.findViewById(R.id.upb_progress));
    }
}
