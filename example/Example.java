// A caller as the app would be: posts a Base65-encoded text to the server and downloads a file.
// Run: java -cp <the build's classes and android-all> example/Example.java <text> <server url> <file>

import com.eq4096.up.core.service;
import com.eq4096.up.utils.Base65;
import com.eq4096.up.utils.Http;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Posts the given text, Base65-encoded, to the server root, then prints the reply and the offline
 * flag that Http left. It then downloads one named file into a fresh temporary folder and prints
 * what was saved.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String text = args[0], server = args[1], name = args[2];

		String reply = Http.http_post(server + "/", Base65.encode(text));
		System.out.println("reply: " + reply);
		System.out.println("offline: " + service.offline);
		// An empty reply is what Http returns when the request fails, so the JSON parse is
		// skipped. Otherwise the reply must be JSON with a "data" string, which is decoded back to
		// text.
		if (!reply.isEmpty()) {
			System.out.println("decoded: " + Base65.decode(new JSONObject(reply).getString("data")));
		}

		File file = new File(Files.createTempDirectory("example").toFile(), "download/" + name);
		Http.writeFile(file, Http.downFile(server + "/" + name, file.getParent(), "1"));
		System.out.println("downloaded " + file + ": " + Http.readFile(file));
	}
}
