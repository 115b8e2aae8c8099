/*
 * Binds a menu layout whose LinearLayout root contains nine text views for actions and counters,
 * and exposes the root a second time as leftMenuLayout. Either inflate overload turns the layout
 * resource into a view and passes it to bind. bind checks each child by ID in a fixed sequence and
 * constructs the binding only when every lookup succeeds. The first failed lookup stops the
 * sequence and is reported by resource name, so later IDs are never checked. Every field is final
 * and set once in the private constructor.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationLeftMenuFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView leftMenuAdd;

  @NonNull
  public final AppCompatTextView leftMenuAudio;

  @NonNull
  public final AppCompatTextView leftMenuChat;

  @NonNull
  public final AppCompatTextView leftMenuChatMessageCount;

  @NonNull
  public final AppCompatTextView leftMenuHangup;

  /**
   * Refers to the same object as rootView, so changes made through it, such as visibility or
   * padding, affect the whole menu.
   */
  @NonNull
  public final LinearLayout leftMenuLayout;

  @NonNull
  public final AppCompatTextView leftMenuPeopleCount;

  @NonNull
  public final AppCompatTextView leftMenuSpeaker;

  @NonNull
  public final AppCompatTextView leftMenuSwitchCamera;

  @NonNull
  public final AppCompatTextView leftMenuVideo;

  /**
   * Parameters follow alphabetical ID order, with leftMenuLayout placed between hangup and people
   * count. bind must pass its arguments in this same order: nine of them share the
   * AppCompatTextView type, so a swap would still compile.
   */
  private ModuleCollaborationLeftMenuFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView leftMenuAdd, @NonNull AppCompatTextView leftMenuAudio,
      @NonNull AppCompatTextView leftMenuChat, @NonNull AppCompatTextView leftMenuChatMessageCount,
      @NonNull AppCompatTextView leftMenuHangup, @NonNull LinearLayout leftMenuLayout,
      @NonNull AppCompatTextView leftMenuPeopleCount, @NonNull AppCompatTextView leftMenuSpeaker,
      @NonNull AppCompatTextView leftMenuSwitchCamera, @NonNull AppCompatTextView leftMenuVideo) {
    this.rootView = rootView;
    this.leftMenuAdd = leftMenuAdd;
    this.leftMenuAudio = leftMenuAudio;
    this.leftMenuChat = leftMenuChat;
    this.leftMenuChatMessageCount = leftMenuChatMessageCount;
    this.leftMenuHangup = leftMenuHangup;
    this.leftMenuLayout = leftMenuLayout;
    this.leftMenuPeopleCount = leftMenuPeopleCount;
    this.leftMenuSpeaker = leftMenuSpeaker;
    this.leftMenuSwitchCamera = leftMenuSwitchCamera;
    this.leftMenuVideo = leftMenuVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationLeftMenuFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationLeftMenuFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the menu root rather than the
    // parent, and the LinearLayout casts in bind rely on that.
    View root = inflater.inflate(R.layout.module_collaboration_left_menu_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationLeftMenuFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the same order as the fields. If left_menu_add and left_menu_audio resolve
      // but left_menu_chat does not, id is left at R.id.left_menu_chat and the exception names it.
      id = R.id.left_menu_add;
      AppCompatTextView leftMenuAdd = rootView.findViewById(id);
      if (leftMenuAdd == null) {
        break missingId;
      }

      id = R.id.left_menu_audio;
      AppCompatTextView leftMenuAudio = rootView.findViewById(id);
      if (leftMenuAudio == null) {
        break missingId;
      }

      id = R.id.left_menu_chat;
      AppCompatTextView leftMenuChat = rootView.findViewById(id);
      if (leftMenuChat == null) {
        break missingId;
      }

      id = R.id.left_menu_chat_message_count;
      AppCompatTextView leftMenuChatMessageCount = rootView.findViewById(id);
      if (leftMenuChatMessageCount == null) {
        break missingId;
      }

      id = R.id.left_menu_hangup;
      AppCompatTextView leftMenuHangup = rootView.findViewById(id);
      if (leftMenuHangup == null) {
        break missingId;
      }

      // The root view itself is the left menu layout
      LinearLayout leftMenuLayout = (LinearLayout) rootView;

      // Lookups resume after the root cast. A non-LinearLayout root throws ClassCastException at
      // that cast, before people count and the later IDs are checked.
      id = R.id.left_menu_people_count;
      AppCompatTextView leftMenuPeopleCount = rootView.findViewById(id);
      if (leftMenuPeopleCount == null) {
        break missingId;
      }

      id = R.id.left_menu_speaker;
      AppCompatTextView leftMenuSpeaker = rootView.findViewById(id);
      if (leftMenuSpeaker == null) {
        break missingId;
      }

      id = R.id.left_menu_switch_camera;
      AppCompatTextView leftMenuSwitchCamera = rootView.findViewById(id);
      if (leftMenuSwitchCamera == null) {
        break missingId;
      }

      id = R.id.left_menu_video;
      AppCompatTextView leftMenuVideo = rootView.findViewById(id);
      if (leftMenuVideo == null) {
        break missingId;
      }

      return new ModuleCollaborationLeftMenuFragmentBinding((LinearLayout) rootView, leftMenuAdd,
          leftMenuAudio, leftMenuChat, leftMenuChatMessageCount, leftMenuHangup, leftMenuLayout,
          leftMenuPeopleCount, leftMenuSpeaker, leftMenuSwitchCamera, leftMenuVideo);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message identifies
    // the missing view by name rather than by integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
