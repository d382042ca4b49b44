// Stand-in for the servers the app calls: the BelveDex PHP backend (www.belvedex.com/cricket),
// Yahoo's YQL (query.yahooapis.com), the rediff news and espncricinfo video RSS feeds, and every
// image URL (a grey placeholder PNG). Answers from the files in stubs/data, read on every request.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class StubBackend {

	// The state lives in system properties, so that copies of this class loaded by different
	// class loaders (Robolectric loads test classes in its own) share one server, data dir, tokens.
	private static final String STARTED = "stub.started", DATA = "stub.data", TOKENS = "stub.tokens";
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mM4gwMwDC0JAMg9mQGdaa52AAAAAElFTkSuQmCC");
	private static final Pattern YQL = Pattern.compile("(?is)\\s*select\\s+\\*\\s+from\\s+([\\w.]+)"
			+ "(?:\\s+where\\s+(\\w+)\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\"|(\\S+)))?\\s*;?\\s*");

	public static synchronized void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty(STARTED) != null)
				return;
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
				server.setExecutor(Executors.newFixedThreadPool(4, r -> {
					Thread t = new Thread(r, "stub-backend");
					t.setDaemon(true);
					return t;
				}));
				server.createContext("/", StubBackend::handle);
				server.start();
			} catch (IOException e) {
				throw new IllegalStateException("stub backend: cannot listen on port 80", e);
			}
			System.setProperty(STARTED, "true");
		}
	}

	public static void setDataDir(File dir) {
		System.setProperty(DATA, dir.getPath());
	}

	public static File dataDir() {
		return new File(System.getProperty(DATA, "stubs/data"));
	}

	public static List<String> tokens() {
		synchronized (System.getProperties()) {
			String all = System.getProperty(TOKENS, "");
			return all.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(all.split("\n", -1)));
		}
	}

	public static void clearTokens() {
		System.clearProperty(TOKENS);
	}

	public static void main(String[] args) {
		start();
		System.out.println("stub backend listening on port 80, data in " + dataDir().getAbsolutePath());
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			Map<String, String> query = params(ex.getRequestURI().getRawQuery());
			if (path.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif)")) {
				send(ex, 200, "image/png", PNG);
			} else if (host.equals("www.belvedex.com") && path.equals("/cricket/pushnotification.php")) {
				synchronized (System.getProperties()) {
					String all = System.getProperty(TOKENS);
					System.setProperty(TOKENS, (all == null ? "" : all + "\n") + query.getOrDefault("token_id", ""));
				}
				send(ex, 200, "application/json", "{\"success\":1}");
			} else if (host.equals("www.belvedex.com") && path.matches("/cricket/\\w+\\.php")) {
				file(ex, "backend/" + path.substring(9, path.length() - 4) + ".json", "application/json");
			} else if (host.equals("query.yahooapis.com") && path.equals("/v1/public/yql")) {
				yql(ex, query);
			} else if (host.equals("www.rediff.com") && path.equals("/rss/cricketrss.xml")) {
				file(ex, "rss/cricketrss.xml", "application/rss+xml");
			} else if (host.equals("www.espncricinfo.com") && path.equals("/rss/content/video_audio/feeds.xml")) {
				file(ex, "rss/video.xml", "application/rss+xml");
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) { // a raw value such as a stray '%': keep it as it came
			return s;
		}
	}

	private static void file(HttpExchange ex, String name, String type) throws IOException {
		File f = new File(dataDir(), name);
		if (f.isFile())
			send(ex, 200, type, Files.readAllBytes(f.toPath()));
		else
			send(ex, 404, "text/plain", "not found");
	}

	// YQL: select * from <table>[ where <key> = <value>] over the rows of yql/<table>.xml
	private static void yql(HttpExchange ex, Map<String, String> query) throws Exception {
		// Only select * with at most one equality condition is understood here. Anything else that
		// real YQL accepted, such as a column list or several conditions joined by and, gets a 400
		// from this stub.
		Matcher m = YQL.matcher(query.getOrDefault("q", ""));
		if (!m.matches()) {
			send(ex, 400, "text/plain", "unsupported query");
			return;
		}
		String value = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
		List<Element> rows = new ArrayList<Element>();
		File f = new File(dataDir(), "yql/" + m.group(1) + ".xml");
		if (f.isFile()) {
			Element results = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
			// The key named in the where clause is never compared. A row is kept when any of its
			// attributes or leaf children equals the value, whatever its name, so where id = '5'
			// also keeps a row whose matchNo is 5. Real YQL tests the named key only.
			for (Element row : children(results))
				if (m.group(2) == null || matches(row, value))
					rows.add(row);
		}
		String created = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
		if ("json".equals(query.get("format"))) {
			String results = rows.isEmpty() ? "null" : object(new ArrayList<String[]>(), rows);
			send(ex, 200, "application/json", "{\"query\":{\"count\":" + rows.size() + ",\"created\":\"" + created
					+ "\",\"lang\":\"en-US\",\"results\":" + results + "}}");
		} else {
			StringBuilder xml = new StringBuilder();
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			for (Element row : rows) {
				StringWriter w = new StringWriter();
				t.transform(new DOMSource(row), new StreamResult(w));
				xml.append(w);
			}
			send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><query xmlns:yahoo=\"http://www.yahooapis.com/v1/base.rng\" yahoo:count=\""
					+ rows.size() + "\" yahoo:created=\"" + created + "\" yahoo:lang=\"en-US\"><results>" + xml + "</results></query>");
		}
	}

	// a row is kept when one of its own attributes, or the text of a direct child element, equals the value
	private static boolean matches(Element row, String value) {
		NamedNodeMap attrs = row.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			if (attrs.item(i).getNodeValue().equals(value))
				return true;
		for (Element child : children(row))
			if (children(child).isEmpty() && child.getTextContent().trim().equals(value))
				return true;
		return false;
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add((Element) n);
		return list;
	}

	// YQL's XML to JSON: a bare element is its text; otherwise an object of its attributes, its child
	// elements (several of one name become an array) and its non-blank text as "content"
	private static String json(Element e) {
		List<Element> kids = children(e);
		NamedNodeMap attrs = e.getAttributes();
		if (kids.isEmpty() && attrs.getLength() == 0)
			return quote(e.getTextContent());
		List<String[]> fields = new ArrayList<String[]>();
		for (int i = 0; i < attrs.getLength(); i++)
			fields.add(new String[] { attrs.item(i).getNodeName(), quote(attrs.item(i).getNodeValue()) });
		StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(n.getNodeValue());
		if (!text.toString().isBlank())
			fields.add(new String[] { "content", quote(text.toString().trim()) });
		return object(fields, kids);
	}

	private static String object(List<String[]> fields, List<Element> kids) {
		Map<String, List<String>> members = new LinkedHashMap<String, List<String>>();
		for (String[] field : fields)
			members.computeIfAbsent(field[0], k -> new ArrayList<String>()).add(field[1]);
		for (Element kid : kids)
			members.computeIfAbsent(kid.getNodeName(), k -> new ArrayList<String>()).add(json(kid));
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, List<String>> member : members.entrySet()) {
			List<String> v = member.getValue();
			sb.append(sb.length() > 1 ? "," : "").append(quote(member.getKey())).append(':')
					.append(v.size() == 1 ? v.get(0) : "[" + String.join(",", v) + "]");
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20 || c == '\u2028' || c == '\u2029')
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
