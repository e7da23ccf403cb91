package oracle.stellent.ridc.protocol.http;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcClientProvider;

/**
 * Stand-in for the RIDC class of the same name. Every protocol gets the one client of the
 * stand-ins, which speaks HTTP to the server.
 */
public class IdcHttpClientProvider implements IdcClientProvider
{
	public IdcClient createClient(IdcClientManager manager, String url)
	{
		return new IdcClient(url);
	}
}
