/*
 * One process-wide instance is kept, and its constructor registers an activity listener with
 * TPFSdk. scanQRCode starts the scanner under REQUEST_SCAN, and that listener later turns the
 * result into EVENT_SCAN. scanQRCode and installApk both need TPFSdk's current Activity and return
 * false without one. Each download runs on its own thread and stays in downloads from its start
 * until run ends. pauseDownload only sets a flag the thread checks between reads, and a later
 * download call for the same URL continues from the .part file.
 */
package com.telvonix.sdk.unity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;
import com.telvonix.sdk.module.TPFFusionPlatform;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What TPFUnityContext hands on: the privacy agreement, the channel id, mini programs, and the
 * Android jobs the game asks for (QR scan, APK install, pausable download). Bad params answer
 * false; later results reach the game through onCommonResult.
 */
public final class TPFUnitySdk {
    private static final String TAG = "TPFUnitySdk";
    /**
     * These keys name the event in every onCommonResult call this class makes.
     */
    public static final String EVENT_SCAN = "CommonEventKey_ScanQRCode";
    public static final String EVENT_DOWNLOAD = "CommonEventKey_Download";
    /** The scanner app's Intent (Barcode Scanner's public API). */
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    /**
     * This value is passed to startActivityForResult and matched again in the listener, so results
     * of other requests are ignored.
     */
    static final int REQUEST_SCAN = 0x5CA1;
    /**
     * The install Intent and ApkProvider.getType both use this type.
     */
    static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * The field is volatile so the unlocked first check in getInstance never sees a partly built
     * instance.
     */
    private static volatile TPFUnitySdk instance;
    /**
     * Holds one entry per running download, keyed by URL. run removes its own entry when it ends,
     * so a URL can be started again after it finishes, fails or pauses.
     */
    private final Map<String, Download> downloads = new ConcurrentHashMap<>();

