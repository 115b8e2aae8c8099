/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the app's calls; it
 * talks to the loopback service in stubs/conference/ConferenceServer.java.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The logged-in session: one per process, made by create() and ended by destroy(). It holds the
 * TCP connection to the conference service (host and port from the system properties
 * conference.host and conference.port, default 127.0.0.1:18090) and passes every service event,
 * on the main looper, to its own handling and then to each module (media channel, ...) that
 * registered with addModule.
 *
 * Wire format: one line per message, fields separated by a tab, each field URL-encoded (UTF-8);
 * the first field names the message. See stubs/conference/ConferenceServer.java.
 */
public class JCClient {

    /** Created, not logged in: login() is allowed only in this state. */
    private static final int STATE_IDLE = 1;
    private static final int STATE_LOGINING = 2;
    private static final int STATE_LOGINED = 3;

    /** Reason codes of the SDK (see ToolUtils.getClientReasonFromJCSDK). */
    private static final int REASON_NONE = 0;
    private static final int REASON_INVALID_PARAM = 2;
    private static final int REASON_NETWORK = 6;
    private static final int REASON_SERVER_UNREACHABLE = 15;

    private static final int CONNECT_TIMEOUT_MS = 3000;

    private static JCClient sInstance;

    /**
     * Options of create(); the context is the only one.
     */
    public static class CreateParam {
        final Context context;

        public CreateParam(Context context) {
            this.context = context;
        }
    }

    /**
     * Options of login(); none are used over the loopback service.
     */
    public static class LoginParam {
    }

    /**
     * A part of the SDK that receives the service's events through this client.
     */
    interface Module {
        /**
         * Called on the main looper with the message name and its decoded fields.
         */
        void onServerEvent(String name, String[] args);

        /**
         * The session ended (forced logout or connection lost).
         */
        void onSessionEnded();
    }

    /**
     * Returns the process's client, making it on first use or after destroy().
     */
    public static JCClient create(Context context, String appKey, JCClientCallback callback, CreateParam createParam) {
        if (sInstance == null) {
            Context base = createParam != null && createParam.context != null ? createParam.context : context;
            sInstance = new JCClient(base.getApplicationContext() != null ? base.getApplicationContext() : base, callback);
        }
        return sInstance;
    }

    /**
     * Ends the session: the connection closes after the messages already queued, and no callback
     * arrives any more.
     */
    public static void destroy() {
        if (sInstance != null) {
            sInstance.close();
            sInstance = null;
        }
    }

