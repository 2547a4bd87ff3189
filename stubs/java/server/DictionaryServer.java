// Stand-in for the maker's dictionary server: serves one folder of <name>.txt files on 127.0.0.1.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DictionaryServer {

	public final Map<String, Integer> clicks = new ConcurrentHashMap<String, Integer>();
	public volatile boolean drop;
	private final File folder;
	private final HttpServer http;

	public DictionaryServer(File folder, int port) throws IOException {
		this.folder = folder;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		byte[] body = null;
		if (path.startsWith("/keyboarddictionary/")) {
			File file = new File(folder, path.substring("/keyboarddictionary/".length()));
			if (file.isFile())
				body = Files.readAllBytes(file.toPath());
		} else if (path.equals("/prefetch")) {
			StringBuilder names = new StringBuilder();
			for (String name : folder.list())
				if (name.endsWith(".txt"))
					names.append(name, 0, name.length() - 4).append('\n');
			body = names.toString().getBytes("UTF-8");
		} else if (path.equals("/clickcounter") && query != null) {
			for (String pair : query.split("&"))
				if (pair.startsWith("click="))
					body = String.valueOf(clicks.merge(pair.substring(6), 1, Integer::sum)).getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : drop ? 0 : body.length);
		if (body != null)
			exchange.getResponseBody().write(body);
		if (drop)
			throw new IOException("connection dropped");
		exchange.close();
	}
}
