/*
 * View binding for the OTA dialog layout. inflate builds the layout's view tree, and bind looks up
 * its five required child views by ID and wraps them, together with the root FrameLayout, in one
 * immutable holder. bind fails fast with a NullPointerException that names the first missing ID.
 * So a layout edit that drops or renames one of these views shows up when binding, not later when
 * the view is used.
 */
package com.rennefen.hs.lib_rennefen_ota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.rennefen.hs.lib_rennefen_ota.R;

public final class ModuleRennefenOtaDialogOtaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ImageView1;

  @NonNull
  public final LinearLayout dialogLinear;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContent;

  private ModuleRennefenOtaDialogOtaBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ImageView1, @NonNull LinearLayout dialogLinear,
      @NonNull RecyclerView mRecyclerView, @NonNull TextView tvCancel,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ImageView1 = ImageView1;
    this.dialogLinear = dialogLinear;
    this.mRecyclerView = mRecyclerView;
    this.tvCancel = tvCancel;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleRennefenOtaDialogOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleRennefenOtaDialogOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself; the view is added manually below. With
    // attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.module_rennefen_ota_dialog_ota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleRennefenOtaDialogOtaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labeled block: each lookup stores its ID in id before searching. On a break, id still holds
    // the ID that was not found, so the code after the block can report it.
    missingId: {
      id = R.id.ImageView1;
      ImageView ImageView1 = rootView.findViewById(id);
      if (ImageView1 == null) {
        break missingId;
      }

      id = R.id.dialogLinear;
      LinearLayout dialogLinear = rootView.findViewById(id);
      if (dialogLinear == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = rootView.findViewById(id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new ModuleRennefenOtaDialogOtaBinding((FrameLayout) rootView, ImageView1, dialogLinear,
          mRecyclerView, tvCancel, tvContent);
    }
    // Resolves the numeric ID to its resource name so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
