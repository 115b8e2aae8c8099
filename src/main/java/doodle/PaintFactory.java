package doodle;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 画笔工厂：画笔和橡皮擦的基础设置.
 */
public class PaintFactory {

    static final int TYPE_BRUSH = 0;
    static final int TYPE_ERASER = 1;

    /**
     * type 0 gives a brush, 1 an eraser that clears the canvas pixels it covers. Both are
     * anti-aliased strokes with round caps and joins; callers set colour and width.
     */
    public static Paint createPaint(int type) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // STROKE makes ovals and rectangles outlines, not filled shapes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (type == TYPE_ERASER) {
            // CLEAR ignores the colour and makes the covered pixels transparent. That only shows
            // on a bitmap with alpha, such as the DoodleView cache.
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            // Every type other than 1 gives a brush, red until the caller sets a colour.
            paint.setColor(Color.RED);
        }
        return paint;
    }
}
