package oracle.stellent.ridc.protocol;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.stellent.ridc.common.http.RIDCHttpHeader;

/**
 * Stand-in for the RIDC class of the same name: the answer of the content server to one service
 * request, its headers and the stream of its body.
 */
public class ServiceResponse
{
	private final Map<String, String> m_headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final InputStream m_responseStream;

	/**
	 * Where a header comes more than once, its first value is kept.
	 */
	public ServiceResponse(List<RIDCHttpHeader> headers, InputStream responseStream)
	{
		for (RIDCHttpHeader header : headers)
		{
			m_headers.putIfAbsent(header.getName(), header.getValue());
		}
		m_responseStream = responseStream;
	}

	/**
	 * The header's value, its name matched without regard to case, or null.
	 */
	public String getHeader(String name)
	{
		return m_headers.get(name);
	}

	public Collection<String> getHeaderNames()
	{
		return m_headers.keySet();
	}

	public InputStream getResponseStream()
	{
		return m_responseStream;
	}
}
