/*
 * Binds the module_collaboration_member_item_list layout, which has two ImageViews and two
 * TextViews under a LinearLayout root. Each inflate call creates a fresh tree and binds it, so
 * each tree gets its own binding object holding direct references. bind throws a
 * NullPointerException naming the first of the four views it cannot find.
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

public final class ModuleCollaborationMemberItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView memberItemImage;

  @NonNull
  public final ImageView memberItemListImage;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumber;

  private ModuleCollaborationMemberItemListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView memberItemImage, @NonNull ImageView memberItemListImage,
      @NonNull TextView tvName, @NonNull TextView tvNumber) {
    this.rootView = rootView;
    this.memberItemImage = memberItemImage;
    this.memberItemListImage = memberItemListImage;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationMemberItemListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This overload passes no parent, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationMemberItemListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A supplied parent shapes the root's layout parameters but is never attached to by the
    // inflater. The returned view is therefore always the layout root.
    View root = inflater.inflate(R.layout.module_collaboration_member_item_list, parent, false);
    // Callers asking to attach must pass a non-null parent, since addView runs on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationMemberItemListBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // Lookups run in declaration order. If member_item_list_image and tvNumber are both missing,
      // the message reports member_item_list_image.
      id = R.id.member_item_image;
      ImageView memberItemImage = rootView.findViewById(id);
      if (memberItemImage == null) {
        break missingId;
      }

      id = R.id.member_item_list_image;
      ImageView memberItemListImage = rootView.findViewById(id);
      if (memberItemListImage == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNumber;
      TextView tvNumber = rootView.findViewById(id);
      if (tvNumber == null) {
        break missingId;
      }

      // This cast requires the row's root to be a LinearLayout. Any other type throws
      // ClassCastException.
      return new ModuleCollaborationMemberItemListBinding((LinearLayout) rootView,
          memberItemImage, memberItemListImage, tvName, tvNumber);
    }
    // The resource name comes from the id assigned just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
