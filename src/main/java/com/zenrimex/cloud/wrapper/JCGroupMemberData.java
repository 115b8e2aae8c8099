/*
 * Holds one stored group member as a serializable value; outside the package only the display name
 * and the group's server uid can be read.
 */
package com.zenrimex.cloud.wrapper;

import java.io.Serializable;

/**
 * One stored group member row; role 257 owner, 258 manager, 259 member.
 */
public class JCGroupMemberData implements Serializable {

    long id;
    String memberServerUid;
    String userId;
    String icon;
    String displayName;
    int role;
    int status;
    String groupServerUid;

    public String getDisplayName() {
        return displayName;
    }

    public String getGroupServerUid() {
        return groupServerUid;
    }
}
