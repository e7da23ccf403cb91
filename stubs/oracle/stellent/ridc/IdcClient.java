package oracle.stellent.ridc;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;
import oracle.stellent.ridc.protocol.http.httpurlconnection.impl.HttpURLConnectionClient;
import oracle.stellent.ridc.protocol.http.httpurlconnection.impl.HttpURLConnectionPostMethod;

/**
 * Stand-in for the RIDC client: one class for every protocol that IdcClientManager registers. It
 * posts the binder's local data as form fields to the URL's host and port, over https for idcs
 * and https URLs and over http for all others.
 */
public class IdcClient
{
	private final String m_httpUrl;
	private final IdcHttpClientConfig m_config = new IdcHttpClientConfig();

	/**
	 * @param url a URL such as idc://host:4444 or http://host/cs/idcplg
	 */
	public IdcClient(String url)
	{
		int index = url.indexOf("://");
		String protocol = url.substring(0, index);
		boolean secure = IdcClientManager.IDCS_PROTOCOL.equals(protocol) || IdcClientManager.HTTPS_PROTOCOL.equals(protocol);
		m_httpUrl = (secure ? "https" : "http") + url.substring(index);
	}

	public DataBinder createBinder()
	{
		return new DataBinder();
	}

	public IdcHttpClientConfig getConfig()
	{
		return m_config;
	}

	/**
	 * Sends the context's user agent, and its credentials as Basic authorization where they carry
	 * a password. The response's body is left open for the caller to read.
	 *
	 * @throws IdcClientException with the status line for any status but 200
	 */
	public ServiceResponse sendRequest(IdcContext context, DataBinder binder) throws IdcClientException
	{
		HttpURLConnectionClient client = new HttpURLConnectionClient(m_config);
		client.setSocketTimeout(m_config.getSocketTimeout());
		Credentials credentials = context.getCredentials();
		if (credentials instanceof Credentials.BasicCredentials)
		{
			client.setCredentials(null, credentials);
			client.setAuthenticationPreemptive(true);
		}
		HttpURLConnectionPostMethod method = client.getPostMethod(m_httpUrl);
		method.setRequestHeader("User-Agent", context.getUserAgent());
		for (Map.Entry<String, String> field : binder.getLocalData().entrySet())
		{
			method.addParameter(field.getKey(), field.getValue());
		}
		try
		{
			if (method.execute() != HttpURLConnection.HTTP_OK)
			{
				String statusLine = method.getStatusLine();
				method.releaseConnection();
				throw new IdcClientException(statusLine);
			}
			return new ServiceResponse(method.getResponseHeaders(), method.getResponseBodyAsStream());
		}
		catch (IOException e)
		{
			throw new IdcClientException(e);
		}
	}
}
