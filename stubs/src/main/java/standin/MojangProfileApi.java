// Stand-in for Mojang's profile API (api.mojang.com, not reachable here): a small HTTP server on 127.0.0.1 that answers
// GET /users/profiles/minecraft/<name> from an accounts file, a name and a UUID a line. A known name, in any case, gets
// 200 with {"id":"<32 hex digits>","name":"<name as registered>"}; an unknown one 204 with no body.
//   java standin.MojangProfileApi <port> <accounts file>
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class MojangProfileApi {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Profile API stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/**
	 * Starts the server on the port (0 for any free one); the accounts file is read at each request.
	 */
	public static HttpServer start(int port, File accounts) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/users/profiles/minecraft/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/users/profiles/minecraft/".length());
			String body = null;
			for (String line : Files.readAllLines(accounts.toPath())) {
				String[] account = line.trim().split("\\s+");
				if (account.length == 2 && account[0].equalsIgnoreCase(name)) {
					body = "{\"id\":\"" + account[1].replace("-", "") + "\",\"name\":\"" + account[0] + "\"}";
				}
			}
			if (body == null) {
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_NO_CONTENT, -1);
			} else {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
