// Stands in for the shop's web server: the api_default.php / api_user.php acts, the 图文 pages
// and the pictures. Reached through the JVM proxy setting; state in memory from seed.json.
package com.example.shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
	private final HttpServer http;
	private final Shop shop;

	private ShopServer(HttpServer http, Shop shop) {
		this.http = http;
		this.shop = shop;
	}

	public static ShopServer start() {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			ShopServer s = new ShopServer(http, new Shop());
			http.createContext("/", s::handle);
			http.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + http.getAddress().getPort());
			System.clearProperty("http.nonProxyHosts");
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		http.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public void shipOrder(String orderId) {
		synchronized (shop) {
			shop.ship(orderId);
		}
	}

	public String smsCode(String phone) {
		synchronized (shop) {
			return shop.sent.get(phone);
		}
	}

	public String orderStatus(String orderId) {
		synchronized (shop) {
			Shop.Order o = shop.orders.get(orderId);
			return o == null ? null : o.status;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			query(uri.getRawQuery(), p);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) {
				multipart(body, ct, p, files);
			} else if (ct != null && ct.contains("urlencoded")) {
				query(new String(body, StandardCharsets.UTF_8), p);
			}
			byte[] out;
			String type = "text/html; charset=utf-8";
			if (path.endsWith("/api_default.php") || path.endsWith("/api_user.php")) {
				synchronized (shop) {
					out = shop.act(p.getOrDefault("act", ""), p, files).getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.endsWith("/goods_content.php")) {
				synchronized (shop) {
					out = shop.contentPage(p.get("goods_id"));
				}
			} else {
				synchronized (shop) {
					out = shop.uploads.get(path);
				}
				if (out == null && path.startsWith("/images/") && path.indexOf("..") < 0) {
					try (InputStream in = ShopServer.class.getResourceAsStream(path.substring(1))) {
						out = in == null ? null : in.readAllBytes();
					}
				}
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		}
	}

	private static void query(String q, Map<String, String> p) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
		String b = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String d = "--" + b;
		for (int i = s.indexOf(d); i >= 0 && !s.startsWith("--", i + d.length());) {
			int head = i + d.length() + 2, data = s.indexOf("\r\n\r\n", head), next = s.indexOf("\r\n" + d, data);
			if (data < 0 || next < 0) {
				return;
			}
			String h = s.substring(head, data);
			Matcher m = NAME.matcher(h);
			if (m.find()) {
				byte[] v = Arrays.copyOfRange(body, data + 4, next);
				if (h.contains("filename=")) {
					files.put(m.group(1), v);
				} else {
					p.put(m.group(1), new String(v, StandardCharsets.UTF_8));
				}
			}
			i = next + 2;
		}
	}
}
