/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the app's calls; it
 * talks to the loopback service in stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A rendered video source: a plain SurfaceView (no frames are carried) and the id of its source.
 */
public class JCMediaDeviceVideoCanvas {

    /** Size of a snapshot when the view has none yet. */
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 360;

    private final SurfaceView mVideoView;
    private final String mVideoSource;
    private JCMediaDevice.RenderMirrorType mRenderMirror = JCMediaDevice.RenderMirrorType.MIRROR_NONE;

    JCMediaDeviceVideoCanvas(Context context, String videoSource) {
        mVideoView = new SurfaceView(context);
        mVideoSource = videoSource;
    }

    public SurfaceView getVideoView() {
        return mVideoView;
    }

    public String getVideoSource() {
        return mVideoSource;
    }

    public void setRenderMirror(JCMediaDevice.RenderMirrorType renderMirror) {
        mRenderMirror = renderMirror;
    }

    /**
     * Writes the current picture to filePath (PNG for a ".png" name, otherwise JPEG). A width or
     * height of -1 takes the view's size. The stand-in's picture is a plain dark frame.
     */
    public boolean snapshot(int width, int height, String filePath) {
        int w = width > 0 ? width : (mVideoView.getWidth() > 0 ? mVideoView.getWidth() : DEFAULT_WIDTH);
        int h = height > 0 ? height : (mVideoView.getHeight() > 0 ? mVideoView.getHeight() : DEFAULT_HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
