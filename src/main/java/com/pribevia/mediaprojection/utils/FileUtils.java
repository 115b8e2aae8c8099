/*
 * Helpers for external storage paths, timestamped names, recursive deletion, adding a video to the
 * media store and reading free space. The storage root comes from the first mount in the
 * SECONDARY_STORAGE environment variable when that is present and writable, and otherwise from the
 * primary external storage directory. BASE_FOLDER and TAKE_VIDEO_FOLDER are built from that root
 * once, when the class initializes. deleteSDFile checks the path and then hands off to the
 * recursive deleteFile. getDateName reuses one Date and one formatter kept in static fields on
 * each call.
 */
package com.pribevia.mediaprojection.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class FileUtils {

    /**
     * Reused by every getDateName call, which resets its time just before formatting instead of
     * creating a new Date.
     */
    private static Date date = new Date();
    /**
     * The pattern yields an 18-character stamp: 8 date digits, an underscore, then 9 digits for
     * hours, minutes, seconds and milliseconds.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());

    /**
     * Evaluated once at class initialization, so the root chosen then stays fixed even if mounts
     * change later.
     */
    public static final String BASE_FOLDER = getExternalSDRoot() + File.separator + "collaboration";

    /**
     * Not final, so it can be reassigned; its initial value is the video subfolder of BASE_FOLDER.
     */
    public static String TAKE_VIDEO_FOLDER = BASE_FOLDER + File.separator + "video";

    /**
     * 获取外部存储路径
     */
    public static String getExternalSDRoot() {
        //根据系统环境变量
        Map<String, String> env = System.getenv();
        // SECONDARY_STORAGE can be a colon-separated list of several mounts; its first mount is
        // used when it is writable, else the primary external storage.
        File secondary = checkExternalSDExists() ? new File(env.get("SECONDARY_STORAGE").split(":")[0]) : null;
        return secondary != null && secondary.canWrite() ? secondary.getPath() : Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 判断外置SD是否存在
     */
    public static boolean checkExternalSDExists() {
        Map<String, String> env = System.getenv();
        // Only the key's presence is checked, so getExternalSDRoot still falls back to primary
        // storage when the listed mount is not writable.
        return env.containsKey("SECONDARY_STORAGE");
    }

    public static String getDateName() {

        return getDateName(null);
    }

    public static String getDateName(String prefix) {
        // The current time is formatted in the formatter's default time zone.
        date.setTime(System.currentTimeMillis());
        String name = dateFormat.format(date);
        // A null or empty prefix leaves the bare stamp; the prefix "clip" gives "clip_" followed
        // by the 18-character stamp.
        if (!TextUtils.isEmpty(prefix)) {
            name = prefix + "_" + name;
        }
        return name;
    }

    public static File getCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    public static File getCacheMovieDir(Context context) {
        return new File(getCacheDir(context), Environment.DIRECTORY_MOVIES);
    }

    public static boolean deleteSDFile(String filePath) {
        return deleteSDFile(filePath, false);
    }

    /**
     * self decides whether a directory itself is removed; with false only its contents go. A null
     * or empty path yields false, and a path that does not exist counts as already deleted and
     * yields true.
     */
    public static boolean deleteSDFile(String filePath, boolean self) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }
        return deleteFile(file, self);
    }

    public static boolean deleteFile(final File file, final boolean self) {
        if (file == null) {
            return false;
        }
        boolean deleted = true;
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or when access is denied.
            final File[] childFiles = file.listFiles();
            if (childFiles == null) {
                return false;
            }
            // Children are always deleted with self true, so nested folders go entirely; the loop
            // stops at the first failure and returns false, and children deleted before it stay
            // deleted.
            if (childFiles.length > 0) {
                for (int k = 0; k < childFiles.length; k++) {
                    deleted = deleteFile(childFiles[k], true);
                    if (!deleted) {
                        return false;
                    }
                }
            }
            // An empty directory with self false returns true without touching the disk.
            if (self) {
                deleted = file.delete();
            }
        } else {
            // A plain file is deleted whatever self says.
            deleted = file.delete();
        }
        return deleted;
    }

    /**
     * 扫描视频文件并返回URI
     */
    public static Uri fileScanVideo(final Context context, final String path, final int width, final int height, final int duration) {

        // Stays null when the file is missing or the media store insert fails.
        Uri result = null;

        File file = new File(path);
        if (file.exists()) {
            final long size = file.length();
            final String file_name = file.getName();

            final long time = System.currentTimeMillis();

            final ContentValues values = new ContentValues(11);
            values.put(MediaStore.Video.Media.DATA, path);
            values.put(MediaStore.Video.Media.TITLE, file_name);
            // duration is taken in seconds and stored in milliseconds, e.g. 90 becomes 90000.
            values.put(MediaStore.Video.Media.DURATION, duration * 1000);
            values.put(MediaStore.Video.Media.WIDTH, width);
            values.put(MediaStore.Video.Media.HEIGHT, height);
            values.put(MediaStore.Video.Media.SIZE, size);
            // DATE_TAKEN is in milliseconds, while DATE_MODIFIED and DATE_ADDED below are in
            // seconds, e.g. 1500000 ms becomes 1500.
            values.put(MediaStore.Video.Media.DATE_TAKEN, time);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file_name);
            values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000L);
            values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000L);
            // The MIME type is fixed to MP4 whatever the file's extension.
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

            final ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                try {
                    result = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The scan runs asynchronously and its callback ignores the resulting uri, so this
            // method still returns null.
            if (result == null) {
                MediaScannerConnection.scanFile(context, new String[]{path},
                        new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            }
        }
        return result;
    }

    /**
     * 判断SD是否存在
     */
    public static boolean isSDExists() {
        String sdStatus = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state reports false.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    public static long getSDFreeMemory() {
        long blockSize;
        long availableBlocks;
        long result = 0;
        try {
            if (isSDExists()) {
                File pathFile = Environment.getExternalStorageDirectory();
                StatFs statfs = new StatFs(pathFile.getPath());
                blockSize = statfs.getBlockSize();
                availableBlocks = statfs.getAvailableBlocks();
                // Both factors are long, so the product is computed in long: 1000 available blocks
                // of 4096 bytes give 4096000 bytes. This measures primary external storage, not
                // the secondary root that getExternalSDRoot may pick.
                result = availableBlocks * blockSize;
            }
        } catch (Exception e) {
            // Any exception leaves the result at 0, the same value as when storage is not mounted.
            e.printStackTrace();
        }
        return result;
    }

}
