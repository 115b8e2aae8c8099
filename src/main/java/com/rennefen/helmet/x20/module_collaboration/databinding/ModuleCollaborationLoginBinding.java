/*
 * Binds a login screen layout with a ConstraintLayout root: two ClearEditText fields, a
 * LoginButton, three image views, a TabLayout, a Guideline, a nested ConstraintLayout and a plain
 * View. Inflation returns the detached root and hands it to bind. bind resolves the ten children
 * one by one, in the order their fields are declared, and stops at the first ID it cannot find.
 * Each lookup's declared type must match the view carrying that ID in the layout.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.rennefen.helmet.x20.module_collaboration.R;
import com.rennefen.helmet.x20.module_collaboration.util.ClearEditText;
import com.rennefen.helmet.x20.module_collaboration.widgets.LoginButton;

public final class ModuleCollaborationLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so callers get only View methods on it without a cast.
   */
  @NonNull
  public final View animationBg;

  @NonNull
  public final ClearEditText loginAccount;

  @NonNull
  public final LoginButton loginBtn;

  @NonNull
  public final ConstraintLayout loginLinear;

  @NonNull
  public final ClearEditText loginPassword;

  @NonNull
  public final ImageView loginPasswordEye;

  @NonNull
  public final ImageView loginSetting;

  @NonNull
  public final ImageView loginTitleIcon;

  /**
   * A Guideline is a layout helper for constraints, but it is still a View, so findViewById can
   * return it like any child.
   */
  @NonNull
  public final Guideline moduleCollaborationGuideline;

  @NonNull
  public final TabLayout tabLayout;

  private ModuleCollaborationLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull View animationBg, @NonNull ClearEditText loginAccount, @NonNull LoginButton loginBtn,
      @NonNull ConstraintLayout loginLinear, @NonNull ClearEditText loginPassword,
      @NonNull ImageView loginPasswordEye, @NonNull ImageView loginSetting,
      @NonNull ImageView loginTitleIcon, @NonNull Guideline moduleCollaborationGuideline,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.animationBg = animationBg;
    this.loginAccount = loginAccount;
    this.loginBtn = loginBtn;
    this.loginLinear = loginLinear;
    this.loginPassword = loginPassword;
    this.loginPasswordEye = loginPasswordEye;
    this.loginSetting = loginSetting;
    this.loginTitleIcon = loginTitleIcon;
    this.moduleCollaborationGuideline = moduleCollaborationGuideline;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the inflater returns the ConstraintLayout root that bind
    // needs. When a parent is given, it is used only for layout params until addView below.
    View root = inflater.inflate(R.layout.module_collaboration_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.animation_bg;
      View animationBg = rootView.findViewById(id);
      if (animationBg == null) {
        break missingId;
      }

      id = R.id.login_account;
      // findViewById infers the target type from the variable. If the view with this ID is some
      // other class, the implicit cast throws ClassCastException instead of reaching the
      // missing-view branch.
      ClearEditText loginAccount = rootView.findViewById(id);
      if (loginAccount == null) {
        break missingId;
      }

      id = R.id.login_btn;
      LoginButton loginBtn = rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_linear;
      ConstraintLayout loginLinear = rootView.findViewById(id);
      if (loginLinear == null) {
        break missingId;
      }

      id = R.id.login_password;
      ClearEditText loginPassword = rootView.findViewById(id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.login_password_eye;
      ImageView loginPasswordEye = rootView.findViewById(id);
      if (loginPasswordEye == null) {
        break missingId;
      }

      id = R.id.login_setting;
      ImageView loginSetting = rootView.findViewById(id);
      if (loginSetting == null) {
        break missingId;
      }

      id = R.id.login_title_icon;
      ImageView loginTitleIcon = rootView.findViewById(id);
      if (loginTitleIcon == null) {
        break missingId;
      }

      id = R.id.module_collaboration_guideline;
      Guideline moduleCollaborationGuideline = rootView.findViewById(id);
      if (moduleCollaborationGuideline == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views, which is what lets every field
      // carry @NonNull.
      return new ModuleCollaborationLoginBinding((ConstraintLayout) rootView, animationBg,
          loginAccount, loginBtn, loginLinear, loginPassword, loginPasswordEye, loginSetting,
          loginTitleIcon, moduleCollaborationGuideline, tabLayout);
    }
    // If login_password is absent, id equals R.id.login_password at this point and the message
    // ends with that view's resource name. Any views found before it are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
