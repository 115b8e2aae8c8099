/*
 * Gives typed access to the views of the collaboration share layout: eight ImageViews, three
 * EditTexts, a Button and a LinearLayout container under a LinearLayout root. inflate creates the
 * layout and forwards its root to bind. bind finds all thirteen ids in a fixed order, then either
 * builds the object or throws naming the first absent id. No listeners, text or state are set
 * here; callers attach behavior to the returned fields.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

/**
 * 协作功能共享DataBinding
 * @see R.layout#module_collaboration_share_layout
 */
@SuppressWarnings("unused")
public final class ModuleCollaborationShareLayoutBinding implements ViewBinding {
    /**
     * Root given to bind, cast there to LinearLayout; a root of any other type makes bind throw
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * 清除
     * @see R.id#room_btn_clear
     */
    @NonNull
    public final ImageView roomBtnClear;

    /**
     * 画箭头
     * @see R.id#room_btn_drawarrow
     */
    @NonNull
    public final ImageView roomBtnDrawarrow;

    /**
     * 画圆
     * @see R.id#room_btn_drawcycle
     */
    @NonNull
    public final ImageView roomBtnDrawcycle;

    /**
     * 画矩形
     * @see R.id#room_btn_drawrec
     */
    @NonNull
    public final ImageView roomBtnDrawrec;

    /**
     * 画笔
     * @see R.id#room_btn_paint
     */
    @NonNull
    public final ImageView roomBtnPaint;

    /**
     * 向前
     * @see R.id#room_btn_redo
     */
    @NonNull
    public final ImageView roomBtnRedo;

    /**
     * 文字
     * @see R.id#room_btn_text
     */
    @NonNull
    public final ImageView roomBtnText;

    /**
     * 向后
     * @see R.id#room_btn_undo
     */
    @NonNull
    public final ImageView roomBtnUndo;

    /**
     * 橡皮大小
     * @see R.id#room_et_eraser_size
     */
    @NonNull
    public final EditText roomEtEraserSize;

    /**
     * 画笔颜色
     * @see R.id#room_et_paint_color
     */
    @NonNull
    public final EditText roomEtPaintColor;

    /**
     * 画笔大小
     * @see R.id#room_et_paint_size
     */
    @NonNull
    public final EditText roomEtPaintSize;

    /**
     * 橡皮样式按钮
     * @see R.id#room_iv_reaserstyle
     */
    @NonNull
    public final Button roomIvReaserstyle;

    /**
     * 底部工具条
     * @see R.id#room_ll_bottom_boardstyle
     */
    @NonNull
    public final LinearLayout roomLlBottomBoardstyle;

    /**
     * Private, so only bind creates instances, after checking all thirteen views for null; the
     * constructor stores the references unchanged.
     */
    private ModuleCollaborationShareLayoutBinding(@NonNull LinearLayout rootView,
                                                  @NonNull ImageView roomBtnClear,
                                                  @NonNull ImageView roomBtnDrawarrow,
                                                  @NonNull ImageView roomBtnDrawcycle,
                                                  @NonNull ImageView roomBtnDrawrec,
                                                  @NonNull ImageView roomBtnPaint,
                                                  @NonNull ImageView roomBtnRedo,
                                                  @NonNull ImageView roomBtnText,
                                                  @NonNull ImageView roomBtnUndo,
                                                  @NonNull EditText roomEtEraserSize,
                                                  @NonNull EditText roomEtPaintColor,
                                                  @NonNull EditText roomEtPaintSize,
                                                  @NonNull Button roomIvReaserstyle,
                                                  @NonNull LinearLayout roomLlBottomBoardstyle) {
        this.rootView = rootView;
        this.roomBtnClear = roomBtnClear;
        this.roomBtnDrawarrow = roomBtnDrawarrow;
        this.roomBtnDrawcycle = roomBtnDrawcycle;
        this.roomBtnDrawrec = roomBtnDrawrec;
        this.roomBtnPaint = roomBtnPaint;
        this.roomBtnRedo = roomBtnRedo;
        this.roomBtnText = roomBtnText;
        this.roomBtnUndo = roomBtnUndo;
        this.roomEtEraserSize = roomEtEraserSize;
        this.roomEtPaintColor = roomEtPaintColor;
        this.roomEtPaintSize = roomEtPaintSize;
        this.roomIvReaserstyle = roomIvReaserstyle;
        this.roomLlBottomBoardstyle = roomLlBottomBoardstyle;
    }

