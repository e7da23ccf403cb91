package oracle.stellent.ridc.auth;

/**
 * Stand-in for the RIDC interface of the same name: who a user context speaks for.
 */
public interface Credentials
{
	public String getUserName();

	/**
	 * Credentials that also carry a password, sent as HTTP Basic authorization.
	 */
	public interface BasicCredentials extends Credentials
	{
		public String getPassword();
	}
}
