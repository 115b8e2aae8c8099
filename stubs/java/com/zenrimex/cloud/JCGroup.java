/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper; it talks to the loopback service in
 * stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The group module: every request goes to the conference service and returns its operation id
 * (-1 when it could not be sent: not logged in); the answer comes to the callback.
 *
 * On the wire a member is one field "userId,uid,displayName,memberType,changeState" and a group
 * one field "groupId,name,type,changeState,properties", the parts URL-encoded; the custom
 * properties go as one "key,member" field each, member being the JSON text "key":value, so that
 * the service can merge them by key without reading JSON.
 */
public class JCGroup implements JCClient.Module {

    private final JCClient mClient;
    private final JCGroupCallback mCallback;

    /**
     * Makes the group module of the client; null without a client.
     */
    public static JCGroup create(JCClient client, JCGroupCallback callback) {
        if (client == null) {
            return null;
        }
        JCGroup group = new JCGroup(client, callback);
        client.addModule(group);
        return group;
    }

    private JCGroup(JCClient client, JCGroupCallback callback) {
        mClient = client;
        mCallback = callback;
    }

    /**
     * Makes a group of the members and this user (its owner); the answer carries the new group id.
     */
    public int createGroup(List<JCGroupMember> members, String name, int type, Map<String, Object> customProperties) {
        List<String> fields = new ArrayList<>();
        fields.add(String.valueOf(type));
        fields.add(name);
        fields.add(String.valueOf(members.size()));
        for (JCGroupMember member : members) {
            fields.add(memberWire(member));
        }
        fields.addAll(propertyWires(customProperties));
        return request("GROUP_CREATE", fields.toArray(new String[0]));
    }

    /**
     * Adds (change state 1), updates (2) or removes (3) members; a member is named by its uid.
     */
    public int dealMembers(String groupId, List<JCGroupMember> members) {
        List<String> fields = new ArrayList<>();
        fields.add(groupId);
        for (JCGroupMember member : members) {
            fields.add(memberWire(member));
        }
        return request("GROUP_MEMBERS", fields.toArray(new String[0]));
    }

    public int leave(String groupId) {
        return request("GROUP_LEAVE", groupId);
    }

    /**
     * Ends the group for all its members; only its owner may.
     */
    public int dissolve(String groupId) {
        return request("GROUP_DISSOLVE", groupId);
    }

    /**
     * Changes the shared fields given: a null name, type -1 or null properties stay as they are;
     * the properties given are merged over the group's by key.
     */
    public int updateGroup(JCGroupItem item) {
        List<String> fields = new ArrayList<>();
        fields.add(item.getGroupId());
        fields.add(item.getName() == null ? "" : item.getName());
        fields.add(String.valueOf(item.getType()));
        fields.addAll(propertyWires(item.getCustomProperties()));
        return request("GROUP_UPDATE", fields.toArray(new String[0]));
    }

    /**
     * Sets this user's own nick name and tag of the group.
     */
    public int updateGroupComment(String groupId, String nickName, Map<String, Object> tag) {
        return request("GROUP_COMMENT", groupId, nickName, tag == null ? "" : new JSONObject(tag).toString());
    }

    /**
     * Asks for the user's groups changed after updateTime (0: all).
     */
    public int fetchGroups(long updateTime) {
        return request("GROUP_FETCH", String.valueOf(updateTime));
    }

    /**
     * Asks for the group's fields and members.
     */
    public int fetchGroupInfo(String groupId, long updateTime) {
        return request("GROUP_INFO", groupId, String.valueOf(updateTime));
    }

    private int request(String name, String... args) {
        int operationId = mClient.nextOperationId();
        String[] fields = new String[args.length + 2];
        fields[0] = name;
        fields[1] = String.valueOf(operationId);
        System.arraycopy(args, 0, fields, 2, args.length);
        return mClient.send(fields) ? operationId : -1;
    }

    // ---- service events (main looper) ----

    @Override
    public void onServerEvent(String name, String[] args) {
        switch (name) {
            case "GROUP_RESULT":
                // opId ok reason groupId
                mCallback.onGroupOperation(Integer.parseInt(args[0]), "1".equals(args[1]), Integer.parseInt(args[2]), args[3]);
                break;
            case "GROUP_LIST": {
                // opId ok reason updateTime group...
                List<JCGroupItem> groups = new ArrayList<>();
                for (int i = 4; i < args.length; i++) {
                    groups.add(parseGroup(args[i]));
                }
                mCallback.onFetchGroups(Integer.parseInt(args[0]), "1".equals(args[1]), Integer.parseInt(args[2]), groups,
                        Long.parseLong(args[3]));
                break;
            }
            case "GROUP_INFO_RESULT": {
                // opId ok reason updateTime [group member...]
                JCGroupItem group = args.length > 4 ? parseGroup(args[4]) : null;
                List<JCGroupMember> members = new ArrayList<>();
                for (int i = 5; i < args.length; i++) {
                    members.add(parseMember(group.getGroupId(), args[i]));
                }
                mCallback.onFetchGroupInfo(Integer.parseInt(args[0]), "1".equals(args[1]), Integer.parseInt(args[2]), group,
                        members, Long.parseLong(args[3]));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSessionEnded() {
    }

    // ---- wire forms ----

    private static String memberWire(JCGroupMember member) {
        return String.join(",", JCClient.encode(member.userId), JCClient.encode(member.uid),
                JCClient.encode(member.displayName), String.valueOf(member.memberType), String.valueOf(member.changeState));
    }

    private static JCGroupMember parseMember(String groupId, String wire) {
        String[] parts = wire.split(",", -1);
        return new JCGroupMember(groupId, JCClient.decode(parts[0]), JCClient.decode(parts[1]), JCClient.decode(parts[2]),
                Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
    }

    private static List<String> propertyWires(Map<String, Object> properties) {
        List<String> fields = new ArrayList<>();
        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                String json = new JSONObject(Collections.singletonMap(entry.getKey(), entry.getValue())).toString();
                fields.add(JCClient.encode(entry.getKey()) + "," + JCClient.encode(json.substring(1, json.length() - 1)));
            }
        }
        return fields;
    }

    /**
     * "groupId,name,type,changeState,properties" with properties the JSON object text.
     */
    private static JCGroupItem parseGroup(String wire) {
        String[] parts = wire.split(",", -1);
        String groupId = JCClient.decode(parts[0]);
        if (Integer.parseInt(parts[3]) == 3) {
            return new JCGroupItem(groupId, null, null, false, 3);
        }
        return new JCGroupItem(groupId, JCClient.decode(parts[1]), Integer.parseInt(parts[2]),
                JCUtils.jsonToMap2(JCClient.decode(parts[4])));
    }
}
