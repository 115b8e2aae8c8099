package doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 涂鸦画布：所有图形先画进一张缓存位图，再把位图显示出来.
 * <p>
 * The view is exactly the canvas size and sits at (left, top) inside its FrameLayout parent, so
 * its own left and top equal the canvas offset. Every draw call takes coordinates in canvas pixels
 * and an input matrix that is applied to the canvas before drawing.
 */
public class DoodleView extends View {

    private final Bitmap mCachedBitmap;
    private final Canvas mCachedCanvas;
    private final Paint mImagePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final float mOffSetX;
    private final float mOffSetY;

    /**
     * Sets its own layout params (canvas size, margins left and top), so it can be added to a
     * FrameLayout without params.
     */
    public DoodleView(Context context, int canvasWidth, int canvasHeight, float left, float top) {
        super(context);
        mOffSetX = left;
        mOffSetY = top;
        // ARGB_8888 keeps an alpha channel, so eraser strokes with CLEAR and clean() leave
        // see-through pixels rather than black ones.
        mCachedBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        mCachedCanvas = new Canvas(mCachedBitmap);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
        // The margins are cut to whole pixels while the offsets keep their fractions: a left of
        // 10.7 places the view at 10, but getOffSetX returns 10.7.
        lp.leftMargin = (int) left;
        lp.topMargin = (int) top;
        setLayoutParams(lp);
    }

    /**
     * Canvas left inside the parent; a touch x minus this is a canvas x.
     */
    public float getOffSetX() {
        return mOffSetX;
    }

    /**
     * Canvas top inside the parent; a touch y minus this is a canvas y.
     */
    public float getOffSetY() {
        return mOffSetY;
    }

    /**
     * The whole path is drawn each time; callers pass a path that grows stroke by stroke.
     */
    public void drawPath(Path path, Paint paint, Matrix matrix) {
        int count = beginDraw(matrix);
        mCachedCanvas.drawPath(path, paint);
        endDraw(count);
    }

    public void drawOval(RectF rect, Paint paint, Matrix matrix) {
        int count = beginDraw(matrix);
        mCachedCanvas.drawOval(rect, paint);
        endDraw(count);
    }

    public void drawRect(RectF rect, Paint paint, Matrix matrix) {
        int count = beginDraw(matrix);
        mCachedCanvas.drawRect(rect, paint);
        endDraw(count);
    }

    /**
     * A line from (x1, y1) with an open head at (x2, y2), drawn with the given stroke paint.
     */
    public void drawArrow(float x1, float y1, float x2, float y2, Paint paint, Matrix matrix) {
        int count = beginDraw(matrix);
        mCachedCanvas.drawPath(arrowPath(x1, y1, x2, y2, paint.getStrokeWidth()), paint);
        endDraw(count);
    }

    /**
     * (x, y) is the top left of the first line. The text wraps at width pixels, so it matches the
     * edit box it was typed in.
     */
    public void drawText(String text, float x, float y, Paint paint, Matrix matrix, int width) {
        TextPaint textPaint = new TextPaint(paint);
        // A width of 0 or less becomes 1 pixel, so the text then wraps at nearly every character
        // rather than being given a width of zero.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(width, 1))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();
        int count = beginDraw(matrix);
        // The translate comes after the matrix, so (x, y) is in the matrix's input coordinates.
        // The layout draws its first line from its own origin.
        mCachedCanvas.translate(x, y);
        layout.draw(mCachedCanvas);
        endDraw(count);
    }

    /**
     * (x, y) is the top left of the image. A width or height of 0 or less keeps the image's own
     * size on that side.
     */
    public void drawImage(Bitmap bitmap, float x, float y, float width, float height, Matrix matrix) {
        // A width of 0 and a height of 50 on a 200 by 100 image give a 200 by 50 box. The image is
        // stretched into it and does not keep its aspect ratio.
        float w = width > 0 ? width : bitmap.getWidth();
        float h = height > 0 ? height : bitmap.getHeight();
        int count = beginDraw(matrix);
        // A null source rectangle means the whole bitmap is scaled into the destination.
        mCachedCanvas.drawBitmap(bitmap, null, new RectF(x, y, x + w, y + h), mImagePaint);
        endDraw(count);
    }

    /**
     * A dot as wide as the paint's stroke; round caps make it round.
     */
    public void drawPoint(float x, float y, Paint paint, Matrix matrix) {
        int count = beginDraw(matrix);
        mCachedCanvas.drawPoint(x, y, paint);
        endDraw(count);
    }

    /**
     * Makes the whole canvas transparent again.
     */
    public void clean() {
        mCachedBitmap.eraseColor(Color.TRANSPARENT);
        postInvalidate();
    }

    /**
     * The live canvas bitmap, not a copy.
     */
    public Bitmap getCachedBitmap() {
        return mCachedBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cached bitmap is all this view shows. It goes at (0, 0) because the view is exactly
        // the canvas size.
        canvas.drawBitmap(mCachedBitmap, 0, 0, null);
    }

    private int beginDraw(Matrix matrix) {
        // Each draw is saved and later restored to this count, so a matrix or translate never
        // carries over into the next draw.
        int count = mCachedCanvas.save();
        if (matrix != null) {
            mCachedCanvas.concat(matrix);
        }
        return count;
    }

    /**
     * Replays may draw from the replay handler or during undo, so the redraw is posted rather than
     * requested directly.
     */
    private void endDraw(int count) {
        mCachedCanvas.restoreToCount(count);
        postInvalidate();
    }

    /**
     * The arrow shared with the ShapeView preview: the shaft plus two head strokes at 30 degrees
     * either side of it, three stroke widths long and never shorter than 20 pixels.
     */
    static Path arrowPath(float x1, float y1, float x2, float y2, float strokeWidth) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        // If start and end are the same point, atan2(0, 0) is 0, and the head is drawn as for a
        // left-to-right arrow.
        double angle = Math.atan2(y2 - y1, x2 - x1);
        // With a stroke width of 4 the head is 20 long, since 12 is below the floor. With a stroke
        // width of 10 it is 30.
        float headLength = Math.max(strokeWidth * 3, 20);
        double spread = Math.PI / 6;
        // Going back from the tip along the shaft, turned 30 degrees one way; the second stroke is
        // turned the other way.
        path.moveTo((float) (x2 - headLength * Math.cos(angle - spread)), (float) (y2 - headLength * Math.sin(angle - spread)));
        path.lineTo(x2, y2);
        path.lineTo((float) (x2 - headLength * Math.cos(angle + spread)), (float) (y2 - headLength * Math.sin(angle + spread)));
        return path;
    }
}
