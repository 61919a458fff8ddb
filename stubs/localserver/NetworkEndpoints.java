/*
 * Stands in for the resource-package server of the network part: the package check
 * (/gecko/server/v3/package) keeps each request and answers with the packages the server holds,
 * and the download path (/gecko/download/<name>) serves a held package, from the offset of a
 * "Range: bytes=N-" header when there is one. It also stands in for the web-socket channel's
 * server: a web socket on loopback (port wsPort) that offers its ping interval in the handshake,
 * answers pings with pongs, keeps each data message under an id it makes and acks it with that id,
 * and pushes messages to the connected clients. And the HTTP DNS server (/httpdns/resolve): answers
 * each asked host it has in its table with the addresses and the TTL it holds.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class NetworkEndpoints {
    /** The packages held, by name; set by whoever publishes them. */
    public static final Map<String, byte[]> PACKAGES = new ConcurrentHashMap<>();
    /** The version of each held package (1 when not set), for the v2 check. */
    public static final Map<String, Long> PACKAGE_VERSIONS = new ConcurrentHashMap<>();
    /** Channels every app is told to clean from its disk. */
    public static final List<String> CLEAN_CHANNELS = new CopyOnWriteArrayList<>();
    /** The id each package version got when first offered ("channel/version"). */
    private static final Map<String, Long> PACKAGE_IDS = new ConcurrentHashMap<>();
    /** Every package check received, as sent. */
    public static final List<String> CHECKS = new CopyOnWriteArrayList<>();

    private NetworkEndpoints() {
    }

    /** The HTTP DNS server's table: host to addresses. */
    public static final Map<String, List<String>> DNS_TABLE = new ConcurrentHashMap<>();
    /** The TTL, in seconds, of the HTTP DNS server's answers. */
    public static volatile long dnsTtlSeconds = 60;
    /** The web socket's port on loopback. */
    public static volatile int wsPort;
    /** The ping interval, in seconds, that the handshake offers. */
    public static volatile int pingIntervalSeconds = 270;
    /** Whether pings get pongs. */
    public static volatile boolean answerPings = true;
    /** Every data message received, with the id made for it: id, device_id, channel, payload. */
    public static final List<JSONObject> WS_MESSAGES = new CopyOnWriteArrayList<>();
    /** Every handshake received: its path and query. */
    public static final List<String> WS_HANDSHAKES = new CopyOnWriteArrayList<>();
    private static final List<Socket> WS_CLIENTS = new CopyOnWriteArrayList<>();
    private static final AtomicLong WS_IDS = new AtomicLong(1000);
    /** Pings received. */
    public static final java.util.concurrent.atomic.AtomicInteger WS_PINGS = new java.util.concurrent.atomic.AtomicInteger();
    private static final int PING = 3;

    public static void register() throws IOException {
        LocalServer.register("/gecko/server/v3/package", NetworkEndpoints::check);
        LocalServer.register("/gecko/download/", NetworkEndpoints::download);
        LocalServer.register("/gecko/server/v2/package", NetworkEndpoints::checkV2);
        LocalServer.register("/httpdns/resolve", NetworkEndpoints::resolve);
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        wsPort = server.getLocalPort();
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread client = new Thread(() -> serveWebSocket(socket), "ws-client");
                    client.setDaemon(true);
                    client.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ws-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private static LocalServer.Response resolve(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject();
        for (String host : String.valueOf(request.param("host")).split(",")) {
            List<String> ips = DNS_TABLE.get(host);
            if (ips != null) {
                data.put(host, new JSONObject().put("ips", new JSONArray(ips)).put("ttl", dnsTtlSeconds));
            }
        }
        return LocalServer.Response.json(new JSONObject().put("data", data).toString());
    }

    /** Sends a data message on the given channel to every connected client. */
    public static void push(int channelId, byte[] payload) throws IOException {
        for (Socket socket : WS_CLIENTS) {
            writeFrame(socket, 2, message(channelId, 0, 1, payload));
        }
    }

    /** Drops every connection without a close frame, as a lost network does. */
    public static void dropClients() throws IOException {
        for (Socket socket : WS_CLIENTS) {
            socket.close();
        }
    }

    private static void serveWebSocket(Socket socket) {
        try (Socket closing = socket) {
            InputStream in = socket.getInputStream();
            String[] head = readHead(in).split("\r\n");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < head.length; i++) {
                int colon = head[i].indexOf(':');
                headers.put(head[i].substring(0, colon).trim().toLowerCase(), head[i].substring(colon + 1).trim());
            }
            String key = headers.get("sec-websocket-key");
            OutputStream out = socket.getOutputStream();
            if (key == null || !"websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String target = head[0].split(" ")[1];
            WS_HANDSHAKES.add(target);
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\nHandshake-Options: ping-interval=" + pingIntervalSeconds
                    + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            String deviceId = android.net.Uri.parse(target).getQueryParameter("device_id");
            WS_CLIENTS.add(socket);
            DataInputStream frames = new DataInputStream(in);
            while (true) {
                int first = frames.readUnsignedByte();
                int second = frames.readUnsignedByte();
                long length = second & 0x7f;
                if (length == 126) {
                    length = frames.readUnsignedShort();
                } else if (length == 127) {
                    length = frames.readLong();
                }
                byte[] mask = new byte[4];
                if ((second & 0x80) != 0) {
                    frames.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                frames.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = first & 0x0f;
                if (opcode == 8) {
                    writeFrame(socket, 8, payload);
                    return;
                } else if (opcode == 9) {
                    writeFrame(socket, 10, payload);
                } else if (opcode == 2) {
                    ByteBuffer buffer = ByteBuffer.wrap(payload);
                    int channelId = buffer.getInt();
                    int seq = buffer.getInt();
                    int method = buffer.getInt();
                    byte[] data = Arrays.copyOfRange(payload, 12, payload.length);
                    if (method == PING) {
                        WS_PINGS.incrementAndGet();
                        if (answerPings) {
                            writeFrame(socket, 2, message(channelId, seq, PING + 1, new byte[0]));
                        }
                    } else {
                        long id = WS_IDS.incrementAndGet();
                        WS_MESSAGES.add(new JSONObject().put("id", id).put("device_id", deviceId).put("channel", channelId)
                                .put("payload", new String(data, StandardCharsets.UTF_8)));
                        writeFrame(socket, 2, message(channelId, seq, 2, ByteBuffer.allocate(8).putLong(id).array()));
                    }
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            WS_CLIENTS.remove(socket);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.length() < 4 || !head.substring(head.length() - 4).equals("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("closed in handshake");
            }
            head.append((char) c);
        }
        return head.toString().trim();
    }

    private static byte[] message(int channelId, int seq, int method, byte[] payload) {
        return ByteBuffer.allocate(12 + payload.length).putInt(channelId).putInt(seq).putInt(method).put(payload).array();
    }

    private static void writeFrame(Socket socket, int opcode, byte[] payload) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(payload.length + 10);
        frame.put((byte) (0x80 | opcode));
        if (payload.length < 126) {
            frame.put((byte) payload.length);
        } else if (payload.length < 65536) {
            frame.put((byte) 126).putShort((short) payload.length);
        } else {
            frame.put((byte) 127).putLong(payload.length);
        }
        frame.put(payload);
        synchronized (socket) {
            socket.getOutputStream().write(frame.array(), 0, frame.position());
        }
    }

    private static LocalServer.Response check(LocalServer.Request request) throws Exception {
        CHECKS.add(request.text());
        JSONArray packages = new JSONArray();
        for (Map.Entry<String, byte[]> entry : PACKAGES.entrySet()) {
            packages.put(new JSONObject()
                    .put("channel", entry.getKey())
                    .put("size", entry.getValue().length)
                    .put("url", "https://" + request.host + "/gecko/download/" + entry.getKey()));
        }
        return LocalServer.Response.json(new JSONObject().put("status", 0)
                .put("data", new JSONObject().put("packages", packages)).toString());
    }

    /**
     * The v2 check: for each access key in the body's "local", the held packages whose version
     * differs from the local one, and the clean strategy for the channels it has deployed; status
     * 2000 when nothing is held.
     */
    private static LocalServer.Response checkV2(LocalServer.Request request) throws Exception {
        CHECKS.add(request.text());
        if (PACKAGES.isEmpty()) {
            return LocalServer.Response.json(new JSONObject().put("status", 2000).toString());
        }
        JSONObject body = new JSONObject(request.text());
        JSONObject local = body.getJSONObject("local");
        JSONObject deployments = body.optJSONObject("deployments");
        JSONObject packages = new JSONObject();
        JSONObject clean = new JSONObject();
        for (java.util.Iterator<String> keys = local.keys(); keys.hasNext(); ) {
            String accessKey = keys.next();
            Map<String, Long> localVersions = new HashMap<>();
            JSONArray channels = local.getJSONArray(accessKey);
            for (int i = 0; i < channels.length(); i++) {
                localVersions.put(channels.getJSONObject(i).getString("channel"), channels.getJSONObject(i).getLong("local_version"));
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, byte[]> entry : PACKAGES.entrySet()) {
                long version = PACKAGE_VERSIONS.getOrDefault(entry.getKey(), 1L);
                if (!Long.valueOf(version).equals(localVersions.get(entry.getKey()))) {
                    list.put(new JSONObject().put("channel", entry.getKey()).put("version", version).put("size", entry.getValue().length)
                            .put("url", "https://" + request.host + "/gecko/download/" + entry.getKey())
                            .put("full_package", new JSONObject().put("id", PACKAGE_IDS.computeIfAbsent(entry.getKey() + "/" + version,
                                    k -> 1000L + PACKAGE_IDS.size()))));
                }
            }
            packages.put(accessKey, list);
            JSONArray deployed = deployments == null ? null : deployments.optJSONArray(accessKey);
            JSONArray cleanHere = new JSONArray();
            for (int i = 0; deployed != null && i < deployed.length(); i++) {
                if (CLEAN_CHANNELS.contains(deployed.getString(i))) {
                    cleanHere.put(deployed.getString(i));
                }
            }
            clean.put(accessKey, cleanHere);
        }
        return LocalServer.Response.json(new JSONObject().put("status", 0)
                .put("data", new JSONObject().put("packages", packages).put("universal_strategies", clean)).toString());
    }

    private static LocalServer.Response download(LocalServer.Request request) {
        byte[] content = PACKAGES.get(request.path.substring("/gecko/download/".length()));
        if (content == null) {
            return LocalServer.Response.status(404);
        }
        String range = request.header("range");
        if (range == null || !range.startsWith("bytes=")) {
            return new LocalServer.Response(200, "application/octet-stream", content);
        }
        int from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
        if (from >= content.length) {
            return LocalServer.Response.status(416);
        }
        return new LocalServer.Response(206, "application/octet-stream", Arrays.copyOfRange(content, from, content.length));
    }
}
