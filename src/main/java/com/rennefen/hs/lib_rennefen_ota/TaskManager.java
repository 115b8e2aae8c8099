/*
 * Runs an update check for each queued app and, when a check reports that an update is needed,
 * starts an AppOtaTask for that app on the same executor. A Builder collects Task entries, each
 * tying a Module to download, finish and cancel listeners. execute starts one GetLatestVersionTask
 * per entry, and its callback reports a finish, starts an AppOtaTask, reports a cancel or reports
 * a failure. Each Task keeps both async tasks it spawned so that clear can cancel them. The
 * private constructor leaves only the nested classes usable.
 */
package com.rennefen.hs.lib_rennefen_ota;

import android.content.Context;
import android.util.Log;

import com.rennefen.hs.lib_rennefen_ota.Enum.AppType;
import com.rennefen.hs.lib_rennefen_ota.Enum.Module;
import com.rennefen.hs.lib_rennefen_ota.async.AppOtaTask;
import com.rennefen.hs.lib_rennefen_ota.async.GetLatestVersionTask;
import com.rennefen.hs.lib_rennefen_ota.bean.ApkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TaskManager {
    private TaskManager() {
    }

    /**
     * Holds the queued tasks, the app type given to every AppOtaTask it creates, and the executor
     * that execute saves.
     */
    public static class Builder {
        public List<Task> taskList;
        public AppType appType;
        private Executor executor;

        public Builder(AppType appType) {
            this.appType = appType;
            taskList = new ArrayList<>();

        }

        /**
         * 添加任务
         */
        public Builder addTask(Task task) {
            // Null tasks are skipped so execute never meets a null entry, and returning this lets
            // addTask calls be chained.
            if (task != null) {
                taskList.add(task);
            }
            return this;
        }

        public void execute(final Context context, final Executor executor) {
            // Stored before any check starts because the callback in createTask reads this field
            // later to start the AppOtaTask on the same executor.
            this.executor = executor;
            for (final Task task : taskList) {
                GetLatestVersionTask getLatestVersionTask = createTask(context, task);
                getLatestVersionTask.executeOnExecutor(executor);
                // Kept on the task so that clear can cancel the check.
                task.getLatestVersionTask = getLatestVersionTask;
            }
        }

        private GetLatestVersionTask createTask(Context context, final Task task) {
            return new GetLatestVersionTask(context, task.module, new GetLatestVersionTask.ICallback() {


                @Override
                public void onGetLastAppVersion(ApkInfo apkInfo) {
                    // A null result ends the flow quietly: no listener is called and no AppOtaTask
                    // is created.
                    if (apkInfo != null) {
                        if (!apkInfo.isNeedUpdate()) {
                            if (task.onFinishedListener != null) {
                                // When no update is needed, the result message goes out through
                                // the finish listener, the same path that onFailed uses.
                                task.onFinishedListener.onOtaFinished(apkInfo.getMsg());
                            }
                        } else {
                            // Stored on the task before it starts so that clear can cancel a
                            // running update.
                            task.appOtaTask = new AppOtaTask(context, apkInfo, task.module, appType, task.onDownloadListener, task.onFinishedListener, task.onCancelledListener);
                            task.appOtaTask.executeOnExecutor(executor);
                        }
                    }
                }

                @Override
                public void onCanceled() {
                    if (task.onCancelledListener != null) {
                        task.onCancelledListener.onCancelled();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    Log.d("RennefenOTA", "onFailed: " + msg);
                    if (task.onFinishedListener != null) {
                        task.onFinishedListener.onOtaFinished(msg);
                    }
                }
            });
        }


        public void clear() {
            for (Task task : taskList) {
                // Expects execute to have run, since getLatestVersionTask is set only there;
                // appOtaTask is null-checked because it exists only after a check reported that an
                // update is needed.
                task.getLatestVersionTask.cancelTask();
                if (task.appOtaTask != null) {
                    task.appOtaTask.cancelTask();
                }
            }
            // Once the list is emptied, a later execute runs nothing until tasks are added again.
            taskList.clear();
        }
    }


    /**
     * One queued app: the module and listeners are fixed at construction, and Builder fills the
     * two async task fields as the flow advances. The finish and cancel listeners may be null,
     * because Builder checks them before each call.
     */
    public static class Task {
        private final Module module;

        private final AppOtaTask.OnDownloadListener onDownloadListener;

        private final AppOtaTask.OnFinishedListener onFinishedListener;

        private final AppOtaTask.OnCancelledListener onCancelledListener;
        private GetLatestVersionTask getLatestVersionTask;
        private AppOtaTask appOtaTask;

        public Task(Module module, AppOtaTask.OnDownloadListener onDownloadListener, AppOtaTask.OnFinishedListener onFinishedListener, AppOtaTask.OnCancelledListener onCancelledListener) {
            this.module = module;
            this.onDownloadListener = onDownloadListener;
            this.onFinishedListener = onFinishedListener;
            this.onCancelledListener = onCancelledListener;
        }
    }
}
