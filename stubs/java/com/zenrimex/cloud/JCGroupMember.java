/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper.
 */
package com.zenrimex.cloud;

/**
 * One member of a group in a group module request or answer. memberType: 257 owner, 258 manager,
 * 259 member; changeState: 1 add, 2 update, 3 remove (0 when it is not a change).
 */
public class JCGroupMember {

    public String groupId;
    public String userId;
    public String uid;
    public String displayName;
    public int memberType;
    public int changeState;

    public JCGroupMember(String groupId, String userId, String uid, String displayName, int memberType, int changeState) {
        this.groupId = groupId;
        this.userId = userId;
        this.uid = uid;
        this.displayName = displayName;
        this.memberType = memberType;
        this.changeState = changeState;
    }
}
