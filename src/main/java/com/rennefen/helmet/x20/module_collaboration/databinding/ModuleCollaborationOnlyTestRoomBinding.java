/*
 * Binds the room test layout, whose root is a DrawerLayout, to typed fields for a background text,
 * two FrameLayout containers, a network-state text and a time text. inflate inflates the layout
 * without attaching and hands the root to bind. bind resolves each child in a fixed order and
 * stops at the first one absent, throwing a NullPointerException that names it. The drawer field
 * is not looked up: it is the root itself, so getRoot and roomDrawLayout return the same object.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationOnlyTestRoomBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppCompatTextView roomBackgroundView;

  /**
   * Same instance as rootView, taken from the root rather than from a child lookup.
   */
  @NonNull
  public final DrawerLayout roomDrawLayout;

  @NonNull
  public final FrameLayout roomFragmentBottom;

  @NonNull
  public final FrameLayout roomFragmentRight;

  @NonNull
  public final AppCompatTextView roomNetworkState;

  @NonNull
  public final AppCompatTextView roomTimeText;

  private ModuleCollaborationOnlyTestRoomBinding(@NonNull DrawerLayout rootView,
      @NonNull AppCompatTextView roomBackgroundView, @NonNull DrawerLayout roomDrawLayout,
      @NonNull FrameLayout roomFragmentBottom, @NonNull FrameLayout roomFragmentRight,
      @NonNull AppCompatTextView roomNetworkState, @NonNull AppCompatTextView roomTimeText) {
    this.rootView = rootView;
    this.roomBackgroundView = roomBackgroundView;
    this.roomDrawLayout = roomDrawLayout;
    this.roomFragmentBottom = roomFragmentBottom;
    this.roomFragmentRight = roomFragmentRight;
    this.roomNetworkState = roomNetworkState;
    this.roomTimeText = roomTimeText;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationOnlyTestRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no parent-derived layout params and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationOnlyTestRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when attachToParent is true, so bind always receives the
    // layout root; a true flag with a null parent throws at addView below.
    View root = inflater.inflate(R.layout.module_collaboration_only_test_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationOnlyTestRoomBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this block leaves id set to the lookup that failed; for example, if
    // room_fragment_bottom is absent, the background view has already passed, the message names
    // room_fragment_bottom, and the later views are never searched.
    missingId: {
      id = R.id.room_background_view;
      AppCompatTextView roomBackgroundView = (AppCompatTextView) rootView.findViewById(id);
      if (roomBackgroundView == null) {
        break missingId;
      }

      // Casts the root itself, so a root that is not a DrawerLayout fails here with
      // ClassCastException, before the remaining child lookups.
      DrawerLayout roomDrawLayout = (DrawerLayout) rootView;

      id = R.id.room_fragment_bottom;
      FrameLayout roomFragmentBottom = (FrameLayout) rootView.findViewById(id);
      if (roomFragmentBottom == null) {
        break missingId;
      }

      id = R.id.room_fragment_right;
      FrameLayout roomFragmentRight = (FrameLayout) rootView.findViewById(id);
      if (roomFragmentRight == null) {
        break missingId;
      }

      id = R.id.roomNetworkState;
      AppCompatTextView roomNetworkState = (AppCompatTextView) rootView.findViewById(id);
      if (roomNetworkState == null) {
        break missingId;
      }

      id = R.id.roomTimeText;
      AppCompatTextView roomTimeText = (AppCompatTextView) rootView.findViewById(id);
      if (roomTimeText == null) {
        break missingId;
      }

      return new ModuleCollaborationOnlyTestRoomBinding((DrawerLayout) rootView, roomBackgroundView,
          roomDrawLayout, roomFragmentBottom, roomFragmentRight, roomNetworkState, roomTimeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
