/*
 * Checks the exact login request MessengerSession sends and how it treats hand-built login
 * replies. A self-signed localhost key pair is made once per class with the JDK's keytool. It
 * serves as the OneShotServer's TLS key and, through the trust properties that login sets, as the
 * client's trust store. Each test builds a reply with reply, tag, text and int32, starts a server
 * on it, then signs in on that server's port. The trust properties are saved before the class and
 * restored after it.
 */
package com.novell.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Signs in through MessengerSession against a one-shot TLS server in this test that records the
 * request bytes and answers with a reply built by hand in the wire format of the server.
 */
public class LoginFramingTest {

	private static final String[] TRUST = { "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
			"javax.net.ssl.trustStoreType" };
	private static final String[] saved = new String[TRUST.length];

	private static File keystore;

	@BeforeClass
	public static void makeCertificate() throws Exception {
		for (int i = 0; i < TRUST.length; i++)
			saved[i] = System.getProperty(TRUST[i]);
		File dir = new File(System.getProperty("java.io.tmpdir"), "loginframing-" + System.nanoTime());
		dir.mkdirs();
		keystore = new File(dir, "localhost.p12");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", keystore.getPath(), "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
		assertEquals(0, p.waitFor());
	}

	/** Other tests of this JVM keep their own server and trust store. */
	@AfterClass
	public static void restoreTrustStore() {
		for (int i = 0; i < TRUST.length; i++) {
			// A property that was unset before the class is cleared, because System.setProperty
			// refuses a null value.
			if (saved[i] == null)
				System.clearProperty(TRUST[i]);
			else
				System.setProperty(TRUST[i], saved[i]);
		}
	}

	/** Login reply: result code, then the build and own DN as the server sends them. */
	private static byte[] reply(String resultCode, int build, String dn) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The HTTP/1.0 status line and headers come first. Then come the fields, each a tag plus
		// its value, and a single zero byte closes the list.
		out.write("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n".getBytes("UTF-8"));
		text(out, 10, "NM_A_SZ_TRANSACTION_ID", "1");
		text(out, 10, "NM_A_SZ_RESULT_CODE", resultCode);
		tag(out, 8, "NM_A_UD_BUILD");
		int32(out, build);
		if (dn != null)
			text(out, 13, "NM_A_SZ_DN", dn);
		out.write(0);
		return out.toByteArray();
	}

	private static void tag(ByteArrayOutputStream out, int type, String name) throws Exception {
		// The field header is the type byte and a zero byte, then the name's length as a
		// little-endian int counting its terminating zero, then the name and that zero. For
		// "NM_A_SZ_DN", 10 bytes, the length written is 11.
		out.write(type);
		out.write(0);
		byte[] b = name.getBytes("UTF-8");
		int32(out, b.length + 1);
		out.write(b);
		out.write(0);
	}

	private static void text(ByteArrayOutputStream out, int type, String name, String value) throws Exception {
		tag(out, type, name);
		byte[] b = value.getBytes("UTF-8");
		int32(out, b.length + 1);
		out.write(b);
		out.write(0);
	}

	private static void int32(ByteArrayOutputStream out, int v) {
		// ByteArrayOutputStream.write keeps only the low eight bits of each shift, so 53577
		// (0xD149) becomes 49 D1 00 00.
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	/** Accepts one connection, keeps the request text (up to the end of the body line) and answers. */
	private static class OneShotServer extends Thread {
		final SSLServerSocket server;
		final byte[] answer;
		volatile String request;

		OneShotServer(byte[] answer) throws Exception {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(keystore);
			ks.load(in, "changeit".toCharArray());
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
			// answer is assigned before start() so that run never sees it unset. As a daemon, a
			// thread still blocked in accept or read cannot hold the JVM open.
			this.answer = answer;
			setDaemon(true);
			start();
		}

		public void run() {
			try {
				java.net.Socket s = server.accept();
				InputStream in = s.getInputStream();
				ByteArrayOutputStream seen = new ByteArrayOutputStream();
				String soFar = "";
				int c;
				// the request line and headers end with an empty line, then one body line follows
				while ((c = in.read()) != -1) {
					seen.write(c);
					soFar = seen.toString("UTF-8");
					// The loop stops at the first CRLF after the blank line that ends the headers,
					// which is the end of the one body line. The last condition keeps the blank
					// line itself from counting.
					if (soFar.indexOf("\r\n\r\n") >= 0 && soFar.endsWith("\r\n") && !soFar.endsWith("\r\n\r\n"))
						break;
				}
				// request is stored before the answer goes out, so once login has its reply, the
				// test thread sees it through the volatile field.
				request = soFar;
				OutputStream out = s.getOutputStream();
				out.write(answer);
				out.flush();
				// read on until the client closes, then close as well (the client waits for that)
				while (in.read() != -1) {
				}
				s.close();
			} catch (Exception e) {
				request = "server failed: " + e;
			}
		}
	}

	private static MessengerListener quietListener() {
		// Int-returning callbacks get 0 and every other callback gets null, so the listener has no
		// effect on the login.
		return (MessengerListener) Proxy.newProxyInstance(MessengerListener.class.getClassLoader(),
				new Class[] { MessengerListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				});
	}

	private MessengerSession session;

	private int login(OneShotServer server, String password) throws Exception {
		// The generated key store doubles as the trust store, so the client accepts its
		// self-signed certificate.
		System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		session = new MessengerSession();
		return session.login(quietListener(), "alice", password, null, "localhost", server.server.getLocalPort());
	}

	@Test
	public void loginRequestIsFramedAndAnOldServerBuildIsRefused() throws Exception {
		OneShotServer server = new OneShotServer(reply("0", 5, "cn=alice,o=stub"));
		int rc = login(server, "a b&c=d");

		assertEquals(53598, rc);
		String req = server.request;
		String head = "POST /login HTTP/1.0\r\nHost: localhost:" + server.server.getLocalPort() + "\r\n\r\n";
		assertTrue(req, req.startsWith(head));
		String body = req.substring(head.length());
		// The password "a b&c=d" is form-encoded: the space becomes +, & becomes %26 and = becomes
		// %3D, so it cannot split the tag and value pairs.
		assertTrue(body, body.startsWith("&tag=NM_A_UD_BUILD&cmd=0&type=8&val=6"
				+ "&tag=NM_A_SZ_USERID&cmd=0&type=10&val=alice"
				+ "&tag=NM_A_SZ_CREDENTIALS&cmd=0&type=10&val=a+b%26c%3Dd"
				+ "&tag=nnmIPAddress&cmd=0&type=10&val="));
		assertTrue(body, body.endsWith("&tag=NM_A_SZ_TRANSACTION_ID&cmd=0&type=10&val=1\r\n"));
	}

	@Test
	public void serverResultCodeEndsTheLogin() throws Exception {
		OneShotServer server = new OneShotServer(reply("53577", 6, "cn=alice,o=stub"));
		assertEquals(53577, login(server, "wrong"));
	}

	@Test
	public void replyWithoutOwnDnValueIsRefused() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] base = reply("0", 6, null);
		// Everything but the final zero is copied. The DN field then goes last, with length 0 and
		// no value bytes, followed by the closing zero again.
		out.write(base, 0, base.length - 1);
		tag(out, 13, "NM_A_SZ_DN");
		int32(out, 0);
		out.write(0);
		OneShotServer server = new OneShotServer(out.toByteArray());
		assertEquals(53518, login(server, "pw"));
		// The one-shot server reads until the client closes, so closing here lets its thread
		// finish.
		session.getConnection().disconnect();
	}
}
