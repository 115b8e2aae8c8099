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
