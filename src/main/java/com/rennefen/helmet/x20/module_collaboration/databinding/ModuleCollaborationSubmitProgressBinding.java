/*
 * Binds the submit progress layout, whose only required child is an AVLoadingIndicatorView under a
 * LinearLayout root. inflate forwards the new root to bind, which does one lookup and throws if it
 * fails.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 协作提交进度界面DataBinding
 * @see R.layout#module_collaboration_submit_progress
 */
@SuppressWarnings("unused")
public final class ModuleCollaborationSubmitProgressBinding implements ViewBinding {
    /**
     * Root given to bind and cast to LinearLayout; another root type makes bind throw
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * 进度指示器
     * @see R.id#indicator
     */
    @NonNull
    public final AVLoadingIndicatorView indicator;

    /**
     * Private; only bind calls it, after the indicator lookup has succeeded.
     */
    private ModuleCollaborationSubmitProgressBinding(@NonNull LinearLayout rootView,
                                                     @NonNull AVLoadingIndicatorView indicator) {
        this.rootView = rootView;
        this.indicator = indicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModuleCollaborationSubmitProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModuleCollaborationSubmitProgressBinding inflate(@NonNull LayoutInflater inflater,
                                                                   @Nullable ViewGroup parent,
                                                                   boolean attachToParent) {
        // attachToRoot is false so bind gets this layout's root even when parent is given;
        // attaching happens through addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.module_collaboration_submit_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleCollaborationSubmitProgressBinding bind(@NonNull View rootView) {
        // With a single id no nested chain is needed: a failed lookup throws at once with that
        // id's full resource name.
        int id = R.id.indicator;
        AVLoadingIndicatorView indicator = rootView.findViewById(id);
        if (indicator == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires the layout's root to be a LinearLayout.
        return new ModuleCollaborationSubmitProgressBinding((LinearLayout) rootView,
                indicator);
    }
}
