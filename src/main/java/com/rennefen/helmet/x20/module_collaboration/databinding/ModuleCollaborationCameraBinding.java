/*
 * Holds typed views for the camera layout: a RadioGroup and open and close RadioButtons in a
 * ConstraintLayout root. inflate creates the layout and passes its root to bind. bind looks up the
 * close button, the open button and then the group by id, and builds the holder only if all three
 * are found.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton cameraRadioBtnClose;

  @NonNull
  public final RadioButton cameraRadioBtnOpen;

  @NonNull
  public final RadioGroup cameraRadioGroup;

  private ModuleCollaborationCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton cameraRadioBtnClose, @NonNull RadioButton cameraRadioBtnOpen,
      @NonNull RadioGroup cameraRadioGroup) {
    this.rootView = rootView;
    this.cameraRadioBtnClose = cameraRadioBtnClose;
    this.cameraRadioBtnOpen = cameraRadioBtnOpen;
    this.cameraRadioGroup = cameraRadioGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and its layout_ attributes are not
    // applied against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with false returns the layout root itself. The optional parent only shapes layout
    // params, and it is attached separately below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.module_collaboration_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationCameraBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its id.
    int id;
    // A missing view breaks out of this labeled block with id still set to the id being searched.
    // Lookups run from the root, so each view is found anywhere in the tree.
    missingId: {
      id = R.id.camera_radioBtn_close;
      RadioButton cameraRadioBtnClose = rootView.findViewById(id);
      if (cameraRadioBtnClose == null) {
        break missingId;
      }

      id = R.id.camera_radioBtn_open;
      RadioButton cameraRadioBtnOpen = rootView.findViewById(id);
      if (cameraRadioBtnOpen == null) {
        break missingId;
      }

      id = R.id.camera_radioGroup;
      RadioGroup cameraRadioGroup = rootView.findViewById(id);
      if (cameraRadioGroup == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ModuleCollaborationCameraBinding((ConstraintLayout) rootView,
          cameraRadioBtnClose, cameraRadioBtnOpen, cameraRadioGroup);
    }
    // getResourceName converts the id held on exit into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
