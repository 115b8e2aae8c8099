/*
 * Holds typed references to the root LinearLayoutCompat and five AppCompatTextView children of the
 * module_collaboration_right_menu_fragment layout. Both inflate overloads end in bind. bind looks
 * up each child by ID and then either builds the instance with all five fields set or throws an
 * exception naming the first view it could not find.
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

/**
 * A view binding class for the layout module_collaboration_right_menu_fragment.xml. This allows us to use the view binding library of AndroidX.
 */
public final class ModuleCollaborationRightMenuFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, so the ViewBinding contract hands back the layout's
   * top-level view with its concrete type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView rightMenuFrozenScreenText;

  @NonNull
  public final AppCompatTextView rightMenuLaserText;

  @NonNull
  public final AppCompatTextView rightMenuPlusFocal;

  @NonNull
  public final AppCompatTextView rightMenuReduceFocal;

  @NonNull
  public final AppCompatTextView rightMenuScreenSharingText;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument
   * before calling here.
   */
  private ModuleCollaborationRightMenuFragmentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView rightMenuFrozenScreenText,
      @NonNull AppCompatTextView rightMenuLaserText, @NonNull AppCompatTextView rightMenuPlusFocal,
      @NonNull AppCompatTextView rightMenuReduceFocal,
      @NonNull AppCompatTextView rightMenuScreenSharingText) {
    this.rootView = rootView;
    this.rightMenuFrozenScreenText = rightMenuFrozenScreenText;
    this.rightMenuLaserText = rightMenuLaserText;
    this.rightMenuPlusFocal = rightMenuPlusFocal;
    this.rightMenuReduceFocal = rightMenuReduceFocal;
    this.rightMenuScreenSharingText = rightMenuScreenSharingText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout params are not resolved against any container, and the
   * view stays detached until the caller adds it.
   */
  @NonNull
  public static ModuleCollaborationRightMenuFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationRightMenuFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false. The inflater can then build the root's layout
    // params from the parent but still returns the inflated root itself, which bind needs.
    // Attaching is done separately below.
    View root = inflater.inflate(R.layout.module_collaboration_right_menu_fragment, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationRightMenuFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the first view
    // not found, and the later lookups are skipped.
    missingId: {
      id = R.id.right_menu_frozen_screen_text;
      AppCompatTextView rightMenuFrozenScreenText = rootView.findViewById(id);
      if (rightMenuFrozenScreenText == null) {
        break missingId;
      }

      id = R.id.right_menu_laser_text;
      AppCompatTextView rightMenuLaserText = rootView.findViewById(id);
      if (rightMenuLaserText == null) {
        break missingId;
      }

      id = R.id.right_menu_plus_focal;
      AppCompatTextView rightMenuPlusFocal = rootView.findViewById(id);
      if (rightMenuPlusFocal == null) {
        break missingId;
      }

      id = R.id.right_menu_reduce_focal;
      AppCompatTextView rightMenuReduceFocal = rootView.findViewById(id);
      if (rightMenuReduceFocal == null) {
        break missingId;
      }

      id = R.id.right_menu_screen_sharing_text;
      AppCompatTextView rightMenuScreenSharingText = rootView.findViewById(id);
      if (rightMenuScreenSharingText == null) {
        break missingId;
      }

      // The cast requires the passed root to be a LinearLayoutCompat; any other type throws
      // ClassCastException here, even when all five children were found.
      return new ModuleCollaborationRightMenuFragmentBinding((LinearLayoutCompat) rootView,
          rightMenuFrozenScreenText, rightMenuLaserText, rightMenuPlusFocal, rightMenuReduceFocal,
          rightMenuScreenSharingText);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message
    // identifies the missing view by name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
