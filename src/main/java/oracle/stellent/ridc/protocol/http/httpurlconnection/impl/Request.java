/*
 * Mutable request state owned by one method object: URI, verb, redirect flag and a multi-valued
 * header map. The URI is rewritten by setQueryString and by each followed redirect, and execute
 * writes the headers onto every connection it opens.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.net.URI;

import oracle.stellent.ridc.auth.Credentials;

final class Request {
  URI uri;
  final String method;
  boolean followRedirects = false;

  MultivaluedMap<String, String> headers = new MultivaluedHashMap<String, String>();

  Request(URI uri, String method) {
    this.uri = uri;
    this.method = method;
  }

  void authorization(Credentials.BasicCredentials creds) {
    // Replaces any earlier Authorization value rather than adding a second one.
    headers.putSingle("Authorization", BasicAuth.authorization(creds));
  }

  void proxyAuthorization(String auth) {
    // A null value, meaning no proxy user was configured, leaves the headers untouched.
    if (auth == null) {
      return;
    }
    headers.putSingle("Proxy-Connection", "Keep-Alive");
    headers.putSingle("Proxy-Authorization", auth);
  }
}
