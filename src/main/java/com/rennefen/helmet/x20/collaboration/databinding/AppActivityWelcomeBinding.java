/*
 * Inflates the welcome screen layout and holds typed references to its root ConstraintLayout, a
 * text view, an image view and a guideline. Both inflate overloads inflate the layout and hand the
 * root to bind. bind finds each child by id and builds the instance through the private
 * constructor, and getRoot then gives the view to show.
 */
package com.rennefen.helmet.x20.collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.collaboration.R;

/**
 * Generated class from input layout file.
 *
 * It should not be modified by hand.
 *
 */
public final class AppActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appTextview;

  @NonNull
  public final ImageView loginIcon;

  @NonNull
  public final Guideline moduleCollaborationGuideline;

  private AppActivityWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appTextview, @NonNull ImageView loginIcon,
      @NonNull Guideline moduleCollaborationGuideline) {
    this.rootView = rootView;
    this.appTextview = appTextview;
    this.loginIcon = loginIcon;
    this.moduleCollaborationGuideline = moduleCollaborationGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and added by hand afterwards, so a true
    // attachToParent needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.app_activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppActivityWelcomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // In this labeled block, each failed lookup breaks out to the throw below, and the return runs
    // only when all three views are found.
    missingId: {
      id = R.id.app_textview;
      TextView appTextview = rootView.findViewById(id);
      if (appTextview == null) {
        break missingId;
      }

      id = R.id.login_icon;
      ImageView loginIcon = rootView.findViewById(id);
      if (loginIcon == null) {
        break missingId;
      }

      id = R.id.module_collaboration_guideline;
      Guideline moduleCollaborationGuideline = rootView.findViewById(id);
      if (moduleCollaborationGuideline == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, and any other root type
      // throws ClassCastException.
      return new AppActivityWelcomeBinding((ConstraintLayout) rootView, appTextview, loginIcon,
          moduleCollaborationGuideline);
    }
    // The resource name, rather than the bare integer, lets the message identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