    /**
     * Returns the root object bind received, typed as LinearLayout; the same instance is returned
     * on every call.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the returned root has no layout parameters
     * from a container until the caller adds it somewhere.
     */
    @NonNull
    public static ModuleCollaborationShareLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent lets the inflater derive the root's layout parameters from it; when
     * attachToParent is true, parent must be non-null, or addView throws NullPointerException.
     */
    @NonNull
    public static ModuleCollaborationShareLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent,
                                                                boolean attachToParent) {
        // attachToRoot stays false so the inflater returns this layout's root rather than parent,
        // which is what bind needs to search and cast.
        View root = inflater.inflate(R.layout.module_collaboration_share_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up thirteen ids in declaration order and stops at the first that findViewById cannot
     * find under rootView, including rootView itself.
     */
    @NonNull
    public static ModuleCollaborationShareLayoutBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so when a null check fails it names the first missing view
        // rather than a later one.
        int id;
        // No break targets this label; a failed null check simply falls out of the nested ifs to
        // the throw after the block.
        missingId:
        {
            id = R.id.room_btn_clear;
            ImageView roomBtnClear = rootView.findViewById(id);
            if (roomBtnClear != null) {
                id = R.id.room_btn_drawarrow;
                ImageView roomBtnDrawarrow = rootView.findViewById(id);
                if (roomBtnDrawarrow != null) {
                    id = R.id.room_btn_drawcycle;
                    ImageView roomBtnDrawcycle = rootView.findViewById(id);
                    if (roomBtnDrawcycle != null) {
                        id = R.id.room_btn_drawrec;
                        ImageView roomBtnDrawrec = rootView.findViewById(id);
                        if (roomBtnDrawrec != null) {
                            id = R.id.room_btn_paint;
                            ImageView roomBtnPaint = rootView.findViewById(id);
                            if (roomBtnPaint != null) {
                                id = R.id.room_btn_redo;
                                ImageView roomBtnRedo = rootView.findViewById(id);
                                if (roomBtnRedo != null) {
                                    id = R.id.room_btn_text;
                                    ImageView roomBtnText = rootView.findViewById(id);
                                    if (roomBtnText != null) {
                                        id = R.id.room_btn_undo;
                                        ImageView roomBtnUndo = rootView.findViewById(id);
                                        if (roomBtnUndo != null) {
                                            id = R.id.room_et_eraser_size;
                                            EditText roomEtEraserSize = rootView.findViewById(id);
                                            if (roomEtEraserSize != null) {
                                                id = R.id.room_et_paint_color;
                                                EditText roomEtPaintColor = rootView.findViewById(id);
                                                if (roomEtPaintColor != null) {
                                                    id = R.id.room_et_paint_size;
                                                    EditText roomEtPaintSize = rootView.findViewById(id);
                                                    if (roomEtPaintSize != null) {
                                                        // Declared as Button, so the view under this id must
                                                        // be a Button or a subclass; otherwise the
                                                        // assignment from findViewById throws
                                                        // ClassCastException rather than yielding null.
                                                        id = R.id.room_iv_reaserstyle;
                                                        Button roomIvReaserstyle = rootView.findViewById(id);
                                                        if (roomIvReaserstyle != null) {
                                                            id = R.id.room_ll_bottom_boardstyle;
                                                            LinearLayout roomLlBottomBoardstyle = rootView.findViewById(id);
                                                            if (roomLlBottomBoardstyle != null) {
                                                                // Reached only after all thirteen lookups succeed;
                                                                // the cast requires the layout's root to be a
                                                                // LinearLayout.
                                                                return new ModuleCollaborationShareLayoutBinding((LinearLayout) rootView,
                                                                        roomBtnClear, roomBtnDrawarrow, roomBtnDrawcycle,
                                                                        roomBtnDrawrec, roomBtnPaint, roomBtnRedo,
                                                                        roomBtnText, roomBtnUndo, roomEtEraserSize,
                                                                        roomEtPaintColor, roomEtPaintSize, roomIvReaserstyle,
                                                                        roomLlBottomBoardstyle);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if room_et_paint_color is absent, the first nine lookups succeed, then id holds
        // R.id.room_et_paint_color when the check fails, so its package:type/entry name is used in
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The method never returns null; a layout missing any of the thirteen ids always ends
        // here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
