/*
 * Pairs a group record with a group-member record through plain getters and setters. The fields
 * are package-visible, so code in this package can fill them directly.
 */
package com.zenrimex.cloud.wrapper;

public class JCGroupSearchData {

    JCGroupData group;
    JCGroupMemberData member;

    public JCGroupData getGroup() {
        return group;
    }

    public void setGroup(JCGroupData group) {
        this.group = group;
    }

    public JCGroupMemberData getMember() {
        return member;
    }

    public void setMember(JCGroupMemberData member) {
        this.member = member;
    }
}
