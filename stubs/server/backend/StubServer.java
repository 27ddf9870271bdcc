/*
 * The constructor loads the seed and then listens on the loopback address only, so one instance
 * per port serves every request under /api/. handle reads the whole body first. A POST to login is
 * read as an OAuth password-grant form: a matching client and user get a random bearer token, kept
 * in tokens against the user's id. Every other path needs that exact Authorization value or gets
 * 401, and route picks a handler from the method plus the first path segment, taking the second
 * segment as an id. Handlers change the seeded JSON arrays in place, so later answers reflect
 * earlier writes. seed and handle share the instance lock, so reseeding between tests also drops
 * every token without racing a request.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's REST backend, which can't be had here: a small HTTP server on this
 * machine (the JDK's own server and Gson) that does the backend's work over data held in memory.
 * The data is seeded at start from a JSON file (stubs/server/seed.json unless another is given):
 * OAuth clients, users, sites, each site's vehicle standards and parking records. Every answer is
 * computed from that data and from what the app sent before; nothing is canned.
 *
 * <p>Run: java backend.StubServer [seed.json] [port] (port 8089, as the app's base_url setting).
 */
public class StubServer {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final HttpServer server;
    private JsonArray clients, users, sites, standards, records;
    private final Map<String, Integer> tokens = new HashMap<>();

    public StubServer(int port, String seedPath) throws IOException {
        seed(seedPath);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        String seed = args.length > 0 ? args[0] : DEFAULT_SEED;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        new StubServer(port, seed);
        System.out.println("stub backend on http://localhost:" + port + "/ with " + seed);
    }

