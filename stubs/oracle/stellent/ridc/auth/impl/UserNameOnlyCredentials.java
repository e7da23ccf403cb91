package oracle.stellent.ridc.auth.impl;

import oracle.stellent.ridc.auth.Credentials;

/**
 * Stand-in for the RIDC class of the same name: a user name with no password.
 */
public class UserNameOnlyCredentials implements Credentials
{
	private final String m_userName;

	public UserNameOnlyCredentials(String userName)
	{
		m_userName = userName;
	}

	public String getUserName()
	{
		return m_userName;
	}
}
