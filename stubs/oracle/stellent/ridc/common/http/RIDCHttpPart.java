package oracle.stellent.ridc.common.http;

/**
 * Stand-in for the RIDC class of the same name: one named part of a multipart body. Content that
 * is an InputStream is sent as a file of that name; any other content as its text.
 */
public class RIDCHttpPart<T>
{
	private final String m_name;
	private final T m_content;

	public RIDCHttpPart(String name, T content)
	{
		m_name = name;
		m_content = content;
	}

	public String getName()
	{
		return m_name;
	}

	public T getContent()
	{
		return m_content;
	}
}
