package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's Parse backend (the maker's server and its content can't be had): a small
 * HTTP server on this machine. It answers the Parse SDK's queries of the AppXML class from the
 * rows of stubs/backend/appxml.tsv (refCode, jsonFile, jsonChangeTag), each jsonFile being a Parse
 * file whose url it serves too, with every other file under stubs/backend/files. It also answers
 * the app's connectivity check (GET /generate_204, an empty 204) here and on port 80, where
 * stubs/hosts points the check's host.
 */
public final class BackendServer {

    private static final int PORT = 1337;
    private static final int CHECK_PORT = 80;
    private static final String BASE_URL = "http://localhost:" + PORT;
    private static final Path DATA = Paths.get("stubs/backend");
    private static HttpServer server;

    private BackendServer() {
    }

    /** Starts the server once for this JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/parse/classes/AppXML", BackendServer::query);
        server.createContext("/files/", BackendServer::file);
        server.createContext("/generate_204", BackendServer::noContent);
        server.start();
        HttpServer check = HttpServer.create(new InetSocketAddress("localhost", CHECK_PORT), 0);
        check.createContext("/generate_204", BackendServer::noContent);
        check.start();
    }

    /**
     * The SDK posts its query as JSON: where (refCode is the one field asked), keys and limit,
     * with _method GET.
     */
    private static void query(HttpExchange exchange) throws IOException {
        try {
            JSONObject query = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject where = new JSONObject(query.optString("where", "{}"));
            int limit = query.optInt("limit", Integer.MAX_VALUE);
            List<String> keys = Arrays.asList(query.optString("keys", "jsonFile,jsonChangeTag,refCode").split(","));
            JSONArray results = new JSONArray();
            for (String line : Files.readAllLines(DATA.resolve("appxml.tsv"))) {
                String[] row = line.split("\t");
                if (line.startsWith("#") || results.length() >= limit
                        || (where.has("refCode") && !where.get("refCode").toString().equals(row[0]))) {
                    continue;
                }
                JSONObject object = new JSONObject().put("objectId", "row" + row[0])
                        .put("createdAt", "2020-01-01T00:00:00.000Z").put("updatedAt", "2020-01-01T00:00:00.000Z");
                if (keys.contains("jsonFile")) {
                    object.put("jsonFile", new JSONObject().put("__type", "File").put("name", row[1])
                            .put("url", BASE_URL + "/files/" + row[1]));
                }
                if (keys.contains("jsonChangeTag")) {
                    object.put("jsonChangeTag", row[2]);
                }
                if (keys.contains("refCode")) {
                    object.put("refCode", Integer.parseInt(row[0]));
                }
                results.put(object);
            }
            send(exchange, 200, "application/json", new JSONObject().put("results", results).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "application/json", "{\"code\":107,\"error\":\"invalid query\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void file(HttpExchange exchange) throws IOException {
        Path path = DATA.resolve("files").resolve(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!Files.isRegularFile(path)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = path.getFileName().toString();
        send(exchange, 200, name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(path));
    }

    /** The check wants an empty body with a Content-Length of 0, which a 204 doesn't send by itself. */
    private static void noContent(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Length", "0");
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
            in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            out.write(body);
        }
    }
}
