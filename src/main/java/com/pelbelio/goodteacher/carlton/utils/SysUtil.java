/*
 * Small system helpers: they read this app's own package info and the screen metrics, stream a URL
 * into a local file while reporting progress, and open a downloaded package in the system
 * installer. downLoadFile and openFile work as a pair, since the first produces the File the
 * second consumes.
 */
package com.pelbelio.goodteacher.carlton.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SysUtil {

    public interface DownLoadListener {
        /**
         * totalCount falls back to nowCount when the server sends no length, so the two are then
         * always equal.
         */
        void downloading(int totalCount, int nowCount);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looks up the running app's own package and rethrows the checked exception unchecked,
            // so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Downloads url into the file at path, telling the listener the bytes so far; null when the
     * download fails.
     */
    public static File downLoadFile(Activity activity, String url, String path, DownLoadListener listener) {
        File file = FileUtils.createFile(path);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            // getContentLength gives -1 when the response has no known length.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int now = 0;
                int read;
                // Network reads block the calling thread, and listener must be non-null because it
                // is called once per chunk. Example with no length and a 20000-byte body read in
                // full 8192-byte chunks: the listener gets (8192,8192), (16384,16384),
                // (20000,20000).
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    now += read;
                    listener.downloading(total > 0 ? total : now, now);
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    /**
     * Hands the downloaded package to the system installer.
     */
    public static void openFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
