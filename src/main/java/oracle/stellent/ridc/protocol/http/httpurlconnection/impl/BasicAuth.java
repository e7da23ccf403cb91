/*
 * Builds HTTP Basic authorization header values: the user name and password are joined with a
 * colon, Base64-encoded and prefixed with "Basic ", and the Credentials overload feeds the same
 * path.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.UnsupportedEncodingException;

import oracle.stellent.ridc.auth.Credentials;

import org.apache.commons.codec.binary.Base64;

final class BasicAuth {

	static String authorization(String userName, String password) {
		try {
			// The string is turned into bytes with the platform default charset before encoding.
			byte[] enc = (userName + ":" + password).getBytes();
			enc = Base64.encodeBase64(enc);
			return "Basic " + new String(enc, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Shouldn't happen
			return null;
		}
	}

	static String authorization(Credentials.BasicCredentials creds) {
		return authorization(creds.getUserName(), creds.getPassword());
	}

}
