package oracle.stellent.ridc.protocol.http;

import java.util.Properties;

/**
 * Stand-in for the RIDC class of the same name: the settings of one client.
 */
public class IdcHttpClientConfig
{
	private final Properties m_properties = new Properties();
	private int m_socketTimeout = -1;
	private int m_connectionSize;

	public String getProperty(String name)
	{
		return m_properties.getProperty(name);
	}

	public int getSocketTimeout()
	{
		return m_socketTimeout;
	}

	/**
	 * In milliseconds; 0 waits for ever.
	 */
	public void setSocketTimeout(int socketTimeout)
	{
		m_socketTimeout = socketTimeout;
	}

	/**
	 * Kept as set; the JDK's HTTP client sizes its own pool of connections.
	 */
	public void setConnectionSize(int connectionSize)
	{
		m_connectionSize = connectionSize;
	}
}
