/*
 * Base of the GET and POST methods, wrapping HttpURLConnection behind the RIDC method interface.
 * Callers set headers, query string and cookie policy, then call execute, which opens one
 * connection per hop through the client's factory, applies timeout, proxy and basic authorization,
 * writes headers, cookies and any subclass body, and reads the status. Response cookies go into
 * the client's shared store; when redirects are enabled up to five 3xx hops are followed by
 * resolving the Location header. The last Response is kept, so the status, header and body getters
 * must be called after execute. Request and response details are written to a TRACE log with Basic
 * credentials and passwords masked.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Map;

import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.common.http.RIDCHttpHeader;
import oracle.stellent.ridc.common.http.RIDCHttpMethod;
import oracle.stellent.ridc.common.http.impl.RIDCHttpHeaderImpl;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.common.util.HttpUtils;
import oracle.stellent.ridc.common.util.NameValuePair;
import oracle.stellent.ridc.common.util.ServiceLog;
import oracle.stellent.ridc.protocol.ProtocolException;

public abstract class HttpURLConnectionMethod implements RIDCHttpMethod {

  /**
   * Compared against redirectCount, which counts hops followed by this method object.
   */
  private static final int MAX_REDIRECTS = 5;

  static final ILog LOG = LogFactory.getLog(HttpURLConnectionMethod.class);
  final HttpURLConnectionClient client;
  final Request request;
  private Response response;
  private String cookiePolicy;
  private int redirectCount = 0;

  protected ServiceLog serviceLog = null;

  /**
   * Built on first call to getResponseHeaders and then reused.
   */
  private List<RIDCHttpHeader> responseHeaders;

  /**
   * Joined Cookie header sent on the latest hop; null when no cookies were sent, which also
   * suppresses it in the request log.
   */
  private String cookieHeader;

  protected HttpURLConnectionMethod(String uri, String method,
      HttpURLConnectionClient client) {
    this.client = client;
    this.request = new Request(URI.create(uri), method);
  }

  /**
   * Appends a value; setRequestHeader instead replaces all earlier values for the name.
   */
  public void addRequestHeader(String name, String value) {
    request.headers.add(name, value);
  }

  public InputStream getResponseBodyAsStream() throws IOException,
      ProtocolException {
    // Requires execute to have been called, as response is null before that.
    return response.getInputStream();
  }

  public RIDCHttpHeader getResponseHeader(String headerName)
      throws ProtocolException {
    String headerValue = null;
    // Header names are matched case-insensitively and only the first value is returned; a missing
    // header or an empty value list yields null.
    for (Map.Entry<String, List<String>> header : response.headers.entrySet()) {
      if (header.getKey().equalsIgnoreCase(headerName)) {
        List<String> values = header.getValue();
        headerValue = values != null && values.size() > 0 ? values.get(0)
            : null;
        break;
      }
    }
    return headerValue != null ? new RIDCHttpHeaderImpl(headerName,
        headerValue) : null;
  }

  public List<RIDCHttpHeader> getResponseHeaders() throws ProtocolException {
    if (this.responseHeaders == null) {
      List<RIDCHttpHeader> headers = new ArrayList<RIDCHttpHeader>();
      // Produces one entry per value, so a header with two values gives two entries with the same
      // name.
      for (Map.Entry<String, List<String>> header : response.headers.entrySet()) {
        String name = header.getKey();
        for (String value : header.getValue()) {
          headers.add(new RIDCHttpHeaderImpl(name, value));
        }
      }
      this.responseHeaders = headers;
    }
    return this.responseHeaders;
  }

  public int getStatusCode() throws ProtocolException {
    try {
      return response.getStatusCode();
    } catch (IOException e) {
      throw new ProtocolException(e);
    }
  }

  public String getStatusLine() throws ProtocolException {
    try {
      return response.getStatusLine();
    } catch (IOException e) {
      throw new ProtocolException(e);
    }
  }

  public URI getURI() throws URISyntaxException {
    // After execute this is the URI of the last hop, which after redirects differs from the URI
    // first requested.
    return (response != null ? response.getURI() : request.uri);
  }

  public void releaseConnection() {
    if (response != null) {
      response.release();
    }
  }

  public void setCookiePolicy(String policy) {
    this.cookiePolicy = policy;
  }

  private CookiePolicy getCookiePolicy() {
    // Only "idcAllCookies" accepts response cookies; any other value, including null, gives
    // ACCEPT_NONE, so responses add nothing to the store. The policy does not stop stored cookies
    // from being sent.
    if ("idcAllCookies".equals(cookiePolicy)) {
      return CookiePolicy.ACCEPT_ALL;
    }
    return CookiePolicy.ACCEPT_NONE;
  }

  public void setParameter(String param, String value) {
    // Nothing to do
  }

  /**
   * Joins URL-encoded pairs with '&', e.g. [("a","x y"),("b","1&2")] gives "a=x+y&b=1%262"; an
   * empty list gives "".
   */
  static String urlencode(List<NameValuePair> paramList) {
    StringBuilder encoded = new StringBuilder();
    boolean first = true;
    for (NameValuePair param : paramList) {
      if (!first) {
        encoded.append('&');
      }
      encoded.append(urlEncode(param.getName()));
      encoded.append('=');
      encoded.append(urlEncode(param.getValue()));
      first = false;
    }
    return encoded.toString();
  }

  public void setQueryString(List<NameValuePair> paramList) {
    // The encoded string is handed to HttpUtils together with the current URI and the result
    // becomes the new request URI.
    this.request.uri = HttpUtils.replaceQueryString(this.request.uri,
        urlencode(paramList));
  }

  private static final String urlEncode(String s) {
    try {
      // UTF-8 is always supported, so the fallback that returns the raw string is not reached.
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Should never happen
      return s;
    }
  }

  public void setRequestHeader(String headerName, String headerValue) {
    request.headers.putSingle(headerName, headerValue);
  }

  public HttpURLConnectionClient getRidcClient() {
    return this.client;
  }

  public int execute() throws IOException, ProtocolException {
    int statusCode;
    // With a service log the log ID links these messages to it; otherwise one is derived from the
    // current nanosecond clock.
    String logID = serviceLog != null ? serviceLog.getLogId() : ServiceLog
        .toId(System.nanoTime());
    // Created per execute so the policy set on this method applies, while cookies persist in the
    // client's store.
    CookieManager cookieManager = new CookieManager(client.cookieStore,
        getCookiePolicy());
    URL requestURL = request.uri.toURL();
    // Kept so every redirect hop can be compared with the server the request started at.
    URL firstURL = requestURL;
    for (;;) {
      HttpURLConnection uc = client.urlConnectionFactory
          .openConnection(requestURL);
      uc.setDoInput(true);
      uc.setRequestMethod(request.method);
      // Redirects are handled by this loop, so authorization and cookie rules are reapplied on
      // each hop.
      uc.setInstanceFollowRedirects(false);
      int timeout = client.socketTimeout;
      if (timeout >= 0) {
        uc.setConnectTimeout(timeout);
        uc.setReadTimeout(timeout);
      }
      request.proxyAuthorization(client.proxyAuthorization);
      // Without preemptive mode, no Authorization header is added here. A redirect to another
      // protocol, host or port gets none, as the credentials are for the first URL's server.
      if (!requestURL.getProtocol().equals(firstURL.getProtocol())
          || !requestURL.getHost().equalsIgnoreCase(firstURL.getHost())
          || requestURL.getPort() != firstURL.getPort()) {
        request.headers.remove("Authorization");
      } else if (client.preemptiveAuthentication && client.idcCredentials != null) {
        request.authorization(client.idcCredentials);
      }
      writeOutBoundRequest(uc, cookieManager);
      logRequest(logID, cookieManager);

      // Sends the request and reads the status line; for POST the body has already been written by
      // writeOutBoundRequest.
      statusCode = uc.getResponseCode();
      this.response = new Response(uc);
      try {
        // Stores Set-Cookie headers under the URI that was actually answered, subject to the
        // cookie policy.
        cookieManager.put(response.getURI(), uc.getHeaderFields());
      } catch (URISyntaxException e) {
        throw new ProtocolException(e);
      }
      logResponse(logID);
      boolean retry = false;
      if (request.followRedirects) {
        switch (statusCode) {
        // Only 301, 302, 303 and 300 are followed; the same HTTP verb is reused on the next hop.
        case HttpURLConnection.HTTP_MOVED_PERM:
        case HttpURLConnection.HTTP_MOVED_TEMP:
        case HttpURLConnection.HTTP_SEE_OTHER:
        case HttpURLConnection.HTTP_MULT_CHOICE:
          // On the sixth redirect the count reaches 6, the switch exits and that 3xx response is
          // returned with its body still open.
          if (++redirectCount > MAX_REDIRECTS) {
            break;
          }
          String location = response.headers.getFirst("Location");
          // A redirect status without Location is returned as is.
          if (location == null) {
            break;
          }
          requestURL = new URL(requestURL, location);
          try {
            request.uri = requestURL.toURI();
          } catch (URISyntaxException e) {
            MalformedURLException ioe = new MalformedURLException();
            ioe.initCause(e);
            throw ioe;
          }
          retry = true;
        }
      }
      if (!retry) {
        break;
      }
      // The previous hop's connection is released before the next one is opened.
      response.release();
      response = null;
    } // for
    return statusCode;
  }

  void writeOutBoundRequest(HttpURLConnection uc,
      CookieManager cookieManager) throws IOException {
    // Request headers go first, so the Cookie header written below replaces any Cookie header a
    // caller set.
    writeOutBoundHeaders(request.headers, uc);
    // Manually set Cookie header
    cookieHeader = null;
    // Reset per hop so the log shows only cookies sent on this hop; the lookup uses the current,
    // possibly redirected, URI.
    Map<String, List<String>> cookieHeaders = cookieManager.get(request.uri,
        uc.getRequestProperties());
    List<String> cookies = cookieHeaders.get("Cookie");
    if (cookies != null && !cookies.isEmpty()) {
      // Cookie values are joined with "; ", e.g. ["a=1","b=2"] gives "a=1; b=2".
      StringBuilder sb = new StringBuilder(cookies.get(0));
      for (int i = 1; i < cookies.size(); i++) {
        sb.append("; ").append(cookies.get(i));
      }
      cookieHeader = sb.toString();
      uc.setRequestProperty("Cookie", cookieHeader);
      uc.setRequestProperty("Cookie2", "$Version=1");
    }
  }

  /**
   * One setRequestProperty per name replaces any value set earlier for that name, which is why
   * multiple values are joined first.
   */
  private static void writeOutBoundHeaders(
      MultivaluedMap<String, String> headers, HttpURLConnection uc) {
    for (Map.Entry<String, List<String>> header : headers.entrySet()) {
      List<String> headerValues = header.getValue();
      if (headerValues.size() == 1) {
        uc.setRequestProperty(header.getKey(), headerValues.get(0));
      } else {
        // Multiple values are joined into one comma-separated header
        StringBuilder b = new StringBuilder();
        boolean add = false;
        for (Object value : headerValues) {
          if (add) {
            b.append(',');
          }
          add = true;
          b.append(value);
        }
        uc.setRequestProperty(header.getKey(), b.toString());
      }
    }
  }

  /**
   * Label printed in the request log header; POST overrides it for multipart bodies.
   */
  String logRequestType() {
    return "[STANDARD REQUEST]";
  }

  /**
   * Subclasses append their body description here; it runs after the headers in the request log.
   */
  abstract void logRequestBody(StringBuilder sb, Formatter f);

  /**
   * Builds the message only when TRACE is enabled, so normal runs skip the cookie and header
   * formatting.
   */
  private void logRequest(String logID, CookieManager cookieManager) {
    if (!LOG.isLogEnabled(ILog.Level.TRACE))
      return;
    StringBuilder sb = new StringBuilder();
    Formatter f = new Formatter(sb);
    f.format("[->]%s %s\n", logID, logRequestType());
    f.format("%s %s\n", request.method, request.uri);
    sb.append("Client cookies:\n");
    for (RIDCCookie cookie : getRidcClient().getCookies()) {
      f.format("  %s; domain=%s\n", cookie, cookie.getDomain());
    }
    sb.append("Request headers:\n");
    logHeaders(sb, f, request.headers);
    if (cookieHeader != null) {
      f.format("  Cookie: %s\n", cookieHeader);
      sb.append("  Cookie2: $Version=1\n");
    }
    logRequestBody(sb, f);
    LOG.log(sb.toString(), ILog.Level.TRACE);
  }

  private static void logHeaders(StringBuilder sb, Formatter f,
             Map<String, List<String>> headers) {
    for (Map.Entry<String, List<String>> header : headers.entrySet()) {
      String name = header.getKey();
      for (String value : header.getValue()) {
        // Matches both Authorization and Proxy-Authorization; only Basic values are masked, other
        // schemes are logged in full.
        if (name.endsWith("Authorization")
            && value != null && value.startsWith("Basic ")) {
          value = "Basic ########";
        }
        f.format("  %s: %s\n", name, value);
      }
    }
  }

  /**
   * Called right after response is set; status and URI read errors are written into the log text
   * instead of thrown.
   */
  private void logResponse(String logID) {
    if (!LOG.isLogEnabled(ILog.Level.TRACE))
      return;
    StringBuilder sb = new StringBuilder();
    Formatter f = new Formatter(sb);
    f.format("[<-]%s [RESPONSE]\n", logID);
    try {
      sb.append(request.method).append(" response status: ")
          .append(getStatusCode());
      sb.append(" ").append(getStatusLine()).append("\n");
    } catch (ProtocolException e) {
      sb.append("Error reading response status: ").append(e.getMessage());
    }
    try {
      sb.append("URI: ").append(getURI()).append("\n");
    } catch (URISyntaxException e) {
      sb.append("Error reading URI: ").append(e.getMessage());
    }
    sb.append("Client cookies: \n");
    for (RIDCCookie cookie : getRidcClient().getCookies()) {
      sb.append("  ").append(cookie.toString()).append("; domain=")
          .append(cookie.getDomain()).append("\n");
    }
    sb.append("Response headers: \n");
    logHeaders(sb, f, response.headers);
    LOG.log(sb.toString(), ILog.Level.TRACE);
  }

  /**
   * The log ID of this service log is used instead of a generated one on the next execute.
   */
  public void setServiceLog(ServiceLog serviceLog) {
    this.serviceLog = serviceLog;
  }

}
