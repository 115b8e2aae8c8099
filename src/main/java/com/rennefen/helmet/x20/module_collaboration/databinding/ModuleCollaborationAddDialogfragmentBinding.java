/*
 * Holds typed references to the views of the add-dialog layout: two titles, a number field and
 * cancel and send buttons. inflate creates the layout and passes its root to bind. bind finds each
 * view by id and builds the holder through the private constructor, so every instance has all five
 * views set. getRoot returns the ConstraintLayout that contains them.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationAddDialogfragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addTitle;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final EditText edtNumber;

  @NonNull
  public final TextView tvTitlePhone;

  private ModuleCollaborationAddDialogfragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addTitle, @NonNull Button btnCancel, @NonNull Button btnSend,
      @NonNull EditText edtNumber, @NonNull TextView tvTitlePhone) {
    this.rootView = rootView;
    this.addTitle = addTitle;
    this.btnCancel = btnCancel;
    this.btnSend = btnSend;
    this.edtNumber = edtNumber;
    this.tvTitlePhone = tvTitlePhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationAddDialogfragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to resolve against and the view
    // is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationAddDialogfragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, so inflate returns the layout's own root, not the
    // parent. The parent only supplies layout params, and the view is added by hand below.
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.module_collaboration_add_dialogfragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationAddDialogfragmentBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the id being
    // searched. Reaching the return means every view was found.
    missingId: {
      id = R.id.add_title;
      TextView addTitle = rootView.findViewById(id);
      if (addTitle == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.edtNumber;
      EditText edtNumber = rootView.findViewById(id);
      if (edtNumber == null) {
        break missingId;
      }

      id = R.id.tvTitlePhone;
      TextView tvTitlePhone = rootView.findViewById(id);
      if (tvTitlePhone == null) {
        break missingId;
      }

      return new ModuleCollaborationAddDialogfragmentBinding((ConstraintLayout) rootView, addTitle,
          btnCancel, btnSend, edtNumber, tvTitlePhone);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
