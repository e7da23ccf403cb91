/*
 * Checks HttpURLConnectionClient and its GET and POST methods against RecordingServer: following
 * redirects and the cookies kept along the way, form, text and multipart bodies, when Basic
 * authorization is sent and where it stops, proxying with its own authorization, and the masking
 * of secrets in trace logs. Each test builds its clients fresh from a default IdcHttpClientConfig,
 * so cookies and credentials stay within one test.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.RecordingServer;
import oracle.stellent.ridc.common.http.RIDCHttpPart;
import oracle.stellent.ridc.common.util.NameValuePair;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

import org.junit.jupiter.api.Test;

class HttpURLConnectionClientTest {

	/**
	 * A new client with default configuration per call.
	 */
	private static HttpURLConnectionClient client() throws Exception {
		return new HttpURLConnectionClient(new IdcHttpClientConfig());
	}

	@Test
	void getFollowsARedirectAndKeepsItsCookieForLaterRequests() throws Exception {
		try (RecordingServer server = new RecordingServer()) {
			HttpURLConnectionClient client = client();
			HttpURLConnectionGetMethod get = client.getGetMethod(server.url("/redirect?old=1"));
			get.setFollowRedirects(true);
			// With this policy the session cookie from the redirect is stored and sent on.
			get.setCookiePolicy("idcAllCookies");
			get.setQueryString(List.of(new NameValuePair("q", "a b&c")));

			assertEquals(200, get.execute());
			assertEquals("/landing", get.getURI().getPath());
			// setQueryString replaces the URL's old=1: the space is sent as + and & as %26.
			assertEquals("q=a+b%26c", server.requests.get(0).uri().getRawQuery());
			// The followed request to /landing already carries the cookie the 302 set.
			assertEquals("session=abc", server.last().headers().getFirst("Cookie"));
			assertEquals("ok", new String(get.getResponseBodyAsStream().readAllBytes(), StandardCharsets.UTF_8));
			assertEquals("2", get.getResponseHeader("content-length").getValue());
			// The client keeps the cookie, so the later POST to /next sends it too.
			assertEquals("session", client.getCookies().get(0).getName());

			client.getPostMethod(server.url("/next")).execute();
			assertEquals("session=abc", server.last().headers().getFirst("Cookie"));
		}
	}

	@Test
	void withoutFollowingAGetReturnsTheRedirectAndIgnoresItsCookie() throws Exception {
		try (RecordingServer server = new RecordingServer()) {
			HttpURLConnectionClient client = client();
			HttpURLConnectionGetMethod get = client.getGetMethod(server.url("/redirect"));
			assertEquals(302, get.execute());
			// Not following leaves one request and stores no cookie from the 302.
			assertEquals(1, server.requests.size());
			assertTrue(client.getCookies().isEmpty());
			// A POST refuses to follow redirects.
			assertThrows(IllegalArgumentException.class, () -> client.getPostMethod(server.url("/")).setFollowRedirects(true));
		}
	}

	@Test
	void postSendsFormFieldsOrAText() throws Exception {
		try (RecordingServer server = new RecordingServer()) {
			HttpURLConnectionPostMethod form = client().getPostMethod(server.url("/form"));
			form.addParameter("IdcService", "GET_FILE");
			form.addParameter("名", "a b&c");
			form.execute();
			// Fields are form-encoded in UTF-8 in the order added: 名 becomes its three UTF-8
			// bytes, space +, & %26.
			assertEquals("IdcService=GET_FILE&%E5%90%8D=a+b%26c", server.last().body());
			assertEquals("application/x-www-form-urlencoded", server.last().headers().getFirst("Content-Type"));

			HttpURLConnectionPostMethod text = client().getPostMethod(server.url("/text"));
			text.setRequestEntity("模板 1", "text/plain", "UTF-8");
			text.execute();
			assertEquals("模板 1", server.last().body());
			// The charset is appended to the given content type.
			assertEquals("text/plain; charset=UTF-8", server.last().headers().getFirst("Content-Type"));
		}
	}

	@Test
	void multipartPostSendsEachPartBetweenBoundaries() throws Exception {
		try (RecordingServer server = new RecordingServer()) {
			HttpURLConnectionPostMethod post = client().getPostMethod(server.url("/upload"));
			List<RIDCHttpPart<?>> parts = new ArrayList<RIDCHttpPart<?>>();
			parts.add(new RIDCHttpPart<String>("IdcService", "CHECKIN_UNIVERSAL"));
			parts.add(new RIDCHttpPart<ByteArrayInputStream>("primaryFile",
					new ByteArrayInputStream("file body".getBytes(StandardCharsets.UTF_8))));
			post.setRequestEntity(parts, "UTF-8");
			post.execute();

			String type = server.last().headers().getFirst("Content-Type");
			assertTrue(type.startsWith("multipart/form-data; boundary="), type);
			String boundary = "--" + type.substring(type.indexOf('=') + 1);
			// Splitting on -- plus the boundary gives four pieces: the empty preamble, the two
			// parts and the closing --.
			String[] sections = server.last().body().split(boundary);
			assertEquals(4, sections.length);
			assertTrue(sections[1].contains("name=\"IdcService\"") && sections[1].endsWith("\r\n\r\nCHECKIN_UNIVERSAL\r\n"));
			// The string part is named by name=, the stream part by filename=; each value follows
			// a blank line and ends with CRLF.
			assertTrue(sections[2].contains("filename=\"primaryFile\"") && sections[2].endsWith("\r\n\r\nfile body\r\n"));
			assertEquals("--\r\n", sections[3]);
		}
	}

	@Test
	void basicAuthorizationIsSentOnlyWhenPreemptive() throws Exception {
		try (RecordingServer server = new RecordingServer()) {
			HttpURLConnectionClient client = client();
			client.setCredentials(null, new IdcContext("weblogic", "s3cret").getCredentials());
			client.getGetMethod(server.url("/")).execute();
			// RecordingServer never answers 401, so without preemptive mode nothing prompts the
			// client to send the header.
			assertNull(server.last().headers().getFirst("Authorization"));

			client.setAuthenticationPreemptive(true);
			client.getGetMethod(server.url("/")).execute();
			assertEquals(BasicAuth.authorization("weblogic", "s3cret"), server.last().headers().getFirst("Authorization"));
			// The literal pins BasicAuth's output for these credentials.
			assertEquals("Basic d2VibG9naWM6czNjcmV0", BasicAuth.authorization("weblogic", "s3cret"));

			// followed to the same server, it goes on; to another host name, it stops
			HttpURLConnectionGetMethod get = client.getGetMethod(server.url("/redirect"));
			get.setFollowRedirects(true);
			get.execute();
			// A redirect to the same host name keeps the Authorization header.
			assertEquals("/landing", server.last().uri().getPath());
			assertEquals(BasicAuth.authorization("weblogic", "s3cret"), server.last().headers().getFirst("Authorization"));
			// The loopback IP literal reaches the same server under another host name, and the
			// header is dropped there.
			get = client.getGetMethod(server.url("/redirect?to=http://127.0.0.1:" + server.port() + "/elsewhere"));
			get.setFollowRedirects(true);
			get.execute();
			assertEquals("/elsewhere", server.last().uri().getPath());
			assertNull(server.last().headers().getFirst("Authorization"));
		}
	}

	@Test
	void aProxyGetsTheWholeUrlAndItsOwnAuthorization() throws Exception {
		try (RecordingServer proxy = new RecordingServer()) {
			HttpURLConnectionClient client = client();
			client.setProxy("localhost", proxy.port(), "proxyuser", "pw", null);
			client.getGetMethod("http://ucm.corp.example/cs/idcplg").execute();
			// The request went to the proxy, which sees the target in Host and the proxy's own
			// credentials in Proxy-Authorization.
			assertEquals("ucm.corp.example", proxy.last().headers().getFirst("Host"));
			assertEquals(BasicAuth.authorization("proxyuser", "pw"), proxy.last().headers().getFirst("Proxy-Authorization"));
		}
	}

	@Test
	void traceLoggingMasksPasswords() throws Exception {
		Logger logger = Logger.getLogger(HttpURLConnectionMethod.class.getName());
		List<String> logged = new ArrayList<String>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// FINEST on the logger named after HttpURLConnectionMethod turns on the trace the handler
		// collects.
		logger.setLevel(Level.FINEST);
		logger.addHandler(handler);
		try (RecordingServer server = new RecordingServer()) {
			HttpURLConnectionClient client = client();
			client.setCredentials(null, new IdcContext("weblogic", "s3cret").getCredentials());
			client.setAuthenticationPreemptive(true);
			HttpURLConnectionPostMethod post = client.getPostMethod(server.url("/"));
			post.addParameter("dUser", "weblogic");
			// The parameter name ends in a space; its value must still be masked while dUser's is
			// logged plainly.
			post.addParameter("Password ", "s3cret");
			post.execute();
		} finally {
			logger.removeHandler(handler);
			// A null level makes the logger inherit its parent's again, so other tests see no
			// trace output.
			logger.setLevel(null);
		}
		String log = String.join("\n", logged);
		assertTrue(log.contains("Authorization: Basic ########"), log);
		assertTrue(log.contains("Password : ########"), log);
		assertTrue(log.contains("dUser: weblogic"), log);
		assertTrue(log.contains("response status: 200"), log);
		// Neither the password nor its Basic-encoded form appears anywhere in the log.
		assertFalse(log.contains("s3cret") || log.contains("d2VibG9naWM6czNjcmV0"), log);
	}
}
