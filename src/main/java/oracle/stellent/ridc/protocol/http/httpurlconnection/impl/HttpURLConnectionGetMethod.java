/*
 * GET request method: it writes no request body and, unlike POST, lets callers enable the redirect
 * following done by the base execute loop.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.util.Formatter;

import oracle.stellent.ridc.common.http.RIDCHttpGetMethod;

public final class HttpURLConnectionGetMethod extends
    HttpURLConnectionMethod
    implements RIDCHttpGetMethod {
  protected HttpURLConnectionGetMethod(String uri,
      HttpURLConnectionClient client) {
    super(uri, "GET", client);
  }

  @Override
  void logRequestBody(StringBuilder sb, Formatter f) {
    // Nothing to do
  }

  /**
   * Defaults to false in Request, so redirects are only followed after this is called with true.
   */
  public void setFollowRedirects(boolean followRedirects) {
    request.followRedirects = followRedirects;
  }
}
