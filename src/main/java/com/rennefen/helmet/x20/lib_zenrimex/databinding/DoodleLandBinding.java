/*
 * Gives typed access to the doodle_land layout: a RelativeLayout root holding TextView and
 * ImageView controls, three FrameLayouts, two inner RelativeLayouts and a doodle.ShapeView. bind
 * checks twenty views by id, in the alphabetical order of their field names, and throws on the
 * first one absent. doodleLayout is the one field not looked up, because it is the root itself.
 * Both inflate overloads route through bind, and the private constructor is reached only after
 * every lookup has returned non-null, so each of the twenty-one public fields is set once and is
 * never null.
 */
package com.rennefen.helmet.x20.lib_zenrimex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.lib_zenrimex.R;

import doodle.ShapeView;

public final class DoodleLandBinding implements ViewBinding {
  /**
   * Same object as doodleLayout; both come from the single view passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView arrow;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView doodleExit;

  @NonNull
  public final RelativeLayout doodleGraffitiLinear;

  @NonNull
  public final FrameLayout doodleIncludeFont;

  @NonNull
  public final FrameLayout doodleIncludeStrokeColor;

  @NonNull
  public final FrameLayout doodleIncludeStrokeWidth;

  /**
   * Filled by casting the root rather than by an id lookup, so it always equals what getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout doodleLayout;

  @NonNull
  public final TextView doodleStrokeColorText;

  @NonNull
  public final ImageView eraser;

  /**
   * Declared as doodle.ShapeView, so the view with id floating_shape must be that class or a
   * subclass; because findViewById's result is generic, any other type fails with
   * ClassCastException inside bind.
   */
  @NonNull
  public final ShapeView floatingShape;

  @NonNull
  public final ImageView floatingSticker;

  @NonNull
  public final ImageView floatingStickerDelete;

  @NonNull
  public final TextView oval;

  @NonNull
  public final TextView rect;

  @NonNull
  public final TextView stroke;

  @NonNull
  public final RelativeLayout strokeColor;

  @NonNull
  public final ImageView strokeColorImage;

  @NonNull
  public final TextView strokeWidth;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView undo;

