// Stands in for the shop's web server: the api_default.php / api_user.php acts, the 图文 pages
// and the pictures. Reached through the JVM proxy setting, over http and, for the https URLs, over
// TLS with its own certificate (shop.p12) through a CONNECT tunnel; state in memory from seed.json.
package com.example.shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ShopServer {
	private static final Set<String> PASSWORD_ACTS = Set.of("login", "region", "reset_password", "update_password");
	private final HttpServer http;
	private final HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
	private final ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	private final Shop shop;

	private ShopServer(HttpServer http, Shop shop) throws IOException {
		this.http = http;
		this.shop = shop;
	}

	public static ShopServer start() {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			ShopServer s = new ShopServer(http, new Shop());
			http.createContext("/", s::handle);
			http.start();
			SSLContext tls = tls();
			s.https.setHttpsConfigurator(new HttpsConfigurator(tls));
			s.https.createContext("/", s::handle);
			s.https.start();
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			Thread t = new Thread(s::tunnel, "ShopServer tunnel");
			t.setDaemon(true);
			t.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + http.getAddress().getPort());
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", "" + s.tunnel.getLocalPort());
			System.clearProperty("http.nonProxyHosts");
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		try {
			tunnel.close();
		} catch (IOException ignored) {
			// already closed
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	/** The stand-in's key and certificate (for both shop hosts), also the only certificate trusted. */
	private static SSLContext tls() throws Exception {
		char[] pass = "shopstub".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = ShopServer.class.getResourceAsStream("shop.p12")) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return tls;
	}

	/** Answers each CONNECT with 200, then joins the connection to the TLS server. */
	private void tunnel() {
		while (!tunnel.isClosed()) {
			try {
				Socket in = tunnel.accept();
				InputStream head = in.getInputStream();
				for (int last = 0, b; last != 0x0d0a0d0a && (b = head.read()) >= 0;) {
					last = last << 8 | b;
				}
				in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				Socket out = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
				pipe(in, out);
				pipe(out, in);
			} catch (IOException e) {
				// closed by stop(), or a client gone
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		Thread t = new Thread(() -> {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException ignored) {
				// the other side closed
			} finally {
				try {
					to.close();
					from.close();
				} catch (IOException ignored) {
					// already closed
				}
			}
		}, "ShopServer tunnel pipe");
		t.setDaemon(true);
		t.start();
	}

	/** Runs the steps while every request waits for its answer, as over a slow network. */
	public void holding(Runnable steps) {
		synchronized (shop) {
			steps.run();
		}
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
			if (PASSWORD_ACTS.contains(p.getOrDefault("act", "")) && !(ex instanceof HttpsExchange)) {
				// Passwords are taken over TLS only.
				out = null;
			} else if (path.endsWith("/api_default.php") || path.endsWith("/api_user.php")) {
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
