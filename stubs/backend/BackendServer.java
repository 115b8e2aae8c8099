/*
 * Stand-in for the company backend that the app calls over HTTP (login check, feedback, picture
 * upload and download, app version check and APK download). It runs on this machine only and
 * listens on 127.0.0.1; the app reaches it through the JVM's HTTP proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so requests arrive with absolute URIs such
 * as "GET http://203.0.113.10:7992/jeecg-boot/..." and are answered by path whatever the host.
 * HTTPS requests come through the same port as proxy tunnels (-Dhttps.proxyHost/-Dhttps.proxyPort):
 * a CONNECT is answered, then TLS is spoken inside it with the key in tls.p12 (password "stand-in",
 * a self-signed certificate for the update hosts ota.example, update.example and updates.example,
 * which the tests name as their trust store). The update hosts are served over TLS only.
 *
 * Start (JDK 17, no dependencies): java stubs/backend/BackendServer.java [port] [dataDir]
 *   port     default 18080
 *   dataDir  where feedback and uploaded files are kept; default <java.io.tmpdir>/collaboration-backend
 *
 * Data files shipped beside this file: accounts.json (the accounts of one department),
 * versions.json (the latest version of each app type), files/ (the APKs those versions name) and
 * tls.p12.
 * They are read on every request, so an edit takes effect at once.
 *
 * Endpoints:
 *   GET  /jeecg-boot/industry/helmet/checkYcxzAccount?passWord=&(userLoginName=|phoneNumber=)
 *   POST /jeecg-boot/industry/helmet/ycxzyjfkMessage        JSON {message, phone, type}
 *   POST /jeecg-boot/sys/upload/uploadFile                   multipart: bucketName, file
 *   GET  /<bucket>/<stored name>                             a file stored by uploadFile
 *   GET  /api/v1/apps/latest?typeName=                        TLS only
 *   GET  <path of a version's url>                           that version's APK from files/, TLS only
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * A small HTTP/1.1 server on a plain socket. com.sun.net.httpserver is not used because it refuses
 * request lines with raw UTF-8 bytes, which the JDK's HttpURLConnection sends for URLs such as
 * "...latest?typeName=<Chinese text>" (the OTA library builds that URL by string concatenation).
 */
public class BackendServer {
    private static final int DEFAULT_PORT = 18080;
    private static final String LOGIN_PATH = "/jeecg-boot/industry/helmet/checkYcxzAccount";
    private static final String FEEDBACK_PATH = "/jeecg-boot/industry/helmet/ycxzyjfkMessage";
    private static final String UPLOAD_PATH = "/jeecg-boot/sys/upload/uploadFile";
    private static final String LATEST_VERSION_PATH = "/api/v1/apps/latest";
    /** Idle time after which a kept-alive connection is closed. */
    private static final int IDLE_TIMEOUT_MS = 60_000;

    /** Folder with the shipped data files (accounts.json, versions.json, files/). */
    private final Path shippedDir;
    /** Folder with what the server stores: feedback.jsonl and upload/. */
    private final Path dataDir;
    private final Object feedbackLock = new Object();

    BackendServer(Path shippedDir, Path dataDir) {
        this.shippedDir = shippedDir;
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataDir = args.length > 1
                ? Paths.get(args[1])
                : Paths.get(System.getProperty("java.io.tmpdir"), "collaboration-backend");
        Files.createDirectories(dataDir.resolve("upload"));
        BackendServer server = new BackendServer(shippedDir(), dataDir.toAbsolutePath());
        server.serve(port);
    }

    /**
     * The folder of this source file when started with the single-file launcher, else
     * stubs/backend under the current folder.
     */
    private static Path shippedDir() {
        String source = System.getProperty("jdk.launcher.sourcefile");
        if (source != null) {
            return Paths.get(source).toAbsolutePath().getParent();
        }
        return Paths.get("stubs", "backend").toAbsolutePath();
    }

    private void serve(int port) throws IOException {
        ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        System.out.println("backend stand-in listening on 127.0.0.1:" + serverSocket.getLocalPort()
                + ", data files " + shippedDir + ", data dir " + dataDir);
        ExecutorService pool = Executors.newCachedThreadPool();
        while (true) {
            Socket socket = serverSocket.accept();
            pool.execute(() -> handleConnection(socket, false));
        }
    }

