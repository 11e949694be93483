/*
 * Stand-in for the app's API servers, which can't be had here. One small server on the address
 * that the hosts file (stubs/standin/hosts, or -Dstandin.hosts) gives the app's hosts, 127.0.0.1,
 * HTTP on port 80 and HTTPS on port 443 (certificate made by the build's keytool call for the
 * names in stubs/standin/hosts), answers every host alike. It holds records in memory, seeded
 * from the files in stubs/standin/seed/ (one an area of the app), keyed by path:
 *   GET     the records of the path (a list is filtered by the query's fields, "keyword" and
 *           "q" by any text field, and paged by page / per-page; a query value that is a
 *           bracketed list such as ids=[51,52] names records of other paths and filters nothing),
 *           or one record of a list by its id (/path/{id}), or the record seeded at
 *           /path?field=value when the query has that field so; a record's extra fields, seeded
 *           under "_extra", come only when the query's expand names them (a,b,..);
 *   POST    adds a record built from the posted fields to a list, or merges them into a record;
 *           a record seeded at /path/_new gives each new record of the list /path its fields
 *           first, as a server fills in what it makes itself (an order number, a state); an
 *           action POST /path/{id}/{action}, or /path/{action} with the record's id posted,
 *           merges the posted fields into that record, after the fields seeded at
 *           /path/_{action} (the state the action leaves, e.g. /v2/orders/_cancel). Such a
 *           record may also be seeded keyed by a posted value, /path/_new?field=value: it adds
 *           its fields, in seed order, when the posted fields hold that value, or an object of a
 *           posted JSON list does (goods_list=[{"goods_id":..}]), as a server derives what it
 *           shows from what was posted (a store's name from its id, an amount from a recharge
 *           option); a list field that several give is joined. In their strings "{id}" is the
 *           record's id and "{field}" a posted field's value;
 *   PUT     changes the fields of /path/{id} or of the record at the path;
 *           a POST or PUT that changes a record answers it as GET would (expand included);
 *           a POST or PUT to an action path (/path/{id}/cancel) changes the record /path/{id};
 *   DELETE  removes /path/{id}.
 * A multipart body's text parts are fields; a file part is a field holding the file's name.
 * Answers use the app's envelope: {"success":"true","data":...} (parser/SuperParser), or
 * {"success":"false","data":{"name":..,"message":..,"status":..}} (model/ErrorData), the status
 * also being the HTTP status.
 * A seeded record may hold, never shown in answers:
 *   "_requires"  posted fields a POST/PUT to it (or, for a list, adding to it) must carry with
 *                these values, else the answer is {"success":"false","data":<its "_refusal">}
 *                (a refusal the app shows from a 200 answer is seeded with status "200");
 *   "_bare"      true: the record is answered as it is, without the envelope, as the older API
 *                answered its lists ({"items":[..],"_meta":{"pageCount":..}}), still paged;
 *   "_status"    in a _bare record: the HTTP status it is answered with, e.g. 200 for a failure
 *                the server reports in a 200 answer ({"success":"false","data":{"status":"401",..}});
 *   "_list"      the name of the field that holds the record's list when it is not "items"
 *                (a search's "goods"): that list is filtered, paged and added to as any.
 * lastHeaders(path) gives the headers of the last request to a path; put(path, record) puts a
 * record at a path as a seed would.
 * Files under stubs/standin/files are served as they are (pictures, web pages).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    private static final String DIR = System.getProperty("standin.dir", "stubs/standin");
    private static Backend running;

    private final Map<String, JsonElement> records = new LinkedHashMap<String, JsonElement>();
    private final Map<String, Map<String, String>> headers = new LinkedHashMap<String, Map<String, String>>();

    /** Starts the server once per class loader; a port already taken counts as running. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            running = new Backend();
            running.reset();
            InetAddress local = InetAddress.getByName("service.carcare.example");
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
                http.createContext("/", running::handle);
                http.start();
                HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.createContext("/", running::handle);
                https.start();
            } catch (BindException e) {
                System.err.println("standin: ports taken, another stand-in answers: " + e);
            }
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("standin: listening on 127.0.0.1:80 and :443");
    }

    /** Back to the seed records. */
    public synchronized void reset() throws IOException {
        records.clear();
        headers.clear();
        File[] files = new File(DIR, "seed").listFiles();
        java.util.Arrays.sort(files);
        for (File file : files) {
            String seed = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(seed).getAsJsonObject().entrySet()) {
                if (records.put(e.getKey(), e.getValue()) != null) {
                    throw new IllegalStateException(file + " seeds " + e.getKey() + " again");
                }
            }
        }
    }

    /** The record or list at a path, as the app would read it. */
    public synchronized JsonElement get(String path) {
        return records.get(path);
    }

    /** Puts a record at a path, as a seed would. */
    public synchronized void put(String path, JsonElement record) {
        records.put(path, record);
    }

    /**
     * The headers of the last request to a path (first values; names as the server spells them,
     * e.g. Content-type), or null.
     */
    public synchronized Map<String, String> lastHeaders(String path) {
        return headers.get(path);
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.jks"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            File file = new File(DIR + "/files", URLDecoder.decode(path, "UTF-8"));
            if (file.isFile() && file.getCanonicalPath().startsWith(new File(DIR + "/files").getCanonicalPath())) {
                send(exchange, HttpURLConnection.HTTP_OK, Files.readAllBytes(file.toPath()), contentType(file.getName()));
                return;
            }
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Map<String, String> fields = body(exchange);
            JsonObject answer;
            synchronized (this) {
                Map<String, String> sent = new LinkedHashMap<String, String>();
                for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                    sent.put(h.getKey(), h.getValue().get(0));
                }
                headers.put(path.replaceAll("/+$", ""), sent);
                answer = answer(exchange.getRequestMethod(), path.replaceAll("/+$", ""), query, fields);
            }
            int status = answer.has("_status") ? answer.remove("_status").getAsInt()
                    : answer.has("success") && "false".equals(answer.get("success").getAsString())
                    ? Integer.parseInt(answer.getAsJsonObject("data").get("status").getAsString()) : HttpURLConnection.HTTP_OK;
            send(exchange, status, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, error("500", "Internal Server Error", String.valueOf(e)).toString()
                    .getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        }
    }

    private JsonObject answer(String method, String path, Map<String, String> query, Map<String, String> fields) {
        JsonElement here = records.get(path);
        int cut = path.lastIndexOf('/');
        String parentPath = path.substring(0, Math.max(cut, 0));
        String id = path.substring(cut + 1);
        JsonArray parent = list(records.get(parentPath));
        JsonObject item = parent == null ? null : find(parent, id);

        if (method.equals("GET")) {
            for (Map.Entry<String, String> q : query.entrySet()) {
                JsonElement chosen = records.get(path + "?" + q.getKey() + "=" + q.getValue());
                if (chosen != null) {
                    return ok(expand(chosen, query));
                }
            }
            if (here != null) {
                return page(here, query);
            }
            if (item != null) {
                return ok(expand(item, query));
            }
            return error("404", "Not Found", "页面未找到。");
        }
        if (method.equals("DELETE")) {
            if (item == null) {
                return error("404", "Not Found", "记录不存在。");
            }
            parent.remove(item);
            return ok(item);
        }
        JsonObject changes = new JsonObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            changes.addProperty(e.getKey(), e.getValue());
        }
        JsonElement aimed = item != null ? item : here;
        if (aimed != null && aimed.isJsonObject() && aimed.getAsJsonObject().has("_requires")) {
            for (Map.Entry<String, JsonElement> e : aimed.getAsJsonObject().getAsJsonObject("_requires").entrySet()) {
                if (!e.getValue().getAsString().equals(fields.get(e.getKey()))) {
                    JsonObject refusal = new JsonObject();
                    refusal.addProperty("success", "false");
                    refusal.add("data", aimed.getAsJsonObject().get("_refusal"));
                    return refusal;
                }
            }
        }
        if (here == null && item == null) {
            // an action path (…/cancel, …/start-pay), posted or put: it changes the record it names,
            // or, with no id in the path, the record of the list whose id is posted
            String grandPath = parentPath.substring(0, Math.max(parentPath.lastIndexOf('/'), 0));
            JsonArray grand = list(records.get(grandPath));
            JsonObject target = grand == null ? null : find(grand, parentPath.substring(parentPath.lastIndexOf('/') + 1));
            if (target == null && parent != null && fields.containsKey("id")) {
                target = find(parent, fields.get("id"));
                grandPath = parentPath;
            }
            if (target != null) {
                merge(target, made(grandPath + "/_" + id, target.get("id").getAsString(), fields));
                merge(target, changes);
                return ok(expand(target, query));
            }
            if (method.equals("POST")) {
                records.put(path, changes);
                return ok(changes);
            }
        }
        JsonArray many = list(here);
        if (method.equals("POST") && many != null) {
            int next = 1;
            for (JsonElement e : many) {
                JsonElement old = e.getAsJsonObject().get("id");
                if (old != null && old.getAsString().matches("\\d+")) {
                    next = Math.max(next, Integer.parseInt(old.getAsString()) + 1);
                }
            }
            changes.addProperty("id", String.valueOf(next));
            JsonObject made = made(path + "/_new", String.valueOf(next), fields);
            merge(made, changes);
            many.add(made);
            return ok(made);
        }
        JsonObject target = item != null ? item : here != null && here.isJsonObject() ? here.getAsJsonObject() : null;
        if (target == null) {
            return error("404", "Not Found", "记录不存在。");
        }
        merge(target, changes);
        return ok(expand(target, query));
    }

    /**
     * The fields the server makes, seeded at name (/path/_new, /path/_{action}): that record's,
     * then those of each record seeded at name?field=value whose value was posted, in seed order,
     * a list field joined; "{id}" and "{field}" in their strings filled in.
     */
    private JsonObject made(String name, String id, Map<String, String> fields) {
        JsonObject made = new JsonObject();
        java.util.List<JsonElement> seeded = new java.util.ArrayList<JsonElement>();
        if (records.containsKey(name)) {
            seeded.add(records.get(name));
        }
        for (Map.Entry<String, JsonElement> e : records.entrySet()) {
            if (e.getKey().startsWith(name + "?") && posted(fields, e.getKey().substring(name.length() + 1))) {
                seeded.add(e.getValue());
            }
        }
        for (JsonElement record : seeded) {
            for (Map.Entry<String, JsonElement> e : record.getAsJsonObject().entrySet()) {
                JsonElement value = fill(e.getValue(), id, fields);
                JsonElement old = made.get(e.getKey());
                if (old != null && old.isJsonArray() && value.isJsonArray()) {
                    old.getAsJsonArray().addAll(value.getAsJsonArray());
                } else {
                    made.add(e.getKey(), value);
                }
            }
        }
        return made;
    }

    /** Whether the posted fields, or an object of a posted JSON list, hold the key's field=value. */
    private static boolean posted(Map<String, String> fields, String key) {
        String field = key.substring(0, Math.max(key.indexOf('='), 0));
        String value = key.substring(key.indexOf('=') + 1);
        boolean held = value.equals(fields.get(field));
        for (String sent : fields.values()) {
            if (!held && sent.trim().startsWith("[")) {
                try {
                    for (JsonElement e : JsonParser.parseString(sent).getAsJsonArray()) {
                        JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get(field) : null;
                        held |= v != null && v.isJsonPrimitive() && v.getAsString().equals(value);
                    }
                } catch (RuntimeException notJson) {
                    // a bracketed text that is no JSON list holds nothing
                }
            }
        }
        return held;
    }

    /** A copy of the value whose strings have "{id}" the id and "{field}" the posted field's value. */
    private static JsonElement fill(JsonElement value, String id, Map<String, String> fields) {
        JsonElement copy = value.deepCopy();
        if (copy.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : copy.getAsJsonObject().entrySet()) {
                e.setValue(fill(e.getValue(), id, fields));
            }
        } else if (copy.isJsonArray()) {
            for (int i = 0; i < copy.getAsJsonArray().size(); i++) {
                copy.getAsJsonArray().set(i, fill(copy.getAsJsonArray().get(i), id, fields));
            }
        } else if (copy.isJsonPrimitive() && copy.getAsJsonPrimitive().isString()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^{}]+)\\}").matcher(copy.getAsString());
            StringBuffer filled = new StringBuffer();
            while (m.find()) {
                String name = m.group(1);
                String text = name.equals("id") ? id : fields.containsKey(name) ? fields.get(name) : m.group();
                m.appendReplacement(filled, java.util.regex.Matcher.quoteReplacement(text));
            }
            copy = new JsonPrimitive(m.appendTail(filled).toString());
        }
        return copy;
    }

    /** The field of a record that holds its list: its "_list", else "items". */
    private static String listField(JsonObject record) {
        return record.has("_list") ? record.get("_list").getAsString() : "items";
    }

    /** A list, or the list a record holds ("items", or its "_list"), else null. */
    private static JsonArray list(JsonElement e) {
        if (e == null) {
            return null;
        }
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        if (e.isJsonObject() && e.getAsJsonObject().has(listField(e.getAsJsonObject()))
                && e.getAsJsonObject().get(listField(e.getAsJsonObject())).isJsonArray()) {
            return e.getAsJsonObject().getAsJsonArray(listField(e.getAsJsonObject()));
        }
        return null;
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && e.getAsJsonObject().has("id") && e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            target.add(e.getKey(), e.getValue());
        }
    }

    /** Filters a list by the query's fields (a "keyword" or "q" by any text field) and pages it. */
    private static JsonObject page(JsonElement here, Map<String, String> query) {
        JsonArray all = list(here);
        if (all == null) {
            return ok(expand(here, query));
        }
        JsonArray kept = new JsonArray();
        for (JsonElement e : all) {
            if (matches(e, query)) {
                kept.add(e);
            }
        }
        int perPage = query.containsKey("per-page") ? Integer.parseInt(query.get("per-page")) : 20;
        int page = query.containsKey("page") ? Math.max(1, Integer.parseInt(query.get("page"))) : 1;
        JsonArray shown = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(kept.size(), page * perPage); i++) {
            shown.add(kept.get(i));
        }
        JsonElement data = shown;
        if (here.isJsonObject()) {
            JsonObject copy = here.getAsJsonObject().deepCopy();
            copy.add(listField(copy), shown);
            data = copy;
        }
        JsonObject answer = ok(data);
        if (answer.has("success")) {
            answer.addProperty("total_count", kept.size());
            answer.addProperty("page_count", (kept.size() + perPage - 1) / perPage);
        }
        return answer;
    }

    /** The record without its "_extra" fields, plus those of them that the query's expand names. */
    private static JsonElement expand(JsonElement record, Map<String, String> query) {
        if (!record.isJsonObject() || !record.getAsJsonObject().has("_extra")) {
            return record;
        }
        JsonObject answer = record.getAsJsonObject().deepCopy();
        JsonObject extra = answer.remove("_extra").getAsJsonObject();
        for (String name : String.valueOf(query.get("expand")).split(",")) {
            if (extra.has(name)) {
                answer.add(name, extra.get(name));
            }
        }
        return answer;
    }

    private static boolean matches(JsonElement e, Map<String, String> query) {
        if (!e.isJsonObject()) {
            return true;
        }
        JsonObject record = e.getAsJsonObject();
        for (Map.Entry<String, String> q : query.entrySet()) {
            if (q.getValue().startsWith("[") && q.getValue().endsWith("]")) {
                // a bracketed list ([51,52]) names records of other paths, e.g. the cart rows
                continue;
            }
            JsonElement value = record.get(q.getKey());
            if (value != null && value.isJsonPrimitive() && !value.getAsString().equals(q.getValue())) {
                return false;
            }
            if ((q.getKey().equals("keyword") || q.getKey().equals("q")) && value == null
                    && !record.toString().contains(q.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject ok(JsonElement data) {
        if (data.isJsonObject() && data.getAsJsonObject().has("_bare")) {
            JsonObject bare = data.getAsJsonObject().deepCopy();
            bare.remove("_bare");
            return bare;
        }
        if (data.isJsonObject() && (data.getAsJsonObject().has("_requires") || data.getAsJsonObject().has("_list"))) {
            data = data.deepCopy();
            data.getAsJsonObject().remove("_requires");
            data.getAsJsonObject().remove("_refusal");
            data.getAsJsonObject().remove("_list");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "true");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String status, String name, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.addProperty("message", message);
        data.addProperty("status", status);
        JsonObject answer = new JsonObject();
        answer.add("success", new JsonPrimitive("false"));
        answer.add("data", data);
        return answer;
    }

    /** The posted fields: a form, a JSON object, or the parts of a multipart body. */
    private static Map<String, String> body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                String[] headAndBody = part.split("\r\n\r\n", 2);
                String name = headAndBody[0].replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (headAndBody.length == 2 && !name.equals(headAndBody[0]) && !headAndBody[0].contains("filename=")) {
                    fields.put(name, headAndBody[1].replaceAll("\r\n$", ""));
                } else if (headAndBody.length == 2 && !name.equals(headAndBody[0])) {
                    // a file part is kept as its file's name (the file itself is not kept)
                    fields.put(name, headAndBody[0].replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                }
            }
        } else if (text.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            fields.putAll(form(text));
        }
        return fields;
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
