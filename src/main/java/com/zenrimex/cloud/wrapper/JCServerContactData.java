package com.zenrimex.cloud.wrapper;

import java.io.Serializable;
import java.util.Map;

/**
 * One stored server contact row; type -1 marks a removed contact.
 */
public class JCServerContactData implements Serializable {

    String serverUid;
    int type;
    String displayName;
    Map<String, Object> tag;
    boolean dnd;
    String userId;

    public String getUserId() {
        return userId;
    }

    public boolean isDnd() {
        return dnd;
    }
}
