/*
 * Fetches the latest published version record for a module, decides whether the installed app is
 * older, and reports the outcome through ICallback. doInBackground checks the network, sends a GET
 * with the module's type name, parses the JSON into ApkInfo with Gson, and compares the cloud
 * versionCode with the local one. Each outcome is wrapped in a ResponseDA, and onPostExecute
 * routes it to onGetLastAppVersion, onFailed or onCanceled.
 */
package com.rennefen.hs.lib_rennefen_ota.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rennefen.hs.lib_rennefen_ota.Enum.Module;
import com.rennefen.hs.lib_rennefen_ota.base.BaseTask;
import com.rennefen.hs.lib_rennefen_ota.bean.ApkInfo;
import com.rennefen.hs.lib_rennefen_ota.utils.HttpClient;
import com.rennefen.hs.lib_rennefen_ota.utils.NetWorkUtils;
import com.rennefen.hs.lib_rennefen_ota.utils.PackageUtils;

import java.lang.ref.WeakReference;

/**
 * The string parameters of execute are not read; the query comes only from the module.
 */
public class GetLatestVersionTask extends BaseTask<String, Void, GetLatestVersionTask.ResponseDA, Context> {
    private final Module module;
    private final ICallback iCallback;
    /**
     * The handler is bound to the looper of the constructing thread and keeps the task only
     * through a weak reference.
     */
    private final MyHandler handler = new MyHandler(this);
    private ProgressDialog progressDialog;

    public GetLatestVersionTask(Context context, Module module, ICallback iCallback) {
        super(context);
        this.module = module;
        this.iCallback = iCallback;
    }

    @Override
    protected void onPreExecute(Context context) {
    }

    /**
     * Returns null only when the task was cancelled after the fetch. Each other failure returns an
     * unsuccessful ResponseDA with a message.
     */
    @Override
    protected ResponseDA doInBackground(Context context, String... params) {
        Log.d("RennefenOTA", String.format("===================================%s OTA==============================", module.title));
        boolean netWorkStatus = NetWorkUtils.isNetworkAvailable(context);
        Log.d("RennefenOTA", "doInBackground: 正在检查网络：" + netWorkStatus);
        if (!netWorkStatus) {
            Log.d("RennefenOTA", "doInBackground: 网络链接异常，请检查网络");
            return new ResponseDA(false, "网络链接异常，请检查网络", null);
        }
        //取出云APP的版本号
        String url = "https://ota.example:9000/api/v1/apps/latest?typeName=" + module.second_url;
        Log.d("RennefenOTA", "doInBackground: 开始获取最新版本信息：" + url);
        String result = HttpClient.doGet(url);
        // An empty body counts as a failed version fetch.
        if (result.equals("")) {
            Log.d("RennefenOTA", "doInBackground: 获取云端版本号失败");
            return new ResponseDA(false, "获取云端版本号失败", null);
        }
        // Cancellation is checked only once the fetch returns, so a slow request is not cut short
        // by this check.
        if (isCancelled()) {
            Log.d("RennefenOTA", "doInBackground: 更新取消");
            return null;
        }
        Log.d("RennefenOTA", "doInBackground: 版本信息获取完毕：" + result);
        Log.d("RennefenOTA", "doInBackground: 开始解析版本信息：");
        ApkInfo apkInfo;
        try {
            apkInfo = new Gson().fromJson(result, ApkInfo.class);
        } catch (Exception e) {
            Log.d("RennefenOTA", "doInBackground: 解析失败" + e.getMessage());
            e.printStackTrace();
            return new ResponseDA(false, "解析失败", null);
        }
        Log.d("RennefenOTA", "doInBackground: 解析版本信息完毕：" + apkInfo);
        ApkInfo.Data data = apkInfo.getData();
        String cloud_version = data == null ? null : data.getVersionName();
        int cloud_code = data == null ? 0 : data.getVersionCode();
        boolean needUpdate;
        // A missing data block, a missing versionName, or a versionCode of zero or less all count
        // as unreadable version data.
        if (data == null || cloud_version == null || cloud_code <= 0) {
            Log.d("RennefenOTA", "doInBackground: 无法获取版本信息");
            return new ResponseDA(false, "无法获取版本信息", null);
        } else {
            int local_code = PackageUtils.getLocalVersionCode(context);
            Log.d("RennefenOTA", "doInBackground: 本地版本号：" + local_code);
            // For example, cloud 13 against local 12 means an update is needed and msg is cleared
            // to null; cloud 12 against local 12 sets the no-upgrade text. In both cases the
            // result counts as a success.
            needUpdate = cloud_code > local_code;
            apkInfo.setMsg(needUpdate ? null : "无需升级");
            Log.d("RennefenOTA", "doInBackground: 正在验证升级结果：" + apkInfo.getMsg());
            apkInfo.setNeedUpdate(needUpdate);
        }
        return new ResponseDA(true, "获取成功", apkInfo);
    }

