package oracle.stellent.ridc;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.stellent.ridc.common.util.StringTools;
import oracle.stellent.ridc.filter.IdcFilterManager;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.protocol.ConnectionPoolManager;
import oracle.stellent.ridc.protocol.http.IdcHttpClientProvider;
import oracle.stellent.ridc.protocol.intradoc.IntradocClientProvider;
import oracle.stellent.ridc.protocol.jaxws.JaxWSClientProvider;

/**
 * Maps URL protocols to client providers and keeps a table of named clients. Both maps are
 * concurrent.
 */
public class IdcClientManager
{
	public static final String WSDL_URL_IDENTIFIER = ".*/idcnativews/?\\s*";
	
	public static final String IDC_PROTOCOL = "idc";
	public static final String IDCS_PROTOCOL = "idcs";
	public static final String HTTP_PROTOCOL = "http";
	public static final String HTTPS_PROTOCOL = "https";
	public static final String JAXWS_PROTOCOL = "jaxws";

	private final ConnectionPoolManager m_poolManager;

	private final Map<String, IdcClient> m_clients;
	private final Map<String, IdcClientProvider> m_providers;
	private final IdcFilterManager m_filterManager;

	public IdcClientManager(IdcClientProfile clientProfile)
	{
		m_poolManager = new ConnectionPoolManager();
		m_clients = new ConcurrentHashMap<String, IdcClient>();
		m_providers = new ConcurrentHashMap<String, IdcClientProvider>();
		m_filterManager = new IdcFilterManager();

		// only the full profile gets the intradoc and jaxws providers
		switch (clientProfile)
		{
		case FULL:
		{
			IdcClientProvider intradocProvider = new IntradocClientProvider();
			registerProvider(IDC_PROTOCOL, intradocProvider);
			// One provider instance serves both idc and idcs.
			registerProvider(IDCS_PROTOCOL, intradocProvider);
			registerProvider(JAXWS_PROTOCOL, new JaxWSClientProvider());
			break;
		}
		default:
			break;
		}

		// HTTP providers are registered for every profile, after any profile-specific ones.
		IdcClientProvider httpClientProvider = new IdcHttpClientProvider();
		registerProvider(HTTP_PROTOCOL, httpClientProvider);
		registerProvider(HTTPS_PROTOCOL, httpClientProvider);
	}

	/**
	 * Default constructor. Creates a ready to use IdcClientManager supporting
	 * all of the default IdcClient types.
	 */
	public IdcClientManager()
	{
		this(IdcClientProfile.FULL);
	}

	/**
	 * registers an IdcClientProvider with this Manager for use with the given
	 * protocol.
	 * 
	 * @param protocol
	 * @param provider
	 */
	public void registerProvider(String protocol, IdcClientProvider provider)
	{
		// Replaces any provider already registered for this protocol. A null protocol or provider
		// throws NullPointerException from ConcurrentHashMap.
		m_providers.put(protocol, provider);
	}

	/**
	 * returns previously registered provider for a given protocol, or null if
	 * no provider was registered.
	 * 
	 * @param protocol
	 */
	public IdcClientProvider getProvider(String protocol)
	{
		return m_providers.get(protocol);
	}

	/**
	 * returns previously registered provider for a given protocol at a given
	 * url, or null if no provider was registered.
	 * 
	 * @param protocol
	 * @param url
	 */
	public IdcClientProvider getProvider(String protocol, String url)
	{
		// are we wsdl based
		if (!StringTools.isEmpty(url) &&
				m_providers.containsKey(JAXWS_PROTOCOL) &&
				url.matches(WSDL_URL_IDENTIFIER))
		{
			protocol = JAXWS_PROTOCOL;
		}
		return getProvider(protocol);
	}

	/**
	 * @return the m_poolManager
	 */
	public ConnectionPoolManager getConnectionPoolManager()
	{
		return m_poolManager;
	}
	
	/**
	 * @return the m_filterManager
	 */
	public IdcFilterManager getFilterManager()
	{
	    return m_filterManager;
	}

	/**
	 * @param url
	 * @throws IdcClientException
	 */
	public IdcClient createClient(String url) throws IdcClientException
	{
		final String protocolSep = "://";
		int index = url.indexOf(protocolSep);
		
		if (index != -1)
		{
			String protocol = url.substring(0, index);
			IdcClientProvider provider = getProvider(protocol, url);
			if (provider != null)
			{
				return provider.createClient(this, url);
			}
			else
			{
				throw new IdcClientException(RIDCMessages.client_no_provider_for_protocol(protocol));
			}
		}
		else
		{
			throw new IdcClientException(RIDCMessages.client_invalid_url(url));
		}
	}

	public IdcClient getClient(String name)
	{
		return m_clients.get(name);
	}

	public void addClient(String name, IdcClient client)
	{
		m_clients.put(name, client);
	}

	public void removeClient(String name)
	{
		m_clients.remove(name);
	}

	public Collection<String> getClientNames()
	{
		if (m_clients == null)
		{
			return Collections.emptyList();
		}
		else
		{
			// A live view: later addClient/removeClient calls show through it, and removing a name
			// from it removes that client.
			return m_clients.keySet();
		}
	}

}