  /**
   * Takes the root and the twenty-one views positionally, in field order. The call in bind must
   * keep that order: adjacent parameters often share a type, such as the three FrameLayouts or
   * oval, rect and stroke, so a swap would still compile but bind the wrong views.
   */
  private DoodleLandBinding(@NonNull RelativeLayout rootView, @NonNull TextView arrow,
      @NonNull TextView delete, @NonNull TextView doodleExit,
      @NonNull RelativeLayout doodleGraffitiLinear, @NonNull FrameLayout doodleIncludeFont,
      @NonNull FrameLayout doodleIncludeStrokeColor,
      @NonNull FrameLayout doodleIncludeStrokeWidth, @NonNull RelativeLayout doodleLayout,
      @NonNull TextView doodleStrokeColorText, @NonNull ImageView eraser,
      @NonNull ShapeView floatingShape, @NonNull ImageView floatingSticker,
      @NonNull ImageView floatingStickerDelete, @NonNull TextView oval, @NonNull TextView rect,
      @NonNull TextView stroke, @NonNull RelativeLayout strokeColor,
      @NonNull ImageView strokeColorImage, @NonNull TextView strokeWidth, @NonNull TextView text,
      @NonNull TextView undo) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.delete = delete;
    this.doodleExit = doodleExit;
    this.doodleGraffitiLinear = doodleGraffitiLinear;
    this.doodleIncludeFont = doodleIncludeFont;
    this.doodleIncludeStrokeColor = doodleIncludeStrokeColor;
    this.doodleIncludeStrokeWidth = doodleIncludeStrokeWidth;
    this.doodleLayout = doodleLayout;
    this.doodleStrokeColorText = doodleStrokeColorText;
    this.eraser = eraser;
    this.floatingShape = floatingShape;
    this.floatingSticker = floatingSticker;
    this.floatingStickerDelete = floatingStickerDelete;
    this.oval = oval;
    this.rect = rect;
    this.stroke = stroke;
    this.strokeColor = strokeColor;
    this.strokeColorImage = strokeColorImage;
    this.strokeWidth = strokeWidth;
    this.text = text;
    this.undo = undo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoodleLandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only lets the inflater build LayoutParams for the root; attachment happens through
   * addView just when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static DoodleLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.doodle_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout. It is cast first for doodleLayout, after seven lookups have
   * already passed, so a wrong root type fails there with ClassCastException rather than reaching
   * the later lookups.
   */
  @NonNull
  public static DoodleLandBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // Example: if undo is the only view absent, all nineteen earlier lookups succeed, id holds
    // R.id.undo when the break leaves the block, and the message names undo.
    missingId: {
      id = R.id.arrow;
      TextView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.doodle_exit;
      TextView doodleExit = rootView.findViewById(id);
      if (doodleExit == null) {
        break missingId;
      }

      id = R.id.doodle_graffiti_linear;
      RelativeLayout doodleGraffitiLinear = rootView.findViewById(id);
      if (doodleGraffitiLinear == null) {
        break missingId;
      }

      id = R.id.doodle_include_font;
      FrameLayout doodleIncludeFont = rootView.findViewById(id);
      if (doodleIncludeFont == null) {
        break missingId;
      }

      id = R.id.doodle_include_stroke_color;
      FrameLayout doodleIncludeStrokeColor = rootView.findViewById(id);
      if (doodleIncludeStrokeColor == null) {
        break missingId;
      }

      id = R.id.doodle_include_stroke_width;
      FrameLayout doodleIncludeStrokeWidth = rootView.findViewById(id);
      if (doodleIncludeStrokeWidth == null) {
        break missingId;
      }

      // A cast cannot return null, so this step never takes the missing-id path; id still holds
      // doodle_include_stroke_width until the next assignment replaces it.
      RelativeLayout doodleLayout = (RelativeLayout) rootView;

      id = R.id.doodle_stroke_color_text;
      TextView doodleStrokeColorText = rootView.findViewById(id);
      if (doodleStrokeColorText == null) {
        break missingId;
      }

      id = R.id.eraser;
      ImageView eraser = rootView.findViewById(id);
      if (eraser == null) {
        break missingId;
      }

      id = R.id.floating_shape;
      ShapeView floatingShape = rootView.findViewById(id);
      if (floatingShape == null) {
        break missingId;
      }

      id = R.id.floating_sticker;
      ImageView floatingSticker = rootView.findViewById(id);
      if (floatingSticker == null) {
        break missingId;
      }

      id = R.id.floating_sticker_delete;
      ImageView floatingStickerDelete = rootView.findViewById(id);
      if (floatingStickerDelete == null) {
        break missingId;
      }

      id = R.id.oval;
      TextView oval = rootView.findViewById(id);
      if (oval == null) {
        break missingId;
      }

      id = R.id.rect;
      TextView rect = rootView.findViewById(id);
      if (rect == null) {
        break missingId;
      }

      id = R.id.stroke;
      TextView stroke = rootView.findViewById(id);
      if (stroke == null) {
        break missingId;
      }

      id = R.id.stroke_color;
      RelativeLayout strokeColor = rootView.findViewById(id);
      if (strokeColor == null) {
        break missingId;
      }

      id = R.id.stroke_color_image;
      ImageView strokeColorImage = rootView.findViewById(id);
      if (strokeColorImage == null) {
        break missingId;
      }

      id = R.id.stroke_width;
      TextView strokeWidth = rootView.findViewById(id);
      if (strokeWidth == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.undo;
      TextView undo = rootView.findViewById(id);
      if (undo == null) {
        break missingId;
      }

      // The root is cast again for the first argument; doodleLayout in the ninth slot is the same
      // object.
      return new DoodleLandBinding((RelativeLayout) rootView, arrow, delete, doodleExit,
          doodleGraffitiLinear, doodleIncludeFont, doodleIncludeStrokeColor, doodleIncludeStrokeWidth,
          doodleLayout, doodleStrokeColorText, eraser, floatingShape, floatingSticker,
          floatingStickerDelete, oval, rect, stroke, strokeColor, strokeColorImage, strokeWidth,
          text, undo);
    }
    // Names only the first missing id in lookup order, even if several views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
