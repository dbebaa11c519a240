/*
 * Stand-in for the YouTube Data API v3, which can't be reached here: a small HTTP server that
 * answers GET /youtube/v3/playlistItems?playlistId=…&maxResults=…&pageToken=… with the JSON that
 * the app reads, paging over the videos of stubs/playlists.tsv (playlist id, video id, title), and
 * serves stubs/thumbnail.png for every thumbnail address it hands out. An unknown playlist gets a
 * 404 and an unknown page token a 400, each with a JSON error. The API key is not checked.
 *
 * Run from the project folder: java stubs/FeedServer.java [port]   (default 8089, on 127.0.0.1)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedServer {
    private static final Map<String, List<String[]>> playlists = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        for (String line : Files.readAllLines(Paths.get("stubs/playlists.tsv"), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields.length == 3) {
                playlists.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
            }
        }
        byte[] thumbnail = Files.readAllBytes(Paths.get("stubs/thumbnail.png"));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/youtube/v3/playlistItems", FeedServer::playlistItems);
        server.createContext("/vi/", exchange -> send(exchange, 200, "image/png", thumbnail));
        server.start();
        System.out.println("Feed stand-in on http://127.0.0.1:" + port + "/youtube/v3/");
    }

    /**
     * The part parameter is never read, so every response has the same snippet-only shape, whereas
     * the Data API rejects a request that names no part.
     */
    private static void playlistItems(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        List<String[]> videos = playlists.get(query.get("playlistId"));
        if (videos == null) {
            error(exchange, 404, "playlistNotFound");
            return;
        }
        // maxResults: 5 when not given, at most 50, as the real service does.
        int pageSize = Math.min(50, Integer.parseInt(query.getOrDefault("maxResults", "5")));
        // A page token is the offset of the page's first video.
        String token = query.getOrDefault("pageToken", "");
        int start = token.isEmpty() ? 0 : token.matches("P[0-9]+") ? Integer.parseInt(token.substring(1)) : -1;
        if (start < 0 || start >= videos.size()) {
            error(exchange, 400, "invalidPageToken");
            return;
        }
        int end = Math.min(videos.size(), start + pageSize);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("{\"kind\":\"youtube#playlistItemListResponse\",");
        // Only nextPageToken is written; the Data API also returns prevPageToken on every page
        // after the first, which this stub never does.
        if (end < videos.size()) {
            json.append("\"nextPageToken\":\"P").append(end).append("\",");
        }
        json.append("\"pageInfo\":{\"totalResults\":").append(videos.size())
                .append(",\"resultsPerPage\":").append(pageSize).append("},\"items\":[");
        for (int i = start; i < end; i++) {
            String[] video = videos.get(i);
            // Each item holds only title, position, resourceId and a medium thumbnail, while the
            // Data API's items also carry kind, etag, id and further snippet fields such as
            // publishedAt, channelId and playlistId.
            json.append(i > start ? "," : "").append("{\"snippet\":{\"title\":\"").append(escape(video[2]))
                    .append("\",\"position\":").append(i)
                    .append(",\"resourceId\":{\"kind\":\"youtube#video\",\"videoId\":\"").append(video[1])
                    .append("\"},\"thumbnails\":{\"medium\":{\"url\":\"").append(base).append("/vi/")
                    .append(video[1]).append("/mqdefault.jpg\",\"width\":320,\"height\":180}}}}");
        }
        json.append("]}");
        send(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange exchange, int code, String reason) throws IOException {
        String json = "{\"error\":{\"code\":" + code + ",\"message\":\"" + reason + "\",\"errors\":[{\"reason\":\""
                + reason + "\"}]}}";
        send(exchange, code, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
