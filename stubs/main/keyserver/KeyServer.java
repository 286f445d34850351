/*
 * Stand-in for the remote key server, which cannot be reached from here. A small HTTP server on a
 * loopback port that answers the CONF client's endpoints (CalleBexApiServices) and the SDK's,
 * under their two base paths, from one in-memory state: users and vehicles come from keyserver-data.json beside it, everything else
 * (tokens, keys, syntheses, reports, calibrations) from the requests it receives. It checks each
 * request's auth-timestamp and auth-signature, knows the caller by the token that signed it, and
 * answers in the envelope the client expects, with the ApiCode numbers the client knows.
 *
 * Run on its own: java -cp <class path> keyserver.KeyServer [port]
 */
package keyserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public final class KeyServer {

    private static final String CONF_PATH = "/rest/conf/v3";
    private static final String SDK_PATH = "/rest/sdk/v3";
    private static final int VIRTUAL_KEY_TOKENS = 10;
    private static final long MAX_TIME_DELAY = 5 * 60 * 1000L;

    // ApiCode numbers the client knows
    private static final int NO_ERROR = 0;
    private static final int ACCESS_DENIED = 1;
    private static final int VEHICLE_NOT_AVAILABLE = 3;
    private static final int INVALID_PARAMETER = 102;
    private static final int INVALID_AUTH_TIMESTAMP = 111;
    private static final int INVALID_AUTH_TOKEN = 112;
    private static final int INVALID_AUTH_SIGNATURE = 113;
    private static final int INVALID_AUTH_TIME_DELAY = 114;
    private static final int USER_LOGIN_NOT_EXIST = 702;
    private static final int USER_PASSWORD = 713;
    private static final int INVALID_VEHICLE_ID = 1202;
    private static final int END_BEFORE_NOW = 2600;
    private static final int KEY_END_BEFORE_START = 2601;
    private static final int KEY_INVALID_ID = 2621;
    private static final int OBD_NO_PACKAGE = 3806;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> vehicles = new ArrayList<>();
    private final Map<String, JsonObject> userByToken = new HashMap<>();
    private final Map<String, String> secretByAppKey = new HashMap<>();
    private final Map<Long, Key> keys = new LinkedHashMap<>();
    private final Map<String, JsonArray> calibrations = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> vehicleActions = new ArrayList<>();
    private final List<JsonElement> logActions = new ArrayList<>();
    private long nextKeyId = 1;

    /** A key with what the server keeps beside its wire form. */
    private static final class Key {
        final JsonObject json;
        final JsonObject owner;
        final JsonArray syntheses = new JsonArray();
        boolean enabled;
        boolean ended;

        Key(JsonObject json, JsonObject owner) {
            this.json = json;
            this.owner = owner;
        }
    }

    /** An answer with an ApiCode other than NO_ERROR. */
    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code) {
            super("ApiCode " + code);
            this.code = code;
        }
    }

    private KeyServer(int port) throws IOException {
        JsonObject data;
        try (InputStream in = KeyServer.class.getResourceAsStream("keyserver-data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        data.getAsJsonArray("users").forEach(user -> users.add(user.getAsJsonObject()));
        for (JsonElement device : data.getAsJsonArray("accessDevices")) {
            secretByAppKey.put(string(device.getAsJsonObject(), "appKey"), string(device.getAsJsonObject(), "secretKey"));
        }
        for (JsonElement element : data.getAsJsonArray("vehicles")) {
            JsonObject vehicle = element.getAsJsonObject();
            vehicles.add(vehicle);
            if (vehicle.has("calibrations")) {
                for (Map.Entry<String, JsonElement> module : vehicle.getAsJsonObject("calibrations").entrySet()) {
                    calibrations.put(vehicle.get("id").getAsLong() + "/" + module.getKey(), module.getValue().getAsJsonArray());
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    /** Starts a server on the loopback port given, or on a free one for 0. */
    public static KeyServer start(int port) throws IOException {
        KeyServer keyServer = new KeyServer(port);
        keyServer.server.start();
        return keyServer;
    }

    /** Scheme, host and port of this server, the value of the clients' callebex.server.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** How many logged SDK actions the server has received. */
    public int logActionCount() {
        return logActions.size();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        KeyServer keyServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Key server stand-in on " + keyServer.getUrl()
                + " (run the clients with -Dcallebex.server.url=" + keyServer.getUrl() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        if (!path.startsWith(CONF_PATH + "/") && !path.startsWith(SDK_PATH + "/")) {
            send(exchange, 404, "");
            return;
        }
        String base = path.startsWith(CONF_PATH + "/") ? CONF_PATH : SDK_PATH;
        String route = exchange.getRequestMethod() + " " + path.substring(base.length());
        if (route.equals("GET /authenticate/time")) {
            // Not enveloped: the client reads a bare number.
            send(exchange, 200, Long.toString(System.currentTimeMillis()));
            return;
        }
        JsonObject input = new JsonObject();
        try {
            JsonElement parsed = body.isEmpty() ? null : new JsonParser().parse(body);
            if (parsed != null && parsed.isJsonObject()) {
                input = parsed.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "");
            return;
        }
        Map<String, List<String>> parameters = parseQuery(rawQuery);
        Map<String, String> query = new HashMap<>();
        parameters.forEach((name, values) -> query.put(name, values.get(0)));
        JsonObject user = null;
        JsonElement result = null;
        int error = NO_ERROR;
        try {
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + path
                    + (rawQuery == null ? "" : "?" + rawQuery);
            user = authenticate(exchange, route, url, body, input);
            result = answer(route, input, query, parameters, user);
            if (route.equals("POST /authenticate/manager")) {
                user = userByToken.get(result.getAsJsonObject().get("token").getAsString());
            }
        } catch (Refusal refusal) {
            error = refusal.code;
        } catch (UnknownRoute unknownRoute) {
            send(exchange, 404, "");
            return;
        }
        JsonObject serverError = new JsonObject();
        serverError.addProperty("error", error);
        serverError.addProperty("message", "");
        serverError.addProperty("disconnectDevice", false);
        serverError.addProperty("authenticated", user != null);
        JsonObject serverInformation = new JsonObject();
        serverInformation.addProperty("serverTime", System.currentTimeMillis());
        JsonObject envelope = new JsonObject();
        envelope.add("result", result);
        envelope.add("serverError", serverError);
        envelope.add("serverInformation", serverInformation);
        send(exchange, 200, new Gson().toJson(envelope));
    }

    private static final class UnknownRoute extends Exception {
    }

    /**
     * Checks the timestamp and finds the token whose signature matches: the device token in the
     * body for the manager login, else a token this server issued, or "null" before any login.
     * The secret is that of the access device whose app key the request carries, else "null".
     * Returns the caller, or null when the request is signed with no issued token.
     */
    private JsonObject authenticate(HttpExchange exchange, String route, String url, String body, JsonObject input)
            throws Refusal {
        long timestamp;
        try {
            timestamp = Long.parseLong(exchange.getRequestHeaders().getFirst("auth-timestamp"));
        } catch (NumberFormatException e) {
            throw new Refusal(INVALID_AUTH_TIMESTAMP);
        }
        if (Math.abs(System.currentTimeMillis() - timestamp) > MAX_TIME_DELAY) {
            throw new Refusal(INVALID_AUTH_TIME_DELAY);
        }
        String signature = exchange.getRequestHeaders().getFirst("auth-signature");
        // An app that is no known access device has no secret key: it signs with the text "null".
        String secret = secretByAppKey.getOrDefault(exchange.getRequestHeaders().getFirst("auth-appId"), "null");
        String signed = "+" + exchange.getRequestMethod() + "+" + url + "+" + body + "+" + timestamp;
        if (route.equals("POST /authenticate/manager")) {
            if (sha512(secret + "+" + string(input, "deviceToken") + signed).equals(signature)) {
                return null;
            }
            throw new Refusal(INVALID_AUTH_SIGNATURE);
        }
        for (Map.Entry<String, JsonObject> token : userByToken.entrySet()) {
            if (sha512(secret + "+" + token.getKey() + signed).equals(signature)) {
                return token.getValue();
            }
        }
        if (sha512(secret + "+null" + signed).equals(signature)) {
            return null;
        }
        throw new Refusal(INVALID_AUTH_SIGNATURE);
    }

    private JsonElement answer(String route, JsonObject input, Map<String, String> query,
                               Map<String, List<String>> parameters, JsonObject user) throws Refusal, UnknownRoute {
        switch (route) {
            case "POST /authenticate/manager":
                return login(input);
            case "POST /authenticate/smsValidation":
            case "POST /authenticate/smsResend":
                return new JsonPrimitive(true);
            default:
        }
        if (user == null) {
            throw new Refusal(ACCESS_DENIED);
        }
        JsonObject result = new JsonObject();
        switch (route) {
            case "GET /vehicle/byMacAddress": {
                List<String> macAddresses = parameters.getOrDefault("macAddress", new ArrayList<>());
                JsonArray found = new JsonArray();
                for (JsonObject vehicle : vehicles) {
                    for (JsonElement mac : vehicle.getAsJsonArray("macAddresses")) {
                        if (macAddresses.stream().anyMatch(mac.getAsString()::equalsIgnoreCase)) {
                            found.add(vehicle);
                            break;
                        }
                    }
                }
                result.add("vehicles", found);
                return result;
            }
            case "GET /vehicle/challenge":
            case "GET /vehicle/otachallenge": {
                JsonObject vehicle = vehicle(query.get("id"));
                String moduleRandom = required(query.get("random"));
                result.addProperty("challenge", sha512(vehicle.get("id") + "+" + query.get("moduleType") + "+" + moduleRandom)
                        .substring(0, 32));
                return result;
            }
            case "POST /key/create":
                result.add("key", createKey(input, user).json);
                return result;
            case "POST /authenticate/session":
                if (!userByToken.containsKey(string(input, "deviceToken"))) {
                    throw new Refusal(INVALID_AUTH_TOKEN);
                }
                return new JsonPrimitive(true);
            case "GET /vehicle": {
                int size = Integer.parseInt(required(query.get("size")));
                int from = Integer.parseInt(query.getOrDefault("page", "0")) * size;
                JsonArray page = new JsonArray();
                JsonArray withKey = new JsonArray();
                for (int i = from; i < Math.min(from + size, vehicles.size()); i++) {
                    page.add(vehicles.get(i));
                }
                for (Key key : keys.values()) {
                    if (!key.ended && !withKey.contains(key.json.getAsJsonObject("vehicle").get("id"))) {
                        withKey.add(key.json.getAsJsonObject("vehicle").get("id"));
                    }
                }
                result.add("vehicles", page);
                result.add("vehicleIdsWithKey", withKey);
                return result;
            }
            case "GET /key": {
                JsonArray active = new JsonArray();
                for (Key key : keys.values()) {
                    if (!key.ended && key.owner == user) {
                        active.add(key.json);
                    }
                }
                result.add("keys", active);
                return result;
            }
            case "POST /key/get":
                result.add("key", key(input).json);
                return result;
            case "POST /key/enable": {
                Key key = activeKey(input);
                key.enabled = true;
                result.add("key", key.json);
                return result;
            }
            case "POST /key/update": {
                Key key = activeKey(input);
                DateTime beginDate = input.has("beginDate") ? date(input, "beginDate") : new DateTime(key.json.get("beginDate").getAsString());
                DateTime endDate = input.has("endDate") ? date(input, "endDate") : new DateTime(key.json.get("endDate").getAsString());
                if (endDate.isBefore(beginDate)) {
                    throw new Refusal(KEY_END_BEFORE_START);
                }
                if (endDate.isBeforeNow()) {
                    throw new Refusal(END_BEFORE_NOW);
                }
                key.json.addProperty("beginDate", beginDate.toString());
                key.json.addProperty("endDate", endDate.toString());
                result.add("key", key.json);
                return result;
            }
            case "POST /key/tokens": {
                Key key = activeKey(input);
                key.json.add("virtualKey", virtualKey());
                result.add("key", key.json);
                return result;
            }
            case "POST /log":
                array(input, "actions").forEach(logActions::add);
                return new JsonPrimitive(true);
            case "POST /key/restitute": {
                Key key = key(input);
                key.syntheses.addAll(array(input, "syntheses"));
                if (!key.ended) {
                    key.ended = true;
                    key.enabled = false;
                    if (new DateTime(key.json.get("endDate").getAsString()).isAfterNow()) {
                        key.json.addProperty("endDate", DateTime.now().toString());
                    }
                }
                result.add("key", key.json);
                return result;
            }
            case "POST /synthesis": {
                Key key = key(input);
                key.syntheses.addAll(array(input, "syntheses"));
                result.add("id", key.json.get("id"));
                return result;
            }
            case "GET /time": {
                JsonObject vehicle = vehicle(query.get("vehicleId"));
                String moduleRandom = required(query.get("moduleRandom"));
                String seconds = String.format("%08x", System.currentTimeMillis() / 1000);
                // The time, then four bytes that tie it to this vehicle and this challenge.
                result.addProperty("time", seconds + sha512(vehicle.get("id") + "+" + moduleRandom + "+" + seconds).substring(0, 8));
                return result;
            }
            case "POST /report/installation":
            case "POST /report/configuration": {
                if (!input.has("report") || !input.get("report").isJsonObject()) {
                    throw new Refusal(INVALID_PARAMETER);
                }
                JsonObject report = input.getAsJsonObject("report");
                report.addProperty("id", Integer.toString(reports.size() + 1));
                reports.add(report);
                result.add("report", report);
                return result;
            }
            case "GET /calibration": {
                String calibrationKey = calibrationKey(query.get("vehicleId"), query.get("module"));
                JsonObject calibration = new JsonObject();
                calibration.addProperty("module", query.get("module"));
                calibration.addProperty("encrypted", Boolean.parseBoolean(query.get("encrypted")));
                calibration.add("sections", calibrations.getOrDefault(calibrationKey, new JsonArray()));
                result.add("calibration", calibration);
                return result;
            }
            case "GET /calibration/editable": {
                JsonArray editable = new JsonArray();
                for (JsonElement section : calibrations.getOrDefault(calibrationKey(query.get("vehicleId"), query.get("module")), new JsonArray())) {
                    if (section.getAsJsonObject().has("writable") && section.getAsJsonObject().get("writable").getAsBoolean()) {
                        editable.add(section);
                    }
                }
                result.add("calibrations", editable);
                return result;
            }
            case "POST /calibration/update": {
                String calibrationKey = calibrationKey(string(input, "vehicleId"), string(input, "moduleType"));
                calibrations.put(calibrationKey, array(input, "calibrationSections"));
                result.add("calibrations", calibrations.get(calibrationKey));
                return result;
            }
            case "POST /dcsh/token":
                result.addProperty("token", randomHex(16));
                result.addProperty("url", getUrl() + "/dcsh");
                return result;
            case "POST /vehicle/action": {
                vehicle(string(input, "vehicleId"));
                if (!"REFRESH_DATA".equals(string(input, "action"))) {
                    throw new Refusal(INVALID_PARAMETER);
                }
                vehicleActions.add(input);
                JsonObject action = new JsonObject();
                action.addProperty("actionStatus", "SUCCESS");
                result.add("action", action);
                return result;
            }
            case "POST /firmware": {
                JsonObject vehicle = vehicle(string(input, "vehicleId"));
                if (!input.has("moduleInformation") || !input.getAsJsonObject("moduleInformation").has("moduleType")) {
                    throw new Refusal(INVALID_PARAMETER);
                }
                String firmware = "firmware " + input.getAsJsonObject("moduleInformation") + " for " + vehicle.get("id");
                JsonObject file = new JsonObject();
                file.addProperty("data", Base64.getEncoder().encodeToString(firmware.getBytes(StandardCharsets.UTF_8)));
                result.add("firmware", file);
                return result;
            }
            case "POST /obd/package": {
                JsonObject vehicle = vehicle(string(input, "vehicleId"));
                if (!vehicle.has("obdPackage")) {
                    throw new Refusal(OBD_NO_PACKAGE);
                }
                JsonObject obdPackage = new JsonObject();
                obdPackage.add("data", vehicle.get("obdPackage"));
                result.add("obdPackage", obdPackage);
                return result;
            }
            default:
                throw new UnknownRoute();
        }
    }

    private JsonObject login(JsonObject input) throws Refusal {
        String deviceToken = required(string(input, "deviceToken"));
        for (JsonObject user : users) {
            if (user.get("login").getAsString().equals(string(input, "login"))) {
                if (!user.get("password").getAsString().equals(string(input, "password"))) {
                    throw new Refusal(USER_PASSWORD);
                }
                String token = randomHex(32);
                userByToken.put(token, user);
                JsonObject accessDevice = new JsonObject();
                accessDevice.add("id", user.get("id"));
                accessDevice.addProperty("extId", deviceToken);
                accessDevice.add("role", user.get("role"));
                JsonObject result = new JsonObject();
                result.addProperty("token", token);
                result.add("accessDevice", accessDevice);
                if (user.has("rights")) {
                    result.add("userRight", user.get("rights"));
                }
                return result;
            }
        }
        throw new Refusal(USER_LOGIN_NOT_EXIST);
    }

    private Key createKey(JsonObject input, JsonObject user) throws Refusal {
        JsonObject vehicle = null;
        for (JsonObject candidate : vehicles) {
            if (candidate.get("id").getAsString().equals(string(input, "vehicleId"))
                    || candidate.get("extId").getAsString().equals(string(input, "vehicleExtId"))) {
                vehicle = candidate;
            }
        }
        if (vehicle == null) {
            throw new Refusal(INVALID_VEHICLE_ID);
        }
        DateTime endDate = date(input, "endDate");
        DateTime beginDate = input.has("beginDate") ? date(input, "beginDate") : DateTime.now();
        if (endDate.isBefore(beginDate)) {
            throw new Refusal(KEY_END_BEFORE_START);
        }
        if (endDate.isBeforeNow()) {
            throw new Refusal(END_BEFORE_NOW);
        }
        if (!vehicle.get("enabled").getAsBoolean()) {
            throw new Refusal(VEHICLE_NOT_AVAILABLE);
        }
        for (Key other : keys.values()) {
            if (!other.ended && other.json.getAsJsonObject("vehicle").get("id").equals(vehicle.get("id"))
                    && new DateTime(other.json.get("beginDate").getAsString()).isBefore(endDate)
                    && new DateTime(other.json.get("endDate").getAsString()).isAfter(beginDate)) {
                throw new Refusal(VEHICLE_NOT_AVAILABLE);
            }
        }
        long id = nextKeyId++;
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("extId", input.has("extId") ? string(input, "extId") : "KEY-" + id);
        json.addProperty("beginDate", beginDate.toString());
        json.addProperty("endDate", endDate.toString());
        json.addProperty("mileageLimit", 0);
        json.add("virtualKey", virtualKey());
        json.add("vehicle", vehicle);
        json.addProperty("keyArgs", randomHex(16));
        json.addProperty("keySensitiveArgs", randomHex(32));
        Key key = new Key(json, user);
        key.enabled = input.has("enableNow") && input.get("enableNow").getAsBoolean();
        keys.put(id, key);
        return key;
    }

    /** The key named by "id" or "extId". */
    private Key key(JsonObject input) throws Refusal {
        for (Key key : keys.values()) {
            if (key.json.get("id").getAsString().equals(string(input, "id"))
                    || key.json.get("extId").getAsString().equals(string(input, "extId"))) {
                return key;
            }
        }
        throw new Refusal(KEY_INVALID_ID);
    }

    /** The key named by "id" or "extId", if it has not ended. */
    private Key activeKey(JsonObject input) throws Refusal {
        Key key = key(input);
        if (key.ended) {
            throw new Refusal(KEY_INVALID_ID);
        }
        return key;
    }

    /** Fresh virtual key material: tokens of 64 hex digits, one for each action. */
    private JsonObject virtualKey() {
        JsonArray tokens = new JsonArray();
        for (int i = 0; i < VIRTUAL_KEY_TOKENS; i++) {
            tokens.add(randomHex(32));
        }
        JsonObject virtualKey = new JsonObject();
        virtualKey.add("tokens", tokens);
        return virtualKey;
    }

    private JsonObject vehicle(String id) throws Refusal {
        for (JsonObject vehicle : vehicles) {
            if (vehicle.get("id").getAsString().equals(id)) {
                return vehicle;
            }
        }
        throw new Refusal(INVALID_VEHICLE_ID);
    }

    /** Calibrations are kept per vehicle and per configurable module. */
    private String calibrationKey(String vehicleId, String module) throws Refusal {
        vehicle(vehicleId);
        if (!"CSM".equals(module) && !"MODEM".equals(module)) {
            throw new Refusal(INVALID_PARAMETER);
        }
        return vehicleId + "/" + module;
    }

    private static String required(String value) throws Refusal {
        if (value == null || value.isEmpty()) {
            throw new Refusal(INVALID_PARAMETER);
        }
        return value;
    }

    private static String string(JsonObject input, String name) {
        return input.has(name) && !input.get(name).isJsonNull() ? input.get(name).getAsString() : null;
    }

    private static JsonArray array(JsonObject input, String name) {
        return input.has(name) && input.get(name).isJsonArray() ? input.getAsJsonArray(name) : new JsonArray();
    }

    private static DateTime date(JsonObject input, String name) throws Refusal {
        try {
            return new DateTime(required(string(input, name)));
        } catch (IllegalArgumentException e) {
            throw new Refusal(INVALID_PARAMETER);
        }
    }

    /** Every value of every query parameter, in order. */
    private static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.computeIfAbsent(decode(parts[0]), name -> new ArrayList<>()).add(parts.length > 1 ? decode(parts[1]) : "");
            }
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
