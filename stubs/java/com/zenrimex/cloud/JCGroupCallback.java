/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper; it talks to the loopback service in
 * stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

import java.util.List;

/**
 * Results of the group module, on the main looper.
 */
public interface JCGroupCallback {

    /**
     * Result of createGroup, dealMembers, leave, dissolve, updateGroup or updateGroupComment;
     * groupId is the group made or changed.
     */
    void onGroupOperation(int operationId, boolean result, int reason, String groupId);

    /**
     * Result of fetchGroups: the user's groups changed after the time asked for (change state 4),
     * and those the user is no longer in (change state 3); updateTime is the time to ask from next.
     */
    void onFetchGroups(int operationId, boolean result, int reason, List<JCGroupItem> groups, long updateTime);

    /**
     * Result of fetchGroupInfo: the group's shared fields and all its members.
     */
    void onFetchGroupInfo(int operationId, boolean result, int reason, JCGroupItem group, List<JCGroupMember> members,
                          long updateTime);
}
