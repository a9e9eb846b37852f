// Stands in for the app's backend (the company's servers, which can't be had here): a small
// working replacement that answers the app's calls from the shop data in stubs/backend/shop.json.
package com.quadero.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in server. The app keeps its host names; a hosts file (stubs/hosts, JVM option
 * -Djdk.net.hosts.file) maps them to 127.0.0.1, where this server listens on the ports of
 * {@link #PORTS}. Each start loads the shipped data afresh. Calls are routed by path, or by
 * host and path where two hosts share a path; each area's calls sit in one class (SessionCalls, ...).
 */
public class StandInServer {

	/** Port and the host names served there; {@link #TLS_PORT} speaks HTTPS. */
	static final Map<Integer, List<String>> PORTS = Map.of(
			8088, List.of("cas.salonapp.example"),
			80, List.of("saas.salonapp.example", "app.example", "api.example", "app.sample-host.example",
					"app.shop.example", "api.salonapp.example", WorksCalls.UPLOAD_HOST),
			443, List.of("app.shop.example", "api.salonapp.example"));

	/**
	 * The HTTPS port. Its key and self-signed certificate (names: the hosts of port 443) are in
	 * stubs/backend/standin.p12, password "standin"; the app's side trusts the certificate entry of
	 * that file through -Djavax.net.ssl.trustStore.
	 */
	static final int TLS_PORT = 443;
	static final String KEYSTORE = "stubs/backend/standin.p12";

	/** One call: the answer to a request, as JSON. */
	interface Call {
		JsonElement answer(Request r) throws Exception;
	}

	private static final Gson GSON = new Gson();
	private final Map<String, Call> routes = new HashMap<>();
	private final List<HttpServer> servers = new ArrayList<>();
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final Shop shop;
	private final SessionCalls session;
	/** secretKey issued at signup, per deviceId. */
	final Map<String, String> secretKeys = new ConcurrentHashMap<>();
	/** The staffId last logged in on each deviceId: whom a signed call (which names only the device) is for. */
	final Map<String, String> deviceStaff = new ConcurrentHashMap<>();
	/** Uploaded pictures (work photos, avatars, customer photos) by the address they were given, kept in memory. */
	final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

	private StandInServer() throws IOException {
		shop = Shop.load();
		session = new SessionCalls(this);
		new HomeCalls(this);
		new PerformanceCalls(this);
		new AnalysisCalls(this);
		new MeCalls(this);
		new OrderCalls(this);
		new AppointCalls(this);
		new WorksCalls(this);
		new OrderHistoryCalls(this);
		new CustomerCalls(this);
		new BillCalls(this);
		new TaskCalls(this);
		new CommentCalls(this);
	}

	/** Loads the shipped data and starts listening on every port of {@link #PORTS}. */
	public static StandInServer start() throws IOException {
		StandInServer s = new StandInServer();
		try {
			for (int port : PORTS.keySet()) {
				InetSocketAddress at = new InetSocketAddress("127.0.0.1", port);
				HttpServer http = port == TLS_PORT ? tls(at) : HttpServer.create(at, 0);
				http.createContext("/", s::handle);
				http.setExecutor(s.pool);
				http.start();
				s.servers.add(http);
			}
		} catch (IOException e) {
			s.stop();
			throw e;
		}
		return s;
	}

	/** An HTTPS server with the key of {@link #KEYSTORE}. */
	private static HttpServer tls(InetSocketAddress at) throws IOException {
		char[] password = "standin".toCharArray();
		try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(at, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			return https;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public void stop() {
		for (HttpServer http : servers) {
			http.stop(0);
		}
		pool.shutdownNow();
	}

	/** The data as it stands now (the calls change it). */
	public Shop shop() {
		return shop;
	}

	/** The verification code last sent by "SMS" (printed on the console) to the mobile number and not yet used, or null. */
	public synchronized String smsCode(String mobile) {
		return session.code(mobile);
	}

	/** Starts the server and waits; for running it by hand. */
	public static void main(String[] args) throws Exception {
		StandInServer s = start();
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("Stand-in backend on 127.0.0.1, ports " + PORTS.keySet() + "; data as of " + s.shop.root.get("asOf").getAsString());
		Thread.currentThread().join();
	}

	/** Adds a call for a path on whichever host. */
	void route(String path, Call call) {
		routes.put(path, call);
	}

	/** Adds a call for a path on one host, where another host has the same path. */
	void route(String host, String path, Call call) {
		routes.put(host + path, call);
	}

	/** A signed ("capi") call: answers {ret:1,msg:"sign error"} unless the sign checks out. */
	Call signed(Call call) {
		return r -> signOk(r) ? call.answer(r) : ret(1, "sign error", null);
	}

	/**
	 * Recomputes the app's SignUtil.getSign: the parameters but sign, sorted by name and joined as
	 * k1=v1&k2=v2, then lowercase hex md5 of that text followed by the secretKey issued to the deviceId.
	 */
	boolean signOk(Request r) throws Exception {
		String key = secretKeys.get(r.get("deviceId"));
		if (key == null) {
			return false;
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(r.params).entrySet()) {
			if (!e.getKey().equals("sign")) {
				text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return md5(text + key).equals(r.get("sign"));
	}

	static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	/** {state:ok} */
	static JsonObject state(boolean ok) {
		JsonObject o = new JsonObject();
		o.addProperty("state", ok);
		return o;
	}

	/** {state:false, msg} */
	static JsonObject fail(String msg) {
		JsonObject o = state(false);
		o.addProperty("msg", msg);
		return o;
	}

	/** The capi envelope {ret, msg, content}. */
	static JsonObject ret(int ret, String msg, JsonElement content) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", ret);
		o.addProperty("msg", msg);
		if (content != null) {
			o.add("content", content);
		}
		return o;
	}

	/**
	 * GET of a picture address: the uploaded bytes, or the data's one picture for an address the data
	 * names; an image-processing suffix ("@75q") is ignored. Null for any other address.
	 */
	private byte[] picture(Request r) {
		if (!r.method.equals("GET")) {
			return null;
		}
		String url = "http://" + r.host + r.path.replaceFirst("@[^/]*$", "");
		return pictures.getOrDefault(url, shop.pictures.contains(url) ? shop.picture : null);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		JsonElement answer = null;
		byte[] body = null;
		try {
			Request r = Request.parse(ex);
			Call call = routes.getOrDefault(r.host + r.path, routes.get(r.path));
			if (call != null) {
				synchronized (this) {
					answer = call.answer(r);
				}
			} else if ((body = picture(r)) == null) {
				status = 404;
				answer = fail("no such call: " + r.host + r.path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = fail(e.toString());
		}
		if (body == null) {
			body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		}
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
