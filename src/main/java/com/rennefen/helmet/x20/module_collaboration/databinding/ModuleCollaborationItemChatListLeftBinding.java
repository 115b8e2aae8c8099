/*
 * Binds one chat-list row layout with a ConstraintLayout root, exposing its head image, message
 * text and user ID text views as final fields. Callers either inflate through one of the overloads
 * or hand an existing view to bind. Both paths end in bind, which resolves the three children in
 * declaration order and fails fast with the resource name of the first one absent. Its structure
 * matches the right-hand row binding and differs only in the layout resource inflated.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationItemChatListLeftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView headImg;

  @NonNull
  public final AppCompatTextView itemMsg;

  @NonNull
  public final AppCompatTextView itemUserId;

  private ModuleCollaborationItemChatListLeftBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView headImg, @NonNull AppCompatTextView itemMsg,
      @NonNull AppCompatTextView itemUserId) {
    this.rootView = rootView;
    this.headImg = headImg;
    this.itemMsg = itemMsg;
    this.itemUserId = itemUserId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationItemChatListLeftBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationItemChatListLeftBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the inflater build the root's layout params from
    // it. The call still returns the row root that bind expects.
    View root = inflater.inflate(R.layout.module_collaboration_item_chat_list_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationItemChatListLeftBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.head_img;
      AppCompatImageView headImg = rootView.findViewById(id);
      if (headImg == null) {
        break missingId;
      }

      id = R.id.item_msg;
      AppCompatTextView itemMsg = rootView.findViewById(id);
      if (itemMsg == null) {
        break missingId;
      }

      id = R.id.item_user_id;
      AppCompatTextView itemUserId = rootView.findViewById(id);
      if (itemUserId == null) {
        break missingId;
      }

      // The cast assumes the root of this layout is a ConstraintLayout. A view of another type
      // passed to bind throws ClassCastException here, after all three lookups succeed.
      return new ModuleCollaborationItemChatListLeftBinding((ConstraintLayout) rootView, headImg,
          itemMsg, itemUserId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
