/*
 * Binds one playback list row, rooted at a LinearLayoutCompat, to a check ImageView, a JzvdStd
 * video player view from the jzvd library, and two TextViews for time and user. inflate builds the
 * row, optionally under a parent, and passes its root to bind. bind finds the four children in
 * order and fails fast with a NullPointerException naming the first absent id.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import cn.jzvd.JzvdStd;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationPlaybackListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView playbackListItemCheck;

  @NonNull
  public final JzvdStd playerListVideo;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUser;

  private ModuleCollaborationPlaybackListItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView playbackListItemCheck, @NonNull JzvdStd playerListVideo,
      @NonNull TextView tvTime, @NonNull TextView tvUser) {
    this.rootView = rootView;
    this.playbackListItemCheck = playbackListItemCheck;
    this.playerListVideo = playerListVideo;
    this.tvTime = tvTime;
    this.tvUser = tvUser;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationPlaybackListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationPlaybackListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with a parent but no attach gives the row the parent's layout params while leaving
    // the adding to the caller; passing attachToParent true adds it immediately below.
    View root = inflater.inflate(R.layout.module_collaboration_playback_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationPlaybackListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.playback_list_item_check;
      ImageView playbackListItemCheck = (ImageView) rootView.findViewById(id);
      if (playbackListItemCheck == null) {
        break missingId;
      }

      id = R.id.player_list_video;
      // A view with this id that is not a JzvdStd fails the cast with ClassCastException instead
      // of reaching the null check.
      JzvdStd playerListVideo = (JzvdStd) rootView.findViewById(id);
      if (playerListVideo == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = (TextView) rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvUser;
      TextView tvUser = (TextView) rootView.findViewById(id);
      if (tvUser == null) {
        break missingId;
      }

      // All four children were found by this point, so the returned binding holds only non-null
      // references.
      return new ModuleCollaborationPlaybackListItemBinding((LinearLayoutCompat) rootView,
          playbackListItemCheck, playerListVideo, tvTime, tvUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
