/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper.
 */
package com.zenrimex.cloud;

/**
 * A contact of the account as the SDK reports a change of it; changeType 2 means removed.
 */
public class JCAccountContact {

    String serverUid;
    int type;
    int changeType;
    String displayName;
    /** JSON text. */
    String tag;
    boolean dnd;

    public String getServerUid() {
        return serverUid;
    }

    public int getType() {
        return type;
    }

    public int getChangeType() {
        return changeType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isDnd() {
        return dnd;
    }
}
