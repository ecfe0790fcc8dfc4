// Stand-in for the picture web sites ImageDownloader reads (ASK image search and directory pages), done with the JDK's HttpServer.
package imagesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Serves one folder of images as a picture search site and a directory site.
 * Reach it through Java's proxy settings, so any host name leads here.
 * Usage: java imagesite.ImageSiteServer FOLDER [PORT]
 */
public class ImageSiteServer {

	/** Results on one search page */
	static final int PER_PAGE = 5;

	private final File folder;

	ImageSiteServer(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1 || !new File(args[0]).isDirectory()) {
			System.err.println("Usage: java imagesite.ImageSiteServer FOLDER [PORT]");
			System.exit(1);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8088;
		ImageSiteServer site = new ImageSiteServer(new File(args[0]));
		// One context for "/": requests with absolute URIs are routed by their path too.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", site::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("Serving " + site.folder.getAbsolutePath() + " on 127.0.0.1:" + port + ": " + site.files(""));
		System.out.println("  /pictures?q=WORD&page=N  search,  .../  directory of .jpg files,  .../NAME  a file");
	}

	/** The folder's files whose names contain word (ignoring case), sorted by name */
	List<String> files(String word) {
		String[] names = folder.list();
		List<String> found = new ArrayList<>();
		if (names == null) return found;
		Arrays.sort(names);
		for (String name : names) {
			if (new File(folder, name).isFile() && name.toLowerCase().contains(word.toLowerCase())) found.add(name);
		}
		return found;
	}

	/** Answers one request: a search page, a directory page or a file */
	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status;
		try {
			if (!"GET".equals(ex.getRequestMethod())) {
				status = send(ex, 405, "text/plain", "Only GET\n".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/pictures")) {
				status = search(ex);
			} else if (path.endsWith("/")) {
				StringBuilder html = new StringBuilder("<html><body><h1>Index of " + path + "</h1>\n");
				for (String name : files("")) {
					if (name.toLowerCase().endsWith(".jpg")) html.append("<a href=\"").append(name).append("\">").append(name).append("</a><br>\n");
				}
				status = sendHtml(ex, html.append("</body></html>\n"));
			} else {
				File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
				if (file.isFile()) {
					String type = URLConnection.guessContentTypeFromName(file.getName());
					status = send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
				} else {
					status = send(ex, 404, "text/plain", ("Not found: " + path + "\n").getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			status = send(ex, 400, "text/plain", ("Bad request: " + e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8));
		}
		System.out.println(status + " " + ex.getRequestMethod() + " " + ex.getRequestURI());
	}

	/**
	 * The results page: page N lists PER_PAGE matches from (N-1)*PER_PAGE on, wrapping round,
	 * each as a link holding "imagesrc%3D" + the image URL with ':' and '/' double encoded + "%26".
	 */
	int search(HttpExchange ex) throws IOException {
		String word = "", page = "1";
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
			if (kv[0].equals("q")) word = value;
			if (kv[0].equals("page")) page = value;
		}
		List<String> matches = files(word);
		int start = (Integer.parseInt(page) - 1) * PER_PAGE;
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null) host = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
		StringBuilder html = new StringBuilder("<html><body><h1>Pictures of " + word + ", page " + page + "</h1>\n");
		for (int i = 0; i < Math.min(PER_PAGE, matches.size()); i++) {
			String name = matches.get(Math.floorMod(start + i, matches.size()));
			String url = ("http://" + host + "/images/" + name).replace(":", "%253A").replace("/", "%252F");
			html.append("<a href=\"/pictures/view?imagesrc%3D").append(url).append("%26w%3D0\">").append(name).append("</a><br>\n");
		}
		return sendHtml(ex, html.append("</body></html>\n"));
	}

	int sendHtml(HttpExchange ex, StringBuilder html) throws IOException {
		return send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Sends a whole response and returns its status */
	int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
		return status;
	}

}
