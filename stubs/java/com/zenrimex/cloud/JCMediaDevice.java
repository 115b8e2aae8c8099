/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the app's calls; it
 * talks to the loopback service in stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The local media devices: the cameras the system lists, the speaker (through AudioManager) and
 * the renderer of video canvases. No audio or video is carried: a canvas is a plain view.
 */
public class JCMediaDevice {

    /** Zoom range of the stand-in camera. */
    private static final int CAMERA_MAX_ZOOM = 100;

    private static JCMediaDevice sInstance;

    public enum RenderMirrorType {
        MIRROR_NONE
    }

    /**
     * A camera; its id is "Camera@" and the system camera id.
     */
    public static class JCMediaDeviceCamera {
        private final String mCameraId;

        JCMediaDeviceCamera(String cameraId) {
            mCameraId = cameraId;
        }

        public String getCameraId() {
            return mCameraId;
        }
    }

    /**
     * Returns the process's media device module, making it on first use or after destroy(); null
     * without a client.
     */
    public static JCMediaDevice create(JCClient client, JCMediaDeviceCallback callback) {
        if (client == null) {
            return null;
        }
        if (sInstance == null) {
            sInstance = new JCMediaDevice(client, callback);
        }
        return sInstance;
    }

    public static void destroy() {
        sInstance = null;
    }

    private final JCClient mClient;
    private final JCMediaDeviceCallback mCallback;
    private final List<JCMediaDeviceCamera> mCameras = new ArrayList<>();
    private JCMediaDeviceCamera mDefaultCamera;
    private int mVideoAngle;
    private int mCameraCurrentZoom;
    private boolean mUseInternalAudioDeviceLogic = true;

    private JCMediaDevice(JCClient client, JCMediaDeviceCallback callback) {
        mClient = client;
        mCallback = callback;
        CameraManager cameraManager = (CameraManager) client.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                mCameras.add(new JCMediaDeviceCamera("Camera@" + id));
            }
        } catch (CameraAccessException ignored) {
            // No camera to list.
        }
        mDefaultCamera = mCameras.isEmpty() ? null : mCameras.get(0);
    }

    // ---- camera ----

    public List<JCMediaDeviceCamera> getCameras() {
        return mCameras;
    }

    public JCMediaDeviceCamera getDefaultCamera() {
        return mDefaultCamera;
    }

    public void setDefaultCamera(JCMediaDeviceCamera camera) {
        mDefaultCamera = camera;
        mClient.post(mCallback::onCameraUpdate);
    }

    public int getVideoAngle() {
        return mVideoAngle;
    }

    public void setVideoAngle(int videoAngle) {
        mVideoAngle = videoAngle;
    }

    /**
     * Capture size and frame rate; nothing is captured by the stand-in.
     */
    public void setCameraProperty(int width, int height, int frameRate) {
    }

    /**
     * Makes the next listed camera the default one.
     */
    public boolean switchCamera() {
        if (mCameras.size() < 2) {
            return false;
        }
        setDefaultCamera(mCameras.get((mCameras.indexOf(mDefaultCamera) + 1) % mCameras.size()));
        return true;
    }

    public int getCameraCurrentZoom() {
        return mCameraCurrentZoom;
    }

    public int getCameraMaxZoom() {
        return CAMERA_MAX_ZOOM;
    }

    /**
     * Sets the zoom; false outside 0..getCameraMaxZoom().
     */
    public boolean setCameraZoomRatio(int zoom) {
        if (zoom < 0 || zoom > CAMERA_MAX_ZOOM) {
            return false;
        }
        mCameraCurrentZoom = zoom;
        return true;
    }

    /**
     * Screen capture size and frame rate; nothing is captured by the stand-in.
     */
    public void setScreenCaptureProperty(int width, int height, int frameRate) {
    }

    // ---- audio ----

    public boolean isSpeakerOn() {
        return audioManager().isSpeakerphoneOn();
    }

    public void enableSpeaker(boolean enable) {
        audioManager().setSpeakerphoneOn(enable);
    }

    /**
     * Audio capture and playing; no audio is carried by the stand-in.
     */
    public boolean startAudio() {
        return true;
    }

    public boolean stopAudio() {
        return true;
    }

    public boolean getUseInternalAudioDeviceLogic() {
        return mUseInternalAudioDeviceLogic;
    }

    public void setUseInternalAudioDeviceLogic(boolean useInternalAudioDeviceLogic) {
        mUseInternalAudioDeviceLogic = useInternalAudioDeviceLogic;
    }

    /**
     * Raw audio frames are not carried; the app only clears the callback with null.
     */
    public void setAudioFrameCallback(Object callback) {
    }

    /**
     * Raw video frames are not carried; the app only clears the callback with null.
     */
    public void setVideoFrameCallback(Object callback) {
    }

    // ---- rendering ----

    /**
     * A new canvas for the source; when the source sends video its first "frame" is reported at
     * once.
     */
    JCMediaDeviceVideoCanvas startCanvas(String videoSource, boolean sending) {
        JCMediaDeviceVideoCanvas canvas = new JCMediaDeviceVideoCanvas(mClient.getContext(), videoSource);
        mClient.post(() -> {
            mCallback.onRenderStart(canvas);
            if (sending) {
                mCallback.onRenderReceived(canvas);
            }
        });
        return canvas;
    }

    private AudioManager audioManager() {
        return (AudioManager) mClient.getContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
