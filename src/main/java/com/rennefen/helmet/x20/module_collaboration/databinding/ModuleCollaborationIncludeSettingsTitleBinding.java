/*
 * Binds a title bar layout with a back ImageButton and a title TextView under a RelativeLayout
 * root. inflate builds the tree and calls bind, which looks up ibBack and then tvTitle. It throws
 * NullPointerException with the resource name of the first one that is absent.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationIncludeSettingsTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final TextView tvTitle;

  private ModuleCollaborationIncludeSettingsTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ibBack, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ibBack = ibBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationIncludeSettingsTitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the layout_ attributes on the resource's root are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationIncludeSettingsTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. Attaching by hand below keeps the
    // RelativeLayout root as what bind receives.
    View root = inflater.inflate(R.layout.module_collaboration_include_settings_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationIncludeSettingsTitleBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.ibBack;
      ImageButton ibBack = rootView.findViewById(id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casts the root without checking, so a root that is not a RelativeLayout throws
      // ClassCastException after both lookups pass.
      return new ModuleCollaborationIncludeSettingsTitleBinding((RelativeLayout) rootView, ibBack,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
