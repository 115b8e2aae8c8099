/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the app's calls; it
 * talks to the loopback service in stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

/**
 * Client events. Every method is called on the main looper, after the call that caused it has
 * returned.
 */
public interface JCClientCallback {

    /**
     * Result of JCClient.login; reason 0 means success, otherwise an SDK reason code (2 invalid
     * parameter, 15 server unreachable, ...).
     */
    void onLogin(boolean result, int reason);

    /**
     * The session ended without the app asking: 11 when the same user id logged in elsewhere, 6
     * when the connection to the service was lost.
     */
    void onLogout(int reason);

    void onClientStateChange(int oldState, int newState);

    /**
     * Whether the online message with this operation id reached a logged-in user.
     */
    void onOnlineMessageSendResult(int operationId, boolean result);

    void onOnlineMessageReceive(String userId, String content);
}
