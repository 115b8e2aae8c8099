/*
 * Binds the layout_fontsize_seek_bar resource, a LinearLayout holding a SeekBar and the TextView
 * textFontSize. bind looks up seekbar, then text_fontSize, and throws a NullPointerException
 * naming the first absent one. Otherwise it builds the binding, so both fields are non-null for
 * the life of the instance.
 */
package com.rennefen.helmet.x20.lib_zenrimex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.lib_zenrimex.R;

public final class LayoutFontsizeSeekBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final TextView textFontSize;

  private LayoutFontsizeSeekBarBinding(@NonNull LinearLayout rootView, @NonNull SeekBar seekbar,
      @NonNull TextView textFontSize) {
    this.rootView = rootView;
    this.seekbar = seekbar;
    this.textFontSize = textFontSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFontsizeSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only lets the inflater build LayoutParams for the root; the root is added with addView
   * just when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static LayoutFontsizeSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_fontsize_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFontsizeSeekBarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // If both views are missing, only seekbar is named, because the break happens before id moves
    // on to text_fontSize.
    missingId: {
      id = R.id.seekbar;
      SeekBar seekbar = rootView.findViewById(id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.text_fontSize;
      TextView textFontSize = rootView.findViewById(id);
      if (textFontSize == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast, after both
      // lookups have succeeded.
      return new LayoutFontsizeSeekBarBinding((LinearLayout) rootView, seekbar, textFontSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
