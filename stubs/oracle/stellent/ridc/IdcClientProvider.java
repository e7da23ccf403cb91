package oracle.stellent.ridc;

/**
 * Stand-in for the RIDC interface of the same name: makes the client for the URLs of the protocols
 * it is registered for in IdcClientManager.
 */
public interface IdcClientProvider
{
	public IdcClient createClient(IdcClientManager manager, String url) throws IdcClientException;
}
