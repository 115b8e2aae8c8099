/*
 * Binds the resolution choice layout, rooted at a ConstraintLayout, to three RadioButton fields
 * and their RadioGroup. inflate builds the view tree without attaching, optionally adds it to a
 * parent, and hands the root to bind. bind resolves each child by id and throws a
 * NullPointerException naming the first one not found.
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

public final class ModuleCollaborationResolutionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The binding stores the buttons and the group as separate lookups; it does not check that the
   * buttons are children of the group.
   */
  @NonNull
  public final RadioButton resolutionRadioBtn1080;

  @NonNull
  public final RadioButton resolutionRadioBtn360;

  @NonNull
  public final RadioButton resolutionRadioBtn720;

  @NonNull
  public final RadioGroup resolutionRadioGroup;

  private ModuleCollaborationResolutionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton resolutionRadioBtn1080, @NonNull RadioButton resolutionRadioBtn360,
      @NonNull RadioButton resolutionRadioBtn720, @NonNull RadioGroup resolutionRadioGroup) {
    this.rootView = rootView;
    this.resolutionRadioBtn1080 = resolutionRadioBtn1080;
    this.resolutionRadioBtn360 = resolutionRadioBtn360;
    this.resolutionRadioBtn720 = resolutionRadioBtn720;
    this.resolutionRadioGroup = resolutionRadioGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout root comes back, then added with addView only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.module_collaboration_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationResolutionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order, 1080, 360, 720 and then the group, which is alphabetical rather
    // than numeric; with both 360 and 720 missing, the error names 360 because the block exits at
    // the first failure.
    missingId: {
      id = R.id.resolution_radioBtn_1080;
      RadioButton resolutionRadioBtn1080 = (RadioButton) rootView.findViewById(id);
      if (resolutionRadioBtn1080 == null) {
        break missingId;
      }

      id = R.id.resolution_radioBtn_360;
      RadioButton resolutionRadioBtn360 = (RadioButton) rootView.findViewById(id);
      if (resolutionRadioBtn360 == null) {
        break missingId;
      }

      id = R.id.resolution_radioBtn_720;
      RadioButton resolutionRadioBtn720 = (RadioButton) rootView.findViewById(id);
      if (resolutionRadioBtn720 == null) {
        break missingId;
      }

      id = R.id.resolution_radioGroup;
      RadioGroup resolutionRadioGroup = (RadioGroup) rootView.findViewById(id);
      if (resolutionRadioGroup == null) {
        break missingId;
      }

      return new ModuleCollaborationResolutionBinding((ConstraintLayout) rootView,
          resolutionRadioBtn1080, resolutionRadioBtn360, resolutionRadioBtn720,
          resolutionRadioGroup);
    }
    // Reached only by a break, so id always holds the id of the lookup that failed rather than an
    // unset value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
