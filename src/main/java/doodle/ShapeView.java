package doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 形状预览：拖动时在画布上方显示正在画的椭圆、矩形或箭头，松手后由画布画出定稿.
 */
public class ShapeView extends View {

    static final int TYPE_OVAL = 0;
    static final int TYPE_RECT = 1;
    static final int TYPE_ARROW = 2;

    /**
     * Arrow start and end in this view's coordinates. An end of (-1, -1) means no end yet, and no
     * arrow is shown.
     */
    public float x;
    public float y;
    /**
     * onDraw tests for exactly -1 on both, so these must be set back to -1 to hide the arrow.
     */
    public float endX = -1;
    public float endY = -1;

    private int mType = TYPE_OVAL;
    private final RectF mDrawRect = new RectF();
    private final Paint mPaint;

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same brush setup as the final strokes, with round caps and joins, so the preview
        // matches what the canvas draws.
        mPaint = PaintFactory.createPaint(PaintFactory.TYPE_BRUSH);
    }

    /**
     * type is 0 for oval, 1 for rectangle and 2 for arrow; the preview uses the pen colour and
     * width.
     */
    public void setDrawParam(int type, int color, int strokeWidth) {
        mType = type;
        mPaint.setColor(color);
        mPaint.setStrokeWidth(strokeWidth);
        // invalidate, not postInvalidate, so these setters must be called on the UI thread.
        invalidate();
    }

    public void updateDrawRect(float left, float top, float width, float height) {
        // Given as a size, not a corner. The preview draws only when width() or height() comes out
        // above 0.
        mDrawRect.set(left, top, left + width, top + height);
        invalidate();
    }

    public void updateDrawArrow(float startX, float startY, float endX, float endY) {
        this.x = startX;
        this.y = startY;
        this.endX = endX;
        this.endY = endY;
        invalidate();
    }

    /**
     * A copy, so the caller may move it without moving the preview.
     */
    public RectF getDrawRect() {
        // Changes to the returned rectangle do not reach the preview.
        return new RectF(mDrawRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 尚未拖动的零尺寸形状不画，免得左上角出现一个点
        boolean sized = mDrawRect.width() > 0 || mDrawRect.height() > 0;
        if (mType == TYPE_OVAL && sized) {
            canvas.drawOval(mDrawRect, mPaint);
        } else if (mType == TYPE_RECT && sized) {
            canvas.drawRect(mDrawRect, mPaint);
        } else if (mType == TYPE_ARROW && !(endX == -1 && endY == -1)) {
            canvas.drawPath(DoodleView.arrowPath(x, y, endX, endY, mPaint.getStrokeWidth()), mPaint);
        }
    }
}
