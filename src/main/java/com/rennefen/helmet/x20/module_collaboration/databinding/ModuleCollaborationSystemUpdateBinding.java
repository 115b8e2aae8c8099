/*
 * Binds the collaboration system update screen: a Guideline, two ImageViews, a Button and two
 * TextViews under a ConstraintLayout root. Both inflate overloads end in bind. bind looks up the
 * six ids in order and builds the object only when all are found; otherwise it throws with the
 * name of the first missing id.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

/**
 * 协作系统更新界面DataBinding
 * @see R.layout#module_collaboration_system_update
 */
@SuppressWarnings("unused")
public final class ModuleCollaborationSystemUpdateBinding implements ViewBinding {
    /**
     * Root given to bind and cast to ConstraintLayout; any other root type makes bind throw
     * ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * 参考线
     * @see R.id#module_collaboration_guideline3
     */
    @NonNull
    public final Guideline moduleCollaborationGuideline3;

    /**
     * 系统更新后退按钮
     * @see R.id#system_update_Back
     */
    @NonNull
    public final ImageView systemUpdateBack;

    /**
     * 系统更新按钮
     * @see R.id#system_update_btn
     */
    @NonNull
    public final Button systemUpdateBtn;

    /**
     * 系统更新图标
     * @see R.id#system_update_icon
     */
    @NonNull
    public final ImageView systemUpdateIcon;

    /**
     * 版本检测
     * @see R.id#system_update_version_check
     */
    @NonNull
    public final TextView systemUpdateVersionCheck;

    /**
     * 版本
     * @see R.id#system_update_version_text
     */
    @NonNull
    public final TextView systemUpdateVersionText;

    /**
     * Private, so instances exist only after bind has found all six views; no checks are repeated
     * here.
     */
    private ModuleCollaborationSystemUpdateBinding(@NonNull ConstraintLayout rootView,
                                                   @NonNull Guideline moduleCollaborationGuideline3,
                                                   @NonNull ImageView systemUpdateBack,
                                                   @NonNull Button systemUpdateBtn,
                                                   @NonNull ImageView systemUpdateIcon,
                                                   @NonNull TextView systemUpdateVersionCheck,
                                                   @NonNull TextView systemUpdateVersionText) {
        this.rootView = rootView;
        this.moduleCollaborationGuideline3 = moduleCollaborationGuideline3;
        this.systemUpdateBack = systemUpdateBack;
        this.systemUpdateBtn = systemUpdateBtn;
        this.systemUpdateIcon = systemUpdateIcon;
        this.systemUpdateVersionCheck = systemUpdateVersionCheck;
        this.systemUpdateVersionText = systemUpdateVersionText;
    }

    /**
     * Returns the root instance bind received, typed as ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent and no attaching, so the root gets no layout parameters until the caller adds
     * it to a container.
     */
    @NonNull
    public static ModuleCollaborationSystemUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent supplies layout parameters for the root during inflation; attachToParent true with a
     * null parent makes addView throw NullPointerException.
     */
    @NonNull
    public static ModuleCollaborationSystemUpdateBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup parent,
                                                                 boolean attachToParent) {
        // attachToRoot is false so the inflater returns this layout's root rather than parent,
        // which bind needs to search and cast.
        View root = inflater.inflate(R.layout.module_collaboration_system_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up six ids in fixed order and stops at the first that findViewById cannot find under
     * rootView.
     */
    @NonNull
    public static ModuleCollaborationSystemUpdateBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so after a failed check it holds the first missing id.
        int id;
        // No break targets this label; a failed null check falls out of the nested ifs to the
        // throw below.
        missingId:
        {
            // Guideline is a ConstraintLayout helper that draws nothing, yet it is still required:
            // a layout without this id makes bind throw.
            id = R.id.module_collaboration_guideline3;
            Guideline moduleCollaborationGuideline3 = rootView.findViewById(id);
            if (moduleCollaborationGuideline3 != null) {
                id = R.id.system_update_Back;
                ImageView systemUpdateBack = rootView.findViewById(id);
                if (systemUpdateBack != null) {
                    id = R.id.system_update_btn;
                    Button systemUpdateBtn = rootView.findViewById(id);
                    if (systemUpdateBtn != null) {
                        id = R.id.system_update_icon;
                        ImageView systemUpdateIcon = rootView.findViewById(id);
                        if (systemUpdateIcon != null) {
                            id = R.id.system_update_version_check;
                            TextView systemUpdateVersionCheck = rootView.findViewById(id);
                            if (systemUpdateVersionCheck != null) {
                                id = R.id.system_update_version_text;
                                TextView systemUpdateVersionText = rootView.findViewById(id);
                                if (systemUpdateVersionText != null) {
                                    // Reached only when all six lookups succeed; the cast requires
                                    // a ConstraintLayout root.
                                    return new ModuleCollaborationSystemUpdateBinding((ConstraintLayout) rootView,
                                            moduleCollaborationGuideline3, systemUpdateBack, systemUpdateBtn,
                                            systemUpdateIcon, systemUpdateVersionCheck, systemUpdateVersionText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if system_update_icon is missing, the first three lookups pass, id holds
        // R.id.system_update_icon, and its package:type/entry name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