    // ---------------------------------------------------------------------------------------
    // HTTP
    // ---------------------------------------------------------------------------------------

    /** One parsed request. path is percent-decoded; query holds decoded names and values. */
    static final class Request {
        String method;
        String target;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        boolean keepAlive;
        /** Whether the request came inside a TLS tunnel. */
        boolean tls;
    }

    /** One answer: status, content type and bytes. */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(String json) {
            return new Response(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Response text(int status, String text) {
            return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleConnection(Socket socket, boolean tls) {
        try (socket) {
            socket.setSoTimeout(IDLE_TIMEOUT_MS);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                Request request;
                try {
                    request = readRequest(in);
                } catch (IllegalArgumentException e) {
                    writeResponse(out, Response.text(400, e.getMessage()), false);
                    return;
                }
                if (request == null) {
                    return;
                }
                if (request.method.equals("CONNECT")) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    SSLSocket tunnel = (SSLSocket) tlsContext().getSocketFactory().createSocket(socket, null, true);
                    handleConnection(tunnel, true);
                    return;
                }
                request.tls = tls;
                Response response;
                try {
                    response = route(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = Response.text(500, String.valueOf(e));
                }
                System.out.println(request.method + " " + request.target + " -> " + response.status
                        + " (" + response.body.length + " bytes)");
                writeResponse(out, response, request.keepAlive);
                if (!request.keepAlive) {
                    return;
                }
            }
        } catch (SocketTimeoutException e) {
            // idle keep-alive connection: closed by try-with-resources
        } catch (IOException e) {
            System.out.println("connection error: " + e);
        }
    }

    private SSLContext tlsContext;

    /** The server side of the TLS tunnels, with the key in tls.p12. */
    private synchronized SSLContext tlsContext() throws IOException {
        if (tlsContext == null) {
            try (InputStream keys = Files.newInputStream(shippedDir.resolve("tls.p12"))) {
                java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
                store.load(keys, "stand-in".toCharArray());
                KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                factory.init(store, "stand-in".toCharArray());
                tlsContext = SSLContext.getInstance("TLS");
                tlsContext.init(factory.getKeyManagers(), null, null);
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return tlsContext;
    }

    /**
     * Reads one request, or returns null at the end of the stream. The request line is decoded as
     * UTF-8, so raw non-ASCII bytes in the query come through as the characters they encode.
     */
    private static Request readRequest(InputStream in) throws IOException {
        String requestLine = readLine(in);
        while (requestLine != null && requestLine.isEmpty()) {
            requestLine = readLine(in);
        }
        if (requestLine == null) {
            return null;
        }
        String[] parts = requestLine.split(" ");
        if (parts.length != 3) {
            throw new IllegalArgumentException("bad request line: " + requestLine);
        }
        Request request = new Request();
        request.method = parts[0];
        request.target = parts[1];
        String version = parts[2];
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        String connection = request.headers.getOrDefault("connection",
                request.headers.getOrDefault("proxy-connection", "")).toLowerCase(Locale.ROOT);
        request.keepAlive = version.equals("HTTP/1.1") ? !connection.equals("close") : connection.equals("keep-alive");

        // absolute-form (from a proxy client) or origin-form
        String target = request.target;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("://") + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int hash = target.indexOf('#');
        if (hash >= 0) {
            target = target.substring(0, hash);
        }
        int question = target.indexOf('?');
        String rawPath = question < 0 ? target : target.substring(0, question);
        request.path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
        if (question >= 0) {
            for (String pair : target.substring(question + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                request.query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        if ("chunked".equalsIgnoreCase(request.headers.get("transfer-encoding"))) {
            request.body = readChunked(in);
        } else if (request.headers.containsKey("content-length")) {
            int length = Integer.parseInt(request.headers.get("content-length"));
            request.body = in.readNBytes(length);
            if (request.body.length < length) {
                throw new IOException("body ended early");
            }
        }
        return request;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String sizeLine = readLine(in);
            if (sizeLine == null) {
                throw new IOException("body ended early");
            }
            int semicolon = sizeLine.indexOf(';');
            int size = Integer.parseInt((semicolon < 0 ? sizeLine : sizeLine.substring(0, semicolon)).trim(), 16);
            if (size == 0) {
                String trailer;
                while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                    // trailers are not used
                }
                return body.toByteArray();
            }
            body.write(in.readNBytes(size));
            readLine(in);
        }
    }

    /** A line without its CR LF, decoded as UTF-8; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        byte[] bytes = line.toByteArray();
        int length = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }

    private static void writeResponse(OutputStream out, Response response, boolean keepAlive) throws IOException {
        String head = "HTTP/1.1 " + response.status + " " + reason(response.status) + "\r\n"
                + "Content-Type: " + response.contentType + "\r\n"
                + "Content-Length: " + response.body.length + "\r\n"
                + "Connection: " + (keepAlive ? "keep-alive" : "close") + "\r\n"
                + "\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(response.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200:
                return "OK";
            case 400:
                return "Bad Request";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            default:
                return "Internal Server Error";
        }
    }

    private Response route(Request request) throws IOException {
        String path = request.path;
        boolean get = request.method.equals("GET");
        boolean post = request.method.equals("POST");
        if (path.equals(LOGIN_PATH)) {
            return get ? checkAccount(request) : Response.text(405, "use GET");
        }
        if (path.equals(FEEDBACK_PATH)) {
            return post ? feedback(request) : Response.text(405, "use POST");
        }
        if (path.equals(UPLOAD_PATH)) {
            return post ? upload(request) : Response.text(405, "use POST");
        }
        if (path.equals(LATEST_VERSION_PATH)) {
            if (!request.tls) {
                return Response.text(400, "plain HTTP request sent to an HTTPS port");
            }
            return get ? latestVersion(request) : Response.text(405, "use GET");
        }
        if (get) {
            Response apk = apkFile(path);
            if (apk != null) {
                return request.tls ? apk : Response.text(400, "plain HTTP request sent to an HTTPS port");
            }
            Response stored = storedFile(path);
            if (stored != null) {
                return stored;
            }
        }
        return Response.text(404, "no such resource: " + path);
    }

    // ---------------------------------------------------------------------------------------
    // Login check
    // ---------------------------------------------------------------------------------------

    /**
     * Finds the account by userLoginName (account login) or else by phoneNumber (phone login) and
     * checks passWord. Success answers the account as helmetYcxz and the other accounts of its
     * department as userList; an unknown user or a wrong password answers success false, code 500
     * and no result.
     */
    private Response checkAccount(Request request) throws IOException {
        String password = request.query.get("passWord");
        String loginName = request.query.get("userLoginName");
        String phone = request.query.get("phoneNumber");
        List<Object> accounts = Json.array(Json.parse(readShipped("accounts.json")));
        Map<String, Object> account = null;
        for (Object item : accounts) {
            Map<String, Object> candidate = Json.object(item);
            boolean matches = loginName != null
                    ? loginName.equals(candidate.get("loginName"))
                    : phone != null && phone.equals(candidate.get("phone"));
            if (matches) {
                account = candidate;
                break;
            }
        }
        if (account == null || password == null || !password.equals(account.get("password"))) {
            return Response.json(failure(account == null ? "该用户不存在" : "用户名或密码错误"));
        }
        List<String> userList = new ArrayList<>();
        for (Object item : accounts) {
            Map<String, Object> member = Json.object(item);
            if (member != account && String.valueOf(account.get("deptId")).equals(String.valueOf(member.get("deptId")))) {
                userList.add(helmetRecord(member));
            }
        }
        String result = "{\"userList\":[" + String.join(",", userList) + "],\"helmetYcxz\":" + helmetRecord(account) + "}";
        return Response.json(success("登录成功", result));
    }

    /** An account in the field names of the app's HelmetYcxz / UserList beans (no password). */
    private static String helmetRecord(Map<String, Object> account) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", account.get("id"));
        record.put("userAcount", account.get("userAcount"));
        record.put("userLoginName", account.get("loginName"));
        record.put("userName", account.get("displayName"));
        record.put("deptId", account.get("deptId"));
        record.put("deptName", account.get("deptName"));
        return Json.write(record);
    }

    // ---------------------------------------------------------------------------------------
    // Feedback
    // ---------------------------------------------------------------------------------------

    /**
     * Stores a MessageVo {message, phone, type} as one line of dataDir/feedback.jsonl and answers
     * ResultBean with the stored record's id. A body that is not such an object, or has no
     * message, is refused.
     */
    private Response feedback(Request request) throws IOException {
        Map<String, Object> vo;
        try {
            vo = Json.object(Json.parse(new String(request.body, StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            return Response.json(failure("请求参数错误"));
        }
        Object message = vo.get("message");
        if (!(message instanceof String) || ((String) message).isEmpty()) {
            return Response.json(failure("反馈内容不能为空"));
        }
        int type = vo.get("type") instanceof Number ? ((Number) vo.get("type")).intValue() : 1;
        Path file = dataDir.resolve("feedback.jsonl");
        Map<String, Object> record = new LinkedHashMap<>();
        synchronized (feedbackLock) {
            long id = Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8).size() + 1 : 1;
            record.put("id", id);
            record.put("code", type);
            record.put("message", message);
            record.put("phone", vo.get("phone"));
            record.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            Files.write(file, (Json.write(record) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", record.get("id"));
        result.put("code", record.get("code"));
        result.put("createTime", record.get("createTime"));
        return Response.json(success("添加成功！", Json.write(result)));
    }

    // ---------------------------------------------------------------------------------------
    // Upload and stored files
    // ---------------------------------------------------------------------------------------

    /**
     * Stores the multipart part "file" under dataDir/upload/<bucketName>/ with the upload time added
     * to its name, and answers ResultBean whose message is the stored path relative to upload/
     * (the app fetches it as <image base>/<message>).
     */
    private Response upload(Request request) throws IOException {
        String contentType = request.headers.getOrDefault("content-type", "");
        String boundary = headerParam(contentType, "boundary");
        if (!contentType.toLowerCase(Locale.ROOT).startsWith("multipart/") || boundary == null) {
            return Response.json(failure("不是multipart请求"));
        }
        List<Part> parts = Part.parse(request.body, boundary);
        String bucket = "upload";
        Part file = null;
        for (Part part : parts) {
            if ("bucketName".equals(part.name)) {
                bucket = new String(part.content, StandardCharsets.UTF_8).trim();
            } else if ("file".equals(part.name) && part.fileName != null) {
                file = part;
            }
        }
        if (file == null) {
            return Response.json(failure("上传文件为空"));
        }
        String safeBucket = safeName(bucket);
        String original = safeName(Paths.get(file.fileName.replace('\\', '/')).getFileName().toString());
        int dot = original.lastIndexOf('.');
        String stem = dot > 0 ? original.substring(0, dot) : original;
        String extension = dot > 0 ? original.substring(dot) : "";
        Path folder = dataDir.resolve("upload").resolve(safeBucket);
        Files.createDirectories(folder);
        String storedName = stem + "_" + System.currentTimeMillis() + extension;
        Files.write(folder.resolve(storedName), file.content);
        return Response.json(success(safeBucket + "/" + storedName, "null"));
    }

    /** A file stored by upload, at /<bucket>/<stored name>; null when there is none. */
    private Response storedFile(String path) throws IOException {
        Path uploadRoot = dataDir.resolve("upload").normalize();
        Path file = uploadRoot.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(uploadRoot) || file.equals(uploadRoot) || !Files.isRegularFile(file)) {
            return null;
        }
        return new Response(200, contentTypeOf(file), Files.readAllBytes(file));
    }

    /** Keeps letters, digits, '.', '_' and '-' so a name cannot leave its folder. */
    private static String safeName(String name) {
        String safe = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return safe.isEmpty() || safe.matches("\\.+") ? "file" : safe;
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String fileName;
        byte[] content;

        static List<Part> parse(byte[] body, String boundary) {
            List<Part> parts = new ArrayList<>();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int lineEnd = start + delimiter.length;
                if (lineEnd + 1 < body.length && body[lineEnd] == '-' && body[lineEnd + 1] == '-') {
                    break;
                }
                int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), lineEnd) + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
                int contentEnd = headersEnd < 0 ? -1 : indexOf(body, next, headersEnd + 4);
                if (headersStart < 2 || headersEnd < 0 || contentEnd < 0) {
                    break;
                }
                Part part = new Part();
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                for (String header : headers.split("\r\n")) {
                    if (header.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                        part.name = headerParam(header, "name");
                        part.fileName = headerParam(header, "filename");
                    }
                }
                int contentStart = headersEnd + 4;
                part.content = java.util.Arrays.copyOfRange(body, contentStart, contentEnd);
                parts.add(part);
                start = contentEnd + 2;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** The value of a ';'-separated parameter in a header value, unquoted; null when absent. */
    private static String headerParam(String header, String name) {
        for (String piece : header.split(";")) {
            String trimmed = piece.trim();
            int eq = trimmed.indexOf('=');
            if (eq > 0 && trimmed.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = trimmed.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
                }
                return value;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Versions and APK download
    // ---------------------------------------------------------------------------------------

    /**
     * Answers the versions.json entry whose typeName matches, as
     * {code:0, msg, data:{versionCode, versionName, description, url}}; an unknown or missing
     * typeName answers code 1 and no data.
     */
    private Response latestVersion(Request request) throws IOException {
        String typeName = request.query.get("typeName");
        for (Object item : Json.array(Json.parse(readShipped("versions.json")))) {
            Map<String, Object> version = Json.object(item);
            if (typeName != null && typeName.equals(version.get("typeName"))) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("versionCode", String.valueOf(version.get("versionCode")));
                data.put("versionName", version.get("versionName"));
                data.put("description", version.get("description"));
                data.put("url", version.get("url"));
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("code", 0);
                answer.put("msg", "success");
                answer.put("data", data);
                return Response.json(Json.write(answer));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 1);
        answer.put("msg", "no app of type " + typeName);
        answer.put("data", null);
        return Response.json(Json.write(answer));
    }

    /**
     * The APK named by the url of a versions.json entry whose url path is path: the file with the
     * url's last segment in files/. Null when no entry names this path.
     */
    private Response apkFile(String path) throws IOException {
        for (Object item : Json.array(Json.parse(readShipped("versions.json")))) {
            Object url = Json.object(item).get("url");
            if (!(url instanceof String)) {
                continue;
            }
            String urlPath = URI.create((String) url).getPath();
            if (path.equals(urlPath)) {
                Path file = shippedDir.resolve("files").resolve(Paths.get(urlPath).getFileName().toString());
                if (!Files.isRegularFile(file)) {
                    return null;
                }
                return new Response(200, "application/vnd.android.package-archive", Files.readAllBytes(file));
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Shared answers and helpers
    // ---------------------------------------------------------------------------------------

    /** {success:true, message, code:200, result, timestamp}; result is JSON text. */
    private static String success(String message, String resultJson) {
        return "{\"success\":true,\"message\":" + Json.quote(message) + ",\"code\":200,\"result\":" + resultJson
                + ",\"timestamp\":" + System.currentTimeMillis() + "}";
    }

    /** {success:false, message, code:500, result:null, timestamp}. */
    private static String failure(String message) {
        return "{\"success\":false,\"message\":" + Json.quote(message) + ",\"code\":500,\"result\":null,\"timestamp\":"
                + System.currentTimeMillis() + "}";
    }

    private String readShipped(String name) throws IOException {
        return new String(Files.readAllBytes(shippedDir.resolve(name)), StandardCharsets.UTF_8);
    }

    private static String contentTypeOf(Path file) {
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Minimal JSON reader and writer: objects (LinkedHashMap), arrays (ArrayList), strings, numbers
     * (Long or Double), booleans and null.
     */
    static final class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.skipSpace();
            if (json.pos != text.length()) {
                throw json.error("trailing characters");
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(Object value) {
            if (!(value instanceof Map)) {
                throw new IllegalArgumentException("JSON object expected");
            }
            return (Map<String, Object>) value;
        }

        @SuppressWarnings("unchecked")
        static List<Object> array(Object value) {
            if (!(value instanceof List)) {
                throw new IllegalArgumentException("JSON array expected");
            }
            return (List<Object>) value;
        }

        private Object value() {
            skipSpace();
            if (pos >= text.length()) {
                throw error("value expected");
            }
            char c = text.charAt(pos);
            switch (c) {
                case '{':
                    return objectValue();
                case '[':
                    return arrayValue();
                case '"':
                    return stringValue();
                case 't':
                    return literal("true", Boolean.TRUE);
                case 'f':
                    return literal("false", Boolean.FALSE);
                case 'n':
                    return literal("null", null);
                default:
                    return numberValue();
            }
        }

        private Map<String, Object> objectValue() {
            Map<String, Object> map = new LinkedHashMap<>();
            pos++;
            skipSpace();
            if (peek() == '}') {
                pos++;
                return map;
            }
            while (true) {
                skipSpace();
                if (peek() != '"') {
                    throw error("name expected");
                }
                String name = stringValue();
                skipSpace();
                expect(':');
                map.put(name, value());
                skipSpace();
                if (peek() == ',') {
                    pos++;
                } else {
                    expect('}');
                    return map;
                }
            }
        }

        private List<Object> arrayValue() {
            List<Object> list = new ArrayList<>();
            pos++;
            skipSpace();
            if (peek() == ']') {
                pos++;
                return list;
            }
            while (true) {
                list.add(value());
                skipSpace();
                if (peek() == ',') {
                    pos++;
                } else {
                    expect(']');
                    return list;
                }
            }
        }

        private String stringValue() {
            StringBuilder builder = new StringBuilder();
            pos++;
            while (pos < text.length()) {
                char c = text.charAt(pos++);
                if (c == '"') {
                    return builder.toString();
                }
                if (c != '\\') {
                    builder.append(c);
                    continue;
                }
                if (pos >= text.length()) {
                    break;
                }
                char escaped = text.charAt(pos++);
                switch (escaped) {
                    case 'b':
                        builder.append('\b');
                        break;
                    case 'f':
                        builder.append('\f');
                        break;
                    case 'n':
                        builder.append('\n');
                        break;
                    case 'r':
                        builder.append('\r');
                        break;
                    case 't':
                        builder.append('\t');
                        break;
                    case 'u':
                        if (pos + 4 > text.length()) {
                            throw error("bad \\u escape");
                        }
                        builder.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default:
                        builder.append(escaped);
                }
            }
            throw error("unterminated string");
        }

        private Object numberValue() {
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String number = text.substring(start, pos);
            if (number.isEmpty()) {
                throw error("unexpected character");
            }
            try {
                if (number.contains(".") || number.contains("e") || number.contains("E")) {
                    return Double.parseDouble(number);
                }
                return Long.parseLong(number);
            } catch (NumberFormatException e) {
                throw error("bad number");
            }
        }

        private Object literal(String word, Object value) {
            if (!text.startsWith(word, pos)) {
                throw error("unexpected character");
            }
            pos += word.length();
            return value;
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private char peek() {
            return pos < text.length() ? text.charAt(pos) : '\0';
        }

        private void expect(char c) {
            if (peek() != c) {
                throw error("'" + c + "' expected");
            }
            pos++;
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException("JSON: " + message + " at " + pos);
        }

        static String write(Object value) {
            if (value == null) {
                return "null";
            }
            if (value instanceof String) {
                return quote((String) value);
            }
            if (value instanceof Number || value instanceof Boolean) {
                return String.valueOf(value);
            }
            if (value instanceof Map) {
                List<String> members = new ArrayList<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    members.add(quote(String.valueOf(entry.getKey())) + ":" + write(entry.getValue()));
                }
                return "{" + String.join(",", members) + "}";
            }
            if (value instanceof List) {
                List<String> items = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    items.add(write(item));
                }
                return "[" + String.join(",", items) + "]";
            }
            throw new IllegalArgumentException("cannot write " + value.getClass());
        }

        static String quote(String s) {
            StringBuilder builder = new StringBuilder("\"");
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"':
                        builder.append("\\\"");
                        break;
                    case '\\':
                        builder.append("\\\\");
                        break;
                    case '\n':
                        builder.append("\\n");
                        break;
                    case '\r':
                        builder.append("\\r");
                        break;
                    case '\t':
                        builder.append("\\t");
                        break;
                    default:
                        if (c < 0x20) {
                            builder.append(String.format("\\u%04x", (int) c));
                        } else {
                            builder.append(c);
                        }
                }
            }
            return builder.append('"').toString();
        }
    }
}
