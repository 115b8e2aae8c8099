/*
 * Binds the doodle edit layout, a LinearLayoutCompat holding a text field plus cancel and OK
 * buttons, and exposes the three views as fields. inflate builds the tree from its layout resource
 * and passes the root to bind. bind looks the views up in the order cancel, edit, OK and throws on
 * the first one that is absent.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationDoodleEditLayoutBinding implements ViewBinding {
  /**
   * Typed LinearLayoutCompat so callers get the concrete type from getRoot without casting. bind
   * casts the incoming view to this type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton doodleEditCancelBtn;

  @NonNull
  public final AppCompatEditText doodleEditEdit;

  @NonNull
  public final AppCompatButton doodleEditOkBtn;

  private ModuleCollaborationDoodleEditLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton doodleEditCancelBtn, @NonNull AppCompatEditText doodleEditEdit,
      @NonNull AppCompatButton doodleEditOkBtn) {
    this.rootView = rootView;
    this.doodleEditCancelBtn = doodleEditCancelBtn;
    this.doodleEditEdit = doodleEditEdit;
    this.doodleEditOkBtn = doodleEditOkBtn;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationDoodleEditLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller gets a detached root without parent-derived layout
    // params and must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationDoodleEditLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the parent's type shape the root's layout params.
    // It also keeps the return value as the inflated root, which bind needs.
    View root = inflater.inflate(R.layout.module_collaboration_doodle_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationDoodleEditLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.doodle_edit_cancel_btn;
      AppCompatButton doodleEditCancelBtn = rootView.findViewById(id);
      if (doodleEditCancelBtn == null) {
        break missingId;
      }

      id = R.id.doodle_edit_edit;
      AppCompatEditText doodleEditEdit = rootView.findViewById(id);
      if (doodleEditEdit == null) {
        break missingId;
      }

      id = R.id.doodle_edit_ok_btn;
      AppCompatButton doodleEditOkBtn = rootView.findViewById(id);
      if (doodleEditOkBtn == null) {
        break missingId;
      }

      // Built only after all three lookups succeed; any null would already have ended the block.
      return new ModuleCollaborationDoodleEditLayoutBinding((LinearLayoutCompat) rootView,
          doodleEditCancelBtn, doodleEditEdit, doodleEditOkBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
