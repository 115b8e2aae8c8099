/*
 * Turns touch gestures on a fixed-ratio canvas into drawn strokes, shapes, text, click marks and
 * stickers, and replays doodle actions received from elsewhere onto the same canvas.
 * DoodleTouchHelper gets every touch and calls the onDraw* and onSticker* methods, which fill
 * mCurrentActionBuilder. onDoodleActionDone then sends the built action to the
 * DoodleControllerListener and appends it to historyDoodleActions. Received actions go through
 * onDoodleReceived to dealDoodleAction; freehand strokes are timed on a background thread and
 * drawn on the handler's thread through StrokeHandler. Positions travel normalised to -1..1 across
 * the canvas, and undo redraws by replaying the history.
 */
package doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennefen.helmet.x20.lib_zenrimex.R;
import com.tencent.mmkv.MMKV;

import doodle.utils.DisplayUtils;
import doodle.utils.DoodleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 涂鸦图层：处理本地的触摸绘制并生成涂鸦动作，同时回放收到的涂鸦动作.
 */
public class DoodleLayout extends FrameLayout implements DoodleTouchHelper.Listener, DoodleCustom.DoodleCustomListener {

    /**
     * Local tool modes held in mDoodleMode, which actionMode also accepts from callers. They are
     * not the action types sent out: onDrawStart maps each one to a DoodleDefine constant.
     */
    private static final int DOODLE_MODE_DRAW = 0;
    private static final int DOODLE_MODE_ERASER = 1;
    private static final int DOODLE_MODE_STICKER = 2;
    private static final int DOODLE_MODE_TEXT = 3;
    private static final int DOODLE_MODE_OVAL = 4;
    private static final int DOODLE_MODE_RECT = 5;
    private static final int DOODLE_MODE_ARROW = 6;

    /**
     * In this mode a tap clears the canvas and the history, then marks the tapped spot with the
     * click icon and sends an ACTION_CLICK.
     */
    public static final int DOODLE_MODE_CLICK = 7;//涂鸦视图上的点击功能
    /**
     * 调整笔宽度
     */
    private static final int DOODLE_MODE_STROKE_WIDTH = 100;
    /**
     * 调整笔颜色
     */
    private static final int DOODLE_MODE_STROKE_COLOR = 101;
    /**
     * Pen widths in pixels, set directly on the brush Paint and matched one-to-one against the
     * three strokeGroup radio buttons. The eraser values are the same numbers, which lets
     * selectedEraserPaintWidth reuse the stroke cases.
     */
    private static final int SMALL_STROKE_WIDTH = 8;
    private static final int IN_STROKE_WIDTH = 16;
    private static final int LARGE_STROKE_WIDTH = 32;
    private static final int SMALL_ERASER = 8;
    private static final int IN_ERASER = 16;
    private static final int LARGE_ERASER = 32;


    /**
     * Opaque ARGB colours offered by colorGroup. setSelectImage recognises only these seven
     * values, so any other colour leaves the radio buttons and the swatch as they were.
     */
    private static final int COLOR_RED = 0xFFFF0000;
    private static final int COLOR_YELLOW = 0xFFFFF100;
    private static final int COLOR_ORANGE = 0xFFFF7900;
    private static final int COLOR_BLUE = 0xFF0182FF;
    private static final int COLOR_CYAN = 0xFF96BED6;
    private static final int COLOR_BLACK = 0xFF000000;
    private static final int COLOR_PURPLE = 0xFF9100EF;

    private int mDoodleMode;

    private WindowManager mWindowManager;
    /**
     * Per-rotation transforms built once in init from the window's display. getTransformMatrix
     * picks one by the current display rotation, and every DoodleView draw call receives it.
     */
    private Matrix[] mMatrices;
    /**
     * Canvas size in pixels, fixed in init at 9:16 or 16:9. Every conversion between screen and
     * data coordinates scales by these two values.
     */
    private int mCanvasWidth;
    private int mCanvasHeight;

    /**
     * The freehand path of the gesture in progress, in canvas coordinates (touch point minus the
     * DoodleView offset). It is redrawn whole on each move and reset when the gesture ends.
     */
    private Path mLocalPath;
    private Paint mBrush;
    private Paint mErase;
    private DoodleView mDoodleView;
    private TextView mStrokeWidth;
    private DoodleTouchHelper mTouchHelper;
    private TextView mStrokeColor;
    private FrameLayout mStrokeFrame;
    private FrameLayout mColorFrame;
    private FrameLayout mFontFrame;
    private RelativeLayout mDoodleRelative;
    private ImageView mColorImage;
    private EditText mEditText;

    /**
     * 当前笔颜色
     */
    private int mCurrentColorValue;
    /**
     * 当前笔宽度
     */
    private int mCurrentStrokeWidth = 14;
    /**
     * Text size in sp. EditText.setTextSize takes it as sp, and the brush gets it converted to
     * pixels by DisplayUtils.sp2px.
     */
    private float mCurrentFontSize = 16;
    /**
     * 当前橡皮擦宽度
     */
    private int mCurrentEraserStrokeWidth = 14;

    private float mScreenDensity;

    private ShapeView mFloatingShapeView;

    private ImageView mFloatingSticker;
    private ImageView mFloatingStickerDelete;

    private TextView mStrokeButton;
    private TextView mTextButton;
    private TextView mRectButton;
    private TextView mArrowButton;
    private ImageView mEraserButton;
    private TextView mUndoButton;
    private TextView mOvalButton;
    private RadioGroup strokeGroup;
    private RadioGroup colorGroup;
    private RadioButton smallRadioBtn;
    private RadioButton inRadioBtn;
    private RadioButton largeRadioBtn;
    private RadioButton redRadioBtn;
    private RadioButton yellowRadioBtn;
    private RadioButton blueRadioBtn;
    private RadioButton orangeRadioBtn;
    private RadioButton cyanRadioBtn;
    private RadioButton blackRadioBtn;
    private RadioButton purpleRadioBtn;
    private FontSizeSeekBar mFontSizeSeekBar;

    /**
     * sticker has settled
     */
    private boolean mSettled;
    /**
     * Sticker rotation in degrees. freezeSticker uses it to choose the drawn width and height and
     * sends it as the action's rotate value.
     */
    private int mDegree;
    /**
     * Bound to the looper of the thread that constructs this view. It runs the delayed sticker
     * freeze and the deferred drag-start handling.
     */
    private Handler mHandler = new Handler();

    /**
     * Time of the last recorded freehand point, from elapsedRealtime. The gap to the next point
     * becomes that point's replay interval.
     */
    private long mLastActionTimestamp = -1;

    /**
     * Action being assembled for the current gesture; onDoodleActionDone sends it and sets it back
     * to null. Text gestures leave it open until the typed text is committed.
     */
    private DoodleAction.Builder mCurrentActionBuilder;

    private DoodleControllerListener mDoodleControllerListener;

    private String mUserId;
    /**
     * When true, limitStartX and limitStartY clamp touch points inside the DoodleView bounds.
     */
    private boolean mLimit = true;
    private TextView exitText;

    @Override
    public void showDoodle(){
        setDoodleMode(DOODLE_MODE_DRAW);
    }

    @Override
    public void brushColor(int color) {
        // Switches to the pen before recolouring. Unlike setPaintColor, the colour is neither
        // stored in MMKV nor shown on the radio buttons.
        setDoodleMode(DOODLE_MODE_DRAW);
        mCurrentColorValue = color;
        mBrush.setColor(color);
    }

    @Override
    public int getBrushColor() {
        return mCurrentColorValue;
    }

    @Override
    public void textSize(float size){
        // Not stored in MMKV and not pushed to the font seek bar; toggleFontSizeSelector later
        // syncs the seek bar from this value.
        mCurrentFontSize = size;
        mBrush.setTextSize(DisplayUtils.sp2px(getContext(), mCurrentFontSize));
    }

    @Override
    public float getTextSize(){
        return mCurrentFontSize;
    }

    @Override
    public void brushWidth(int strokeWidth){
        // Changes only the pen paint, because the eraser width is kept separately by eraserWidth.
        // Nothing is stored in MMKV.
        mCurrentStrokeWidth = strokeWidth;
        mBrush.setStrokeWidth(mCurrentStrokeWidth);
    }

    @Override
    public int getBrushWidth(){
        return mCurrentStrokeWidth;
    }

    @Override
    public void saveImage() {
        // The listener must already be set through setDoodleControllerListener.
        mDoodleControllerListener.onShareDoodle(mDoodleView.getCachedBitmap());
    }

    @Override
    public void hideToolbar(boolean hide){

    }

    @Override
    public void enableLimit(boolean enable) {
        mLimit = enable;
    }

    @Override
    public void eraserWidth(int eraserStrokeWidth) {
        mCurrentEraserStrokeWidth = eraserStrokeWidth;
        mErase.setStrokeWidth(mCurrentEraserStrokeWidth);
    }

    @Override
    public int getEraserWidth() {
        return mCurrentEraserStrokeWidth;
    }

    @Override
    public void cleanDoodle(){
        // Clears the canvas and the local history first, then broadcasts a CLEAR action. That
        // action carries no user id and is not added to the history.
        cleanDoodleView();
        // 259: 清空画板
        DoodleAction action = new DoodleAction.Builder(DoodleDefine.ACTION_CLEAR).build();
        if (mDoodleControllerListener != null) {
            mDoodleControllerListener.onDoodleActionGenerated(action);
        }
    }

    @Override
    public void actionMode(int mode){
        // Takes a DOODLE_MODE_* value directly; setDoodleMode decides which touch mode it selects.
        setDoodleMode(mode);
    }

    @Override
    public void undo(){
        // The UNDO action is sent before the local undo, so a receiving DoodleLayout runs the same
        // undo(String) for this user id. The local call then drops that user's latest action here
        // and replays the rest.
        if (mDoodleControllerListener != null) {
            // 258: 撤销
            mDoodleControllerListener.onDoodleActionGenerated(new DoodleAction.Builder(DoodleDefine.ACTION_UNDO).userId(mUserId).build());
        }
        undo(mUserId);
    }

    public DoodleLayout(Context context) {
        super(context);
        init(context);
    }

    public DoodleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only returns to pen mode, which also commits any text still being typed.
     */
    public void destroy() {
        setDoodleMode(DOODLE_MODE_DRAW);
    }

    public void setDoodleControllerListener(DoodleControllerListener listener) {
        mDoodleControllerListener = listener;
    }

    public void setUserId(String userId) {
        mUserId=userId;
    }

