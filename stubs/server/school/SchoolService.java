package school;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the school's web service, which can't be reached from here. A small HTTP server
 * (the JDK's) that answers the service methods the app calls under
 * /SchoolApp/Service/v2.1/SMService.svc/ and the upload pages under /SchoolApp/Service/v2.1/, and
 * serves attachment files under /files/. It keeps its data in memory, loaded from the seed files in
 * stubs/server/data; list methods filter by the request's ids and dates, and write methods store
 * what they get. The methods themselves live in the *Methods classes beside it.
 *
 * Run: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=school.SchoolService [-Dexec.args=PORT]
 */
public class SchoolService {

    /** One service method: its reply for a request. */
    public interface Method {
        JsonObject handle(Request request) throws Exception;
    }

    /** The form fields of a request (query string, urlencoded body or multipart fields) and its files. */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, File> files = new LinkedHashMap<>();

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    public static final String SERVICE_PATH = "/SchoolApp/Service/v2.1/";
    public static final int PAGE_SIZE = 10;
    static final File DATA_DIR = new File("stubs/server/data");
    static final File FILES_DIR = new File("stubs/server/files");

    final Map<String, Method> methods = new HashMap<>();
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final File uploads;
    HttpServer server;
    String baseUrl;

    public SchoolService() throws IOException {
        uploads = Files.createTempDirectory("school-uploads").toFile();
        AccountMethods.register(this);
        NotificationMethods.register(this);
        StudentMenuMethods.register(this);
        FeesMethods.register(this);
        DrawerMethods.register(this);
        OtherMenuMethods.register(this);
        ProfileMethods.register(this);
        BackgroundMethods.register(this);
    }

    public static void main(String[] args) throws Exception {
        SchoolService service = new SchoolService();
        service.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School service stand-in at " + service.baseUrl);
    }

    /** Starts on the port (0 for any free one) of this machine and loads the seed data. */
    public SchoolService start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        baseUrl = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
        reset();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The host part the app's ApiConstants takes (system property school.service.host). */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** Drops every change and reloads the seed data. */
    public synchronized void reset() throws IOException {
        tables.clear();
        File[] seeds = DATA_DIR.listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(seeds);
        for (File seed : seeds) {
            String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8).replace("${base}", baseUrl);
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : json.entrySet()) {
                List<JsonObject> rows = rows(table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
    }

    /** The live rows of a table (created empty when new). */
    public synchronized List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, key -> new ArrayList<>());
    }

    public void method(String name, Method method) {
        methods.put(name, method);
    }

    // ---- reply helpers -------------------------------------------------------------------------

    public static JsonObject ok(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", true);
        reply.addProperty("Message", "");
        if (result != null) {
            reply.add("Result", result);
        }
        reply.addProperty("SyncDateTime", now());
        return reply;
    }

    public static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", false);
        reply.addProperty("Message", message);
        return reply;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }

    public static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Rows whose given keys equal the request's values for them (a key the request lacks is not compared). */
    public List<JsonObject> select(String table, Request request, String... keys) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            boolean match = true;
            for (String key : keys) {
                if (request.params.containsKey(key) && row.has(key) && !text(row, key).equals(request.param(key))) {
                    match = false;
                }
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    /** The row of a table whose key holds the value, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonObject row : rows(table)) {
            if (text(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The list methods' paging: KeyCode=Up returns the rows changed after LastModifyDateTime
     * (rows carry ModifyDateTime), KeyCode=Down returns page PageId (from 1) of rows, newest first
     * by orderKey, and "Not Found" past the last page.
     */
    public static JsonObject page(List<JsonObject> rows, Request request, String orderKey) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> text(b, orderKey).compareTo(text(a, orderKey)));
        if (request.param("KeyCode").equals("Up")) {
            String since = request.param("LastModifyDateTime");
            List<JsonObject> changed = new ArrayList<>();
            for (JsonObject row : sorted) {
                if (text(row, "ModifyDateTime").compareTo(since) > 0) {
                    changed.add(row);
                }
            }
            return ok(array(changed));
        }
        int page = Math.max(1, Integer.parseInt(request.param("PageId").isEmpty() ? "1" : request.param("PageId")));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= sorted.size()) {
            return fail("Not Found");
        }
        return ok(array(sorted.subList(from, Math.min(sorted.size(), from + PAGE_SIZE))));
    }

    /** True when the request's GUId is the one the parent's device was registered with. */
    public boolean signedIn(Request request) {
        JsonObject device = find("Device", "GUId", request.param("GUId"));
        return device != null && (!request.params.containsKey("ParentId") || text(device, "ParentId").equals(request.param("ParentId")));
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    /** The URL under which a held or uploaded file is served. */
    public String fileUrl(String name) {
        return baseUrl + "/files/" + name;
    }

    /** Keeps an uploaded file so that /files/ serves it, and returns its URL. */
    public String keep(File upload) throws IOException {
        String name = UUID.randomUUID().toString().substring(0, 8) + "-" + upload.getName();
        Files.copy(upload.toPath(), new File(uploads, name).toPath());
        return fileUrl(name);
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                File file = new File(uploads, name);
                if (!file.isFile()) {
                    file = new File(FILES_DIR, name);
                }
                if (name.contains("..") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "application/octet-stream",
                            Files.readAllBytes(file.toPath()));
                }
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            Method method = path.startsWith(SERVICE_PATH) ? methods.get(name) : null;
            if (method == null) {
                send(exchange, 404, "text/plain", ("No method " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = parse(exchange);
            JsonObject reply;
            synchronized (this) {
                reply = method.handle(request);
            }
            send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, request);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            form(new String(body, StandardCharsets.UTF_8), request);
        }
        return request;
    }

    /** Most templates go unencoded, so a value may hold a space or a comma as it is. */
    private static void form(String text, Request request) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            request.params.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private void multipart(byte[] body, String boundary, Request request) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = between(headers, "name=\"", "\"");
            String fileName = between(headers, "filename=\"", "\"");
            if (fileName != null) {
                File file = new File(uploads, UUID.randomUUID().toString().substring(0, 8) + "-" + fileName);
                Files.write(file.toPath(), content);
                request.files.put(name + request.files.size(), file);
            } else if (name != null) {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String between(String text, String from, String to) {
        int i = text.indexOf(from);
        if (i < 0) {
            return null;
        }
        int j = text.indexOf(to, i + from.length());
        return text.substring(i + from.length(), j);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
