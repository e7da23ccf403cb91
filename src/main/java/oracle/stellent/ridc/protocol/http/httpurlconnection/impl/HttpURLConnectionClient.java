/*
 * Holds the connection settings and session state shared by every GET and POST method it creates:
 * a connection factory, timeout, proxy and its authorization, basic credentials, preemptive flag
 * and a cookie store. Each method object reads these fields directly during execute, so setters
 * only take effect on requests executed afterwards. The factory is either loaded by class name
 * from the configuration or is a default that opens connections through an optional proxy. Cookies
 * live in one store for the client's lifetime and are bridged to and from RIDCCookie objects;
 * resetState clears the per-session settings and cookies.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.config.ConfigurationException;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

/**
 * HttpURLConnection based implementation of {@link RIDCHttpClient}.
 *
 */
public class HttpURLConnectionClient implements RIDCHttpClient {
  /**
   * Source of the property that selects a custom connection factory.
   */
  final IdcHttpClientConfig config;

  /**
   * Opens every connection for this client; execute calls it once per request and once per
   * followed redirect.
   */
  final HttpURLConnectionFactory urlConnectionFactory;

  // Request overrides
  int socketTimeout = -1;

  /**
   * Only when true and credentials are set does execute add an Authorization header up front.
   */
  boolean preemptiveAuthentication = false;

  Credentials.BasicCredentials idcCredentials = null;

  /**
   * Shared by all methods of this client; each execute wraps it in a new CookieManager with that
   * method's cookie policy.
   */
  CookieStore cookieStore = new InMemoryCookieStore();

  /**
   * Precomputed "Basic ..." value, set only by setProxy when a proxy user name is given; execute
   * copies it into every request.
   */
  String proxyAuthorization;

  public HttpURLConnectionClient(IdcHttpClientConfig config)
      throws IdcClientException {
    // The named class must have a public no-argument constructor and implement
    // HttpURLConnectionFactory, otherwise the failure is wrapped in a ConfigurationException.
    this.config = config;

    String urlConnectionFactoryClassName = config
        .getProperty("httpurlconnection.httpURLConnectionFactory");
    if (urlConnectionFactoryClassName != null) {
      try {
        Class<?> urlConnectionFactoryClass = Class
            .forName(urlConnectionFactoryClassName);
        this.urlConnectionFactory = (HttpURLConnectionFactory) urlConnectionFactoryClass
            .newInstance();
      } catch (Exception e) {
        throw new ConfigurationException(e);
      }
    } else {
      // Default factory: connects directly until setProxy supplies a proxy.
      this.urlConnectionFactory = new HttpURLConnectionFactory() {
        private Proxy proxy = Proxy.NO_PROXY;

        @Override
        public void setProxy(Proxy proxy) {
          this.proxy = proxy;
        }

        public HttpURLConnection openConnection(URL url) throws IOException {
          return (HttpURLConnection) url.openConnection(proxy);
        }
      };
    }
  }

  /**
   * Version 0 makes this an old-style cookie; it is stored with a null URI, so it is not tied to
   * the URI of any response.
   */
  public void addCookie(RIDCCookie cookie) {
    HttpCookie httpCookie = new HttpCookie(cookie.getName(), cookie.getValue());
    httpCookie.setVersion(0);
    httpCookie.setComment(cookie.getComment());
    httpCookie.setDomain(cookie.getDomain());
    httpCookie.setMaxAge(cookie.getMaxAge());
    httpCookie.setPath(cookie.getPath());
    httpCookie.setSecure(cookie.isSecure());
    this.cookieStore.add(null, httpCookie);
  }

  public void clear() {
  }

  private RIDCCookie toRIDCCookie(HttpCookie cookie) {
    RIDCCookie ridcCookie = new RIDCCookie(cookie.getName(), cookie.getValue());
    ridcCookie.setComment(cookie.getComment());
    ridcCookie.setDomain(cookie.getDomain());
    // HttpCookie keeps max age as a long; it is narrowed to int here.
    ridcCookie.setMaxAge((int) cookie.getMaxAge());
    ridcCookie.setPath(cookie.getPath());
    ridcCookie.setSecure(cookie.getSecure());
    return ridcCookie;
  }

  public List<RIDCCookie> getCookies() {
    List<RIDCCookie> cookies = new ArrayList<RIDCCookie>();
    for (HttpCookie cookie : this.cookieStore.getCookies()) {
      cookies.add(toRIDCCookie(cookie));
    }
    return cookies;
  }

  /**
   * Leaves the proxy and its authorization untouched.
   */
  public void resetState() {
    this.socketTimeout = -1;
    this.idcCredentials = null;
    this.preemptiveAuthentication = false;
    this.cookieStore.removeAll();
  }

  public void setAuthenticationPreemptive(boolean b) {
    this.preemptiveAuthentication = b;
  }

  public void setCredentials(String scope, Credentials idcCredentials) {
    // Only BasicCredentials are accepted; any other Credentials type fails this cast with a
    // ClassCastException.
    this.idcCredentials = (Credentials.BasicCredentials) idcCredentials;
  }

  public void setProxy(String proxyHost, int proxyPort, String proxyUsername,
      String proxyPassword, String proxyRealm) {
    // Always an HTTP-type proxy; the realm argument is not used.
    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost,
        proxyPort));
    urlConnectionFactory.setProxy(proxy);
    if (proxyUsername != null) {
      proxyAuthorization = BasicAuth
          .authorization(proxyUsername, proxyPassword);
    }
  }

  /**
   * A negative value means execute sets no timeouts; otherwise the same value is used for connect
   * and read.
   */
  public void setSocketTimeout(int socketTimeout) {
    this.socketTimeout = socketTimeout;
  }

  /**
   * Each call returns a new, independent method object bound to this client.
   */
  public HttpURLConnectionGetMethod getGetMethod(String url) {
    return new HttpURLConnectionGetMethod(url, this);
  }

  public HttpURLConnectionPostMethod getPostMethod(String url) {
    return new HttpURLConnectionPostMethod(url, this);
  }

  public Object getDelegateObject() {
    return null;
  }
}
