/*
 * Binds the feedback form: a ConstraintLayout with content and phone-number EditTexts, content,
 * phone and tips message TextViews, a submit Button and an included title bound by
 * ModuleCollaborationIncludeSettingsTitleNoBackBinding. inflate builds the tree from its layout
 * resource and calls bind. bind checks the seven IDs in a fixed order, wraps the included view in
 * its own binding, and only then constructs the object. Callers read and wire the form through the
 * public fields, and getRoot gives the container to place on screen.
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

public final class ModuleCollaborationFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText feedbackContentEdit;

  @NonNull
  public final TextView feedbackContentMsg;

  @NonNull
  public final TextView feedbackPhoneMsg;

  @NonNull
  public final EditText feedbackPhoneNumberEdit;

  @NonNull
  public final Button feedbackSubmitBtn;

  @NonNull
  public final TextView feedbackTipsMsg;

  /**
   * A binding object for the view with ID include, not a View. Its contents come from that class's
   * own bind.
   */
  @NonNull
  public final ModuleCollaborationIncludeSettingsTitleNoBackBinding include;

  /**
   * Private, so instances come only from bind after each argument has been checked.
   */
  private ModuleCollaborationFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText feedbackContentEdit, @NonNull TextView feedbackContentMsg,
      @NonNull TextView feedbackPhoneMsg, @NonNull EditText feedbackPhoneNumberEdit,
      @NonNull Button feedbackSubmitBtn, @NonNull TextView feedbackTipsMsg,
      @NonNull ModuleCollaborationIncludeSettingsTitleNoBackBinding include) {
    this.rootView = rootView;
    this.feedbackContentEdit = feedbackContentEdit;
    this.feedbackContentMsg = feedbackContentMsg;
    this.feedbackPhoneMsg = feedbackPhoneMsg;
    this.feedbackPhoneNumberEdit = feedbackPhoneNumberEdit;
    this.feedbackSubmitBtn = feedbackSubmitBtn;
    this.feedbackTipsMsg = feedbackTipsMsg;
    this.include = include;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false. addView runs below, so bind
    // always receives the ConstraintLayout root.
    View root = inflater.inflate(R.layout.module_collaboration_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationFeedbackBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    // Each step records its ID before searching. For example, if feedback_phone_number_edit is
    // absent, the first three lookups pass, the break leaves id at that value, and the message
    // names it.
    missingId: {
      id = R.id.feedback_content_edit;
      EditText feedbackContentEdit = rootView.findViewById(id);
      if (feedbackContentEdit == null) {
        break missingId;
      }

      id = R.id.feedback_content_msg;
      TextView feedbackContentMsg = rootView.findViewById(id);
      if (feedbackContentMsg == null) {
        break missingId;
      }

      id = R.id.feedback_phone_msg;
      TextView feedbackPhoneMsg = rootView.findViewById(id);
      if (feedbackPhoneMsg == null) {
        break missingId;
      }

      id = R.id.feedback_phone_number_edit;
      EditText feedbackPhoneNumberEdit = rootView.findViewById(id);
      if (feedbackPhoneNumberEdit == null) {
        break missingId;
      }

      id = R.id.feedback_submit_btn;
      Button feedbackSubmitBtn = rootView.findViewById(id);
      if (feedbackSubmitBtn == null) {
        break missingId;
      }

      id = R.id.feedback_tips_msg;
      TextView feedbackTipsMsg = rootView.findViewById(id);
      if (feedbackTipsMsg == null) {
        break missingId;
      }

      // The include lookup comes last, so a missing form field is reported before any problem
      // inside the included title.
      id = R.id.include;
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      // Nothing here catches exceptions, so anything thrown by this nested bind passes straight
      // out of this method, carrying a message built by the nested class rather than the one
      // below.
      ModuleCollaborationIncludeSettingsTitleNoBackBinding binding_include = ModuleCollaborationIncludeSettingsTitleNoBackBinding.bind(include);

      return new ModuleCollaborationFeedbackBinding((ConstraintLayout) rootView, feedbackContentEdit,
          feedbackContentMsg, feedbackPhoneMsg, feedbackPhoneNumberEdit, feedbackSubmitBtn,
          feedbackTipsMsg, binding_include);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
