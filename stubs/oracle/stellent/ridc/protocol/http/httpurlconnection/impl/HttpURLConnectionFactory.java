package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Stand-in for the RIDC interface of the same name: opens the connection of each request.
 */
public interface HttpURLConnectionFactory {
  void setProxy(Proxy proxy);

  HttpURLConnection openConnection(URL url) throws IOException;
}
