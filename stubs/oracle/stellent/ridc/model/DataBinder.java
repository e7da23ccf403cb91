package oracle.stellent.ridc.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the RIDC class of the same name: the local data, name and value pairs, that a
 * service request carries to the content server.
 */
public class DataBinder
{
	private final Map<String, String> m_localData = new LinkedHashMap<String, String>();

	public void putLocal(String name, String value)
	{
		m_localData.put(name, value);
	}

	public Map<String, String> getLocalData()
	{
		return m_localData;
	}
}
