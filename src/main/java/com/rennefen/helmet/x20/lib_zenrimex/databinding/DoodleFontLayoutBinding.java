/*
 * Binds the doodle_font_layout resource, whose LinearLayout root must contain a
 * doodle.FontSizeSeekBar with id fontsize_seek_bar. Both inflate overloads delegate to bind, which
 * either builds the binding or throws a NullPointerException naming that id, so a live instance
 * always holds both views.
 */
package com.rennefen.helmet.x20.lib_zenrimex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.lib_zenrimex.R;

import doodle.FontSizeSeekBar;

public final class DoodleFontLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontSizeSeekBar fontsizeSeekBar;

  private DoodleFontLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FontSizeSeekBar fontsizeSeekBar) {
    this.rootView = rootView;
    this.fontsizeSeekBar = fontsizeSeekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoodleFontLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only shapes the root's LayoutParams during inflation; the root is attached by addView
   * only when attachToParent is true, and that case needs a non-null parent.
   */
  @NonNull
  public static DoodleFontLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.doodle_font_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoodleFontLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.fontsize_seek_bar;
      FontSizeSeekBar fontsizeSeekBar = rootView.findViewById(id);
      if (fontsizeSeekBar == null) {
        break missingId;
      }

      // Reached only after the lookup succeeds; a root of any type other than LinearLayout throws
      // ClassCastException at this cast.
      return new DoodleFontLayoutBinding((LinearLayout) rootView, fontsizeSeekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
