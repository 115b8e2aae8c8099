/*
 * Caches a row's child views by id in a SparseArray, so getTextView runs findViewById only on the
 * first request for each id.
 */
package com.rennefen.helmet.x20.lib_zenrimex.chat;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for one chat row; looks each child view up once and keeps it.
 */
public class RViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
    }

    public TextView getTextView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // An id whose view is not a TextView throws ClassCastException here, and an id that is not
        // in the row returns null.
        return (TextView) view;
    }
}
