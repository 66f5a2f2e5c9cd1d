package server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score and map server (www.scores.example/skore.php and
 * www.game.example/levels/), run on this machine. The game reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT): it keeps the scores it receives and answers
 * "ok " and the rank of the score among them, and serves the map files of a folder by name.
 *
 * Usage: GameServer [port] [map folder]
 */
public class GameServer {

	private final List<Integer> scores = new ArrayList<Integer>();
	private final File maps;
	private HttpServer http;

	public GameServer(int port, File maps) throws IOException {
		this.maps = maps;
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/skore.php", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String query = ex.getRequestURI().getRawQuery();
				int score = -1;
				for (String param : (query == null ? "" : query).split("&"))
					if (param.startsWith("score="))
						try {
							score = Integer.parseInt(param.substring(6));
						} catch (NumberFormatException e) {
						}
				if (score < 0)
					reply(ex, 400, "bad score".getBytes("UTF-8"));
				else
					reply(ex, 200, ("ok " + rank(score)).getBytes("UTF-8"));
			}
		});
		http.createContext("/levels/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String name = ex.getRequestURI().getPath().substring("/levels/".length());
				File file = new File(GameServer.this.maps, name);
				if (name.length() == 0 || name.indexOf('/') >= 0 || name.startsWith(".") || !file.isFile()) {
					reply(ex, 404, "not found".getBytes("UTF-8"));
					return;
				}
				reply(ex, 200, Files.readAllBytes(file.toPath()));
			}
		});
		http.start();
	}

	/** Keeps the score and gives its rank among all kept, 1 the best. */
	public synchronized int rank(int score) {
		scores.add(score);
		int rank = 1;
		for (int s : scores)
			if (s > score)
				rank++;
		return rank;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		File maps = new File(args.length > 1 ? args[1] : "stubs/maps");
		new GameServer(port, maps);
		System.out.println("score and map server on localhost:" + port + ", maps from " + maps);
	}
}
