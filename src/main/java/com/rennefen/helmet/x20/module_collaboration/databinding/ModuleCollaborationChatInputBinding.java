/*
 * Wraps the chat input layout, a RelativeLayout root with a chat edit text, several image buttons
 * and their row and extension containers, and hands each view out as a final non-null field. The
 * inflate methods create the tree from R.layout.module_collaboration_chat_input and pass its root
 * to bind. bind looks up every view by ID in a fixed order and builds the object through the
 * private constructor. bind also works on a tree inflated elsewhere, so a caller that already
 * holds the root can skip inflate.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationChatInputBinding implements ViewBinding {
  /**
   * Kept private and typed as RelativeLayout so getRoot can return the concrete root type. bind
   * casts the incoming view to this type, so a root of any other type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatEditText etChatMessage;

  @NonNull
  public final View internalView;

  @NonNull
  public final ImageView ivBtnCamera;

  @NonNull
  public final ImageView ivBtnImg;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final LinearLayout layoutCamera;

  @NonNull
  public final RelativeLayout layoutExtension;

  @NonNull
  public final LinearLayout layoutImage;

  @NonNull
  public final LinearLayout layoutInput;

  @NonNull
  public final ImageView tvBtnSend;

  /**
   * Private, so instances only come from bind, which has already checked each argument for null.
   */
  private ModuleCollaborationChatInputBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatEditText etChatMessage, @NonNull View internalView,
      @NonNull ImageView ivBtnCamera, @NonNull ImageView ivBtnImg, @NonNull ImageView ivMore,
      @NonNull LinearLayout layoutCamera, @NonNull RelativeLayout layoutExtension,
      @NonNull LinearLayout layoutImage, @NonNull LinearLayout layoutInput,
      @NonNull ImageView tvBtnSend) {
    this.rootView = rootView;
    this.etChatMessage = etChatMessage;
    this.internalView = internalView;
    this.ivBtnCamera = ivBtnCamera;
    this.ivBtnImg = ivBtnImg;
    this.ivMore = ivMore;
    this.layoutCamera = layoutCamera;
    this.layoutExtension = layoutExtension;
    this.layoutImage = layoutImage;
    this.layoutInput = layoutInput;
    this.tvBtnSend = tvBtnSend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationChatInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout_ attributes on the resource's root are not turned into
    // layout params. Use the three-argument form when the target container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationChatInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built from it. Attaching is done
    // by hand below, because inflating with attach set to true would return the parent instead of
    // the layout root that bind needs.
    View root = inflater.inflate(R.layout.module_collaboration_chat_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationChatInputBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    // Each lookup stores its ID in id before searching, so when a break leaves the block, id still
    // names the view that was not found. For example, if iv_more is absent, the first four lookups
    // pass and the message names iv_more.
    missingId: {
      id = R.id.et_chat_message;
      AppCompatEditText etChatMessage = rootView.findViewById(id);
      if (etChatMessage == null) {
        break missingId;
      }

      id = R.id.internal_view;
      View internalView = rootView.findViewById(id);
      if (internalView == null) {
        break missingId;
      }

      id = R.id.iv_btn_camera;
      ImageView ivBtnCamera = rootView.findViewById(id);
      if (ivBtnCamera == null) {
        break missingId;
      }

      id = R.id.iv_btn_img;
      ImageView ivBtnImg = rootView.findViewById(id);
      if (ivBtnImg == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.layout_camera;
      LinearLayout layoutCamera = rootView.findViewById(id);
      if (layoutCamera == null) {
        break missingId;
      }

      id = R.id.layout_extension;
      RelativeLayout layoutExtension = rootView.findViewById(id);
      if (layoutExtension == null) {
        break missingId;
      }

      id = R.id.layout_image;
      LinearLayout layoutImage = rootView.findViewById(id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.layout_input;
      LinearLayout layoutInput = rootView.findViewById(id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.tv_btn_send;
      ImageView tvBtnSend = rootView.findViewById(id);
      if (tvBtnSend == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. The root itself is cast rather than
      // looked up.
      return new ModuleCollaborationChatInputBinding((RelativeLayout) rootView, etChatMessage,
          internalView, ivBtnCamera, ivBtnImg, ivMore, layoutCamera, layoutExtension, layoutImage,
          layoutInput, tvBtnSend);
    }
    // getResourceName turns the stored numeric ID into its package:type/name form for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
