package oracle.stellent.ridc;

import oracle.stellent.ridc.common.util.NameValuePair;

/**
 * Stand-in for the RIDC class of the same name: one HTTP cookie kept with a user context.
 */
public class RIDCCookie extends NameValuePair
{
	private String m_comment;
	private String m_domain;
	private int m_maxAge = -1;
	private String m_path;
	private boolean m_secure;

	public RIDCCookie(String name, String value)
	{
		super(name, value);
	}

	public String getComment()
	{
		return m_comment;
	}

	public void setComment(String comment)
	{
		m_comment = comment;
	}

	public String getDomain()
	{
		return m_domain;
	}

	public void setDomain(String domain)
	{
		m_domain = domain;
	}

	public int getMaxAge()
	{
		return m_maxAge;
	}

	public void setMaxAge(int maxAge)
	{
		m_maxAge = maxAge;
	}

	public String getPath()
	{
		return m_path;
	}

	public void setPath(String path)
	{
		m_path = path;
	}

	public boolean isSecure()
	{
		return m_secure;
	}

	public void setSecure(boolean secure)
	{
		m_secure = secure;
	}

	@Override
	public String toString()
	{
		return getName() + "=" + getValue();
	}
}
