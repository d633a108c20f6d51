// Stand-in for the publisher's site, a server that can't be had here. It answers the app's calls
// from the sample data in stubs/site/data: accounts and their sessions and devices, the book
// list, the reader package, encrypted book archives built on request, browser pages, covers and
// the feedback and activate pages. JDK only: java stubs/site/sitestub/SiteServer.java [port]
package sitestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SiteServer {
    public static final int PORT = 8765;
    /** The password the app passes to KeyReader for a book's key file. */
    static final String KEY_FILE_PASSWORD = "<DECRYPTION_KEY>";

    private static SiteServer running;

    private final Path data;
    private final Map<String, Object> site;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Set<String>> devices = new HashMap<>();
    private final Map<String, String> sessionDevices = new HashMap<>();
    private final Map<String, String> contentKeys = new HashMap<>();
    /** The lowest app version the outpost call asks for; the sample data sets it. */
    public volatile String minAndroidVersion;
    /** While set, every call gets 503, as from a site under maintenance. */
    public volatile boolean down;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, Paths.get("stubs/site/data"));
        System.out.println("Site stand-in listening on http://127.0.0.1:" + port);
    }

    /** Starts the server once per process and returns it. */
    public static synchronized SiteServer start(int port, Path data) throws IOException {
        if (running == null) {
            running = new SiteServer(port, data);
        }
        return running;
    }

    @SuppressWarnings("unchecked")
    private SiteServer(int port, Path data) throws IOException {
        this.data = data;
        this.site = (Map<String, Object>) new Json(read("site.json")).value();
        this.minAndroidVersion = (String) ((Map<String, Object>) site.get("min_versions")).get("android");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        synchronized (SiteServer.class) {
            server.stop(0);
            running = null;
        }
    }

    /** Forgets every session and registered device. */
    public synchronized void reset() {
        sessions.clear();
        devices.clear();
        sessionDevices.clear();
        minAndroidVersion = (String) ((Map<?, ?>) site.get("min_versions")).get("android");
        down = false;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if (down) {
                send(exchange, 503, "text/plain", bytes("Service unavailable"));
            } else if (path.equals("/cos/o.x")) {
                cos(exchange, query);
            } else if (path.startsWith("/mybooks")) {
                bookList(exchange);
            } else if (path.startsWith("/book/id/")) {
                browserPage(exchange, path.substring("/book/id/".length()).split("&")[0]);
            } else if (path.startsWith("/covers/")) {
                cover(exchange, path.substring("/covers/".length()));
            } else if (packageNamed(path) != null) {
                send(exchange, 200, "application/zip", packageZip(packageNamed(path)));
            } else {
                send(exchange, 404, "text/plain", bytes("Not found"));
            }
        } catch (Exception ex) {
            send(exchange, 500, "text/plain", bytes(String.valueOf(ex)));
        } finally {
            exchange.close();
        }
    }

    private void cos(HttpExchange exchange, Map<String, String> query) throws Exception {
        String[] target = query.getOrDefault("c", "").split("/");
        if (target.length != 3 || !((List<?>) site.get("sites")).contains(target[1])) {
            send(exchange, 404, "text/plain", bytes("Unknown site"));
            return;
        }
        String module = target[2];
        String func = query.getOrDefault("func", "");
        if (module.equals("user") && func.equals("verify")) {
            verify(exchange);
        } else if (module.equals("ebook") && func.equals("ruarequest")) {
            registerDevice(exchange);
        } else if (module.equals("ebook") && func.equals("download")) {
            download(exchange, query.get("bid"));
        } else if (module.equals("ebook") && (func.equals("feedback") || func.equals("assets"))) {
            send(exchange, 200, "text/html", bytes(read("pages/" + func + ".html")));
        } else if (module.equals("outpost") && func.equals("update")) {
            outpost(exchange);
        } else {
            send(exchange, 404, "text/plain", bytes("Unknown call"));
        }
    }

    private synchronized void verify(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(new String(readAll(exchange), StandardCharsets.UTF_8));
        Map<String, Object> account = account(fields.get("name"));
        Map<String, Object> user = new LinkedHashMap<>();
        if (account == null) {
            user.put("status", "");
        } else if (!account.get("password").equals(fields.get("password"))) {
            user.put("status", "");
            user.put("auth_stat", status("failed", "The password is not correct"));
        } else if (!"active".equals(account.get("status"))) {
            user.put("status", account.get("status"));
            user.put("auth_stat", status(String.valueOf(account.get("status")), "The account is not active"));
        } else {
            Set<String> known = devices.computeIfAbsent((String) account.get("name"), k -> new HashSet<>());
            String device = fields.getOrDefault("device__id", "");
            if (known.size() >= 2 && !known.contains(device)) {
                user.put("auth_rs", "Invalid Device");
            } else {
                String token = UUID.randomUUID().toString();
                sessions.put(token, (String) account.get("name"));
                sessionDevices.put(token, device);
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
                user.put("name", account.get("name"));
                user.put("status", "active");
                user.put("role", account.get("role"));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("user", user);
        sendJson(exchange, body);
    }

    private synchronized void registerDevice(HttpExchange exchange) throws IOException {
        String token = session(exchange);
        if (token == null) {
            send(exchange, 403, "text/plain", bytes("No session"));
            return;
        }
        devices.computeIfAbsent(sessions.get(token), k -> new HashSet<>()).add(sessionDevices.get(token));
        send(exchange, 200, "text/plain", bytes("OK"));
    }

    private void bookList(HttpExchange exchange) throws IOException {
        Map<String, Object> account = account(sessionAccount(exchange));
        Map<String, Object> body = new LinkedHashMap<>();
        if (account == null) {
            body.put("error", "Please log in");
        } else {
            List<Object> books = new ArrayList<>();
            for (Object id : (List<?>) account.get("books")) {
                books.add(bookJson(book((String) id)));
            }
            Map<String, Object> ebook = new LinkedHashMap<>();
            ebook.put("books", books);
            body.put("ebook", ebook);
        }
        sendJson(exchange, body);
    }

    /** A book as the app stores it: its keys are the Book model's column names. */
    private Map<String, Object> bookJson(Map<String, Object> book) {
        Map<String, Object> json = new LinkedHashMap<>(book);
        Number days = (Number) json.remove("expiresInDays");
        json.put("expiryDate", LocalDate.now().plusDays(days.longValue()).toString());
        json.put("status", "active");
        return json;
    }

    private void outpost(HttpExchange exchange) throws IOException {
        Map<String, Object> packages = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : packages().entrySet()) {
            Map<?, ?> spec = (Map<?, ?>) entry.getValue();
            Map<String, Object> pkg = new LinkedHashMap<>();
            byte[] zip = packageZip(entry.getKey());
            List<Path> files = packageFiles(entry.getKey());
            long expanded = 0;
            for (Path file : files) {
                expanded += Files.size(file);
            }
            pkg.put("root", spec.get("root"));
            pkg.put("package", spec.get("package"));
            pkg.put("ver", spec.get("ver"));
            pkg.put("size", zip.length);
            pkg.put("expanded", expanded);
            pkg.put("files", files.size());
            packages.put(entry.getKey(), pkg);
        }
        Map<String, Object> versions = new LinkedHashMap<>();
        versions.put("android", minAndroidVersion);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("min_versions", versions);
        body.put("packages", packages);
        sendJson(exchange, body);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> packages() {
        return (Map<String, Object>) site.get("packages");
    }

    private String packageNamed(String path) {
        for (Map.Entry<String, Object> entry : packages().entrySet()) {
            if (path.equals(((Map<?, ?>) entry.getValue()).get("package"))) {
                return entry.getKey();
            }
        }
        return null;
    }

    private List<Path> packageFiles(String key) throws IOException {
        List<Path> files = new ArrayList<>();
        Path folder = data.resolve((String) ((Map<?, ?>) packages().get(key)).get("folder"));
        try (java.util.stream.Stream<Path> list = Files.list(folder)) {
            list.sorted().forEach(files::add);
        }
        return files;
    }

    /** The package's files, at the top of the archive: the app unpacks it into its root. */
    private byte[] packageZip(String key) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path file : packageFiles(key)) {
                zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /**
     * The book's archive, under its description: OEBPS/content.opf and its items encrypted with
     * the book's content key, and OEBPS/spacer8.gif holding that key, encrypted for KeyReader.
     */
    private void download(HttpExchange exchange, String bookId) throws Exception {
        Map<String, Object> account = account(sessionAccount(exchange));
        Map<String, Object> book = book(bookId);
        if (account == null || book == null || !((List<?>) account.get("books")).contains(bookId)) {
            send(exchange, account == null ? 403 : 404, "text/plain", bytes("Not available"));
            return;
        }
        String key = contentKey(bookId);
        String base = book.get("description") + "/OEBPS/";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            try (java.util.stream.Stream<Path> list = Files.list(data.resolve("book"))) {
                for (Path file : (Iterable<Path>) list.sorted()::iterator) {
                    String text = fill(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), book);
                    zip.putNextEntry(new ZipEntry(base + file.getFileName()));
                    zip.write(encrypt(bytes(text), key));
                    zip.closeEntry();
                }
            }
            zip.putNextEntry(new ZipEntry(base + "spacer8.gif"));
            zip.write(encrypt(bytes(key), KEY_FILE_PASSWORD));
            zip.closeEntry();
        }
        send(exchange, 200, "application/epub+zip", out.toByteArray());
    }

    private synchronized String contentKey(String bookId) {
        return contentKeys.computeIfAbsent(bookId, id -> {
            byte[] key = new byte[16];
            random.nextBytes(key);
            StringBuilder hex = new StringBuilder();
            for (byte b : key) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        });
    }

    /** With a session, the page of the book's contents, naming its description; else a guest page. */
    private void browserPage(HttpExchange exchange, String bookId) throws IOException {
        Map<String, Object> account = account(sessionAccount(exchange));
        Map<String, Object> book = book(bookId);
        String page = account == null || book == null ? read("pages/guest.html") : fill(read("pages/browser.html"), book);
        send(exchange, 200, "text/html", bytes(page));
    }

    private void cover(HttpExchange exchange, String name) throws IOException {
        // The thumbnail of X is named .tn.X.mid.jpg; the sample covers serve as their own.
        if (name.startsWith(".tn.") && name.endsWith(".mid.jpg")) {
            name = name.substring(4, name.length() - ".mid.jpg".length());
        }
        Path file = data.resolve("covers").resolve(name).normalize();
        if (!file.startsWith(data.resolve("covers")) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", bytes("No cover"));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private static String fill(String template, Map<String, Object> book) {
        String text = template;
        for (Map.Entry<String, Object> entry : book.entrySet()) {
            text = text.replace("{{" + entry.getKey() + "}}", String.valueOf(entry.getValue()));
        }
        return text;
    }

    /** OpenSSL's salted AES-256-CBC with its MD5 key derivation, as the app's Decryptor reads it. */
    public static byte[] encrypt(byte[] plain, String password) throws Exception {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        byte[] keyAndIv = new byte[48];
        byte[] block = new byte[0];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        for (int filled = 0; filled < keyAndIv.length; filled += block.length) {
            md5.update(block);
            md5.update(password.getBytes(StandardCharsets.UTF_8));
            md5.update(salt);
            block = md5.digest();
            System.arraycopy(block, 0, keyAndIv, filled, Math.min(block.length, keyAndIv.length - filled));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyAndIv, 0, 32, "AES"), new IvParameterSpec(keyAndIv, 32, 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bytes("Salted__"));
        out.write(salt);
        out.write(cipher.doFinal(plain));
        return out.toByteArray();
    }

    private Map<String, Object> account(String name) {
        return entry("accounts", "name", name);
    }

    private Map<String, Object> book(String id) {
        return entry("books", "_id", id);
    }

    /** The entry of this list in the sample data whose key has this value, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> entry(String list, String key, String value) {
        for (Object entry : (List<?>) site.get(list)) {
            if (((Map<?, ?>) entry).get(key).equals(value)) {
                return (Map<String, Object>) entry;
            }
        }
        return null;
    }

    private static Map<String, Object> status(String status, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        result.put("message", message);
        return result;
    }

    private synchronized String session(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split("[;,]")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals("SESSION") && sessions.containsKey(pair[1].replace("\"", ""))) {
                        return pair[1].replace("\"", "");
                    }
                }
            }
        }
        return null;
    }

    private synchronized String sessionAccount(HttpExchange exchange) {
        String token = session(exchange);
        return token == null ? null : sessions.get(token);
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                fields.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return fields;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json", bytes(Json.write(body)));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        readAll(exchange);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Just enough JSON for the sample data and the answers. */
    static class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                for (skip(); text.charAt(at) != '}'; skip()) {
                    String key = (String) value();
                    skip();
                    at++;
                    map.put(key, value());
                    skip();
                    if (text.charAt(at) == ',') {
                        at++;
                    }
                }
                at++;
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                for (skip(); text.charAt(at) != ']'; skip()) {
                    list.add(value());
                    skip();
                    if (text.charAt(at) == ',') {
                        at++;
                    }
                }
                at++;
                return list;
            } else if (c == '"') {
                // The string ends at the next quote and escapes are kept as written, so unlike
                // standard JSON a value cannot hold a quote.
                int end = text.indexOf('"', at + 1);
                String s = text.substring(at + 1, end);
                at = end + 1;
                return s;
            } else if (text.startsWith("true", at) || text.startsWith("false", at)) {
                boolean b = text.startsWith("true", at);
                at += b ? 4 : 5;
                return b;
            } else {
                int start = at;
                while (at < text.length() && "-0123456789.".indexOf(text.charAt(at)) >= 0) {
                    at++;
                }
                // Only digits, minus signs and dots are read before Long.parseLong, so a fraction
                // or a null literal throws, and an exponent is not read as standard JSON reads it.
                return Long.parseLong(text.substring(start, at));
            }
        }

        private void skip() {
            while (Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder out = new StringBuilder("{");
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(out.length() > 1 ? "," : "").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
                }
                return out.append('}').toString();
            } else if (value instanceof List) {
                StringBuilder out = new StringBuilder("[");
                for (Object item : (List<?>) value) {
                    out.append(out.length() > 1 ? "," : "").append(write(item));
                }
                return out.append(']').toString();
            } else if (value instanceof String) {
                // Only backslashes and quotes are escaped, while standard JSON also requires
                // control characters such as newlines to be escaped.
                return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
            }
            return String.valueOf(value);
        }
    }
}
