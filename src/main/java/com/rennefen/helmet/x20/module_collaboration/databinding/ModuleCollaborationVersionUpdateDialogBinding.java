/*
 * Binds the version update dialog layout: two LinearLayoutCompat containers, three
 * AppCompatTextViews and an AppCompatImageView under a FrameLayout root. inflate forwards to bind,
 * which looks up the six ids in order. bind either builds the object or throws naming the first id
 * it could not find.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

/**
 * 协作版本升级界面DataBinding
 * @see R.layout#module_collaboration_version_update_dialog
 */
@SuppressWarnings("unused")
public final class ModuleCollaborationVersionUpdateDialogBinding implements ViewBinding {
    /**
     * Root given to bind and cast to FrameLayout; another root type makes bind throw
     * ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * 下方布局
     * @see R.id#dialogBottom
     */
    @NonNull
    public final LinearLayoutCompat dialogBottom;

    /**
     * 取消按钮
     * @see R.id#dialogCancel
     */
    @NonNull
    public final AppCompatTextView dialogCancel;

    /**
     * 弹出框内容
     * @see R.id#dialogContent
     */
    @NonNull
    public final AppCompatTextView dialogContent;

    /**
     * 弹出框布局
     * @see R.id#dialogLinear
     */
    @NonNull
    public final LinearLayoutCompat dialogLinear;

    /**
     * 确定按钮
     * @see R.id#dialogOk
     */
    @NonNull
    public final AppCompatTextView dialogOk;

    /**
     * 弹出框标题
     * @see R.id#dialogTitle
     */
    @NonNull
    public final AppCompatImageView dialogTitle;

    /**
     * Private; only bind calls it, once all six views have been found.
     */
    private ModuleCollaborationVersionUpdateDialogBinding(@NonNull FrameLayout rootView,
                                                          @NonNull LinearLayoutCompat dialogBottom,
                                                          @NonNull AppCompatTextView dialogCancel,
                                                          @NonNull AppCompatTextView dialogContent,
                                                          @NonNull LinearLayoutCompat dialogLinear,
                                                          @NonNull AppCompatTextView dialogOk,
                                                          @NonNull AppCompatImageView dialogTitle) {
        this.rootView = rootView;
        this.dialogBottom = dialogBottom;
        this.dialogCancel = dialogCancel;
        this.dialogContent = dialogContent;
        this.dialogLinear = dialogLinear;
        this.dialogOk = dialogOk;
        this.dialogTitle = dialogTitle;
    }

    /**
     * Returns the FrameLayout instance bind received; the dialog content is reached through the
     * fields, not by searching this root again.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, leaving placement and layout parameters to
     * the caller.
     */
    @NonNull
    public static ModuleCollaborationVersionUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, or addView throws
     * NullPointerException; a non-null parent also supplies layout parameters for the root.
     */
    @NonNull
    public static ModuleCollaborationVersionUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                                        @Nullable ViewGroup parent,
                                                                        boolean attachToParent) {
        // attachToRoot is false so the returned view is this layout's root, not parent, which bind
        // needs for its lookups and cast.
        View root = inflater.inflate(R.layout.module_collaboration_version_update_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up six ids in declaration order; id tracks the current one, so falling out of the
     * nested checks reports the first missing view.
     */
    @NonNull
    public static ModuleCollaborationVersionUpdateDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.dialogBottom;
            LinearLayoutCompat dialogBottom = rootView.findViewById(id);
            if (dialogBottom != null) {
                id = R.id.dialogCancel;
                AppCompatTextView dialogCancel = rootView.findViewById(id);
                if (dialogCancel != null) {
                    id = R.id.dialogContent;
                    AppCompatTextView dialogContent = rootView.findViewById(id);
                    if (dialogContent != null) {
                        id = R.id.dialogLinear;
                        LinearLayoutCompat dialogLinear = rootView.findViewById(id);
                        if (dialogLinear != null) {
                            id = R.id.dialogOk;
                            AppCompatTextView dialogOk = rootView.findViewById(id);
                            if (dialogOk != null) {
                                id = R.id.dialogTitle;
                                // Looked up as AppCompatImageView, so the view under this id must
                                // be that type or a subclass; a text view there makes the
                                // assignment throw ClassCastException.
                                AppCompatImageView dialogTitle = rootView.findViewById(id);
                                if (dialogTitle != null) {
                                    // Reached only after all six lookups succeed; the cast
                                    // requires a FrameLayout root.
                                    return new ModuleCollaborationVersionUpdateDialogBinding((FrameLayout) rootView,
                                            dialogBottom, dialogCancel, dialogContent, dialogLinear, dialogOk, dialogTitle);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if dialogOk is absent, id holds R.id.dialogOk when its check fails, and its
        // full package:type/entry name ends the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