    @Override
    protected void onPostExecute(Context context, ResponseDA responseDA) {
        dismissProgress();
        if (responseDA == null) {
            return;
        }
        // onCanceled can fire only when cancellation comes after doInBackground built a response,
        // because a null response has already returned above.
        if (isCancelled()) {
            if (iCallback != null) {
                iCallback.onCanceled();
            }
            return;
        }
        if (!responseDA.success) {
            if (iCallback != null) {
                iCallback.onFailed(responseDA.message);
            }
            return;
        }
        if (iCallback != null) {
            iCallback.onGetLastAppVersion(responseDA.apkInfo);
        }
    }

    public void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * cancel(true) is skipped once finished; pending handler messages are cleared either way.
     */
    public void cancelTask() {
        if (this.getStatus() != AsyncTask.Status.FINISHED) {
            this.cancel(true);
        }
        handler.removeCallbacksAndMessages(null);
    }

    public interface ICallback {
        void onGetLastAppVersion(ApkInfo apkInfo);

        void onFailed(String message);

        void onCanceled();
    }

    /**
     * apkInfo is non-null only when success is true; failures carry just the message.
     */
    public static class ResponseDA {
        private boolean success;
        private String message;
        private ApkInfo apkInfo;

        public ResponseDA() {
        }

        ResponseDA(boolean success, String message, ApkInfo apkInfo) {
            this.success = success;
            this.message = message;
            this.apkInfo = apkInfo;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public ApkInfo getApkInfo() {
            return apkInfo;
        }

        public void setApkInfo(ApkInfo apkInfo) {
            this.apkInfo = apkInfo;
        }

        /**
         * Disabling HTML escaping keeps characters such as < and = readable in the logged JSON.
         */
        @Override
        public String toString() {
            return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
        }
    }

    /**
     * Every message is ignored unless a progress dialog is set. PROGRESS_INIT and PROGRESS_MAX
     * both set the maximum from arg1, and PROGRESS sets the current value.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<GetLatestVersionTask> weakReference;

        private MyHandler(GetLatestVersionTask task) {
            weakReference = new WeakReference<>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            GetLatestVersionTask client = weakReference.get();
            if (client == null) {
                return;
            }
            if (client.progressDialog != null) {
                switch (msg.what) {
                    case HttpClient.PROGRESS_INIT:
                        String title = (String) msg.obj;
                        int fileLength = msg.arg1;
                        client.progressDialog.setMax(fileLength);
                        client.progressDialog.setProgress(0);
                        if (title != null)
                            client.progressDialog.setMessage(title);
                        break;
                    case HttpClient.PROGRESS_MESSAGE:
                        String message = (String) msg.obj;
                        if (message != null)
                            client.progressDialog.setMessage(message);
                        break;
                    case HttpClient.PROGRESS_MAX:
                        String t = (String) msg.obj;
                        fileLength = msg.arg1;
                        client.progressDialog.setMax(fileLength);
                        if (t != null)
                            client.progressDialog.setMessage(t);
                        break;
                    case HttpClient.PROGRESS:
                        int rate = msg.arg1;
                        client.progressDialog.setProgress(rate);
                        break;
                    default:
                }
            }
        }
    }
}
