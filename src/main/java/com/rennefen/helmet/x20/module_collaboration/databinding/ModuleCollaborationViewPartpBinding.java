/*
 * Binds the view-participants layout, whose only required child is a TextView under a
 * ConstraintLayout root. inflate forwards the new root to bind, which does one lookup and throws
 * if it fails.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

/**
 * 协作查看参与者界面DataBinding
 * @see R.layout#module_collaboration_view_partp
 */
@SuppressWarnings("unused")
public final class ModuleCollaborationViewPartpBinding implements ViewBinding {
    /**
     * Root given to bind and cast to ConstraintLayout; another root type makes bind throw
     * ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * 查看参与者文本
     * @see R.id#view_partp_text
     */
    @NonNull
    public final TextView viewPartpText;

    /**
     * Private; bind calls it only after the TextView lookup has succeeded.
     */
    private ModuleCollaborationViewPartpBinding(@NonNull ConstraintLayout rootView,
                                                @NonNull TextView viewPartpText) {
        this.rootView = rootView;
        this.viewPartpText = viewPartpText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModuleCollaborationViewPartpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModuleCollaborationViewPartpBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent,
                                                              boolean attachToParent) {
        // attachToRoot is false so bind receives this layout's root; attaching goes through
        // addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.module_collaboration_view_partp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleCollaborationViewPartpBinding bind(@NonNull View rootView) {
        // With a single id no chain is needed: a failed lookup throws at once with the id's full
        // resource name.
        int id = R.id.view_partp_text;
        TextView viewPartpText = rootView.findViewById(id);
        if (viewPartpText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires the inflated layout's root to be a ConstraintLayout.
        return new ModuleCollaborationViewPartpBinding((ConstraintLayout) rootView,
                viewPartpText);
    }
}
