// Stands in for the app's backend: one request as the stand-in's calls see it.
package com.quadero.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Method, host (no port), decoded path, and the parameters from the query string and from an
 * application/x-www-form-urlencoded or multipart/form-data body; multipart file parts go to files.
 */
class Request {

	/** A file part of a multipart body. */
	static class Upload {
		final String fileName, contentType;
		final byte[] data;

		Upload(String fileName, String contentType, byte[] data) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	final String method, host, path;
	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, Upload> files = new LinkedHashMap<>();

	private Request(String method, String host, String path) {
		this.method = method;
		this.host = host;
		this.path = path;
	}

	/** The parameter's value, or "" when it was not sent. */
	String get(String name) {
		return params.getOrDefault(name, "");
	}

	static Request parse(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
		Request r = new Request(ex.getRequestMethod(), host, ex.getRequestURI().getPath());
		r.form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("application/x-www-form-urlencoded")) {
			r.form(new String(body, StandardCharsets.ISO_8859_1));
		} else if (type.startsWith("multipart/form-data")) {
			r.multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		}
		return r;
	}

	private void form(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Splits the body at each "--boundary"; every part is headers, a blank line, then its bytes. */
	private void multipart(byte[] body, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length;
			int next = indexOf(body, sep, start);
			if (next < 0 || body[start] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2); // less the CRLF before the boundary
			String name = head.replaceFirst("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				String type = head.matches("(?is).*content-type:\\s*([^\\r\\n]+).*") ? head.replaceFirst("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1") : "";
				files.put(name, new Upload(head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"), type, data));
			} else {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer:
		for (int i = from; i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (in[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
