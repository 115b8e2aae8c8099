/*
 * Shows a dialog that lists one OTA item and runs a single update task for it, showing download
 * progress in that item's row. After the view is created, the adapter is bound to the item list.
 * startOTA then picks the Module, either by matching Constance.versionType or by using the test
 * module, and queues a Task through a TaskManager builder on the serial executor. The fragment is
 * itself the download listener: onDownloading writes progress into the first item and pushes the
 * list back to the adapter. Cancel clears the builder's tasks and dismisses the dialog. The finish
 * and cancel listeners reach the Task only if they are set before the view is created.
 */
package com.rennefen.hs.lib_rennefen_ota.dialog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennefen.hs.lib_rennefen_ota.Enum.AppType;
import com.rennefen.hs.lib_rennefen_ota.Enum.Module;
import com.rennefen.hs.lib_rennefen_ota.R;
import com.rennefen.hs.lib_rennefen_ota.TaskManager;
import com.rennefen.hs.lib_rennefen_ota.TaskManager.Builder;
import com.rennefen.hs.lib_rennefen_ota.TaskManager.Task;
import com.rennefen.hs.lib_rennefen_ota.adapter.OtaRlvAdapter;
import com.rennefen.hs.lib_rennefen_ota.async.AppOtaTask;
import com.rennefen.hs.lib_rennefen_ota.async.AppOtaTask.OnCancelledListener;
import com.rennefen.hs.lib_rennefen_ota.async.AppOtaTask.OnFinishedListener;
import com.rennefen.hs.lib_rennefen_ota.utils.Constance;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class OtaDialogFragment extends DialogFragment implements AppOtaTask.OnDownloadListener {

    /**
     * The double-brace initializer fills the list with exactly one entry, chosen by
     * Constance.isTestVersion when the fragment instance is built. Index 0 is the entry that
     * onDownloading updates.
     */
    private final List<OtaRlvAdapter.Item> items = new ArrayList<OtaRlvAdapter.Item>() {
        {
            if (Constance.isTestVersion){
                add(new OtaRlvAdapter.Item(Module.collaborationTest.title));
            }else {
                add(new OtaRlvAdapter.Item(Constance.versionType));
            }
        }
    };
    //OTA任务所对应的单位
    private Module otaModule;
    private TaskManager.Builder taskManager;
    private OnFinishedListener onFinishedListener;
    private OnCancelledListener onCancelledListener;

    //缓存adapter，防止重复创建
    private OtaRlvAdapter adapter;
    private RecyclerView mRecyclerView;

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    public void setOnCancelledListener(OnCancelledListener onCancelledListener) {
        this.onCancelledListener = onCancelledListener;
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.module_rennefen_ota_DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_rennefen_ota_dialog_ota, container, false);
        //初始化view
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        // Clears queued tasks before dismissing. dismissAllowingStateLoss avoids an exception if
        // this runs after the host has saved its state.
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            clearTask();
            dismissAllowingStateLoss();
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        initAdapter();
        startOTA();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 80 percent of the screen width (for example 864 px on a 1080 px wide display);
        // height wraps the content.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    private void initAdapter() {
        // Reuses the cached adapter when the view is re-created; only the layout manager and the
        // link to the new RecyclerView are redone.
        if (adapter == null) {
            adapter = new OtaRlvAdapter();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setItems(items);
    }

    private void startOTA() {
        taskManager = new Builder(AppType.App);
        if (!Constance.isTestVersion){
            for (Module value : Module.values()) {
                // If no Module title equals versionType, otaModule keeps its previous value, which
                // is null on the first run, and that value is passed into the Task.
                if (Constance.versionType.equals(value.title)){
                    otaModule = value;
                    break;
                }
            }
        }else
            otaModule = Module.collaborationTest;
        Task task = new Task(otaModule,
                this,
                onFinishedListener,
                onCancelledListener);
        // SERIAL_EXECUTOR runs queued AsyncTasks one at a time, in order.
        taskManager.addTask(task).execute(getContext(),AsyncTask.SERIAL_EXECUTOR);
    }

    private void updateProgress(int index,int progress){
        if (adapter != null){
            List<OtaRlvAdapter.Item> items = adapter.getItems();
            // Mutates the item in place and resubmits the same list. index must be within the
            // list, or get throws IndexOutOfBoundsException.
            items.get(index).progress = progress;
            adapter.setItems(items);
        }
    }

    @Override
    public void onDownloading(Module module, int progress) {
        updateProgress(0, progress);
    }

    private void clearTask(){
        if (taskManager != null)
            taskManager.clear();
    }

}
