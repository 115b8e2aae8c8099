/*
 * Binds a layout whose views are inflated straight into a caller's ViewGroup, which then serves as
 * the root, and exposes its FragmentContainerView. Unlike the other bindings in this package,
 * there is no standalone inflate, because the layout needs a parent to land in.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationIncludeMemberBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FragmentContainerView MemberFragment;

  private ModuleCollaborationIncludeMemberBinding(@NonNull View rootView,
      @NonNull FragmentContainerView MemberFragment) {
    this.rootView = rootView;
    this.MemberFragment = MemberFragment;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationIncludeMemberBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the two-argument inflate only attaches when parent is non-null.
    // With a null parent, the views would end up nowhere that bind could find them.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.module_collaboration_include_member, parent);
    // bind receives the parent, so getRoot returns the caller's ViewGroup. The lookup searches
    // everything already in that parent, not just the newly added views.
    return bind(parent);
  }

  @NonNull
  public static ModuleCollaborationIncludeMemberBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.MemberFragment;
      FragmentContainerView MemberFragment = rootView.findViewById(id);
      if (MemberFragment == null) {
        break missingId;
      }

      return new ModuleCollaborationIncludeMemberBinding(rootView, MemberFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
