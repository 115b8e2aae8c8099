/*
 * Wraps the inflated member test layout, a FrameLayout root holding one required AppCompatButton,
 * in a binding object. Both inflate overloads inflate the layout and pass its root to bind. bind
 * looks up the button and either builds the binding or throws a NullPointerException naming the
 * missing id.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationOnlyTestMemberBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton exitBtn;

  private ModuleCollaborationOnlyTestMemberBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton exitBtn) {
    this.rootView = rootView;
    this.exitBtn = exitBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationOnlyTestMemberBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationOnlyTestMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; parent only supplies layout params, and attachToParent
    // then adds the view by hand, so passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.module_collaboration_only_test_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationOnlyTestMemberBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.exit_btn;
      // findViewById searches the root and its descendants; a view of another class with this id
      // fails the cast with ClassCastException rather than the null check.
      AppCompatButton exitBtn = (AppCompatButton) rootView.findViewById(id);
      if (exitBtn == null) {
        break missingId;
      }

      return new ModuleCollaborationOnlyTestMemberBinding((FrameLayout) rootView, exitBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
