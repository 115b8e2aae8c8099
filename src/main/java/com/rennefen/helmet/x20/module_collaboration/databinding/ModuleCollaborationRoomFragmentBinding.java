/*
 * Binds the module_collaboration_room_fragment layout: a FrameLayout root and twelve descendants,
 * among them image views, nested frame layouts, a NestedScrollView, a RecyclerView and text views.
 * Callers use either inflate overload or wrap an existing view with bind. Both paths end in bind,
 * which resolves all twelve IDs in a fixed order before building the object. Every public field is
 * final and set once in the private constructor, so the references stay tied to the view tree that
 * was bound.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

/**
 * A view binding class for the layout module_collaboration_room_fragment.xml. This allows us to use the view binding library of AndroidX.
 */
public final class ModuleCollaborationRoomFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot typed as FrameLayout, so callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView roomDoodleBack;

  @NonNull
  public final FrameLayout roomDoodleFrame;

  @NonNull
  public final FrameLayout roomDoodleLayer;

  @NonNull
  public final NestedScrollView roomFragmentContent;

  @NonNull
  public final ImageView roomFullBack;

  @NonNull
  public final FrameLayout roomFullFrame;

  @NonNull
  public final FrameLayout roomFullLayout;

  @NonNull
  public final FrameLayout roomFullScreen;

  @NonNull
  public final AppCompatTextView roomFullText;

  /**
   * Declared as plain View, so any view class under this ID is accepted. For the other fields, a
   * view of a different class under their ID throws ClassCastException when bind assigns it.
   */
  @NonNull
  public final View roomFullView;

  @NonNull
  public final RecyclerView roomRecycler;

  @NonNull
  public final TextView roomStopShared;

  private ModuleCollaborationRoomFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView roomDoodleBack, @NonNull FrameLayout roomDoodleFrame,
      @NonNull FrameLayout roomDoodleLayer, @NonNull NestedScrollView roomFragmentContent,
      @NonNull ImageView roomFullBack, @NonNull FrameLayout roomFullFrame,
      @NonNull FrameLayout roomFullLayout, @NonNull FrameLayout roomFullScreen,
      @NonNull AppCompatTextView roomFullText, @NonNull View roomFullView,
      @NonNull RecyclerView roomRecycler, @NonNull TextView roomStopShared) {
    this.rootView = rootView;
    this.roomDoodleBack = roomDoodleBack;
    this.roomDoodleFrame = roomDoodleFrame;
    this.roomDoodleLayer = roomDoodleLayer;
    this.roomFragmentContent = roomFragmentContent;
    this.roomFullBack = roomFullBack;
    this.roomFullFrame = roomFullFrame;
    this.roomFullLayout = roomFullLayout;
    this.roomFullScreen = roomFullScreen;
    this.roomFullText = roomFullText;
    this.roomFullView = roomFullView;
    this.roomRecycler = roomRecycler;
    this.roomStopShared = roomStopShared;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's XML layout params are not resolved against any container, and the
   * view stays detached until the caller adds it.
   */
  @NonNull
  public static ModuleCollaborationRoomFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationRoomFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false whatever the flag says, so that bind runs on the inflated root
    // itself. Had the inflater attached the view, it would have returned the parent instead.
    View root = inflater.inflate(R.layout.module_collaboration_room_fragment, parent, false);
    // attachToParent true with a null parent fails in addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationRoomFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and each records its ID first, so a break leaves id at the
    // first absent view. For example, if only roomFullText is missing, the eight lookups before it
    // succeed and the message names roomFullText.
    missingId: {
      id = R.id.roomDoodleBack;
      ImageView roomDoodleBack = rootView.findViewById(id);
      if (roomDoodleBack == null) {
        break missingId;
      }

      id = R.id.roomDoodleFrame;
      FrameLayout roomDoodleFrame = rootView.findViewById(id);
      if (roomDoodleFrame == null) {
        break missingId;
      }

      id = R.id.roomDoodleLayer;
      FrameLayout roomDoodleLayer = rootView.findViewById(id);
      if (roomDoodleLayer == null) {
        break missingId;
      }

      id = R.id.room_fragment_content;
      NestedScrollView roomFragmentContent = rootView.findViewById(id);
      if (roomFragmentContent == null) {
        break missingId;
      }

      id = R.id.roomFullBack;
      ImageView roomFullBack = rootView.findViewById(id);
      if (roomFullBack == null) {
        break missingId;
      }

      id = R.id.roomFullFrame;
      FrameLayout roomFullFrame = rootView.findViewById(id);
      if (roomFullFrame == null) {
        break missingId;
      }

      id = R.id.roomFullLayout;
      FrameLayout roomFullLayout = rootView.findViewById(id);
      if (roomFullLayout == null) {
        break missingId;
      }

      id = R.id.roomFullScreen;
      FrameLayout roomFullScreen = rootView.findViewById(id);
      if (roomFullScreen == null) {
        break missingId;
      }

      id = R.id.roomFullText;
      AppCompatTextView roomFullText = rootView.findViewById(id);
      if (roomFullText == null) {
        break missingId;
      }

      id = R.id.roomFullView;
      View roomFullView = rootView.findViewById(id);
      if (roomFullView == null) {
        break missingId;
      }

      id = R.id.room_recycler;
      RecyclerView roomRecycler = rootView.findViewById(id);
      if (roomRecycler == null) {
        break missingId;
      }

      id = R.id.roomStopShared;
      TextView roomStopShared = rootView.findViewById(id);
      if (roomStopShared == null) {
        break missingId;
      }

      // Casting to FrameLayout requires the bound root to be a FrameLayout; otherwise
      // ClassCastException follows even when all twelve children exist.
      return new ModuleCollaborationRoomFragmentBinding((FrameLayout) rootView, roomDoodleBack,
          roomDoodleFrame, roomDoodleLayer, roomFragmentContent, roomFullBack, roomFullFrame,
          roomFullLayout, roomFullScreen, roomFullText, roomFullView, roomRecycler, roomStopShared);
    }
    // getResourceName yields the package:type/entry name for the failing ID, so the exception text
    // is readable instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
