/*
 * Downloads an update APK for one module and then installs it, either through the system package
 * installer or by copying it over a system-app path and rebooting. doInBackground checks the
 * network, deletes the old saved APK, and streams the URL from apkInfo into a temp file, which it
 * then renames to the final save name. During the download, percent values go two ways: through
 * publishProgress to a status-bar notification, and through MyHandler to the download listener.
 * onPreExecute must run first, because onProgressUpdate uses the notification builder and manager
 * that it creates. The resulting message string reaches onFinishedListener, and cancellation
 * reaches onCancelledListener.
 */
package com.rennefen.hs.lib_rennefen_ota.async;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.rennefen.hs.lib_rennefen_ota.Enum.AppType;
import com.rennefen.hs.lib_rennefen_ota.Enum.Module;
import com.rennefen.hs.lib_rennefen_ota.R;
import com.rennefen.hs.lib_rennefen_ota.base.BaseTask;
import com.rennefen.hs.lib_rennefen_ota.bean.ApkInfo;
import com.rennefen.hs.lib_rennefen_ota.utils.Constance;
import com.rennefen.hs.lib_rennefen_ota.utils.FileUtils;
import com.rennefen.hs.lib_rennefen_ota.utils.HttpClient;
import com.rennefen.hs.lib_rennefen_ota.utils.NetWorkUtils;
import com.rennefen.hs.lib_rennefen_ota.utils.RuntimeUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs in the background as an update job; the Context type argument is handed to every lifecycle
 * hook by BaseTask.
 */
public class AppOtaTask extends BaseTask<Void, Integer, String, Context> {
    /**
     * Log tag that includes module.title, so that logs from parallel module updates can be told
     * apart.
     */
    private final String TAG;
    private final AppType appType;
    private final OnDownloadListener onDownloadListener;
    private final OnFinishedListener onFinishedListener;
    private final OnCancelledListener onCancelledListener;
    private final Module module;
    private final ApkInfo apkInfo;
    /**
     * Created on the thread that constructs the task and bound to that thread's looper, so
     * handleMessage and the download listener run there, not on the download thread.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * These notification fields stay null until onPreExecute fills them in.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Notification notification;
    private ProgressDialog progressDialog;

    public AppOtaTask(Context context, ApkInfo apkInfo, Module module, AppType appType, OnDownloadListener onDownloadListener, OnFinishedListener onFinishedListener, OnCancelledListener onCancelledListener) {
        super(context);
        this.apkInfo = apkInfo;
        this.module = module;
        this.appType = appType;
        this.onDownloadListener = onDownloadListener;
        this.onFinishedListener = onFinishedListener;
        this.onCancelledListener = onCancelledListener;
        this.TAG = "RennefenOTA" + module.title;
    }

    @Override
    protected void onPreExecute(final Context context) {
        // Uses the application context, so the notification manager and builder do not hold onto
        // the caller's context.
        notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder starts with a determinate bar from 0 to 100; each later progress update
        // reuses it and changes only the bar value and the text.
        builder = new NotificationCompat.Builder(context.getApplicationContext(), "远程协作APP应用");
        builder.setContentTitle("正在更新...")
                .setSmallIcon(R.mipmap.module_rennefen_ota_ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.module_rennefen_ota_ic_launcher_round))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText("下载进度:0%")
                .setProgress(100, 0, false);
        notification = builder.build();
    }

    /**
     * Returns a message for onFinishedListener, which is either a network error, a download
     * failure, an install error or the success text. It returns null only when the task was
     * cancelled.
     */
    @Override
    protected String doInBackground(Context context, Void... voids) {
        boolean netWorkStatus = NetWorkUtils.isNetworkAvailable(context);
        Log.d(TAG, "doInBackground: 正在检查网络：" + netWorkStatus);
        if (!netWorkStatus) {
            Log.d(TAG, "doInBackground: 网络链接异常，请检查网络");
            return "网络链接异常，请检查网络";
        }
        Resources resources = context.getResources();
        String downloadTitle = resources.getString(R.string.module_rennefen_ota_app_ota_task_str1);
        // The final APK path combines the shared save directory with the module's save name;
        // downloadFile writes to the module's temp name in the same directory first.
        String localPath = Constance.OTA.apk_save_path + module.download_save_name;
        Log.d(TAG, "doInBackground: 保存路径：" + localPath);
        File localFile = new File(localPath);
        try {
            Log.d(TAG, "doInBackground: 正在删除旧文件");
            // The previous APK is removed before the download, so a failed download does not leave
            // an old file to be installed.
            boolean state = FileUtils.deleteFile(localPath);
            Log.d(TAG, "doInBackground: 删除旧文件完毕：" + state);
            // A null URL becomes the literal text "null". new URL then throws, and the catch below
            // returns the download-failure string.
            String downloadUrl = apkInfo.getData().getUrl() == null ? "null" : apkInfo.getData().getUrl();
            Log.d(TAG, "doInBackground: 确认下载链接：" + downloadUrl);
            File tmp_file = downloadFile(downloadUrl, handler, downloadTitle);
            Log.d(TAG, "doInBackground: 正在重命名临时文件");
            // The rename is skipped once the task is cancelled, so a partly downloaded temp file
            // never takes the final name.
            boolean rst = !isCancelled() && tmp_file.renameTo(localFile);
            Log.d(TAG, "doInBackground: 重命名临时文件完毕：" + rst);
        } catch (Exception e) {
            Log.d(TAG, "doInBackground: 发生错误：" + e.getMessage());
            e.printStackTrace();
            return resources.getString(R.string.module_rennefen_ota_app_ota_task_str2);
        }
        // Returning null here makes onPostExecute skip the finish callback.
        if (isCancelled()) {
            Log.d(TAG, "doInBackground: 更新取消");
            return null;
        }
        // The App branch hands the APK to the installer activity. The SystemApp branch returns an
        // error text if one occurs; otherwise it falls through to the success string.
        switch (appType) {
            case App:
                if (!isCancelled()) {
                    Log.d(TAG, "doInBackground: 当前模式为：应用安装OTA");
                    installApk(context, localFile);
                }
                break;
            case SystemApp:
                if (!isCancelled()) {
                    Log.d(TAG, "doInBackground: 当前模式为：系统应用OTA");
                    String returnMsg = installSystemApp();
                    // A failure whose exception has no message returns null from installSystemApp,
                    // so the result is still the success string.
                    if (returnMsg != null)
                        return returnMsg;
                }
                break;
            default:
        }
        return resources.getString(R.string.module_rennefen_ota_app_ota_task_str3);
    }

