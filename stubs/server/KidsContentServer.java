/*
 * Stand-in for the app's content server: the hosts behind com.renrilia.net.URLConfig's TEST_SERVER_URL,
 * LOGIN_SERVER_URL and PAY_SERVER_URL (book store, songs, login, personal center, billing), which can't
 * be had. Written from the app's callers (NetDataManage, NetTask, NetTaskModel, JsonUtility and the
 * beans in com.renrilia.bean); every answer is computed from the data files under stubs/server/data
 * (categories.json, books.json, songs.json, users.json, info.json, files/...) and the requests seen so far.
 * Billing (paymentReport, newOrder, updateOrder) always answers unpaid (a non-zero code).
 *
 * Login state: each reply carries the header "islogin", "1" when the request's "usid" header names a
 * user who logged in here (GET /login hands out the usid), else "0"; com.renrilia.net.Http passes it on
 * to NetListener.remindLogin. Users: QQ 10001 / password 123456 (VIP), QQ 10002 / abcdef (not VIP,
 * asked for a captcha; the image shows the digits to type), QQ 10003 / 111111 (not VIP, no captcha).
 *
 * How to start it (from the project root, after `mvn -q compile`):
 *     java -cp target/classes server.KidsContentServer 8765
 * (or on its own: javac -d /tmp/kids-server stubs/server/*.java && java -cp /tmp/kids-server server.KidsContentServer 8765)
 * It prints its URL (http://127.0.0.1:8765; port 0 = a free port) and serves until killed. Point the app
 * at it with the system property -Dkids.server.url=http://127.0.0.1:8765 (read when URLConfig loads).
 * The data folder is found from the working directory (stubs/server/data) or given by -Dkids.server.data.
 * Reports (report, statReport, crushReport, feedback, downloadReport, billing calls) are appended to
 * records.log in a temp folder whose path is printed at start.
 *
 * In-process (tests): call server.KidsContentServer.shared() before anything touches URLConfig (e.g. in
 * @BeforeClass). It starts one stand-in for the JVM (daemon threads) the first time, on the port of a
 * preset -Dkids.server.url=http://127.0.0.1:PORT (set that in surefire so that URLConfig gets the same
 * address whichever test loads it first) or else on a free port, sets kids.server.url to its URL and
 * returns it. start(port) always starts a new one and returns its URL.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class KidsContentServer {

	public static final int DEFAULT_PORT = 8765;

	private final File filesDir;
	private final HttpServer http;
	private final Path recordFile;
	private final SecureRandom random = new SecureRandom();

	private final List<Map<String, Object>> categories;
	private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Object> info;

	/** usid handed out by /login -> user. */
	private final Map<String, Map<String, Object>> sessions = new HashMap<String, Map<String, Object>>();
	/** login_sid -> {uin, password ok "1"/"0", captcha digits}. */
	private final Map<String, String[]> captchas = new HashMap<String, String[]>();
	private final Map<Long, Integer> downloads = new HashMap<Long, Integer>();
	private final Set<String> matRewarded = new HashSet<String>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		KidsContentServer s = new KidsContentServer(port, dataDir(), false);
		System.out.println(s.url());
		System.out.println("records: " + s.recordFile);
	}

	/** Starts a new stand-in on the port (0 = free) with daemon threads; returns its base URL. */
	public static String start(int port) throws IOException {
		return new KidsContentServer(port, dataDir(), true).url();
	}

	/**
	 * One stand-in for the whole JVM (also across Robolectric sandboxes, which load this class anew):
	 * started the first time, on the port of a preset -Dkids.server.url=http://127.0.0.1:PORT or else on
	 * a free port; sets kids.server.url to it and returns its base URL.
	 */
	public static synchronized String shared() throws IOException {
		String running = System.getProperty("kids.server.running");
		if (running != null) {
			return running;
		}
		String preset = System.getProperty("kids.server.url", "");
		int port = preset.matches("http://(127\\.0\\.0\\.1|localhost):\\d+/?")
				? Integer.parseInt(preset.replaceAll("^.*:(\\d+)/?$", "$1")) : 0;
		String url = start(port);
		System.setProperty("kids.server.url", url);
		System.setProperty("kids.server.running", url);
		return url;
	}

	static File dataDir() {
		String p = System.getProperty("kids.server.data");
		if (p != null) {
			return new File(p);
		}
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/server/data");
			if (f.isDirectory()) {
				return f;
			}
		}
		return new File("stubs/server/data");
	}

	@SuppressWarnings("unchecked")
	KidsContentServer(int port, File dataDir, boolean daemon) throws IOException {
		filesDir = new File(dataDir, "files").getCanonicalFile();
		categories = (List<Map<String, Object>>) read(dataDir, "categories.json").get("categories");
		items.addAll((List<Map<String, Object>>) read(dataDir, "books.json").get("books"));
		items.addAll((List<Map<String, Object>>) read(dataDir, "songs.json").get("songs"));
		for (Map<String, Object> u : (List<Map<String, Object>>) read(dataDir, "users.json").get("users")) {
			Map<Long, LocalDate> done = new HashMap<Long, LocalDate>();
			for (Object t : (List<Object>) u.get("finished")) {
				done.put(((Number) t).longValue(), LocalDate.now());
			}
			u.put("_done", done);
			u.put("_incentives", new ArrayList<Map<String, Object>>());
			u.put("_clients", new HashSet<String>());
			users.put(str(u, "uin"), u);
		}
		info = read(dataDir, "info.json");
		recordFile = Files.createTempDirectory("kids-content-server").resolve("records.log");

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "kids-content-server");
			t.setDaemon(daemon);
			return t;
		}));
		http.createContext("/", this::handle);
		// the dispatcher thread takes the daemon flag of the thread that starts it
		Thread starter = new Thread(http::start);
		starter.setDaemon(daemon);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> read(File dir, String name) throws IOException {
		return (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(dir, name).toPath()),
				StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ request plumbing

	@SuppressWarnings("unchecked")
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring("/files/".length()));
				return;
			}
			if (path.startsWith("/screenshot/")) {
				serveFile(ex, screenshotFile(path.substring("/screenshot/".length())));
				return;
			}
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				for (Map.Entry<String, String> e : params(body).entrySet()) {
					p.putIfAbsent(e.getKey(), e.getValue());
				}
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String files = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/files/";
			Map<String, Object> reply;
			boolean loggedIn;
			synchronized (this) {
				Map<String, Object> user = sessions.get(ex.getRequestHeaders().getFirst("usid"));
				String clientid = ex.getRequestHeaders().getFirst("clientid");
				if (user != null && clientid != null) {
					((Set<String>) user.get("_clients")).add(clientid);
				}
				reply = answer(path, p, body, user, ex, files);
				loggedIn = user != null;
			}
			if (reply == null) {
				send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8), loggedIn);
			} else {
				send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8), loggedIn);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), false);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data, boolean loggedIn) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("islogin", loggedIn ? "1" : "0");
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	private static Map<String, String> params(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(decode(k), decode(v));
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s; // typed as is (e.g. a lone '%')
		}
	}

	/** Files under data/files, honouring a single "Range: bytes=a-b" (206 + Content-Range). */
	private void serveFile(HttpExchange ex, String rel) throws IOException {
		File f = new File(filesDir, rel).getCanonicalFile();
		if (!f.getPath().startsWith(filesDir.getPath() + File.separator) || !f.isFile()) {
			send(ex, 404, "text/plain", ("no such file: " + rel).getBytes(StandardCharsets.UTF_8), false);
			ex.close();
			return;
		}
		long len = f.length();
		long start = 0;
		long end = len - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String spec = range.substring(6).trim();
			int dash = spec.indexOf('-');
			try {
				if (dash == 0) {
					start = Math.max(0, len - Long.parseLong(spec.substring(1)));
				} else if (dash > 0) {
					start = Long.parseLong(spec.substring(0, dash));
					if (dash < spec.length() - 1) {
						end = Math.min(len - 1, Long.parseLong(spec.substring(dash + 1)));
					}
				}
				status = 206;
			} catch (NumberFormatException e) {
				start = 0; // malformed: whole file
			}
			if (status == 206 && (start >= len || start > end)) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			if (status == 206) {
				ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
			}
		}
		String name = f.getName();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg"
				: name.endsWith(".zip") ? "application/zip"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long count = end - start + 1;
		ex.sendResponseHeaders(status, count == 0 ? -1 : count);
		OutputStream os = ex.getResponseBody();
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		try {
			raf.seek(start);
			byte[] buf = new byte[8192];
			while (count > 0) {
				int n = raf.read(buf, 0, (int) Math.min(buf.length, count));
				if (n < 0) {
					break;
				}
				os.write(buf, 0, n);
				count -= n;
			}
		} finally {
			raf.close();
			os.close();
			ex.close();
		}
	}

	private void record(String what, String text) {
		try {
			Files.write(recordFile, (LocalDateTime.now() + " " + what + " " + text + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------ the answers

	private Map<String, Object> answer(String path, Map<String, String> p, String body, Map<String, Object> user,
			HttpExchange ex, String files) throws Exception {
		switch (path) {
		case "/kidbook/getsubcategory":
			return subCategories(p.get("cid"), files);
		case "/kidbook/getcategorybooks":
		case "/kidbook/getallcategorybooks":
			return categoryBooks(p.get("cid"), user, files);
		case "/kidbook/getSingleBook":
			return singleBook(p.get("bid"), user, files);
		case "/kidbook/report": {
			String sid = "sid" + hex(8);
			record("report", "sid=" + sid + " clientid=" + ex.getRequestHeaders().getFirst("clientid") + " " + oneLine(body));
			return reply("0", "sid", sid);
		}
		case "/kidbook/downloadReport": {
			record("downloadReport", p.toString());
			Map<String, Object> item = item(p.get("bid"));
			if (item == null) {
				return reply("-1");
			}
			downloads.merge(num(item, "bid"), 1, Integer::sum);
			return reply("0");
		}
		case "/kidbook/paymentReport":
			record("paymentReport (unpaid)", p.toString());
			return reply(1, "message", "未支付");
		case "/kidpay/newOrder":
			record("newOrder (unpaid)", oneLine(body));
			return reply(1, "tradeNo", "T" + System.currentTimeMillis() + hex(2), "totalFee", 0, "message", "未支付");
		case "/kidpay/updateOrder":
			record("updateOrder (unpaid)", oneLine(body));
			return reply(1, "tradeNo", p.containsKey("tradeNo") ? p.get("tradeNo") : "", "message", "未支付");
		case "/login":
			return login(p, files);
		case "/myCenter/register":
			return register(user, p);
		case "/myCenter/userInfo":
			return userInfo(user, files);
		case "/myCenter/heartbeat":
			return heartbeat(user, p);
		case "/myCenter/readRecord":
			return readRecord(user, p);
		case "/myCenter/incentiveRecord":
			return incentiveRecord(user, p);
		case "/myCenter/allPayRecord":
			return exchangeRecord(user, p, files);
		case "/info/checkInfo":
			return checkInfo(ex.getRequestHeaders().getFirst("version"), files);
		case "/info/statReport":
			record("statReport", oneLine(body));
			return statReport(body);
		case "/info/crushReport":
			record("crushReport", oneLine(body));
			return reply("0");
		case "/feedback":
			record("feedback", oneLine(body));
			return reply("0");
		case "/info/checkmta":
			return checkMta(p.get("ckey"), ex.getRequestHeaders().getFirst("clientid"));
		case "/search/searchBooks":
			return search(p.get("keyword"), user, files);
		case "/search/getRecommendedKeywords":
			return reply(0, "keywords", info.get("keywords"));
		default:
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> subCategories(String cid, String files) {
		Long id = parseLong(cid);
		if (id == null) {
			return reply("-1");
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> main : categories) {
			if (num(main, "cid") != id) {
				continue;
			}
			for (Map<String, Object> sub : (List<Map<String, Object>>) main.get("subcategories")) {
				list.add(map("cid", num(sub, "cid"), "name", str(sub, "name"), "seq", num(sub, "seq"),
						"cover", files + str(sub, "cover"), "type", num(sub, "type"), "mainCategoryid", id));
			}
		}
		return reply("0", "categorylist", list);
	}

	private Map<String, Object> categoryBooks(String cid, Map<String, Object> user, String files) {
		Long id = parseLong(cid);
		if (id == null) {
			return reply("-1");
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> it : items) {
			if (num(it, "category") == id || num(it, "subcategory") == id) {
				list.add(book(it, user, files, true));
			}
		}
		return reply("0", "booklist", list);
	}

	private Map<String, Object> singleBook(String bid, Map<String, Object> user, String files) {
		Map<String, Object> it = item(bid);
		if (it == null) {
			return reply("1", "message", "no such book");
		}
		return reply("0", "coupon", user == null ? 0 : num(user, "coupon"), "vc", user == null ? 0 : num(user, "vc"),
				"book", book(it, user, files, false));
	}

	/** One BOOK as JsonUtility.parseKidBooks / parseSingleBooks read it. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> book(Map<String, Object> it, Map<String, Object> user, String files, boolean inList) {
		long bid = num(it, "bid");
		Map<String, Object> b = new LinkedHashMap<String, Object>();
		b.put("bid", bid);
		b.put("title", str(it, "title"));
		b.put("category", num(it, "category"));
		b.put("subcategory", num(it, "subcategory"));
		if (inList) {
			b.put("seq", num(it, "seq"));
			b.put("subseq", num(it, "subseq"));
		}
		b.put("downloadurl", files + str(it, "file"));
		b.put("zipSize", new File(filesDir, str(it, "file")).length()); // bytes (BookDetailActivity's 大小)
		b.put("cover", files + str(it, "cover"));
		b.put("cpid", str(it, "cpid"));
		b.put("price", num(it, "price"));
		b.put("publishprice", num(it, "publishprice"));
		b.put("intro", str(it, "intro"));
		b.put("engine", str(it, "engine"));
		b.put("cipherfile", "");
		b.put("isnew", num(it, "isnew"));
		b.put("ages", num(it, "ages"));
		b.put("press", str(it, "press"));
		b.put("downcount", num(it, "downcount") + downloads.getOrDefault(bid, 0));
		b.put("publishtime", str(it, "publishtime"));
		b.put("xprice", num(it, "xprice"));
		b.put("vc", num(it, "vc"));
		b.put("xpaid", paidDate(user, bid) != null ? 1 : 0); // paid only in the requesting user's own record
		b.put("xpublishtime", str(it, "publishtime"));
		b.put("top", num(it, "top"));
		b.put("samsungPrice", 0);
		b.put("samsungPublishtime", "");
		b.put("samsungURL", "");
		b.put("free", num(it, "free"));
		b.put("publish", 1);
		b.put("xpublish", 1);
		List<Object> shots = (List<Object>) it.get("screenshots");
		b.put("screenshot", shots.isEmpty() ? 0 : 1); // BookDetailActivity: 1 = it has screenshots
		for (int i = 0; i < shots.size(); i++) {
			b.put("screenshot0" + (i + 1), files + shots.get(i));
		}
		return b;
	}

	/** "/screenshot/<bid>0<n>.jpg" (BookDetailActivity) -> the book's n-th screenshot file. */
	@SuppressWarnings("unchecked")
	private synchronized String screenshotFile(String key) {
		String k = key.endsWith(".jpg") ? key.substring(0, key.length() - 4) : key;
		if (k.length() > 2 && k.charAt(k.length() - 2) == '0') {
			Map<String, Object> it = item(k.substring(0, k.length() - 2));
			int n = k.charAt(k.length() - 1) - '1';
			List<Object> shots = it == null ? null : (List<Object>) it.get("screenshots");
			if (shots != null && n >= 0 && n < shots.size()) {
				return String.valueOf(shots.get(n));
			}
		}
		return key;
	}

	@SuppressWarnings("unchecked")
	private static String paidDate(Map<String, Object> user, long bid) {
		if (user != null) {
			for (Map<String, Object> p : (List<Map<String, Object>>) user.get("paid")) {
				if (num(p, "bid") == bid) {
					return str(p, "date");
				}
			}
		}
		return null;
	}

	private Map<String, Object> search(String keyword, Map<String, Object> user, String files) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return reply(2, "message", "请输入关键字");
		}
		String k = keyword.trim().toLowerCase();
		List<Object> found = new ArrayList<Object>();
		List<Object> top = new ArrayList<Object>();
		for (Map<String, Object> it : items) {
			if (str(it, "title").toLowerCase().contains(k)) {
				found.add(book(it, user, files, true));
			} else if (num(it, "top") == 1) {
				top.add(book(it, user, files, true));
			}
		}
		// 3: nothing matched; the list then holds the recommended (top) books
		return found.isEmpty() ? reply(3, "booklist", top) : reply(0, "booklist", found);
	}

	// ------------------------------------------------------------------ login and the personal center

	private Map<String, Object> login(Map<String, String> p, String files) throws IOException {
		String uin = p.get("uin");
		String sid = p.get("login_sid");
		if (sid != null) {
			String[] pending = captchas.get(sid);
			if (pending == null || !pending[0].equals(uin)) {
				return loginReply(206, uin, null, null, null, files);
			}
			String value = p.get("value");
			if (value != null && !value.isEmpty() && value.trim().equalsIgnoreCase(pending[2])) {
				captchas.remove(sid);
				return "1".equals(pending[1]) ? loginReply(0, uin, null, null, users.get(uin), files)
						: loginReply(203, uin, null, null, null, files);
			}
			pending[2] = digits(4); // refresh, or a wrong value: a new image
			return loginReply(101, uin, sid, captchaPng(pending[2]), null, files);
		}
		String pwd = p.get("pwd");
		if (uin == null || uin.isEmpty() || pwd == null || pwd.isEmpty()) {
			return loginReply(-1, uin, null, null, null, files);
		}
		Map<String, Object> user = users.get(uin);
		if (user == null) {
			return loginReply(205, uin, null, null, null, files);
		}
		boolean ok = pwd.equalsIgnoreCase(str(user, "pwdMd5"));
		if (Boolean.TRUE.equals(user.get("captcha"))) {
			String newSid = "ls" + hex(8);
			String code = digits(4);
			captchas.put(newSid, new String[] { uin, ok ? "1" : "0", code });
			return loginReply(101, uin, newSid, captchaPng(code), null, files);
		}
		return ok ? loginReply(0, uin, null, null, user, files) : loginReply(203, uin, null, null, null, files);
	}

	/** All eight keys of com.renrilia.bean.Login in every login reply. */
	private Map<String, Object> loginReply(int code, String uin, String sid, String pic, Map<String, Object> user,
			String files) {
		String usid = "";
		if (user != null) {
			usid = "us" + hex(12);
			sessions.put(usid, user);
		}
		return map("code", code, "uin", uin == null ? "" : uin, "login_sid", sid == null ? "" : sid,
				"pic_data", pic == null ? "" : pic, "nickname", user == null ? "" : str(user, "nickname"),
				"usid", usid, "is_vip", user != null && "1".equals(vipState(user)) ? 1 : 0,
				"avatar_url", user == null ? "" : files + str(user, "avatar"));
	}

	/** Devices a VIP may use (LoginDialog.vipControl's message: 5). */
	private static final int VIP_CLIENTS = 5;

	/**
	 * "0" none, "1" VIP, "2" ends tomorrow, "3" expired, "4" a VIP on more than VIP_CLIENTS devices
	 * (the app's vip model codes).
	 */
	@SuppressWarnings("unchecked")
	private static String vipState(Map<String, Object> user) {
		Map<String, Object> vip = (Map<String, Object>) user.get("vip");
		if (vip == null) {
			return "0";
		}
		LocalDate end = LocalDate.parse(str(vip, "endDate"));
		LocalDate today = LocalDate.now();
		return end.isBefore(today) ? "3" : ((Set<String>) user.get("_clients")).size() > VIP_CLIENTS ? "4"
				: end.equals(today.plusDays(1)) ? "2" : "1";
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> userInfo(Map<String, Object> user, String files) {
		if (user == null) {
			return reply("1", "message", "未登录");
		}
		long levelExp = num(info, "levelExp");
		long exp = num(user, "exp");
		String vip = vipState(user);
		Map<String, Object> r = reply("0", "tasklist", tasks(user), "nickname", str(user, "nickname"),
				"coupon", String.valueOf(num(user, "coupon")), "kidname", str(user, "kidname"), "sex", str(user, "sex"),
				"birthdate", str(user, "birthdate"), "clients", String.valueOf(((Set<String>) user.get("_clients")).size()),
				"registertime", str(user, "registertime"), "vc", String.valueOf(num(user, "vc")),
				"level", String.valueOf(exp / levelExp + 1), "exp", String.valueOf(exp),
				"recentExp", String.valueOf(exp / levelExp * levelExp), "nextExp", String.valueOf((exp / levelExp + 1) * levelExp), "vip", vip,
				"balance", str(user, "balance"), "chargeMsg", str(info, "chargeMsg"), "chargeURL", str(info, "chargeURL"));
		Map<String, Object> v = (Map<String, Object>) user.get("vip");
		if (v != null) {
			r.put("vipEndDate", str(v, "endDate"));
			r.put("vipTitle", str(v, "title"));
			r.put("vipType", str(v, "type"));
			r.put("vipPaymentMode", str(v, "paymentMode"));
		}
		r.put("vipProduts", withImages((List<Map<String, Object>>) info.get("vipProducts"), files));
		r.put("vipBannerImgs", withImages((List<Map<String, Object>>) info.get("vipBanners"), files));
		r.put("vipPeculiars", withImages((List<Map<String, Object>>) info.get("vipPeculiars"), files));
		return r;
	}

	private static List<Object> withImages(List<Map<String, Object>> list, String files) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : list) {
			Map<String, Object> c = new LinkedHashMap<String, Object>(m);
			c.put("img", files + str(m, "img"));
			out.add(c);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private boolean finished(Map<String, Object> user, Map<String, Object> task) {
		LocalDate d = ((Map<Long, LocalDate>) user.get("_done")).get(num(task, "taskid"));
		long type = num(task, "type");
		// daily tasks (types 1 and 9) count as finished for the day they were done
		return d != null && ((type != 1 && type != 9) || d.equals(LocalDate.now()));
	}

	@SuppressWarnings("unchecked")
	private List<Object> tasks(Map<String, Object> user) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> t : (List<Map<String, Object>>) info.get("tasks")) {
			list.add(map("taskid", String.valueOf(num(t, "taskid")), "title", str(t, "title"),
					"type", String.valueOf(num(t, "type")), "exp", String.valueOf(num(t, "exp")),
					"vc", String.valueOf(num(t, "vc")), "finish", finished(user, t) ? "1" : "0"));
		}
		return list;
	}

	/** The profile save of the personal center: sex ("男"/"女") and birthdate. */
	private Map<String, Object> register(Map<String, Object> user, Map<String, String> p) {
		if (user == null) {
			return reply(1, "message", "未登录");
		}
		for (String k : new String[] { "sex", "birthdate", "kidname" }) {
			if (p.get(k) != null && !p.get(k).isEmpty()) {
				user.put(k, p.get(k));
			}
		}
		return reply(0);
	}

	/** Marks the task done and answers its incentive once (incentives_msg, the text of an array). */
	@SuppressWarnings("unchecked")
	private Map<String, Object> heartbeat(Map<String, Object> user, Map<String, String> p) {
		if (user == null) {
			return reply("1", "message", "未登录");
		}
		Long taskid = parseLong(p.get("taskid"));
		for (Map<String, Object> t : (List<Map<String, Object>>) info.get("tasks")) {
			if (taskid == null || num(t, "taskid") != taskid) {
				continue;
			}
			if (finished(user, t)) {
				return reply("0");
			}
			((Map<Long, LocalDate>) user.get("_done")).put(taskid, LocalDate.now());
			user.put("exp", num(user, "exp") + num(t, "exp"));
			user.put("vc", num(user, "vc") + num(t, "vc"));
			String exp = String.valueOf(num(t, "exp"));
			String vc = String.valueOf(num(t, "vc"));
			((List<Map<String, Object>>) user.get("_incentives")).add(0, map("title", str(t, "title"), "exp", exp, "vc", vc));
			List<Object> inc = new ArrayList<Object>();
			inc.add(map("taskid", taskid, "msg", "完成任务：" + str(t, "title"), "type", num(t, "type"), "exp", exp, "vc", vc));
			return reply("0", "incentives_msg", Json.write(inc));
		}
		return reply("-1", "message", "no such task");
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> readRecord(Map<String, Object> user, Map<String, String> p) {
		if (user == null) {
			return reply("-1", "message", "未登录");
		}
		List<Map<String, Object>> reads = new ArrayList<Map<String, Object>>((List<Map<String, Object>>) user.get("reads"));
		reads.sort((a, b) -> str(b, "lastdate").compareTo(str(a, "lastdate")));
		String today = LocalDate.now().toString();
		int todayNum = 0;
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> r : reads) {
			if (today.equals(str(r, "lastdate"))) {
				todayNum++;
			}
			Map<String, Object> it = item(String.valueOf(num(r, "bid")));
			list.add(map("bid", String.valueOf(num(r, "bid")), "title", it == null ? "" : str(it, "title"),
					"category", it == null ? "" : categoryName(num(it, "category")),
					"count", String.valueOf(num(r, "count")), "lastdate", str(r, "lastdate")));
		}
		return reply("0", "readlist", page(list, p), "total", list.size(), "today", todayNum);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> incentiveRecord(Map<String, Object> user, Map<String, String> p) {
		if (user == null) {
			return reply("-1", "message", "未登录");
		}
		List<Object> all = new ArrayList<Object>((List<Map<String, Object>>) user.get("_incentives"));
		return reply("0", "incentives", page(all, p), "total", all.size());
	}

	/** Books the user exchanged (allPayRecord): -1 not logged in, 1 none, 0 a page of them. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> exchangeRecord(Map<String, Object> user, Map<String, String> p, String files) {
		if (user == null) {
			return reply("-1", "message", "未登录");
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> paid : (List<Map<String, Object>>) user.get("paid")) {
			Map<String, Object> it = item(String.valueOf(num(paid, "bid")));
			if (it != null) {
				list.add(map("bid", num(it, "bid"), "title", str(it, "title"), "cover", files + str(it, "cover"),
						"downloadurl", files + str(it, "file"), "date", str(paid, "date")));
			}
		}
		if (list.isEmpty()) {
			return reply("1", "message", "没有兑换记录");
		}
		return reply("0", "booklist", page(list, p), "total", list.size());
	}

	private static List<Object> page(List<Object> all, Map<String, String> p) {
		Long no = parseLong(p.get("pageNo"));
		Long size = parseLong(p.get("pageSize"));
		if (no == null || size == null || no < 1 || size < 1) {
			return all;
		}
		int from = (int) Math.min(all.size(), (no - 1) * size);
		return all.subList(from, (int) Math.min(all.size(), from + size));
	}

	/** The reader log (ReadCountent.getReaderLog) adds to each user's reading records. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> statReport(String body) {
		Object parsed;
		try {
			parsed = Json.parse(body);
		} catch (RuntimeException e) {
			return reply("-1", "message", "bad report");
		}
		Object readlist = parsed instanceof Map ? ((Map<String, Object>) parsed).get("readlist") : null;
		if (readlist instanceof List) {
			for (Map<String, Object> r : (List<Map<String, Object>>) readlist) {
				Map<String, Object> user = users.get(str(r, "uin"));
				Long bid = parseLong(str(r, "bid"));
				if (user == null || bid == null) {
					continue;
				}
				String date = str(r, "date");
				try {
					date = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-M-dd")).toString();
				} catch (RuntimeException e) {
					date = LocalDate.now().toString();
				}
				Long ct = parseLong(str(r, "ct"));
				Map<String, Object> rec = null;
				for (Map<String, Object> x : (List<Map<String, Object>>) user.get("reads")) {
					if (num(x, "bid") == bid) {
						rec = x;
					}
				}
				if (rec == null) {
					rec = map("bid", bid, "count", 0L, "lastdate", date);
					((List<Map<String, Object>>) user.get("reads")).add(rec);
				}
				rec.put("count", num(rec, "count") + (ct == null ? 1 : ct));
				if (date.compareTo(str(rec, "lastdate")) > 0) {
					rec.put("lastdate", date);
				}
			}
		}
		return reply("0");
	}

	/** Update offer from the request's "version" header against info.json, plus the ad list. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> checkInfo(String version, String files) throws Exception {
		Map<String, Object> up = (Map<String, Object>) info.get("update");
		String latest = str(up, "version");
		String code = "0";
		if (version != null && compareVersions(version, str(up, "minVersion")) < 0) {
			code = "1";
		} else if (version != null && compareVersions(version, latest) < 0) {
			code = "2";
		}
		List<Object> news = new ArrayList<Object>();
		for (Map<String, Object> n : (List<Map<String, Object>>) info.get("newslist")) {
			Map<String, Object> c = new LinkedHashMap<String, Object>(n);
			c.put("img", files + str(n, "img"));
			c.put("img_md5", md5(Files.readAllBytes(new File(filesDir, str(n, "img")).toPath())));
			news.add(c);
		}
		return reply("0", "newslist", news, "message", "0".equals(code) ? "已是最新版本" : "发现新版本 " + latest,
				"update_code", code, "update_intro", str(up, "intro"), "update_url", files + str(up, "file"),
				"update_version", latest);
	}

	/** "kids_1.5.0.0711_android": compares the dotted numbers. */
	private static int compareVersions(String a, String b) {
		String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
		String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (u != v) {
				return u < v ? -1 : 1;
			}
		}
		return 0;
	}

	/** ckey = md5(clientid + app id + "1"): 0 rewarded now, 1 already rewarded, 2 wrong key. */
	private Map<String, Object> checkMta(String ckey, String clientid) throws Exception {
		String expected = md5((clientid + str(info, "matAppId") + "1").getBytes(StandardCharsets.UTF_8));
		if (ckey == null || clientid == null || !expected.equalsIgnoreCase(ckey)) {
			return reply(2);
		}
		return reply(matRewarded.add(clientid) ? 0 : 1);
	}

	// ------------------------------------------------------------------ helpers

	private Map<String, Object> item(String bid) {
		Long id = parseLong(bid);
		for (Map<String, Object> it : items) {
			if (id != null && num(it, "bid") == id) {
				return it;
			}
		}
		return null;
	}

	private String categoryName(long cid) {
		for (Map<String, Object> main : categories) {
			if (num(main, "cid") == cid) {
				return str(main, "name");
			}
		}
		return "";
	}

	private static Map<String, Object> reply(Object code, Object... kv) {
		Map<String, Object> m = map(kv);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("code", code);
		r.putAll(m);
		return r;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static long num(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v instanceof Number ? ((Number) v).longValue() : v instanceof String ? Long.parseLong((String) v) : 0;
	}

	private static String str(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	private static Long parseLong(String s) {
		try {
			return s == null ? null : Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String oneLine(String s) {
		return s.replace("\r", "\\r").replace("\n", "\\n");
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x & 0xff));
		}
		return s.toString();
	}

	private String digits(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(random.nextInt(10));
		}
		return s.toString();
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder s = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
			s.append(String.format("%02x", x & 0xff));
		}
		return s.toString();
	}

	/** 3x5 pixel digits 0-9, one bit a pixel, rows top to bottom. */
	private static final int[] FONT = { 0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7292, 0x7BEF, 0x7BCF };

	/** The captcha digits drawn into a grey PNG, base64 (LoginDialog decodes pic_data with Base64). */
	private static String captchaPng(String code) throws IOException {
		int scale = 5;
		int w = 5 + code.length() * 4 * scale;
		int h = 5 * scale + 10;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int cx = (x - 5) / scale;
				int cy = (y - 5) / scale;
				boolean on = false;
				if (x >= 5 && y >= 5 && cy < 5 && cx % 4 < 3 && cx / 4 < code.length()) {
					int glyph = FONT[code.charAt(cx / 4) - '0'];
					on = ((glyph >> (14 - (cy * 3 + cx % 4))) & 1) == 1;
				}
				raw.write(on ? 0x30 : 0xF0);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw.toByteArray());
		d.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] ihdr = { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 0, 0, 0, 0 };
		chunk(png, "IHDR", ihdr);
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
