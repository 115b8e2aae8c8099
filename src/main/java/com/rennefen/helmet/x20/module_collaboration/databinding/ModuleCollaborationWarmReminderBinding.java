/*
 * Builds the warm reminder screen binding. inflate creates the view tree and hands it to bind,
 * which finds the include and the RecyclerView by id, binds the include through its own binding
 * class and keeps all three views. A view that is missing ends in a NullPointerException that
 * names its resource.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

/**
 * Binding for the warm reminder screen: the included title bar, bound as a nested binding, and
 * the list of reminder entries.
 */
public final class ModuleCollaborationWarmReminderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ModuleCollaborationIncludeSettingsTitleNoBackBinding include;

  @NonNull
  public final RecyclerView warmRecyclerView;

  private ModuleCollaborationWarmReminderBinding(@NonNull LinearLayout rootView,
      @NonNull ModuleCollaborationIncludeSettingsTitleNoBackBinding include,
      @NonNull RecyclerView warmRecyclerView) {
    this.rootView = rootView;
    this.include = include;
    this.warmRecyclerView = warmRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationWarmReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationWarmReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching still gives the root its layout params from parent, and
    // the root itself is returned; attaching is done by hand below.
    View root = inflater.inflate(R.layout.module_collaboration_warm_reminder, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationWarmReminderBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.include;
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      // A missing child inside the include throws from the nested bind and names that child's id.
      ModuleCollaborationIncludeSettingsTitleNoBackBinding binding_include = ModuleCollaborationIncludeSettingsTitleNoBackBinding.bind(include);

      id = R.id.warmRecyclerView;
      RecyclerView warmRecyclerView = rootView.findViewById(id);
      if (warmRecyclerView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ModuleCollaborationWarmReminderBinding((LinearLayout) rootView, binding_include,
          warmRecyclerView);
    }
    // id still holds the last id assigned before the break, which is the one that was not found;
    // getResourceName turns it into a package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