    /**
     * Every touch goes to DoodleTouchHelper, which calls back the onDraw* or onSticker* methods
     * according to the mode set in setDoodleMode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchHelper.routeTouchEvent(event);
    }

    @Override
    public void onDrawStart(final float startX, final float startY) {
        // 分类型响应
        log("doodleMode:" + this.mDoodleMode + " onDrawStart startX:" + startX + " startY:" + startY);

        // Closes the width, colour and font popups as soon as a gesture begins.
        hidePopupControllers();
        // The path starts at the raw touch point shifted into canvas coordinates; only mStartX and
        // mStartY below are clamped.
        mLocalPath.moveTo(startX - mDoodleView.getOffSetX(), startY - mDoodleView.getOffSetY());
        mLastActionTimestamp = SystemClock.elapsedRealtime();

        // 发送 action 参数的时候要进行转换
        int actionType = DoodleDefine.ACTION_DRAW;
        // Pen mode, and any mode not listed, falls through to ACTION_DRAW. The brush width is sent
        // as a fraction of the canvas width, taken from the eraser width in eraser mode.
        if (mDoodleMode == DOODLE_MODE_ERASER) {
            actionType = DoodleDefine.ACTION_ERASER;
        } else if (mDoodleMode == DOODLE_MODE_OVAL) {
            actionType = DoodleDefine.ACTION_OVAL;
        } else if (mDoodleMode == DOODLE_MODE_RECT) {
            actionType = DoodleDefine.ACTION_RECT;
        } else if (mDoodleMode == DOODLE_MODE_TEXT) {
            actionType = DoodleDefine.ACTION_TEXT;
        } else if (mDoodleMode == DOODLE_MODE_ARROW) {
            actionType = DoodleDefine.ACTION_ARROW;
        } else if(mDoodleMode == DOODLE_MODE_CLICK){
            actionType = DoodleDefine.ACTION_CLICK;
        }

        // build 一个新的 Action
        mCurrentActionBuilder = new DoodleAction.Builder(actionType)
                .brushColor(mCurrentColorValue)
                .brushWidth(mDoodleMode == DOODLE_MODE_ERASER ? screenBrushWidth2dataBrushWidth(mCurrentEraserStrokeWidth) : screenBrushWidth2dataBrushWidth(mCurrentStrokeWidth));


        // Freehand strokes record their first point with interval 0. The sent x subtracts the
        // absolute offset while drawing subtracts the signed offset; dealDoodleAction compensates
        // on the receiving side.
        if (mDoodleMode == DOODLE_MODE_DRAW || mDoodleMode == DOODLE_MODE_ERASER) {
            mCurrentActionBuilder.addPoint(0, screenX2dataX(startX - Math.abs(mDoodleView.getOffSetX())), screenY2dataY(startY - Math.abs(mDoodleView.getOffSetY())));

        } else if(mDoodleMode == DOODLE_MODE_OVAL || mDoodleMode == DOODLE_MODE_RECT || mDoodleMode == DOODLE_MODE_ARROW){
            // Shapes start as a zero-size box at the press point, and the floating ShapeView
            // previews them while the finger moves.
            mCurrentActionBuilder.x(screenX2dataX(startX - Math.abs(mDoodleView.getOffSetX()))).y(screenY2dataY(startY - Math.abs(mDoodleView.getOffSetY()))).width(0).height(0);
            showFloatingShape(true);
        }else if(mDoodleMode == DOODLE_MODE_CLICK){
            // A new click mark replaces everything: the canvas and the history are cleared before
            // the tap is recorded.
            cleanDoodleView();
            mCurrentActionBuilder.x(screenX2dataX(startX - Math.abs(mDoodleView.getOffSetX()))).y(screenY2dataY(startY - Math.abs(mDoodleView.getOffSetY())));
        }

        // Tapping again in text mode commits the text still in the open EditText. drawText places
        // it at mStartX and mStartY, which still hold the previous tap because they are updated
        // only at the end of this method. Moving those assignments up would put the text at the
        // new tap.
        if (mDoodleMode == DOODLE_MODE_TEXT) {
            if (mEditText != null) {
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    String text = mEditText.getText().toString();
                    drawText(text);
                }
                removeView(mEditText);
                mEditText = null;
            }
        }

        mStartX = limitStartX(startX);
        mStartY = limitStartY(startY);
    }

    /**
     * Clamped press point of the current gesture in layout coordinates. It anchors shapes, arrows,
     * the text box and the click mark.
     */
    private float mStartX;
    private float mStartY;

    @Override
    public void onDrawing(float startX, float startY, float pointX, float pointY) {
        log("onDrawing pointX:" + pointX + " pointY:" + pointY);

        // All four coordinates are clamped, so previews and sent points stay inside the canvas
        // margins.
        startX = limitStartX(startX);
        startY = limitStartY(startY);
        pointX = limitStartX(pointX);
        pointY = limitStartY(pointY);
        if (mDoodleMode == DOODLE_MODE_DRAW || mDoodleMode == DOODLE_MODE_ERASER) {
            // Each move adds a quadratic curve with startX/startY as the control point, ending at
            // the midpoint toward the new point. This smooths the line: control (100,100) and new
            // point (120,110) give a curve ending at (110,105). The whole path is redrawn each
            // time.
            mLocalPath.quadTo(startX - mDoodleView.getOffSetX(), startY - mDoodleView.getOffSetY(),
                    (startX + pointX) / 2 - mDoodleView.getOffSetX(), (startY + pointY) / 2 - mDoodleView.getOffSetY());
            Matrix matrix = getTransformMatrix();
            mDoodleView.drawPath(mLocalPath, mDoodleMode == DOODLE_MODE_ERASER ? mErase : mBrush, matrix);
            if (mCurrentActionBuilder != null) {
                // Adding the interval sets the timestamp to now, so each point stores the
                // milliseconds since the previous one. Points at 1000, 1016 and 1050 ms store 16,
                // then 34.
                long current = SystemClock.elapsedRealtime();
                long interval = current - mLastActionTimestamp;
                mLastActionTimestamp += interval;
                mCurrentActionBuilder.addPoint((int) interval, screenX2dataX(pointX - Math.abs(mDoodleView.getOffSetX())), screenY2dataY(pointY - Math.abs(mDoodleView.getOffSetY())));
            }
        } else if (mDoodleMode == DOODLE_MODE_OVAL || mDoodleMode == DOODLE_MODE_RECT) {
            // The box spans from the press point to the finger, whichever way the finger was
            // dragged. Press (300,400) with the finger at (200,450) gives left 200, top 400, width
            // 100 and height 50.
            float left = Math.min(mStartX, pointX);
            float top = Math.min(mStartY, pointY);
            float toSendWidth = Math.abs(pointX - mStartX);
            float toSendHeight = Math.abs(pointY - mStartY);
            mCurrentActionBuilder.x(screenX2dataX(left - Math.abs(mDoodleView.getOffSetX()))).y(screenY2dataY(top - Math.abs(mDoodleView.getOffSetY()))).width(screenWidth2dataWidth(toSendWidth)).height(screenHeight2dataHeight(toSendHeight));
            mFloatingShapeView.updateDrawRect(left, top, toSendWidth, toSendHeight);
        } else if (mDoodleMode == DOODLE_MODE_ARROW) {
            // Only the end moves; the arrow's start was stored as x/y in onDrawStart.
            mCurrentActionBuilder.endX(screenX2dataX(pointX - Math.abs(mDoodleView.getOffSetX()))).endY(screenY2dataY(pointY - Math.abs(mDoodleView.getOffSetY())));
            mFloatingShapeView.updateDrawArrow(mStartX, mStartY, pointX, pointY);
        }
    }

