package com.zenrimex.cloud.wrapper;

import java.io.Serializable;
import java.util.Map;

/**
 * One stored group row; tag is the JSON text of the own tag, customProperties the shared ones.
 */
public class JCGroupData implements Serializable {

    long id;
    String serverUid;
    String name;
    String nickName;
    String icon;
    int type;
    Map<String, Object> customProperties;
    /**
     * Kept as raw JSON text, unlike customProperties, which is already a map.
     */
    String tag;
    boolean dnd;
    long updateTime;
    long activeTime;

    public String getServerUid() {
        return serverUid;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the stored map itself, not a copy, so changes to it reach this row.
     */
    public Map<String, Object> getCustomProperties() {
        return customProperties;
    }

    public boolean isDnd() {
        return dnd;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getActiveTime() {
        return activeTime;
    }
}
