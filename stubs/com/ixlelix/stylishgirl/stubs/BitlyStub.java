package com.ixlelix.stylishgirl.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the link shortener (http://api.bit.ly/shorten, version 2 answers): each long URL
 * gets a short code of its own, the same one each time it is asked for again.
 */
public class BitlyStub {

	private static final Map<String, String> codes = new HashMap<String, String>();

	static void register() {
		StubServer.register("/shorten", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, List<String>> q = StubServer.query(exchange);
				String longUrl = StubServer.first(q, "longUrl");
				if (longUrl == null || longUrl.length() == 0) {
					StubServer.sendJson(exchange, "{\"errorCode\":500,\"errorMessage\":\"MISSING_ARG_LONGURL\",\"statusCode\":\"ERROR\"}");
					return;
				}
				String code = codeFor(longUrl);
				StubServer.sendJson(exchange, "{\"errorCode\":0,\"errorMessage\":\"\",\"results\":{" + StubServer.str(longUrl)
						+ ":{\"hash\":" + StubServer.str(code) + ",\"shortUrl\":" + StubServer.str("http://bit.ly/" + code)
						+ ",\"userHash\":" + StubServer.str(code) + "}},\"statusCode\":\"OK\"}");
			}
		});
	}

	private static synchronized String codeFor(String longUrl) {
		String code = codes.get(longUrl);
		if (code == null) {
			code = Integer.toString(46656 + codes.size() * 7919, 36);
			codes.put(longUrl, code);
		}
		return code;
	}
}
