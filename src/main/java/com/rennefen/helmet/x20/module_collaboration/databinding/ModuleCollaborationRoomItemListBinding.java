/*
 * Binds the module_collaboration_room_item_list layout: a FrameLayout root with twelve descendants
 * of mixed types, including text views, image views, nested layouts and an AVLoadingIndicatorView
 * from a third-party library. The inflate overloads inflate the layout and call bind, which
 * resolves the twelve IDs in a fixed order and builds the binding once all are found. Every field
 * is final and non-null once bind returns, so code holding this object can use any child without
 * null checks, as long as it keeps the binding paired with the view it was created from.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * A view binding class for the layout module_collaboration_room_item_list.xml. This allows us to use the view binding library of AndroidX.
 */
public final class ModuleCollaborationRoomItemListBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout, so callers adding or measuring the item root need no
   * cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView closeVideoMsg;

  /**
   * Typed as AVLoadingIndicatorView, so the view under R.id.indicator must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AVLoadingIndicatorView indicator;

  @NonNull
  public final TextView moduleCollaborationRoomItemListNumber;

  @NonNull
  public final ConstraintLayout moduleCollaborationRoomItemListPart;

  @NonNull
  public final TextView moduleCollaborationRoomItemListPartText;

  @NonNull
  public final ImageView roomItemAudio;

  @NonNull
  public final ImageView roomItemListImage;

  @NonNull
  public final FrameLayout roomItemListMicFrameLayout;

  @NonNull
  public final ImageView roomItemListMicImage;

  @NonNull
  public final RelativeLayout roomItemListNumberFrameLayout;

  @NonNull
  public final FrameLayout roomItemSurfaceViewFrame;

  @NonNull
  public final LinearLayout roomMsgLinear;

  /**
   * The twelve parameters follow the field order, and several share a type: three TextViews, three
   * ImageViews and two FrameLayouts. A swapped argument of the same type would compile, so bind's
   * call must match this order exactly.
   */
  private ModuleCollaborationRoomItemListBinding(@NonNull FrameLayout rootView,
      @NonNull TextView closeVideoMsg, @NonNull AVLoadingIndicatorView indicator,
      @NonNull TextView moduleCollaborationRoomItemListNumber,
      @NonNull ConstraintLayout moduleCollaborationRoomItemListPart,
      @NonNull TextView moduleCollaborationRoomItemListPartText, @NonNull ImageView roomItemAudio,
      @NonNull ImageView roomItemListImage, @NonNull FrameLayout roomItemListMicFrameLayout,
      @NonNull ImageView roomItemListMicImage,
      @NonNull RelativeLayout roomItemListNumberFrameLayout,
      @NonNull FrameLayout roomItemSurfaceViewFrame, @NonNull LinearLayout roomMsgLinear) {
    this.rootView = rootView;
    this.closeVideoMsg = closeVideoMsg;
    this.indicator = indicator;
    this.moduleCollaborationRoomItemListNumber = moduleCollaborationRoomItemListNumber;
    this.moduleCollaborationRoomItemListPart = moduleCollaborationRoomItemListPart;
    this.moduleCollaborationRoomItemListPartText = moduleCollaborationRoomItemListPartText;
    this.roomItemAudio = roomItemAudio;
    this.roomItemListImage = roomItemListImage;
    this.roomItemListMicFrameLayout = roomItemListMicFrameLayout;
    this.roomItemListMicImage = roomItemListMicImage;
    this.roomItemListNumberFrameLayout = roomItemListNumberFrameLayout;
    this.roomItemSurfaceViewFrame = roomItemSurfaceViewFrame;
    this.roomMsgLinear = roomMsgLinear;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationRoomItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not resolved against a container, and the
    // view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationRoomItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is held false so that the inflater returns the item root itself rather than the
    // parent, which bind needs. The flag is applied by the addView below.
    View root = inflater.inflate(R.layout.module_collaboration_room_item_list, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationRoomItemListBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID before the lookup, so the break leaves id at the first absent view.
    // For example, if room_item_list_mic_image and room_msg_linear were both missing, the eight
    // earlier lookups succeed and the message names only room_item_list_mic_image.
    missingId: {
      id = R.id.closeVideoMsg;
      TextView closeVideoMsg = rootView.findViewById(id);
      if (closeVideoMsg == null) {
        break missingId;
      }

      id = R.id.indicator;
      AVLoadingIndicatorView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.module_collaboration_room_item_list_number;
      TextView moduleCollaborationRoomItemListNumber = rootView.findViewById(id);
      if (moduleCollaborationRoomItemListNumber == null) {
        break missingId;
      }

      id = R.id.module_collaboration_room_item_list_part;
      ConstraintLayout moduleCollaborationRoomItemListPart = rootView.findViewById(id);
      if (moduleCollaborationRoomItemListPart == null) {
        break missingId;
      }

      id = R.id.module_collaboration_room_item_list_part_text;
      TextView moduleCollaborationRoomItemListPartText = rootView.findViewById(id);
      if (moduleCollaborationRoomItemListPartText == null) {
        break missingId;
      }

      id = R.id.roomItemAudio;
      ImageView roomItemAudio = rootView.findViewById(id);
      if (roomItemAudio == null) {
        break missingId;
      }

      id = R.id.room_item_list_image;
      ImageView roomItemListImage = rootView.findViewById(id);
      if (roomItemListImage == null) {
        break missingId;
      }

      id = R.id.room_item_list_mic_frameLayout;
      FrameLayout roomItemListMicFrameLayout = rootView.findViewById(id);
      if (roomItemListMicFrameLayout == null) {
        break missingId;
      }

      id = R.id.room_item_list_mic_image;
      ImageView roomItemListMicImage = rootView.findViewById(id);
      if (roomItemListMicImage == null) {
        break missingId;
      }

      id = R.id.room_item_list_number_frameLayout;
      RelativeLayout roomItemListNumberFrameLayout = rootView.findViewById(id);
      if (roomItemListNumberFrameLayout == null) {
        break missingId;
      }

      id = R.id.room_item_surfaceView_frame;
      FrameLayout roomItemSurfaceViewFrame = rootView.findViewById(id);
      if (roomItemSurfaceViewFrame == null) {
        break missingId;
      }

      id = R.id.room_msg_linear;
      LinearLayout roomMsgLinear = rootView.findViewById(id);
      if (roomMsgLinear == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a FrameLayout; a different root type
      // throws ClassCastException after all twelve lookups have succeeded.
      return new ModuleCollaborationRoomItemListBinding((FrameLayout) rootView, closeVideoMsg,
          indicator, moduleCollaborationRoomItemListNumber, moduleCollaborationRoomItemListPart,
          moduleCollaborationRoomItemListPartText, roomItemAudio, roomItemListImage,
          roomItemListMicFrameLayout, roomItemListMicImage, roomItemListNumberFrameLayout,
          roomItemSurfaceViewFrame, roomMsgLinear);
    }
    // getResourceName converts the integer ID into its package:type/entry name, so the exception
    // identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