    private TPFUnitySdk() {
        // The listener is registered once, because the constructor only runs from getInstance.
        TPFSdk.getInstance().setActivityListener(new TPFDefaultActivityListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != REQUEST_SCAN) {
                    return;
                }
                // A missing result Intent is treated as a cancel.
                String text = data == null ? null : data.getStringExtra("SCAN_RESULT");
                // Success needs both RESULT_OK and non-null text; anything else reports -1
                // "cancel" with empty info.
                if (resultCode == Activity.RESULT_OK && text != null) {
                    TPFSdk.getInstance().onCommonResult(0, "success", EVENT_SCAN, new TPFSdkInfo().put("result", text));
                } else {
                    TPFSdk.getInstance().onCommonResult(-1, "cancel", EVENT_SCAN, new TPFSdkInfo());
                }
            }
        });
    }

    /**
     * The first call builds the instance and so registers the scan listener. Because scanQRCode is
     * an instance method, that listener always exists before a scan starts.
     */
    public static TPFUnitySdk getInstance() {
        if (instance == null) {
            synchronized (TPFUnitySdk.class) {
                if (instance == null) {
                    instance = new TPFUnitySdk();
                }
            }
        }
        return instance;
    }

    /**
     * Passing false does nothing; nothing here withdraws an earlier agreement.
     */
    public void onUserProtocol(boolean agree) {
        if (agree) {
            TPFSdk.getInstance().agreeProtocol();
        }
    }

    public String getChannelId() {
        return TPFSdk.getInstance().getChannelID();
    }

    public boolean openMiniProgram(int platformId, String miniProgram) {
        return TPFFusionPlatform.getInstance().openMiniProgram(platformId, miniProgram);
    }

    /**
     * Null and malformed params both give null, which every caller treats as bad params and
     * answers with false. The NullPointerException catch covers a null params string.
     */
    private static JSONObject json(String params) {
        try {
            return new JSONObject(params);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * params {"prompt": text the scanner shows (optional)}; the scanned text comes back as
     * EVENT_SCAN {"result"} (code 0), or code -1 "cancel".
     */
    public boolean scanQRCode(String params) {
        JSONObject p = json(params);
        Activity activity = TPFSdk.getInstance().getContext();
        if (p == null || activity == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_SCAN);
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        // The prompt extra is set only when the key is present and is left out of the Intent
        // otherwise.
        if (p.has("prompt")) {
            intent.putExtra("PROMPT_MESSAGE", p.optString("prompt"));
        }
        try {
            // Returning true only means the scanner started; the outcome arrives later through the
            // listener as EVENT_SCAN.
            activity.startActivityForResult(intent, REQUEST_SCAN);
            return true;
        } catch (ActivityNotFoundException e) {
            TPFLog.w(TAG, "no scanner app");
            return false;
        }
    }

    /**
     * params {"path": the APK file to install}; the system installer gets it through ApkProvider.
     */
    public boolean installApk(String params) {
        JSONObject p = json(params);
        Activity activity = TPFSdk.getInstance().getContext();
        // A missing path becomes "", which the next check rejects, along with any path that is not
        // an existing regular file.
        String path = p == null ? "" : p.optString("path");
        if (activity == null || path.isEmpty() || !new File(path).isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK is handed over as an ApkProvider content URI. FLAG_GRANT_READ_URI_PERMISSION is
        // what lets the installer open it, since the provider is not exported.
        intent.setDataAndType(ApkProvider.uriFor(activity, new File(path)), APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            TPFLog.w(TAG, "no installer");
            return false;
        }
    }

    /**
     * params {"url": http(s) address, "path": the file to write}; a paused download goes on from
     * where it stopped. Ends as EVENT_DOWNLOAD {"url","path"} with 0 "success", 1 "paused" or -1.
     */
    public boolean download(String params) {
        JSONObject p = json(params);
        String url = p == null ? "" : p.optString("url");
        String path = p == null ? "" : p.optString("path");
        // Only http and https URLs pass. Missing keys give "", so {"path":"a.apk"} alone returns
        // false.
        if (!(url.startsWith("http://") || url.startsWith("https://")) || path.isEmpty()) {
            return false;
        }
        Download download = new Download(url, new File(path));
        // putIfAbsent keeps one running download per URL. A second call for a URL that is already
        // running drops its new Download, starts no thread and still returns true, so a different
        // path given in that call is ignored.
        if (downloads.putIfAbsent(url, download) == null) {
            new Thread(download, "tpf-download").start();
        }
        return true;
    }

    /**
     * params {"url": a running download}; false when no download of it runs.
     */
    public boolean pauseDownload(String params) {
        JSONObject p = json(params);
        Download download = p == null ? null : downloads.get(p.optString("url"));
        if (download == null) {
            return false;
        }
        // The loop reads this flag before each read, so the thread stops after the read in
        // progress, keeps the .part file and later reports code 1 "paused". Returning true does
        // not mean it has stopped yet.
        download.paused = true;
        return true;
    }

    /**
     * Transfers into part and renames part to file only when the body is complete, so the target
     * path gets new bytes only through that final rename.
     */
    private final class Download implements Runnable {
        final String url;
        final File file;
        final File part;
        volatile boolean paused;

        Download(String url, File file) {
            this.url = url;
            this.file = file;
            // The partial file sits next to the target; for example, game.apk is downloaded into
            // game.apk.part.
            this.part = new File(file.getPath() + ".part");
        }

        @Override
        public void run() {
            // The code stays -1 on every path that does not set it, including exceptions and
            // unexpected HTTP codes.
            int code = -1;
            String msg;
            HttpURLConnection conn = null;
            try {
                // The result of mkdirs is not checked. A directory that cannot be made shows up as
                // an IOException when the part file is opened.
                File dir = file.getAbsoluteFile().getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                // File.length is 0 when the part does not exist, so a first run sends no Range
                // header.
                long have = part.length();
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Both timeouts are 15 s. A stalled connect or read throws, which ends the run as
                // -1 with the exception text.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Asks for the bytes after those already held: a part of 1000 bytes sends
                // "bytes=1000-", and a 206 reply carries the rest.
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int http = conn.getResponseCode();
                boolean done = http == 416 && have > 0; // the part already holds it all
                if (http == 200 || http == 206) {
                    // 200: the server ignored the range, so start over
                    try (InputStream in = conn.getInputStream();
                         OutputStream out = new FileOutputStream(part, http == 206)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // The flag is checked before each read of up to 8192 bytes, and end of
                        // stream sets done.
                        while (!paused) {
                            n = in.read(buf);
                            if (n == -1) {
                                done = true;
                                break;
                            }
                            out.write(buf, 0, n);
                        }
                    }
                }
                // The old target is deleted first so renameTo can take its name. If the rename
                // still fails, the result is -1 with the target named in the message.
                if (done) {
                    file.delete();
                    if (part.renameTo(file)) {
                        code = 0;
                        msg = "success";
                    } else {
                        msg = "can't write " + file;
                    }
                } else if (paused) {
                    code = 1;
                    msg = "paused";
                } else {
                    msg = "http " + http;
                }
            } catch (IOException e) {
                msg = e.toString();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // remove(url, this) drops the entry only if it still maps to this Download.
                downloads.remove(url, this);
            }
            TPFLog.d(TAG, "download " + url + ": " + code + " " + msg);
            // This runs after finally, so by the time the game hears the result, the same URL can
            // already be started again.
            TPFSdk.getInstance().onCommonResult(code, msg, EVENT_DOWNLOAD,
                    new TPFSdkInfo().put("url", url).put("path", file.getPath()));
        }
    }

    /**
     * Lends the installer read access to the APK the game named (declared in the manifest, not
     * exported; access only through the Intent's grant).
     */
    public static class ApkProvider extends ContentProvider {
        /**
         * The authority is the package name plus ".tpf.apk", which has to match the provider's
         * manifest entry. The path is the absolute file path, so /data/x/game.apk is served at
         * that same path and apk reads it back through getPath.
         */
        static Uri uriFor(android.content.Context context, File file) {
            return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".tpf.apk")
                    .path(file.getAbsolutePath()).build();
        }

        /**
         * Only existing regular files whose name ends in .apk are served. Anything else throws
         * FileNotFoundException, which query turns into null.
         */
        private static File apk(Uri uri) throws FileNotFoundException {
            File file = new File(uri.getPath());
            if (!file.getName().endsWith(".apk") || !file.isFile()) {
                throw new FileNotFoundException(uri.toString());
            }
            return file;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The requested mode is ignored; the file is always opened read-only.
            return ParcelFileDescriptor.open(apk(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return APK_MIME;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns one row with name and size whatever the projection asks for, and null for a
            // URI that apk rejects.
            File file;
            try {
                file = apk(uri);
            } catch (FileNotFoundException e) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }

        /**
         * The provider is read-only: insert returns null, and delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
