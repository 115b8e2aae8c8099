/*
 * Holds typed views for the answer screen: an account label, answer and hang-up labels, a dismiss
 * image, and a Guideline inside the ConstraintLayout root. inflate creates the layout and passes
 * its root to bind. bind finds the five views by id in a fixed order and returns a holder only
 * when all exist. getRoot gives the root that contains them.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationAnswerFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView answerAccount;

  @NonNull
  public final TextView answerAnswer;

  @NonNull
  public final TextView answerHangUp;

  @NonNull
  public final ImageView ivDismiss;

  /**
   * A Guideline is an invisible ConstraintLayout helper, but it is still looked up like any other
   * view, so the layout must keep this id for bind to succeed.
   */
  @NonNull
  public final Guideline moduleCollaborationGuideline2;

  private ModuleCollaborationAnswerFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView answerAccount, @NonNull TextView answerAnswer,
      @NonNull TextView answerHangUp, @NonNull ImageView ivDismiss,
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
  public static ModuleCollaborationAnswerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent is given, so the root's layout_ attributes have nothing to
    // resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationAnswerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false so inflate returns the layout root, not the parent. The optional
    // parent only supplies layout params, and attachment is done by hand below, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.module_collaboration_answer_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationAnswerFragmentBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its id.
    int id;
    // Leaving this labeled block early means a lookup failed, with id naming the view that was
    // searched; finishing it returns the holder.
    missingId: {
      id = R.id.answer_account;
      TextView answerAccount = rootView.findViewById(id);
      if (answerAccount == null) {
        break missingId;
      }

      id = R.id.answer_answer;
      TextView answerAnswer = rootView.findViewById(id);
      if (answerAnswer == null) {
        break missingId;
      }

      id = R.id.answer_hang_up;
      TextView answerHangUp = rootView.findViewById(id);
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

      // The cast fails with ClassCastException unless the root is a ConstraintLayout.
      return new ModuleCollaborationAnswerFragmentBinding((ConstraintLayout) rootView,
          answerAccount, answerAnswer, answerHangUp, ivDismiss, moduleCollaborationGuideline2);
    }
    // Converts the numeric id to its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
