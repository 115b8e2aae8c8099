/*
 * Holds one drawing action as a value object assembled through the nested Builder. The Builder
 * takes the action type in its constructor and collects optional brush, sticker, position, size,
 * rotation, text and end-point settings through chained setters. It also gathers path points, each
 * stored as a list of three strings. build passes the Builder to the DoodleAction constructor,
 * which copies every field and takes its own copy of the outer point list. The action offers
 * getters but no setters, though pathPoints exposes its own list.
 */
package doodle;

import java.util.ArrayList;
import java.util.List;

public class DoodleAction {

    private String userId;

    private int actionType;

    private int pageNumber;


    private int brushColor;

    private float brushWidth;


    /**
     * Each inner list holds three strings in the order sequence number, x, y, as added by either
     * addPoint overload; the outer list is never null once built.
     */
    private List<List<String>> intervalPointList;


    private String stickerUnicode;

    private String stickerName;

    private float x;

    private float y;

    private float width;

    private float height;


    private int rotate;

    private String userDefine;


    private String text;

    private float textSize;


    /**
     * Together with x and y these form a start and end pair; both stay 0 unless the builder's endX
     * and endY are called.
     */
    private float endX;

    private float endY;

    public String getUserId() {
        return userId;
    }

    public int getActionType() {
        return actionType;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getBrushColor() {
        return brushColor;
    }

    public float getBrushWidth() {
        return brushWidth;
    }

    /**
     * Returns this action's own list, not a copy, so changes made through it alter this action.
     */
    public List<List<String>> pathPoints() {
        return intervalPointList;
    }

    public String getStickerUnicode() {
        return stickerUnicode;
    }

    public String getStickerName() {
        return stickerName;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getRotate() {
        return rotate;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getUserDefine() {
        return userDefine;
    }

    /**
     * Copies the builder fields; the point list is copied too, so later builder calls that add
     * points do not change already-built actions.
     */
    public DoodleAction(Builder builder) {
        this.actionType = builder.actionType;
        this.userId = builder.userId;
        this.pageNumber = builder.pageNumber;
        this.brushColor = builder.brushColor;
        this.brushWidth = builder.brushWidth;
        // Only the outer list is copied; the inner three-string lists are shared with the builder,
        // which never changes them after adding them.
        this.intervalPointList = new ArrayList<>(builder.intervalPointList);
        this.stickerUnicode = builder.stickerUnicode;
        this.stickerName = builder.stickerName;
        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;
        this.rotate = builder.rotate;
        this.userDefine = builder.userDefine;
        this.text = builder.text;
        this.textSize = builder.textSize;
        this.endX = builder.endX;
        this.endY = builder.endY;
    }


    @Override
    public String toString() {
        // Prints every field, with the point list shown through the nested lists' own toString,
        // e.g. [[1, 2.0, 3.5]].
        return "DoodleAction{" +
                "userId='" + userId + '\'' +
                ", actionType=" + actionType +
                ", pageNumber=" + pageNumber +
                ", brushColor=" + brushColor +
                ", brushWidth=" + brushWidth +
                ", intervalPointList=" + intervalPointList +
                ", stickerUnicode='" + stickerUnicode + '\'' +
                ", stickerName='" + stickerName + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", endX=" + endX +
                ", endY=" + endY +
                ", width=" + width +
                ", height=" + height +
                ", rotate=" + rotate +
                ", text='" + text + '\'' +
                ", textSize=" + textSize +
                ", userDefine='" + userDefine + '\'' +
                '}';
    }

    public static final class Builder {
        private String userId;
        private int actionType;
        /**
         * Numbers left unset stay 0 and strings left unset stay null in the built action.
         */
        private int pageNumber = 0;
        private int brushColor = 0;
        private float brushWidth = 0;
        private List<List<String>> intervalPointList;
        private String stickerUnicode;
        private String stickerName;
        private float x;
        private float y;

        private float width;
        private float height;

        private int rotate;
        private String userDefine;

        private String text;
        private float textSize;

        private float endX;
        private float endY;

        /**
         * The action type is the only value the builder requires; the point list starts empty
         * here, so addPoint can append without a null check.
         */
        public Builder(int actionType) {
            this.actionType = actionType;
            intervalPointList = new ArrayList<>();
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder pageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
            return this;
        }

        public Builder brushColor(int brushColor) {
            this.brushColor = brushColor;
            return this;
        }

        public Builder brushWidth(float brushWidth) {
            this.brushWidth = brushWidth;
            return this;
        }


        /**
         * Converts with String.valueOf, so addPoint(3, 1.5f, 2f) stores "3", "1.5" and "2.0".
         */
        public Builder addPoint(int seqNo, float x, float y) {
            List<String> points = new ArrayList<>();
            points.add(String.valueOf(seqNo));
            points.add(String.valueOf(x));
            points.add(String.valueOf(y));
            intervalPointList.add(points);
            return this;
        }

        /**
         * Stores its arguments as given, without parsing or checking them.
         */
        public Builder addPoint(String seqNo, String x, String y) {
            List<String> points = new ArrayList<>();
            points.add(seqNo);
            points.add(x);
            points.add(y);
            intervalPointList.add(points);
            return this;
        }

        public Builder stickerUnicode(String stickerUnicode) {
            this.stickerUnicode = stickerUnicode;
            return this;
        }

        public Builder stickerName(String stickerName) {
            this.stickerName = stickerName;
            return this;
        }

        public Builder x(float x) {
            this.x = x;
            return this;
        }

        public Builder y(float y) {
            this.y = y;
            return this;
        }

        public Builder endX(float endX) {
            this.endX = endX;
            return this;
        }

        public Builder endY(float endY) {
            this.endY = endY;
            return this;
        }

        public Builder width(float width) {
            this.width = width;
            return this;
        }

        public Builder height(float height) {
            this.height = height;
            return this;
        }

        public Builder rotate(int rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder userDefine(String userDefine) {
            this.userDefine = userDefine;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * The builder stays usable after build; each call copies the points added so far, so
         * points added later appear only in actions built later.
         */
        public DoodleAction build() {
            return new DoodleAction(this);
        }
    }
}
