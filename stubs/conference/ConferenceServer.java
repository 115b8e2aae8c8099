/*
 * Stand-in for the vendor's conference service, which the SDK stand-in (stubs/java/com/zenrimex/
 * cloud) talks to; written from what the app's SDK calls need. Single-file program:
 *
 *     java stubs/conference/ConferenceServer.java [port]      (default port 18090, 127.0.0.1 only)
 *
 * Wire protocol: TCP, one message a line (UTF-8, ending in \n), fields separated by a tab, every
 * field URL-encoded (application/x-www-form-urlencoded, UTF-8). The first field names the
 * message. A participant is one field holding "userId,displayName,customState,creator,video,
 * audio" whose parts are URL-encoded themselves (flags 1 or 0).
 *
 * Client to service:
 *   LOGIN  userId password                    -> LOGIN_OK userId | LOGIN_FAIL reason
 *   MSG    opId toUserId content              -> MSG_RESULT opId 1|0; the user gets MSG_FROM fromUserId content
 *   JOIN   channelId displayName customState video audio
 *                                             -> JOINED channelId screenUserId screenRenderId participant...
 *                                                | JOIN_FAIL channelId reason; the others get P_JOIN channelId participant
 *   LEAVE  channelId                          -> LEFT channelId 8; the others get P_LEFT channelId userId
 *   STOP   channelId                          -> STOP_RESULT 1|0 reason; then every member gets LEFT channelId 9
 *   UPDATE channelId customState video audio  -> every member gets P_UPDATE channelId participant
 *   SEND   channelId type content toUserId    -> ROOM_MSG channelId type content fromUserId to toUserId,
 *                                                or to every other member when toUserId is empty
 *   QUERY  opId channelId                     -> QUERY_RESULT opId 1 0 userId... (no user id: nobody is in it)
 *   SHARE  channelId 1|0                      -> every member gets PROP channelId screenUserId screenRenderId
 * Groups and conversations (the SDK's group and message channel modules). Users are named by their
 * login id on the service (their server uid). A group member is one field "userId,uid,displayName,
 * role,changeState" (role 257 owner, 258 manager, 259 member; changeState 1 add, 2 update, 3
 * remove), a group one field "groupId,name,type,changeState,properties" (changeState 4, or 3 for a
 * group the user is no longer in; properties a JSON object text), a custom property one field
 * "key,member" with member the JSON text "key":value (merged by key), the parts URL-encoded.
 *   GROUP_CREATE   opId type name count member(count) property...
 *                                             -> GROUP_RESULT opId 1|0 reason groupId (the sender is its owner)
 *   GROUP_MEMBERS  opId groupId member...     -> GROUP_RESULT ...
 *   GROUP_LEAVE    opId groupId               -> GROUP_RESULT ...
 *   GROUP_DISSOLVE opId groupId               -> GROUP_RESULT ... (owner only)
 *   GROUP_UPDATE   opId groupId name type property...   (empty name, type -1: unchanged)
 *                                             -> GROUP_RESULT ...
 *   GROUP_COMMENT  opId groupId nickName tag  -> GROUP_RESULT ...
 *   GROUP_FETCH    opId updateTime            -> GROUP_LIST opId 1 0 updateTime group...
 *                                                (the user's groups changed after updateTime)
 *   GROUP_INFO     opId groupId updateTime    -> GROUP_INFO_RESULT opId 1|0 reason updateTime [group member...]
 * A conversation is a group's (type 1) or two users' (type 0); its messages are numbered from 0. A
 * message is one field "serverUid,type,direction,senderUid,displayName,messageType,text,fileUri,
 * thumbUri,serverMessageId,messageId,time" with serverUid and direction (0 own, 1 received) as its
 * receiver sees them; a conversation one field "serverUid,lastMessageId,selfReadId,otherReadId,
 * otherRecvId,updateTime,lastMessageTime,lastMessageBrief" (-1: unknown).
 *   CHAT_SEND      opId serverUid type displayName messageType text fileUri thumbUri
 *                                             -> CHAT_SENT opId 1 message | CHAT_SENT opId 0; the other
 *                                                members (or the other user) get CHAT_RECV message
 *   CHAT_FETCH     opId serverUid from count reverse
 *                                             -> CHAT_FETCHED opId 1 message... (ids from..from+count-1,
 *                                                or from down when reverse is 1)
 *   CHAT_RECV_MARK serverUid serverMessageId  the user has received the messages up to the id
 *   CHAT_REFRESH   opId serverUid updateTime  -> CHAT_CONVERSATIONS opId 1 updateTime conversation...
 *                                                (that conversation, or with an empty serverUid every
 *                                                conversation of the user changed after updateTime)
 * Service to client, unasked:
 *   LOGOUT reason                             a login of the same user id elsewhere (reason 11); the
 *                                             connection is then closed
 * A closed connection leaves its channel and ends its login.
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ConferenceServer {

    static final int DEFAULT_PORT = 18090;

    /** SDK reason codes. */
    static final int REASON_INVALID_PARAM = 2;
    static final int REASON_NOT_LOGINED = 1;
    static final int REASON_IN_CHANNEL = 4;
    static final int REASON_LOGIN_ELSEWHERE = 11;
    static final int REASON_LEAVE = 8;
    static final int REASON_STOPPED = 9;
    static final int REASON_NOT_IN_CHANNEL = 3;

    /** Logged-in users by user id. */
    private final Map<String, Connection> sessions = new HashMap<>();
    /** Channels with at least one member, by channel id. */
    private final Map<String, Channel> channels = new HashMap<>();
    /** Groups by id. */
    private final Map<String, Group> groups = new HashMap<>();
    /** Per user id: the groups the user left or was removed from, with the time. */
    private final Map<String, Map<String, Long>> groupRemovals = new HashMap<>();
    /** Conversations by key: a group id, or the two user ids of a one-to-one conversation. */
    private final Map<String, Conversation> conversations = new HashMap<>();
    private int groupCount;
    /** The last time handed out by now(). */
    private long lastTime;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new ConferenceServer().serve(port);
    }

    void serve(int port) throws IOException {
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            log("listening on 127.0.0.1:" + port);
            while (true) {
                Connection connection = new Connection(server.accept());
                Thread thread = new Thread(connection::run, "conference-" + connection.socket.getPort());
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    /**
     * One member of a channel.
     */
    static class Member {
        final Connection connection;
        final String userId;
        final boolean creator;
        String displayName;
        int customState;
        boolean video;
        boolean audio;

        Member(Connection connection, String userId, boolean creator) {
            this.connection = connection;
            this.userId = userId;
            this.creator = creator;
        }

        String wire() {
            return String.join(",", encode(userId), encode(displayName), String.valueOf(customState),
                    flag(creator), flag(video), flag(audio));
        }
    }

    /**
     * A channel: members in join order (the first is the creator) and the screen sharer.
     */
    static class Channel {
        final String id;
        final Map<String, Member> members = new LinkedHashMap<>();
        String screenUserId = "";
        String screenRenderId = "";

        Channel(String id) {
            this.id = id;
        }

        void sendAll(Member except, String... fields) {
            for (Member member : members.values()) {
                if (member != except) {
                    member.connection.send(fields);
                }
            }
        }
    }

    /**
     * One client connection: its login and the channel it is in.
     */
    class Connection {
        final Socket socket;
        String userId;
        Channel channel;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] raw = line.split("\t", -1);
                    String[] fields = new String[raw.length];
                    for (int i = 0; i < raw.length; i++) {
                        fields[i] = URLDecoder.decode(raw[i], StandardCharsets.UTF_8);
                    }
                    synchronized (ConferenceServer.this) {
                        handle(this, fields);
                    }
                }
            } catch (IOException | RuntimeException e) {
                log("connection " + userId + ": " + e);
            }
            synchronized (ConferenceServer.this) {
                logout(this);
            }
            close();
        }

        synchronized void send(String... fields) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) {
                    line.append('\t');
                }
                line.append(encode(fields[i]));
            }
            line.append('\n');
            try {
                OutputStream out = socket.getOutputStream();
                out.write(line.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        /**
         * Ends the stream after what was sent; the client then closes the connection.
         */
        void endOutput() {
            try {
                socket.shutdownOutput();
            } catch (IOException ignored) {
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- messages (under the server lock) ----

    void handle(Connection c, String[] f) {
        switch (f[0]) {
            case "LOGIN":
                login(c, f[1]);
                break;
            case "MSG":
                onlineMessage(c, f[1], f[2], f[3]);
                break;
            case "JOIN":
                join(c, f[1], f[2], Integer.parseInt(f[3]), "1".equals(f[4]), "1".equals(f[5]));
                break;
            case "LEAVE":
                if (c.channel != null && c.channel.id.equals(f[1])) {
                    String channelId = c.channel.id;
                    leave(c);
                    c.send("LEFT", channelId, String.valueOf(REASON_LEAVE));
                }
                break;
            case "STOP":
                stop(c, f[1]);
                break;
            case "UPDATE":
                update(c, f[1], Integer.parseInt(f[2]), "1".equals(f[3]), "1".equals(f[4]));
                break;
            case "SEND":
                roomMessage(c, f[1], f[2], f[3], f[4]);
                break;
            case "QUERY":
                query(c, f[1], f[2]);
                break;
            case "SHARE":
                share(c, f[1], "1".equals(f[2]));
                break;
            case "GROUP_CREATE":
                createGroup(c, f);
                break;
            case "GROUP_MEMBERS":
                groupMembers(c, f);
                break;
            case "GROUP_LEAVE":
                leaveGroup(c, f[1], f[2]);
                break;
            case "GROUP_DISSOLVE":
                dissolveGroup(c, f[1], f[2]);
                break;
            case "GROUP_UPDATE":
                updateGroup(c, f);
                break;
            case "GROUP_COMMENT":
                commentGroup(c, f[1], f[2], f[3], f[4]);
                break;
            case "GROUP_FETCH":
                fetchGroups(c, f[1], Long.parseLong(f[2]));
                break;
            case "GROUP_INFO":
                groupInfo(c, f[1], f[2]);
                break;
            case "CHAT_SEND":
                chatSend(c, f);
                break;
            case "CHAT_FETCH":
                chatFetch(c, f[1], f[2], Long.parseLong(f[3]), Integer.parseInt(f[4]), "1".equals(f[5]));
                break;
            case "CHAT_RECV_MARK":
                chatRecvMark(c, f[1], Long.parseLong(f[2]));
                break;
            case "CHAT_REFRESH":
                chatRefresh(c, f[1], f[2], Long.parseLong(f[3]));
                break;
            default:
                log("unknown message " + f[0]);
                break;
        }
    }

    /**
     * Logs c in as userId; an earlier login of the same user id is told LOGOUT 11 and closed.
     */
    void login(Connection c, String userId) {
        if (userId.isEmpty()) {
            c.send("LOGIN_FAIL", String.valueOf(REASON_INVALID_PARAM));
            return;
        }
        logout(c);
        Connection previous = sessions.get(userId);
        if (previous != null) {
            logout(previous);
            previous.send("LOGOUT", String.valueOf(REASON_LOGIN_ELSEWHERE));
            previous.endOutput();
            log(userId + " logged in elsewhere");
        }
        c.userId = userId;
        sessions.put(userId, c);
        c.send("LOGIN_OK", userId);
        log(userId + " logged in");
    }

    /**
     * Ends c's login: it leaves its channel (the others are told) and is no longer reachable.
     */
    void logout(Connection c) {
        if (c.channel != null) {
            leave(c);
        }
        if (c.userId != null && sessions.get(c.userId) == c) {
            sessions.remove(c.userId);
            log(c.userId + " logged out");
        }
        c.userId = null;
    }

    void onlineMessage(Connection c, String operationId, String toUserId, String content) {
        Connection to = c.userId == null ? null : sessions.get(toUserId);
        if (to == null) {
            c.send("MSG_RESULT", operationId, "0");
            return;
        }
        to.send("MSG_FROM", c.userId, content);
        c.send("MSG_RESULT", operationId, "1");
    }

    void join(Connection c, String channelId, String displayName, int customState, boolean video, boolean audio) {
        if (c.userId == null) {
            c.send("JOIN_FAIL", channelId, String.valueOf(REASON_NOT_LOGINED));
            return;
        }
        if (channelId.isEmpty()) {
            c.send("JOIN_FAIL", channelId, String.valueOf(REASON_INVALID_PARAM));
            return;
        }
        if (c.channel != null) {
            c.send("JOIN_FAIL", channelId, String.valueOf(REASON_IN_CHANNEL));
            return;
        }
        Channel channel = channels.computeIfAbsent(channelId, Channel::new);
        Member member = new Member(c, c.userId, channel.members.isEmpty());
        member.displayName = displayName.isEmpty() ? c.userId : displayName;
        member.customState = customState;
        member.video = video;
        member.audio = audio;
        channel.members.put(c.userId, member);
        c.channel = channel;
        List<String> joined = new ArrayList<>(List.of("JOINED", channelId, channel.screenUserId, channel.screenRenderId));
        for (Member m : channel.members.values()) {
            joined.add(m.wire());
        }
        c.send(joined.toArray(new String[0]));
        channel.sendAll(member, "P_JOIN", channelId, member.wire());
        log(c.userId + " joined " + channelId + (member.creator ? " (creator)" : ""));
    }

    /**
     * Takes c out of its channel: the others get P_LEFT (and PROP if c was sharing its screen);
     * an empty channel is dropped.
     */
    void leave(Connection c) {
        Channel channel = c.channel;
        Member member = channel.members.remove(c.userId);
        c.channel = null;
        if (channel.members.isEmpty()) {
            channels.remove(channel.id);
        } else {
            channel.sendAll(null, "P_LEFT", channel.id, member.userId);
            if (channel.screenUserId.equals(member.userId)) {
                channel.screenUserId = "";
                channel.screenRenderId = "";
                channel.sendAll(null, "PROP", channel.id, "", "");
            }
        }
        log(member.userId + " left " + channel.id);
    }

    void stop(Connection c, String channelId) {
        Channel channel = c.channel;
        if (channel == null || !channel.id.equals(channelId)) {
            c.send("STOP_RESULT", "0", String.valueOf(REASON_NOT_IN_CHANNEL));
            return;
        }
        c.send("STOP_RESULT", "1", "0");
        for (Member member : channel.members.values()) {
            member.connection.channel = null;
            member.connection.send("LEFT", channel.id, String.valueOf(REASON_STOPPED));
        }
        channels.remove(channel.id);
        log(c.userId + " stopped " + channel.id);
    }

    void update(Connection c, String channelId, int customState, boolean video, boolean audio) {
        Member member = memberOf(c, channelId);
        if (member == null) {
            return;
        }
        member.customState = customState;
        member.video = video;
        member.audio = audio;
        c.channel.sendAll(null, "P_UPDATE", channelId, member.wire());
    }

    void roomMessage(Connection c, String channelId, String type, String content, String toUserId) {
        Member member = memberOf(c, channelId);
        if (member == null) {
            return;
        }
        if (toUserId.isEmpty()) {
            c.channel.sendAll(member, "ROOM_MSG", channelId, type, content, c.userId);
        } else {
            Member to = c.channel.members.get(toUserId);
            if (to != null) {
                to.connection.send("ROOM_MSG", channelId, type, content, c.userId);
            }
        }
    }

    void query(Connection c, String operationId, String channelId) {
        List<String> result = new ArrayList<>(List.of("QUERY_RESULT", operationId, "1", "0"));
        Channel channel = channels.get(channelId);
        if (channel != null) {
            result.addAll(channel.members.keySet());
        }
        c.send(result.toArray(new String[0]));
    }

    /**
     * Starts or stops c's screen share; a share of someone else is left as it is.
     */
    void share(Connection c, String channelId, boolean enable) {
        Member member = memberOf(c, channelId);
        if (member == null) {
            return;
        }
        Channel channel = c.channel;
        boolean mine = channel.screenUserId.equals(c.userId);
        if (enable && (mine || channel.screenUserId.isEmpty())) {
            channel.screenUserId = c.userId;
            channel.screenRenderId = c.userId + "#screen";
        } else if (!enable && mine) {
            channel.screenUserId = "";
            channel.screenRenderId = "";
        } else {
            return;
        }
        channel.sendAll(null, "PROP", channelId, channel.screenUserId, channel.screenRenderId);
    }

    // ---- groups (under the server lock) ----

    /** Group reason codes. */
    static final int REASON_NOT_MEMBER = 3;
    static final int REASON_NOT_OWNER = 5;

    static final int ROLE_OWNER = 257;
    static final int ROLE_MEMBER = 259;

    /**
     * One member of a group, named by its uid.
     */
    static class GroupMember {
        final String userId;
        final String uid;
        String displayName;
        int role;

        GroupMember(String userId, String uid, String displayName, int role) {
            this.userId = userId;
            this.uid = uid;
            this.displayName = displayName;
            this.role = role;
        }

        String wire() {
            return String.join(",", encode(userId), encode(uid), encode(displayName), String.valueOf(role), "0");
        }
    }

    /**
     * A group: its shared fields, members, and each member's own nick name and tag.
     */
    static class Group {
        final String id;
        String name;
        int type;
        /** Custom properties by key, each as the JSON text "key":value. */
        final Map<String, String> properties = new LinkedHashMap<>();
        final Map<String, GroupMember> members = new LinkedHashMap<>();
        final Map<String, String[]> comments = new HashMap<>();
        long updateTime;

        Group(String id) {
            this.id = id;
        }

        String wire() {
            return String.join(",", encode(id), encode(name), String.valueOf(type), "4",
                    encode("{" + String.join(",", properties.values()) + "}"));
        }
    }

    /**
     * A time after every one handed out before, so that "changed after" is exact.
     */
    long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    /**
     * The group, if c's user is in it; otherwise answers GROUP_RESULT with the failure and
     * returns null.
     */
    Group memberGroup(Connection c, String operationId, String groupId) {
        Group group = groups.get(groupId);
        if (c.userId == null) {
            c.send("GROUP_RESULT", operationId, "0", String.valueOf(REASON_NOT_LOGINED), groupId);
        } else if (group == null || !group.members.containsKey(c.userId)) {
            c.send("GROUP_RESULT", operationId, "0", String.valueOf(REASON_NOT_MEMBER), groupId);
        } else {
            return group;
        }
        return null;
    }

    static void putProperties(Group group, String[] f, int from) {
        for (int i = from; i < f.length; i++) {
            String[] parts = f[i].split(",", -1);
            group.properties.put(decode(parts[0]), decode(parts[1]));
        }
    }

    void removeMember(Group group, String uid, long time) {
        group.members.remove(uid);
        group.comments.remove(uid);
        groupRemovals.computeIfAbsent(uid, k -> new HashMap<>()).put(group.id, time);
    }

    /**
     * GROUP_CREATE opId type name count member... property...: the sender is the owner, whether
     * listed or not.
     */
    void createGroup(Connection c, String[] f) {
        if (c.userId == null) {
            c.send("GROUP_RESULT", f[1], "0", String.valueOf(REASON_NOT_LOGINED), "");
            return;
        }
        Group group = new Group("group-" + (++groupCount));
        group.type = Integer.parseInt(f[2]);
        group.name = f[3];
        int count = Integer.parseInt(f[4]);
        group.members.put(c.userId, new GroupMember(c.userId, c.userId, c.userId, ROLE_OWNER));
        for (int i = 5; i < 5 + count; i++) {
            String[] parts = f[i].split(",", -1);
            String uid = decode(parts[1]);
            boolean owner = uid.equals(c.userId);
            int role = Integer.parseInt(parts[3]);
            group.members.put(uid, new GroupMember(decode(parts[0]), uid, decode(parts[2]),
                    owner ? ROLE_OWNER : role > ROLE_OWNER ? role : ROLE_MEMBER));
        }
        putProperties(group, f, 5 + count);
        group.updateTime = now();
        groups.put(group.id, group);
        c.send("GROUP_RESULT", f[1], "1", "0", group.id);
        log(c.userId + " created " + group.id + " with " + group.members.keySet());
    }

    /**
     * GROUP_MEMBERS opId groupId member...: adds (1), updates the name and role of (2) or removes
     * (3) members.
     */
    void groupMembers(Connection c, String[] f) {
        Group group = memberGroup(c, f[1], f[2]);
        if (group == null) {
            return;
        }
        long time = now();
        for (int i = 3; i < f.length; i++) {
            String[] parts = f[i].split(",", -1);
            String uid = decode(parts[1]);
            String displayName = decode(parts[2]);
            int role = Integer.parseInt(parts[3]);
            GroupMember member = group.members.get(uid);
            switch (Integer.parseInt(parts[4])) {
                case 1:
                    if (member == null) {
                        group.members.put(uid, new GroupMember(decode(parts[0]), uid, displayName, role));
                    }
                    break;
                case 2:
                    if (member != null) {
                        if (!displayName.isEmpty()) {
                            member.displayName = displayName;
                        }
                        member.role = role;
                    }
                    break;
                case 3:
                    if (member != null) {
                        removeMember(group, uid, time);
                    }
                    break;
                default:
                    break;
            }
        }
        group.updateTime = time;
        c.send("GROUP_RESULT", f[1], "1", "0", group.id);
    }

    void leaveGroup(Connection c, String operationId, String groupId) {
        Group group = memberGroup(c, operationId, groupId);
        if (group == null) {
            return;
        }
        long time = now();
        removeMember(group, c.userId, time);
        if (group.members.isEmpty()) {
            groups.remove(groupId);
        }
        group.updateTime = time;
        c.send("GROUP_RESULT", operationId, "1", "0", groupId);
    }

    void dissolveGroup(Connection c, String operationId, String groupId) {
        Group group = memberGroup(c, operationId, groupId);
        if (group == null) {
            return;
        }
        if (group.members.get(c.userId).role != ROLE_OWNER) {
            c.send("GROUP_RESULT", operationId, "0", String.valueOf(REASON_NOT_OWNER), groupId);
            return;
        }
        long time = now();
        for (String uid : new ArrayList<>(group.members.keySet())) {
            removeMember(group, uid, time);
        }
        groups.remove(groupId);
        c.send("GROUP_RESULT", operationId, "1", "0", groupId);
        log(c.userId + " dissolved " + groupId);
    }

    /**
     * GROUP_UPDATE opId groupId name type property...: an empty name or type -1 stay unchanged.
     */
    void updateGroup(Connection c, String[] f) {
        Group group = memberGroup(c, f[1], f[2]);
        if (group == null) {
            return;
        }
        if (!f[3].isEmpty()) {
            group.name = f[3];
        }
        int type = Integer.parseInt(f[4]);
        if (type != -1) {
            group.type = type;
        }
        putProperties(group, f, 5);
        group.updateTime = now();
        c.send("GROUP_RESULT", f[1], "1", "0", group.id);
    }

    void commentGroup(Connection c, String operationId, String groupId, String nickName, String tag) {
        Group group = memberGroup(c, operationId, groupId);
        if (group == null) {
            return;
        }
        group.comments.put(c.userId, new String[]{nickName, tag});
        c.send("GROUP_RESULT", operationId, "1", "0", groupId);
    }

    /**
     * The user's groups changed after updateTime, then those the user left or lost since.
     */
    void fetchGroups(Connection c, String operationId, long updateTime) {
        if (c.userId == null) {
            c.send("GROUP_LIST", operationId, "0", String.valueOf(REASON_NOT_LOGINED), "0");
            return;
        }
        List<String> answer = new ArrayList<>(List.of("GROUP_LIST", operationId, "1", "0", String.valueOf(now())));
        for (Group group : groups.values()) {
            if (group.members.containsKey(c.userId) && group.updateTime > updateTime) {
                answer.add(group.wire());
            }
        }
        for (Map.Entry<String, Long> removal : groupRemovals.getOrDefault(c.userId, Map.of()).entrySet()) {
            Group group = groups.get(removal.getKey());
            if (removal.getValue() > updateTime && (group == null || !group.members.containsKey(c.userId))) {
                answer.add(String.join(",", encode(removal.getKey()), "", "-1", "3", ""));
            }
        }
        c.send(answer.toArray(new String[0]));
    }

    void groupInfo(Connection c, String operationId, String groupId) {
        Group group = groups.get(groupId);
        if (c.userId == null || group == null || !group.members.containsKey(c.userId)) {
            c.send("GROUP_INFO_RESULT", operationId, "0", String.valueOf(REASON_NOT_MEMBER), "0");
            return;
        }
        List<String> answer = new ArrayList<>(List.of("GROUP_INFO_RESULT", operationId, "1", "0",
                String.valueOf(group.updateTime), group.wire()));
        for (GroupMember member : group.members.values()) {
            answer.add(member.wire());
        }
        c.send(answer.toArray(new String[0]));
    }

    // ---- conversations (under the server lock) ----

    /**
     * One message; its id is its position in the conversation.
     */
    static class ChatMessage {
        long id;
        String uniqueId;
        String senderUid;
        String displayName;
        String messageType;
        String text;
        String fileUri;
        String thumbUri;
        long time;
    }

    /**
     * A group's conversation (users empty) or two users' conversation, and how far each user has
     * received it.
     */
    static class Conversation {
        final String key;
        final boolean group;
        final List<String> users;
        final List<ChatMessage> messages = new ArrayList<>();
        final Map<String, Long> received = new HashMap<>();
        long updateTime;

        Conversation(String key, boolean group, List<String> users) {
            this.key = key;
            this.group = group;
            this.users = users;
        }

        /**
         * The conversation's serverUid as this user sees it.
         */
        String serverUidFor(String userId) {
            return group ? key : users.get(0).equals(userId) ? users.get(1) : users.get(0);
        }

        String wire(ChatMessage m, String userId) {
            return String.join(",", encode(serverUidFor(userId)), group ? "1" : "0", m.senderUid.equals(userId) ? "0" : "1",
                    encode(m.senderUid), encode(m.displayName), encode(m.messageType), encode(m.text),
                    encode(m.fileUri), encode(m.thumbUri), String.valueOf(m.id), encode(m.uniqueId), String.valueOf(m.time));
        }

        String wire(String userId) {
            ChatMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            long otherRecv = group ? -1 : received.getOrDefault(serverUidFor(userId), -1L);
            return String.join(",", encode(serverUidFor(userId)), String.valueOf(messages.size() - 1), "-1", "-1",
                    String.valueOf(otherRecv), String.valueOf(updateTime), String.valueOf(last == null ? 0 : last.time),
                    encode(last == null ? "" : last.text));
        }
    }

    static String pairKey(String a, String b) {
        return a.compareTo(b) < 0 ? a + "\n" + b : b + "\n" + a;
    }

    /**
     * The conversation serverUid of this user: a group of the user, else the one with that user;
     * null when there is none (and create is false) or the user may not see it.
     */
    Conversation conversationOf(String userId, String serverUid, boolean create) {
        Group group = groups.get(serverUid);
        if (group != null) {
            if (!group.members.containsKey(userId)) {
                return null;
            }
            return create ? conversations.computeIfAbsent(serverUid, k -> new Conversation(k, true, List.of()))
                    : conversations.get(serverUid);
        }
        String key = pairKey(userId, serverUid);
        return create ? conversations.computeIfAbsent(key, k -> new Conversation(k, false, List.of(userId, serverUid)))
                : conversations.get(key);
    }

    /**
     * CHAT_SEND opId serverUid type displayName messageType text fileUri thumbUri.
     */
    void chatSend(Connection c, String[] f) {
        boolean toGroup = "1".equals(f[3]);
        Conversation conversation = c.userId == null || f[2].isEmpty() || toGroup != groups.containsKey(f[2])
                ? null : conversationOf(c.userId, f[2], true);
        if (conversation == null) {
            c.send("CHAT_SENT", f[1], "0");
            return;
        }
        ChatMessage m = new ChatMessage();
        m.id = conversation.messages.size();
        m.uniqueId = UUID.randomUUID().toString();
        m.senderUid = c.userId;
        m.displayName = f[4].isEmpty() ? c.userId : f[4];
        m.messageType = f[5];
        m.text = f[6];
        m.fileUri = f[7];
        m.thumbUri = f[8];
        m.time = now();
        conversation.messages.add(m);
        conversation.updateTime = m.time;
        c.send("CHAT_SENT", f[1], "1", conversation.wire(m, c.userId));
        List<String> receivers = conversation.group ? new ArrayList<>(groups.get(f[2]).members.keySet()) : conversation.users;
        for (String receiver : receivers) {
            Connection to = sessions.get(receiver);
            if (to != null && !receiver.equals(c.userId)) {
                to.send("CHAT_RECV", conversation.wire(m, receiver));
            }
        }
    }

    void chatFetch(Connection c, String operationId, String serverUid, long from, int count, boolean reverse) {
        Conversation conversation = c.userId == null ? null : conversationOf(c.userId, serverUid, false);
        if (c.userId == null) {
            c.send("CHAT_FETCHED", operationId, "0");
            return;
        }
        List<String> answer = new ArrayList<>(List.of("CHAT_FETCHED", operationId, "1"));
        if (conversation != null) {
            long first = reverse ? from - count + 1 : from;
            for (long id = Math.max(first, 0); id < first + count && id < conversation.messages.size(); id++) {
                answer.add(conversation.wire(conversation.messages.get((int) id), c.userId));
            }
        }
        c.send(answer.toArray(new String[0]));
    }

    void chatRecvMark(Connection c, String serverUid, long serverMessageId) {
        Conversation conversation = c.userId == null ? null : conversationOf(c.userId, serverUid, false);
        if (conversation != null && serverMessageId > conversation.received.getOrDefault(c.userId, -1L)) {
            conversation.received.put(c.userId, serverMessageId);
            conversation.updateTime = now();
        }
    }

    /**
     * The conversation serverUid (the update time answered is the one asked with), or every
     * conversation of the user changed after updateTime.
     */
    void chatRefresh(Connection c, String operationId, String serverUid, long updateTime) {
        if (c.userId == null) {
            c.send("CHAT_CONVERSATIONS", operationId, "0", String.valueOf(updateTime));
            return;
        }
        List<String> answer = new ArrayList<>(List.of("CHAT_CONVERSATIONS", operationId, "1"));
        if (serverUid.isEmpty()) {
            answer.add(String.valueOf(now()));
            for (Conversation conversation : conversations.values()) {
                boolean mine = conversation.group ? groups.containsKey(conversation.key)
                        && groups.get(conversation.key).members.containsKey(c.userId) : conversation.users.contains(c.userId);
                if (mine && conversation.updateTime > updateTime) {
                    answer.add(conversation.wire(c.userId));
                }
            }
        } else {
            answer.add(String.valueOf(updateTime));
            Conversation conversation = conversationOf(c.userId, serverUid, false);
            if (conversation != null) {
                answer.add(conversation.wire(c.userId));
            }
        }
        c.send(answer.toArray(new String[0]));
    }

    static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static Member memberOf(Connection c, String channelId) {
        return c.channel != null && c.channel.id.equals(channelId) ? c.channel.members.get(c.userId) : null;
    }

    static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    static String flag(boolean value) {
        return value ? "1" : "0";
    }

    static void log(String message) {
        System.out.println("[conference] " + message);
    }
}
