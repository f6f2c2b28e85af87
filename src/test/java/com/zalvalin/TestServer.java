/*
 * Starts the news server once per JVM on a port the system picks, and routes the app's HTTP
 * through it as a proxy, so every host the app names is answered locally.
 */
package com.zalvalin;

import java.io.IOException;

/**
 * Starts the server stand-in (stubs/server) once per JVM on a free port and points the HTTP proxy
 * setting at it, so every URL the app names is answered by it.
 */
public class TestServer {
	private static int port;

	/**
	 * Port 0 means the server is not running yet. The proxy properties are set again on every
	 * call, even when the server already runs.
	 */
	public static synchronized int start() {
		if (port == 0) {
			try {
				port = server.NewsServer.start(0).getAddress().getPort();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.clearProperty("http.nonProxyHosts");
		return port;
	}
}
