/*
 * Wraps a layout whose FrameLayout root contains a single FragmentContainerView, giving callers a
 * typed handle to that container. As in the other bindings, inflate creates the root without
 * attaching it and delegates to bind. bind requires the container ID and throws with its resource
 * name when it is absent.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationLoginNavigationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Only the container view itself is held; any fragment inside it is not referenced by this
   * binding.
   */
  @NonNull
  public final FragmentContainerView navLoginHostFragment;

  private ModuleCollaborationLoginNavigationBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView navLoginHostFragment) {
    this.rootView = rootView;
    this.navLoginHostFragment = navLoginHostFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationLoginNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationLoginNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.module_collaboration_login_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationLoginNavigationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nav_login_host_fragment;
      FragmentContainerView navLoginHostFragment = rootView.findViewById(id);
      if (navLoginHostFragment == null) {
        break missingId;
      }

      // The FrameLayout cast assumes the layout's root type. bind on any other view type throws
      // ClassCastException once the container lookup succeeds.
      return new ModuleCollaborationLoginNavigationBinding((FrameLayout) rootView,
          navLoginHostFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
