/*
 * Checks the tracking and small utility classes under Robolectric, reading tracker output back
 * from the DataTracker log tag. It covers events and page show and leave times, page logs held
 * until the phone-state permission is answered, the device id printed by an asset program,
 * unzipping a bundled archive over old files, and device, version, manifest meta-data and
 * permission lookups.
 */
package com.norvarel.game.common.util;

import android.Manifest;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.welvarix.sys.ces.device.CidStore;
import com.welvarix.sys.ces.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import static com.norvarel.game.TestSupport.idle;
import static com.norvarel.game.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackingAndUtilitiesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eventsAndPageShowLeaveAreTracked() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("level", 3);
        EventTracker.trackEvent("level", "finish", "click", extra);
        // Every part must appear in one and the same log line; the extra map shows up as its JSON
        // object.
        assertTrue(logged("\"app\":\"game_qzc\"", "\"page\":\"level\"", "\"event\":\"finish\"", "\"action\":\"click\"", "{\"level\":3}"));
        EventTracker.reportPageShow("shop", "home");
        EventTracker.reportPageLeave("shop", "home");
        assertTrue(logged("\"page\":\"shop\"", "\"refer_page\":\"home\"", "\"event\":\"view_page\"", "\"action\":\"show\""));
        // A leave after a show logs use_time with a duration field.
        assertTrue(logged("\"page\":\"shop\"", "\"event\":\"use_time\"", "\"action\":\"leave\"", "\"duration\""));
    }

    @Test
    public void pageLogWaitsForThePhonePermission() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Permission granted: the log goes out at once with page and pageId in its extra.
        EventTracker.trackWithPermission(activity, "NOW", "shop", "s1");
        assertTrue(logged("\"action\":\"NOW\"", "{\"page\":\"shop\",\"pageId\":\"s1\"}"));

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Denied: the log is held until the permission request is answered.
        EventTracker.trackWithPermission(activity, "LATER", "shop", null);
        assertFalse(logged("LATER"));
        // A grant sends the held log; a null pageId is left out of the extra.
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(logged("\"action\":\"LATER\"", "{\"page\":\"shop\"}"));

        EventTracker.trackWithPermission(activity, "DENIED", "shop", null);
        // A deny drops the held log.
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertFalse(logged("DENIED"));
    }

    private static void answer(FragmentActivity activity, int result) {
        // Answers the last request by hand, as no permission dialog runs here, then idles so
        // posted work runs.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    @Test
    public void cidIsWhatTheAssetPrintsOrAMarker() throws Exception {
        File machineId = new File("/etc/machine-id");
        // The asset program is expected to print the machine id, or the boot id where that file is
        // empty or absent.
        String expected = machineId.length() > 0 ? read(machineId) : read(new File("/proc/sys/kernel/random/boot_id"));
        assertEquals(expected, CidStore.getCid(app).trim());
        // The first call leaves an executable copy in the files dir, and a second call gives the
        // same answer.
        assertTrue(new File(app.getFilesDir(), "cid").canExecute());
        assertEquals(expected, CidStore.getCid(app).trim());

        ContextWrapper unwritable = new ContextWrapper(app) {
            @Override
            public File getFilesDir() {
                return new File("/proc/no-such-dir");
            }
        };
        // An unwritable files dir gives a fixed marker string instead of throwing.
        assertEquals("0[<!>]EXCEPTION[<!>]", CidStore.getCid(unwritable));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }

    @Test
    public void unzipsAnAssetOverwritingOldFiles() throws Exception {
        File out = new File(app.getFilesDir(), "game");
        out.mkdirs();
        // The old text is longer than the new, so the check below shows the file is replaced, not
        // partly overwritten.
        Files.write(new File(out, "words.txt").toPath(), "old words that are longer".getBytes(StandardCharsets.UTF_8));
        assertTrue(AssetUnzipper.unzipAssets(app, "levels.zip", out.getPath()));
        assertTrue(new File(out, "levels").isDirectory());
        assertEquals("apple", read(new File(out, "levels/1.txt")));
        assertEquals("apple banana", read(new File(out, "words.txt")));
        // tips/ has no folder entry of its own in the archive.
        assertEquals("guess", read(new File(out, "tips/1.txt")));

        // An empty asset name, an empty output path and a missing asset each return false.
        assertFalse(AssetUnzipper.unzipAssets(app, "", out.getPath()));
        assertFalse(AssetUnzipper.unzipAssets(app, "levels.zip", ""));
        assertFalse(AssetUnzipper.unzipAssets(app, "missing.zip", out.getPath()));
    }

    @Test
    public void deviceAndAppInformation() {
        assertSame(app, DeviceInfo.getApplication());
        assertEquals("com.norvarel.game.words", DeviceInfo.getPackageName(app));
        assertEquals(app.getFilesDir().getAbsolutePath(), DeviceInfo.getFilesDirPath(app));
        assertEquals(app.getApplicationInfo().sourceDir, DeviceInfo.getSourceDir(app));
        assertEquals(Environment.getDataDirectory().getPath(), DeviceInfo.getDataDirectoryPath());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), DeviceInfo.getExternalStoragePath());
        assertEquals(1, DeviceInfo.getVersionCode(app));
        // Both version readers and DeviceInfo agree on code 1.
        assertEquals(1, AppVersionReader.getVersionCode(app));
        assertEquals("1.0.0", AppVersionReader.getVersionName(app));

        assertEquals("web", AppMetaDataReader.getMetaData(app, "GAME_RUNTIME"));
        assertEquals("5001234", AppMetaDataReader.getMetaData(app, "openadsdk_app_id"));
        // A missing key reads as an empty string, not null.
        assertEquals("", AppMetaDataReader.getMetaData(app, "no_such_key"));
        // With the whole meta-data bundle removed, any key also reads as an empty string.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals("", AppMetaDataReader.getMetaData(app, "GAME_RUNTIME"));

        // A null context or empty permission name gives false, as does a permission not yet
        // granted.
        assertFalse(PermissionChecker.hasPermission(null, Manifest.permission.READ_PHONE_STATE));
        assertFalse(PermissionChecker.hasPermission(app, ""));
        assertFalse(PermissionChecker.hasPermission(app, Manifest.permission.READ_PHONE_STATE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionChecker.hasPermission(app, Manifest.permission.READ_PHONE_STATE));
    }
}
