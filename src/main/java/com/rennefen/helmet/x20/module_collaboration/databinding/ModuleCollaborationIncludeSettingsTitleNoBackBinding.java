/*
 * Wraps an inflated settings title layout whose root is a RelativeLayout, holding direct
 * references to its image and text child views so callers skip repeated lookups. Both inflate
 * overloads end in bind, which looks up each child by ID in a fixed order and either builds the
 * instance or throws, naming the first ID it could not find.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationIncludeSettingsTitleNoBackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvTitle;

  private ModuleCollaborationIncludeSettingsTitleNoBackBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView tvBack, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvBack = tvBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationIncludeSettingsTitleNoBackBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes in the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationIncludeSettingsTitleNoBackBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.module_collaboration_include_settings_title_no_back, parent, false);
    // The inflater is told not to attach, so it returns the inflated root itself rather than the
    // parent, which is what bind needs. Attaching here requires a non-null parent, since addView
    // on null would throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationIncludeSettingsTitleNoBackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvBack;
      ImageView tvBack = rootView.findViewById(id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ModuleCollaborationIncludeSettingsTitleNoBackBinding((RelativeLayout) rootView,
          tvBack, tvTitle);
    }
    // id still holds the last ID tried, so if tvBack is found but tvTitle is not, the message
    // carries tvTitle's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
