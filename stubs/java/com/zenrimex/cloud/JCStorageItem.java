/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper.
 */
package com.zenrimex.cloud;

/**
 * One upload of the storage module; the module changes it as the transfer goes on.
 */
public class JCStorageItem {

    /** States. */
    static final int STATE_TRANSFERRING = 1;
    static final int STATE_OK = 2;
    static final int STATE_FAIL = 3;

    final int operationId;
    volatile int state = STATE_TRANSFERRING;
    /** Where the stored file can be fetched, once the state is STATE_OK. */
    volatile String uri;

    JCStorageItem(int operationId) {
        this.operationId = operationId;
    }

    public int getOperationId() {
        return operationId;
    }

    public int getState() {
        return state;
    }

    public String getUri() {
        return uri;
    }
}
