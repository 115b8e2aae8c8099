/*
 * Binds the module_collaboration_room_grid layout, a LinearLayout root with three ImageView
 * children. inflate creates the view and forwards it to bind, which looks up the three IDs and
 * builds the object, or throws if one is absent.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

/**
 * A view binding class for the layout module_collaboration_room_grid.xml. This allows us to use the view binding library of AndroidX.
 */
public final class ModuleCollaborationRoomGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView roomGridOne;

  @NonNull
  public final ImageView roomGridThree;

  @NonNull
  public final ImageView roomGridTwo;

  /**
   * Parameters come in the order one, three, two, and bind passes them the same way. All three
   * share the ImageView type, so a swapped argument would still compile; reordering one side needs
   * the same change on the other.
   */
  private ModuleCollaborationRoomGridBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView roomGridOne, @NonNull ImageView roomGridThree,
      @NonNull ImageView roomGridTwo) {
    this.rootView = rootView;
    this.roomGridOne = roomGridOne;
    this.roomGridThree = roomGridThree;
    this.roomGridTwo = roomGridTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationRoomGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationRoomGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent used only for layout params. The view is attached only
    // when asked, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.module_collaboration_room_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationRoomGridBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is one, three, two. If both room_grid_three and room_grid_two are missing, the
    // message names room_grid_three, because the search stops at the first null.
    missingId: {
      id = R.id.room_grid_one;
      ImageView roomGridOne = rootView.findViewById(id);
      if (roomGridOne == null) {
        break missingId;
      }

      id = R.id.room_grid_three;
      ImageView roomGridThree = rootView.findViewById(id);
      if (roomGridThree == null) {
        break missingId;
      }

      id = R.id.room_grid_two;
      ImageView roomGridTwo = rootView.findViewById(id);
      if (roomGridTwo == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new ModuleCollaborationRoomGridBinding((LinearLayout) rootView, roomGridOne,
          roomGridThree, roomGridTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
