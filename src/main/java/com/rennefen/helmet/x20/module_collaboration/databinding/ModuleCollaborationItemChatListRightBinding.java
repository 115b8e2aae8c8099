/*
 * Holds the views of the mirrored chat-list row, the counterpart of the left-hand row binding with
 * identical fields and lookup order but its own layout resource. inflate produces the root and
 * delegates to bind. bind collects the head image, message and user ID views beneath a
 * ConstraintLayout root and returns them as one immutable bundle, or throws when any of them is
 * absent.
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

public final class ModuleCollaborationItemChatListRightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView headImg;

  @NonNull
  public final AppCompatTextView itemMsg;

  @NonNull
  public final AppCompatTextView itemUserId;

  private ModuleCollaborationItemChatListRightBinding(@NonNull ConstraintLayout rootView,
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
  public static ModuleCollaborationItemChatListRightBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent given, nothing is attached and the root's layout_ attributes from the XML go
    // unused.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationItemChatListRightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.module_collaboration_item_chat_list_right, parent, false);
    // attachToParent true with a null parent throws a NullPointerException from addView. With
    // false, the parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationItemChatListRightBinding bind(@NonNull View rootView) {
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

      return new ModuleCollaborationItemChatListRightBinding((ConstraintLayout) rootView, headImg,
          itemMsg, itemUserId);
    }
    // Because id is reassigned before each lookup, a missing item_msg is reported as item_msg even
    // though head_img was found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
