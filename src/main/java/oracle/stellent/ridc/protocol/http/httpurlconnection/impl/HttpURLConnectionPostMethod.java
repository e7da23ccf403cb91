/*
 * POST request method whose body is supplied by one of three entity kinds: a fixed string,
 * multipart parts, or URL-encoded form parameters. The last setRequestEntity call decides the
 * entity, while addParameter creates a form entity on demand. During execute the base class writes
 * headers and cookies through the overridden writeOutBoundRequest, which then streams the entity
 * body; the entity also describes itself for the TRACE log. Redirect following cannot be turned on
 * for POST.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.common.http.RIDCHttpPart;
import oracle.stellent.ridc.common.http.RIDCHttpPostMethod;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.util.NameValuePair;
import oracle.stellent.ridc.protocol.http.oracle.utils.OracleUtils;

public final class HttpURLConnectionPostMethod extends HttpURLConnectionMethod
    implements RIDCHttpPostMethod {
  private RequestEntity requestEntity;

  protected HttpURLConnectionPostMethod(String uri,
      HttpURLConnectionClient client) {
    super(uri, "POST", client);
  }

  /**
   * Passing false changes nothing, because Request starts with redirect following off.
   */
  public void setFollowRedirects(boolean followRedirects) {
    if (followRedirects) {
      throw new IllegalArgumentException("Cannot follow redirects on POST");
    }
  }

  public void setRequestEntity(String content, String contentType,
      String encoding) throws UnsupportedEncodingException {
    // Produces e.g. "text/xml; charset=UTF-8" and replaces any earlier Content-Type, such as a
    // multipart one.
    setRequestHeader("Content-Type", new StringBuilder()
        .append(contentType).append("; ").append("charset=").append(encoding)
        .toString());
    // Encoded now, so an unsupported encoding fails here rather than during execute; this entity
    // replaces any earlier one, including form parameters.
    byte[] data = content.getBytes(encoding);
    this.requestEntity = new RequestEntity() {
      @Override
      public void write(HttpURLConnection uc) throws IOException {
        // Fixed-length streaming sends the exact byte count as Content-Length instead of buffering
        // the body.
        uc.setFixedLengthStreamingMode(data.length);
        OutputStream out = uc.getOutputStream();
        out.write(data);
        out.close();
      }

      public void log(StringBuilder sb, Formatter f) {
        sb.append("Request data: \n");
        // The full content text goes into the TRACE log unmasked.
        sb.append(content).append('\n');
      }
    };
  }

  public void setRequestEntity(List<RIDCHttpPart<?>> multipartParts,
      String encoding) throws UnsupportedEncodingException, IOException {
    byte[] multipartBoundaryLine = OracleUtils.getMultipartBoundaryLineBytes();
    // The boundary is the boundary line with its first four bytes skipped, decoded with the
    // ISO-8859-1 charset, so header and body use the same boundary.
    setRequestHeader("Content-Type",
        "multipart/form-data; boundary="
            + new String(multipartBoundaryLine, 4,
                multipartBoundaryLine.length - 4, "8859_1"));
    requestEntity = new MultipartEntity(multipartParts, encoding,
        multipartBoundaryLine);
  }

  private static class MultipartEntity implements RequestEntity {
    private final List<RIDCHttpPart<?>> multipartParts;
    private final String encoding;
    private final byte[] multipartBoundaryLine;

    MultipartEntity(List<RIDCHttpPart<?>> multipartParts, String encoding,
        byte[] multipartBoundaryLine) {
      this.multipartParts = multipartParts;
      this.encoding = encoding;
      this.multipartBoundaryLine = multipartBoundaryLine;
    }

    @Override
    public void write(HttpURLConnection uc) throws IOException {
      // Length 0 selects the default chunk size; chunking is used because the encoded size is not
      // known before writing.
      uc.setChunkedStreamingMode(0);
      OutputStream out = uc.getOutputStream();
      OracleUtils.multipartEncode(this.multipartParts, this.encoding,
          this.multipartBoundaryLine, out);
      out.close();
    }

    public void log(StringBuilder sb, Formatter f) {
      // Only a placeholder is logged, never the parts themselves.
      sb.append("[Multipart body]");
    }
  }

  /**
   * Creates the form entity on first use; if a string or multipart entity was set earlier the cast
   * fails, so addParameter must not follow setRequestEntity.
   */
  private FormDataEntity getFormDataEntity() {
    if (requestEntity == null) {
      requestEntity = new FormDataEntity();
    }
    return (FormDataEntity) requestEntity;
  }

  public void addParameter(String name, String value) {
    getFormDataEntity().param(name, value);
  }

  /**
   * The password is masked in the log only when the form's password field name ends with
   * "password".
   */
  public void addLoginFormCredentials(IdcContext.LoginForm loginForm,
      Credentials.BasicCredentials credentials) throws UnsupportedEncodingException {
    addParameter(loginForm.getUsernameField(), credentials.getUserName());
    addParameter(loginForm.getPasswordField(), credentials.getPassword());
  }

  @Override
  void writeOutBoundRequest(HttpURLConnection uc,
      CookieManager cookieManager) throws IOException {
    // Output must be enabled before the base class writes headers and the connection starts.
    uc.setDoOutput(true);
    super.writeOutBoundRequest(uc, cookieManager);
    // A POST with no body set sends an empty form, e.g. a zero-length body, and logs a warning.
    if (requestEntity == null) {
      LOG.log("RequestEntity is null; generating a FormDataEntity", ILog.Level.WARN);
      requestEntity = getFormDataEntity();
    }
    requestEntity.write(uc);
  }

  @Override
  String logRequestType() {
    return requestEntity instanceof MultipartEntity ? "[MULTIPART REQUEST]"
        : "[STANDARD REQUEST]";
  }

  @Override
  void logRequestBody(StringBuilder sb, Formatter f) {
    if (requestEntity != null) {
      requestEntity.log(sb, f);
    }
  }

  /**
   * Collects parameters in call order; duplicate names are kept and all are sent.
   */
  private static class FormDataEntity implements RequestEntity {
    private List<NameValuePair> params = new ArrayList<NameValuePair>();

    void param(String name, String value) {
      this.params.add(new NameValuePair(name, value));
    }

    public void write(HttpURLConnection uc) throws IOException {
      // Encoded at write time in UTF-8, e.g. ("q","a b") gives "q=a+b", five bytes.
      byte[] data = urlencode(params).getBytes("UTF-8");
      uc.setFixedLengthStreamingMode(data.length);
      OutputStream out = uc.getOutputStream();
      out.write(data);
      out.close();
    }

    public void log(StringBuilder sb, Formatter f) {
      sb.append("Request form data: ").append('\n');
      for (NameValuePair p : this.params) {
        String name = p.getName();
        String value = p.getValue();
        // Case-insensitive after trimming, so names like "UserPassword " are masked too.
        if (name != null
            && name.trim().toLowerCase(Locale.US).endsWith("password")) {
          value = "########";
        }
        f.format("  %s: %s\n", name, value);
      }
    }
  }

  /**
   * Contract for POST bodies: write sets the streaming mode, writes the body and closes the output
   * stream; log appends a description for TRACE logging.
   */
  private static interface RequestEntity {
    void write(HttpURLConnection uc) throws IOException;

    void log(StringBuilder sb, Formatter f);
  }
}
