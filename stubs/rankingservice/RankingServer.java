// Stand-in for the ranking web service that GFRankingController talks to, which can't be had
// here: it registers players under new UUIDs, keeps each game's best score and history scores per
// player, and serves the game's ranking page. Start it with `RankingServer.start(port)` or its main.
package rankingservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RankingServer {
	private final HttpServer server;
	private final Set<String> uuids = ConcurrentHashMap.newKeySet();
	// game -> uuid -> best score
	private final Map<String, Map<String, Long>> scores = new ConcurrentHashMap<>();
	// game -> uuid -> history scores, oldest first
	private final Map<String, Map<String, List<Long>>> histories = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public static RankingServer start(int port) throws IOException {
		return new RankingServer(port);
	}

	private RankingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/regist", exchange -> {
			String uuid = UUID.randomUUID().toString();
			uuids.add(uuid);
			reply(exchange, 200, "text/plain", uuid);
		});
		server.createContext("/score", scoreHandler((game, uuid, score) ->
				scores.computeIfAbsent(game, g -> new ConcurrentHashMap<>()).merge(uuid, score, Math::max)));
		server.createContext("/history_score", scoreHandler((game, uuid, score) ->
				histories.computeIfAbsent(game, g -> new ConcurrentHashMap<>())
						.computeIfAbsent(uuid, u -> new ArrayList<>()).add(score)));
		server.createContext("/ranking", exchange -> {
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			String game = query.getOrDefault("game_id", ""), uuid = query.get("uuid");
			if (!uuids.contains(uuid)) {
				reply(exchange, 403, "text/plain", "unknown uuid");
				return;
			}
			StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>")
					.append("<h1>Ranking</h1><ol>");
			scores.getOrDefault(game, Map.of()).entrySet().stream()
					.sorted(Map.Entry.<String, Long>comparingByValue().reversed())
					.forEach(e -> page.append("<li>").append(e.getValue())
							.append(e.getKey().equals(uuid) ? " (you)" : "").append("</li>"));
			page.append("</ol><h2>History</h2><ul>");
			histories.getOrDefault(game, Map.of()).getOrDefault(uuid, List.of())
					.forEach(score -> page.append("<li>").append(score).append("</li>"));
			page.append("</ul><a href=\"gamefeat://update\">update</a> <a href=\"gamefeat://back\">back</a>")
					.append("<script>gamefeat.show();</script></body></html>");
			reply(exchange, 200, "text/html; charset=utf-8", page.toString());
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private interface ScoreStore {
		void store(String game, String uuid, long score);
	}

	// Takes a posted game_id, registered uuid and numeric score, and stores them.
	private HttpHandler scoreHandler(ScoreStore store) {
		return exchange -> {
			Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String game = form.get("game_id"), uuid = form.get("uuid");
			try {
				if (game == null || !uuids.contains(uuid)) {
					throw new IllegalArgumentException("unknown game or uuid");
				}
				store.store(game, uuid, Long.parseLong(form.get("score")));
				reply(exchange, 200, "text/plain", "ok");
			} catch (IllegalArgumentException e) {
				reply(exchange, 400, "text/plain", e.getMessage());
			}
		};
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> values = new HashMap<>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return values;
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
