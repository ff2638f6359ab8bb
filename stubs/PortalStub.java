// Stand-in for the school portal's servlet behind ServiceResponse.BASE_URL, which can't be had here.
// It serves /AppgoogletestServlet on 127.0.0.1, reads code, id, pass, googleid and login_status
// (URL-decoded), checks them against the accounts in accounts.txt (login_status is the user type; the
// institute code counts for the types whose form asks for it), keeps the googleid given for the account
// and answers "success", or "failure" for any other request.
// Run from the project root: java stubs/PortalStub.java [port] [accounts file], then start the app with
// -Dportal.base_url=http://127.0.0.1:PORT/AppgoogletestServlet?
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortalStub {

	// the types whose setting form shows the institute code field
	private static final List<String> TYPES_WITH_CODE = List.of("Institute", "institute_staff", "Student");

	private final Map<String, String[]> accounts = new HashMap<>(); // "type/id" -> {code, password}
	private final Map<String, String> googleIds = new ConcurrentHashMap<>();
	private final HttpServer server;

	public PortalStub(int port, Path accountsFile) throws IOException {
		// each line: user_type institute_code user_id password, with "-" as the code where none is asked
		for (String line : Files.readAllLines(accountsFile)) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 4 && !f[0].startsWith("#")) {
				accounts.put(f[0] + "/" + f[2], new String[] { f[1], f[3] });
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/AppgoogletestServlet", exchange -> {
			byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	private String answer(String query) {
		Map<String, String> params = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String type = params.get("login_status");
		String key = type + "/" + params.get("id");
		String[] account = accounts.get(key);
		if (account == null || !account[1].equals(params.get("pass"))
				|| (TYPES_WITH_CODE.contains(type) && !account[0].equals(params.get("code")))) {
			return "failure";
		}
		googleIds.put(key, String.valueOf(params.get("googleid")));
		return "success";
	}

	public String googleId(String userType, String userId) {
		return googleIds.get(userType + "/" + userId);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		new PortalStub(port, Path.of(args.length > 1 ? args[1] : "stubs/accounts.txt"));
		System.out.println("portal stand-in on http://127.0.0.1:" + port + "/AppgoogletestServlet?");
	}
}
