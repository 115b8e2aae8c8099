/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper. Files are stored on the backend stand-in
 * (stubs/backend/BackendServer.java, POST /jeecg-boot/sys/upload/uploadFile) on this machine.
 */
package com.zenrimex.cloud;

/**
 * Events of the storage module, on the main looper.
 */
public interface JCStorageCallback {

    /**
     * The transfer's state changed (2 done, with its uri; 3 failed).
     */
    void onFileUpdate(JCStorageItem item);
}
