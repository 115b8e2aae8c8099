/*
 * Fans each value out to a list of subscribed observers. A value passed to the protected
 * broadcastObserver reaches every registered observer in subscription order. subscribe skips an
 * observer that is already in the list, unsubscribe removes one, and clear broadcasts null.
 */
package com.rennefen.helmet.x20.lib_zenrimex.base

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer

abstract class BaseInvoker<T> : LifecycleObserver {

    abstract fun init(): Observer<T>

    open val TAG = "LOG" + this.javaClass.simpleName

    @SuppressLint("LogNotTimber")
    open fun subscribe(observer: Observer<T>) {
        Log.d(TAG, "subscribe: $observer")
        Log.d(TAG, "subscribe: 1")

        if (!observers.contains(observer)) {
            observers.add(observer)
        }
        Log.d(TAG, "subscribe: 3")
        Log.d(TAG, "subscribe: " + observer + ", size = " + observers.size + ", $observers")
    }

    @SuppressLint("LogNotTimber")
    open fun unsubscribe(observer: Observer<T>) {
        Log.d(TAG, "unsubscribe: $observer")
        observers.remove(observer)
        Log.d(TAG, "unsubscribe: " + observer + ", size = " + observers.size + ", $observers")
    }

    private val observers = ArrayList<Observer<T>>()

    protected val broadcastObserver = Observer<T> { value ->
        Log.d(TAG, "broadcast: " + observers.size + ", $observers")
        // Observers must not subscribe or unsubscribe inside onChanged, because changing the list
        // during iteration makes the iterator throw ConcurrentModificationException.
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            iterator.next().onChanged(value)
        }
    }

    fun clear() {
        // The unchecked cast lets null reach observers even when T is non-null, so every observer
        // must handle null.
        broadcastObserver.onChanged(null as T)
    }
}
