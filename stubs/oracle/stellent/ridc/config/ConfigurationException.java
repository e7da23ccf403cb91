package oracle.stellent.ridc.config;

import oracle.stellent.ridc.IdcClientException;

/**
 * Stand-in for the RIDC class of the same name: a client setting that cannot be used.
 */
public class ConfigurationException extends IdcClientException
{
	public ConfigurationException(Throwable cause)
	{
		super(cause);
	}
}
