// A stand-in for the app's server, which is not part of this project: JDK only, on 127.0.0.1.
// A POST or PUT is answered with the body it received; a GET with the file at that path under
// the given folder (404 when there is none).
// Run: java stubs/AppServer.java <port> <folder>

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Echoes every method other than GET, not only POST and PUT, and keeps running on the server's
 * threads after main returns.
 */
public class AppServer {

	public static void main(String[] args) throws Exception {
		Path root = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			int status = 200;
			byte[] reply;
			if (exchange.getRequestMethod().equals("GET")) {
				Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
				if (Files.isRegularFile(file)) {
					reply = Files.readAllBytes(file);
				} else {
					status = 404;
					reply = "not found".getBytes("UTF-8");
				}
			} else {
				reply = exchange.getRequestBody().readAllBytes();
			}
			exchange.sendResponseHeaders(status, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		System.out.println("AppServer on 127.0.0.1:" + args[0] + " serving " + root.toAbsolutePath());
	}
}
