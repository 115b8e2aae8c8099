/*
 * Binds the module_collaboration_room_focal layout, a LinearLayout root holding one SeekBar, to a
 * typed object. The inflate overloads inflate the layout and hand the result to bind, which throws
 * rather than return a binding whose SeekBar field is null.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

/**
 * A view binding class for the layout module_collaboration_room_focal.xml. This allows us to use the view binding library of AndroidX.
 */
public final class ModuleCollaborationRoomFocalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar moduleCollaborationSeekbar2;

  private ModuleCollaborationRoomFocalBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBar moduleCollaborationSeekbar2) {
    this.rootView = rootView;
    this.moduleCollaborationSeekbar2 = moduleCollaborationSeekbar2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationRoomFocalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationRoomFocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater derive the root's layout params from
    // it. The addView below attaches the view only on request and needs a non-null parent when it
    // does.
    View root = inflater.inflate(R.layout.module_collaboration_room_focal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationRoomFocalBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only missing-view message bind can produce names
    // module_collaboration_seekbar2.
    missingId: {
      id = R.id.module_collaboration_seekbar2;
      SeekBar moduleCollaborationSeekbar2 = rootView.findViewById(id);
      if (moduleCollaborationSeekbar2 == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ModuleCollaborationRoomFocalBinding((LinearLayout) rootView,
          moduleCollaborationSeekbar2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
