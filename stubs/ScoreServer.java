/*
 * Stand-in for the game's score server, for local runs and the tests; not the real service. It
 * keeps in memory the scores submitted for each game and answers the best ten of them:
 *   GET /submit?game=G&name=N&score=S   stores a score, answers OK
 *   GET /top?game=G                     the best ten of game G, one "name score" a line, best first
 * Start: java stubs/ScoreServer.java [port]   (8765 by default, where Score-Server-URL points)
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer
{
	/** One submitted score. */
	public static final class Entry
	{
		public final String name;
		public final int score;

		Entry(String name, int score)
		{
			this.name = name;
			this.score = score;
		}
	}

	final Map<String, List<Entry>> games = new HashMap<>();
	HttpServer server;

	public static void main(String[] args) throws IOException
	{
		new ScoreServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
	}

	public void start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/submit", exchange -> {
			Map<String, String> query = query(exchange);
			try
			{
				Entry entry = new Entry(query.get("name"), Integer.parseInt(query.get("score")));
				if (entry.name == null || query.get("game") == null)
				{
					throw new IllegalArgumentException();
				}
				synchronized (games)
				{
					games.computeIfAbsent(query.get("game"), game -> new ArrayList<>()).add(entry);
				}
				answer(exchange, 200, "OK\n");
			}
			catch (IllegalArgumentException e)
			{
				answer(exchange, 400, "game, name and score wanted\n");
			}
		});
		server.createContext("/top", exchange -> {
			StringBuilder text = new StringBuilder();
			for (Entry entry : top(query(exchange).get("game")))
			{
				text.append(entry.name).append(' ').append(entry.score).append('\n');
			}
			answer(exchange, 200, text.toString());
		});
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** The best ten scores of a game, best first. */
	public List<Entry> top(String game)
	{
		List<Entry> entries;
		synchronized (games)
		{
			entries = new ArrayList<>(games.getOrDefault(game, new ArrayList<>()));
		}
		entries.sort((a, b) -> b.score - a.score);
		return entries.subList(0, Math.min(10, entries.size()));
	}

	static Map<String, String> query(HttpExchange exchange)
	{
		Map<String, String> values = new HashMap<>();
		String query = exchange.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
			{
				values.put(pair.substring(0, equals), pair.substring(equals + 1));
			}
		}
		return values;
	}

	static void answer(HttpExchange exchange, int status, String text) throws IOException
	{
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
