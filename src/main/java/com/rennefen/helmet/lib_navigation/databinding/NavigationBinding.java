/*
 * Binds the navigation layout, whose root FrameLayout is exposed both as the root and as
 * navigationFrame. Both inflate methods inflate the layout and then pass it to bind, which casts
 * the root and builds the binding.
 */
package com.rennefen.helmet.lib_navigation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.lib_navigation.R;

public final class NavigationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout navigationFrame;

  private NavigationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout navigationFrame) {
    this.rootView = rootView;
    this.navigationFrame = navigationFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout parameters. The view is added
    // by hand afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the frame, so both fields point to the same view; a root that is not a
    // FrameLayout throws ClassCastException.
    FrameLayout navigationFrame = (FrameLayout) rootView;

    return new NavigationBinding((FrameLayout) rootView, navigationFrame);
  }
}
