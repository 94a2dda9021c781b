// Stand-in for the app's server (R.string.baseurl, http://www.scenic-app.example/): a small JDK
// HttpServer doing the real work on the data file beside it (data.txt) and serving the images of
// img/. Users, codes, drawn prizes and used passport codes are kept in memory. It listens on the
// loopback address, port 80 unless another is given:
//   java stubs/server/ScenicServer.java [port] [data folder]
// The app reaches it by its host name, which a hosts file maps to this machine.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScenicServer {
	final File dir;
	final List<String[]> banners = new ArrayList<>();
	final List<String[]> news = new ArrayList<>();
	final List<String[]> spots = new ArrayList<>();
	final List<String> prizes = new ArrayList<>();
	final Set<String> passportCodes = new HashSet<>();
	/** account name to {password, id, userid} */
	final Map<String, String[]> users = new LinkedHashMap<>();
	final Map<String, String> telCodes = new HashMap<>();
	final Set<String> checkedTels = new HashSet<>();
	/** user id to the JSON rows of the prizes won */
	final Map<String, List<String>> won = new HashMap<>();
	final Random random = new Random();
	int nextId = 1;

	ScenicServer(File dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(new File(dir, "data.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			switch (f[0]) {
			case "banner" -> banners.add(f);
			case "news" -> news.add(f);
			case "spot" -> spots.add(f);
			case "prize" -> prizes.add(f[1]);
			case "passport" -> passportCodes.add(f[1]);
			case "user" -> addUser(f[1], f[2]);
			default -> throw new IOException("unknown line: " + line);
			}
		}
	}

	synchronized void addUser(String account, String password) {
		int id = nextId++;
		users.put(account, new String[] { password, String.valueOf(id), String.valueOf(100000 + id) });
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File dir = new File(args.length > 1 ? args[1] : "stubs/server");
		ScenicServer data = new ScenicServer(dir);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.createContext("/", exchange -> {
			try {
				data.handle(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(exchange, 500, "error", "text/plain");
			}
		});
		server.start();
		System.out.println("ScenicServer listening on port " + port);
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String lower = path.toLowerCase();
		if (lower.startsWith("/img/")) {
			File file = new File(new File(dir, "img"), new File(path).getName());
			if (file.isFile()) {
				byte[] bytes = Files.readAllBytes(file.toPath());
				ex.getResponseHeaders().set("Content-Type", "image/png");
				ex.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(bytes);
				}
			} else {
				send(ex, 404, "not found", "text/plain");
			}
			return;
		}
		String answer;
		if (lower.startsWith("/api/ibanner/")) {
			answer = banner(path.substring("/api/ibanner/".length()));
		} else if (lower.equals("/api/inews")) {
			answer = news(body);
		} else if (lower.equals("/api/iview")) {
			answer = views(form(body));
		} else if (lower.equals("/api/iuser")) {
			answer = login(form(body));
		} else if (lower.equals("/api/iregister")) {
			answer = register(form(body));
		} else if (lower.equals("/api/ipassword")) {
			answer = password(form(body));
		} else if (lower.startsWith("/api/itelcode/")) {
			answer = issueCode(path.substring("/api/itelcode/".length()));
		} else if (lower.equals("/api/itelcode")) {
			answer = checkCode(form(body));
		} else if (lower.equals("/api/iprizedo") && method.equals("GET")) {
			answer = array(prizes.stream().map(ScenicServer::quote).toList());
		} else if (lower.equals("/api/iprizedo")) {
			answer = draw(form(body));
		} else if (lower.startsWith("/api/iprizedo/")) {
			answer = wonBy(path.substring("/api/iprizedo/".length()));
		} else if (lower.equals("/api/iactivate")) {
			answer = activate(form(body));
		} else {
			send(ex, 404, "not found", "text/plain");
			return;
		}
		send(ex, 200, answer, "application/json");
	}

	String banner(String page) {
		List<String> rows = new ArrayList<>();
		for (String[] b : banners) {
			if (b[1].equals(page)) {
				rows.add("{\"image\":" + quote(b[2]) + ",\"url\":" + quote(b[3]) + "}");
			}
		}
		return array(rows);
	}

	String news(String json) {
		String type = jsonValue(json, "Type");
		int start = Integer.parseInt(jsonValue(json, "Start"));
		int count = Integer.parseInt(jsonValue(json, "Count"));
		List<String> rows = new ArrayList<>();
		for (String[] n : news) {
			if (n[1].equals(type)) {
				rows.add("{\"id\":" + quote(n[2]) + ",\"title\":" + quote(n[3]) + ",\"hot\":"
						+ quote(n.length > 4 ? n[4] : "") + "}");
			}
		}
		return array(page(rows, start, count));
	}

	/** Spots of the city (0 for all) whose name, address or kind holds the search word. */
	String views(Map<String, String> form) {
		String city = form.getOrDefault("City", "0");
		String search = form.getOrDefault("Search", "");
		List<String> rows = new ArrayList<>();
		for (String[] s : spots) {
			boolean inCity = city.equals("0") || city.equals(s[2]);
			boolean matches = s[3].contains(search) || s[5].contains(search) || s[6].contains(search);
			if (inCity && matches) {
				rows.add("{\"ID\":" + quote(s[1]) + ",\"Name\":" + quote(s[3]) + ",\"Image\":" + quote(s[4])
						+ ",\"Address\":" + quote(s[5]) + ",\"Type\":" + quote(s[6]) + ",\"DoorPrice\":" + quote(s[7])
						+ ",\"TradePrice\":" + quote(s[8]) + ",\"CarPrice\":" + quote(s[9]) + ",\"UserPrice\":"
						+ quote(s[10]) + ",\"Leaves\":" + quote(s[11]) + ",\"X\":" + s[12] + ",\"Y\":" + s[13] + "}");
			}
		}
		return array(page(rows, Integer.parseInt(form.get("Start")), Integer.parseInt(form.get("Count"))));
	}

	synchronized String login(Map<String, String> form) {
		String[] user = users.get(form.get("Username"));
		if (user == null || !user[0].equals(form.get("Password"))) {
			return "null";
		}
		return "{\"ID\":" + quote(user[1]) + ",\"UserID\":" + quote(user[2]) + "}";
	}

	synchronized String register(Map<String, String> form) {
		String account = form.get("Username");
		if (users.containsKey(account)) {
			return "手机号" + account + "已经被注册";
		}
		addUser(account, form.get("Password"));
		return "true";
	}

	/** The old password "no" stands for a phone whose code was checked. */
	synchronized String password(Map<String, String> form) {
		String account = form.get("Username");
		String[] user = users.get(account);
		String old = form.get("OldPassword");
		boolean allowed = user != null
				&& (user[0].equals(old) || ("no".equals(old) && checkedTels.remove(account)));
		if (!allowed) {
			return "false";
		}
		user[0] = form.get("NewPassword");
		return "true";
	}

	synchronized String issueCode(String tel) {
		String code = String.format("%06d", random.nextInt(1000000));
		telCodes.put(tel, code);
		System.out.println("telcode " + tel + " " + code);
		System.out.flush();
		return "true";
	}

	synchronized String checkCode(Map<String, String> form) {
		String tel = form.get("tel");
		String code = telCodes.get(tel);
		if (code == null || !code.equals(form.get("telcode"))) {
			return "false";
		}
		telCodes.remove(tel);
		checkedTels.add(tel);
		return "true";
	}

	/** Finds a user by its id or its userid. */
	String userKey(String idOrUserid) {
		for (String[] user : users.values()) {
			if (user[1].equals(idOrUserid) || user[2].equals(idOrUserid)) {
				return user[1];
			}
		}
		return null;
	}

	synchronized String draw(Map<String, String> form) {
		String user = userKey(form.getOrDefault("Username", ""));
		if (user == null) {
			return "\"用户不存在\"";
		}
		int item = random.nextInt(prizes.size());
		String name = prizes.get(item);
		if (!name.contains("谢谢")) {
			List<String> list = won.computeIfAbsent(user, k -> new ArrayList<>());
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			list.add("{\"ID\":" + quote(String.valueOf(list.size() + 1)) + ",\"Name\":" + quote(name)
					+ ",\"Time\":" + quote(time) + "}");
		}
		return "{\"item\":" + quote(String.valueOf(item)) + ",\"name\":" + quote(name) + "}";
	}

	synchronized String wonBy(String userid) {
		String user = userKey(userid);
		return array(user == null ? List.of() : won.getOrDefault(user, List.of()));
	}

	synchronized String activate(Map<String, String> form) {
		if (!users.containsKey(form.get("Username"))) {
			return "账号不存在";
		}
		if (!passportCodes.remove(form.getOrDefault("Code", ""))) {
			return "激活码无效或已被使用";
		}
		return "true";
	}

	static List<String> page(List<String> rows, int start, int count) {
		int from = Math.min(Math.max(start, 0), rows.size());
		return rows.subList(from, Math.min(from + Math.max(count, 0), rows.size()));
	}

	static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static String jsonValue(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"([^\"]*)\"|(-?\\d+))").matcher(json);
		if (!m.find()) {
			throw new IllegalArgumentException("missing " + key);
		}
		return m.group(2) != null ? m.group(2) : m.group(3);
	}

	static String array(List<String> rows) {
		return "[" + String.join(",", rows) + "]";
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange ex, int status, String body, String type) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
