/*
 * Static entry points for group operations that send each request through the group component of
 * JCCloudManager and map its reply back to a caller block. Each request call returns an operation
 * id: a negative id reports failure code 2 at once, while a non-negative id registers a callback
 * with JCOperationCacheDeal under that id. Some callbacks first update JCCloudDatabase on the IM
 * dispatcher and then post the caller's block to the main dispatcher, so local data is written
 * before the caller hears of it. Other operations register the caller's block directly, so this
 * code makes no local write for them. Methods that must read local rows before sending do all
 * their work inside dispatchIm.
 */
package com.zenrimex.cloud.wrapper;

import android.text.TextUtils;

import com.zenrimex.cloud.JCGroupItem;
import com.zenrimex.cloud.JCGroupMember;
import com.zenrimex.cloud.JCLog;
import com.zenrimex.cloud.JCStorageItem;
import com.zenrimex.cloud.JCUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JCGroupWrapper {
    private static final String TAG = "JCGroupWrapper";

    /**
     * Adds nothing to OperationBlock, so a caller's block can be handed straight to addOperation,
     * as leave, dissolve and the role changes do.
     */
    public interface GroupOperationBlock extends JCOperationCacheDeal.OperationBlock {
    }

    /**
     * customProperties may be null, in which case only the basic group row is stored on success.
     */
    public static void createGroup(final List<JCGroupMember> members, final String name, final int type,
                                   final Map<String, Object> customProperties, GroupOperationBlock block) {
        // When the manager is not initialised the block is never called, here and in each method
        // with the same check.
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }

        int ret = JCCloudManager.getInstance().mGroup.createGroup(members, name, type, customProperties);

        if (ret >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(ret, new JCOperationCacheDeal.OperationBlock() {
                @Override
                public void block(boolean success, int errorCode, Object userData) {
                    JCCloudManager.getInstance().dispatchIm(() -> {
                        if (success) {
                            // On success the operation's userData carries the new group's id as a
                            // String, which keys every row written below.
                            String groupId = (String) userData;
                            // The group row is first stored with an empty string, false and 1
                            // beside the name; a second write with type and properties follows
                            // only when properties were supplied.
                            JCCloudDatabase.getInstance().addGroup(new JCGroupItem(groupId, name, "", false, 1));

                            if (customProperties != null) {
                                JCCloudDatabase.getInstance().updateGroup(new JCGroupItem(groupId, name, type, customProperties));
                            }

                            // The current user is recognised by either the server uid or the user
                            // id, and is stored with role 257 whatever role the caller gave. If no
                            // listed member matches, one more row for the current user is added,
                            // so members [A, B] without self give three rows.
                            boolean addSelf = false;
                            for (JCGroupMember member : members) {
                                int role = member.memberType;
                                if (TextUtils.equals(member.uid, JCCloudManager.getInstance().mClient.getServerUid())
                                        || TextUtils.equals(member.userId, JCCloudManager.getInstance().mClient.getUserId())) {
                                    addSelf = true;
                                    role = 257;
                                }
                                JCCloudDatabase.getInstance().addGroupMember(new JCGroupMember(groupId, member.userId, member.uid, member.displayName, role, 0));
                            }

                            if (!addSelf) {
                                JCCloudDatabase.getInstance().addGroupMember(new JCGroupMember(groupId,
                                                JCCloudManager.getInstance().mClient.getUserId(),
                                                JCCloudManager.getInstance().mClient.getServerUid(),
                                                JCCloudManager.getInstance().mClient.getDisplayName(),
                                                257,
                                                0));
                            }
                        }

                        JCCloudManager.getInstance().dispatchMain(() -> block.block(success, errorCode, userData));
                    });
                }
            });
        } else {
            // This failure runs the block synchronously on the caller's thread with null data,
            // unlike the dispatched success path.
            block.block(false, 2, null);
        }
    }

    public static void addMembers(String groupId, List<JCGroupMember> members, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }

        // The caller's own member objects are stamped with the group id and change state 1, and on
        // success these same objects are stored.
        for (JCGroupMember member : members) {
            member.groupId = groupId;
            member.changeState = 1;
        }

        int ret = JCCloudManager.getInstance().mGroup.dealMembers(groupId, members);

        if (ret >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(ret, new JCOperationCacheDeal.OperationBlock() {
                @Override
                public void block(boolean success, int errorCode, Object userData) {
                    JCCloudManager.getInstance().dispatchIm(() -> {
                        if (success) {
                            for (JCGroupMember member : members) {
                                JCCloudDatabase.getInstance().addGroupMember(member);
                            }
                        }

                        JCCloudManager.getInstance().dispatchMain(() -> block.block(success, errorCode, userData));
                    });
                }
            });
        } else {
            // Failure data is the group id here, where createGroup passes null.
            block.block(false, 2, groupId);
        }
    }

    public static void kickMembers(String groupId, List<String> userIds, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }

        // Each given id goes into the uid position of the record (the third constructor argument),
        // with role 259 and change state 3; on success these same records are passed to
        // deleteGroupMember.
        List<JCGroupMember> members = new ArrayList<>();
        for (String userId : userIds) {
            members.add(new JCGroupMember(groupId, "", userId, "", 259, 3));
        }

        int ret = JCCloudManager.getInstance().mGroup.dealMembers(groupId, members);

        if (ret >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(ret, new JCOperationCacheDeal.OperationBlock() {
                @Override
                public void block(boolean success, int errorCode, Object userData) {
                    JCCloudManager.getInstance().dispatchIm(() -> {
                        if (success) {
                            for (JCGroupMember member : members) {
                                JCCloudDatabase.getInstance().deleteGroupMember(member);
                            }
                        }

                        JCCloudManager.getInstance().dispatchMain(() -> block.block(success, errorCode, userData));
                    });
                }
            });
        } else {
            block.block(false, 2, groupId);
        }
    }

    public static void leave(String groupId, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }

        int ret = JCCloudManager.getInstance().mGroup.leave(groupId);

        if (ret >= 0) {
            // The caller's block goes straight to the operation cache, so no local database change
            // is made for a leave here; dissolve below works the same way.
            JCOperationCacheDeal.getInstance().addOperation(ret, block);
        } else {
            block.block(false, 2, groupId);
        }
    }

    public static void dissolve(String groupId, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }

        int ret = JCCloudManager.getInstance().mGroup.dissolve(groupId);

        if (ret >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(ret, block);
        } else {
            block.block(false, 2, groupId);
        }
    }

    public static void changeGroupName(String groupId, String name, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }

        // Only the name is meant to change; type -1 and null properties are sent alongside it.
        JCGroupItem groupItem = new JCGroupItem(groupId, name, -1, null);
        int ret = JCCloudManager.getInstance().mGroup.updateGroup(groupItem);

        if (ret >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(ret, block);
        } else {
            block.block(false, 2, groupId);
        }
    }

    public static void setGroupCustomProperties(String groupId, Map<String, Object> customProperties,
                                               GroupOperationBlock block) {
        // Name is null and type is -1, so the request carries only the property map.
        JCGroupItem groupItem = new JCGroupItem(groupId, null, -1, customProperties);
        int ret = JCCloudManager.getInstance().mGroup.updateGroup(groupItem);

        if (ret >= 0) {
            // On success the new keys are merged over the stored map rather than replacing it:
            // stored {a:1, b:2} plus {b:3} becomes {a:1, b:3}. If the group is not in the local
            // database nothing is written, but the block still fires.
            JCOperationCacheDeal.getInstance().addOperation(ret, (success, errorCode, data) -> {
                if (success) {
                    JCCloudManager.getInstance().dispatchIm(() -> {
                        JCGroupData oldGroup = JCCloudDatabase.getInstance().queryGroup(groupId);
                        if (oldGroup != null) {
                            Map<String, Object> properties = oldGroup.customProperties;
                            if (properties == null) {
                                properties = new HashMap<>();
                            }
                            if (customProperties != null) {
                                properties.putAll(customProperties);
                            }
                            JCCloudDatabase.getInstance().updateGroup(new JCGroupItem(oldGroup.getServerUid(), oldGroup.getName(),
                                    oldGroup.getType(), properties));
                        }
                    });
                }

                // The block is posted to main through the IM dispatcher, so it runs after the merge.
                JCCloudManager.getInstance().dispatchIm(() ->
                        JCCloudManager.getInstance().dispatchMain(() -> block.block(success, errorCode, data)));
            });
        } else {
            block.block(false, 2, groupId);
        }
    }

    public static void modifyToOwner(String groupId, String userId, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }

        // Runs on the IM dispatcher because both the target and the current user (by server uid)
        // must already be stored members of the group.
        JCCloudManager.getInstance().dispatchIm(() -> {
            JCGroupMemberData localMember = JCCloudDatabase.getInstance().queryGroupMember(groupId, userId);
            JCGroupMemberData localOwner = JCCloudDatabase.getInstance().queryGroupMember(groupId,
                    JCCloudManager.getInstance().mClient.getServerUid());
            if (localMember != null && localOwner != null) {
                List<JCGroupMember> members = new ArrayList<>();
                // Both changes go out in one dealMembers call: the target gets role 257 and the
                // current user gets 258, each with change state 2. The group id is passed
                // separately, so the records carry null there.
                members.add(new JCGroupMember(null, null, userId, null,
                        257, 2));
                members.add(new JCGroupMember(null, null, JCCloudManager.getInstance().mClient.getServerUid(), null,
                        258, 2));

                int ret = JCCloudManager.getInstance().mGroup.dealMembers(groupId, members);
                if (ret >= 0) {
                    JCOperationCacheDeal.getInstance().addOperation(ret, block);
                    return;
                }
            }

            // Reached when either member row is missing or the request is refused; both cases post
            // failure code 2 to the main dispatcher.
            JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 2, groupId));
        });
    }

    public static void modifyToManager(String groupId, String userId, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }

        JCCloudManager.getInstance().dispatchIm(() -> {
            // Only the target's local row is checked; it is then sent with role 258 and change
            // state 2.
            JCGroupMemberData localMember = JCCloudDatabase.getInstance().queryGroupMember(groupId, userId);
            if (localMember != null) {
                JCGroupMember member = new JCGroupMember(null, null,
                        userId, null, 258, 2);
                int ret = JCCloudManager.getInstance().mGroup.dealMembers(groupId, Arrays.asList(member));
                if (ret >= 0) {
                    JCOperationCacheDeal.getInstance().addOperation(ret, block);
                    return;
                }
            }

            JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 2, groupId));
        });
    }

    public static void modifyToMember(String groupId, String userId, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }

        JCCloudManager.getInstance().dispatchIm(() -> {
            // Same shape as modifyToManager, but the role sent is 259.
            JCGroupMemberData localMember = JCCloudDatabase.getInstance().queryGroupMember(groupId, userId);
            if (localMember != null) {
                JCGroupMember member = new JCGroupMember(null, null,
                        userId, null, 259, 2);
                int ret = JCCloudManager.getInstance().mGroup.dealMembers(groupId, Arrays.asList(member));
                if (ret >= 0) {
                    JCOperationCacheDeal.getInstance().addOperation(ret, block);
                    return;
                }
            }

            JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 2, groupId));
        });
    }

    public static void changeDisplayName(String groupId, String displayName, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }

        JCCloudManager.getInstance().dispatchIm(() -> {
            // The current user's own row is looked up so its stored role can be resent unchanged
            // alongside the new display name.
            JCGroupMemberData localMember = JCCloudDatabase.getInstance().queryGroupMember(groupId,
                    JCCloudManager.getInstance().mClient.getServerUid());
            if (localMember != null) {
                JCGroupMember member = new JCGroupMember(null, null,
                        JCCloudManager.getInstance().mClient.getServerUid(),
                        displayName, localMember.role, 2);
                int ret = JCCloudManager.getInstance().mGroup.dealMembers(groupId, Arrays.asList(member));
                if (ret >= 0) {
                    JCOperationCacheDeal.getInstance().addOperation(ret, block);
                    return;
                }
            }

            JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 2, groupId));
        });
    }

    public static void updateComment(String groupId, String nickName, Map<String, Object> tag, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }

        JCCloudManager.getInstance().dispatchIm(() -> {
            JCGroupData group = JCCloudDatabase.getInstance().queryGroup(groupId);
            if (group != null) {
                // A null nickname or tag keeps the stored value. A tag map is turned into JSON for
                // storage and parsed back into a map for the request.
                String newNickName = nickName == null ? group.nickName : nickName;
                String newTag = tag == null ? group.tag : JCUtils.mapToJson(tag);
                // 调用上报接口，回复的时候再设置上报数据
                int ret = JCCloudManager.getInstance().mGroup.updateGroupComment(groupId, newNickName, JCUtils.jsonToMap2(newTag));

                if (ret >= 0) {
                    JCOperationCacheDeal.getInstance().addOperation(ret, (success, errorCode, userData) -> {
                        JCCloudManager.getInstance().dispatchIm(() -> {
                            if (success) {
                                // The database receives the values computed before the request,
                                // together with the dnd value read at that time.
                                JCCloudDatabase.getInstance().updateGroup(new JCGroupItem(groupId, newNickName,
                                        newTag, group.dnd, 2));
                            }

                            JCCloudManager.getInstance().dispatchMain(() -> block.block(success, errorCode, userData));
                        });
                    });
                    return;
                }
            }

            JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 2, groupId));
        });
    }

    // 更新群头像
    public static void updateGroupIcon(String groupId, String filePath, GroupOperationBlock block) {
        // A null result means the upload could not start, and the block gets failure code 2 on the
        // main dispatcher.
        JCStorageItem storageItem = JCCloudManager.getInstance().mStorage.uploadFileByExpireTime(filePath, -1, -1L);
        if (storageItem == null) {
            JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 2, groupId));
        } else {
            // The callback's data is cast to JCStorageItem. State 2 writes the uploaded uri into
            // the group's icon property through setGroupCustomProperties, which then answers the
            // block; state 3 answers with code 100; any other state leaves the block uncalled.
            JCOperationCacheDeal.getInstance().addNotAutoDelOperation(storageItem.getOperationId(), (success, errorCode, data) -> {
                JCStorageItem storageResult = (JCStorageItem) data;
                if (storageResult.getState() == 2) {
                    Map<String, Object> properties = new HashMap<>();
                    properties.put(JCCloudConstants.GROUP_ICON_PROPERTY_KEY, storageResult.getUri());
                    JCGroupWrapper.setGroupCustomProperties(groupId, properties, block);
                } else if (storageResult.getState() == 3) {
                    JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 100, groupId));
                }
            });
        }
    }

    // 拉取群组列表同步
    public static void refreshGroups(GroupOperationBlock block) {
        JCCloudManager.getInstance().dispatchIm(() -> {
            // The fetch is incremental, starting from the last update time stored for the group
            // list.
            int ret = JCCloudManager.getInstance().mGroup.fetchGroups(JCCloudDatabase.getInstance().getGroupListLastUpdateTime());
            if (ret >= 0) {
                JCOperationCacheDeal.getInstance().addOperation(ret, block);
            } else {
                JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 2, null));
            }
        });
    }

    // 拉取单个群信息同步
    public static void refreshGroupInfo(String groupId, GroupOperationBlock block) {
        JCCloudManager.getInstance().dispatchIm(() -> {
            // The group must already be stored locally, since its update time bounds the fetch; an
            // unknown group fails with null data.
            JCGroupData data = JCCloudDatabase.getInstance().queryGroup(groupId);
            if (data != null) {
                int ret = JCCloudManager.getInstance().mGroup.fetchGroupInfo(groupId, data.getUpdateTime());
                if (ret >= 0) {
                    JCOperationCacheDeal.getInstance().addOperation(ret, block);
                    return;
                }
            }

            JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 2, null));
        });
    }
}
