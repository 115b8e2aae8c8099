/*
 * Binds the views of the module_collaboration_login_phone_number layout to public final fields so
 * callers reach them without repeated lookups. inflate builds the view tree and passes its root to
 * bind. bind can also be called on a tree that is already inflated. bind resolves ten required
 * views in a fixed order and only then calls the private constructor. An instance is therefore
 * either fully populated or never created, because any absent view ends in a NullPointerException
 * naming that view's resource.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;
import com.rennefen.helmet.x20.module_collaboration.util.ClearEditText;
import com.rennefen.helmet.x20.module_collaboration.widgets.LoginButton;

public final class ModuleCollaborationLoginPhoneNumberBinding implements ViewBinding {
  /**
   * The layout's top-level view, reachable only through getRoot. bind casts the incoming root to
   * ConstraintLayout, so the layout's outermost element must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View animationBg;

  @NonNull
  public final ClearEditText loginAccount;

  @NonNull
  public final LoginButton loginBtn;

  @NonNull
  public final ImageView loginIcon;

  @NonNull
  public final LinearLayout loginLinear;

  @NonNull
  public final ClearEditText loginPassword;

  @NonNull
  public final ImageView loginPasswordEye;

  @NonNull
  public final ImageView loginSetting;

  @NonNull
  public final AppCompatTextView loginUserAccount;

  @NonNull
  public final Guideline moduleCollaborationGuideline;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument was found.
   */
  private ModuleCollaborationLoginPhoneNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull View animationBg, @NonNull ClearEditText loginAccount, @NonNull LoginButton loginBtn,
      @NonNull ImageView loginIcon, @NonNull LinearLayout loginLinear,
      @NonNull ClearEditText loginPassword, @NonNull ImageView loginPasswordEye,
      @NonNull ImageView loginSetting, @NonNull AppCompatTextView loginUserAccount,
      @NonNull Guideline moduleCollaborationGuideline) {
    this.rootView = rootView;
    this.animationBg = animationBg;
    this.loginAccount = loginAccount;
    this.loginBtn = loginBtn;
    this.loginIcon = loginIcon;
    this.loginLinear = loginLinear;
    this.loginPassword = loginPassword;
    this.loginPasswordEye = loginPasswordEye;
    this.loginSetting = loginSetting;
    this.loginUserAccount = loginUserAccount;
    this.moduleCollaborationGuideline = moduleCollaborationGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationLoginPhoneNumberBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationLoginPhoneNumberBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only shapes the root's layout
    // parameters. The inflater then returns the layout root itself rather than the parent.
    // Attaching is done separately just below.
    View root = inflater.inflate(R.layout.module_collaboration_login_phone_number, parent, false);
    // Passing true requires a non-null parent, because addView is then called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationLoginPhoneNumberBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // Lookups run in this order, and each searches rootView and its descendants. When several
      // views are absent, the exception names the first one checked. For example, with both
      // login_btn and login_password missing, the message reports login_btn.
      id = R.id.animation_bg;
      View animationBg = rootView.findViewById(id);
      if (animationBg == null) {
        break missingId;
      }

      id = R.id.login_account;
      ClearEditText loginAccount = rootView.findViewById(id);
      if (loginAccount == null) {
        break missingId;
      }

      id = R.id.login_btn;
      LoginButton loginBtn = rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_icon;
      ImageView loginIcon = rootView.findViewById(id);
      if (loginIcon == null) {
        break missingId;
      }

      id = R.id.login_linear;
      LinearLayout loginLinear = rootView.findViewById(id);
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

      id = R.id.login_user_account;
      AppCompatTextView loginUserAccount = rootView.findViewById(id);
      if (loginUserAccount == null) {
        break missingId;
      }

      id = R.id.module_collaboration_guideline;
      Guideline moduleCollaborationGuideline = rootView.findViewById(id);
      if (moduleCollaborationGuideline == null) {
        break missingId;
      }

      // rootView must really be a ConstraintLayout. Otherwise this cast throws ClassCastException,
      // even though every lookup succeeded.
      return new ModuleCollaborationLoginPhoneNumberBinding((ConstraintLayout) rootView,
          animationBg, loginAccount, loginBtn, loginIcon, loginLinear, loginPassword,
          loginPasswordEye, loginSetting, loginUserAccount, moduleCollaborationGuideline);
    }
    // id still holds the value assigned just before the break, which is the missing view's id.
    // getResourceName turns it into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
