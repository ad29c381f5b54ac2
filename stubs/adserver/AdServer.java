/*
 * AdServer: a plain stand-in for the offer-wall ad server that the SDK talks to (the real ad service
 * is not rebuilt here). It speaks the SDK's protocol on loopback and computes each answer from what it
 * is sent and from the offers in offers.txt beside it.
 *
 * Request (HTTP POST to /): a 64-byte header, big-endian: version 2, encryption 1, act 2, body length 4,
 * session id 32, reserve 23; then the body. Act 1 (login) sends JSON {publickey, sign, body}: sign is
 * the client's 3DES key under RSA/PKCS1 with the server's public key, body the device JSON under 3DES.
 * Acts 2 to 6 send Base64 of 3DES (DESede/ECB/PKCS5Padding) of a JSON object.
 * Reply: a 64-byte header, big-endian: version 2, encryption 1, act 2, error code 4, body length 4,
 * reserve 51; then the body. Encryption 2: the body is Base64 of 3DES under the session's key; 0: plain.
 * Error codes: 0 ok, 2 unknown session, 3 wrong app id/key, 1001 new public key, 3000 install already
 * reported, 4000 already rewarded, 4001 reward for an install never reported, 6002 balance short,
 * 6004 order serial seen before.
 * GET /icon/<id> serves icon.png, GET /apk/<id> a small file standing for the offer's APK.
 *
 * Start by hand: java stubs/adserver/AdServer.java [port] [appId] [appKey]
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdServer {
    private static final Pattern FIELD = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\]]+)");

    private final HttpServer server;
    private final int appId;
    private final String appKey;
    private final File dir;
    private final KeyPair keys;
    private final String modulus;
    private final List<String[]> offers = new ArrayList<>();
    /** session id -> {3DES key, imei} */
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Map<String, Float> balances = new HashMap<>();
    private final Set<String> installs = new HashSet<>();
    private final Set<String> rewards = new HashSet<>();
    private final Set<String> orders = new HashSet<>();

    public AdServer(int port, int appId, String appKey, File dir) throws Exception {
        this.appId = appId;
        this.appKey = appKey;
        this.dir = dir;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        modulus = ((RSAPublicKey) keys.getPublic()).getModulus().toString(16).toUpperCase();
        // id, package, name, version, size, money, unit, money name, description
        for (String line : Files.readAllLines(new File(dir, "offers.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                offers.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets a device's balance, for a test's own setup. */
    public synchronized void setBalance(String imei, float balance) {
        balances.put(imei, balance);
    }

    /** Forgets every session, as when they expire. */
    public synchronized void forgetSessions() {
        sessions.clear();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        if (path.startsWith("/icon/")) {
            reply = Files.readAllBytes(new File(dir, "icon.png").toPath());
        } else if (path.startsWith("/apk/")) {
            String[] offer = offer(0, path.substring(5));
            reply = ("stand-in package " + (offer == null ? "?" : offer[1]) + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                reply = answer(exchange.getRequestBody());
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private byte[] answer(InputStream stream) throws Exception {
        DataInputStream in = new DataInputStream(stream);
        in.readShort();
        in.readByte();
        short act = in.readShort();
        byte[] body = new byte[in.readInt()];
        byte[] sessionId = new byte[32];
        in.readFully(sessionId);
        in.readFully(new byte[23]);
        in.readFully(body);
        try {
            if (act == 1) {
                return login(new String(body, StandardCharsets.UTF_8));
            }
            String[] session = sessions.get(new String(sessionId, StandardCharsets.UTF_8));
            if (session == null) {
                return reply(act, 2, null, null);
            }
            Map<String, String> request = parse(new String(des3(Cipher.DECRYPT_MODE, session[0],
                    Base64.getDecoder().decode(body)), StandardCharsets.UTF_8));
            return act(act, request, session);
        } catch (Exception e) {
            return reply(act, 5, null, null);
        }
    }

    private byte[] login(String text) throws Exception {
        Map<String, String> login = parse(text);
        String key;
        try {
            if (!modulus.equalsIgnoreCase(login.get("publickey"))) {
                throw new IllegalArgumentException("another public key");
            }
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            key = new String(rsa.doFinal(Base64.getDecoder().decode(login.get("sign"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // signed with another public key: hand out ours
            return reply((short) 1, 1001, "{\"publickey\":\"" + modulus + "\"}", null);
        }
        Map<String, String> device = parse(new String(des3(Cipher.DECRYPT_MODE, key,
                Base64.getDecoder().decode(login.get("body"))), StandardCharsets.UTF_8));
        if (!String.valueOf(appId).equals(device.get("appid")) || !appKey.equals(device.get("appkey"))) {
            return reply((short) 1, 3, null, null);
        }
        String sessionId = new BigInteger(128, new SecureRandom()).toString(16);
        sessionId = "0".repeat(32 - sessionId.length()) + sessionId;
        sessions.put(sessionId, new String[] { key, device.get("imei") });
        return reply((short) 1, 0, "{\"sessionid\":\"" + sessionId + "\"}", key);
    }

    private byte[] act(short act, Map<String, String> request, String[] session) throws Exception {
        String imei = session[1];
        float balance = balances.getOrDefault(imei, 0f);
        switch (act) {
        case 2: {
            int start = Integer.parseInt(request.get("start"));
            int end = Math.min(offers.size(), start + Integer.parseInt(request.get("len")));
            StringBuilder list = new StringBuilder();
            for (int i = start; i < end; i++) {
                list.append(i > start ? "," : "").append(offerJson(offers.get(i)));
            }
            return reply(act, 0, "{\"count\":" + offers.size() + ",\"list\":[" + list + "]}", session[0]);
        }
        case 3:
            if (!installs.add(imei + " " + request.get("app_id"))) {
                return reply(act, 3000, null, null);
            }
            return reply(act, 0, request.get("app_id"), session[0]);
        case 4: {
            String[] offer = offer(1, request.get("key"));
            if (offer == null || !installs.contains(imei + " " + offer[0])) {
                return reply(act, 4001, null, null);
            }
            if (!rewards.add(imei + " " + offer[0])) {
                return reply(act, 4000, null, null);
            }
            float money = Float.parseFloat(offer[5]);
            balances.put(imei, balance + money);
            return reply(act, 0, String.valueOf(Math.round(money)), session[0]);
        }
        case 5:
            return reply(act, 0, "{\"balance\":\"" + balance + "\"}", session[0]);
        case 6: {
            float amount = Float.parseFloat(request.get("amount"));
            if (orders.contains(imei + " " + request.get("order_serial"))) {
                return reply(act, 6004, null, null);
            }
            if (amount > balance) {
                return reply(act, 6002, null, null);
            }
            orders.add(imei + " " + request.get("order_serial"));
            balances.put(imei, balance - amount);
            return reply(act, 0, "{\"action\":" + request.get("action") + "}", session[0]);
        }
        default:
            return reply(act, 6, null, null);
        }
    }

    private String[] offer(int column, String value) {
        for (String[] offer : offers) {
            if (offer[column].equals(value)) {
                return offer;
            }
        }
        return null;
    }

    private String offerJson(String[] o) {
        String base = url();
        return "{\"app_id\":" + o[0] + ",\"app_key\":" + quote(o[1]) + ",\"app_name\":" + quote(o[2])
                + ",\"app_version\":" + quote(o[3]) + ",\"app_time\":\"2026-12-01\",\"app_desc\":" + quote(o[8])
                + ",\"app_detail\":" + quote(o[8]) + ",\"app_package\":" + quote(base + "apk/" + o[0])
                + ",\"app_icon\":" + quote(base + "icon/" + o[0]) + ",\"dev_money_name\":" + quote(o[7])
                + ",\"dev_money_unit\":" + quote(o[6]) + ",\"operate\":\"download\",\"app_money\":" + o[5]
                + ",\"app_size\":" + o[4] + ",\"app_grade\":1}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Reads the flat JSON objects that the client sends: string and number values by name. */
    static Map<String, String> parse(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            String value = m.group(3) != null ? m.group(3).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\")
                    : m.group(2).trim();
            map.put(m.group(1), value);
        }
        return map;
    }

    private static byte[] des3(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        return cipher.doFinal(data);
    }

    private static byte[] reply(short act, int code, String body, String key) throws Exception {
        byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (key != null) {
            data = Base64.getEncoder().encode(des3(Cipher.ENCRYPT_MODE, key, data));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeByte(key == null ? 0 : 2);
        out.writeShort(act);
        out.writeInt(code);
        out.writeInt(data.length);
        out.write(new byte[51]);
        out.write(data);
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int appId = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        String appKey = args.length > 2 ? args[2] : "demo-key";
        AdServer server = new AdServer(port, appId, appKey, new File("stubs"));
        System.out.println("ad server stand-in at " + server.url() + " for app " + appId + " / " + appKey);
    }
}
