package doodle;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 触摸分发：把 MotionEvent 转成涂鸦图层的绘制或贴纸手势回调.
 * <p>
 * Mode 0 draws: one finger gives start, drawing steps, an optional point (a tap) and stop. Mode 2
 * moves a sticker: one finger drags it, a second finger reshapes it about the midpoint of the two
 * fingers.
 */
public class DoodleTouchHelper {

    static final int MODE_DRAW = 0;
    static final int MODE_STICKER = 2;

    /**
     * Movement below this many pixels on both axes counts as no movement.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private Listener mListener;
    private int mMode = MODE_DRAW;

    /**
     * The last point handed to the listener. Drawing and dragging steps start from it, so small
     * moves below the tolerance add up until they count.
     */
    private float mPreX;
    private float mPreY;
    /**
     * Set once any step passed the tolerance; decides whether the up event reports a tap.
     */
    private boolean mMoved;

    /**
     * While true, single-finger drag steps are not reported.
     */
    private boolean mReshaping;
    private float mReshapeStartDistance;
    /**
     * Midpoint fixed at reshape start; it does not follow the fingers afterwards.
     */
    private PointF mReshapeOrigin;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * A mode change takes effect at the next touch down.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * True when (x, y) lies at least the tolerance away from (x0, y0) on either axis.
     */
    public static boolean isMoved(float x, float y, float x0, float y0) {
        // Example from (0, 0): (3, 3) is not moved, (4, 0) is.
        return Math.abs(x - x0) >= TOUCH_TOLERANCE || Math.abs(y - y0) >= TOUCH_TOLERANCE;
    }

    /**
     * Returns true for every event while a listener is set, so the view keeps getting the rest of
     * the gesture after the down event.
     */
    public boolean routeTouchEvent(MotionEvent event) {
        // With no listener the event counts as unhandled.
        if (mListener == null) {
            return false;
        }
        // Any mode other than MODE_STICKER is routed as drawing.
        if (mMode == MODE_STICKER) {
            routeStickerEvent(event);
        } else {
            routeDrawEvent(event);
        }
        return true;
    }

    /**
     * Only the first finger draws. Its up event ends the stroke; a stroke that never moved past the
     * tolerance is reported as a point before the stop.
     */
    private void routeDrawEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // getX and getY read pointer 0, and pointer down and up events fall to default, so extra
        // fingers neither draw nor end the stroke.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPreX = x;
                mPreY = y;
                mMoved = false;
                mListener.onDrawStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMoved(x, y, mPreX, mPreY)) {
                    mListener.onDrawing(mPreX, mPreY, x, y);
                    mPreX = x;
                    mPreY = y;
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The last stretch is drawn even when the final move was below the tolerance;
                // mPreX stays as is since the stroke ends here.
                if (isMoved(x, y, mPreX, mPreY)) {
                    mListener.onDrawing(mPreX, mPreY, x, y);
                    mMoved = true;
                }
                if (!mMoved) {
                    mListener.onDrawPoint(x, y);
                }
                mListener.onDrawStop();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel stops the stroke with no final step and no tap.
                mListener.onDrawStop();
                break;
            default:
                break;
        }
    }

    /**
     * One finger drags by the change since the last reported point. A second finger starts a
     * reshape whose ratio is the current finger distance over the distance at its start. When a
     * finger lifts, dragging goes on from the finger that stays.
     */
    private void routeStickerEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any reshape left from an earlier gesture.
                mReshaping = false;
                mPreX = event.getX();
                mPreY = event.getY();
                mListener.onStickerDragStart(mPreX, mPreY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a reshape; a third finger does not restart it.
                if (event.getPointerCount() == 2) {
                    mReshapeStartDistance = distance(event);
                    mReshapeOrigin = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    // Two fingers on one spot give distance 0, which would divide by zero in the
                    // ratio, so no reshape starts and dragging goes on.
                    mReshaping = mReshapeStartDistance > 0;
                    if (mReshaping) {
                        mListener.onStickerReshapeStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mReshaping && event.getPointerCount() >= 2) {
                    // Example: fingers 100 px apart at start and 150 px now give ratio 1.5.
                    mListener.onStickerReshaping(mReshapeOrigin, distance(event) / mReshapeStartDistance);
                } else if (!mReshaping) {
                    float x = event.getX();
                    float y = event.getY();
                    if (isMoved(x, y, mPreX, mPreY)) {
                        mListener.onStickerDragging(mPreX, mPreY, x, y);
                        mPreX = x;
                        mPreY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the reshape; a new second finger starts a fresh one.
                mReshaping = false;
                // 抬起的手指之外的那一个继续拖动
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mPreX = event.getX(remaining);
                mPreY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mReshaping = false;
                // Drag done is reported for a cancel as well as for an up.
                mListener.onStickerDragDone();
                break;
            default:
                break;
        }
    }

    /**
     * Reads pointers 0 and 1 only; callers first check that two pointers are down.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public interface Listener {
        /**
         * First finger down in draw mode.
         */
        void onDrawStart(float x, float y);

        /**
         * A drawing step from the previous point (startX, startY) to the new point.
         */
        void onDrawing(float startX, float startY, float pointX, float pointY);

        /**
         * The stroke ended (finger up or gesture cancelled).
         */
        void onDrawStop();

        /**
         * The stroke was a tap: it never moved past the tolerance. Comes just before onDrawStop.
         */
        void onDrawPoint(float x, float y);

        /**
         * Single finger down in sticker mode; any earlier reshape is cleared first.
         */
        void onStickerDragStart(float x, float y);

        /**
         * A drag step from the previous point (startX, startY) to the new point.
         */
        void onStickerDragging(float startX, float startY, float pointX, float pointY);

        /**
         * Also reported when the gesture is cancelled.
         */
        void onStickerDragDone();

        /**
         * Not reported when the two fingers start on the same spot.
         */
        void onStickerReshapeStart();

        /**
         * ratio is measured against the finger distance at reshape start, not the previous step.
         */
        void onStickerReshaping(PointF origin, float ratio);
    }
}
