/*
 * Splits a parent area of given pixel size into an even grid for a number of video tiles and
 * returns one rectangle per tile. Column and row counts come from fixed bands of the tile count,
 * and tiles fill the grid row by row from the top left.
 */
package com.rennefen.helmet.x20.lib_zenrimex.util;

import java.util.ArrayList;
import java.util.List;

public class JCConfUtils {

    /**
     * Mutable holder where x and y give the tile's top-left offset in pixels inside the parent.
     */
    public static class SubViewRect {
        public SubViewRect(int originalX, int originalY, int widthInPx, int heightInPx) {
            x = originalX;
            y = originalY;
            width = widthInPx;
            height = heightInPx;
        }

        public int x;
        public int y;
        public int width;
        public int height;
    }

    /**
     * 计算视频小窗大小
     * @param totalWidthInPX 父容器的宽
     * @param totalHeightInPX 父容器的高
     * @param count 正在播放的视频个数
     * @return 返回正在播放的视频的大小
     */
    public static List<SubViewRect> calcSubViewRect(int totalWidthInPX, int totalHeightInPX, int count) {
        List<SubViewRect> list = new ArrayList<>();

        // Returning here keeps a zero count from reaching the division by the column count; a
        // negative count also yields an empty list because the loop never runs.
        if (count == 0) {
            return list;
        }

        int splitX = 0;
        int splitY = 0;

        if (count <= 2) {
            //1~2方，纵向等宽
            splitY = 1;
            splitX = count;
        } else if (count <= 4) {
            //3~4方，田字
            splitY = 2;
            splitX = 2;
        } else if (count <= 8) {
            //5~8方，2排  4 4
            splitY = 2;
            splitX = 4;
        } else if (count <= 12) {
            //9~12方，2排，6 6
            splitY = 2;
            splitX = 6;
        } else if (count <= 15) {
            //13~15方，3排，5 5 5
            splitY = 3;
            splitX = 5;
        } else if (count <= 18) {
            //16~18方，3排 6 6 6
            splitY = 3;
            splitX = 6;
        } else if (count <= 21) {
            //19~21方，3排 7 7 7
            splitY = 3;
            splitX = 7;
        } else {
            //22方以上，3排，每排 (count+2)/3
            splitY = 3;
            // Rounds count / 3 up: 23 tiles give 25 / 3 = 8 columns, so the last row holds 7.
            splitX = (count + 2) / 3;
        }

        // Integer division drops the remainder, so a 1000 px width with 3 columns gives 333 px
        // tiles and 1 px stays unused at the right.
        int width = totalWidthInPX / splitX;
        int height = totalHeightInPX / splitY;

        for (int i = 0; i < count; i++) {
            // With 5 tiles there are 4 columns, so tile index 4 lands at column 0 of row 1, at y =
            // height.
            SubViewRect rect = new SubViewRect((i % splitX) * width, (i / splitX) * height, width, height);
            list.add(rect);
        }

        return list;
    }
}