    private final Context mContext;
    private final JCClientCallback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "conference-writer");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Module> mModules = new ArrayList<>();
    private volatile boolean mDestroyed;
    private volatile Socket mSocket;
    private int mState = STATE_IDLE;
    private int mOperationId;
    private String mUserId;
    private String mDisplayName;

    private JCClient(Context context, JCClientCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public int getState() {
        return mState;
    }

    /**
     * The user id of the last successful login.
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * The user's id on the service (the wrapper's server uid); the loopback service names users
     * by their login id.
     */
    public String getServerUid() {
        return mUserId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * The name the others see; a channel joined afterwards carries it.
     */
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    /**
     * Connects to the service and logs in as userId; the result arrives in onLogin. A second
     * login of the same user id anywhere ends this one with onLogout(11).
     */
    public boolean login(String userId, String password, LoginParam loginParam) {
        if (mDestroyed || mState != STATE_IDLE) {
            return false;
        }
        if (userId == null || userId.isEmpty()) {
            mMainHandler.post(() -> {
                if (!mDestroyed) {
                    mCallback.onLogin(false, REASON_INVALID_PARAM);
                }
            });
            return false;
        }
        setState(STATE_LOGINING);
        mWriter.execute(() -> {
            try {
                if (mSocket == null || mSocket.isClosed()) {
                    connect();
                }
                write("LOGIN", userId, password == null ? "" : password);
            } catch (IOException e) {
                mMainHandler.post(() -> {
                    if (!mDestroyed && mState == STATE_LOGINING) {
                        setState(STATE_IDLE);
                        mCallback.onLogin(false, REASON_SERVER_UNREACHABLE);
                    }
                });
            }
        });
        return true;
    }

    /**
     * Sends content to the user logged in as toUserId. Returns the operation id (> 0) whose
     * result comes in onOnlineMessageSendResult, or -1 when not logged in or no user is named.
     */
    public int sendOnlineMessage(String toUserId, String content) {
        if (toUserId == null || toUserId.isEmpty()) {
            return -1;
        }
        int operationId = nextOperationId();
        return send("MSG", String.valueOf(operationId), toUserId, content == null ? "" : content) ? operationId : -1;
    }

    // ---- for the modules of this package ----

    Context getContext() {
        return mContext;
    }

    boolean isLogined() {
        return mState == STATE_LOGINED;
    }

    synchronized int nextOperationId() {
        return ++mOperationId;
    }

    void addModule(Module module) {
        mModules.add(module);
    }

    void removeModule(Module module) {
        mModules.remove(module);
    }

    /**
     * Runs the task on the main looper unless the client has been destroyed by then.
     */
    void post(Runnable task) {
        mMainHandler.post(() -> {
            if (!mDestroyed) {
                task.run();
            }
        });
    }

    /**
     * Queues one message to the service; false when not logged in.
     */
    boolean send(String... fields) {
        if (mDestroyed || mState != STATE_LOGINED) {
            return false;
        }
        mWriter.execute(() -> {
            try {
                write(fields);
            } catch (IOException ignored) {
                // The reader sees the broken connection and ends the session.
            }
        });
        return true;
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- connection (writer thread and reader thread) ----

    private void connect() throws IOException {
        String host = System.getProperty("conference.host", "127.0.0.1");
        int port = Integer.getInteger("conference.port", 18090);
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        mSocket = socket;
        Thread reader = new Thread(() -> read(socket), "conference-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void write(String... fields) throws IOException {
        if (mSocket == null) {
            throw new IOException("not connected");
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                line.append('\t');
            }
            line.append(encode(fields[i]));
        }
        line.append('\n');
        OutputStream out = mSocket.getOutputStream();
        out.write(line.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void read(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                String[] raw = line.split("\t", -1);
                String[] args = new String[raw.length - 1];
                for (int i = 1; i < raw.length; i++) {
                    args[i - 1] = decode(raw[i]);
                }
                String name = raw[0];
                post(() -> dispatch(name, args));
            }
        } catch (IOException ignored) {
            // Same as the end of the stream.
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        post(() -> {
            if (mSocket == socket) {
                endSession(REASON_NETWORK);
            }
        });
    }

    private void close() {
        mDestroyed = true;
        mModules.clear();
        mWriter.execute(() -> {
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException ignored) {
            }
        });
        mWriter.shutdown();
    }

    // ---- events (main looper) ----

    private void dispatch(String name, String[] args) {
        switch (name) {
            case "LOGIN_OK":
                if (mState == STATE_LOGINING) {
                    mUserId = args[0];
                    setState(STATE_LOGINED);
                    mCallback.onLogin(true, REASON_NONE);
                }
                break;
            case "LOGIN_FAIL":
                if (mState == STATE_LOGINING) {
                    setState(STATE_IDLE);
                    mCallback.onLogin(false, Integer.parseInt(args[0]));
                }
                break;
            case "LOGOUT":
                endSession(Integer.parseInt(args[0]));
                break;
            case "MSG_FROM":
                mCallback.onOnlineMessageReceive(args[0], args[1]);
                break;
            case "MSG_RESULT":
                mCallback.onOnlineMessageSendResult(Integer.parseInt(args[0]), "1".equals(args[1]));
                break;
            default:
                break;
        }
        for (Module module : new ArrayList<>(mModules)) {
            module.onServerEvent(name, args);
        }
    }

    /**
     * The session is over: modules drop their state, and the app is told (a failed login while
     * logging in, otherwise a logout with the reason).
     */
    private void endSession(int reason) {
        int old = mState;
        if (old == STATE_IDLE) {
            return;
        }
        setState(STATE_IDLE);
        Socket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            mWriter.execute(() -> {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            });
        }
        for (Module module : new ArrayList<>(mModules)) {
            module.onSessionEnded();
        }
        if (old == STATE_LOGINING) {
            mCallback.onLogin(false, reason);
        } else {
            mCallback.onLogout(reason);
        }
    }

    private void setState(int state) {
        int old = mState;
        mState = state;
        if (old != state) {
            post(() -> mCallback.onClientStateChange(old, state));
        }
    }
}
