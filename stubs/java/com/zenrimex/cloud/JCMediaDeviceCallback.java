/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the app's calls; it
 * talks to the loopback service in stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

/**
 * Media device events, called on the main looper.
 */
public interface JCMediaDeviceCallback {

    /**
     * The first frame of a canvas's source is there to show.
     */
    void onRenderReceived(JCMediaDeviceVideoCanvas canvas);

    void onRenderStart(JCMediaDeviceVideoCanvas canvas);

    void onVideoError(JCMediaDeviceVideoCanvas canvas);

    void onNeedKeyFrame();

    void outputVolume(String uid, int volume, int level, int peak, int totalVolume);

    void inputVolume(String uid, int volume, int level, int peak, int totalVolume);

    /**
     * The default camera changed.
     */
    void onCameraUpdate();

    void onAudioOutputTypeChange(int outputType);
}
