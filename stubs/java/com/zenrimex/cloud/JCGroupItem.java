/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper.
 */
package com.zenrimex.cloud;

import java.util.Map;

/**
 * A group as sent to and received from the group module. changeState tells which fields count: 2
 * the own fields (nick name, tag, do-not-disturb), 4 the shared fields (name, type, custom
 * properties), 3 the group is gone for this user.
 */
public class JCGroupItem {

    private final String groupId;
    private String name;
    private String nickName;
    private String tag;
    private boolean dnd;
    /** -1 leaves the type unchanged in an update. */
    private int type = -1;
    private Map<String, Object> customProperties;
    private final int changeState;

    /**
     * The own fields of a group.
     */
    public JCGroupItem(String groupId, String nickName, String tag, boolean dnd, int changeState) {
        this.groupId = groupId;
        this.nickName = nickName;
        this.tag = tag;
        this.dnd = dnd;
        this.changeState = changeState;
    }

    /**
     * The shared fields of a group (change state 4); a null name or properties, or type -1, leave
     * that field unchanged in an update.
     */
    public JCGroupItem(String groupId, String name, int type, Map<String, Object> customProperties) {
        this.groupId = groupId;
        this.name = name;
        this.type = type;
        this.customProperties = customProperties;
        this.changeState = 4;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * JSON text.
     */
    public String getTag() {
        return tag;
    }

    public boolean isDnd() {
        return dnd;
    }

    public int getType() {
        return type;
    }

    public Map<String, Object> getCustomProperties() {
        return customProperties;
    }

    public int getChangeState() {
        return changeState;
    }
}
