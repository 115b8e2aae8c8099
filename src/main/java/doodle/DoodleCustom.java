/*
 * Holds one process-wide DoodleCustomListener in a static field: setCustomListener replaces any
 * earlier listener, and getCustomListener returns null until one is set. The interface pairs
 * getters for brush color, brush width, eraser width and text size with matching setters and
 * commands.
 */
package doodle;

public class DoodleCustom {
    private static DoodleCustomListener mCustomListener;

    public static void setCustomListener(DoodleCustomListener listener) {
        mCustomListener = listener;
    }

    public static DoodleCustomListener getCustomListener() {
        return mCustomListener;
    }

    public interface DoodleCustomListener {
        int getBrushColor();

        int getBrushWidth();

        int getEraserWidth();

        float getTextSize();

        void eraserWidth(int size);

        void brushColor(int color);

        void brushWidth(int size);

        void textSize(float size);

        void hideToolbar(boolean hide);

        void cleanDoodle();

        void undo();

        void saveImage();

        void showDoodle();

        void enableLimit(boolean enable);

        void actionMode(int mode);


    }
}
