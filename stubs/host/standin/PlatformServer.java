/*
 * A plain stand-in for the JSMaster platform's server (login verify, order, gift code, online time,
 * collect, log, ad notify). It is not the platform's logic: it answers each request in the shape the
 * SDK reads and keeps what it received for the tests.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * The platform-server stand-in on 127.0.0.1:18081. Answers are JSON {"status", "msg", "data"}.
 */
public class PlatformServer {

    public static final int PORT = 18081;

    /** The private half of the key pair made for this build; CSRsaTool holds the public half. */
    private static final String PRIVATE_KEY =
            "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBANqzw1pPEUPGH56Rk5MZzd4f15/T"
            + "N+BX1boK9OfvlUbGIICYJJVFESAcZ38wghmPtyXvbZciHPBdulAu/b3UzcN5kXkXW/zbg3MDarzF"
            + "YusoHqOLKd1xyzd7lLKOgU3kg668dGYqaZ9b/DUg9zgk2c5NhM/2mrBhQVaDFWAw4onZAgMBAAEC"
            + "gYA+tQJTV45kt18DkUwWBnUPtmOV8PL5gVXHtTKJehl8JHzXQkhjAF2rrllCj78N4zYpS2BJ0D8p"
            + "8EXmjcK1dlnUpcmO30XECM7TDrqfFkJ/6va85ryH6VcYO9a7UUysrR2H/Lr02f8y86RYnAw7DQF6"
            + "Fj0NefPATLX0mTYT/d6R/QJBAOpRldRc5cZLgBJsBqz/XJQi4+iceBHbJak9zPsA7As4vSePB2c5"
            + "poIdrSfcLCogUjRxbR6/2d39jwidHeccl9sCQQDu8ENE5SIVOHD3GkmxwTdlCpYhlgLIbiXO6590"
            + "k38S/FIgzAJCXMtSxi60zKRXhVwdHrmLGMDmRvaBLUyoCl1bAkApj17r065NhYapvc9RT9mzzJxv"
            + "3ZDOWfhMFFIPExLKyr2CDrRZcrg9y9WyhDKxJhpugs+/7HdQEHEWLgfnvgKRAkEAlCNyEWzeTLnJ"
            + "j+pEdmiMp6CApCIVZ56i4j9DhUtNJcA6Swsw+2P8yz0ECCQ4X+rWyVcbQhn+vsaQXlZviF+ksQJB"
            + "AMc42kZckET06GhT4mzOTz11+JjHtHIb2L/JQXSnXxI+n/BMsgEajHJMSGmEp7iTj/Uo0c8vLeSZ"
            + "k681QgNztBI=";

    private HttpServer server;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, List<String>> answered = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    /** Platform token to user name, for the tokens this server issued. */
    private final Map<String, String> tokens = new HashMap<>();
    private final AtomicInteger orders = new AtomicInteger();

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests received on a path (or full URL), oldest first; each a map of its fields. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(pathOf(path));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The JSON answers sent on a path (or full URL), oldest first (HTTP 500 answers left out). */
    public synchronized List<String> answered(String path) {
        List<String> list = answered.get(pathOf(path));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The next times requests to the path (or full URL) get HTTP 500 (still recorded). */
    public synchronized void failNext(String path, int times) {
        failures.put(pathOf(path), times);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        // A GET's fields come in its query, in the same form as a POST's body.
        Map<String, String> fields = path.equals("/api/ad_notify") ? decryptFields(body)
                : formFields(body.isEmpty() && query != null ? query : body);
        int code = 200;
        String answer = null;
        synchronized (this) {
            received.computeIfAbsent(path, k -> new ArrayList<>()).add(fields);
            Integer fail = failures.get(path);
            if (fail != null && fail > 0) {
                failures.put(path, fail - 1);
                code = 500;
            }
        }
        if (code == 200) {
            answer = answer(exchange, path, fields);
            if (answer == null) {
                code = 404;
            } else {
                synchronized (this) {
                    answered.computeIfAbsent(path, k -> new ArrayList<>()).add(answer);
                }
            }
        }
        byte[] out = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(HttpExchange exchange, String path, Map<String, String> f) {
        JSONObject data = new JSONObject();
        switch (path) {
            case "/api/login_verify": {
                JSONObject login = parse(decode(f.get("login_data")));
                String uin = login == null ? null : login.getString("game_uin");
                if (isEmpty(uin) || isEmpty(login.getString("token"))) {
                    return result("0", "登录验证失败", data);
                }
                String userName = f.get("channel_code") + "_" + uin;
                String token = UUID.randomUUID().toString().replace("-", "");
                synchronized (this) {
                    tokens.put(token, userName);
                }
                data.put("username", userName);
                data.put("token", token);
                data.put("age", login.getIntValue("age"));
                exchange.getResponseHeaders().add("Set-Cookie", "sid=" + token + "; Path=/");
                return result("1", "登录成功", data);
            }
            case "/api/order": {
                String user;
                synchronized (this) {
                    user = tokens.get(f.get("token"));
                }
                if (user == null) {
                    return result("0", "token无效", data);
                }
                data.put("order_id", "JS" + System.currentTimeMillis() + "_" + orders.incrementAndGet());
                data.put("extra", f.get("extra_data"));
                return result("1", "下单成功", data);
            }
            case "/api/gift_code": {
                String code = f.get("code");
                if (isEmpty(code)) {
                    return result("0", "兑换码不能为空", data);
                }
                return result("1", "兑换成功:" + code, data);
            }
            case "/api/online_time":
            case "/api/collect":
            case "/api/log":
                return result("1", "ok", data);
            case "/api/ad_notify":
                if (f == null) {
                    return result("0", "解密失败", data);
                }
                if (isEmpty(f.get("order_id"))) {
                    return result("0", "order_id不能为空", data);
                }
                return result("1", "ok", data);
            default:
                return null;
        }
    }

    private static String result(String status, String msg, JSONObject data) {
        JSONObject json = new JSONObject(new LinkedHashMap<String, Object>());
        json.put("status", status);
        json.put("msg", msg);
        json.put("data", data);
        return json.toJSONString();
    }

    /** key=value&... as JSMasterAsyTask writes it: values are kept as sent (not decoded). */
    private static Map<String, String> formFields(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body.isEmpty()) {
            return map;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** The ad notify body: Base64 of RSA blocks of a JSON object. Null when it does not decrypt. */
    private static Map<String, String> decryptFields(String body) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] encrypted = Base64.getDecoder().decode(body.trim());
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            int block = 128;
            for (int offset = 0; offset < encrypted.length; offset += block) {
                plain.write(cipher.doFinal(encrypted, offset, Math.min(block, encrypted.length - offset)));
            }
            JSONObject json = JSON.parseObject(new String(plain.toByteArray(), StandardCharsets.UTF_8));
            Map<String, String> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : json.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject parse(String text) {
        try {
            return text == null ? null : JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String decode(String value) {
        try {
            return value == null ? null : URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    private static String pathOf(String pathOrUrl) {
        return pathOrUrl.startsWith("http") ? URI.create(pathOrUrl).getPath() : pathOrUrl;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
