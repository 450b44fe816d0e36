// Stand-in for the app's API server, which can't be had here. It serves the four paths the app
// calls (package data, the two verify calls, logAction) on this machine's loopback, computing each
// answer from the request and its data file; it keeps and prints every logAction it receives.
// Run: java -cp "target/classes:$(cat target/classpath.txt)" apiserver.ApiServer [data.json] [port]
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {
    private final JsonObject apps;
    private final List<String> logActions = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public ApiServer(JsonObject apps) {
        this.apps = apps;
    }

    public static void main(String[] args) throws IOException {
        String dataFile = args.length > 0 ? args[0] : "stubs/apiserver/api-data.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        JsonObject apps = JsonParser.parseString(Files.readString(Paths.get(dataFile))).getAsJsonObject();
        ApiServer apiServer = new ApiServer(apps);
        apiServer.start(port);
        System.out.println("API stand-in listening on " + apiServer.baseUrl() + " with " + dataFile);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> logActions() {
        return logActions;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer;
        try {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            if (path.endsWith("/get_package_data")) {
                answer = packageData(request);
            } else if (path.endsWith("/verify")) {
                answer = verifyAdjust(request);
            } else if (path.endsWith("/verify_appsflyer")) {
                answer = verifyAppsflyer(request);
            } else if (path.endsWith("/logAction")) {
                answer = logAction(request);
            } else {
                reply(exchange, path, body, 404, "{\"code\":404,\"msg\":\"no such path\"}");
                return;
            }
        } catch (RuntimeException e) {
            answer = error(3, "unreadable body: " + e.getMessage());
        }
        reply(exchange, path, body, 200, answer.toString());
    }

    private JsonObject packageData(JsonObject request) {
        JsonObject app = app(string(request, "app_name"));
        if (app == null) {
            return error(1, "unknown app");
        }
        JsonObject answer = error(0, "ok");
        answer.add("init_status", app.get("init_status"));
        answer.add("attribution_type", app.get("attribution_type"));
        JsonElement payConfig = app.get("pay_config");
        answer.addProperty("pay_config", payConfig == null ? ""
                : Base64.getEncoder().encodeToString(payConfig.toString().getBytes(StandardCharsets.UTF_8)));
        return answer;
    }

    /** AdjustInfo carries no app name: the app is the one whose adjust_token it sends. */
    private JsonObject verifyAdjust(JsonObject request) {
        String token = string(request, "appToken");
        JsonObject attribution = request.getAsJsonObject("attribution");
        for (String name : apps.keySet()) {
            JsonObject app = apps.getAsJsonObject(name);
            if (token.equals(string(app, "adjust_token"))) {
                return route(app.getAsJsonObject("adjust_networks"), string(attribution, "network"), string(attribution, "adid"));
            }
        }
        return error(1, "unknown adjust token");
    }

    private JsonObject verifyAppsflyer(JsonObject request) {
        JsonObject app = app(string(request, "app_name"));
        if (app == null) {
            return error(1, "unknown app");
        }
        return route(app.getAsJsonObject("appsflyer_networks"), string(request, "network"), string(request, "adid"));
    }

    /** A network with a rule gets code 0 and its H5 URL ("" sends the user to the game). */
    private JsonObject route(JsonObject networks, String network, String adid) {
        if (networks == null || !networks.has(network)) {
            return error(2, "no rule for network '" + network + "'");
        }
        JsonObject data = new JsonObject();
        data.addProperty("adid", adid);
        data.addProperty("network", network);
        String h5Url = networks.get(network).getAsString();
        if (!h5Url.isEmpty()) {
            data.addProperty("h5Url", h5Url);
        }
        JsonObject answer = error(0, "ok");
        answer.add("data", data);
        return answer;
    }

    private JsonObject logAction(JsonObject request) {
        String entry = string(request, "action") + " ad_id=" + string(request, "ad_id")
                + " app=" + string(request, "app_name") + " param=" + string(request, "param");
        logActions.add(entry);
        System.out.println("[api stand-in] logAction #" + logActions.size() + ": " + entry);
        return error(0, "ok");
    }

    private JsonObject app(String name) {
        JsonElement app = apps.get(name);
        return app != null && app.isJsonObject() ? app.getAsJsonObject() : null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static void reply(HttpExchange exchange, String path, String body, int status, String answer) throws IOException {
        System.out.println("[api stand-in] " + exchange.getRequestMethod() + " " + path + " " + body + " -> " + status + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
