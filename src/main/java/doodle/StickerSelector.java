package doodle;

import com.rennefen.helmet.x20.lib_zenrimex.R;

/**
 * 贴纸查找：收到的贴纸按名字找本地同名图片.
 */
public class StickerSelector {

    /**
     * The drawable of lib_zenrimex with this name, or 0 when there is none.
     */
    public static int findImageResourceId(String name) {
        try {
            // getInt takes null because R fields are static. A null name throws a
            // NullPointerException, which is not caught here.
            return R.drawable.class.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }
}
