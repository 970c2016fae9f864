// Stands for the course server the app talks to, which can't be had: a small replacement, JDK only,
// data in memory. It takes the app's multipart POSTs to /course/<operation> (CourseData holds the
// rules) and answers each with one JSON object {"result": ...}. Requests for the image hosts
// cdn.example and cdn.gifts.example (they reach it through the JVM's proxy settings) get the bytes
// stored as the file <dir>/<key>, dir being the system property qiniu.standin.dir, where the Qiniu
// stand-in writes its uploads, or else the catalogue's placeholder picture of that name in pictures/.
//
// Standalone: java -cp target/server:stubs/server courseserver.CourseServer [port]  (default 8090)
package courseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseServer {
	/** The port MyConstants.server_ip names by default. */
	public static final int DEFAULT_PORT = 8090;

	private final HttpServer http;
	private final File imageDir;
	private final CourseData data;

	/** Binds the loopback address (port 0: a free one); images live in imageDir. */
	public CourseServer(int port, File imageDir) throws IOException {
		this.imageDir = imageDir;
		this.data = new CourseData(imageDir);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
	}

	public CourseServer start() {
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		String dir = System.getProperty("qiniu.standin.dir");
		File images = dir != null ? new File(dir) : Files.createTempDirectory("cdn").toFile();
		images.mkdirs();
		CourseServer server = new CourseServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, images).start();
		System.out.println("course server on 127.0.0.1:" + server.port() + ", images from " + images);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestURI().getHost();
			if (host == null) {
				host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			}
			String path = ex.getRequestURI().getPath();
			if (host.equals("cdn.example") || host.equals("cdn.gifts.example")) {
				File file = new File(imageDir, path.substring(1));
				if (path.indexOf('/', 1) < 0 && !path.contains("..") && file.isFile()) {
					reply(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
					return;
				}
				// else one of the catalogue's pictures, shipped in pictures/ beside this class
				try (InputStream picture = path.matches("/\\w+\\.(png|jpg)") ? CourseServer.class.getResourceAsStream("pictures" + path) : null) {
					if (picture != null) {
						reply(ex, 200, "application/octet-stream", picture.readAllBytes());
						return;
					}
				}
			} else if (path.startsWith("/course/")) {
				String answer = data.answer(path.substring("/course/".length()), Form.read(ex));
				if (answer != null) {
					reply(ex, 200, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The parts of a request: multipart/form-data (what the app sends) and the query string. */
	static final class Form {
		private final Map<String, List<String>> texts = new LinkedHashMap<>();
		private final Map<String, byte[]> files = new LinkedHashMap<>();
		private final Map<String, String> fileNames = new LinkedHashMap<>();

		/** The first value of a text part; "", "null" and a missing part all give null. */
		String get(String name) {
			List<String> values = texts.get(name);
			String value = values == null ? null : values.get(0);
			return value == null || value.isEmpty() || value.equals("null") ? null : value;
		}

		/** Every value of a repeated text part, in order. */
		List<String> all(String name) {
			return texts.getOrDefault(name, new ArrayList<>());
		}

		/** The bytes of a file part, or null. */
		byte[] file(String name) {
			return files.get(name);
		}

		String fileName(String name) {
			return fileNames.get(name);
		}

		private void add(String name, String value) {
			texts.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}

		static Form read(HttpExchange ex) throws IOException {
			Form form = new Form();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					String[] kv = pair.split("=", 2);
					form.add(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
			}
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			int b = type.indexOf("boundary=");
			if (b < 0) {
				return form;
			}
			String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
			byte[] body = readAll(ex.getRequestBody());
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, delimiter, 0);
			while (start >= 0) {
				int headStart = start + delimiter.length + 2; // past the CRLF (or the closing "--")
				int next = indexOf(body, delimiter, headStart);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
				String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
				byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // drop the CRLF before the delimiter
				String name = attribute(head, "name");
				String fileName = attribute(head, "filename");
				if (name != null && fileName != null) {
					form.files.put(name, content);
					form.fileNames.put(name, fileName);
				} else if (name != null) {
					form.add(name, new String(content, StandardCharsets.UTF_8));
				}
				start = next;
			}
			return form;
		}

		private static String attribute(String head, String key) {
			int i = head.indexOf("; " + key + "=\"");
			if (i < 0) {
				return null;
			}
			int from = i + key.length() + 4;
			return head.substring(from, head.indexOf('"', from));
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer:
			for (int i = from; i <= data.length - pattern.length; i++) {
				for (int j = 0; j < pattern.length; j++) {
					if (data[i + j] != pattern[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
