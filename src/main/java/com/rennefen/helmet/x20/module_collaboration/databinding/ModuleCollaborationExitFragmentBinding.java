/*
 * Binds the exit dialog layout: a LinearLayoutCompat root with title, content, cancel, OK and
 * dissolution text views and a dialogBottom container. inflate creates the tree and hands the root
 * to bind. bind resolves the six views by their camel-case IDs and throws NullPointerException
 * naming the first one that cannot be found, so every field of a constructed binding is non-null.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationExitFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A container found by ID, separate from rootView even though both are LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat dialogBottom;

  @NonNull
  public final AppCompatTextView dialogCancel;

  @NonNull
  public final AppCompatTextView dialogContent;

  @NonNull
  public final AppCompatTextView dialogDissolution;

  @NonNull
  public final AppCompatTextView dialogOk;

  @NonNull
  public final AppCompatTextView dialogTitle;

  private ModuleCollaborationExitFragmentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat dialogBottom, @NonNull AppCompatTextView dialogCancel,
      @NonNull AppCompatTextView dialogContent, @NonNull AppCompatTextView dialogDissolution,
      @NonNull AppCompatTextView dialogOk, @NonNull AppCompatTextView dialogTitle) {
    this.rootView = rootView;
    this.dialogBottom = dialogBottom;
    this.dialogCancel = dialogCancel;
    this.dialogContent = dialogContent;
    this.dialogDissolution = dialogDissolution;
    this.dialogOk = dialogOk;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationExitFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root comes back detached and the caller must attach it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationExitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is done manually afterwards, so the
    // returned value stays the inflated root.
    View root = inflater.inflate(R.layout.module_collaboration_exit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationExitFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    // Lookups run in the order dialogBottom, dialogCancel, dialogContent, dialogDissolution,
    // dialogOk, dialogTitle. For example, if dialogOk and dialogTitle are both absent, the break
    // comes at dialogOk and only that ID is reported.
    missingId: {
      id = R.id.dialogBottom;
      LinearLayoutCompat dialogBottom = rootView.findViewById(id);
      if (dialogBottom == null) {
        break missingId;
      }

      id = R.id.dialogCancel;
      AppCompatTextView dialogCancel = rootView.findViewById(id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialogContent;
      AppCompatTextView dialogContent = rootView.findViewById(id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialogDissolution;
      AppCompatTextView dialogDissolution = rootView.findViewById(id);
      if (dialogDissolution == null) {
        break missingId;
      }

      id = R.id.dialogOk;
      AppCompatTextView dialogOk = rootView.findViewById(id);
      if (dialogOk == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      AppCompatTextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The root is not type-checked before this point, so a root of another type fails here with
      // ClassCastException even after all six lookups succeed.
      return new ModuleCollaborationExitFragmentBinding((LinearLayoutCompat) rootView, dialogBottom,
          dialogCancel, dialogContent, dialogDissolution, dialogOk, dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
