/*
 * Binds the doodle_stroke_width_layout resource to typed fields: three RadioButtons and the
 * RadioGroup doodleRadioGroupStroke under a LinearLayout root. bind finds the buttons in, large
 * and small in that order, then the group, and throws a NullPointerException naming the first id
 * that comes back null. Only when all four are present does it call the private constructor, and
 * each inflate overload ends in bind, so every instance comes from that check.
 */
package com.rennefen.helmet.x20.lib_zenrimex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.lib_zenrimex.R;

public final class DoodleStrokeWidthLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton doodleRadioButtonIn;

  @NonNull
  public final RadioButton doodleRadioButtonLarge;

  @NonNull
  public final RadioButton doodleRadioButtonSmall;

  @NonNull
  public final RadioGroup doodleRadioGroupStroke;

  /**
   * The three RadioButton parameters share a type, so the call in bind must keep the in, large,
   * small order or the fields would hold the wrong buttons without any compile error.
   */
  private DoodleStrokeWidthLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton doodleRadioButtonIn, @NonNull RadioButton doodleRadioButtonLarge,
      @NonNull RadioButton doodleRadioButtonSmall, @NonNull RadioGroup doodleRadioGroupStroke) {
    this.rootView = rootView;
    this.doodleRadioButtonIn = doodleRadioButtonIn;
    this.doodleRadioButtonLarge = doodleRadioButtonLarge;
    this.doodleRadioButtonSmall = doodleRadioButtonSmall;
    this.doodleRadioGroupStroke = doodleRadioGroupStroke;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoodleStrokeWidthLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only shapes the root's LayoutParams; addView runs just when attachToParent is true, and
   * parent must then be non-null.
   */
  @NonNull
  public static DoodleStrokeWidthLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.doodle_stroke_width_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoodleStrokeWidthLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // Example: if doodle_radioButton_large is absent, the in lookup passes, id is set to the large
    // id, and the break skips the small and group lookups, so only large is reported even when
    // others are missing too.
    missingId: {
      id = R.id.doodle_radioButton_in;
      RadioButton doodleRadioButtonIn = rootView.findViewById(id);
      if (doodleRadioButtonIn == null) {
        break missingId;
      }

      id = R.id.doodle_radioButton_large;
      RadioButton doodleRadioButtonLarge = rootView.findViewById(id);
      if (doodleRadioButtonLarge == null) {
        break missingId;
      }

      id = R.id.doodle_radioButton_small;
      RadioButton doodleRadioButtonSmall = rootView.findViewById(id);
      if (doodleRadioButtonSmall == null) {
        break missingId;
      }

      id = R.id.doodle_radioGroup_stroke;
      RadioGroup doodleRadioGroupStroke = rootView.findViewById(id);
      if (doodleRadioGroupStroke == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other type throws ClassCastException here, after all
      // four lookups have passed.
      return new DoodleStrokeWidthLayoutBinding((LinearLayout) rootView, doodleRadioButtonIn,
          doodleRadioButtonLarge, doodleRadioButtonSmall, doodleRadioGroupStroke);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
