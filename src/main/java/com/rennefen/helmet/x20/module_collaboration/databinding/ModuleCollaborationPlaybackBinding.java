/*
 * Binds the playback screen layout, rooted at a ConstraintLayout, to title and bottom
 * RelativeLayout bars, an EditText, delete and manage text views, a check box, a plain View, a
 * RecyclerView and a SwipeRefreshLayout. An instance comes from inflate, which builds the view
 * tree and delegates to bind, or from bind called directly on an existing root. bind looks up the
 * nine children in a fixed order and returns a binding only when all are present. Otherwise it
 * reports the first missing id by resource name in a NullPointerException.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationPlaybackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout playbackBottomLinear;

  @NonNull
  public final AppCompatTextView playbackDelete;

  @NonNull
  public final EditText playbackEdit;

  @NonNull
  public final AppCompatTextView playbackManage;

  @NonNull
  public final AppCompatCheckBox playbackSelectCheckBox;

  @NonNull
  public final RelativeLayout playbackTitleRelative;

  @NonNull
  public final View playbackVerticalLine;

  @NonNull
  public final RecyclerView rlvRecord;

  /**
   * Found with findViewById like the other fields, so the binding records no nesting between it
   * and rlvRecord.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ModuleCollaborationPlaybackBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout playbackBottomLinear, @NonNull AppCompatTextView playbackDelete,
      @NonNull EditText playbackEdit, @NonNull AppCompatTextView playbackManage,
      @NonNull AppCompatCheckBox playbackSelectCheckBox, @NonNull RelativeLayout playbackTitleRelative,
      @NonNull View playbackVerticalLine, @NonNull RecyclerView rlvRecord,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.playbackBottomLinear = playbackBottomLinear;
    this.playbackDelete = playbackDelete;
    this.playbackEdit = playbackEdit;
    this.playbackManage = playbackManage;
    this.playbackSelectCheckBox = playbackSelectCheckBox;
    this.playbackTitleRelative = playbackTitleRelative;
    this.playbackVerticalLine = playbackVerticalLine;
    this.rlvRecord = rlvRecord;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned root carries no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the result is the layout root itself; attaching through
    // inflate would return parent instead and break the cast in bind.
    View root = inflater.inflate(R.layout.module_collaboration_playback, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here throws NullPointerException
      // before any binding exists.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationPlaybackBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // names it; for example, if only swipeRefresh is missing, all eight earlier lookups succeed
    // and the message names swipeRefresh.
    missingId: {
      id = R.id.playback_bottom_linear;
      RelativeLayout playbackBottomLinear = (RelativeLayout) rootView.findViewById(id);
      if (playbackBottomLinear == null) {
        break missingId;
      }

      id = R.id.playback_delete;
      AppCompatTextView playbackDelete = (AppCompatTextView) rootView.findViewById(id);
      if (playbackDelete == null) {
        break missingId;
      }

      id = R.id.playback_edit;
      EditText playbackEdit = (EditText) rootView.findViewById(id);
      if (playbackEdit == null) {
        break missingId;
      }

      id = R.id.playback_manage;
      AppCompatTextView playbackManage = (AppCompatTextView) rootView.findViewById(id);
      if (playbackManage == null) {
        break missingId;
      }

      id = R.id.playback_select_checkBox;
      AppCompatCheckBox playbackSelectCheckBox = (AppCompatCheckBox) rootView.findViewById(id);
      if (playbackSelectCheckBox == null) {
        break missingId;
      }

      id = R.id.playback_title_relative;
      RelativeLayout playbackTitleRelative = (RelativeLayout) rootView.findViewById(id);
      if (playbackTitleRelative == null) {
        break missingId;
      }

      id = R.id.playback_vertical_line;
      // Left as View with no cast, so this lookup accepts any widget type.
      View playbackVerticalLine = rootView.findViewById(id);
      if (playbackVerticalLine == null) {
        break missingId;
      }

      id = R.id.rlvRecord;
      RecyclerView rlvRecord = (RecyclerView) rootView.findViewById(id);
      if (rlvRecord == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root cast happens last, after all children were found, so a wrong root type fails with
      // ClassCastException only on an otherwise complete layout.
      return new ModuleCollaborationPlaybackBinding((ConstraintLayout) rootView,
          playbackBottomLinear, playbackDelete, playbackEdit, playbackManage, playbackSelectCheckBox,
          playbackTitleRelative, playbackVerticalLine, rlvRecord, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
