package doodle.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算.
 */
public class DisplayUtils {

    /**
     * sp to pixels with the current font scale and density.
     */
    public static float sp2px(Context context, float spValue) {
        // 16 sp at density 2 and font scale 1.0 is 32 px. At font scale 1.3 it is 41.6 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }
}
