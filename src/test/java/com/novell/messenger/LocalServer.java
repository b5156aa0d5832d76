package com.novell.messenger;

import java.io.File;
import java.net.ServerSocket;

import stubserver.Server;

/**
 * Test support: the server stand-in on a free local port for one test class, with the client's trust settings
 * pointed at its certificate; stop() puts the settings back as they were.
 */
final class LocalServer {

	private static final String[] SETTINGS = { "stubserver.port", "stubserver.archivePort", "stubserver.dir",
			"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType" };
	private static final String[] saved = new String[SETTINGS.length];

	private static Server server;

	private LocalServer() {
	}

	/** Starts the server with its files in a new folder of the temp folder named by the prefix; returns its port. */
	static int start(String dirPrefix) throws Exception {
		for (int i = 0; i < SETTINGS.length; i++)
			saved[i] = System.getProperty(SETTINGS[i]);
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		ServerSocket archiveProbe = new ServerSocket(0); // a port of its own: port + 1 may be in use
		int archivePort = archiveProbe.getLocalPort();
		probe.close();
		archiveProbe.close();
		File dir = new File(System.getProperty("java.io.tmpdir"), dirPrefix + System.nanoTime());
		System.setProperty("stubserver.port", Integer.toString(port));
		System.setProperty("stubserver.archivePort", Integer.toString(archivePort));
		System.setProperty("stubserver.dir", dir.getPath());
		server = new Server();
		server.start();
		System.setProperty("javax.net.ssl.trustStore", new File(dir, "truststore.p12").getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return port;
	}

	static void stop() {
		if (server != null)
			server.stop();
		for (int i = 0; i < SETTINGS.length; i++) {
			if (saved[i] == null)
				System.clearProperty(SETTINGS[i]);
			else
				System.setProperty(SETTINGS[i], saved[i]);
		}
	}
}
