/*
 * Shared constants for conversation types, message type strings, property keys, and
 * group-notification type and state codes. The three nested annotations use SOURCE retention, so
 * they are dropped at compile time and exist only for marking in source.
 */
package com.zenrimex.cloud.wrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class JCCloudConstants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConversationType {

    }

    public static final int CONVERSATION_TYPE_1TO1 = 0;
    public static final int CONVERSATION_TYPE_GROUP = 1;

    public static final String MESSAGE_TYPE_REPLY_MESSAGE = "ReplyMessage";
    public static final String MESSAGE_TYPE_DRAW_BACK_MESSAGE = "DrawBackMessage";
    public static final String MESSAGE_TYPE_MERGE_FORWARD = "MergeForward";
    /**
     * Package-private, unlike its neighbours, so only code in com.zenrimex.cloud.wrapper can read
     * it.
     */
    static final String MESSAGE_TYPE_DRAW_BACK = "IM_MSG_DRAWBACK";

    public static final String CONVERSATION_PRIORITY_KEY = "Priority";

    public static final String GROUP_ICON_PROPERTY_KEY = "Icon";

    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupNotificationType {

    }

    public static final int GROUP_NOTIFICATION_TYPE_SEND_INVITE = 0;
    public static final int GROUP_NOTIFICATION_TYPE_RECV_INVITE = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupNotificationState {

    }

    public static final int GROUP_NOTIFICATION_STATE_NOT_DEAL = 0;
    public static final int GROUP_NOTIFICATION_STATE_ACCEPT = 1;
    public static final int GROUP_NOTIFICATION_STATE_REJECT = 2;
}
