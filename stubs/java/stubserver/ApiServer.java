/*
 * Stand-in for the app's API server (not to be had here): serves the app data from
 * app_data.json and works out each channel's programme now and next, and the seconds to the next,
 * from schedule.json and the clock; channel logos come from logos/. "{server}" in the data becomes
 * this server's own address. Streams are not to be had: their paths answer 404.
 * Start: java -cp target/classes stubserver.ApiServer [port] [data folder]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ApiServer {

    /**
     * One programme of a channel's daily schedule; start is "HH:mm".
     */
    static class Show {
        String start;
        String title;
    }

    private final HttpServer server;
    private final Path dataDir;
    private final Supplier<LocalTime> clock;

    public ApiServer(int port, Path dataDir, Supplier<LocalTime> clock) throws IOException {
        this.dataDir = dataDir;
        this.clock = clock;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/andr/chas-online-json-2.x.php", exchange -> {
            Map<String, String> query = query(exchange);
            System.out.println("app data for i=" + query.get("i") + " l=" + query.get("l") + " c=" + query.get("c") + " t=" + query.get("t"));
            String body = new String(Files.readAllBytes(dataDir.resolve("app_data.json")), StandardCharsets.UTF_8);
            send(exchange, 200, body.replace("{server}", getUrl()));
        });
        server.createContext("/andr/current_programm.php", exchange -> {
            String id = query(exchange).get("id_chanel");
            JsonObject programme = programme(id);
            send(exchange, programme == null ? 404 : 200, programme == null ? "{}" : programme.toString());
        });
        server.createContext("/logos/", exchange -> {
            Path logo = dataDir.resolve("logos").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            byte[] bytes = Files.isRegularFile(logo) ? Files.readAllBytes(logo) : new byte[0];
            send(exchange, bytes.length == 0 ? 404 : 200, "image/png", bytes);
        });
        server.createContext("/", exchange -> send(exchange, 404, ""));
    }

    public static ApiServer start(int port, Path dataDir) throws IOException {
        ApiServer apiServer = new ApiServer(port, dataDir, LocalTime::now);
        apiServer.server.start();
        return apiServer;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The show on air is the last one started by now (yesterday's last before the first start);
     * the next is the one after it, tomorrow's first after the last.
     */
    JsonObject programme(String id) throws IOException {
        String json = new String(Files.readAllBytes(dataDir.resolve("schedule.json")), StandardCharsets.UTF_8);
        Map<String, List<Show>> schedule = new Gson().fromJson(json, new TypeToken<Map<String, List<Show>>>() {
        }.getType());
        List<Show> shows = id == null ? null : schedule.get(id);
        if (shows == null || shows.isEmpty()) {
            return null;
        }
        int now = clock.get().toSecondOfDay();
        int current = shows.size() - 1;
        for (int i = 0; i < shows.size(); i++) {
            if (LocalTime.parse(shows.get(i).start).toSecondOfDay() <= now) {
                current = i;
            }
        }
        Show next = shows.get((current + 1) % shows.size());
        int secondsToNext = Math.floorMod(LocalTime.parse(next.start).toSecondOfDay() - now - 1, 24 * 3600) + 1;
        JsonObject programme = new JsonObject();
        programme.addProperty("id", id);
        programme.addProperty("current_programm", shows.get(current).title);
        programme.addProperty("next_programm", next.title);
        programme.addProperty("time_start_next_programm", secondsToNext);
        return programme;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer apiServer = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("API stand-in on " + apiServer.getUrl());
    }
}
