/*
 * Disk cache of downloaded pictures: a singleton that, once given a Config, stores each url as a
 * file named by the MD5 of the url inside the app cache subfolder. A hit refreshes the file's
 * modified time. A miss downloads to a .part file, renames it into place, then trims the folder.
 * Lookup, download and trim share one lock, and decoding happens after the lock is released.
 */
package com.pelbelio.goodteacher.carlton.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelbelio.goodteacher.carlton.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 网络图片的磁盘缓存：每个地址一个文件，总大小超过 DISK_CACHE_SIZE 时先删最久未用的
 */
public class BitmapDiskCache {
    private static BitmapDiskCache mInstance;
    private Config mConfig;

    /**
     * Read on every call. DISK_CACHE_SIZE is compared against summed file lengths, so it is in
     * bytes.
     */
    public static class Config {
        public Context CONTEXT;
        public String CACHE_SUBDIR_NAME;
        public int DISK_CACHE_SIZE;
    }

    private BitmapDiskCache() {
    }

    public static synchronized BitmapDiskCache getInstance() {
        if (mInstance == null) {
            mInstance = new BitmapDiskCache();
        }
        return mInstance;
    }

    public void setConfig(Config config) {
        mConfig = config;
    }

    /**
     * The cache folder, or null before a config is set.
     */
    public File getCacheFolder() {
        if (mConfig == null) {
            return null;
        }
        // mkdirs runs on every call, so the folder comes back even after clearCache has deleted
        // it.
        File folder = new File(mConfig.CONTEXT.getCacheDir(), mConfig.CACHE_SUBDIR_NAME);
        folder.mkdirs();
        return folder;
    }

    /**
     * The picture at url, from the cache or else downloaded into it; null when it can't be had.
     */
    public Bitmap getBitmapFromUrl(String url) {
        File folder = getCacheFolder();
        if (folder == null || url == null) {
            return null;
        }
        File file = new File(folder, key(url));
        // The lock spans check, download and trim, so two threads asking for the same url never
        // both write it, and a trim never runs alongside a download.
        synchronized (this) {
            if (file.exists()) {
                // Refreshing the modified time on a hit is what makes trim drop the least recently
                // used files first.
                file.setLastModified(System.currentTimeMillis());
            } else if (download(url, file)) {
                trim(folder);
            } else {
                return null;
            }
        }
        // Decoding returns null when the file is not a readable image.
        return BitmapFactory.decodeFile(file.getPath());
    }

    public synchronized void clearCache() {
        File folder = getCacheFolder();
        if (folder != null) {
            FileUtils.deleteDir(folder);
        }
    }

    private static String key(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // Signum 1 reads the digest as positive, and %032x restores the leading zeros
            // BigInteger drops, so every name is 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean download(String url, File file) {
        // Bytes go to a .part file first and are renamed in only when complete, so a key name
        // never points at a partial download.
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            // Any status other than 200 counts as failure and leaves no file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
            return part.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            part.delete();
            return false;
        }
    }

    private void trim(File folder) {
        File[] files = folder.listFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Deletion runs oldest first until the total fits: files of 40, 30 and 50 bytes in that
        // age order with a 100 byte limit total 120, so only the 40 byte file goes, leaving 80.
        for (int i = 0; i < files.length && total > mConfig.DISK_CACHE_SIZE; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
