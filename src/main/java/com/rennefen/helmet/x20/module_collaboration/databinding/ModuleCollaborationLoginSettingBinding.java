/*
 * Binds the module_collaboration_login_setting layout under a LinearLayoutCompat root: a nested
 * title binding, a RadioGroup, two RadioButtons, eight AppCompatEditText fields and a save Button.
 * inflate produces the tree and passes it to bind. bind checks each required view in turn and
 * builds the nested binding from the included layout's root. It constructs this object only when
 * every view is present. Any absent view stops the process with a NullPointerException naming the
 * missing resource.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationLoginSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * This field holds a binding object for the included layout rather than a plain view. Callers
   * reach the included layout's children through that object's own fields.
   */
  @NonNull
  public final ModuleCollaborationIncludeSettingsTitleNoBackBinding include;

  /**
   * bind only checks that this group and the two RadioButtons exist somewhere under the root. It
   * does not check that the buttons are children of this group.
   */
  @NonNull
  public final RadioGroup loginSettingVersion;

  @NonNull
  public final AppCompatEditText loginTestIp;

  @NonNull
  public final AppCompatEditText loginTestPort;

  @NonNull
  public final AppCompatEditText loginTestPublicIp;

  @NonNull
  public final AppCompatEditText loginTestPublicPort;

  @NonNull
  public final AppCompatEditText loginTestPublicUploadIp;

  @NonNull
  public final AppCompatEditText loginTestPublicUploadPort;

  @NonNull
  public final AppCompatEditText loginTestUploadIp;

  @NonNull
  public final AppCompatEditText loginTestUploadPort;

  @NonNull
  public final RadioButton publicVersion;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final RadioButton testVersion;

  /**
   * The constructor is private, so instances come only from bind, after all thirteen arguments
   * have been resolved.
   */
  private ModuleCollaborationLoginSettingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ModuleCollaborationIncludeSettingsTitleNoBackBinding include,
      @NonNull RadioGroup loginSettingVersion, @NonNull AppCompatEditText loginTestIp,
      @NonNull AppCompatEditText loginTestPort, @NonNull AppCompatEditText loginTestPublicIp,
      @NonNull AppCompatEditText loginTestPublicPort,
      @NonNull AppCompatEditText loginTestPublicUploadIp,
      @NonNull AppCompatEditText loginTestPublicUploadPort,
      @NonNull AppCompatEditText loginTestUploadIp, @NonNull AppCompatEditText loginTestUploadPort,
      @NonNull RadioButton publicVersion, @NonNull Button saveBtn,
      @NonNull RadioButton testVersion) {
    this.rootView = rootView;
    this.include = include;
    this.loginSettingVersion = loginSettingVersion;
    this.loginTestIp = loginTestIp;
    this.loginTestPort = loginTestPort;
    this.loginTestPublicIp = loginTestPublicIp;
    this.loginTestPublicPort = loginTestPublicPort;
    this.loginTestPublicUploadIp = loginTestPublicUploadIp;
    this.loginTestPublicUploadPort = loginTestPublicUploadPort;
    this.loginTestUploadIp = loginTestUploadIp;
    this.loginTestUploadPort = loginTestUploadPort;
    this.publicVersion = publicVersion;
    this.saveBtn = saveBtn;
    this.testVersion = testVersion;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationLoginSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root detached and without container-supplied layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationLoginSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only influences layout parameters here. Attaching is a separate step, so
    // the returned view is always the layout root.
    View root = inflater.inflate(R.layout.module_collaboration_login_setting, parent, false);
    // Callers passing true must supply a non-null parent, because addView is invoked on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationLoginSettingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // The include is required like any other view. If its root is absent, the message names the
      // include id itself.
      id = R.id.include;
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      // Only the included root is checked here; the views inside it are left to the nested
      // binding's bind. That call runs before the remaining lookups, so anything it throws
      // propagates before the lookups below run.
      ModuleCollaborationIncludeSettingsTitleNoBackBinding binding_include = ModuleCollaborationIncludeSettingsTitleNoBackBinding.bind(include);

      // The lookups that follow keep a fixed order, and the first absent one decides the message.
      // For example, if both save_btn and testVersion are missing, save_btn is reported.
      id = R.id.login_setting_version;
      RadioGroup loginSettingVersion = rootView.findViewById(id);
      if (loginSettingVersion == null) {
        break missingId;
      }

      id = R.id.login_test_ip;
      AppCompatEditText loginTestIp = rootView.findViewById(id);
      if (loginTestIp == null) {
        break missingId;
      }

      id = R.id.login_test_port;
      AppCompatEditText loginTestPort = rootView.findViewById(id);
      if (loginTestPort == null) {
        break missingId;
      }

      id = R.id.login_test_public_ip;
      AppCompatEditText loginTestPublicIp = rootView.findViewById(id);
      if (loginTestPublicIp == null) {
        break missingId;
      }

      id = R.id.login_test_public_port;
      AppCompatEditText loginTestPublicPort = rootView.findViewById(id);
      if (loginTestPublicPort == null) {
        break missingId;
      }

      id = R.id.login_test_public_upload_ip;
      AppCompatEditText loginTestPublicUploadIp = rootView.findViewById(id);
      if (loginTestPublicUploadIp == null) {
        break missingId;
      }

      id = R.id.login_test_public_upload_port;
      AppCompatEditText loginTestPublicUploadPort = rootView.findViewById(id);
      if (loginTestPublicUploadPort == null) {
        break missingId;
      }

      id = R.id.login_test_upload_ip;
      AppCompatEditText loginTestUploadIp = rootView.findViewById(id);
      if (loginTestUploadIp == null) {
        break missingId;
      }

      id = R.id.login_test_upload_port;
      AppCompatEditText loginTestUploadPort = rootView.findViewById(id);
      if (loginTestUploadPort == null) {
        break missingId;
      }

      id = R.id.publicVersion;
      RadioButton publicVersion = rootView.findViewById(id);
      if (publicVersion == null) {
        break missingId;
      }

      id = R.id.save_btn;
      Button saveBtn = rootView.findViewById(id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.testVersion;
      RadioButton testVersion = rootView.findViewById(id);
      if (testVersion == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException after all
      // lookups have passed.
      return new ModuleCollaborationLoginSettingBinding((LinearLayoutCompat) rootView,
          binding_include, loginSettingVersion, loginTestIp, loginTestPort, loginTestPublicIp,
          loginTestPublicPort, loginTestPublicUploadIp, loginTestPublicUploadPort,
          loginTestUploadIp, loginTestUploadPort, publicVersion, saveBtn, testVersion);
    }
    // id holds the last value set before the break, so it identifies the view whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
