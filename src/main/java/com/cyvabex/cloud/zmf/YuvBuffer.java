/*
 * Copies the planes of a YUV_420_888 camera Image into one direct byte buffer, laid out as NV21,
 * NV12 or I420. The constructor or reset inspects the image's strides and buffer sizes. It records
 * a format code in _zmfFmt and layout flags in the top four bits of _flags. update relies on those
 * fields to choose how each frame is copied, so reset must be called again whenever the plane
 * layout of incoming images changes. After update, width, height, buffer and crop describe the
 * copied frame, and the direct buffer is reused across frames while it is large enough.
 */
package com.cyvabex.cloud.zmf;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class YuvBuffer {
    /**
     * Flags occupy bits 28 to 31 of _flags, above the format codes 1, 13 and 14. FLAG_STD marks
     * tightly packed I420 chroma planes, and FLAG_GAP marks chroma planes that must be read row by
     * row.
     */
    private static int FLAG_STD = (1 << 28);
    private static int FLAG_GAP = (1 << 29);
    private static int FLAG_MASK = (((1 << 4) - 1) << 28);

    private Rect _crop;
    private int _imgW;
    private int _imgH;
    /**
     * Equals _flags with the four flag bits cleared, so it holds 1, 13 or 14.
     */
    private int _zmfFmt;
    private int _flags;
    private ByteBuffer _imgBuf;

    public int width() {
        return _imgW;
    }

    public int height() {
        return _imgH;
    }

    public int zmfFormat() {
        return _zmfFmt;
    }

    public ByteBuffer buffer() {
        return _imgBuf;
    }

    public Rect crop() {
        return _crop;
    }

    public YuvBuffer(Image img) throws Exception {
        // Only classifies the layout; no pixels are copied until update is called.
        _flags = YuvBuffer.check_YUV_420_888_Image(img);
        _zmfFmt = _flags & ~FLAG_MASK;
    }

    public void reset(Image img) throws Exception {
        _flags = YuvBuffer.check_YUV_420_888_Image(img);
        _zmfFmt = _flags & ~FLAG_MASK;
    }

    public void update(Image img) {
        Image.Plane[] planes = img.getPlanes();
        ByteBuffer yBuf = planes[0].getBuffer();
        ByteBuffer uBuf = planes[1].getBuffer();
        ByteBuffer vBuf = planes[2].getBuffer();

        int yBufSize = yBuf.remaining();
        int yRowStride = planes[0].getRowStride();
        int uBufSize = uBuf.remaining();
        int vBufSize = vBuf.remaining();
        // Width is taken as the luma row stride, so any row padding is kept as extra columns.
        // Height follows from the plane size, e.g. 307200 bytes at stride 640 give 480 rows.
        _imgW = yRowStride;
        _imgH = yBufSize / _imgW;
        _crop = img.getCropRect();

        // Room for a full luma plane plus two chroma planes of a quarter of its size each, e.g.
        // 307200 + 153600 = 460800 bytes. The buffer is reallocated only when too small, and its
        // position is reset so each frame overwrites from the start.
        int wantedSize = yBufSize * 3 / 2;
        if (_imgBuf == null || wantedSize > _imgBuf.capacity()) {
            _imgBuf = ByteBuffer
                    .allocateDirect(wantedSize)
                    .order(ByteOrder.nativeOrder());
        }
        ((Buffer) _imgBuf).position(0);
        _imgBuf.put(yBuf);

        if (_zmfFmt == 13) {
            // NV21: interleaved V/U, the U plane ends one byte after the V plane
            _imgBuf.put(vBuf)
                    .put(uBuf.get(uBufSize - 1));
        } else if (_zmfFmt == 14) {
            // NV12: interleaved U/V, the V plane ends one byte after the U plane
            _imgBuf.put(uBuf)
                    .put(vBuf.get(vBufSize - 1));
        } else if (_zmfFmt == 1) {
            // I420
            if ((_flags & FLAG_STD) != 0) {
                // Pixel stride 1 with matching row geometry means the chroma planes are already
                // packed, so they are copied whole.
                _imgBuf.put(uBuf).put(vBuf);
            } else if ((_flags & FLAG_GAP) == 0) {
                // The planes are packed with no row gaps, so stepping by the pixel stride over the
                // whole buffer picks every sample, the final one too, whether or not the buffer
                // holds its trailing padding.
                int uPixelStride = planes[1].getPixelStride();
                int vPixelStride = planes[2].getPixelStride();
                for (int i = 0; i < uBufSize; i += uPixelStride) {
                    _imgBuf.put(uBuf.get(i));
                }
                for (int i = 0; i < vBufSize; i += vPixelStride) {
                    _imgBuf.put(vBuf.get(i));
                }
            } else {
                int uRowStride = planes[1].getRowStride();
                int uPixelStride = planes[1].getPixelStride();
                // Walks _imgH/2 chroma rows of _imgW/2 samples each, addressing by row and pixel
                // stride so bytes between rows are skipped. For example, row 1, sample 3 with row
                // stride 640 and pixel stride 2 reads index 646.
                for (int i = 0; i < _imgH / 2; i++) {
                    for (int j = 0; j < _imgW / 2; j++) {
                        _imgBuf.put(uBuf.get(j * uPixelStride + i * uRowStride));
                    }
                }
                int vRowStride = planes[2].getRowStride();
                int vPixelStride = planes[2].getPixelStride();
                for (int i = 0; i < _imgH / 2; i++) {
                    for (int j = 0; j < _imgW / 2; j++) {
                        _imgBuf.put(vBuf.get(j * vPixelStride + i * vRowStride));
                    }
                }
            }
        }
    }

    // Checks whether buf2 starts at byte 1 of buf1, i.e. both share the same memory
    private static Boolean CheckOverlaped(ByteBuffer buf1, ByteBuffer buf2) {
        // Equal contents alone could be a coincidence, so shared memory is then proved by writing.
        if (buf2.getLong(0) == buf1.getLong(1)) {
            byte u1 = buf1.get(1);

            // Writes 0 and then 0xff into buf1[1] and checks that buf2[0] follows both values;
            // testing two values rules out buf2 merely holding one of them already. The original
            // byte is restored on every path.
            buf1.put(1, (byte) 0);
            byte v0 = buf2.get(0);
            if (v0 == 0) {
                buf1.put(1, (byte) 0x0ff);
                v0 = buf2.get(0);
                if (v0 == (byte) 0x0ff) {
                    buf1.put(1, u1);
                    return true;
                }
            }
            buf1.put(1, u1);
        }
        return false;
    }

    private static int check_YUV_420_888_Image(Image img) throws Exception {
        // Rejects any format other than YUV_420_888, and below any luma pixel stride other than 1,
        // because update copies the luma plane as one block.
        if (img.getFormat() != ImageFormat.YUV_420_888) {
            throw new Exception("Illegal image format");
        }

        Image.Plane[] planes = img.getPlanes();
        ByteBuffer yBuf = planes[0].getBuffer();
        ByteBuffer uBuf = planes[1].getBuffer();
        ByteBuffer vBuf = planes[2].getBuffer();

        int yBufSize = yBuf.remaining();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        if (yPixelStride != 1) {
            throw new Exception("Illegal y plane pixelstride");
        }

        int uBufSize = uBuf.remaining();
        int uRowStride = planes[1].getRowStride();
        int uPixelStride = planes[1].getPixelStride();

        int vBufSize = vBuf.remaining();
        int vRowStride = planes[2].getRowStride();
        int vPixelStride = planes[2].getPixelStride();

        int yH = yBufSize / yRowStride;

        // Chroma must have half as many samples per row and half as many rows as luma. Adding
        // pixelStride - 1 allows for a last row with no trailing byte: at 640x480 with pixel
        // stride 2, uBufSize is 153599, and (153599 + 1) / 640 = 240 = 480 / 2.
        if (uRowStride / uPixelStride == yRowStride / 2
                && vRowStride / vPixelStride == yRowStride / 2
                && (uBufSize + uPixelStride - 1) / uRowStride == yH / 2
                && (vBufSize + vPixelStride - 1) / vRowStride == yH / 2) {

            // If the sample count, size divided by pixel stride, equals a quarter of the luma
            // size, one flat stride loop can read the plane, e.g. (153599 + 1) / 2 = 76800 =
            // 307200 / 4. Otherwise the row-by-row FLAG_GAP copy is chosen.
            if ((uBufSize + uPixelStride - 1) / uPixelStride == yBufSize / 4
                    && (vBufSize + vPixelStride - 1) / vPixelStride == yBufSize / 4) {

                if (uPixelStride != vPixelStride) {
                    return 1;
                }

                if (uPixelStride == 1) {
                    return 1 | FLAG_STD;
                }

                if (uPixelStride == 2) {
                    // With both pixel strides 2: U starting one byte after V means interleaved V/U
                    // data (13), and V one byte after U means U/V data (14). Planes in separate
                    // memory fall back to plain code 1, copied by stride.
                    if (CheckOverlaped(vBuf, uBuf)) {
                        return 13;
                    }
                    if (CheckOverlaped(uBuf, vBuf)) {
                        return 14;
                    }
                }

                return 1;
            }

            return 1 | FLAG_GAP;
        }

        // Any other geometry is refused, with all nine sizes and strides in the message.
        throw new Exception(String.format("Illegal Image:" + "\n" +
                        "ySize=%d,yRow=%d,yPixel=%d;" + "\n" +
                        "uSize=%d,uRow=%d,uPixel=%d;" + "\n" +
                        "vSize=%d,vRow=%d,vPixel=%d;" + "\n",
                yBufSize, yRowStride, yPixelStride,
                uBufSize, uRowStride, uPixelStride,
                vBufSize, vRowStride, vPixelStride));
    }
}
