// The app's host here, standing in for a device: starts the stand-in server, points the app's
// upgrade and game login URLs at it, runs the real LauncherActivity under Robolectric with the
// manifest's application, plays the user's part, follows each activity the app starts and prints
// each screen it reaches. Settings (system properties), beside those of StandInServer:
//   host.permission  grant | deny          the answer to a permission request (grant)
//   host.upgrade     later | confirm       the button pressed in the upgrade dialog (later)
//   host.runtime     web | x5              the manifest's GAME_RUNTIME (web)
//   host.ads         type:codeId,...       the game page's loadPanolinAd calls (1:945000001)
package com.norvarel.standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.game.common.GameConstants;
import com.norvarel.game.common.upgrade.DownloadErrorDialog;
import com.norvarel.game.common.upgrade.UpgradeCheckDialog;
import com.norvarel.game.common.upgrade.UpgradeProgressBar;
import com.norvarel.game.common.upgrade.UpgradeUrls;
import com.norvarel.game.words.R;
import com.norvarel.game.words.request.GameApi;
import com.norvarel.qu.open.single.activity.QRuntimeWebActivity;
import com.norvarel.qu.open.web.bridge.JsBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Object, Integer> presses = new HashMap<>();
    private final List<String> adCalls = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    private String screen = "";
    private int logsShown;
    private int toastsShown;
    private int progress = -1;

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(System.getProperties());
        try {
            pointAppAt(server);
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("GAME_RUNTIME", System.getProperty("host.runtime", "web"));
            adCalls.addAll(Arrays.asList(System.getProperty("host.ads", "1:945000001").split(",")));
            adCalls.remove("");
            System.out.println("stand-in server: " + server.url("/"));
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            for (int step = 0; step < 100 && !stack.isEmpty(); step++) {
                settle();
                print();
                if (!act()) {
                    break;
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Points the app's upgrade check and game login at the server.
     */
    public static void pointAppAt(StandInServer server) {
        UpgradeUrls.UPGRADE_URL = server.url("/app/update/" + GameConstants.baseVersion);
        GameApi.LOGIN_URL = server.url("/game/login");
    }

    /**
     * One thing a user or the system does next; false when there is nothing left to do.
     */
    private boolean act() {
        // Robolectric hands the started intents back newest first.
        Deque<Intent> started = new ArrayDeque<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.push(next);
        }
        boolean opened = false;
        for (Intent next : started) {
            opened |= !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) && start(next);
        }
        if (opened) {
            return true;
        }
        Activity top = stack.peek().get();
        if (top.isFinishing()) {
            ActivityController<? extends Activity> finished = stack.pop();
            finished.pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            return !stack.isEmpty();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            boolean grant = !"deny".equals(System.getProperty("host.permission"));
            if (grant) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            System.out.println("  user " + (grant ? "grants " : "denies ") + Arrays.toString(request.requestedPermissions));
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return true;
        }
        Dialog dialog = topDialog();
        if (dialog instanceof UpgradeCheckDialog) {
            if (visible(dialog.findViewById(R.id.upb_progress))) {
                return true;
            }
            boolean confirm = "confirm".equals(System.getProperty("host.upgrade")) || !visible(dialog.findViewById(R.id.tv_upgrade_cancel));
            return press(dialog, confirm ? R.id.btn_upgrade : R.id.tv_upgrade_cancel, 2);
        }
        if (dialog instanceof DownloadErrorDialog) {
            // Counted by class, as each failure brings a new dialog: retry once, then cancel.
            return press(dialog, dialog.getClass(), R.id.btn_retry, 1)
                    || press(dialog, dialog.getClass(), R.id.tv_download_cancel, 2);
        }
        if (dialog != null) {
            return press(dialog, com.norvarel.game.common.R.id.btn_upgrade_known, 1);
        }
        View error = top.findViewById(R.id.error_rl);
        if (visible(error)) {
            return press(top, R.id.retry_tv, 1);
        }
        if (top.getClass().getSimpleName().equals("JFLoginActivity")) {
            return press(top, top.getClass(), android.R.id.content, 1);
        }
        if (top instanceof QRuntimeWebActivity && !adCalls.isEmpty()) {
            String[] call = adCalls.remove(0).split(":", 2);
            String data = new JSONObject(Map.of("type", Integer.parseInt(call[0]), "codeId", call.length > 1 ? call[1] : "")).toString();
            System.out.println("  page calls loadPanolinAd " + data);
            ((JsBridge) shadowOf(((QRuntimeWebActivity) top).getWebView()).getJavascriptInterface(JsBridge.NAME))
                    .call("loadPanolinAd", data, String.valueOf(adCalls.size()));
            return true;
        }
        return false;
    }

    /**
     * Clicks the view, or the first clickable view inside it, at most limit times for one owner.
     */
    private boolean press(Object owner, int id, int limit) {
        return press(owner, owner, id, limit);
    }

    private boolean press(Object owner, Object key, int id, int limit) {
        int count = presses.getOrDefault(key, 0);
        View view = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((Activity) owner).findViewById(id);
        view = clickable(view);
        if (count >= limit || !visible(view)) {
            return false;
        }
        presses.put(key, count + 1);
        System.out.println("  user presses " + (view instanceof TextView ? ((TextView) view).getText() : view));
        view.performClick();
        return true;
    }

    private static View clickable(View view) {
        if (view == null || view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = clickable(((ViewGroup) view).getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Opens an activity of the app; an intent for another app is only printed.
     */
    private boolean start(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("  intent for another app: " + intent + " " + intent.getData());
                return false;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.peek();
                below.pause().stop();
                if (below.get().isFinishing()) {
                    stack.pop().destroy();
                }
            }
            stack.push(Robolectric.buildActivity(type, intent).setup());
            return true;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main thread until it and the app's network threads have been idle a while.
     */
    private void settle() throws Exception {
        for (int quiet = 0, i = 0; quiet < 8 && i < 800; i++) {
            // One task at a time, so that each step of a download shows.
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                print();
            }
            Thread.sleep(25);
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                busy |= thread.getName().startsWith("update-") || thread.getName().equals("game-api");
            }
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private void print() throws Exception {
        Activity top = stack.peek().get();
        StringBuilder now = new StringBuilder("screen: " + top.getClass().getSimpleName() + "\n");
        View content = top.findViewById(android.R.id.content);
        now.append("  texts: ").append(texts(content, new ArrayList<>())).append('\n');
        if (top instanceof QRuntimeWebActivity) {
            now.append("  page: ").append(shadowOf(((QRuntimeWebActivity) top).getWebView()).getLastLoadedUrl())
                    .append("\n  extras: ").append(top.getIntent().getExtras()).append('\n');
            String script = shadowOf(((QRuntimeWebActivity) top).getWebView()).getLastEvaluatedJavascript();
            if (script != null) {
                now.append("  last script: ").append(script).append('\n');
            }
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            now.append("  dialog ").append(dialog.getClass().getSimpleName()).append(": ")
                    .append(texts(dialog.getWindow().getDecorView(), new ArrayList<>())).append('\n');
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DataTracker");
        String printed = now.toString();
        if (!printed.equals(screen)) {
            System.out.print(printed);
            screen = printed;
        }
        UpgradeProgressBar bar = dialog == null ? null : dialog.<UpgradeProgressBar>findViewById(R.id.upb_progress);
        if (visible(bar)) {
            Field field = UpgradeProgressBar.class.getDeclaredField("progress");
            field.setAccessible(true);
            int percent = (int) (field.getDouble(bar) * 100);
            if (percent / 10 != progress / 10) {
                progress = percent;
                System.out.println("  progress: " + percent + "%");
            }
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (; logsShown < logs.size(); logsShown++) {
            System.out.println("  log: " + logs.get(logsShown).msg);
        }
    }

    private static List<String> texts(View view, List<String> out) {
        if (!visible(view)) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static boolean visible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }
}
