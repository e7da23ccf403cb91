package oracle.stellent.ridc.auth.impl;

import oracle.stellent.ridc.auth.Credentials;

/**
 * Stand-in for the RIDC class of the same name: a user name and its password.
 */
public class BasicCredentials implements Credentials.BasicCredentials
{
	private final String m_userName;
	private final String m_password;

	public BasicCredentials(String userName, String password)
	{
		m_userName = userName;
		m_password = password;
	}

	public String getUserName()
	{
		return m_userName;
	}

	public String getPassword()
	{
		return m_password;
	}
}
