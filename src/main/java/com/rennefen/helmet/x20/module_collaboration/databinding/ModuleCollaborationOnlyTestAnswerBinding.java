/*
 * Binds the module_collaboration_only_test_answer layout: three AppCompatTextViews, a dismiss
 * ImageView and a Guideline under a ConstraintLayout root. inflate creates the tree and passes it
 * to bind. bind checks five required views in order and builds the binding only when all of them
 * exist. Otherwise it throws a NullPointerException carrying the first missing resource name.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationOnlyTestAnswerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView answerAccount;

  @NonNull
  public final AppCompatTextView answerAnswer;

  @NonNull
  public final AppCompatTextView answerHangUp;

  @NonNull
  public final ImageView ivDismiss;

  /**
   * The Guideline is bound as a required view. Removing it from the layout makes bind throw, even
   * though a guideline is never drawn.
   */
  @NonNull
  public final Guideline moduleCollaborationGuideline2;

  /**
   * The constructor is private, so instances exist only after bind has resolved all five views.
   */
  private ModuleCollaborationOnlyTestAnswerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView answerAccount, @NonNull AppCompatTextView answerAnswer,
      @NonNull AppCompatTextView answerHangUp, @NonNull ImageView ivDismiss,
      @NonNull Guideline moduleCollaborationGuideline2) {
    this.rootView = rootView;
    this.answerAccount = answerAccount;
    this.answerAnswer = answerAnswer;
    this.answerHangUp = answerHangUp;
    this.ivDismiss = ivDismiss;
    this.moduleCollaborationGuideline2 = moduleCollaborationGuideline2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationOnlyTestAnswerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflated root stays detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationOnlyTestAnswerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here. Attaching is separate, so the inflater
    // returns the layout root.
    View root = inflater.inflate(R.layout.module_collaboration_only_test_answer, parent, false);
    // When attaching, the parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationOnlyTestAnswerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // The order decides the message. If answer_hang_up and iv_dismiss are both absent,
      // answer_hang_up is the one reported.
      id = R.id.answer_account;
      AppCompatTextView answerAccount = rootView.findViewById(id);
      if (answerAccount == null) {
        break missingId;
      }

      id = R.id.answer_answer;
      AppCompatTextView answerAnswer = rootView.findViewById(id);
      if (answerAnswer == null) {
        break missingId;
      }

      id = R.id.answer_hang_up;
      AppCompatTextView answerHangUp = rootView.findViewById(id);
      if (answerHangUp == null) {
        break missingId;
      }

      id = R.id.iv_dismiss;
      ImageView ivDismiss = rootView.findViewById(id);
      if (ivDismiss == null) {
        break missingId;
      }

      id = R.id.module_collaboration_guideline2;
      Guideline moduleCollaborationGuideline2 = rootView.findViewById(id);
      if (moduleCollaborationGuideline2 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException despite every
      // lookup passing.
      return new ModuleCollaborationOnlyTestAnswerBinding((ConstraintLayout) rootView, answerAccount,
          answerAnswer, answerHangUp, ivDismiss, moduleCollaborationGuideline2);
    }
    // id holds the value from the failing lookup, which getResourceName expands to
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
