package doodle.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

/**
 * 涂鸦用到的屏幕和视图工具.
 */
public class DoodleUtils {

    /**
     * Metrics of the whole display, system bars included, in the current orientation.
     */
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the system bars, unlike getMetrics.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * One matrix for each display rotation (Surface.ROTATION_0 to ROTATION_270, as indexes 0 to
     * 3). Each maps a point given in that rotation's screen coordinates to the screen coordinates
     * of the rotation current at this call, where the canvas was laid out. The entry for the
     * current rotation is therefore the identity.
     */
    public static Matrix[] createRotationMatrixForInputting(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        int current = display.getRotation();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        // 自然方向（rotation 0）下的屏幕宽高
        boolean sideways = current == Surface.ROTATION_90 || current == Surface.ROTATION_270;
        // Under ROTATION_90 a display 1080 wide in its natural orientation reports 2340 by 1080.
        // Swapping gives back 1080 wide and 2340 high.
        int naturalWidth = sideways ? metrics.heightPixels : metrics.widthPixels;
        int naturalHeight = sideways ? metrics.widthPixels : metrics.heightPixels;

        Matrix naturalToCurrent = new Matrix();
        // toNatural is always a rotation plus a shift, so it can be inverted.
        toNatural(current, naturalWidth, naturalHeight).invert(naturalToCurrent);

        Matrix[] matrices = new Matrix[4];
        // Surface.ROTATION_0 to ROTATION_270 are 0 to 3, so the rotation value is the array index.
        for (int rotation = Surface.ROTATION_0; rotation <= Surface.ROTATION_270; rotation++) {
            Matrix matrix = toNatural(rotation, naturalWidth, naturalHeight);
            // postConcat applies naturalToCurrent after toNatural: first to the natural
            // orientation, then to the current one.
            matrix.postConcat(naturalToCurrent);
            matrices[rotation] = matrix;
        }
        return matrices;
    }

    /**
     * Maps screen coordinates under the given rotation to the natural orientation. Under
     * ROTATION_90 the device is turned a quarter counter-clockwise, so the screen's top left is
     * the natural top right: (x, y) goes to (naturalWidth - y, x).
     */
    private static Matrix toNatural(int rotation, int naturalWidth, int naturalHeight) {
        Matrix matrix = new Matrix();
        switch (rotation) {
            case Surface.ROTATION_90:
                // With naturalWidth 1080, the screen's (0, 0) goes to the natural (1080, 0).
                matrix.setValues(new float[]{0, -1, naturalWidth, 1, 0, 0, 0, 0, 1});
                break;
            case Surface.ROTATION_180:
                // (x, y) goes to (naturalWidth - x, naturalHeight - y).
                matrix.setValues(new float[]{-1, 0, naturalWidth, 0, -1, naturalHeight, 0, 0, 1});
                break;
            case Surface.ROTATION_270:
                // (x, y) goes to (y, naturalHeight - x), the inverse turn of ROTATION_90.
                matrix.setValues(new float[]{0, 1, 0, -1, 0, naturalHeight, 0, 0, 1});
                break;
            default:
                // ROTATION_0 and any value not listed keep the identity.
                break;
        }
        return matrix;
    }

    /**
     * The child's top left in the ancestor's coordinates, adding up the positions of the child and
     * each parent below the ancestor, less the parents' scroll. A child outside the ancestor gets
     * its position in the root.
     */
    public static Point getRelativePosition(View ancestor, View child) {
        int x = 0;
        int y = 0;
        View view = child;
        // A child that is the ancestor gives (0, 0). A null ancestor walks up to the root.
        while (view != null && view != ancestor) {
            // getLeft and getTop are layout positions and leave out translationX and translationY.
            x += view.getLeft();
            y += view.getTop();
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
            if (view != null) {
                // 父视图滚动后子视图在其坐标中的位置随之移动
                x -= view.getScrollX();
                y -= view.getScrollY();
            }
        }
        return new Point(x, y);
    }
}
