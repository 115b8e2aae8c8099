package com.zenrimex.cloud.wrapper;

import java.io.Serializable;

/**
 * One stored group invitation or request row (see JCCloudConstants for type and state).
 */
public class JCGroupNotificationData implements Serializable {

    long id;
    int type;
    /**
     * An int while the row id is a long; larger values do not fit.
     */
    int applyId;
    String groupServerUid;
    String groupName;
    String memberServerUid;
    String memberName;
    String info;
    long timestamp;
    int state;
}
