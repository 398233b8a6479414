// Stand-in for the SDK's own backend (sdk-backend.example): net params, redeem codes, pending orders and the Xiaomi login check.
// The publisher's server can't be had here. Runs and tests start it on 127.0.0.1 and point the JVM at it with the settings
// http.proxyHost=127.0.0.1 and http.proxyPort=getPort(); https.proxyHost=127.0.0.1 and https.proxyPort=getTunnelPort()
// tunnel HTTPS to its TLS side, whose key is the JVM's javax.net.ssl.keyStore (the build makes one for sdk-backend.example).
// It answers from the request and the state that a test gives it.
package com.mellevex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

public class SdkBackend implements HttpHandler {
	/** the public half of the test key pair whose private half the parameter asset holds as SupplementPirvateKey */
	static final String SUPPLEMENT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCyKFhvS7hf0SV7htV4Wj6MvZE9Pye6gWp1FKquvPJz+birxP3cHnEEZNbb9//3+xPa7jL5yHAtAVj3sPEAWJ8YJc5ZIbjXCsu196MydACkhRIfKZDAgTLHJtzuLB8/98h5KMkFdOc4huWqLKfOQ6RgClwox7UhdALSjI8ZTLacnwIDAQAB";

	private final HttpServer server;
	private final HttpsServer secureServer;
	private final ServerSocket tunnelServer;
	/** host:port of every HTTPS tunnel that was asked for, in order */
	public final List<String> tunnels = Collections.synchronizedList(new ArrayList<String>());
	private final String sku;
	private final String exchangeToken;
	private JSONObject netParams;
	private final Map<String, JSONArray> codes = new HashMap<String, JSONArray>();
	private final Set<String> usedCodes = new HashSet<String>();
	private final Map<String, Boolean> orders = new HashMap<String, Boolean>();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();

	/** parameterJson: the text of the SDK's parameter asset, for its SKU and ExchangeToken */
	public SdkBackend(String parameterJson) throws Exception {
		JSONObject project = new JSONObject(parameterJson).getJSONObject("Project");
		sku = project.getString("SKU");
		exchangeToken = project.getString("ExchangeToken");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		secureServer.createContext("/", this);
		secureServer.start();
		tunnelServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon(new Runnable() {
			public void run() {
				acceptTunnels();
			}
		});
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public int getTunnelPort() {
		return tunnelServer.getLocalPort();
	}

	public void stop() {
		server.stop(0);
		secureServer.stop(0);
		try {
			tunnelServer.close();
		} catch (IOException e) {
			// already closed
		}
	}

	// ---- state given by a test ----

	public synchronized void setNetParams(String curVersion, String miniVersion, String pkgUrl, String adv, String announcementUrl) throws Exception {
		netParams = new JSONObject().put("curVersion", curVersion).put("miniVersion", miniVersion).put("pkgUrl", pkgUrl)
				.put("adv", adv).put("announcementUrl", announcementUrl);
	}

	/** a redeem code and its awards, given as item, count, item, count ... */
	public synchronized void addCode(String cdkey, String... itemsAndCounts) throws Exception {
		JSONArray awards = new JSONArray();
		for (int i = 0; i + 1 < itemsAndCounts.length; i += 2) {
			awards.put(new JSONObject().put(itemsAndCounts[i], itemsAndCounts[i + 1]));
		}
		codes.put(cdkey, awards);
	}

	/** paid true: the order was paid; false: it was refused */
	public synchronized void setOrder(String requestId, boolean paid) {
		orders.put(requestId, paid);
	}

	/** a Xiaomi account: adult 406 adult, 407 or 408 minor, any other not verified */
	public synchronized void addAccount(String session, String uid, int adult, int age) throws Exception {
		sessions.put(session, new JSONObject().put("uid", uid).put("adult", adult).put("age", age));
	}

	// ---- requests ----

	public void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
			synchronized (this) {
				if (path.endsWith("/NetParam/get"))
					answer = netParams(params);
				else if (path.endsWith("/Exchange/exchange"))
					answer = redeem(params);
				else if (path.endsWith("/Supplement/check"))
					answer = supplement(params);
				else if (path.endsWith("/xiaomi_loginvalidate"))
					answer = loginValidate(params);
				else
					answer = null;
			}
		} catch (Exception e) {
			answer = null;
		}
		byte[] body = (answer == null ? "not found" : answer).getBytes("UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	private void acceptTunnels() {
		while (true) {
			final Socket client;
			try {
				client = tunnelServer.accept();
			} catch (IOException e) {
				return;
			}
			daemon(new Runnable() {
				public void run() {
					tunnel(client);
				}
			});
		}
	}

	/** an HTTPS proxy's CONNECT: notes the target, then relays the bytes both ways to the TLS side */
	private void tunnel(Socket client) {
		try (Socket from = client; Socket to = new Socket(InetAddress.getByName("127.0.0.1"), secureServer.getAddress().getPort())) {
			final InputStream in = from.getInputStream();
			StringBuilder head = new StringBuilder();
			while (head.indexOf("\r\n\r\n") < 0) {
				int b = in.read();
				if (b < 0)
					return;
				head.append((char) b);
			}
			String[] words = head.toString().split(" ");
			if (!words[0].equals("CONNECT"))
				return;
			tunnels.add(words[1]);
			OutputStream out = from.getOutputStream();
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			out.flush();
			final OutputStream toServer = to.getOutputStream();
			daemon(new Runnable() {
				public void run() {
					copy(in, toServer);
				}
			});
			copy(to.getInputStream(), out);
		} catch (IOException e) {
			// the client or the TLS side closed the tunnel
		}
	}

	private static void copy(InputStream in, OutputStream out) {
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				out.flush();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	private String netParams(Map<String, String> params) {
		if (!sku.equals(params.get("sku")) || netParams == null)
			return null;
		return netParams.toString();
	}

	private String redeem(Map<String, String> params) throws Exception {
		String cdkey = params.get("cdkey");
		if (cdkey == null || !md5(exchangeToken + cdkey).equals(params.get("sign")))
			return error("1001", "sign error");
		if (!codes.containsKey(cdkey))
			return error("1002", "兑换码不存在");
		if (!usedCodes.add(cdkey))
			return error("1003", "兑换码已使用");
		return new JSONObject().put("code", "0").put("msg", codes.get(cdkey)).toString();
	}

	private String supplement(Map<String, String> params) throws Exception {
		String requestId = params.get("requestId");
		if (!verify("requestId=" + requestId + "&" + params.get("rand"), params.get("sign")))
			return new JSONObject().put("code", 1).put("msg", "sign error").toString();
		Boolean paid = orders.get(requestId);
		if (paid == null)
			return new JSONObject().put("code", 2).put("msg", "pending").toString();
		if (!paid)
			return new JSONObject().put("code", 1).put("msg", "order refused").toString();
		return new JSONObject().put("code", 0).toString();
	}

	private String loginValidate(Map<String, String> params) throws Exception {
		JSONObject account = sessions.get(params.get("session"));
		if (account == null || !account.getString("uid").equals(params.get("uid")))
			return new JSONObject().put("errcode", 1520).toString();
		return new JSONObject().put("errcode", 200).put("adult", account.getInt("adult")).put("age", account.getInt("age")).toString();
	}

	private static String error(String code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg).toString();
	}

	private static boolean verify(String data, String sign) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(SUPPLEMENT_PUBLIC_KEY)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(data.getBytes("UTF-8"));
			return signature.verify(Base64.getDecoder().decode(sign));
		} catch (Exception e) {
			return false;
		}
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static Map<String, String> parse(String form) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		if (form == null || form.isEmpty())
			return params;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
