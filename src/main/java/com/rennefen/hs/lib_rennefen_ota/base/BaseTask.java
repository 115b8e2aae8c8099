/*
 * Wraps AsyncTask so that subclasses receive a target object, held only through a weak reference,
 * as an extra first argument in their lifecycle hooks. Each overridden callback reads the
 * reference first. If the target has been collected, the subclass hook is skipped: doInBackground
 * then yields null and onPostExecute does nothing. Each step that runs is logged with the
 * subclass's simple name.
 */
package com.rennefen.hs.lib_rennefen_ota.base;

import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 实现异步task封装，减少开发者的操作
 */
@SuppressWarnings("NullableProblems")
public abstract class BaseTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    // 弱引用
    private final WeakReference<WeakTarget> mTarget;

    protected BaseTask(WeakTarget target) {
        // A weak reference keeps a running task from holding the target alive.
        mTarget = new WeakReference<>(target);
    }

    protected abstract void onPreExecute(WeakTarget target);

    protected abstract Result doInBackground(WeakTarget target, Params... params);

    protected abstract void onPostExecute(WeakTarget target, Result result);

    @Override
    protected void onPreExecute() {
        // 取出弱引用的对象
        WeakTarget target = mTarget.get();
        if (target != null) {
            Log.d("BaseTask", getClass().getSimpleName() + " onPreExecute:");
            onPreExecute(target);
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            Log.d("BaseTask", getClass().getSimpleName() + " doInBackground:" + Arrays.toString(params));
            return doInBackground(target, params);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            Log.d("BaseTask", getClass().getSimpleName() + " onPostExecute:" + result);
            onPostExecute(target, result);
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        Log.d("BaseTask", getClass().getSimpleName() + " onProgressUpdate:" + Arrays.toString(values));
    }

    /**
     * Logs the milliseconds elapsed since oldTime and returns the current time, so calls can be
     * chained: pass each result into the next call to time consecutive stages.
     */
    protected long printTimeMillis(long oldTime) {
        long newTime = System.currentTimeMillis();
        Log.d("printTimeMillis", "printTimeMillis: " + (newTime - oldTime));
        return newTime;
    }
}
