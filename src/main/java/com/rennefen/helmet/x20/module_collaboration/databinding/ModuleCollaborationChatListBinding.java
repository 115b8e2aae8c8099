/*
 * Binds the chat list screen: a LinearLayout root holding a RecyclerView for messages, a
 * ChatInputLayout and an included title bar. inflate builds the tree and calls bind, which looks
 * the three children up by ID. The title child is wrapped by
 * ModuleCollaborationChatTitleBinding.bind, so its inner views are reached through include rather
 * than through fields here.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;
import com.rennefen.helmet.x20.module_collaboration.util.ChatInputLayout;

public final class ModuleCollaborationChatListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding over the view with ID include, not a view itself. Its getRoot returns that
   * included view cast to ConstraintLayout.
   */
  @NonNull
  public final ModuleCollaborationChatTitleBinding include;

  @NonNull
  public final ChatInputLayout inputLayout;

  @NonNull
  public final RecyclerView rcvMsgList;

  private ModuleCollaborationChatListBinding(@NonNull LinearLayout rootView,
      @NonNull ModuleCollaborationChatTitleBinding include, @NonNull ChatInputLayout inputLayout,
      @NonNull RecyclerView rcvMsgList) {
    this.rootView = rootView;
    this.include = include;
    this.inputLayout = inputLayout;
    this.rcvMsgList = rcvMsgList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationChatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout params but attach false, then adds the view manually, so
    // root is always the layout's own LinearLayout.
    View root = inflater.inflate(R.layout.module_collaboration_chat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationChatListBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.include;
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      // The nested bind runs before input_layout and rcv_msg_list are checked. If a view is absent
      // from the title bar, the exception comes from ModuleCollaborationChatTitleBinding with that
      // inner ID, and the lookups below are never reached.
      ModuleCollaborationChatTitleBinding binding_include = ModuleCollaborationChatTitleBinding.bind(include);

      id = R.id.input_layout;
      ChatInputLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.rcv_msg_list;
      RecyclerView rcvMsgList = rootView.findViewById(id);
      if (rcvMsgList == null) {
        break missingId;
      }

      return new ModuleCollaborationChatListBinding((LinearLayout) rootView, binding_include,
          inputLayout, rcvMsgList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