    /**
     * Null results, meaning the task was cancelled, and cancelled tasks both end here without
     * calling the finish listener.
     */
    @Override
    protected void onPostExecute(final Context context, final String message) {
        dismissProgress();
        if (message == null) {
            return;
        }
        if (isCancelled()) {
            return;
        }
        if (onFinishedListener != null) {
            onFinishedListener.onOtaFinished(message);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first value is used; downloadFile publishes one percent at a time.
        int percent = values[0];
        builder.setProgress(100, percent, false);
        builder.setContentText("下载进度:" + percent + "%");
        notification = builder.build();
        // The fixed id 1 makes each update replace the same notification instead of stacking new
        // ones.
        notificationManager.notify(1, notification);
    }

    @Override
    protected void onCancelled(final String message) {
        super.onCancelled(message);
        if (onCancelledListener != null) {
            onCancelledListener.onCancelled();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * cancel(true) is skipped once the task has finished. Clearing the handler queue drops
     * progress messages still pending, so no onDownloading call arrives after cancellation.
     */
    public void cancelTask() {
        if (this.getStatus() != AsyncTask.Status.FINISHED) {
            this.cancel(true);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the temp file after the stream ends or after a cancellation break, so the caller
     * must check isCancelled before using it. It throws IOException when external storage is not
     * mounted.
     */
    private File downloadFile(String url, Handler handler, String title) throws Exception {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            // Percent values already reported, so each is sent only once
            SparseIntArray rate = new SparseIntArray(101);
            File file;
            FileOutputStream fos;
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(5000);
            conn.setUseCaches(false);
            // The length is -1 when the server sends no content length, and then no progress is
            // reported at all.
            int fileLength = conn.getContentLength();
            Log.d(TAG, String.format("doInBackground: 确认文件大小：%s M", fileLength / 1024.0 / 1024.0));
            if (handler != null) {
                Message msg = handler.obtainMessage();
                // The init message carries the title, and arg1 is set to 100.
                msg.arg1 = 100;
                msg.obj = title;
                msg.what = HttpClient.PROGRESS_INIT;
                msg.sendToTarget();
            }
            InputStream is = conn.getInputStream();
            file = new File(Constance.OTA.apk_save_path + module.download_temp_name);
            if (file.getParentFile() != null) {
                if (!file.getParentFile().exists())
                    file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[8096];
            int length;
            int total = 0;
            Log.d(TAG, "开始下载: ");
            try {
                // The cancel check comes before each write, so at most one extra buffer is read
                // after cancel and none of it is written.
                while ((length = bis.read(buffer)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    fos.write(buffer, 0, length);
                    total += length;
                    if (handler != null && fileLength > 0) {
                        // For example, with fileLength 2,000,000, the first 8,096 bytes give 0
                        // percent and 20,000 bytes give 1 percent; integer truncation keeps each
                        // value in the range 0 to 100.
                        int i = (int) (total * 100.0 / fileLength);
                        // A percent is sent only when it is first reached. The byte count stored
                        // under it is just a marker, and append suits keys that arrive in
                        // increasing order, as percents do here.
                        if (rate.get(i, -1) == -1) {
                            rate.append(i, total);
                            Log.d(TAG, String.format("downloading: %s", i) + "%");
                            Message message = handler.obtainMessage();
                            message.arg1 = i;
                            message.what = HttpClient.PROGRESS;
                            message.sendToTarget();
                            publishProgress(i);
                        }
                    }
                }
                fos.flush();
            } finally {
                // The streams and the connection are closed even when a write or read throws. The
                // exception still propagates to doInBackground.
                fos.close();
                bis.close();
                conn.disconnect();
            }
            return file;
        } else {
            throw new IOException("No memory card found");
        }
    }

    /**
     * Does nothing if the file is missing, for example after a failed rename.
     */
    private void installApk(Context context, File file) {
        if (file != null && file.exists()) {
            // Exposes the APK as a content URI through a FileProvider, and the intent grants the
            // installer read access to it.
            Uri apkUri = FileProvider.getUriForFile(context, "com.rennefen.helmet.x20.collaboration.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW); //打开新的intent
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Returns null on success or an error text. The final command list copies the downloaded APK
     * over the system-app path and then asks for a reboot, so the new version loads after restart.
     */
    private String installSystemApp() {
        Log.d(TAG, "installSystemApp: 重启完成自动更新");
        // The target name is the same save name placed under the module's system-app directory.
        String target = module.systemAppPath + module.download_save_name;
        try {
            Log.d(TAG, "installSystemApp: " + String.format("cat %s>%s", Constance.OTA.apk_save_path + module.download_save_name, target));
            Log.d(TAG, "doInBackground: 正在删除旧版本");
            boolean state = FileUtils.deleteFile(target);
            Log.d(TAG, "doInBackground: 删除旧版本完毕：" + state);
            File fileTemp = new File(target);
            Log.d(TAG, "doInBackground: 正在检测父文件夹");
            if (fileTemp.getParentFile() == null) {
                Log.d(TAG, "doInBackground: error null == parentFile");
                return "error null == parentFile";
            } else {
                if (!fileTemp.getParentFile().exists()) {
                    Log.d(TAG, "doInBackground: 正在创建文件夹");
                    boolean mkdirs = fileTemp.getParentFile().mkdirs();
                    Log.d(TAG, "doInBackground: 创建文件夹完毕" + mkdirs);
                } else {
                    Log.d(TAG, "doInBackground: 父文件夹检测完毕");
                }
            }
            // The three commands run in order through RuntimeUtils: the cat redirect copies the
            // file, then reboot runs, then exit.
            String[] commandArray = {String.format("cat %s>%s", Constance.OTA.apk_save_path + module.download_save_name, target)
                    , "reboot", "exit"};
            RuntimeUtils.exeCommands(commandArray);
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
        return null;
    }

    public interface OnDownloadListener {
        void onDownloading(Module module, int rate);
    }

    public interface OnFinishedListener {
        void onOtaFinished(String message);
    }

    public interface OnCancelledListener {
        void onCancelled();
    }

    /**
     * Holds the task only weakly, so queued messages do not keep a finished task alive; messages
     * that arrive after collection are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AppOtaTask> weakReference;

        private MyHandler(AppOtaTask task) {
            weakReference = new WeakReference<>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            AppOtaTask client = weakReference.get();
            if (client == null) {
                return;
            }
            switch (msg.what) {
                case HttpClient.PROGRESS_INIT:
                    if (client.progressDialog != null) {
                        String title = (String) msg.obj;
                        int fileLength = msg.arg1;
                        client.progressDialog.setMax((int) (Math.floor((fileLength / 1024.0) / 1024.0)));
                        client.progressDialog.setProgress(0);
                        client.progressDialog.setProgressNumberFormat("%1d/%2d M");
                        if (title != null)
                            client.progressDialog.setMessage(title);
                    }
                    break;
                // This is the only path to onDownloadListener; each percent sent by downloadFile
                // is delivered once, together with the module.
                case HttpClient.PROGRESS:
                    int rate = msg.arg1;
                    if (client.progressDialog != null) {
                        client.progressDialog.setProgress(rate);
                    }
                    if (client.onDownloadListener != null) {
                        client.onDownloadListener.onDownloading(client.module, rate);
                    }
                    break;
                default:
            }
        }
    }
}