    @Override
    public void onDrawStop() {
        log("onDrawStop");

        // Zeroed at the end of every gesture; onDrawStart sets a fresh time before any point is
        // recorded.
        mLastActionTimestamp = 0;

        mLocalPath.reset();
        if (mDoodleMode == DOODLE_MODE_OVAL || mDoodleMode == DOODLE_MODE_RECT || mDoodleMode == DOODLE_MODE_ARROW) {
            // The preview rectangle is in layout coordinates, so it is shifted by the DoodleView
            // offset before being drawn onto the canvas.
            RectF rect = mFloatingShapeView.getDrawRect();
            rect.offset(0 - mDoodleView.getOffSetX(), 0 - mDoodleView.getOffSetY());
            Matrix matrix = getTransformMatrix();

            if (mDoodleMode == DOODLE_MODE_OVAL) {
                mDoodleView.drawOval(rect, mBrush, matrix);
            } else if (mDoodleMode == DOODLE_MODE_RECT) {
                mDoodleView.drawRect(rect, mBrush, matrix);
            } else if (mDoodleMode == DOODLE_MODE_ARROW) {

                // An end of -1, -1 is the value showFloatingShape reset it to, so the finger never
                // moved. The preview is hidden, and no arrow is drawn or sent.
                if (mFloatingShapeView.endX == -1 && mFloatingShapeView.endY == -1) {
                    showFloatingShape(false);
                    return;
                }

                mDoodleView.drawArrow(mFloatingShapeView.x - mDoodleView.getOffSetX(),
                        mFloatingShapeView.y - mDoodleView.getOffSetY(),
                        mFloatingShapeView.endX - mDoodleView.getOffSetX(),
                        mFloatingShapeView.endY - mDoodleView.getOffSetY(),
                        mBrush, matrix);
            }

            showFloatingShape(false);

        } else if (mDoodleMode == DOODLE_MODE_TEXT) {

            // A borderless multi-line EditText is placed at the press point, wide enough to reach
            // the canvas's right edge. Nothing is sent yet: drawText sends the action once the
            // keyboard action, a new tap or a mode change commits the text.
            mEditText = new EditText(getContext());
            mEditText.setTextSize(mCurrentFontSize);
            mEditText.setTextColor(mCurrentColorValue);
            mEditText.setBackground(null);
            mEditText.setHint("请输入文字");
            mEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mEditText.setSingleLine(false);
            mEditText.setHorizontallyScrolling(false);
            mEditText.requestFocus();
            int width = (int) (mCanvasWidth - (int) mStartX + Math.abs(mDoodleView.getOffSetX()) + mEditText.getPaddingLeft());
            mEditText.setWidth(width);
            mEditText.setX(mStartX);
            mEditText.setY(mStartY);
            mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mEditText.requestFocus();

            // The keyboard is asked for after 300 ms, which gives the new EditText time to be
            // attached and focused. The task runs on a Timer thread, not the UI thread, and ends it.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }, 300);

            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(mEditText, 0, layoutParams);

            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // Send, Done or an Enter key-down commits the text. Non-empty text is drawn
                    // and sent, and the box is removed either way. Returning false lets the
                    // default editor handling run as well.
                    if (actionId == EditorInfo.IME_ACTION_SEND
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && KeyEvent.ACTION_DOWN == event.getAction())) {

                        if (!TextUtils.isEmpty(textView.getText())) {
                            String text = textView.getText().toString();
                            drawText(text);
                        }

                        removeView(mEditText);
                        mEditText = null;
                    }
                    return false;
                }
            });
            // 文字动作在输入完成后才提交
            return;
        } else if(mDoodleMode == DOODLE_MODE_CLICK){
            Bitmap source = BitmapFactory.decodeResource(getResources(), R.mipmap.doodle_click);
            Matrix matrix = getTransformMatrix();
            mDoodleView.drawImage(source,mStartX-mDoodleView.getOffSetX(),mStartY-mDoodleView.getOffSetY(),0,0,matrix);
        }
        // Sends the built action and records it in the history. Text mode returned above, and an
        // arrow with no movement returned earlier.
        onDoodleActionDone();
    }

    @Override
    public void onDrawPoint(float pointX, float pointY) {
        log("onDrawPoint pointX:" + pointX + " pointY:" + pointY);
        // A tap without movement only discards the path; nothing is drawn or sent here.
        mLocalPath.reset();
    }

    @Override
    public void onStickerDragStart(final float x, final float y) {
        log("onStickerDragStart");
        hidePopupControllers();
        cancelStickerFreeze();

        // Handled in a posted Runnable, after the current event. A settled sticker is placed again
        // at the touch point. A touch outside a still-floating sticker first freezes it onto the
        // canvas, then starts a new copy there. A touch inside it just continues the drag.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSettled) {
                    copySticker(x, y);
                } else {
                    Rect rect = new Rect(mFloatingSticker.getLeft(), mFloatingSticker.getTop(), mFloatingSticker.getRight(), mFloatingSticker.getBottom());
                    if (!rect.contains((int) x, (int) y)) {
                        freezeSticker();
                        copySticker(x, y);
                    }
                }
            }
        });
    }

    @Override
    public void onStickerDragging(float startX, float startY, float pointX, float pointY) {
        log("onStickerDragging");
        // Shifts the sticker and its delete button by the move delta. The pending freeze is
        // cancelled here and restarted by onStickerDragDone.
        LayoutParams lp = (LayoutParams) mFloatingSticker.getLayoutParams();
        lp.leftMargin += (pointX - startX);
        lp.topMargin += (pointY - startY);
        mFloatingSticker.setLayoutParams(lp);

        lp = (LayoutParams) mFloatingStickerDelete.getLayoutParams();
        lp.leftMargin += (pointX - startX);
        lp.topMargin += (pointY - startY);
        mFloatingStickerDelete.setLayoutParams(lp);
        cancelStickerFreeze();
    }

    @Override
    public void onStickerDragDone() {
        log("onStickerDragDone");
        scheduleStickerFreeze();
    }

    @Override
    public void onStickerReshapeStart() {
        log("onStickerReshapeStart");
        hidePopupControllers();
        Object tag = mFloatingSticker.getTag();
        if (tag instanceof StickerModel) {
            StickerModel sticker = (StickerModel) tag;
            // Snapshots the sticker's bounds so that each reshape step scales from this start
            // rather than compounding on the previous step.
            sticker.tempOriginalX = mFloatingSticker.getLeft();
            sticker.tempOriginalY = mFloatingSticker.getTop();
            sticker.tempWidthInPixel = mFloatingSticker.getWidth();
            sticker.tempHeightInPixel = mFloatingSticker.getHeight();
        }
    }

    @Override
    public void onStickerReshaping(PointF origin, float ratio) {
        log("onStickerReshaping");
        Object tag = mFloatingSticker.getTag();
        if (tag instanceof StickerModel) {
            StickerModel sticker = (StickerModel) tag;
            int measuredWidth = mFloatingSticker.getMeasuredWidth() - sticker.emojiPadding * 2;

            // An emoji stops growing at the max dimension and stops shrinking below the min. Other
            // stickers stay between a quarter and 1.5 times their base width. Only a step that
            // pushes further past a limit is ignored, so the opposite direction still works.
            if (sticker.isEmoji) {
                if (ratio > 1) {
                    if (measuredWidth >= getResources().getDimensionPixelSize(R.dimen.doodle_sticker_emoji_max_size)) {
                        return;
                    }
                } else {
                    if (measuredWidth < getResources().getDimensionPixelSize(R.dimen.doodle_sticker_emoji_min_size)) {
                        return;
                    }
                }
            } else {
                if (ratio < 1 && measuredWidth < sticker.widthInPixel / 4) {
                    return;
                } else if (ratio > 1 && measuredWidth > sticker.widthInPixel * 1.5) {
                    return;
                }
            }

            LayoutParams lp = (LayoutParams) mFloatingSticker.getLayoutParams();
            // Scales about the gesture origin. With origin x 500, original left 400 and ratio 2,
            // the left margin becomes 500 - 100*2 = 300, and a 100-pixel width becomes 200.
            lp.leftMargin = (int) (origin.x - (origin.x - sticker.tempOriginalX) * ratio);
            lp.topMargin = (int) (origin.y - (origin.y - sticker.tempOriginalY) * ratio);
            lp.width = Math.round(sticker.tempWidthInPixel * ratio);
            lp.height = Math.round(sticker.tempHeightInPixel * ratio);
            mFloatingSticker.setLayoutParams(lp);

            LayoutParams deleteLp = (LayoutParams) mFloatingStickerDelete.getLayoutParams();
            // Keeps the delete button centred on the sticker's top-right corner.
            deleteLp.leftMargin = lp.leftMargin + lp.width - mFloatingStickerDelete.getWidth() / 2;
            deleteLp.topMargin = lp.topMargin - mFloatingStickerDelete.getHeight() / 2;
            mFloatingStickerDelete.setLayoutParams(deleteLp);
        }
    }

    /**
     * UNDO and CLEAR are kept out of the history, so undo's replay of the history never meets
     * them. Any exception while handling a received action is printed and dropped.
     */
    public void onDoodleReceived(DoodleAction action) {
        try{
            // 258: 撤销, 259: 清空画板，这两类不记录到历史中
            if (action != null && action.getActionType() != DoodleDefine.ACTION_UNDO && action.getActionType() != DoodleDefine.ACTION_CLEAR) {
                historyDoodleActions.add(action);
            }
            dealDoodleAction(action,false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Draws one action in screen coordinates. isCache is true during undo replay: freehand points
     * are then drawn at once instead of with their recorded timing, and a click mark does not
     * clear the canvas. Each call builds a fresh Stroke with the action's colour and its width
     * rescaled to this canvas.
     */
    private void dealDoodleAction(final DoodleAction action,boolean isCache) {
        mLatestStroke = new Stroke();
        mLatestStroke.brush.setColor(action.getBrushColor());

        float trueWidth = dataBrushWidth2screenBrushWidth(action.getBrushWidth());
        mLatestStroke.brush.setStrokeWidth(trueWidth);
        int actionType = action.getActionType();

        // Compensates for senders subtracting the absolute offset. With offset -100, a touch at x
        // 500 draws locally at 600 but is sent as 400; here 400 + 2*100 = 600. With offset +100,
        // both sides use 400 and nothing is added.
        int xAdd = mDoodleView.getOffSetX() < 0 ? (int) (Math.abs(mDoodleView.getOffSetX()) * 2) : 0;
        int yAdd = mDoodleView.getOffSetY() < 0 ? (int) (Math.abs(mDoodleView.getOffSetY()) * 2) : 0;

        if (actionType == DoodleDefine.ACTION_DRAW || actionType == DoodleDefine.ACTION_ERASER) {
            // 画笔 / 橡皮擦
            mActionShouldStop = false;
            mLatestStroke.isErase = (actionType == DoodleDefine.ACTION_ERASER);
            mLatestStroke.erase.setStrokeWidth(trueWidth);
            mLatestStroke.erase.setStrokeWidth(trueWidth);
            // 单次涂鸦的点
            if (action.pathPoints() != null && !action.pathPoints().isEmpty()) {
                mActionList = new ArrayList<Action>();
                int index = 0;
                int count = action.pathPoints().size();
                Action actionToAdd;
                // Each point is [interval ms, x, y] as strings. First and last points are flagged
                // for handleAction. With a single point, index 0 is also count-1, but the FIRST
                // test wins, so that point gets ACTION_FIRST only.
                for (List<String> points : action.pathPoints()) {
                    actionToAdd = new Action(Integer.valueOf(points.get(0)),
                            xAdd + dataX2screenX(Float.valueOf(points.get(1))),
                            dataY2screenY(Float.valueOf(points.get(2))) + yAdd,
                            index == 0 ? Action.ACTION_FIRST : (index == count - 1 ? Action.ACTION_LAST : 0));
                    mActionList.add(actionToAdd);
                    index++;
                }
            }

            startHandleActions(isCache);
        } else if (actionType == DoodleDefine.ACTION_OVAL) {
            // 椭圆
            mActionShouldStop = false;
            RectF rect = new RectF(
                    xAdd+ dataX2screenX(action.getX()), yAdd+ dataY2screenY(action.getY()),
                    xAdd+ dataX2screenX(action.getX()) + dataWidth2screenWidth(action.getWidth()),
                    yAdd+ dataY2screenY(action.getY()) + dataHeight2screenHeight(action.getHeight()));
            mDoodleView.drawOval(rect, mLatestStroke.brush, getTransformMatrix());
        } else if (actionType == DoodleDefine.ACTION_RECT) {
            // 矩形
            mActionShouldStop = false;
            RectF rect = new RectF(
                    xAdd+ dataX2screenX(action.getX()), yAdd+ dataY2screenY(action.getY()),
                    xAdd+ dataX2screenX(action.getX()) + dataWidth2screenWidth(action.getWidth()),
                    yAdd+ dataY2screenY(action.getY()) + dataHeight2screenHeight(action.getHeight()));
            mDoodleView.drawRect(rect, mLatestStroke.brush, getTransformMatrix());
        } else if (actionType == DoodleDefine.ACTION_TEXT) {
            // 文字
            mActionShouldStop = false;
            mLatestStroke.brush.setStrokeWidth(0);
            mLatestStroke.brush.setStyle(Paint.Style.FILL);
            // The text size was sent scaled like a brush width, so it is scaled back the same way.
            // 48 px sent from a 1080-wide canvas is about 0.089, which becomes about 85 px on a
            // 1920-wide canvas. Lines wrap at the width left to the canvas edge.
            mLatestStroke.brush.setTextSize(dataBrushWidth2screenBrushWidth(action.getTextSize()));
            mDoodleView.drawText(action.getText(), xAdd+ dataX2screenX(action.getX()), yAdd+ dataY2screenY(action.getY()),
                    mLatestStroke.brush, getTransformMatrix(), (int) (mCanvasWidth - dataX2screenX(action.getX())));
        } else if (actionType == DoodleDefine.ACTION_ARROW) {
            // 箭头
            mActionShouldStop = false;
            mDoodleView.drawArrow(xAdd+ dataX2screenX(action.getX()), yAdd+dataY2screenY(action.getY()),
                    xAdd+dataX2screenX(action.getEndX()), yAdd+dataY2screenY(action.getEndY()), mLatestStroke.brush, getTransformMatrix());
        } else if (actionType == DoodleDefine.ACTION_CLEAR) {
            // 清空画板
            cleanDoodleView();
        } else if (actionType == DoodleDefine.ACTION_STICKER) {
            // 贴纸
            mActionShouldStop = false;
            Bitmap sticker = null;
            // An empty sticker name means an emoji, rendered from its unicode text at the maximum
            // emoji text size. Otherwise the name is looked up as an image resource, and an id of
            // 0 or less draws nothing.
            if (TextUtils.isEmpty(action.getStickerName())) {
                sticker = getEmojiBitmap(action.getStickerUnicode(), getResources().getDimensionPixelSize(R.dimen.doodle_sticker_emoji_max_text_size));
            } else {
                int imageResourceId = StickerSelector.findImageResourceId(action.getStickerName());
                if (imageResourceId > 0) {
                    sticker = BitmapFactory.decodeResource(getResources(), imageResourceId);
                }
            }

            if (sticker == null) {
                return;
            }

            // The bitmap is rotated about its centre by the sent angle, then drawn into the sent
            // box. The unrotated source is recycled after drawing.
            Matrix matrix = new Matrix();
            matrix.setRotate(action.getRotate(), sticker.getWidth() / 2, sticker.getHeight() / 2);
            Bitmap rotatedSticker = Bitmap.createBitmap(sticker, 0, 0, sticker.getWidth(), sticker.getHeight(), matrix, false);
            mDoodleView.drawImage(rotatedSticker, xAdd+dataX2screenX(action.getX()), yAdd+dataY2screenY(action.getY()), dataWidth2screenWidth(action.getWidth()), dataHeight2screenHeight(action.getHeight()), getTransformMatrix());
            sticker.recycle();
        }else if(actionType == DoodleDefine.ACTION_CLICK){
            // 点击
            // A replay from undo keeps the history it walks; undo has already wiped the canvas.
            if (!isCache) {
                cleanDoodleView();
            }
            Bitmap source = BitmapFactory.decodeResource(getResources(), R.mipmap.doodle_click);
            mDoodleView.drawImage(source,xAdd+dataX2screenX(action.getX()),yAdd+dataY2screenY(action.getY()),dataWidth2screenWidth(action.getWidth()),dataHeight2screenHeight(action.getHeight()),getTransformMatrix());
        } else if (actionType == DoodleDefine.ACTION_UNDO) {
            // 撤销
            undo(action.getUserId());
        }
    }

    /**
     * Clears only the canvas, not the history, then removes the newest action whose user id
     * matches; TextUtils.equals also lets two nulls match. The rest is replayed synchronously.
     * History [A1, B1, A2] undone for A becomes [A1, B1]; with no match, everything is replayed
     * unchanged.
     */
    private void undo(String userId) {
        mDoodleView.clean();
        if(historyDoodleActions.size() > 0){
            for (int i = historyDoodleActions.size() - 1; i >= 0; --i) {
                if (TextUtils.equals(userId, historyDoodleActions.get(i).getUserId())) {
                    historyDoodleActions.remove(i);
                    break;
                }
            }
            for (DoodleAction undoAction : historyDoodleActions) {
                dealDoodleAction(undoAction,true);
            }
        }
    }


    private void init(Context context) {
        // Restores the last colour, font size, pen width and eraser width from MMKV, defaulting to
        // red, 16 sp and the middle widths.
        mCurrentColorValue = MMKV.defaultMMKV().decodeInt("color_value",COLOR_RED);
        mCurrentFontSize = MMKV.defaultMMKV().decodeFloat("font_size_value",16);
        mCurrentStrokeWidth = MMKV.defaultMMKV().decodeInt("stroke_width_value",IN_STROKE_WIDTH);
        mCurrentEraserStrokeWidth = MMKV.defaultMMKV().decodeInt("eraser_stroke_width_value",IN_ERASER);
        mTouchHelper = new DoodleTouchHelper();
        mTouchHelper.setListener(this);
        mScreenDensity = context.getResources().getDisplayMetrics().density;
        mLocalPath = new Path();
        mBrush = PaintFactory.createPaint(PaintFactory.TYPE_BRUSH);
        mBrush.setStrokeWidth(mCurrentStrokeWidth);
        mBrush.setColor(mCurrentColorValue);
        mBrush.setTextSize(DisplayUtils.sp2px(getContext(), mCurrentFontSize));
        mErase = PaintFactory.createPaint(PaintFactory.TYPE_ERASER);
        mErase.setStrokeWidth(mCurrentEraserStrokeWidth);
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mMatrices = DoodleUtils.createRotationMatrixForInputting(mWindowManager);

        float left = 0;
        float top;
        DisplayMetrics metrics = DoodleUtils.getRealDisplayMetrics(getContext());
        // Portrait: the canvas is 9:16 and as wide as the screen if that fits. For example,
        // 1080×2400 gives 1080×1920 with top = 240. Otherwise it is as tall as the screen and
        // centred horizontally.
        if (metrics.widthPixels < metrics.heightPixels) {
            int right = metrics.widthPixels;
            int bottom = metrics.heightPixels;
            int willBeCanvasHeight = right * 16 / 9;
            if (bottom >= willBeCanvasHeight) {
                // 全屏
                mCanvasWidth = right;
                mCanvasHeight = willBeCanvasHeight;
                top = (bottom - willBeCanvasHeight) / 2.0F;
            } else {
                // 16 : 9
                mCanvasWidth = bottom * 9 / 16;
                mCanvasHeight = bottom;
                left = (right - mCanvasWidth) / 2.0F;
                top = 0;
            }
            LayoutInflater.from(context).inflate(R.layout.doodle_land, this, true);
        } else {
            int right = metrics.widthPixels;
            int bottom = metrics.heightPixels;

            int willBeCanvasWidth = bottom * 16 / 9;
            if (right >= willBeCanvasWidth) {
                // 全屏
                mCanvasWidth = willBeCanvasWidth;
                mCanvasHeight = bottom;
                log(" landscape 宽大于等于高 画布初始化的宽高：width：" + mCanvasWidth + " , height : " + mCanvasHeight);
                top = 0;
            } else {
                // 16 : 9
                mCanvasWidth = right;
                mCanvasHeight = right * 9 / 16;
                top = (bottom - mCanvasHeight) / 2.0F;
                log(" landscape 画布初始化的宽高：width：" + mCanvasWidth + " , height : " + mCanvasHeight);
            }
            LayoutInflater.from(context).inflate(R.layout.doodle_land, this, true);
        }

        // DoodleView gets the canvas size and its left/top placement. Index 0 puts it first in the
        // FrameLayout's drawing order, beneath the inflated toolbar views.
        mDoodleView = new DoodleView(getContext(), mCanvasWidth, mCanvasHeight, left, top);
        mDoodleView.setBackgroundColor(Color.TRANSPARENT);
        addView(mDoodleView, 0);

        mStrokeFrame = findViewById(R.id.doodle_include_stroke_width);
        mColorFrame = findViewById(R.id.doodle_include_stroke_color);
        mFontFrame = findViewById(R.id.doodle_include_font);
        mDoodleRelative = findViewById(R.id.doodle_graffiti_linear);


        mColorImage = findViewById(R.id.stroke_color_image);
        mStrokeColor = findViewById(R.id.doodle_stroke_color_text);
        mStrokeWidth = findViewById(R.id.stroke_width);
        mStrokeButton = findViewById(R.id.stroke);
        mEraserButton = findViewById(R.id.eraser);
        mOvalButton = findViewById(R.id.oval);
        mRectButton = findViewById(R.id.rect);
        mArrowButton = findViewById(R.id.arrow);
        mTextButton = findViewById(R.id.text);
        mUndoButton = findViewById(R.id.undo);
        mFloatingSticker = findViewById(R.id.floating_sticker);
        mFloatingStickerDelete = findViewById(R.id.floating_sticker_delete);
        mFloatingShapeView = findViewById(R.id.floating_shape);
        mFontSizeSeekBar = findViewById(R.id.fontsize_seek_bar);
        mFontSizeSeekBar.setSeekListener(mFontSizeSeekListener);

        // Every toolbar button shares mViewClickListener, which dispatches on the view id.
        findViewById(R.id.stroke).setOnClickListener(mViewClickListener);
        findViewById(R.id.eraser).setOnClickListener(mViewClickListener);
        findViewById(R.id.delete).setOnClickListener(mViewClickListener);
        exitText = findViewById(R.id.doodle_exit);
        //贴纸
        findViewById(R.id.floating_sticker_delete).setOnClickListener(mViewClickListener);

        mTextButton.setOnClickListener(mViewClickListener);
        mStrokeColor.setOnClickListener(mViewClickListener);
        mStrokeWidth.setOnClickListener(mViewClickListener);
        mOvalButton.setOnClickListener(mViewClickListener);
        mRectButton.setOnClickListener(mViewClickListener);
        mArrowButton.setOnClickListener(mViewClickListener);
        mUndoButton.setOnClickListener(mViewClickListener);
        exitText.setOnClickListener(mViewClickListener);

        strokeGroup = findViewById(R.id.doodle_radioGroup_stroke);
        colorGroup = findViewById(R.id.doodle_radioGroup_color);
        smallRadioBtn = findViewById(R.id.doodle_radioButton_small);
        inRadioBtn = findViewById(R.id.doodle_radioButton_in);
        largeRadioBtn = findViewById(R.id.doodle_radioButton_large);
        redRadioBtn = findViewById(R.id.doodle_radioButton_color_red);
        yellowRadioBtn = findViewById(R.id.doodle_radioButton_color_yellow);
        blueRadioBtn = findViewById(R.id.doodle_radioButton_color_blue);
        orangeRadioBtn = findViewById(R.id.doodle_radioButton_color_orange);
        cyanRadioBtn = findViewById(R.id.doodle_radioButton_color_cyan);
        blackRadioBtn = findViewById(R.id.doodle_radioButton_color_black);
        purpleRadioBtn = findViewById(R.id.doodle_radioButton_color_purple);

        // A width choice goes to the eraser or the pen depending on the mode at the moment the
        // button is checked. Callers must therefore set the mode before checking a button.
        strokeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.doodle_radioButton_small){
                if(mDoodleMode == DOODLE_MODE_ERASER){
                    setEraserPaintWidth(SMALL_ERASER);
                }else{
                    setPaintWidth(SMALL_STROKE_WIDTH);
                }
            }else if(checkedId == R.id.doodle_radioButton_in){
                if(mDoodleMode == DOODLE_MODE_ERASER){
                    setEraserPaintWidth(IN_ERASER);
                }else{
                    setPaintWidth(IN_STROKE_WIDTH);
                }
            }else if(checkedId == R.id.doodle_radioButton_large){
                if(mDoodleMode == DOODLE_MODE_ERASER){
                    setEraserPaintWidth(LARGE_ERASER);
                }else{
                    setPaintWidth(LARGE_STROKE_WIDTH);
                }
            }
        });

        // Each colour goes through setPaintColor, which stores it under the text key in text mode
        // and under the pen key otherwise.
        colorGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.doodle_radioButton_color_red){
                setPaintColor(COLOR_RED);
            }else if(checkedId == R.id.doodle_radioButton_color_yellow){
                setPaintColor(COLOR_YELLOW);
            }else if(checkedId == R.id.doodle_radioButton_color_orange){
                setPaintColor(COLOR_ORANGE);
            }else if(checkedId == R.id.doodle_radioButton_color_blue){
                setPaintColor(COLOR_BLUE);
            }else if(checkedId == R.id.doodle_radioButton_color_purple){
                setPaintColor(COLOR_PURPLE);
            }else if(checkedId == R.id.doodle_radioButton_color_cyan){
                setPaintColor(COLOR_CYAN);
            }else if(checkedId == R.id.doodle_radioButton_color_black){
                setPaintColor(COLOR_BLACK);
            }
        });

        // Checking the stored buttons fires the group listeners above, which apply and re-store
        // the values. mDoodleMode is still 0 (pen) at this point, so widths land on the pen paint.
        selectedPaintWidth();
        selectPaintColor();
        setDoodleMode(DOODLE_MODE_DRAW);
        focusStrokeButton(true);

        // Registers this layout with DoodleCustom, whose calls arrive at the overridden methods at
        // the top of the class.
        DoodleCustom.setCustomListener(this);
    }

    /**
     * Stamps the user id, sends the action, clears the builder and appends the action to the
     * history that undo replays. With no open builder, it does nothing.
     */
    private void onDoodleActionDone() {
        if (mCurrentActionBuilder != null) {
            final DoodleAction action =mCurrentActionBuilder.userId(mUserId).build();
            if (mDoodleControllerListener != null) {
                mDoodleControllerListener.onDoodleActionGenerated(action);
            }
            mCurrentActionBuilder = null;

            historyDoodleActions.add(action);
        }
    }

    public void setVisibleView(int type){
        mStrokeFrame.setVisibility(type);
        mColorFrame.setVisibility(type);
        mFontFrame.setVisibility(type);
    }

    /**
     * Highlights the matching button, records the mode and chooses the touch-helper mode. Pen,
     * eraser, oval, rect and text use drawing, and sticker uses sticker handling. Any other value
     * (arrow, click, 100, 101) keeps the previous touch mode. Leaving text mode commits any typed
     * text first.
     */
    private void setDoodleMode(int doodleMode) {
        focusStrokeButton(doodleMode == DOODLE_MODE_DRAW);
        focusEraserButton(doodleMode == DOODLE_MODE_ERASER);
        focusOvalButton(doodleMode == DOODLE_MODE_OVAL);
        focusRectButton(doodleMode == DOODLE_MODE_RECT);
        focusTextButton(doodleMode == DOODLE_MODE_TEXT);
        focusArrowButton(doodleMode == DOODLE_MODE_ARROW);
        focusStrokeWidthButton(doodleMode == DOODLE_MODE_STROKE_WIDTH);
        focusStrokeColorButton(doodleMode == DOODLE_MODE_STROKE_COLOR);
        mDoodleMode = doodleMode;

        // 触摸模式：0 绘制，2 贴纸
        if (mDoodleMode == DOODLE_MODE_DRAW
                || mDoodleMode == DOODLE_MODE_OVAL
                || mDoodleMode == DOODLE_MODE_RECT) {
            mTouchHelper.setMode(DoodleTouchHelper.MODE_DRAW);
        } else if (mDoodleMode == DOODLE_MODE_ERASER) {
            mTouchHelper.setMode(DoodleTouchHelper.MODE_DRAW);
        } else if (mDoodleMode == DOODLE_MODE_STICKER) {
            mTouchHelper.setMode(DoodleTouchHelper.MODE_STICKER);
        }

        if (mDoodleMode != DOODLE_MODE_TEXT) {
            if (mEditText != null) {
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    String text = mEditText.getText().toString();
                    drawText(text);
                }
                removeView(mEditText);
                mEditText = null;
            }
        } else {
            mTouchHelper.setMode(DoodleTouchHelper.MODE_DRAW);
        }
    }

    /**
     * Moves the highlight to the width or colour button and opens its popup. mDoodleMode and the
     * touch mode are left unchanged, so drawing continues with the previous tool.
     */
    private void setDoodleModeStrokeWidth(int doodleModeStrokeWidth) {
        focusStrokeButton(doodleModeStrokeWidth == DOODLE_MODE_DRAW);
        focusEraserButton(doodleModeStrokeWidth == DOODLE_MODE_ERASER);
        focusOvalButton(doodleModeStrokeWidth == DOODLE_MODE_OVAL);
        focusRectButton(doodleModeStrokeWidth == DOODLE_MODE_RECT);
        focusTextButton(doodleModeStrokeWidth == DOODLE_MODE_TEXT);
        focusArrowButton(doodleModeStrokeWidth == DOODLE_MODE_ARROW);
        focusStrokeWidthButton(doodleModeStrokeWidth == DOODLE_MODE_STROKE_WIDTH);
        focusStrokeColorButton(doodleModeStrokeWidth == DOODLE_MODE_STROKE_COLOR);

        setDoodleStroke(doodleModeStrokeWidth);
    }

    /**
     * The mode is set before the width button is checked, so strokeGroup's listener routes the
     * width to the eraser.
     */
    private void toggleEraserSeekBar() {
        setDoodleMode(DOODLE_MODE_ERASER);
        selectedEraserPaintWidth();
    }

    /**
     * Same ordering as the eraser path, so a checked width lands on the pen; the stored pen colour
     * is then reloaded.
     */
    private void toggleStrokeSeekBar(int doodleMode) {
        setDoodleMode(doodleMode);
        selectedPaintWidth();
        selectPaintColor();
    }

    /**
     * The seek bar is synced to the current font size before switching. Because the mode is then
     * TEXT, the colour check in selectFontColor makes setPaintColor store under the text key.
     */
    private void toggleFontSizeSelector(int doodleMode){
        mFontSizeSeekBar.setFontSize(mCurrentFontSize);
        mFontSizeSeekBar.seekTo((int) mCurrentFontSize);
        setDoodleMode(doodleMode);
        selectFontColor();
    }

    /**
     * Loads the pen colour but leaves the width buttons untouched.
     */
    private void toggleArrowSelector(int doodleMode){
        setDoodleMode(doodleMode);
        selectPaintColor();
    }

    /**
     * The focus* methods swap each button's top drawable between its normal and focused image.
     * setDoodleMode calls all of them, so only the button matching the mode shows as focused.
     */
    private void focusStrokeWidthButton(boolean yes) {
        Drawable drawable;
        if (yes) {
            drawable = getResources().getDrawable(R.mipmap.doodle_stroke_width_focused, null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.doodle_stroke_width, null);
        }
        mStrokeWidth.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    private void focusStrokeColorButton(boolean yes) {
        Drawable drawable;
        if (yes) {
            drawable = getResources().getDrawable(R.mipmap.doodle_color_focused, null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.doodle_color, null);
        }
        mStrokeColor.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    private void focusStrokeButton(boolean yes) {
        Drawable drawable;
        if (yes) {
            drawable = getResources().getDrawable(R.mipmap.doodle_stroke_focused, null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.doodle_stroke, null);
        }
        mStrokeButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    private void focusEraserButton(boolean yes) {
        if (yes) {
            mEraserButton.setImageResource(R.mipmap.doodle_eraser_focused);
        } else {
            mEraserButton.setImageResource(R.mipmap.doodle_eraser);
        }
    }

    private void focusTextButton(boolean yes) {
        Drawable drawable;
        if (yes) {
            drawable = getResources().getDrawable(R.mipmap.doodle_text_focused, null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.doodle_text, null);
        }
        mTextButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    private void focusOvalButton(boolean yes) {
        Drawable drawable;
        if (yes) {
            drawable = getResources().getDrawable(R.mipmap.doodle_oval_focused, null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.doodle_oval, null);
        }
        mOvalButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    private void focusRectButton(boolean yes) {
        Drawable drawable;
        if (yes) {
            focusStrokeButton(false);
            drawable = getResources().getDrawable(R.mipmap.doodle_rect_focused, null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.doodle_rect, null);
        }
        mRectButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    private void focusArrowButton(boolean yes) {
        Drawable drawable;
        if (yes) {
            focusStrokeButton(false);
            drawable = getResources().getDrawable(R.mipmap.doodle_arrow_focused, null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.doodle_arrow, null);
        }
        mArrowButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Set by cleanDoodleView and read by the replay thread in startHandleActions, which then stops
     * and posts a clear. Each drawing action resets it to false before it starts.
     */
    private boolean mActionShouldStop;

    /**
     * Stroke built by the latest dealDoodleAction call; mActionList holds its parsed points.
     */
    private Stroke mLatestStroke;
    private List<Action> mActionList;
    /**
     * Every sent and received drawing action in arrival order, with UNDO and CLEAR excluded.
     * cleanDoodleView empties it, and undo removes from it.
     */
    private List<DoodleAction> historyDoodleActions = new ArrayList<DoodleAction>();

    /**
     * Appends the parsed points to the stroke, then draws them. During undo replay (isCache), all
     * points are drawn on the calling thread at once. Otherwise a new thread sleeps each point's
     * interval and posts the point to mDelayHandler. The stroke thus reappears at the speed it was
     * drawn, while the drawing itself happens on the handler's thread.
     */
    private void startHandleActions(boolean isCache) {
        final Stroke stroke = mLatestStroke;
        stroke.actions.addAll(mActionList);
        if(isCache){
            int size = mActionList.size();
            for(int i = 0;i < size ;i++){
                handleAction(stroke,i);
            }
        }else{
            // 按原始时间间隔回放笔画
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < stroke.actions.size(); i++) {
                        // A clean during replay ends the loop and posts a clear behind any point
                        // messages already queued, so those points are wiped too.
                        if (mActionShouldStop) {
                            mActionShouldStop = false;
                            Message message = Message.obtain();
                            message.what = StrokeHandler.MSG_CLEAR_DOODLE;
                            mDelayHandler.sendMessage(message);
                            break;
                        }
                        Action action = stroke.actions.get(i);
                        if(action.interval > 0){
                            try {
                                Thread.sleep(action.interval);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Message message = Message.obtain();
                        message.what = StrokeHandler.MSG_HANDLE_ACTION;
                        message.obj = stroke;
                        message.arg1 = i;
                        mDelayHandler.sendMessage(message);
                    }
                }
            }).start();
        }

    }

    /**
     * The first point only starts the path and remembers the start. Each later point adds a curve
     * from the previous point to the midpoint toward it, then redraws the path.
     */
    private void handleAction(Stroke stroke, int i) {
        Matrix matrix = getTransformMatrix();
        final Action action = stroke.actions.get(i);
        if (action.isFirst()) {
            stroke.path.moveTo(action.x, action.y);
            stroke.mPeerStartX = action.x;
            stroke.mPeerStartY = action.y;
        } else {
            stroke.path.quadTo(stroke.mPeerPreX, stroke.mPeerPreY,
                    (stroke.mPeerPreX + action.x) / 2, (stroke.mPeerPreY + action.y) / 2);
            mDoodleView.drawPath(stroke.path, stroke.isErase ? stroke.erase : stroke.brush, matrix);
        }

        // At the last point, a dot is drawn instead of the path when DoodleTouchHelper.isMoved
        // reports no movement from either the start or the previous point.
        if (action.isLast()) {
            if (!DoodleTouchHelper.isMoved(action.x, action.y, stroke.mPeerStartX, stroke.mPeerStartY)
                    && !DoodleTouchHelper.isMoved(action.x, action.y, stroke.mPeerPreX, stroke.mPeerPreY)) {

                mDoodleView.drawPoint(action.x, action.y, stroke.isErase ? stroke.erase : stroke.brush, matrix);
                stroke.path.reset();
            } else {
                mDoodleView.drawPath(stroke.path, stroke.isErase ? stroke.erase : stroke.brush, matrix);
                stroke.path.reset();
            }

            stroke.mPeerPreX = stroke.mPeerStartY = stroke.mPeerPreX = stroke.mPeerPreY = -1;
        }

        stroke.mPeerPreX = action.x;
        stroke.mPeerPreY = action.y;
    }

    /**
     * Runs replay messages on the looper of the thread that created the layout. It holds the
     * layout weakly, so queued messages do not keep it alive and are dropped once it has been
     * collected. MSG_HANDLE_ACTION carries the stroke in obj and the point index in arg1.
     */
    private static final class StrokeHandler extends Handler {
        static final int MSG_HANDLE_ACTION = 1;
        static final int MSG_CLEAR_DOODLE = 2;

        private WeakReference<DoodleLayout> mDoodleLayoutWeakReference;

        StrokeHandler(DoodleLayout doodleLayout) {
            mDoodleLayoutWeakReference = new WeakReference<DoodleLayout>(doodleLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            DoodleLayout layout = mDoodleLayoutWeakReference.get();
            if (layout == null) {
                return;
            }
            switch (msg.what) {
                case MSG_HANDLE_ACTION:
                    layout.handleAction((Stroke) msg.obj,msg.arg1);
                    break;
                case MSG_CLEAR_DOODLE:
                    layout.cleanDoodleView();
                    break;
            }
        }
    }

    /**
     * Showing stretches the preview over the whole layout with the current colour and pen width,
     * and empties its rectangle. The arrow end is set to -1, -1, the not-moved marker that
     * onDrawStop checks.
     */
    private void showFloatingShape(boolean yes) {
        if (yes) {
            // 形状类型：0 椭圆，1 矩形，2 箭头
            if (mDoodleMode == DOODLE_MODE_RECT) {
                mFloatingShapeView.setDrawParam(ShapeView.TYPE_RECT, mCurrentColorValue, mCurrentStrokeWidth);
            } else if (mDoodleMode == DOODLE_MODE_OVAL) {
                mFloatingShapeView.setDrawParam(ShapeView.TYPE_OVAL, mCurrentColorValue, mCurrentStrokeWidth);
            } else if (mDoodleMode == DOODLE_MODE_ARROW) {
                mFloatingShapeView.setDrawParam(ShapeView.TYPE_ARROW, mCurrentColorValue, mCurrentStrokeWidth);
            }
            LayoutParams lp = new LayoutParams(getWidth(), getHeight());
            lp.leftMargin = 0;
            lp.topMargin = 0;
            mFloatingShapeView.setLayoutParams(lp);
            mFloatingShapeView.updateDrawRect(0, 0, 0, 0);
            mFloatingShapeView.updateDrawArrow(0, 0, -1, -1);

            mFloatingShapeView.setVisibility(VISIBLE);
        } else {
            mFloatingShapeView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Centres the sticker over the anchor rect. An anchor at left 100 and width 80 with a sticker
     * width of 120 gives a left margin of 100 + 40 - 60 = 80. Emoji bitmaps get equal padding to
     * fill widthInPixel, and the delete button sits on the top-right corner. Sticker mode is then
     * entered, the pop-in animation played and a freeze scheduled.
     */
    private void showFloatingSticker(StickerModel sticker, Rect anchorRect) {
        mSettled = false;
        LayoutParams lp = new LayoutParams(sticker.widthInPixel, sticker.heightInPixel);
        lp.leftMargin = anchorRect.left + anchorRect.width() / 2 - sticker.widthInPixel / 2;
        lp.topMargin = anchorRect.top + anchorRect.height() / 2 - sticker.heightInPixel / 2;
        mFloatingSticker.setLayoutParams(lp);

        if (sticker.isEmoji) {
            Bitmap bitmap = getEmojiBitmap(sticker.emojiText, sticker.emojiSizePX);
            sticker.emojiPadding = (sticker.widthInPixel - bitmap.getWidth()) / 2;
            mFloatingSticker.setPadding(sticker.emojiPadding, sticker.emojiPadding, sticker.emojiPadding, sticker.emojiPadding);
            mFloatingSticker.setImageBitmap(bitmap);
        } else {
            mFloatingSticker.setPadding(sticker.emojiPadding, sticker.emojiPadding, sticker.emojiPadding, sticker.emojiPadding);
            mFloatingSticker.setImageResource(sticker.imageResourceId);
        }
        mFloatingSticker.setTag(sticker.minimallyCopy());

        lp = (LayoutParams) mFloatingStickerDelete.getLayoutParams();
        lp.leftMargin = anchorRect.left + (anchorRect.width() / 2) + sticker.widthInPixel / 2 - mFloatingStickerDelete.getWidth() / 2;
        lp.topMargin = anchorRect.top + (anchorRect.height() / 2) - sticker.heightInPixel / 2 - mFloatingStickerDelete.getHeight() / 2;
        mFloatingStickerDelete.setLayoutParams(lp);

        setDoodleMode(DOODLE_MODE_STICKER);
        showFloatingStickerAnimation();
        scheduleStickerFreeze();
    }

    /**
     * Marks the sticker settled, so the pending freeze and later drags do not commit it; nothing
     * is drawn or sent.
     */
    private void deleteFloatingSticker() {
        mSettled = true;
        mFloatingSticker.setVisibility(INVISIBLE);
        mFloatingStickerDelete.setVisibility(INVISIBLE);
        cancelStickerFreeze();
    }

    /**
     * Commits the floating sticker, but only when one is pending and the touch helper is in
     * sticker mode. It hides the overlay, draws its bitmap onto the canvas at the overlay position
     * plus padding, and sends an ACTION_STICKER.
     */
    private void freezeSticker() {
        if (mSettled || mTouchHelper.getMode() != DoodleTouchHelper.MODE_STICKER) {
            return;
        }

        mSettled = true;
        StickerModel sticker = (StickerModel) mFloatingSticker.getTag();
        if (sticker == null) {
            return;
        }

        mFloatingSticker.setVisibility(INVISIBLE);
        mFloatingStickerDelete.setVisibility(INVISIBLE);
        int rawX = mFloatingSticker.getLeft();
        int rawY = mFloatingSticker.getTop();
        int rawWidth = mFloatingSticker.getWidth();
        int rawHeight = mFloatingSticker.getHeight();
        Drawable stickerDrawable = mFloatingSticker.getDrawable();
        Bitmap bitmap = null;
        // The drawable's bitmap is copied, and it is this copy that is recycled at the end,
        // leaving the overlay's own bitmap untouched.
        if (stickerDrawable != null && stickerDrawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) stickerDrawable).getBitmap();
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (bitmap == null) {
            return;
        }

        Matrix matrix = new Matrix();
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // For -90 and -270, width and height swap, and the box moves by half their difference so
        // it stays centred. A 200×100 overlay gives diff 50, x +50 and y -50, then a 100×200 box
        // less padding. Angles other than 0, -90, -180 and -270 give a zero-size box.
        int diff = (rawWidth - rawHeight) / 2;
        int width;
        int height;
        switch (mDegree) {
            case -270:
            case -90:
                // 横竖方向互换
                width = rawHeight - sticker.emojiPadding * 2;
                height = rawWidth - sticker.emojiPadding * 2;
                rawX += diff;
                rawY -= diff;
                break;
            case -180:
            case 0:
                width = rawWidth - sticker.emojiPadding * 2;
                height = rawHeight - sticker.emojiPadding * 2;
                break;
            default:
                width = 0;
                height = 0;
                break;
        }

        Matrix transformMatrix = getTransformMatrix();
        // The drawn position subtracts the signed offset, while the sent one subtracts its
        // absolute value, matching the other actions.
        float vx = sticker.emojiPadding + rawX - mDoodleView.getOffSetX();
        float vy = sticker.emojiPadding + rawY - mDoodleView.getOffSetY();
        mDoodleView.drawImage(rotatedBitmap, vx, vy, width, height, transformMatrix);

        // 262: 贴纸
        mCurrentActionBuilder = new DoodleAction.Builder(DoodleDefine.ACTION_STICKER);
        // 转换可能有些麻烦，因为view当前已经发生了偏移了，所以要进行特别的计算
        mCurrentActionBuilder.x(screenX2dataX(rawX + sticker.emojiPadding - Math.abs(mDoodleView.getOffSetX())));
        mCurrentActionBuilder.y(screenY2dataY(rawY + sticker.emojiPadding - Math.abs(mDoodleView.getOffSetY())));
        mCurrentActionBuilder.width(screenWidth2dataWidth(width));
        mCurrentActionBuilder.height(screenHeight2dataHeight(height));
        mCurrentActionBuilder.rotate(mDegree);
        mCurrentActionBuilder.stickerUnicode(sticker.emojiText);
        mCurrentActionBuilder.stickerName(sticker.stickerName);
        bitmap.recycle();
        onDoodleActionDone();
    }

    /**
     * Starts a new floating placement of the same sticker, centred on the touch point at its
     * current size. The delete button stays hidden until the pop-in animation ends.
     */
    private void copySticker(float rawX, float rawY) {
        mSettled = false;
        mFloatingStickerDelete.setVisibility(INVISIBLE);
        LayoutParams lp = (LayoutParams) mFloatingSticker.getLayoutParams();
        lp.leftMargin = (int) (rawX - mFloatingSticker.getMeasuredWidth() / 2);
        lp.topMargin = (int) (rawY - mFloatingSticker.getMeasuredHeight() / 2);
        mFloatingSticker.setLayoutParams(lp);

        LayoutParams deleteLp = (LayoutParams) mFloatingStickerDelete.getLayoutParams();
        deleteLp.leftMargin = lp.leftMargin + lp.width - mFloatingStickerDelete.getMeasuredWidth() / 2;
        deleteLp.topMargin = lp.topMargin - mFloatingStickerDelete.getMeasuredHeight() / 2;
        mFloatingStickerDelete.setLayoutParams(deleteLp);

        showFloatingStickerAnimation();
        scheduleStickerFreeze();
    }

    /**
     * Indexed by Display.getRotation, so mMatrices needs an entry for each rotation value the
     * display reports.
     */
    private Matrix getTransformMatrix() {
        int rotation = mWindowManager.getDefaultDisplay().getRotation();
        return mMatrices[rotation];
    }

    /**
     * Brush widths and text sizes travel as a fraction of half the canvas width, so lines keep
     * their relative thickness. Width 16 on a 1080-wide canvas sends 16*2/1080 ≈ 0.0296, which is
     * drawn as ≈ 28.4 on a 1920-wide canvas.
     */
    private float dataBrushWidth2screenBrushWidth(float brushWidth) {
        return brushWidth * mCanvasWidth / 2;
    }

    private float screenBrushWidth2dataBrushWidth(float brushWidth) {
        return brushWidth * 2 / mCanvasWidth;
    }

    /**
     * Maps 0..canvas width onto -1..1: x 810 on a 1080-wide canvas gives 810*2/1080 - 1 = 0.5.
     */
    private float screenX2dataX(float x) {
        return x * 2 / mCanvasWidth - 1;
    }

    private float screenY2dataY(float y) {
        return y * 2 / mCanvasHeight - 1;
    }

    /**
     * Sizes have no -1 shift because they are lengths, not positions. A width of 540 on a
     * 1080-wide canvas gives 1.0, half the data range.
     */
    private float screenWidth2dataWidth(float width) {
        return width * 2 / mCanvasWidth;
    }

    private float screenHeight2dataHeight(float height) {
        return height * 2 / mCanvasHeight;
    }

    /**
     * Inverse of screenX2dataX. With a canvas width of 1080, a data x of -0.5 gives (0.5)*1080/2 =
     * 270.
     */
    private float dataX2screenX(float x) {
        return (x + 1) * mCanvasWidth / 2;
    }

    private float dataY2screenY(float y) {
        return (y + 1) * mCanvasHeight / 2;
    }

    /**
     * Inverse of screenWidth2dataWidth: 1.0 on a 1920-wide canvas gives 960.
     */
    private float dataWidth2screenWidth(float width) {
        return width * mCanvasWidth / 2;
    }

    private float dataHeight2screenHeight(float height) {
        return height * mCanvasHeight / 2;
    }

    /**
     * The bitmap is sized to the text's measured bounds, and the baseline is placed at height -
     * bottom, which equals -top. The glyph's top therefore lands on row 0: bounds top -40 and
     * bottom 10 give a 50-pixel-high bitmap with its baseline at 40.
     */
    private Bitmap getEmojiBitmap(String unicode, float textSizePixel) {
        Paint paint = new Paint();
        paint.setTextSize(textSizePixel);
        Rect textBounds = new Rect();
        paint.getTextBounds(unicode, 0, unicode.length(), textBounds);
        Bitmap bitmap = Bitmap.createBitmap(textBounds.width(), textBounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(unicode, 0, textBounds.height() - textBounds.bottom, paint);
        return bitmap;
    }

    private void hidePopupControllers() {
        mStrokeFrame.setVisibility(GONE);
        mColorFrame.setVisibility(GONE);
        mFontFrame.setVisibility(GONE);
    }

    /**
     * Scales from 10% to full size about the centre in 150 ms. The sticker becomes visible at the
     * start and its delete button only at the end.
     */
    private void showFloatingStickerAnimation() {
        ScaleAnimation animation = new ScaleAnimation(
                0.1f, 1f, 0.1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mFloatingSticker.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFloatingStickerDelete.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFloatingSticker.startAnimation(animation);
    }

    /**
     * The sticker is committed 2 s after it stops moving; drags cancel the pending freeze and
     * onStickerDragDone posts it again.
     */
    private void scheduleStickerFreeze() {
        mHandler.postDelayed(mFreezeStickerRunnable, 2000);
    }

    private void cancelStickerFreeze() {
        mHandler.removeCallbacks(mFreezeStickerRunnable);
    }

    /**
     * Also raises mActionShouldStop, so a stroke being replayed on its thread stops. Emptying the
     * history keeps undo from bringing cleared content back.
     */
    private void cleanDoodleView() {
        mActionShouldStop = true;
        mDoodleView.clean();
        historyDoodleActions.clear();
    }

    private void log(String what) {
        Log.d("Doodle", what);
    }

    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Any button other than the sticker's delete first commits a floating sticker, so
            // switching tools keeps it on the canvas.
            if (id != R.id.floating_sticker_delete) {
                freezeSticker();
            }

            // The width and colour buttons only open their popups; the active tool stays as it
            // was.
            if (id == R.id.stroke_width) {// 调整画笔尺寸
                setDoodleModeStrokeWidth(DOODLE_MODE_STROKE_WIDTH);
            } else if (id == R.id.doodle_stroke_color_text) {// 调整画笔颜色
                setDoodleModeStrokeWidth(DOODLE_MODE_STROKE_COLOR);
            } else if (id == R.id.stroke) {// 画笔
                toggleStrokeSeekBar(DOODLE_MODE_DRAW);
            } else if (id == R.id.eraser) {// 橡皮
                toggleEraserSeekBar();
            } else if (id == R.id.delete) {// 清除画板
                // Only asks the host; the canvas is not cleared here.
                mDoodleControllerListener.onWillCleanDoodle();
            } else if (id == R.id.floating_sticker_delete) {// 删除贴纸
                deleteFloatingSticker();
            }else if (id == R.id.doodle_exit) {// 退出

                if (mDoodleControllerListener != null) {
                    mDoodleControllerListener.onCloseDoodle();
                }

            } else if (id == R.id.text) {// 文字
                toggleFontSizeSelector(DOODLE_MODE_TEXT);

            } else if (id == R.id.oval) {// 椭圆
                toggleStrokeSeekBar(DOODLE_MODE_OVAL);
            } else if (id == R.id.rect) {// 矩形
                toggleStrokeSeekBar(DOODLE_MODE_RECT);
            } else if (id == R.id.arrow) {// 箭头
                toggleArrowSelector(DOODLE_MODE_ARROW);
            } else if (id == R.id.undo) {// 撤销

                // Same sequence as undo(): send first, then undo locally.
                if (mDoodleControllerListener != null) {
                    mDoodleControllerListener.onDoodleActionGenerated(new DoodleAction.Builder(DoodleDefine.ACTION_UNDO).userId(mUserId).build());
                }

                undo(mUserId);
            }
        }
    };

    /**
     * Font-size changes apply to the brush in pixels at once and are stored in MMKV. An EditText
     * takes the size only when it is created.
     */
    private FontSizeSeekBar.SeekListener mFontSizeSeekListener = new FontSizeSeekBar.SeekListener() {
        @Override
        public void onSeek(float fontSize) {
            mCurrentFontSize = fontSize;
            mBrush.setTextSize(DisplayUtils.sp2px(getContext(), mCurrentFontSize));
            MMKV.defaultMMKV().encode("font_size_value",fontSize);
        }
    };


    /**
     * Field initialisers run before the constructor body, so this handler exists before init
     * starts any replay.
     */
    private StrokeHandler mDelayHandler = new StrokeHandler(DoodleLayout.this);

    /**
     * Anchors the new floating sticker over the tapped picker view, using that view's position
     * relative to this layout.
     */
    private View.OnClickListener mStickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setDoodleMode(DOODLE_MODE_STICKER);
            hidePopupControllers();
            final Object sticker = v.getTag();
            if (sticker != null && sticker instanceof StickerModel) {
                StickerModel stickerModel = (StickerModel) sticker;

                Point relativePosition = DoodleUtils.getRelativePosition(DoodleLayout.this, v);
                Rect rect = new Rect(relativePosition.x, relativePosition.y, relativePosition.x + v.getWidth(), relativePosition.y + v.getHeight());
                showFloatingSticker(stickerModel, rect);
            }
        }
    };

    /**
     * A single instance, so cancelStickerFreeze removes exactly the callback that
     * scheduleStickerFreeze posted.
     */
    private Runnable mFreezeStickerRunnable = new Runnable() {
        @Override
        public void run() {
            freezeSticker();
        }
    };

    /**
     * A replay point. interval is the delay in ms before the point is drawn. attributes is a bit set
     * of ACTION_FIRST and ACTION_LAST.
     */
    private final class Action {
        private static final int ACTION_FIRST = 1;
        private static final int ACTION_LAST = 2;
        float x;
        float y;
        int interval;
        int attributes;

        Action(int interval, float x, float y, int attributes) {
            this.interval = interval;
            this.x = x;
            this.y = y;
            this.attributes = attributes;
        }

        boolean isFirst() {
            return (attributes & ACTION_FIRST) != 0;
        }

        boolean isLast() {
            return (attributes & ACTION_LAST) != 0;
        }
    }

    /**
     * Replay state for one received freehand action: its own pen and eraser paints, the path built
     * point by point, and the start and previous points that handleAction needs for curve
     * smoothing and the dot test.
     */
    private static final class Stroke {
        private Paint brush;
        private Paint erase;
        private Path path;
        private List<Action> actions;

        private float mPeerStartX;
        private float mPeerStartY;
        private float mPeerPreX;
        private float mPeerPreY;

        private boolean isErase;

        private Stroke() {
            brush = PaintFactory.createPaint(PaintFactory.TYPE_BRUSH);
            erase = PaintFactory.createPaint(PaintFactory.TYPE_ERASER);
            path = new Path();
            actions = new ArrayList<Action>();
        }

        @Override
        public String toString() {
            // Returns the class name, the part of Object.toString from '@' onward, and the point
            // count.
            int size = actions == null ? 0 : actions.size();
            String toString = super.toString();
            return "Stroke" + toString.substring(toString.lastIndexOf("@")) + "|" + size;
        }
    }

    /**
     * Implemented by the host. onDoodleActionGenerated receives every locally made action,
     * including UNDO and CLEAR, and onWillCleanDoodle is called from the delete button instead of
     * clearing directly.
     */
    public interface DoodleControllerListener {
        void onCloseDoodle();

        void onDoodleActionGenerated(final DoodleAction action);

        void onShareDoodle(final Bitmap bitmap);

        void onWillCleanDoodle();
    }

    /**
     * Called by colorGroup's listener; it also updates the brush and the colour swatch.
     */
    private void setPaintColor(int color) {
        mCurrentColorValue = color;
        //存储在StrokeColor颜色; in text mode it is the text colour
        MMKV.defaultMMKV().encode(mDoodleMode == DOODLE_MODE_TEXT ? "color_font_value" : "color_value",color);
        mBrush.setColor(mCurrentColorValue);
        setSelectImage(mCurrentColorValue);
    }

    /**
     * Always stores under the text-colour key and leaves the radio buttons alone.
     */
    private void setFontColor(int color){
        mCurrentColorValue = color;
        //存储在FontColor颜色
        MMKV.defaultMMKV().encode("color_font_value",color);
        mBrush.setColor(color);
    }

    /**
     * Called by strokeGroup's listener; selectedPaintWidth reads the stored value back.
     */
    private void setPaintWidth(int width){
        mCurrentStrokeWidth = width;
        mBrush.setStrokeWidth(mCurrentStrokeWidth);
        //存储在笔的宽度
        MMKV.defaultMMKV().encode("stroke_width_value",width);
    }

    private void setEraserPaintWidth(int width){
        mCurrentEraserStrokeWidth = width;
        mErase.setStrokeWidth(mCurrentEraserStrokeWidth);
        //存储在橡皮擦宽度
        MMKV.defaultMMKV().encode("eraser_stroke_width_value",width);
    }

    /**
     * Reads the stored width into mCurrentStrokeWidth and checks its button. The paint changes
     * only if that check fires strokeGroup's listener, which happens when a different button was
     * checked before. A stored value other than 8, 16 or 32 checks nothing.
     */
    private void selectedPaintWidth(){
        mCurrentStrokeWidth = MMKV.defaultMMKV().decodeInt("stroke_width_value",IN_STROKE_WIDTH);
        switch (mCurrentStrokeWidth){
            case SMALL_STROKE_WIDTH:
                smallRadioBtn.setChecked(true);
                break;
            case IN_STROKE_WIDTH:
                inRadioBtn.setChecked(true);
                break;
            case LARGE_STROKE_WIDTH:
                largeRadioBtn.setChecked(true);
                break;
        }
    }

    /**
     * Matches against the stroke constants, whose values equal the eraser ones.
     */
    private void selectedEraserPaintWidth(){
        mCurrentEraserStrokeWidth = MMKV.defaultMMKV().decodeInt("eraser_stroke_width_value",IN_ERASER);
        switch (mCurrentEraserStrokeWidth){
            case SMALL_STROKE_WIDTH:
                smallRadioBtn.setChecked(true);
                break;
            case IN_STROKE_WIDTH:
                inRadioBtn.setChecked(true);
                break;
            case LARGE_STROKE_WIDTH:
                largeRadioBtn.setChecked(true);
                break;
        }
    }

    /**
     * Shows one popup for 100, 101 or text mode, and hides all three for any other value.
     */
    private void setDoodleStroke(int doodleModeStrokeWidth){
        switch (doodleModeStrokeWidth){
            case DOODLE_MODE_STROKE_WIDTH:
                mStrokeFrame.setVisibility(VISIBLE);
                mColorFrame.setVisibility(GONE);
                mFontFrame.setVisibility(GONE);
                break;
            case DOODLE_MODE_STROKE_COLOR:
                mStrokeFrame.setVisibility(GONE);
                mColorFrame.setVisibility(VISIBLE);
                mFontFrame.setVisibility(GONE);
                break;
            case DOODLE_MODE_TEXT:
                mStrokeFrame.setVisibility(GONE);
                mColorFrame.setVisibility(GONE);
                mFontFrame.setVisibility(VISIBLE);
                break;
            default:
                mStrokeFrame.setVisibility(GONE);
                mColorFrame.setVisibility(GONE);
                mFontFrame.setVisibility(GONE);
                break;
        }
    }

    /**
     * Loads the pen colour key; the text colour lives under a separate key read by
     * selectFontColor.
     */
    private void selectPaintColor(){
        mCurrentColorValue = MMKV.defaultMMKV().decodeInt("color_value",COLOR_RED);
        mBrush.setColor(mCurrentColorValue);
        setSelectImage(mCurrentColorValue);
    }

    private void setSelectImage(int color){
        switch (color){
            case COLOR_RED:
                redRadioBtn.setChecked(true);
                setColorImage(R.drawable.doodle_radio_square_select_red_bg);
                break;
            case COLOR_BLUE:
                blueRadioBtn.setChecked(true);
                setColorImage(R.drawable.doodle_radio_square_select_blue_bg);
                break;
            case COLOR_YELLOW:
                yellowRadioBtn.setChecked(true);
                setColorImage(R.drawable.doodle_radio_square_select_yellow_bg);
                break;
            case COLOR_PURPLE:
                purpleRadioBtn.setChecked(true);
                setColorImage(R.drawable.doodle_radio_square_select_purple_bg);
                break;
            case COLOR_ORANGE:
                orangeRadioBtn.setChecked(true);
                setColorImage(R.drawable.doodle_radio_square_select_orange_bg);
                break;
            case COLOR_CYAN:
                cyanRadioBtn.setChecked(true);
                setColorImage(R.drawable.doodle_radio_square_select_cyan_bg);
                break;
            case COLOR_BLACK:
                blackRadioBtn.setChecked(true);
                setColorImage(R.drawable.doodle_radio_square_select_black_bg);
                break;
            default:
                break;
        }
    }

    private void setColorImage(int drawableId){
        mColorImage.setImageResource(drawableId);
    }

    /**
     * Reads the text-colour key that setPaintColor writes while in text mode.
     */
    private void selectFontColor(){
        mCurrentColorValue = MMKV.defaultMMKV().decodeInt("color_font_value",COLOR_RED);
        mBrush.setColor(mCurrentColorValue);
        setSelectImage(mCurrentColorValue);
    }

    /**
     * Requires mEditText to be non-null, since its padding positions the text. Hides the keyboard,
     * then draws the text at the tap point plus padding, wrapping at the canvas's right edge; the
     * brush is switched to fill with zero width for the draw and restored afterward. The text
     * builder opened by onDrawStart is reused, or one is created, and then sent.
     */
    private void drawText(String text){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if(mEditText != null){
                imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(), 0);
            }
        }

        // Width left to the canvas's right edge: canvas 1080, start 300, offset 0 and padding 20
        // give 760.
        int width = (int) (mCanvasWidth - mStartX + Math.abs(mDoodleView.getOffSetX()) - mEditText.getPaddingLeft());
        mBrush.setStrokeWidth(0);
        mBrush.setStyle(Paint.Style.FILL);
        Matrix matrix = getTransformMatrix();
        mDoodleView.drawText(text, mStartX + mEditText.getPaddingLeft() - mDoodleView.getOffSetX(),
                mStartY + mEditText.getPaddingTop() - mDoodleView.getOffSetY(), mBrush, matrix, width);
        mBrush.setStrokeWidth(mCurrentStrokeWidth);
        mBrush.setStyle(Paint.Style.STROKE);

        if (mCurrentActionBuilder == null) {
            // 267: 文字
            mCurrentActionBuilder = new DoodleAction.Builder(DoodleDefine.ACTION_TEXT).brushColor(mCurrentColorValue).brushWidth(screenBrushWidth2dataBrushWidth(mCurrentStrokeWidth));
        }

        // Position is the drawn text origin including the EditText padding, converted like other
        // positions. Width and height are zero for text.
        mCurrentActionBuilder.x(screenX2dataX(mStartX + mEditText.getPaddingLeft() - Math.abs(mDoodleView.getOffSetX())))
                .y(screenY2dataY(mStartY + mEditText.getPaddingTop() - Math.abs(mDoodleView.getOffSetY())))
                .width(0).height(0).text(text).textSize(screenBrushWidth2dataBrushWidth(DisplayUtils.sp2px(getContext(), mCurrentFontSize)));

        onDoodleActionDone();
    }

    public void setExitState(int state){
        exitText.setVisibility(state);
    }

    /**
     * Clamps y to the DoodleView's top and bottom, inset by half the pen width (integer division).
     * Top 240, bottom 2160 and pen 16 give the range 248..2152.
     */
    private float limitStartY(float startY) {
        if (mLimit) {
            int margin = mCurrentStrokeWidth / 2;
            if (startY < mDoodleView.getTop() + margin) {
                return mDoodleView.getTop() + margin;
            } else if (startY > mDoodleView.getBottom() - margin) {
                return mDoodleView.getBottom() - margin;
            }else{
                return startY;
            }
        }
        return startY;
    }
    /**
     * Same clamp on x. With a positive offset, the view's left and right bounds are used.
     * Otherwise the range runs from |left| to right plus the non-positive offset, each inset by
     * half the pen width.
     */
    private float limitStartX(float startX){
        if(mLimit){
            int margin = mCurrentStrokeWidth / 2;
            if(mDoodleView.getOffSetX() >0 ){
                if (startX < mDoodleView.getLeft() + margin) {
                    return mDoodleView.getLeft() + margin;
                } else if (startX > mDoodleView.getRight() - margin) {
                    return mDoodleView.getRight() - margin;
                }
            }else{
                if(startX < Math.abs(mDoodleView.getLeft()) + margin){
                    return  Math.abs(mDoodleView.getLeft()) + margin;
                }else if(startX > mDoodleView.getRight() + mDoodleView.getOffSetX()  - margin){
                    return mDoodleView.getRight() + mDoodleView.getOffSetX() - margin;
                }
            }
        }
        return startX;
    }
}