    /** Drops all data and signed-in tokens and loads the seed file again. */
    public synchronized void seed(String seedPath) throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        clients = seed.getAsJsonArray("clients");
        users = seed.getAsJsonArray("users");
        sites = seed.getAsJsonArray("sites");
        standards = seed.getAsJsonArray("standards");
        records = seed.getAsJsonArray("records");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonElement record : records) {
            // "today 09:30:00" in the seed stands for that time on the day the server starts,
            // "thismonth-01" for the first of its month
            JsonObject r = record.getAsJsonObject();
            r.addProperty("date_time", str(r, "date_time").replace("today", today).replace("thismonth", today.substring(0, 7)));
        }
        tokens.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String method = exchange.getRequestMethod();
        String body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
            body = text.toString();
        }
        int status = 200;
        JsonElement answer;
        if (path.equals("login") && method.equals("POST")) {
            answer = login(form(body));
            if (answer.getAsJsonObject().has("message")) status = 401;
        } else {
            JsonObject user = userOfToken(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                status = 401;
                answer = message("Unauthenticated.");
            } else {
                JsonObject json = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
                String[] parts = path.split("/");
                String id = parts.length > 1 ? parts[1] : null;
                answer = route(method + " " + parts[0], id, json, user, exchange);
                if (answer == null) {
                    status = 404;
                    answer = message("Not found: " + method + " api/" + path);
                }
            }
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String call, String id, JsonObject json, JsonObject user, HttpExchange exchange) {
        switch (call) {
            case "GET user_detail":
                JsonObject detail = publicUser(user);
                JsonObject site = find(sites, "site_id", str(user, "site_id"));
                detail.addProperty("site_name", site == null ? null : str(site, "site_name"));
                return detail;
            case "GET logout":
                tokens.remove(exchange.getRequestHeaders().getFirst("Authorization"));
                return message("Successfully logged out");
            case "GET user_list":
                return data(usersOfSite(null));
            case "POST user_list_by_site_id":
                return data(usersOfSite(str(json, "site_id")));
            case "POST register":
                return saveUser(null, json);
            case "PUT update_user":
                JsonObject userToUpdate = find(users, "id", id);
                return userToUpdate == null ? errorAnswer("No user " + id) : saveUser(userToUpdate, json);
            case "GET sites":
                return sites;
            case "GET site_list":
                return data(siteStandards());
            case "POST site_store":
                return saveSite(null, json);
            case "PUT site_update":
                JsonObject siteToUpdate = find(sites, "site_id", id);
                return siteToUpdate == null ? errorAnswer("No site " + id) : saveSite(siteToUpdate, json);
            case "GET statistics_total":
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                JsonObject day = new JsonObject();
                day.add("total_statistics_day", total(now.substring(0, 10)));
                JsonObject month = new JsonObject();
                month.add("total_statistics_month", total(now.substring(0, 7)));
                JsonArray totals = new JsonArray();
                totals.add(day);
                totals.add(month);
                return data(totals);
            case "POST statistics_total_site_wise":
                return data(totalsBy("site_id", json, null));
            case "POST statistics_total_site_wise_supervisor_wise":
                return data(totalsBy("supervisor_id", json, str(json, "site_id")));
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> form) {
        JsonObject client = find(clients, "client_id", form.get("client_id"));
        if (client == null || !str(client, "client_secret").equals(form.get("client_secret"))) {
            return message("Client authentication failed");
        }
        JsonObject user = find(users, "username", form.get("username"));
        if (!"password".equals(form.get("grant_type")) || user == null || !str(user, "password").equals(form.get("password"))) {
            return message("The user credentials were incorrect.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put("Bearer " + token, user.get("id").getAsInt());
        JsonObject answer = new JsonObject();
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("access_token", token);
        return answer;
    }

    private JsonObject userOfToken(String authorization) {
        Integer id = authorization == null ? null : tokens.get(authorization);
        return id == null ? null : find(users, "id", String.valueOf(id));
    }

    /** Adds a user (existing == null) or changes one; email and username stay unique. */
    private JsonObject saveUser(JsonObject existing, JsonObject sent) {
        JsonObject errors = new JsonObject();
        for (String field : new String[]{"email", "username"}) {
            JsonObject owner = find(users, field, str(sent, field));
            if (str(sent, field) == null || str(sent, field).isEmpty()) {
                errors.add(field, messages("The " + field + " field is required."));
            } else if (owner != null && owner != existing) {
                errors.add(field, messages("The " + field + " has already been taken."));
            }
        }
        if (errors.size() > 0) {
            JsonObject answer = message("The given data was invalid.");
            answer.add("error", errors);
            return answer;
        }
        JsonObject user = existing;
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", nextId(users, "id"));
            users.add(user);
        }
        for (String field : new String[]{"name", "username", "email", "mobile", "password", "role_id", "site_id"}) {
            if (sent.has(field)) user.add(field, sent.get(field));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("response", "success");
        return answer;
    }

    /** Adds a site (existing == null) or replaces its name, space and vehicle standards. */
    private JsonObject saveSite(JsonObject existing, JsonObject sent) {
        if (str(sent, "site_name") == null || str(sent, "site_name").isEmpty()) {
            return errorAnswer("The site name field is required.");
        }
        JsonObject answer = new JsonObject();
        JsonObject site = existing;
        if (site == null) {
            site = new JsonObject();
            site.addProperty("site_id", nextId(sites, "site_id"));
            sites.add(site);
            answer.addProperty("response", "success");
        } else {
            answer.addProperty("success", "Site updated");
        }
        site.addProperty("site_name", str(sent, "site_name"));
        site.addProperty("parking_space", str(sent, "parking_space"));
        String siteId = str(site, "site_id");
        for (int i = standards.size() - 1; i >= 0; i--) {
            if (siteId.equals(str(standards.get(i).getAsJsonObject(), "site_id"))) standards.remove(i);
        }
        if (sent.has("site_vehicle_standard")) {
            for (JsonElement element : sent.getAsJsonArray("site_vehicle_standard")) {
                JsonObject standard = element.getAsJsonObject().deepCopy();
                standard.addProperty("site_vehicle_standard_id", nextId(standards, "site_vehicle_standard_id"));
                standard.addProperty("site_id", siteId);
                standards.add(standard);
            }
        }
        return answer;
    }

    private JsonArray siteStandards() {
        JsonArray list = new JsonArray();
        for (JsonElement element : standards) {
            JsonObject standard = element.getAsJsonObject().deepCopy();
            JsonObject site = find(sites, "site_id", str(standard, "site_id"));
            standard.addProperty("site_name", site == null ? null : str(site, "site_name"));
            list.add(standard);
        }
        return list;
    }

    private JsonArray usersOfSite(String siteId) {
        JsonArray list = new JsonArray();
        for (JsonElement element : users) {
            if (siteId == null || siteId.equals(str(element.getAsJsonObject(), "site_id"))) {
                list.add(publicUser(element.getAsJsonObject()));
            }
        }
        return list;
    }

    /**
     * The sum of the records of one period: their date_time starts with the period ("2026-03" or
     * "2026-03-05"); JSON null when none, as SQL's SUM gives.
     */
    private JsonElement total(String period) {
        long sum = 0;
        boolean any = false;
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (str(record, "date_time").startsWith(period)) {
                sum += record.get("total_cost").getAsLong();
                any = true;
            }
        }
        return any ? new Gson().toJsonTree(String.valueOf(sum)) : JsonNull.INSTANCE;
    }

    /**
     * Totals grouped by site or by supervisor, of the records whose date_time formatted with
     * date_format (%Y, %m, %d) equals date; only groups with records are listed.
     */
    private JsonArray totalsBy(String key, JsonObject query, String siteId) {
        String pattern = str(query, "date_format").replace("%Y", "yyyy").replace("%m", "MM").replace("%d", "dd");
        Map<String, Long> sums = new LinkedHashMap<>();
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            String formatted;
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(record, "date_time"));
                formatted = new SimpleDateFormat(pattern).format(date);
            } catch (java.text.ParseException e) {
                throw new IllegalStateException("bad date_time in seed: " + record, e);
            }
            if (formatted.equals(str(query, "date")) && (siteId == null || siteId.equals(str(record, "site_id")))) {
                sums.merge(str(record, key), record.get("total_cost").getAsLong(), Long::sum);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> sum : sums.entrySet()) {
            JsonObject row = new JsonObject();
            if (key.equals("site_id")) {
                row.addProperty("site_id", sum.getKey());
                row.addProperty("site_name", str(find(sites, "site_id", sum.getKey()), "site_name"));
            } else {
                row.addProperty("supervisor_id", sum.getKey());
                row.addProperty("name", str(find(users, "id", sum.getKey()), "name"));
            }
            row.addProperty("total_cost", String.valueOf(sum.getValue()));
            list.add(row);
        }
        return list;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        if (value == null) return null;
        for (JsonElement element : list) {
            if (value.equals(str(element.getAsJsonObject(), key))) return element.getAsJsonObject();
        }
        return null;
    }

    private static int nextId(JsonArray list, String key) {
        int max = 0;
        for (JsonElement element : list) max = Math.max(max, element.getAsJsonObject().get(key).getAsInt());
        return max + 1;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject data(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add("data", list);
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static JsonObject errorAnswer(String text) {
        JsonObject answer = message(text);
        answer.add("error", new JsonObject());
        return answer;
    }

    private static JsonArray messages(String text) {
        JsonArray list = new JsonArray();
        list.add(text);
        return list;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
