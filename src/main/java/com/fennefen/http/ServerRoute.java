package com.fennefen.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The one setting that points the HTTP clients at the stand-in server: with the system property stub.server
 * (e.g. http://localhost:8080) set, requests go to it as to an HTTP proxy, keeping host, path and query; https URLs
 * go as http. Unset, the code's own hosts stand.
 */
public class ServerRoute extends ProxySelector {

	public static Proxy proxy() {
		String server = System.getProperty("stub.server");
		if (server == null || server.length() == 0) {
			return Proxy.NO_PROXY;
		}
		URI uri = URI.create(server);
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(uri.getHost(), uri.getPort()));
	}

	public static String url(String url) {
		if (proxy() != Proxy.NO_PROXY && url.startsWith("https://")) {
			return "http://" + url.substring("https://".length());
		}
		return url;
	}

	@Override
	public List<Proxy> select(URI uri) {
		return Collections.singletonList(proxy());
	}

	@Override
	public void connectFailed(URI uri, SocketAddress address, IOException e) {
	}
}
