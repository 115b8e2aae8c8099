/*
 * Holds typed references to the views of the doodle_color_layout resource: seven RadioButtons and
 * one RadioGroup under a LinearLayout root. Both inflate overloads end in bind, which is the only
 * caller of the private constructor. bind looks up each required view by id in a fixed order, then
 * either hands all eight to the constructor or throws, naming the first id it could not find. All
 * fields are final, so the binding keeps the same view objects and never searches the hierarchy
 * again.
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

public final class DoodleColorLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton doodleRadioButtonColorBlack;

  @NonNull
  public final RadioButton doodleRadioButtonColorBlue;

  @NonNull
  public final RadioButton doodleRadioButtonColorCyan;

  @NonNull
  public final RadioButton doodleRadioButtonColorOrange;

  @NonNull
  public final RadioButton doodleRadioButtonColorPurple;

  @NonNull
  public final RadioButton doodleRadioButtonColorRed;

  @NonNull
  public final RadioButton doodleRadioButtonColorYellow;

  /**
   * Looked up last in bind, after all seven buttons, so when a button and the group are both
   * absent the error names the button.
   */
  @NonNull
  public final RadioGroup doodleRadioGroupColor;

  /**
   * Stores the references without checks; it is private so that only bind can build an instance,
   * and only after every lookup has returned non-null.
   */
  private DoodleColorLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton doodleRadioButtonColorBlack,
      @NonNull RadioButton doodleRadioButtonColorBlue,
      @NonNull RadioButton doodleRadioButtonColorCyan,
      @NonNull RadioButton doodleRadioButtonColorOrange,
      @NonNull RadioButton doodleRadioButtonColorPurple,
      @NonNull RadioButton doodleRadioButtonColorRed,
      @NonNull RadioButton doodleRadioButtonColorYellow,
      @NonNull RadioGroup doodleRadioGroupColor) {
    this.rootView = rootView;
    this.doodleRadioButtonColorBlack = doodleRadioButtonColorBlack;
    this.doodleRadioButtonColorBlue = doodleRadioButtonColorBlue;
    this.doodleRadioButtonColorCyan = doodleRadioButtonColorCyan;
    this.doodleRadioButtonColorOrange = doodleRadioButtonColorOrange;
    this.doodleRadioButtonColorPurple = doodleRadioButtonColorPurple;
    this.doodleRadioButtonColorRed = doodleRadioButtonColorRed;
    this.doodleRadioButtonColorYellow = doodleRadioButtonColorYellow;
    this.doodleRadioGroupColor = doodleRadioGroupColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot turn the root's layout_ XML attributes into LayoutParams,
   * and the root is left unattached.
   */
  @NonNull
  public static DoodleColorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only so the inflater builds LayoutParams for that parent type; attachToRoot is
   * always false and attaching is done with addView, which needs a non-null parent whenever
   * attachToParent is true.
   */
  @NonNull
  public static DoodleColorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.doodle_color_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoodleColorLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // Any null lookup breaks out of this labelled block, skipping the return at its end and
    // falling through to the throw. Example: if black and blue are found but cyan is null, control
    // leaves with id equal to R.id.doodle_radioButton_color_cyan, and orange, purple and the rest
    // are never searched.
    missingId: {
      id = R.id.doodle_radioButton_color_black;
      RadioButton doodleRadioButtonColorBlack = rootView.findViewById(id);
      if (doodleRadioButtonColorBlack == null) {
        break missingId;
      }

      id = R.id.doodle_radioButton_color_blue;
      RadioButton doodleRadioButtonColorBlue = rootView.findViewById(id);
      if (doodleRadioButtonColorBlue == null) {
        break missingId;
      }

      id = R.id.doodle_radioButton_color_cyan;
      RadioButton doodleRadioButtonColorCyan = rootView.findViewById(id);
      if (doodleRadioButtonColorCyan == null) {
        break missingId;
      }

      id = R.id.doodle_radioButton_color_orange;
      RadioButton doodleRadioButtonColorOrange = rootView.findViewById(id);
      if (doodleRadioButtonColorOrange == null) {
        break missingId;
      }

      id = R.id.doodle_radioButton_color_purple;
      RadioButton doodleRadioButtonColorPurple = rootView.findViewById(id);
      if (doodleRadioButtonColorPurple == null) {
        break missingId;
      }

      id = R.id.doodle_radioButton_color_red;
      RadioButton doodleRadioButtonColorRed = rootView.findViewById(id);
      if (doodleRadioButtonColorRed == null) {
        break missingId;
      }

      id = R.id.doodle_radioButton_color_yellow;
      RadioButton doodleRadioButtonColorYellow = rootView.findViewById(id);
      if (doodleRadioButtonColorYellow == null) {
        break missingId;
      }

      id = R.id.doodle_radioGroup_color;
      RadioGroup doodleRadioGroupColor = rootView.findViewById(id);
      if (doodleRadioGroupColor == null) {
        break missingId;
      }

      // Reached only when all eight lookups were non-null; a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new DoodleColorLayoutBinding((LinearLayout) rootView, doodleRadioButtonColorBlack,
          doodleRadioButtonColorBlue, doodleRadioButtonColorCyan, doodleRadioButtonColorOrange,
          doodleRadioButtonColorPurple, doodleRadioButtonColorRed, doodleRadioButtonColorYellow,
          doodleRadioGroupColor);
    }
    // getResourceName gives the full package:id/entry name, so the cyan example yields a message
    // ending in :id/doodle_radioButton_color_cyan.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
