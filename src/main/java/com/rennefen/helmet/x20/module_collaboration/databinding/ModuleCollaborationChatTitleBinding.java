/*
 * Binds the title bar layout: a ConstraintLayout with a back ImageView, two TextView menu buttons
 * and a title TextView. It can be inflated on its own or bound to an already included view, as
 * ModuleCollaborationChatListBinding does for its include field.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationChatTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final TextView ivLeftMenuBtn;

  @NonNull
  public final TextView ivMenuBtn;

  /**
   * Same object as the root returned by getRoot. bind fills it from the root view itself instead
   * of from a lookup.
   */
  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView tvTitle;

  private ModuleCollaborationChatTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBackBtn, @NonNull TextView ivLeftMenuBtn, @NonNull TextView ivMenuBtn,
      @NonNull ConstraintLayout titleLayout, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBackBtn = ivBackBtn;
    this.ivLeftMenuBtn = ivLeftMenuBtn;
    this.ivMenuBtn = ivMenuBtn;
    this.titleLayout = titleLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationChatTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationChatTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below, so bind gets the
    // ConstraintLayout root rather than the parent.
    View root = inflater.inflate(R.layout.module_collaboration_chat_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationChatTitleBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.iv_back_btn;
      ImageView ivBackBtn = rootView.findViewById(id);
      if (ivBackBtn == null) {
        break missingId;
      }

      id = R.id.iv_left_menu_btn;
      TextView ivLeftMenuBtn = rootView.findViewById(id);
      if (ivLeftMenuBtn == null) {
        break missingId;
      }

      id = R.id.iv_menu_btn;
      TextView ivMenuBtn = rootView.findViewById(id);
      if (ivMenuBtn == null) {
        break missingId;
      }

      // There is no findViewById here and id is left unchanged, because the title layout is the
      // root itself. The cast throws ClassCastException if the root is not a ConstraintLayout, and
      // it does so before tv_title is checked.
      ConstraintLayout titleLayout = (ConstraintLayout) rootView;

      // tv_title is checked last, so if both it and an earlier view were absent, only the earlier
      // ID would be reported.
      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ModuleCollaborationChatTitleBinding((ConstraintLayout) rootView, ivBackBtn,
          ivLeftMenuBtn, ivMenuBtn, titleLayout, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
