/*
 * Stand-in for the bowling clubs' website that the app talks to; it is not that server. A small
 * working replacement for tests and tries, built on the JDK's com.sun.net.httpserver alone.
 *
 * Start from the checkout's root:  java stubs/ClubServer.java <port> <folder for uploads> [data folder]
 *
 * It answers by path, whatever the host, so the app reaches it through the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>). Its data are the plain files under
 * stubs/data (clubs.txt, members-<club id>.txt, games-<club id>.txt, pics/); it only reads them.
 * What it receives goes into the upload folder: results-<club id>.txt and photo-<member id>.jpg.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClubServer {
	private static Path data;
	private static Path uploads;

	public static void main(final String[] args) throws IOException {
		final int port = Integer.parseInt(args[0]);
		uploads = Path.of(args[1]);
		data = Path.of(args.length > 2 ? args[2] : "stubs/data").toAbsolutePath().normalize();
		Files.createDirectories(uploads);

		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ClubServer::handle);
		server.start();
		System.out.println("ClubServer listening on 127.0.0.1:" + port);
	}

	private static void handle(final HttpExchange exchange) throws IOException {
		try {
			final String path = exchange.getRequestURI().getPath();
			final Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
			switch (path) {
				case "/app/get_Clubs.php" -> {
					final List<String> names = new ArrayList<>();
					for (final String[] club : clubs()) {
						names.add(club[1]);
					}
					answer(exchange, 200, String.join(",", names));
				}
				case "/app/login.php" -> answer(exchange, 200, login(query));
				case "/app/get_Members.php" -> answer(exchange, 200, members(query.get("id")));
				case "/app/get_GameOrPenalty.php" -> answer(exchange, 200, gamesOrPenalties(query.get("id")));
				case "/app/uploadResultPackage.php" -> answer(exchange, 200, storeResults(exchange));
				case "/app/uploadPhoto.php" -> answer(exchange, 200, storePhoto(exchange, query.get("id")));
				default -> sendFile(exchange, path);
			}
		} catch (final IllegalArgumentException | IOException e) {
			answer(exchange, e instanceof NoSuchFileException ? 404 : 400, String.valueOf(e.getMessage()));
		}
	}

	/** An unknown club or file: answered with 404. */
	private static class NoSuchFileException extends IOException {
		NoSuchFileException(final String what) {
			super("not found: " + what);
		}
	}

	private static List<String[]> rows(final String file) throws IOException {
		final Path p = data.resolve(file);
		if (!Files.exists(p)) {
			throw new NoSuchFileException(file);
		}
		final List<String[]> rows = new ArrayList<>();
		for (final String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split("\\|", -1));
			}
		}
		return rows;
	}

	/** Each club: id, name, logins as name:password separated by commas. */
	private static List<String[]> clubs() throws IOException {
		return rows("clubs.txt");
	}

	private static String login(final Map<String, String> query) throws IOException {
		for (final String[] club : clubs()) {
			if (club[1].equals(query.get("clubname"))) {
				for (final String login : club[2].split(",")) {
					if (login.equals(query.get("name") + ":" + query.get("pw"))) {
						return "true=" + club[0];
					}
				}
			}
		}
		return "false=0";
	}

	private static String clubId(final String id) {
		if (id == null || !id.matches("\\d+")) {
			throw new IllegalArgumentException("club id missing");
		}
		return id;
	}

	private static String members(final String id) throws IOException {
		final StringBuilder xml = new StringBuilder("<members clubid=\"" + clubId(id) + "\">\n");
		final String[] fields = {"spitzname", "vorname", "nachname", "gtag", "pic", "updated"};
		for (final String[] member : rows("members-" + id + ".txt")) {
			xml.append("\t<member id=\"").append(member[0]).append("\">");
			for (int i = 0; i < fields.length; i++) {
				xml.append(element(fields[i], member[i + 1]));
			}
			xml.append("</member>\n");
		}
		return xml.append("</members>").toString();
	}

	/** Rows of G|id|name start a game or penalty, rows of P|id|name|... add a part to it. */
	private static String gamesOrPenalties(final String id) throws IOException {
		final StringBuilder xml = new StringBuilder("<gamesorpenalties>\n");
		final String[] fields = {"value", "variable", "factor", "bonus", "unit", "once", "desc", "pic"};
		boolean open = false;
		for (final String[] row : rows("games-" + clubId(id) + ".txt")) {
			if (row[0].equals("G")) {
				xml.append(open ? "</gameorpenalty>\n" : "");
				xml.append("<gameorpenalty id=\"").append(row[1]).append("\" name=\"").append(escape(row[2])).append("\">\n");
				open = true;
			} else {
				xml.append("\t<part id=\"").append(row[1]).append("\" name=\"").append(escape(row[2])).append("\">");
				for (int i = 0; i < fields.length; i++) {
					xml.append(element(fields[i], row[i + 3]));
				}
				xml.append("</part>\n");
			}
		}
		return xml.append(open ? "</gameorpenalty>\n" : "").append("</gamesorpenalties>").toString();
	}

	private static String element(final String name, final String value) {
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	private static String escape(final String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Body ended=..&result0=member#game#part#value#clubid#date&..; each line goes to its club's file. */
	private static String storeResults(final HttpExchange exchange) throws IOException {
		final Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		final String ended = form.get("ended");
		if (ended == null) {
			throw new IllegalArgumentException("ended missing");
		}
		int stored = 0;
		for (int i = 0; form.containsKey("result" + i); i++) {
			final String line = form.get("result" + i);
			final String[] fields = line.split("#");
			if (fields.length != 6) {
				throw new IllegalArgumentException("bad result line: " + line);
			}
			Files.writeString(uploads.resolve("results-" + clubId(fields[4]) + ".txt"), ended + "|" + line + "\n",
					StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			stored++;
		}
		return "stored=" + stored;
	}

	/** multipart/form-data with the picture in the field "image". */
	private static String storePhoto(final HttpExchange exchange, final String memberId) throws IOException {
		final String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		final int b = type.indexOf("boundary=");
		if (memberId == null || !memberId.matches("-?\\d+") || b < 0) {
			throw new IllegalArgumentException("member id or boundary missing");
		}
		final String delimiter = "--" + type.substring(b + "boundary=".length()).trim();
		final byte[] body = exchange.getRequestBody().readAllBytes();
		// ISO-8859-1 maps each byte to one char, so string positions are byte positions.
		final String text = new String(body, StandardCharsets.ISO_8859_1);
		for (int start = text.indexOf(delimiter); start >= 0; start = text.indexOf(delimiter, start + 1)) {
			final int headersEnd = text.indexOf("\r\n\r\n", start);
			final int end = text.indexOf("\r\n" + delimiter, start + 1);
			if (headersEnd < 0 || end < 0) {
				break;
			}
			if (text.substring(start, headersEnd).contains("name=\"image\"")) {
				final byte[] picture = new byte[end - headersEnd - 4];
				System.arraycopy(body, headersEnd + 4, picture, 0, picture.length);
				Files.write(uploads.resolve("photo-" + memberId + ".jpg"), picture);
				return "stored=" + picture.length;
			}
		}
		throw new IllegalArgumentException("no image part");
	}

	private static void sendFile(final HttpExchange exchange, final String path) throws IOException {
		final Path file = data.resolve(path.substring(1)).normalize();
		if (!file.startsWith(data.resolve("pics")) || !Files.isRegularFile(file)) {
			throw new NoSuchFileException(path);
		}
		send(exchange, 200, "image/png", Files.readAllBytes(file));
	}

	private static Map<String, String> parseForm(final String raw) {
		final Map<String, String> form = new LinkedHashMap<>();
		if (raw != null) {
			for (final String pair : raw.split("&")) {
				final int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return form;
	}

	private static void answer(final HttpExchange exchange, final int code, final String body) throws IOException {
		send(exchange, code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(final HttpExchange exchange, final int code, final String type, final byte[] bytes)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
