/*
 * Keeps callbacks keyed by operation id and runs them on the main thread through dispatchMain once
 * dealOperation reports a result. One map holds one-shot callbacks that are removed on their first
 * result. The other holds callbacks that stay until removeNotAutoDelOperation clears the id from
 * both maps.
 */
package com.zenrimex.cloud.wrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JCOperationCacheDeal {
    private static JCOperationCacheDeal mInstance = null;

    private Map<Integer, OperationBlock> mNotAutoDelOperationsMap = new ConcurrentHashMap<>();
    private Map<Integer, OperationBlock> mOperationMap = new ConcurrentHashMap<>();

    public static JCOperationCacheDeal getInstance() {
        if (null == mInstance) {
            synchronized (JCOperationCacheDeal.class) {
                if (null == mInstance) {
                    mInstance = new JCOperationCacheDeal();
                }
            }
        }
        return mInstance;
    }

    private JCOperationCacheDeal() {
    }

    /**
     * Null blocks are ignored; the same id again replaces the earlier block.
     */
    public void addOperation(int operationId, OperationBlock block) {
        if (null == block) {
            return;
        }
        mOperationMap.put(operationId, block);
    }

    public void addNotAutoDelOperation(int operationId, OperationBlock block) {
        if (null == block) {
            return;
        }
        mNotAutoDelOperationsMap.put(operationId, block);
    }

    public void removeNotAutoDelOperation(int operationId) {
        mOperationMap.remove(operationId);
        mNotAutoDelOperationsMap.remove(operationId);
    }

    public void dealOperation(int operationId, boolean result, int reason, Object value) {
        // The one-shot map is tried first. If an id is in both maps, its first result goes to the
        // one-shot block and later results go to the persistent one.
        OperationBlock block = mOperationMap.remove(operationId);
        if (block == null) {
            block = mNotAutoDelOperationsMap.get(operationId);
        }
        if (block != null) {
            // Final copy for the lambda.
            OperationBlock b = block;
            JCCloudManager.getInstance().dispatchMain(() -> {
                b.block(result, reason, value);
            });
        }
    }

    public interface OperationBlock {
        void block(boolean result, int reason, Object value);
    }
}
