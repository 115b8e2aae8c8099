/*
 * Binds a one-child layout, a LinearLayout root holding a single message time text view, following
 * the same inflate-then-bind path as the row bindings. bind performs one lookup and either wraps
 * both views or throws with that child's resource name.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationItemChatListTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMsgTime;

  private ModuleCollaborationItemChatListTimeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMsgTime) {
    this.rootView = rootView;
    this.tvMsgTime = tvMsgTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationItemChatListTimeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationItemChatListTimeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so the returned view is the LinearLayout itself. It is then
    // added to the parent by hand, only when asked.
    View root = inflater.inflate(R.layout.module_collaboration_item_chat_list_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationItemChatListTimeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_msg_time;
      TextView tvMsgTime = rootView.findViewById(id);
      if (tvMsgTime == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException rather than the
      // missing-view NullPointerException below.
      return new ModuleCollaborationItemChatListTimeBinding((LinearLayout) rootView, tvMsgTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
