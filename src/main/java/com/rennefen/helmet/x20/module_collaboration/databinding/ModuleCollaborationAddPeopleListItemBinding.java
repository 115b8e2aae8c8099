/*
 * Holds typed views for one row of the add-people list: a head image, an add image and a name
 * label inside a LinearLayout root. inflate builds the row view and hands its root to bind. bind
 * finds the three child views by id, so a returned instance always has all three set.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationAddPeopleListItemBinding implements ViewBinding {
  /**
   * Root of the row, whose type is fixed by the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addPeopleItemListAddImage;

  @NonNull
  public final ImageView addPeopleItemListHead;

  @NonNull
  public final TextView addPeopleItemListTvName;

  private ModuleCollaborationAddPeopleListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addPeopleItemListAddImage, @NonNull ImageView addPeopleItemListHead,
      @NonNull TextView addPeopleItemListTvName) {
    this.rootView = rootView;
    this.addPeopleItemListAddImage = addPeopleItemListAddImage;
    this.addPeopleItemListHead = addPeopleItemListHead;
    this.addPeopleItemListTvName = addPeopleItemListTvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationAddPeopleListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the row is returned detached and its root layout_ attributes are not
    // resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationAddPeopleListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with false returns the row root, not the parent. The parent only shapes layout
    // params, and attaching is done by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.module_collaboration_add_people_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationAddPeopleListItemBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its id.
    int id;
    // Each missing view exits this labeled block with id set to the id looked up last. Only a full
    // pass reaches the constructor.
    missingId: {
      id = R.id.add_people_item_list_add_image;
      ImageView addPeopleItemListAddImage = rootView.findViewById(id);
      if (addPeopleItemListAddImage == null) {
        break missingId;
      }

      id = R.id.add_people_item_list_head;
      ImageView addPeopleItemListHead = rootView.findViewById(id);
      if (addPeopleItemListHead == null) {
        break missingId;
      }

      id = R.id.add_people_item_list_tvName;
      TextView addPeopleItemListTvName = rootView.findViewById(id);
      if (addPeopleItemListTvName == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; another root type throws
      // ClassCastException.
      return new ModuleCollaborationAddPeopleListItemBinding((LinearLayout) rootView,
          addPeopleItemListAddImage, addPeopleItemListHead, addPeopleItemListTvName);
    }
    // The exception message carries the resource name of the id held when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
