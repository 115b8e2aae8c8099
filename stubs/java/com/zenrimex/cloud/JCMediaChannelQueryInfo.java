/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the app's calls; it
 * talks to the loopback service in stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

import java.util.List;

/**
 * What query() found: the user ids in the channel.
 */
public class JCMediaChannelQueryInfo {

    private final List<String> mMembers;

    JCMediaChannelQueryInfo(List<String> members) {
        mMembers = members;
    }

    public List<String> getMembers() {
        return mMembers;
    }

    public int getClientCount() {
        return mMembers.size();
    }
}
