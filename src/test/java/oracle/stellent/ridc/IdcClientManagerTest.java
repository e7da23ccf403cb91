/*
 * Checks the RIDC client layer against RecordingServer: IdcClientManager choosing a provider from
 * a URL's scheme and path, http, idc and jaxws clients all sending a binder as a form POST, how an
 * IdcContext's user, password and user agent reach the request, and IdcContext's and
 * RIDCVersionProperties' own rules.
 */
package oracle.stellent.ridc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import oracle.stellent.ridc.auth.impl.BasicCredentials;
import oracle.stellent.ridc.auth.impl.UserNameOnlyCredentials;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.stellent.ridc.protocol.http.IdcHttpClientProvider;
import oracle.stellent.ridc.protocol.jaxws.JaxWSClientProvider;

import org.junit.jupiter.api.Test;

class IdcClientManagerTest {

	@Test
	void httpIdcAndJaxwsClientsPostTheBindersFieldsToTheServer() throws Exception {
		try (RecordingServer server = new RecordingServer()) {
			for (String protocol : new String[] { "http", "idc", "jaxws" }) {
				IdcClient client = new IdcClientManager().createClient(protocol + "://localhost:" + server.port());
				DataBinder binder = client.createBinder();
				binder.putLocal("IdcService", "GET_FILE");
				// dID carries the protocol name so each recorded body shows which client sent it.
				binder.putLocal("dID", protocol);
				ServiceResponse response = client.sendRequest(new IdcContext("weblogic"), binder);

				RecordingServer.Request request = server.last();
				// Binder fields arrive form-encoded in the order they were put.
				assertEquals("POST IdcService=GET_FILE&dID=" + protocol, request.method() + " " + request.body());
				assertEquals(IdcContext.USER_AGENT, request.headers().getFirst("User-Agent"));
				assertNull(request.headers().getFirst("Authorization"), protocol);
				// Given in capitals, the name still finds Content-Length, the 2 bytes of ok.
				assertEquals("2", response.getHeader("CONTENT-LENGTH"));
				assertEquals("ok", new String(response.getResponseStream().readAllBytes(), StandardCharsets.UTF_8));
			}
		}
	}

	@Test
	void aContextWithAPasswordSendsItAsBasicAuthorization() throws Exception {
		try (RecordingServer server = new RecordingServer()) {
			IdcClient client = new IdcClientManager().createClient(server.url("/cs/idcplg"));
			// A password makes the client send Basic authorization, the Base64 of user:password
			// after "Basic "; setUserAgent replaces the default agent.
			IdcContext context = new IdcContext("weblogic", "s3cret");
			context.setUserAgent("downloader");
			client.sendRequest(context, client.createBinder());

			// The path in the client's URL is kept as the request path.
			assertEquals("/cs/idcplg", server.last().uri().getPath());
			assertEquals("downloader", server.last().headers().getFirst("User-Agent"));
			assertEquals("Basic " + Base64.getEncoder().encodeToString("weblogic:s3cret".getBytes(StandardCharsets.UTF_8)),
					server.last().headers().getFirst("Authorization"));
		}
	}

	@Test
	void providersAreChosenByProtocolAndAWsdlAddressGoesToJaxws() throws Exception {
		IdcClientManager manager = new IdcClientManager();
		// idc and idcs share one provider, as do http and https; given the address, http picks the
		// HTTP provider for /cs/idcplg and the JAX-WS one for /idcnativews/.
		assertSame(manager.getProvider("idc"), manager.getProvider("idcs"));
		assertSame(manager.getProvider("http"), manager.getProvider("https"));
		assertEquals(IdcHttpClientProvider.class, manager.getProvider("http", "http://h/cs/idcplg").getClass());
		assertTrue(manager.getProvider("http", "http://h/idcnativews/") instanceof JaxWSClientProvider);

		// ftp is rejected with its name in the message, and for h:4444 the message quotes the
		// whole string.
		IdcClientException unknown = assertThrows(IdcClientException.class, () -> manager.createClient("ftp://h:21"));
		assertTrue(unknown.getMessage().contains("ftp"));
		IdcClientException invalid = assertThrows(IdcClientException.class, () -> manager.createClient("h:4444"));
		assertTrue(invalid.getMessage().contains("h:4444"));
	}

	@Test
	void contextRulesForCredentialsCookiesAndParameters() {
		// Default user is anonymous; null credentials keep the given user; a null user takes the
		// name from UserNameOnlyCredentials; a user with BasicCredentials for another user,
		// setUser on a default context and getUser after null credentials all throw.
		assertEquals("anonymous", new IdcContext().getUser());
		assertEquals("u", new IdcContext("u", (oracle.stellent.ridc.auth.Credentials) null).getUser());
		assertEquals("v", new IdcContext(null, new UserNameOnlyCredentials("v")).getUser());
		assertThrows(IllegalArgumentException.class, () -> new IdcContext("u", new BasicCredentials("v", "p")));
		assertThrows(IllegalArgumentException.class, () -> new IdcContext().setUser("u"));
		assertThrows(IllegalArgumentException.class, () -> new IdcContext((oracle.stellent.ridc.auth.Credentials) null).getUser());

		IdcContext context = new IdcContext();
		assertNull(context.getCookie("a"));
		// Cookies are kept by name, so the third add replaces a=1 and two remain; getCookies is a
		// read-only view.
		context.addCookie(new RIDCCookie("a", "1"));
		context.addCookie(new RIDCCookie("b", "2"));
		context.addCookie(new RIDCCookie("a", "3"));
		assertEquals("3", context.getCookie("a").getValue());
		assertEquals(2, context.getCookies().size());
		assertThrows(UnsupportedOperationException.class, () -> context.getCookies().clear());
		context.clearCookies();
		assertTrue(context.getCookieNames().isEmpty());

		context.setParameter("flag", Boolean.TRUE);
		context.setParameter("count", 7);
		// Parameters come back as strings, true and 7, and a missing one as null; a null encoding
		// falls back to UTF-8.
		assertEquals("true 7 null", context.getParameterAsString("flag") + " " + context.getParameterAsString("count")
				+ " " + context.getParameterAsString("none"));
		context.setEncoding(null);
		assertEquals("UTF-8", context.getEncoding());
	}

	@Test
	void aRequiredVersionIsCompatibleUnlessAPartIsHigherOrItIsMoreSpecific() {
		assertTrue(RIDCVersionProperties.isCompatible("11.1.1.7"));
		assertTrue(RIDCVersionProperties.isCompatible(RIDCVersionProperties.getVersion()));
		assertTrue(RIDCVersionProperties.isCompatible(""));
		assertFalse(RIDCVersionProperties.isCompatible("11.1.2"));
		assertFalse(RIDCVersionProperties.isCompatible("12"));
		assertThrows(NumberFormatException.class, () -> RIDCVersionProperties.isCompatible("11.1.1.8.0.7907.1"));
	}
}
