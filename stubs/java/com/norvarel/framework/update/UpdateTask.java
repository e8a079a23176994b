// Stand-in for the maker's update framework: asks the update server over HTTP, downloads the
// package with progress and its md5 check, and starts the package installer.
package com.norvarel.framework.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.basic.UpdateInitializer;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.listener.UpdateListener;
import com.norvarel.framework.update.update.model.UpdateDataItem;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class UpdateTask {

    /**
     * Package URLs being downloaded in this process.
     */
    private static final Set<String> downloads = Collections.synchronizedSet(new HashSet<String>());

    private final Context context;
    private String url;
    private HashMap<String, String> queryParams = new HashMap<>();
    private HashMap<String, String> headers = new HashMap<>();
    private String destDir;
    private int icon;
    private UpdateListener listener;

    private UpdateDataItem item;
    private boolean postponed;
    private boolean background;
    private String smallVersion;

    public UpdateTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public UpdateTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpdateTask setQueryParams(HashMap<String, String> queryParams) {
        this.queryParams = queryParams;
        return this;
    }

    public UpdateTask setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public UpdateTask setDestDir(String destDir) {
        this.destDir = destDir;
        return this;
    }

    public UpdateTask setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public UpdateTask setListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSmallVersion(String smallVersion) {
        this.smallVersion = smallVersion;
    }

    public void postpone() {
        postponed = true;
    }

    public void runInBackground() {
        background = true;
    }

    /**
     * The server answers {"code", "message", "data"}; data is the release, or null with no update.
     * A failed request reports no update, with the error as its message.
     */
    public void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri.Builder builder = Uri.parse(url).buildUpon();
                    for (Map.Entry<String, String> param : queryParams.entrySet()) {
                        builder.appendQueryParameter(param.getKey(), param.getValue());
                    }
                    JSONObject body = new JSONObject(read(open(builder.build().toString())));
                    JSONObject data = body.optJSONObject("data");
                    String message = body.optString("message");
                    if (data == null) {
                        report(false, false, null, message, false);
                        return;
                    }
                    item = new Gson().fromJson(data.toString(), UpdateDataItem.class);
                    boolean downloading = downloads.contains(item.url);
                    report(true, downloading || !isVerified(packageFile(item), item.md5), item, message,
                            downloading);
                } catch (Exception e) {
                    report(false, false, null, "检查更新失败：" + e.getMessage(), false);
                }
            }
        }, "update-check").start();
    }

    public void retry() {
        download();
    }

    /**
     * Downloads the checked release into the dest dir and opens the installer; a package whose md5
     * differs is removed.
     */
    public void download() {
        final UpdateDataItem target = item;
        if (target == null || !downloads.add(target.url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = packageFile(target);
                File part = new File(file.getPath() + ".part");
                try {
                    fetch(target.url, part);
                    if (!isVerified(part, target.md5)) {
                        part.delete();
                        throw new DownloadFileMd5CheckException("md5 of " + target.url + " is not " + target.md5);
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot move " + part + " to " + file);
                    }
                    final String path = file.getAbsolutePath();
                    UpdateInitializer.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(path);
                            install();
                        }
                    });
                } catch (final Exception e) {
                    UpdateInitializer.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed(e, e instanceof DownloadFileMd5CheckException, true);
                        }
                    });
                } finally {
                    downloads.remove(target.url);
                }
            }
        }, "update-download").start();
    }

    /**
     * Opens the package installer for the downloaded package, shared through the app's
     * FileProvider (authority: the package name and ".upgrade").
     */
    public void install() {
        if (item == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".upgrade", packageFile(item));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        listener.onInstall();
    }

    private void report(final boolean hasUpdate, final boolean noPackage, final UpdateDataItem dataItem,
                        final String message, final boolean downloading) {
        UpdateInitializer.post(new Runnable() {
            @Override
            public void run() {
                listener.onCheckResult(hasUpdate, noPackage, dataItem, message, downloading);
            }
        });
    }

    private void fetch(String packageUrl, File part) throws IOException {
        new File(destDir).mkdirs();
        HttpURLConnection connection = open(packageUrl);
        final long total = connection.getContentLengthLong();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[16 * 1024];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                final long bytes = done;
                UpdateInitializer.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(new ProgressUpdateEvent(bytes, total));
                    }
                });
            }
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }

    private File packageFile(UpdateDataItem release) {
        return new File(destDir, "upgrade_" + release.version + ".apk");
    }

    private static boolean isVerified(File file, String md5) {
        if (!file.isFile() || md5 == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }
}
