package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the RIDC class of the same name: the response on one connection.
 */
final class Response {
  private final HttpURLConnection uc;

  /**
   * The response headers, less the status line that the connection keeps under a null name.
   */
  final MultivaluedMap<String, String> headers = new MultivaluedHashMap<String, String>();

  Response(HttpURLConnection uc) {
    this.uc = uc;
    for (Map.Entry<String, List<String>> header : uc.getHeaderFields().entrySet()) {
      if (header.getKey() != null) {
        headers.addAll(header.getKey(), header.getValue());
      }
    }
  }

  /**
   * The body; for an error status the error body, which may be null.
   */
  InputStream getInputStream() throws IOException {
    return getStatusCode() >= 400 ? uc.getErrorStream() : uc.getInputStream();
  }

  int getStatusCode() throws IOException {
    return uc.getResponseCode();
  }

  /**
   * For example "HTTP/1.1 404 Not Found".
   */
  String getStatusLine() throws IOException {
    return uc.getHeaderField(0);
  }

  URI getURI() throws URISyntaxException {
    return uc.getURL().toURI();
  }

  /**
   * Closes the body, so that the connection can serve another request.
   */
  void release() {
    try {
      InputStream in = getInputStream();
      if (in != null) {
        in.close();
      }
    } catch (IOException e) {
      uc.disconnect();
    }
  }
}
