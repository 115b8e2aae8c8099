/*
 * Exposes the personal page layout, rooted at a ConstraintLayout, as twelve typed references: text
 * views for account, display name, title and version, four LinearLayout rows, three untyped View
 * fields and an exit Button. Callers get an instance only from inflate or bind. inflate produces
 * the view tree and bind resolves every child by id in declaration order, so a returned binding
 * always has all twelve references non-null. The first missing id aborts binding with a
 * NullPointerException carrying that id's resource name.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationPersonalFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned typed by getRoot, so callers reach the root as a ConstraintLayout
   * without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView percentAccountText;

  @NonNull
  public final TextView percentDisplayName;

  @NonNull
  public final LinearLayout percentFeedback;

  @NonNull
  public final LinearLayout percentSetting;

  @NonNull
  public final LinearLayout percentSystemUpdate;

  @NonNull
  public final TextView percentTitle;

  /**
   * Declared as plain View, so any widget class with this id binds without a cast check.
   */
  @NonNull
  public final View percentView1;

  @NonNull
  public final View percentView2;

  @NonNull
  public final View percentView3;

  @NonNull
  public final LinearLayout percentWarmReminder;

  @NonNull
  public final Button settingExit;

  @NonNull
  public final TextView settingVersionText;

  /**
   * Private, so instances come only through bind, which checks every argument for null first.
   */
  private ModuleCollaborationPersonalFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView percentAccountText, @NonNull TextView percentDisplayName,
      @NonNull LinearLayout percentFeedback, @NonNull LinearLayout percentSetting,
      @NonNull LinearLayout percentSystemUpdate, @NonNull TextView percentTitle,
      @NonNull View percentView1, @NonNull View percentView2, @NonNull View percentView3,
      @NonNull LinearLayout percentWarmReminder, @NonNull Button settingExit,
      @NonNull TextView settingVersionText) {
    this.rootView = rootView;
    this.percentAccountText = percentAccountText;
    this.percentDisplayName = percentDisplayName;
    this.percentFeedback = percentFeedback;
    this.percentSetting = percentSetting;
    this.percentSystemUpdate = percentSystemUpdate;
    this.percentTitle = percentTitle;
    this.percentView1 = percentView1;
    this.percentView2 = percentView2;
    this.percentView3 = percentView3;
    this.percentWarmReminder = percentWarmReminder;
    this.settingExit = settingExit;
    this.settingVersionText = settingVersionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationPersonalFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment; the caller must add getRoot to a
    // hierarchy itself if it needs one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationPersonalFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding below keeps the return value of inflate as the layout root,
    // which bind needs; with attach true the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.module_collaboration_personal_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationPersonalFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still holding that lookup's id; for
    // instance, a layout missing percent_title but containing the five views before it reaches the
    // throw naming percent_title, and the six later ids are never searched.
    missingId: {
      id = R.id.percent_account_text;
      TextView percentAccountText = (TextView) rootView.findViewById(id);
      if (percentAccountText == null) {
        break missingId;
      }

      id = R.id.percent_displayName;
      TextView percentDisplayName = (TextView) rootView.findViewById(id);
      if (percentDisplayName == null) {
        break missingId;
      }

      id = R.id.percent_feedback;
      LinearLayout percentFeedback = (LinearLayout) rootView.findViewById(id);
      if (percentFeedback == null) {
        break missingId;
      }

      id = R.id.percent_setting;
      LinearLayout percentSetting = (LinearLayout) rootView.findViewById(id);
      if (percentSetting == null) {
        break missingId;
      }

      id = R.id.percent_system_update;
      LinearLayout percentSystemUpdate = (LinearLayout) rootView.findViewById(id);
      if (percentSystemUpdate == null) {
        break missingId;
      }

      id = R.id.percent_title;
      TextView percentTitle = (TextView) rootView.findViewById(id);
      if (percentTitle == null) {
        break missingId;
      }

      id = R.id.percent_view1;
      // No cast, unlike the typed lookups, so only absence can fail this step.
      View percentView1 = rootView.findViewById(id);
      if (percentView1 == null) {
        break missingId;
      }

      id = R.id.percent_view2;
      View percentView2 = rootView.findViewById(id);
      if (percentView2 == null) {
        break missingId;
      }

      id = R.id.percent_view3;
      View percentView3 = rootView.findViewById(id);
      if (percentView3 == null) {
        break missingId;
      }

      id = R.id.percent_warm_reminder;
      LinearLayout percentWarmReminder = (LinearLayout) rootView.findViewById(id);
      if (percentWarmReminder == null) {
        break missingId;
      }

      id = R.id.setting_exit;
      // A ClassCastException, not the null check, results if the view with this id is not a
      // Button.
      Button settingExit = (Button) rootView.findViewById(id);
      if (settingExit == null) {
        break missingId;
      }

      id = R.id.setting_version_text;
      TextView settingVersionText = (TextView) rootView.findViewById(id);
      if (settingVersionText == null) {
        break missingId;
      }

      return new ModuleCollaborationPersonalFragmentBinding((ConstraintLayout) rootView,
          percentAccountText, percentDisplayName, percentFeedback, percentSetting,
          percentSystemUpdate, percentTitle, percentView1, percentView2, percentView3,
          percentWarmReminder, settingExit, settingVersionText);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
